// Sustituto del motor de realidad aumentada (mixare), que no se puede obtener: sin cámara ni sensores.
package com.cymeria.sanabria.mixare.data;

import com.cymeria.sanabria.mixare.Marker;

import java.util.ArrayList;

/**
 * Fuente de datos de la vista RA: carga sus puntos como marcadores en markers
 */
public abstract class DataHandler {
	public ArrayList<Marker> markers = new ArrayList<Marker>();

	public abstract void processPuntos() throws NumberFormatException;

	public abstract void load();
}
