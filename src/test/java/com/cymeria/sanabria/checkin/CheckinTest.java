/*
 * Exercises check-ins against the test Drupal server: each test starts logged in with the
 * collection guide installed, then drives ActivityHacerCheckin and ActivityListaCheckins by clicks
 * and waits on their dialogs. It also covers the adapter's row reuse, the distance rule of
 * Checkin.estaCerca and fileSave returning -1 with no server. The assertions rely on the server's
 * seed data and on ServidorDrupal counting calls.
 */
package com.cymeria.sanabria.checkin;

import static com.cymeria.sanabria.Entorno.esperar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.drupal.DrupalSincronizer;
import com.cymeria.sanabria.listado.PantallaInfoPunto;
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.cymeria.sanabria.logica_app.Globales;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.ServidorDrupal;

/**
 * Checkin en un punto (con comentario y foto), checkins de un punto y mis checkins, contra el servidor sustituto.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

	private static final GeoPunto PUEBLA = new GeoPunto(42.0530f, -6.6340f);  // Punto 123 (núcleo) de la guía

	@Before
	public void preparar() throws Exception {
		// Runs before each test; login goes first because instalarGuia reads the guides acquired
		// by the logged-in user.
		Entorno.entrar("marta", "roble78");
		Entorno.instalarGuia(Entorno.GUIA);
	}

	@Test
	public void checkinConComentarioYFotoYUnSegundoSeRechaza() throws Exception {
		// About 0.0001 degrees from point 123, well inside the check-in radius, so the check-in is
		// sent.
		Globales.setUltimaUbicacion(new GeoPunto(42.0531f, -6.6341f));
		ActivityHacerCheckin pantalla = abrirCheckin(123);
		assertEquals("Puebla de Sanabria", ((TextView) pantalla.findViewById(R.id.lblTituloPunto)).getText().toString());
		pantalla.findViewById(R.id.btnFoto).performClick();
		// The photo button starts the camera for a result; the test writes three bytes to its
		// EXTRA_OUTPUT path in place of a capture.
		Intent camara = shadowOf(pantalla).getNextStartedActivityForResult().intent;
		Uri foto = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(foto.getPath())) {
			f.write(new byte[] { 1, 2, 3 });
		}
		// Returning RESULT_OK makes the screen start another activity carrying the photo path in
		// rutaFoto.
		shadowOf(pantalla).receiveResult(camara, Activity.RESULT_OK, null);
		assertEquals(foto.getPath(), shadowOf(pantalla).getNextStartedActivity().getStringExtra("rutaFoto"));
		((EditText) pantalla.findViewById(R.id.tbComentario)).setText("Villa preciosa");
		pantalla.findViewById(R.id.btnHacerCheckin).performClick();
		esperar(() -> "¡Checkin realizado!".equals(mensaje()));
		// Reading back through the same synchronizer proves the comment reached the server for
		// node 123 and user id 4.
		assertEquals("Villa preciosa", Globales.drupalSync.getCheckinsAtThisElement("123", "4").get(0).getComentario());
		// The uploaded file is served at the server root under the photo's file name, and its
		// bytes must match exactly.
		assertArrayEquals(new byte[] { 1, 2, 3 }, new URL(Globales.SERVIDOR + "/" + foto.getLastPathSegment()).openStream().readAllBytes());
		// A second check-in on the same point right away is refused with its own message.
		pantalla.findViewById(R.id.btnHacerCheckin).performClick();
		esperar(() -> "Ya has hecho checkin aquí recientemente".equals(mensaje()));
	}

	@Test
	public void unaFotoQueNoLlegaAlServidorDaMenosUno() throws Exception {
		String url = DrupalSincronizer.URL_XML_RPC;
		// The dead address is set only around the constructor and restored at once, so later tests
		// keep using the real server.
		DrupalSincronizer.URL_XML_RPC = "http://127.0.0.1:1/services/xmlrpc";  // nadie escucha ahí
		DrupalSincronizer sinServidor = new DrupalSincronizer();
		DrupalSincronizer.URL_XML_RPC = url;
		// Nothing listens on port 1 of the loopback, and fileSave reports the failed upload as -1.
		assertEquals(-1, sinServidor.fileSave(File.createTempFile("foto", ".jpg").getPath()));
	}

	@Test
	public void lejosNoSeEnviaNada() throws Exception {
		// About 0.07 degrees north and 0.09 degrees west of point 123, roughly 11 km away.
		Globales.setUltimaUbicacion(new GeoPunto(42.1225f, -6.7250f));
		ActivityHacerCheckin pantalla = abrirCheckin(123);
		// Calls are counted before the click; the same count afterwards shows the distance check
		// rejects locally without any request.
		int llamadas = ServidorDrupal.getLlamadas();
		pantalla.findViewById(R.id.btnHacerCheckin).performClick();
		assertEquals("Demasiado lejos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(llamadas, ServidorDrupal.getLlamadas());
	}

	@Test
	public void checkinsDeUnPuntoConFechaUsuarioYComentarioYUnToqueAbreSuFicha() throws Exception {
		ActivityHacerCheckin pantalla = abrirCheckin(126);
		pantalla.findViewById(R.id.btnMisCheckinsAqui).performClick();
		// The my check-ins button passes the logged-in user's id, 4 in the seed data.
		assertEquals("4", shadowOf(pantalla).getNextStartedActivity().getStringExtra("idUsuario"));
		pantalla.findViewById(R.id.btnTodosCheckinsAqui).performClick();
		ActivityListaCheckins lista = abrirLista(shadowOf(pantalla).getNextStartedActivity());
		ListView filas = (ListView) lista.findViewById(R.id.listViewCheckins);
		View fila = filas.getAdapter().getView(0, null, filas);
		// The title ends with the formatted date and time of the check-in; only that suffix is
		// checked.
		assertTrue(texto(fila, R.id.lblTituloCheckin).contains(", 01/06/2024, 17:00"));
		assertEquals("De luis", texto(fila, R.id.lblNombreUsuarioCheckin));
		assertEquals("Precioso por la tarde", texto(fila, R.id.lblComentarioCheckin));
		// Tapping a row opens the point's info screen with its id and category.
		filas.performItemClick(fila, 0, 0);
		Intent ficha = shadowOf(lista).getNextStartedActivity();
		assertEquals(PantallaInfoPunto.class.getName(), ficha.getComponent().getClassName());
		assertEquals(126, ficha.getIntExtra("id", 0));
		assertEquals("paisajes", ficha.getStringExtra("categoria"));
	}

	@Test
	public void misCheckins() throws Exception {
		Entorno.entrar("luis", "trucha45");
		ListView filas = (ListView) abrirLista(new Intent().putExtra("idUsuario", "3")).findViewById(R.id.listViewCheckins);
		// User id 3 has exactly one check-in in the seed data.
		assertEquals(1, filas.getAdapter().getCount());
		assertEquals("Sobre: Lago de Sanabria", texto(filas.getAdapter().getView(0, null, filas), R.id.lblTituloNodoCheckin));
		assertEquals("De luis", texto(filas.getAdapter().getView(0, null, filas), R.id.lblNombreUsuarioCheckin));
	}

	@Test
	public void unaFilaReusadaMuestraElUsuarioYElNodoDeSuCheckin() {
		// Needs no server: one check-in has a user name and node title, the other has neither.
		Checkin conDatos = new Checkin(), sinDatos = new Checkin();
		conDatos.setNombreUsuario("luis");
		conDatos.setTituloNodoCheckin("Lago de Sanabria");
		ListView filas = new ListView(RuntimeEnvironment.getApplication());
		// El adapter invierte la lista: la fila 0 es la del checkin sin usuario ni nodo
		CheckinsAdapter adapter = new CheckinsAdapter(RuntimeEnvironment.getApplication(), R.layout.layout_row_lista_checkins,
				new ArrayList<Checkin>(Arrays.asList(conDatos, sinDatos)));
		View fila = adapter.getView(0, null, filas);
		assertEquals(View.GONE, fila.findViewById(R.id.lblNombreUsuarioCheckin).getVisibility());
		// Passing the first row back as convertView reuses it; the labels hidden for the empty
		// check-in must become visible again.
		fila = adapter.getView(1, fila, filas);
		assertEquals(View.VISIBLE, fila.findViewById(R.id.lblNombreUsuarioCheckin).getVisibility());
		assertEquals(View.VISIBLE, fila.findViewById(R.id.lblTituloNodoCheckin).getVisibility());
	}

	@Test
	public void estaCercaEnElPuntoDentroYFueraDelRadio() {
		// The check-in radius lies between the two offsets below, about 240 m inside and 260 m
		// outside.
		assertTrue(Checkin.estaCerca(PUEBLA, PUEBLA));
		assertTrue(Checkin.estaCerca(PUEBLA, new GeoPunto(42.0530f + 0.00216f, -6.6340f)));   // unos 240 m
		assertFalse(Checkin.estaCerca(PUEBLA, new GeoPunto(42.0530f + 0.00234f, -6.6340f)));  // unos 260 m
	}

	private static ActivityHacerCheckin abrirCheckin(int id) {
		return Robolectric.buildActivity(ActivityHacerCheckin.class, new Intent().putExtra("id", id)).setup().get();
	}

	private static ActivityListaCheckins abrirLista(Intent i) throws Exception {
		ActivityListaCheckins lista = Robolectric.buildActivity(ActivityListaCheckins.class, i).setup().get();
		ListView filas = (ListView) lista.findViewById(R.id.listViewCheckins);
		// The list loads in the background and the adapter appears only afterwards, so this polls
		// until it is set.
		esperar(() -> filas.getAdapter() != null);
		return lista;
	}

	private static String mensaje() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no dialog has been shown yet, so esperar keeps polling instead of
		// failing.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}
}
