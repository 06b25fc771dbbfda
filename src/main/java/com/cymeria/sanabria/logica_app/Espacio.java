package com.cymeria.sanabria.logica_app;

/**
 * Clase que representa un espacio natural (tabla espacios): la guía a la que pertenece un punto o sendero
 */
public class Espacio {
	private String id;
	private String nombre;
	private String descripcion;

	public Espacio(String id, String nombre, String descripcion) {
		this.id = id;
		this.nombre = nombre;
		this.descripcion = descripcion;
	}

	public String getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
