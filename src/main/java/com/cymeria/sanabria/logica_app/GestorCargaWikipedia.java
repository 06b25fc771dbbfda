package com.cymeria.sanabria.logica_app;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carga en Globales.getListaWikipedias() los artículos de Wikipedia que hay alrededor de la
 * última ubicación, dentro del radio de búsqueda y como mucho getNumMaxWikipedias(). Si el
 * servicio falla, la lista queda vacía y PuntoWikipedia.isConectado() a false.
 */
public class GestorCargaWikipedia {
	/**
	 * Dirección del servicio: recibe lat, lon, radio (km) y max y responde {"puntos": [...]}. Las
	 * pruebas y el arranque la apuntan al servidor sustituto, como a Globales.SERVIDOR.
	 */
	public static String URL_SERVICIO = "http://www.wikipedia.example/servicios/wikipedia";
	private Context contexto;

	public GestorCargaWikipedia(Context ctx) {
		this.contexto = ctx;
	}

	/**
	 * Uses GestorCargaPanoramio.direccion and leer, so the query parameters and whole-body read
	 * are the same. Clears first and blocks on the network.
	 */
	public void load() {
		Globales.getListaWikipedias().clear();
		try {
			// id, latitud and longitud are required; one missing aborts the loop and empties the
			// list.
			JSONArray articulos = new JSONObject(GestorCargaPanoramio.leer(URL_SERVICIO, Globales.getNumMaxWikipedias())).getJSONArray("puntos");
			for (int i = 0; i < articulos.length(); i++) {
				JSONObject a = articulos.getJSONObject(i);
				PuntoWikipedia p = new PuntoWikipedia();
				p.setId(a.getInt("id"));
				p.setLatitud((float) a.getDouble("latitud"));
				p.setLongitud((float) a.getDouble("longitud"));
				p.setAltitud((float) a.optDouble("altitud", 0));
				p.setTitulo(a.optString("titulo"));
				p.setDescripcion(a.optString("descripcion"));
				p.setUrlWikipedia(a.optString("urlWikipedia"));
				// optInt gives 0 when poblacion is missing or not numeric; elevacion likewise
				// falls back to 0.
				p.setPoblacion(a.optInt("poblacion"));
				p.setElevacion((float) a.optDouble("elevacion", 0));
				p.setCodigoPais(a.optString("codigoPais"));
				p.setLenguaje(a.optString("lenguaje"));
				p.setFeature(a.optString("feature"));
				p.setFoto(a.optString("foto"));
				Globales.getListaWikipedias().add(p);
			}
			// Reached only when every article parsed; zero articles still counts as connected.
			PuntoWikipedia.setConectado(true);
		} catch (Exception e) {
			// Sin servicio no queda ningún artículo a medias
			Globales.getListaWikipedias().clear();
			PuntoWikipedia.setConectado(false);
			Log.d("Milog", "Excepcion al cargar Wikipedia: " + e.toString());
		}
	}

	/**
	 * Añade cada artículo cargado a las listas globales de puntos como Punto de la categoría dada,
	 * con su mismo id
	 */
	public void addLista(String categoria) {
		// No duplicate check: each call adds every article again to both lists.
		for (PuntoWikipedia p : Globales.getListaWikipedias()) {
			Punto punto = new Punto(p.getId(), p.getLatitud(), p.getLongitud(), p.getAltitud(), p.getTitulo(), p.getDescripcion(), null, categoria);
			Globales.getListaPuntos().add(punto);
			Globales.getListaPuntosSinSenyales().add(punto);
		}
	}
}
