/*
 * Each test first logs in through Entorno.entrar, then exercises the profile, medal, friend,
 * checkin and event screens, opened from Home or built directly from an Intent with extras. The
 * helper siguiente checks which class the last started Intent names and builds that Activity from
 * it, so extras carry forward from screen to screen. Data arrives on background threads, so the
 * tests wait with esperar until viewGlobal becomes visible or a list gets its adapter.
 */
package com.cymeria.sanabria.perfil;

import static com.cymeria.sanabria.Entorno.esperar;
import static com.cymeria.sanabria.Entorno.esperarHilos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.checkin.ActivityListaCheckins;
import com.cymeria.sanabria.checkin.ActivityListaMedallas;
import com.cymeria.sanabria.checkin.Medalla;
import com.cymeria.sanabria.evento.ActivityFichaEvento;
import com.cymeria.sanabria.evento.ActivityListaEventos;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.listado.PantallaInfoPunto;
import com.cymeria.sanabria.logica_app.Globales;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Perfil, medallas, amigos y eventos, por las pantallas de la app y contra el servidor sustituto.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfilEventosTest {

	@Before
	public void entrar() {
		// Every test starts with a logged-in session.
		Entorno.entrar("ana", "lago123");
	}

	@Test
	public void miPerfilMuestraMisDatosYCuentas() throws Exception {
		Activity perfil = miPerfil();
		assertEquals("Ana Ferreras Prieto", texto(perfil, R.id.lblNombreApellidos));
		assertEquals("ana", texto(perfil, R.id.lblNick));
		// The three counters are joined with spaces so one assertion checks all of them: points,
		// checkins and medals, in that order.
		assertEquals("120 1 2", texto(perfil, R.id.lblNumPuntos) + " " + texto(perfil, R.id.lblNumCheckins) + " " + texto(perfil, R.id.lblNumMedallas));
		assertEquals(View.VISIBLE, perfil.findViewById(R.id.layoutMisAmigos).getVisibility());
		// The null check comes first because until the image arrives, the drawable is not a
		// BitmapDrawable.
		esperar(() -> imagen(perfil.findViewById(R.id.imgAvatar)) != null && imagen(perfil.findViewById(R.id.imgAvatar)).getWidth() == 305);  // el avatar bajado, a 305x300
	}

	@Test
	public void misMedallasConSusImagenes() throws Exception {
		Activity perfil = miPerfil();
		perfil.findViewById(R.id.layoutMisMedallas).performClick();
		ListView lista = lista(siguiente(perfil, ActivityListaMedallas.class), R.id.listViewMedallas);
		assertEquals(2, lista.getAdapter().getCount());
		// A null convertView makes the adapter build a new row for item 1.
		View fila = lista.getAdapter().getView(1, null, lista);
		assertEquals("Rastro del lobo", ((TextView) fila.findViewById(R.id.lblTituloMedalla)).getText().toString());
		Bitmap logo = ((Medalla) lista.getAdapter().getItem(1)).getLogo();
		assertNotNull(logo);
		// assertSame requires the row to show the very Bitmap held by the Medalla.
		assertSame(logo, imagen(fila.findViewById(R.id.imgMedalla)));
		// Una medalla sin logo en esa fila reusada no muestra el de la otra
		((Medalla) lista.getAdapter().getItem(0)).setLogo(null);
		// Passing fila as convertView reuses the row that still shows medal 1's logo. With medal
		// 0's logo cleared, that logo must not remain.
		assertNotSame(logo, imagen(lista.getAdapter().getView(0, fila, lista).findViewById(R.id.imgMedalla)));
	}

	@Test
	public void girarMientrasCargaCierraElDialogoDeLaPantallaVieja() throws Exception {
		// A single Intent carries the extras all three screens read, and it is reused for each
		// one.
		Intent i = new Intent().putExtra("idUsuario", "2").putExtra("puedeVerAmigos", true).putExtra("clic", true);
		for (Class<? extends Activity> clase : Arrays.asList(ActivityPerfilUsuario.class, ActivityListaAmigos.class, ActivityListaMedallas.class)) {
			// Con el cerrojo del servidor sustituto tomado, sus respuestas esperan: la carga sigue en curso
			synchronized (Class.forName("servidor.Metodos")) {
				ActivityController<? extends Activity> pantalla = Robolectric.buildActivity(clase, i).setup();
				Dialog carga = ShadowDialog.getLatestDialog();
				// The recreate happens while the load is still blocked, so the old screen's
				// loading dialog must close at once. The class name in the message identifies
				// which screen failed.
				pantalla.recreate();
				assertFalse(clase.getSimpleName(), carga.isShowing());
			}
			// After the lock is released, waiting for this class's threads keeps the finished load
			// from spilling into the next iteration.
			esperarHilos(clase);
		}
	}

	@Test
	public void misAmigosSinMiYSuPerfilSinAmigos() throws Exception {
		Activity perfil = miPerfil();
		perfil.findViewById(R.id.layoutMisAmigos).performClick();
		Activity amigos = siguiente(perfil, ActivityListaAmigos.class);
		ListView lista = lista(amigos, R.id.listViewAmigos);
		assertEquals(2, lista.getAdapter().getCount());
		for (int i = 0; i < 2; i++)
			assertNotEquals("2", ((Usuario) lista.getAdapter().getItem(i)).getUid());
		// Clicks position 0 with no row view and id 0, which the list passes to its item-click
		// listener.
		lista.performItemClick(null, 0, 0);
		Activity amigo = siguiente(amigos, ActivityPerfilUsuario.class);
		esperar(() -> amigo.findViewById(R.id.viewGlobal).getVisibility() == View.VISIBLE);
		assertEquals("luis", texto(amigo, R.id.lblNick));
		// On another user's profile the friends section is hidden.
		assertEquals(View.GONE, amigo.findViewById(R.id.layoutMisAmigos).getVisibility());
		// Sus checkins no llevan mi nombre
		amigo.findViewById(R.id.layoutMisCheckins).performClick();
		ListView checkins = lista(siguiente(amigo, ActivityListaCheckins.class), R.id.listViewCheckins);
		// In a user's own checkin list, rows hide the username label.
		assertEquals(View.GONE, checkins.getAdapter().getView(0, null, checkins).findViewById(R.id.lblNombreUsuarioCheckin).getVisibility());
		// Si la llamada de amigos falla (usuario que el servidor no conoce) no hay lista
		assertNull(Globales.drupalSync.getAmigosFromThisUser("99", 0));
	}

	@Test
	public void ultimosEventosFichaLugarYMasInfo() throws Exception {
		// Entorno.GUIA is installed before the event list is opened.
		Entorno.instalarGuia(Entorno.GUIA);
		ListView lista = lista(desdeHome(R.id.btnUltimosEventos, ActivityListaEventos.class), R.id.listViewEventos);
		assertEquals(3, lista.getAdapter().getCount());
		lista.performItemClick(null, 0, 0);
		Activity ficha = ficha(lista);
		assertEquals("Feria de la Trucha", texto(ficha, R.id.lblTituloEvento));
		// The date is shown as day/month/year, then the time in 24-hour format.
		assertTrue(texto(ficha, R.id.lblFechaEvento).contains("13/07/2025, 20:00"));
		assertTrue(texto(ficha, R.id.lblDescripcionEvento).startsWith("Degustaciones y mercado."));
		ficha.findViewById(R.id.btnVerLugarEvento).performClick();
		Intent lugar = shadowOf(ficha).getNextStartedActivity();
		assertEquals(PantallaInfoPunto.class.getName(), lugar.getComponent().getClassName());
		// The event's place opens as a point detail screen, with id 125 as an int extra and the
		// category lugar_evento.
		assertEquals(125, lugar.getIntExtra("id", 0));
		assertEquals("lugar_evento", lugar.getStringExtra("categoria"));
		ficha.findViewById(R.id.btnAbrirWeb).performClick();
		Intent web = shadowOf(ficha).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The web button opens the event's node page on Globales.SERVIDOR through ACTION_VIEW.
		assertEquals(Globales.SERVIDOR + "/node/401", web.getDataString());
	}

	@Test
	public void losEventosDeUnPuntoAbrenElEventoElegido() throws Exception {
		ListView lista = lista(eventos("125"), R.id.listViewEventos);
		assertEquals(2, lista.getAdapter().getCount());
		// Clicks the second row, position 1 and id 1, whose event title is checked in its detail
		// screen.
		lista.performItemClick(null, 1, 1);
		assertEquals("Ruta guiada al amanecer", texto(ficha(lista), R.id.lblTituloEvento));
	}

	private static Activity miPerfil() throws Exception {
		Activity perfil = desdeHome(R.id.btnMiPerfil, ActivityPerfilUsuario.class);
		esperar(() -> perfil.findViewById(R.id.viewGlobal).getVisibility() == View.VISIBLE);
		return perfil;
	}

	private static Activity eventos(String idPunto) {
		// The point id is passed as a String extra named idPunto.
		return Robolectric.buildActivity(ActivityListaEventos.class, new Intent().putExtra("idPunto", idPunto)).setup().get();
	}

	// Pulsa el botón de Home y abre la Activity que pide, comprobando su clase
	private static Activity desdeHome(int boton, Class<? extends Activity> clase) {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(boton).performClick();
		return siguiente(home, clase);
	}

	// Abre la ficha del evento que la lista ha pedido y espera a que se muestre
	private static Activity ficha(ListView lista) throws Exception {
		Activity ficha = siguiente((Activity) lista.getContext(), ActivityFichaEvento.class);
		// Waits until the detail screen's content becomes visible, which happens once its event
		// has loaded.
		esperar(() -> ficha.findViewById(R.id.viewGlobal).getVisibility() == View.VISIBLE);
		return ficha;
	}

	// Abre la Activity que la dada ha pedido, comprobando su clase
	private static Activity siguiente(Activity desde, Class<? extends Activity> clase) {
		Intent i = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	// La lista de la Activity, una vez cargada
	private static ListView lista(Activity a, int id) throws Exception {
		ListView lista = a.findViewById(id);
		// The adapter is set only after the data arrives, so waiting for it means the list is
		// filled.
		esperar(() -> lista.getAdapter() != null);
		return lista;
	}

	private static Bitmap imagen(View vista) {
		Drawable d = ((ImageView) vista).getDrawable();
		// Returns null when there is no drawable or it is not a BitmapDrawable.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
