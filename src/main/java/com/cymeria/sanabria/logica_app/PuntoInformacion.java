/*
 * Holds an information point: the common Punto fields plus one String information type, given to
 * the constructor or set later.
 */
package com.cymeria.sanabria.logica_app;

public class PuntoInformacion extends Punto {

	// Otros atributos...
	private String tipoInformacion;
	
	// [C] Default
	public PuntoInformacion() {
		// tipoInformacion stays null until setTipoInformacion is called.
		super();
	}
	
	// [C] 
	public PuntoInformacion(int id, float latitud, float longitud,
			float altitud, String nombre, String descripcion, String icono,
			String categoria, String tipoInformacion) {
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		// Stored through the setter, so any override of setTipoInformacion also applies during
		// construction.
		setTipoInformacion(tipoInformacion);
	}

	// [S] Tipo de información
	public void setTipoInformacion(String tipoInformacion) {
		this.tipoInformacion = tipoInformacion;
	}

	// [G] Tipo de información
	public String getTipoInformacion() {
		return tipoInformacion;
	}
	
	
	
}
