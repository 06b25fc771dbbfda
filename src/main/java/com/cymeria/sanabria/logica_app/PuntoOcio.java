package com.cymeria.sanabria.logica_app;

/**
 * Adds only a free-text leisure type to Punto.
 */
public class PuntoOcio extends Punto {

	// Otros atributos...
	private String tipoOcio;
	
	// [C] Default
	public PuntoOcio() {
		super();
	}
	
	// [C] 
	public PuntoOcio(int id, float latitud, float longitud, float altitud,
			String nombre, String descripcion, String icono, String categoria,
			String tipoOcio) {
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		setTipoOcio(tipoOcio);
	}

	// [S] Tipo de ocio
	public void setTipoOcio(String tipoOcio) {
		this.tipoOcio = tipoOcio;
	}

	// [G] Tipo de ocio
	public String getTipoOcio() {
		return tipoOcio;
	}
	
	
	
}
