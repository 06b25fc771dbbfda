// Sustituto del complemento Google Maps v1 (com.google.android.maps), que no se puede obtener.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Conversión entre GeoPoint y píxeles del MapView
 */
public interface Projection {

	/** Devuelve out (o un Point nuevo si es null) con los píxeles de in */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
