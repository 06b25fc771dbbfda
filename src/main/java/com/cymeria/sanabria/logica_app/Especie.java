package com.cymeria.sanabria.logica_app;

/**
 * Clase que representa una especie de fauna o flora: id y denominación, como Tipo
 */
public class Especie extends Tipo {

	/**
	 * The only constructor, so unlike DificultadSendero an Especie always needs an id and
	 * denominacion.
	 */
	public Especie(int id, String denominacion) {
		super(id, denominacion);
	}
}
