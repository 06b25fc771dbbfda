package com.cymeria.sanabria.logica_app;

/**
 * Clase que representa la dificultad de un sendero: id y denominación, como Tipo
 */
public class DificultadSendero extends Tipo {

	/**
	 * No-argument form; the id and denominacion are whatever Tipo's own constructor leaves.
	 */
	public DificultadSendero() {
	}

	/**
	 * Both values are stored by Tipo; this class adds no fields of its own.
	 */
	public DificultadSendero(int id, String denominacion) {
		super(id, denominacion);
	}
}
