package com.cymeria.sanabria.logica_app;

import android.content.Context;
import android.util.Log;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carga en Globales.getListaPanoramios() las fotos de Panoramio que hay alrededor de la última
 * ubicación, dentro del radio de búsqueda y como mucho getNumMaxPanoramios(). Si el servicio
 * falla, la lista queda vacía y PuntoPanoramio.isConectado() a false.
 */
public class GestorCargaPanoramio {
	/**
	 * Dirección del servicio: recibe lat, lon, radio (km) y max y responde {"puntos": [...]}. Las
	 * pruebas y el arranque la apuntan al servidor sustituto, como a Globales.SERVIDOR.
	 */
	public static String URL_SERVICIO = "http://www.panoramio.example/servicios/panoramio";
	private Context contexto;

	public GestorCargaPanoramio(Context ctx) {
		this.contexto = ctx;
	}

	/**
	 * Clears first, so a second call replaces earlier results instead of appending. Blocks on the
	 * network, so on Android it cannot run on the main thread.
	 */
	public void load() {
		Globales.getListaPanoramios().clear();
		try {
			// A missing "puntos" key or a missing id, latitud or longitud throws and empties the
			// whole list. Other fields fall back: optString gives "" and altitud gives 0.
			JSONArray fotos = new JSONObject(leer(URL_SERVICIO, Globales.getNumMaxPanoramios())).getJSONArray("puntos");
			for (int i = 0; i < fotos.length(); i++) {
				JSONObject f = fotos.getJSONObject(i);
				PuntoPanoramio p = new PuntoPanoramio();
				p.setId(f.getInt("id"));
				p.setLatitud((float) f.getDouble("latitud"));
				p.setLongitud((float) f.getDouble("longitud"));
				p.setAltitud((float) f.optDouble("altitud", 0));
				p.setTitulo(f.optString("titulo"));
				p.setAutor(f.optString("autor"));
				p.setWeb(f.optString("web"));
				p.setThumbnail(f.optString("thumbnail"));
				p.setFoto(f.optString("foto"));
				Globales.getListaPanoramios().add(p);
			}
			// Set only after every entry parsed; an empty "puntos" array still counts as
			// connected.
			PuntoPanoramio.setConectado(true);
		} catch (Exception e) {
			// Sin servicio no queda ninguna foto a medias
			Globales.getListaPanoramios().clear();
			PuntoPanoramio.setConectado(false);
			Log.d("Milog", "Excepcion al cargar Panoramio: " + e.toString());
		}
	}

	/**
	 * Añade cada foto cargada a las listas globales de puntos como Punto de la categoría dada, con
	 * su mismo id, para que el listado y el mapa abran su ficha (PantallaInfoPuntoExterno)
	 */
	public void addLista(String categoria) {
		// Call after load(). It adds with no duplicate check, so calling it twice puts every photo
		// twice in both lists. Photos carry no description, hence "".
		for (PuntoPanoramio p : Globales.getListaPanoramios()) {
			Punto punto = new Punto(p.getId(), p.getLatitud(), p.getLongitud(), p.getAltitud(), p.getTitulo(), "", null, categoria);
			Globales.getListaPuntos().add(punto);
			Globales.getListaPuntosSinSenyales().add(punto);
		}
	}

	/**
	 * Dirección de la petición al servicio: alrededor de la última ubicación, en el radio de
	 * búsqueda (km) y como mucho max elementos. También la usan los otros gestores.
	 */
	static String direccion(String servicio, int max) {
		// If this returns null because no position was set, direccion throws NullPointerException.
		GeoPunto pos = Globales.getUltimaUbicacion();
		// Values are appended unencoded. Example: position 42.053, -6.634 and max 20 give
		// servicio?lat=42.053&lon=-6.634&radio=<radius>&max=20.
		return servicio + "?lat=" + pos.getLatitud() + "&lon=" + pos.getLongitud() + "&radio=" + Globales.getRadioBusqueda() + "&max=" + max;
	}

	// Texto de la respuesta del servicio
	static String leer(String servicio, int max) throws Exception {
		// \A matches only at input start, so next() returns the whole body. An empty body throws
		// NoSuchElementException, which load() treats as a failure.
		try (Scanner s = new Scanner(new URL(direccion(servicio, max)).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}
}
