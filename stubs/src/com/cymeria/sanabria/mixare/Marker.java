// Sustituto del motor de realidad aumentada (mixare), que no se puede obtener: sin cámara ni sensores.
package com.cymeria.sanabria.mixare;

import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_app.PuntoPanoramio;
import com.cymeria.sanabria.logica_app.PuntoWikipedia;
import com.cymeria.sanabria.logica_app.PuntoYoutube;
import com.cymeria.sanabria.mixare.reality.PhysicalPlace;

/**
 * Marcador de la vista RA: texto, posición y el punto (id y categoría) cuya ficha abre
 */
public class Marker {
	public String mOnPress;
	public String mText;
	public PhysicalPlace mGeoLoc = new PhysicalPlace();
	final int id;
	final String categoria;

	public Marker(Punto pto, MixContext ctx) {
		id = pto.getId();
		categoria = pto.getCategoria();
	}

	public Marker(PuntoPanoramio pto, MixContext ctx) {
		id = pto.getId();
		categoria = "panoramio";
	}

	public Marker(PuntoWikipedia pto, MixContext ctx) {
		id = pto.getId();
		categoria = "wikipedia";
	}

	public Marker(PuntoYoutube pto, MixContext ctx) {
		id = pto.getId();
		categoria = "youtube";
	}
}
