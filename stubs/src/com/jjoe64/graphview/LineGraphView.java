// Sustituto de la biblioteca GraphView (com.jjoe64.graphview), que no se publica con esta API.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Gráfica que une los puntos de cada serie con una línea; con fondo, rellena bajo la línea
 */
public class LineGraphView extends GraphView {
	private boolean fondo;

	public LineGraphView(Context context, String titulo) {
		super(context, titulo);
	}

	public void setDrawBackground(boolean fondo) {
		this.fondo = fondo;
		invalidate();
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] puntos, float abajo) {
		if (puntos.length == 0)
			return;
		Path linea = new Path();
		linea.moveTo(puntos[0], puntos[1]);
		for (int i = 2; i < puntos.length; i += 2)
			linea.lineTo(puntos[i], puntos[i + 1]);
		if (fondo) {
			Path relleno = new Path(linea);
			relleno.lineTo(puntos[puntos.length - 2], abajo);
			relleno.lineTo(puntos[0], abajo);
			relleno.close();
			pintura.setStyle(Paint.Style.FILL);
			pintura.setColor(Color.rgb(180, 210, 240));
			canvas.drawPath(relleno, pintura);
		}
		pintura.setStyle(Paint.Style.STROKE);
		pintura.setStrokeWidth(3);
		pintura.setColor(Color.rgb(0, 80, 160));
		canvas.drawPath(linea, pintura);
	}
}
