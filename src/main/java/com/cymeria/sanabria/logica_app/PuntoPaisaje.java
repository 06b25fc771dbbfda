package com.cymeria.sanabria.logica_app;

/**
 * A Punto with a route, a type, a space and a free-text landscape type.
 */
public class PuntoPaisaje extends Punto {

	private Sendero ruta;
	
	private Tipo tipo;
	
	private Espacio espacio;
	
	// Otros atributos...
	private String tipoPaisaje;
	
	// [C] Default
	public PuntoPaisaje() {
		super();
	}
	
	// [C] 
	public PuntoPaisaje(int id, float latitud, float longitud, float altitud,
			String nombre, String descripcion, String icono, String categoria,
			Sendero ruta, Tipo tipo, Espacio espacio, String tipoPaisaje) {
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		setTipo(tipo);
		setRuta(ruta);
		// A direct assignment, equivalent to setEspacio.
		this.espacio = espacio;
		setTipoPaisaje(tipoPaisaje);
	}

	// [S] Tipo
	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}

	// [G] Tipo
	public Tipo getTipo() {
		return tipo;
	}

	// [S] Ruta
	public void setRuta(Sendero ruta) {
		this.ruta = ruta;
	}

	// [G] Ruta
	public Sendero getRuta() {
		return ruta;
	}

	// [S] Espacio
	public void setEspacio(Espacio espacio) {
		this.espacio = espacio;
	}

	// [G] Espacio
	public Espacio getEspacio() {
		return espacio;
	}

	// [S] Tipo de paisaje
	public void setTipoPaisaje(String tipoPaisaje) {
		this.tipoPaisaje = tipoPaisaje;
	}

	// [G] Tipo de paisaje
	public String getTipoPaisaje() {
		return tipoPaisaje;
	}
	
}
