package com.cymeria.sanabria.logica_app;

/**
 * Clase que representa un espacio natural (tabla espacios): la guía a la que pertenece un punto o sendero
 */
public class Espacio {
	private String nombre;

	// Sólo se lee el nombre; el id y la descripción no se guardan
	public Espacio(String id, String nombre, String descripcion) {
		this.nombre = nombre;
	}

	/**
	 * Null when the constructor was given a null nombre; nothing here checks it.
	 */
	public String getNombre() {
		return nombre;
	}
}
