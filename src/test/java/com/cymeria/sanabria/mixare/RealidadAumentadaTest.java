/*
 * Covers the augmented-reality view: after cargarAlrededor, MixView is opened through the
 * listing's RA button. The first child of the content frame holds one TextView per point, in the
 * order of Globales.getListaPuntos, each showing the point's name. Clicking one must start
 * PantallaInfoPunto with that point's id and category.
 */
package com.cymeria.sanabria.mixare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.listado.ActivityListado;
import com.cymeria.sanabria.listado.PantallaInfoPunto;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Vista RA de lo cercano, desde el botón RA del listado, con la guía instalada y la posición en
 * Puebla de Sanabria.
 */
@RunWith(RobolectricTestRunner.class)
public class RealidadAumentadaTest {

	@Test
	public void laVistaRaMuestraLosPuntosCercanosYAbreSuFicha() throws Exception {
		Entorno.cargarAlrededor();

		ActivityListado listado = Robolectric.buildActivity(ActivityListado.class).setup().get();
		listado.findViewById(R.id.btnRA).performClick();
		Intent intent = shadowOf(listado).getNextStartedActivity();
		MixView ra = Robolectric.buildActivity(MixView.class, intent).setup().get();
		// The content frame's first child is the view whose children are the markers checked
		// below.
		ViewGroup vista = (ViewGroup) ((ViewGroup) ra.findViewById(android.R.id.content)).getChildAt(0);

		// Un marcador por punto, con su nombre (sin Panoramio, Wikipedia ni YouTube)
		assertTrue(Globales.getListaPuntos().size() > 1);
		assertEquals(Globales.getListaPuntos().size(), vista.getChildCount());
		for (int i = 0; i < vista.getChildCount(); i++)
			assertEquals(Globales.getListaPuntos().get(i).getNombre(), ((TextView) vista.getChildAt(i)).getText().toString());

		Punto punto = Globales.getListaPuntos().get(1);
		// Clicks marker 1, which the order checked above ties to point 1 of the list.
		vista.getChildAt(1).performClick();
		Intent ficha = shadowOf(ra).getNextStartedActivity();
		assertEquals(PantallaInfoPunto.class.getName(), ficha.getComponent().getClassName());
		assertEquals(punto.getId(), ficha.getIntExtra("id", -1));
		assertEquals(punto.getCategoria(), ficha.getStringExtra("categoria"));
	}
}
