// Sustituto de la biblioteca GraphView (com.jjoe64.graphview), que no se publica con esta API.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gráfica de series (x, y): título arriba, etiquetas del eje Y (mínimo y máximo) a la izquierda y
 * las series escaladas al resto de la vista; cada subclase decide cómo pinta una serie.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	public static class GraphViewSeries {
		final GraphViewData[] values;

		public GraphViewSeries(GraphViewData[] values) {
			this.values = values;
		}
	}

	private final String titulo;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	protected final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, String titulo) {
		super(context);
		this.titulo = titulo;
		pintura.setTextSize(20);
		setMinimumHeight(200);
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	// La gráfica se ve entera: no hay zoom ni desplazamiento
	public void setScalable(boolean escalable) {
	}

	/**
	 * Ignored here, unlike GraphView, where it lets the user scroll the viewport.
	 */
	public void setScrollable(boolean desplazable) {
	}

	protected String formatLabel(double value, boolean isValueX) {
		return String.valueOf(Math.round(value));
	}

	/** Pinta una serie ya pasada a píxeles (x0, y0, x1, y1...); abajo es la base del área */
	protected abstract void drawSeries(Canvas canvas, float[] puntos, float abajo);

	@Override
	protected void onDraw(Canvas canvas) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series)
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX); maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY); maxY = Math.max(maxY, d.valueY);
			}
		pintura.setColor(Color.BLACK);
		pintura.setStyle(Paint.Style.FILL);
		canvas.drawText(titulo, 10, 25, pintura);
		if (minX > maxX)
			return;
		float izq = 70, arr = 40, der = getWidth() - 10, abajo = getHeight() - 30;
		canvas.drawText(formatLabel(maxY, false), 5, arr + 10, pintura);
		canvas.drawText(formatLabel(minY, false), 5, abajo, pintura);
		canvas.drawText(formatLabel(minX, true), izq, abajo + 25, pintura);
		double rx = maxX > minX ? maxX - minX : 1, ry = maxY > minY ? maxY - minY : 1;
		for (GraphViewSeries s : series) {
			float[] puntos = new float[s.values.length * 2];
			for (int i = 0; i < s.values.length; i++) {
				puntos[2 * i] = (float) (izq + (s.values[i].valueX - minX) / rx * (der - izq));
				puntos[2 * i + 1] = (float) (abajo - (s.values[i].valueY - minY) / ry * (abajo - arr));
			}
			drawSeries(canvas, puntos, abajo);
		}
	}
}
