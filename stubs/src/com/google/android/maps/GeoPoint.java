// Sustituto del complemento Google Maps v1 (com.google.android.maps), que no se puede obtener.
package com.google.android.maps;

/**
 * Punto geográfico en microgrados (grados * 1E6)
 */
public class GeoPoint {
	private final int latitudE6;
	private final int longitudE6;

	public GeoPoint(int latitudE6, int longitudE6) {
		this.latitudE6 = latitudE6;
		this.longitudE6 = longitudE6;
	}

	public int getLatitudeE6() {
		return latitudE6;
	}

	public int getLongitudeE6() {
		return longitudE6;
	}
}
