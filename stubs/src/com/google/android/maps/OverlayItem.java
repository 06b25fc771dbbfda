// Sustituto del complemento Google Maps v1 (com.google.android.maps), que no se puede obtener.
package com.google.android.maps;

/**
 * Elemento de un ItemizedOverlay: un punto con título y texto
 */
public class OverlayItem {
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.mPoint = point;
		this.mTitle = title;
		this.mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
