package com.cymeria.sanabria.logica_app;

/**
 * Clase que representa una posición geográfica: latitud y longitud en grados y altitud en metros
 */
public class GeoPunto {
	/**
	 * Floats: at latitude 42 one step is about 3.8e-6 degrees, roughly 0.4 m on the ground.
	 */
	private float latitud;
	private float longitud;
	private float altitud;

	/**
	 * All three values start at 0.
	 */
	public GeoPunto() {
	}

	// La altitud queda a 0
	public GeoPunto(float latitud, float longitud) {
		this.latitud = latitud;
		this.longitud = longitud;
	}

	public float getLatitud() {
		return latitud;
	}

	public void setLatitud(float latitud) {
		this.latitud = latitud;
	}

	public float getLongitud() {
		return longitud;
	}

	public void setLongitud(float longitud) {
		this.longitud = longitud;
	}

	public float getAltitud() {
		return altitud;
	}

	public void setAltitud(float altitud) {
		this.altitud = altitud;
	}
}
