// Sustituto del motor de realidad aumentada (mixare), que no se puede obtener: sin cámara ni sensores.
package com.cymeria.sanabria.mixare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymeria.sanabria.listado.PantallaInfoPunto;
import com.cymeria.sanabria.listado.PantallaInfoPuntoExterno;
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.mixare.data.iCairn;

/**
 * Vista RA sencilla: carga los marcadores con iCairn y muestra el texto de cada uno en una vista
 * lisa, con el usuario en el centro, el norte arriba y cada marcador en su rumbo y a una distancia
 * proporcional a la real. Pulsar un marcador abre su ficha.
 */
public class MixView extends Activity {
	private Radar radar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radar = new Radar(this);
		setContentView(radar);
		iCairn datos = new iCairn(new MixContext(this));
		datos.load();
		mostrar(datos);
	}

	private void mostrar(iCairn datos) {
		radar.removeAllViews();
		GeoPunto yo = Globales.getUltimaUbicacion();
		for (final Marker m : datos.markers) {
			float[] res = new float[2];
			Location.distanceBetween(yo.getLatitud(), yo.getLongitud(), m.mGeoLoc.getLatitude(), m.mGeoLoc.getLongitude(), res);
			TextView etiqueta = new TextView(this);
			etiqueta.setText(m.mText);
			etiqueta.setTextColor(Color.WHITE);
			etiqueta.setBackgroundColor(Color.argb(160, 0, 0, 0));
			etiqueta.setPadding(6, 4, 6, 4);
			etiqueta.setTag(res);
			etiqueta.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					abrirFicha(m);
				}
			});
			radar.addView(etiqueta);
		}
	}

	private void abrirFicha(Marker m) {
		boolean externo = m.categoria.equals("panoramio") || m.categoria.equals("wikipedia") || m.categoria.equals("youtube");
		Intent intent = new Intent(this, externo ? PantallaInfoPuntoExterno.class : PantallaInfoPunto.class);
		intent.putExtra("id", m.id);
		intent.putExtra("categoria", m.categoria);
		startActivity(intent);
	}

	/**
	 * Coloca cada etiqueta según su tag {distancia en metros, rumbo en grados}; el marcador más
	 * lejano queda cerca del borde.
	 */
	private static class Radar extends ViewGroup {
		Radar(Context ctx) {
			super(ctx);
			setBackgroundColor(Color.rgb(30, 45, 60));
		}

		@Override
		protected void onMeasure(int anchoSpec, int altoSpec) {
			measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			setMeasuredDimension(getDefaultSize(0, anchoSpec), getDefaultSize(0, altoSpec));
		}

		@Override
		protected void onLayout(boolean cambiado, int l, int t, int r, int b) {
			float maxDist = 1;
			for (int i = 0; i < getChildCount(); i++)
				maxDist = Math.max(maxDist, ((float[]) getChildAt(i).getTag())[0]);
			float cx = (r - l) / 2f, cy = (b - t) / 2f, escala = Math.min(cx, cy) * 0.8f / maxDist;
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				float[] pos = (float[]) v.getTag();
				double rumbo = Math.toRadians(pos[1]);
				int x = (int) (cx + Math.sin(rumbo) * pos[0] * escala) - v.getMeasuredWidth() / 2;
				int y = (int) (cy - Math.cos(rumbo) * pos[0] * escala) - v.getMeasuredHeight() / 2;
				v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
			}
		}
	}
}
