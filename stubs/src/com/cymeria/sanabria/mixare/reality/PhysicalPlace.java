// Sustituto del motor de realidad aumentada (mixare), que no se puede obtener: sin cámara ni sensores.
package com.cymeria.sanabria.mixare.reality;

/**
 * Lugar físico: latitud y longitud en grados, altitud en metros
 */
public class PhysicalPlace {
	private double latitude;
	private double longitude;
	private double altitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setTo(PhysicalPlace pl) {
		latitude = pl.latitude;
		longitude = pl.longitude;
		altitude = pl.altitude;
	}
}
