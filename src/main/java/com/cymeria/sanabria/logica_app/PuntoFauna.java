package com.cymeria.sanabria.logica_app;

/**
 * Punto de interés de la temática Fauna.
 */
public class PuntoFauna extends Punto {

	/**
	 * A point may have no route. Nothing here requires these references to be non-null.
	 */
	private Sendero ruta;
	
	private Especie especie;
	
	private Espacio espacio;
	
	// Otros atributos...
	private String tipoFauna;
	
	// [C] Default
	public PuntoFauna() {
		super();
	}

	// [C] 
	public PuntoFauna(int id, float latitud, float longitud, float altitud,
			String nombre, String descripcion, String icono, String categoria,
			Sendero ruta, Especie especie, Espacio espacio, String tipoFauna) {
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		// A direct assignment. It has the same effect as setRuta because that setter only assigns.
		this.ruta = ruta;
		setEspecie(especie);
		this.espacio = espacio;
		setTipoFauna(tipoFauna);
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

	// [S] Tipo de fauna
	public void setTipoFauna(String tipoFauna) {
		this.tipoFauna = tipoFauna;
	}

	// [G] Tipo de fauna
	public String getTipoFauna() {
		return tipoFauna;
	}
	
	
	
}
