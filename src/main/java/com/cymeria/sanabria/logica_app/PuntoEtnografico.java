/*
 * Holds an ethnographic point of interest: the common Punto fields plus a route, an epoch, a space
 * and a String type. Each is a plain reference, set through its setter and read back unchanged.
 */
package com.cymeria.sanabria.logica_app;

public class PuntoEtnografico extends Punto {

	private Sendero ruta;
	
	private Epoca epoca;
	
	private Espacio espacio;
	
	// Otros atributos...
	private String tipoEtnografico;
	
	// [C] Default
	public PuntoEtnografico() {
		// Leaves ruta, epoca, espacio and tipoEtnografico null until their setters are called.
		super();
	}

	// [C] 
	public PuntoEtnografico(int id, float latitud, float longitud,
			float altitud, String nombre, String descripcion, String icono,
			String categoria, Sendero ruta, Epoca epoca, Espacio espacio,
			String tipoEtnografico) {
		// The common fields go to the Punto constructor first, because Java requires the
		// superclass call before the setters below can run.
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		setRuta(ruta);
		setEpoca(epoca);
		setEspacio(espacio);
		setTipoEtnografico(tipoEtnografico);
	}

	// [S] Ruta
	public void setRuta(Sendero ruta) {
		this.ruta = ruta;
	}

	// [G] Ruta
	public Sendero getRuta() {
		return ruta;
	}

	// [S] Epoca
	public void setEpoca(Epoca epoca) {
		this.epoca = epoca;
	}

	// [G] Epoca
	public Epoca getEpoca() {
		return epoca;
	}

	// [S] Espacio
	public void setEspacio(Espacio espacio) {
		this.espacio = espacio;
	}

	// [G] Espacio
	public Espacio getEspacio() {
		return espacio;
	}

	// [S] Tipo etnográfico
	public void setTipoEtnografico(String tipoEtnografico) {
		this.tipoEtnografico = tipoEtnografico;
	}

	// [G] Tipo etnográfico
	public String getTipoEtnografico() {
		return tipoEtnografico;
	}
	
	
	
}
