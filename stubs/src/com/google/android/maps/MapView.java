// Sustituto del complemento Google Maps v1 (com.google.android.maps), que no se puede obtener.
// No hay teselas ni red: un fondo liso (distinto en modo satélite) y encima las capas.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vista de mapa con centro y nivel de zoom. La proyección es lineal alrededor del centro, a
 * 256 * 2^zoom píxeles por cada 360 grados.
 */
public class MapView extends View {
	static final int ZOOM_MAX = 21;

	GeoPoint centro = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean satelite;
	private final List<Overlay> capas = new ArrayList<Overlay>();
	private final MapController controlador = new MapController(this);

	private final Projection proyeccion = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			double ppg = pixelesPorGrado(zoom);
			// Linear in latitude as well, unlike Google Maps, which uses the Mercator projection.
			out.x = (int) Math.round(ancho() / 2 + (in.getLongitudeE6() - (double) centro.getLongitudeE6()) / 1E6 * ppg);
			out.y = (int) Math.round(alto() / 2 - (in.getLatitudeE6() - (double) centro.getLatitudeE6()) / 1E6 * ppg);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double ppg = pixelesPorGrado(zoom);
			return new GeoPoint((int) Math.round(centro.getLatitudeE6() - (y - alto() / 2) / ppg * 1E6),
					(int) Math.round(centro.getLongitudeE6() + (x - ancho() / 2) / ppg * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static double pixelesPorGrado(int zoom) {
		return 256.0 * (1 << zoom) / 360.0;
	}

	// Antes de medirse la vista se toma un tamaño de 256 píxeles
	double ancho() {
		return getWidth() > 0 ? getWidth() : 256;
	}

	double alto() {
		return getHeight() > 0 ? getHeight() : 256;
	}

	public void setSatellite(boolean satelite) {
		this.satelite = satelite;
		invalidate();
	}

	public boolean isSatellite() {
		return satelite;
	}

	/**
	 * Shows no zoom buttons, unlike Google Maps, which adds them when this is enabled.
	 */
	public void setBuiltInZoomControls(boolean activar) {
	}

	public MapController getController() {
		return controlador;
	}

	public Projection getProjection() {
		return proyeccion;
	}

	public List<Overlay> getOverlays() {
		return capas;
	}

	public GeoPoint getMapCenter() {
		return centro;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satelite ? Color.rgb(40, 80, 40) : Color.rgb(238, 232, 210));
		for (Overlay capa : new ArrayList<Overlay>(capas))
			capa.draw(canvas, this, false);
	}

	/**
	 * Las capas reciben el evento (la última primero); al levantar el dedo, el toque se convierte
	 * en GeoPoint y se ofrece con onTap hasta que una capa lo consume.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> copia = new ArrayList<Overlay>(capas);
		for (int i = copia.size() - 1; i >= 0; i--)
			if (copia.get(i).onTouchEvent(event, this))
				return true;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint gp = proyeccion.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = copia.size() - 1; i >= 0; i--)
				if (copia.get(i).onTap(gp, this))
					break;
			performClick();
		}
		return true;
	}
}
