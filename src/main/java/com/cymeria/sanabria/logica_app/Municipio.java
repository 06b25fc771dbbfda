package com.cymeria.sanabria.logica_app;

/**
 * Clase que representa un municipio: id y denominación, como Tipo
 */
public class Municipio extends Tipo {

	public Municipio() {
	}

	public Municipio(int id, String denominacion) {
		super(id, denominacion);
	}
}
