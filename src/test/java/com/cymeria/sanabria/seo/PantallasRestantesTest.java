/*
 * Drives the app's remaining screens under Robolectric. Each test builds the home Activity, clicks
 * a button and checks the Intent that the click starts. Through the helpers, it then builds the
 * target Activity from that same Intent and carries on from there. Nothing runs on its own: an
 * Activity runs only when a test builds it from a captured Intent. Where a screen fills in
 * asynchronously, the test waits through Entorno.esperar. Globales holds static settings shared by
 * every test, so the @After step puts them back after each one.
 */
package com.cymeria.sanabria.seo;

import static com.cymeria.sanabria.Entorno.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.guias.descargas.ActivityGuiasAdquiridas;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.listado.ActivityAcercaDe;
import com.cymeria.sanabria.listado.ActivityPrincipal;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.opciones.ActivityOpciones;
import com.cymeria.sanabria.seo.catalogo_de_aves.ActivityFichaAve;
import com.cymeria.sanabria.seo.catalogo_de_aves.ActivityGaleriaImagenesFichaAve;
import com.cymeria.sanabria.seo.catalogo_de_aves.ActivityListaAves;
import com.cymeria.sanabria.seo.menu_itinerarios_ornitologicos.ActivityMenuItinerariosOrnitologicos;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Itinerarios de aves, catálogo de aves, opciones y "acerca de", por sus pantallas.
 */
@RunWith(RobolectricTestRunner.class)
public class PantallasRestantesTest {

	@Before
	public void entrar() {
		Entorno.entrar("ana", "lago123");
	}

	@After
	public void restaurarOpciones() {
		// The tests switch the operating mode off and change settings, and Globales is static.
		// This restores the mode to true and resets the filters so that the next test, whatever
		// the order, starts from the same state.
		Globales.setModoFuncionamiento(true);
		Globales.resetearFiltrosAMiAlrededor();
	}

	@Test
	public void menuDeItinerariosDeAves() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		Activity menu = abrir(home, R.id.btnItinerariosOrnitologicos, ActivityMenuItinerariosOrnitologicos.class);
		// Only the target class of the Intent is checked here; ActivityPrincipal itself is never
		// built.
		assertEquals(ActivityPrincipal.class.getName(), pulsar(menu, R.id.btnAMiAlrededor).getComponent().getClassName());
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Una tableta solo Wi-Fi no tiene red móvil
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// With mobile absent and only Wi-Fi connected, planning still opens the acquired-guides
		// screen, so one connected network is enough.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ActivityGuiasAdquiridas.class.getName(), pulsar(menu, R.id.btnPlanificarMiViaje).getComponent().getClassName());
		// Both networks are now present but disconnected, so the same button shows a dialog
		// instead of starting an Activity.
		for (int tipo : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(cm).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, tipo, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals("Sin conexión a Internet", tituloTrasPulsar(menu, R.id.btnPlanificarMiViaje));
		Globales.setModoFuncionamiento(false);
		// The network is still down, yet the title changes, so when both apply the
		// disconnected-mode message wins over the no-connection one.
		assertEquals("Modo desconectado", tituloTrasPulsar(menu, R.id.btnPlanificarMiViaje));
		// The back button finishes the menu rather than starting another Activity.
		menu.findViewById(R.id.btnVolver).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void catalogoDeAvesYSuFicha() throws Exception {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		Activity lista = abrir(home, R.id.btnGuiaAves, ActivityListaAves.class);
		ListView aves = lista.findViewById(R.id.ListViewListaAves);
		// The adapter is set asynchronously; reading row 0 before it exists would throw a
		// NullPointerException.
		esperar(() -> aves.getAdapter() != null);
		// The row view is built straight from the adapter, so the check does not depend on the
		// ListView having laid out its children.
		assertEquals("Alimoche común", ((TextView) aves.getAdapter().getView(0, null, aves).findViewById(R.id.Texto1)).getText().toString());
		// The click may start the record Activity asynchronously, so siguiente polls for the
		// Intent instead of reading it at once.
		aves.performItemClick(null, 0, 0);
		Activity ficha = Robolectric.buildActivity(ActivityFichaAve.class, siguiente(lista, ActivityFichaAve.class.getName())).setup().get();
		// The fields are filled after loading, and the asserts below assume that a non-empty
		// common name means the rest is in place too.
		esperar(() -> texto(ficha, R.id.lblNombreComun).length() > 0);
		assertEquals("Neophron percnopterus / I: Egyptian vulture", texto(ficha, R.id.lblNombreCientifico) + " / " + texto(ficha, R.id.lblNombreIngles));
		// fondo throws ClassCastException if either label's background is not a plain colour.
		assertEquals(Color.BLUE, fondo(ficha, R.id.lblHabitual));
		assertEquals(Color.WHITE, fondo(ficha, R.id.lblOcasional));
		assertTrue(texto(ficha, R.id.lblAmenazasYConservacion).startsWith("Actualmente"));
		Activity galeria = abrir(ficha, R.id.layoutVerImagenes, ActivityGaleriaImagenesFichaAve.class);
		// Opened from a bird record, the gallery hides its delete button.
		assertEquals(View.GONE, galeria.findViewById(R.id.btnEliminarFoto).getVisibility());
		// Each row holds the file-name prefix, the extension and the expected MIME type, and is
		// matched by index with filas.
		String[][] medios = { { "VIDEO", ".mp4", "video/mp4" }, { "AUDIO", ".mp3", "audio/mp3" }, { "PDF", ".pdf", "application/pdf" } };
		int[] filas = { R.id.layoutVerVideo, R.id.layoutVerAudio, R.id.layoutVerPDF };
		for (int i = 0; i < 3; i++) {
			ficha.findViewById(filas[i]).performClick();
			Intent ver = siguiente(ficha, null);
			// This is the expected copy on external storage: folder Globales.CARPETA_SD, then the
			// prefix, "_SEO_1", the common name and the extension, e.g. VIDEO_SEO_1Alimoche
			// común.mp4.
			File copia = new File(Environment.getExternalStorageDirectory(), Globales.CARPETA_SD + "/" + medios[i][0] + "_SEO_1Alimoche común" + medios[i][1]);
			// Action, file path and MIME type are joined into one string, so a mismatch shows all
			// three at once.
			assertEquals(Intent.ACTION_VIEW + " " + copia.getAbsolutePath() + " " + medios[i][2], ver.getAction() + " " + ver.getData().getPath() + " " + ver.getType());
			// File.length() is 0 for a missing file, so this checks both that the copy was written
			// and that it is not empty.
			assertTrue(copia.length() > 0);
		}
		Intent web = pulsar(ficha, R.id.layoutMasInfo);
		assertEquals(ActivityFichaAve.ENLACE_WEB_MUESTRA, web.getDataString());
	}

	@Test
	public void lasOpcionesCambianLosValoresGlobales() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		Activity opciones = abrir(home, R.id.btnConfig, ActivityOpciones.class);
		// The Wikipedia maximum starts disabled, so its label shows text instead of a number.
		assertEquals("Elementos desactivados", texto(opciones, R.id.lblNumMaxWikipedia));
		// Wikipedias are enabled before the bar moves, because the label and the maximum asserted
		// below only apply once they are on.
		opciones.findViewById(R.id.btnWikipedias).performClick();
		((SeekBar) opciones.findViewById(R.id.barraMaxWikipedia)).setProgress(0);
		((SeekBar) opciones.findViewById(R.id.barraDeslizanteDistancia)).setProgress(10);
		// No save step is performed: the asserts below expect the bar changes and this mode toggle
		// to reach Globales directly.
		opciones.findViewById(R.id.btnConectadoDesconectado).performClick();
		assertTrue(Globales.isMostrarWikipedia());
		// Progress 0 on the maximum bar gives a maximum of 1, not 0.
		assertEquals(1, Globales.getNumMaxWikipedias());
		assertEquals("Máx. 1 elementos", texto(opciones, R.id.lblNumMaxWikipedia));
		// The distance bar maps one to one: progress 10 gives a radius of 10 km.
		assertEquals(10, Globales.getRadioBusqueda());
		assertEquals("En 10 km. a la redonda", texto(opciones, R.id.lblRadio));
		// A single toggle is expected to turn the mode from true, as @After leaves it, to false.
		assertFalse(Globales.isModoFuncionamiento());
	}

	@Test
	public void acercaDeMuestraElTextoDeLaApp() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		Activity acercaDe = abrir(home, R.id.btnInfo, ActivityAcercaDe.class);
		ArrayList<View> vistas = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the phrase, ignoring case, so
		// the full text need not be exactly this.
		acercaDe.getWindow().getDecorView().findViewsWithText(vistas, "Sanabria y Carballeda", View.FIND_VIEWS_WITH_TEXT);
		assertFalse(vistas.isEmpty());
	}

	// Pulsa la vista y devuelve la Activity que pide abrir
	private static Intent pulsar(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity removes the Intent from Robolectric's queue and returns null if
		// the click started nothing. Callers then fail with a NullPointerException on
		// getComponent.
		return shadowOf(a).getNextStartedActivity();
	}

	// Pulsa la vista y abre la Activity que pide, que ha de ser de la clase dada
	private static Activity abrir(Activity a, int id, Class<? extends Activity> clase) {
		Intent i = pulsar(a, id);
		assertEquals(clase.getName(), i.getComponent().getClassName());
		// setup takes the Activity through create, start and resume, so its views exist when the
		// caller looks them up.
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	// Espera la siguiente Activity pedida (con su clase, si se da)
	private static Intent siguiente(Activity a, String clase) throws Exception {
		// Polls with peek, which leaves the Intent queued, and then takes it with the get call
		// below.
		esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		if (clase != null)
			assertEquals(clase, i.getComponent().getClassName());
		return i;
	}

	private static String tituloTrasPulsar(Activity a, int id) {
		a.findViewById(id).performClick();
		// The click must open an AlertDialog; if no dialog has been shown at all,
		// getLatestAlertDialog gives null and this throws.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private static int fondo(Activity a, int id) {
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
