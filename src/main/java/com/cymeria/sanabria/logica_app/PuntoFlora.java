package com.cymeria.sanabria.logica_app;

/**
 * A Punto with a route, a species, a space and a free-text flora type.
 */
public class PuntoFlora extends Punto {

	private Sendero ruta;
	
	private Especie especie;
	
	private Espacio espacio;
	
	// Otros atributos...
	private String tipoFlora;
	
	// [C] Default
	public PuntoFlora() {
		super();
	}

	// [C] 
	public PuntoFlora(int id, float latitud, float longitud, float altitud,
			String nombre, String descripcion, String icono, String categoria,
			Sendero ruta, Especie especie, Espacio espacio, String tipoFlora) {
		// The four extra values are stored as given, with no copy and no validation.
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		setRuta(ruta);
		setEspecie(especie);
		setEspacio(espacio);
		setTipoFlora(tipoFlora);
	}

	// [S] Ruta
	public void setRuta(Sendero ruta) {
		this.ruta = ruta;
	}

	// [G] Ruta
	public Sendero getRuta() {
		return ruta;
	}

	// [S] Especie
	public void setEspecie(Especie especie) {
		this.especie = especie;
	}

	// [G] Especie
	public Especie getEspecie() {
		return especie;
	}

	// [S] Espacio
	public void setEspacio(Espacio espacio) {
		this.espacio = espacio;
	}

	// [G] Espacio
	public Espacio getEspacio() {
		return espacio;
	}

	// [S] Tipo de flora
	public void setTipoFlora(String tipoFlora) {
		this.tipoFlora = tipoFlora;
	}

	// [G] Tipo de flora
	public String getTipoFlora() {
		return tipoFlora;
	}
	
}
