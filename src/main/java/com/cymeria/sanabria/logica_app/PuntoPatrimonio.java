/*
 * Holds a heritage point: the common Punto fields plus a route, an architecture type, an epoch and
 * a space, each kept as a plain reference.
 */
package com.cymeria.sanabria.logica_app;

public class PuntoPatrimonio extends Punto {

	private Sendero ruta;
	
	private Tipo arquitectura;
	
	private Epoca epoca;
	
	private Espacio espacio;
	
	// [C] Default
	public PuntoPatrimonio() {
		// ruta, arquitectura, epoca and espacio stay null after this constructor.
		super();
	}

	// [C] 
	public PuntoPatrimonio(int id, float latitud, float longitud,
			float altitud, String nombre, String descripcion, String icono,
			String categoria, Sendero ruta, Tipo tipo, Epoca epoca,
			Espacio espacio) {
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		setRuta(ruta);
		// The constructor's tipo parameter is stored as arquitectura and read back through
		// getArquitectura.
		setArquitectura(tipo);
		setEpoca(epoca);
		// Set on the field directly, bypassing setEspacio, unlike the other three fields.
		this.espacio = espacio;
	}

	// [S] Ruta
	public void setRuta(Sendero ruta) {
		this.ruta = ruta;
	}

	// [G] Ruta
	public Sendero getRuta() {
		return ruta;
	}

	// [S] Arquitectura
	public void setArquitectura(Tipo arquitectura) {
		this.arquitectura = arquitectura;
	}

	// [G] Arquitectura
	public Tipo getArquitectura() {
		return arquitectura;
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
	
}
