package com.cymeria.sanabria.logica_app;

/**
 * Clase que representa una modalidad de realización de un sendero
 */
public class ModalidadSendero {
	private int id;
	private String denominacion;
	
	/**
	 * Constructor sin parámetros
	 */
	public ModalidadSendero () {
		
	}
	
	
	/**
	 * Constructor con parámetros
	 * @param id
	 * @param denominacion
	 */
	public ModalidadSendero (int id, String denominacion) {
		this.id = id;
		this.denominacion = denominacion;
	}

	// MÉTODOS
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param denominacion the denominacion to set
	 */
	public void setDenominacion(String denominacion) {
		this.denominacion = denominacion;
	}

	/**
	 * @return the denominacion
	 */
	public String getDenominacion() {
		return denominacion;
	}

	/**
	 * Método toString de la clase
	 */
	@Override
	public String toString() {
		// Lists and adapters that call toString show the denominacion. An object built with the
		// no-arg constructor shows null until setDenominacion is called.
		return denominacion;
	}
}
