// Sustituto del complemento Google Maps v1 (com.google.android.maps), que no se puede obtener.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Capa que escucha al GPS mientras está activada y dibuja la última posición como un círculo azul
 */
public class MyLocationOverlay extends Overlay {
	private final LocationManager lm;
	private final MapView mapa;
	private Location ultima;
	private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final LocationListener escuchador = new LocationListener() {
		public void onLocationChanged(Location loc) {
			ultima = loc;
			mapa.postInvalidate();
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapa = mapView;
		pintura.setColor(Color.BLUE);
	}

	/** False si no se puede escuchar al GPS (sin permiso o sin proveedor) */
	public boolean enableMyLocation() {
		try {
			// Listens to GPS only, unlike Google Maps, which also uses the network provider.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, escuchador);
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l != null)
				ultima = l;
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public void disableMyLocation() {
		lm.removeUpdates(escuchador);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || ultima == null)
			return;
		Point p = mapView.getProjection().toPixels(
				new GeoPoint((int) (ultima.getLatitude() * 1E6), (int) (ultima.getLongitude() * 1E6)), null);
		canvas.drawCircle(p.x, p.y, 10, pintura);
	}
}
