package com.cymeria.sanabria.logica_app;

/**
 * This class redeclares latitud, longitud and altitud, which shadow the fields of Punto. The
 * overridden getters read these copies.
 */
public class PuntoSendero extends Punto {
	
	private int sendero;

	/**
	 * orden gives the position of this point along its route.
	 */
	private int orden;
	
	private float latitud;
	
	private float longitud;
	
	private float altitud;

	// [C]
	public PuntoSendero() {
		
	}
	
	// [C]
	public PuntoSendero(int sendero, int orden, float latitud, float longitud, float altitud) {
		// Coordinates are stored in this class's own fields. Punto's fields are not touched.
		setSendero(sendero);
		setOrden(orden);
		this.latitud = latitud;
		this.longitud = longitud;
		this.altitud = altitud;
	}

	// [S] Identificador de la ruta 
	public void setSendero(int sendero) {
		this.sendero = sendero;
	}

	// [G] Identificador de la ruta 
	public int getSendero() {
		return sendero;
	}

	// [S] Orden del punto en la ruta
	public void setOrden(int orden) {
		this.orden = orden;
	}

	// [G] Orden del punto en la ruta
	public int getOrden() {
		return orden;
	}

	// [S] Latitud
	@Override
	public void setLatitud(float latitud) {
		this.latitud = latitud;
	}

	// [G] Latitud
	@Override
	public float getLatitud() {
		return latitud;
	}

	// [S] Longitud
	@Override
	public void setLongitud(float longitud) {
		this.longitud = longitud;
	}

	// [G] Longitud
	@Override
	public float getLongitud() {
		return longitud;
	}

	// [S] Altitud
	@Override
	public void setAltitud(float altitud) {
		this.altitud = altitud;
	}

	// [G] Altitud
	@Override
	public float getAltitud() {
		return altitud;
	}
	
}
