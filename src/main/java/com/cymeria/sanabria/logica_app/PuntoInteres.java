package com.cymeria.sanabria.logica_app;

/**
 * Adds only a free-text interest type to Punto.
 */
public class PuntoInteres extends Punto {

	// Otros atributos...
	private String tipoInteres;
	
	// [C] Default
	public PuntoInteres() {
		super();
	}
	
	// [C] 
	public PuntoInteres(int id, float latitud, float longitud, float altitud,
			String nombre, String descripcion, String icono, String categoria,
			String tipoInteres) {
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		setTipoInteres(tipoInteres);
	}

	// [S] Tipo de interés
	public void setTipoInteres(String tipoInteres) {
		this.tipoInteres = tipoInteres;
	}

	// [G] Tipo de interés
	public String getTipoInteres() {
		return tipoInteres;
	}
	
	
	
}
