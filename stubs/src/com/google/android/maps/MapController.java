// Sustituto del complemento Google Maps v1 (com.google.android.maps), que no se puede obtener.
package com.google.android.maps;

/**
 * Mueve el centro y cambia el zoom de un MapView (sin animación)
 */
public class MapController {
	private final MapView mapa;

	MapController(MapView mapa) {
		this.mapa = mapa;
	}

	/** Devuelve el zoom aplicado, limitado a 1..21 */
	public int setZoom(int zoom) {
		mapa.zoom = Math.max(1, Math.min(MapView.ZOOM_MAX, zoom));
		mapa.invalidate();
		return mapa.zoom;
	}

	public void setCenter(GeoPoint punto) {
		mapa.centro = punto;
		mapa.invalidate();
	}

	public void animateTo(GeoPoint punto) {
		// Moves at once, unlike Google Maps, which animates.
		setCenter(punto);
	}

	/** El mayor zoom cuya vista abarca las dos extensiones dadas (en microgrados) */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int z = MapView.ZOOM_MAX;
		while (z > 1 && (mapa.alto() / MapView.pixelesPorGrado(z) * 1E6 < latSpanE6
				|| mapa.ancho() / MapView.pixelesPorGrado(z) * 1E6 < lonSpanE6))
			z--;
		setZoom(z);
	}
}
