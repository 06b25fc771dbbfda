// Sustituto del complemento Google Maps v1 (com.google.android.maps), que no se puede obtener.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Capa de elementos: dibuja el marcador por defecto en el punto de cada elemento, y un toque
 * dentro de los límites de un marcador llama a onTap(índice).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marcador;
	private List<Item> elementos = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.marcador = defaultMarker;
		// Sin límites propios, el marcador se centra en su punto
		if (marcador.getBounds().isEmpty())
			boundCenter(marcador);
	}

	/** Lee size() y createItem(i); hay que llamarlo tras cambiar los elementos */
	protected final void populate() {
		elementos = new ArrayList<Item>();
		for (int i = 0; i < size(); i++)
			elementos.add(createItem(i));
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Markers get no shadow, unlike Google Maps, which draws each marker's shadow in the
		// shadow pass.
		if (shadow)
			return;
		for (Item item : elementos) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			marcador.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint gp, MapView mapView) {
		Point toque = mapView.getProjection().toPixels(gp, null);
		Rect limites = marcador.getBounds();
		for (int i = elementos.size() - 1; i >= 0; i--) {
			Point p = mapView.getProjection().toPixels(elementos.get(i).getPoint(), null);
			if (limites.contains(toque.x - p.x, toque.y - p.y))
				return onTap(i);
		}
		return false;
	}

	/** Centra los límites del Drawable en su punto */
	protected static Drawable boundCenter(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return d;
	}
}
