package com.cymeria.sanabria.logica_app;

import android.content.Context;
import android.util.Log;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Carga en Globales.getListaYoutubes() los vídeos de YouTube que hay alrededor de la última
 * ubicación, dentro del radio de búsqueda y como mucho getNumMaxYoutubes(). El servicio responde
 * un feed XML que se lee con DOM. Si falla, la lista queda vacía y PuntoYoutube.isConectado() a
 * false.
 */
public class GestorCargaYoutube {
	/**
	 * Dirección del servicio: recibe lat, lon, radio (km) y max y responde un feed con un <entry>
	 * por vídeo. Las pruebas y el arranque la apuntan al servidor sustituto, como a SERVIDOR.
	 */
	public static String URL_SERVICIO = "http://www.youtube.example/servicios/youtube";
	private Context contexto;

	public GestorCargaYoutube(Context ctx) {
		this.contexto = ctx;
	}

	/**
	 * DocumentBuilder.parse(String) fetches the URI itself, so the request goes out here, on the
	 * calling thread.
	 */
	public void parseDomXml() {
		Globales.getListaYoutubes().clear();
		try {
			// getElementsByTagName searches every depth, so any element named entry counts,
			// whatever its parent.
			NodeList entradas = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(GestorCargaPanoramio.direccion(URL_SERVICIO, Globales.getNumMaxYoutubes())).getElementsByTagName("entry");
			for (int i = 0; i < entradas.getLength(); i++) {
				Element e = (Element) entradas.item(i);
				PuntoYoutube p = new PuntoYoutube();
				// A missing tag becomes "", so a missing id or coordinate makes
				// parseInt/parseFloat throw and empties the whole list. Unlike the JSON loaders,
				// altitud is required here.
				p.setId(Integer.parseInt(texto(e, "id")));
				p.setLatitud(Float.parseFloat(texto(e, "latitud")));
				p.setLongitud(Float.parseFloat(texto(e, "longitud")));
				p.setAltitud(Float.parseFloat(texto(e, "altitud")));
				p.setTitulo(texto(e, "titulo"));
				p.setAutor(texto(e, "autor"));
				p.setDescripcion(texto(e, "descripcion"));
				p.setThumbnail(texto(e, "thumbnail"));
				p.setVideo(texto(e, "video"));
				Globales.getListaYoutubes().add(p);
			}
			// Reached only when every entry parsed; a feed with no entries still counts as
			// connected.
			PuntoYoutube.setConectado(true);
		} catch (Exception e) {
			// Sin servicio no queda ningún vídeo a medias
			Globales.getListaYoutubes().clear();
			PuntoYoutube.setConectado(false);
			Log.d("Milog", "Excepcion al cargar YouTube: " + e.toString());
		}
	}

	/**
	 * Añade cada vídeo cargado a las listas globales de puntos como Punto de la categoría dada,
	 * con su mismo id
	 */
	public void addLista(String categoria) {
		// No duplicate check: each call adds every video again to both lists.
		for (PuntoYoutube p : Globales.getListaYoutubes()) {
			Punto punto = new Punto(p.getId(), p.getLatitud(), p.getLongitud(), p.getAltitud(), p.getTitulo(), p.getDescripcion(), null, categoria);
			Globales.getListaPuntos().add(punto);
			Globales.getListaPuntosSinSenyales().add(punto);
		}
	}

	// Texto de la etiqueta dada dentro de una entrada del feed ("" si no la tiene)
	private static String texto(Element entrada, String etiqueta) {
		// Searches descendants at any depth and takes the first match in document order.
		NodeList nodos = entrada.getElementsByTagName(etiqueta);
		return nodos.getLength() > 0 ? nodos.item(0).getTextContent() : "";
	}
}
