package com.cymeria.sanabria.logica_app;

// Punto Cumbre....................................................
public class PuntoCumbre extends Punto {

	/**
	 * The sendero, tipo and espacio fields hold related objects, not ids.
	 */
	private Sendero sendero;
	
	private Tipo tipo;
	
	private Espacio espacio;
	
	// Otros atributos...
	private String tipoCumbre;
	
	// [C] Default
	public PuntoCumbre() {
		super();
	}
	
	// [C] 
	public PuntoCumbre(int id, float latitud, float longitud, float altitud,
			String nombre, String descripcion, String icono, String categoria,
			Sendero sendero, Tipo tipo, Espacio espacio, String tipoCumbre) {
		// The common point data is stored by Punto. The extra fields below are set through their
		// setters.
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		setTipo(tipo);
		setEspacio(espacio);
		setSendero(sendero);
		setTipoCumbre(tipoCumbre);
	}

	// [S] Tipo
	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}

	// [G] Tipo
	public Tipo getTipo() {
		return tipo;
	}

	// [S] Espacio
	public void setEspacio(Espacio espacio) {
		this.espacio = espacio;
	}

	// [G] Espacio
	public Espacio getEspacio() {
		return espacio;
	}
	
	// [S] Sendero
	public void setSendero(Sendero sendero) {
		this.sendero = sendero;
	}

	// [G] Sendero
	public Sendero getSendero() {
		return sendero;
	}

	// [S] Tipo de cumbre
	public void setTipoCumbre(String tipoCumbre) {
		this.tipoCumbre = tipoCumbre;
	}

	// [G] Tipo de cumbre
	public String getTipoCumbre() {
		return tipoCumbre;
	}
	
}
