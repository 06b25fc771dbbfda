package com.cymeria.sanabria.logica_app;

/**
 * Adds only a free-text event-place type to Punto.
 */
public class PuntoLugarEvento extends Punto {

	// Otros atributos...
	private String tipoLugarEvento;

	// [C] Default
	public PuntoLugarEvento() {
		super();
	}

	// [C]
	public PuntoLugarEvento(int id, float latitud, float longitud,
			float altitud, String nombre, String descripcion, String icono,
			String categoria, String tipoLugarEvento) {
		// The category is kept by Punto. PuntoAdapter matches it against "lugar_evento" to choose
		// the icon.
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		setTipoLugarEvento(tipoLugarEvento);
	}

	// [S] Tipo de lugar de evento
	public void setTipoLugarEvento(String tipoLugarEvento) {
		this.tipoLugarEvento = tipoLugarEvento;
	}

	// [G] Tipo de lugar de evento
	public String getTipoLugarEvento() {
		return tipoLugarEvento;
	}

}
