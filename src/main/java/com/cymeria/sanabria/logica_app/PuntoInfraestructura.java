/*
 * Holds an infrastructure point: the common Punto fields plus one String infrastructure type,
 * given to the constructor or set later.
 */
package com.cymeria.sanabria.logica_app;

public class PuntoInfraestructura extends Punto {

	// Otros atributos...
	private String tipoInfraestructura;

	// [C] Default
	public PuntoInfraestructura() {
		// tipoInfraestructura stays null until its setter is called.
		super();
	}

	// [C]
	public PuntoInfraestructura(int id, float latitud, float longitud,
			float altitud, String nombre, String descripcion, String icono,
			String categoria, String tipoInfraestructura) {
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		// Assigned only after super(...) has returned, as Java requires, and through the setter,
		// so any override of it also runs here.
		setTipoInfraestructura(tipoInfraestructura);
	}

	// [S] Tipo de infraestructura
	public void setTipoInfraestructura(String tipoInfraestructura) {
		this.tipoInfraestructura = tipoInfraestructura;
	}

	// [G] Tipo de infraestructura
	public String getTipoInfraestructura() {
		return tipoInfraestructura;
	}
	
}
