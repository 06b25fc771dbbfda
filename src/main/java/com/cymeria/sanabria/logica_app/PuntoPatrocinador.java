/*
 * Holds a sponsor point: the common Punto fields plus a String sponsor type, stored as given and
 * returned unchanged.
 */
package com.cymeria.sanabria.logica_app;

public class PuntoPatrocinador extends Punto {
	
	// Otros atributos...
	private String tipoPatrocinador;
	
	// [C] Default
	public PuntoPatrocinador() {
		// tipoPatrocinador remains null until setTipoPatrocinador is called.
		super();
	}
	
	// [C] 
	public PuntoPatrocinador(int id, float latitud, float longitud, float altitud,
			String nombre, String descripcion, String icono, String categoria,
			String tipoPatrocinador) {
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		// Goes through the setter, so any override of it also runs during construction.
		setTipoPatrocinador(tipoPatrocinador);
	}

	// [S] Tipo de patrocinador
	public void setTipoPatrocinador(String tipoPatrocinador) {
		this.tipoPatrocinador = tipoPatrocinador;
	}

	// [G] Tipo de patrocinador
	public String getTipoPatrocinador() {
		return tipoPatrocinador;
	}
	
}
