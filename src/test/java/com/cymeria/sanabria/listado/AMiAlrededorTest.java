/*
 * Tests "around me" with the guide installed. ActivityPrincipal asks LocationManager for a
 * position, or lets the user type one after a GPS timeout, stores it in Globales and starts
 * ActivityListado, whose tabs show the nearby points, routes and filter. Each test starts by
 * building the main activity and drives location through Robolectric's ShadowLocationManager. The
 * helpers keep the order the flow needs: wait for a location request, feed a fix, then build the
 * listing from the started Intent. The tab activities are built separately afterwards.
 */
package com.cymeria.sanabria.listado;

import static com.cymeria.sanabria.Entorno.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.guias.descargas.ActivityGuiasAdquiridas;
import com.cymeria.sanabria.logica_app.Globales;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * "A mi alrededor" con la guía de Sanabria instalada: buscar la posición (fija simulada del
 * LocationManager, o escrita a mano), los puntos y rutas cercanos y la pestaña Filtrar.
 * Las pestañas se crean aparte: el LocalActivityManager de Robolectric no las arranca.
 */
@RunWith(RobolectricTestRunner.class)
public class AMiAlrededorTest {

	/**
	 * Kept so that tests can drive the lifecycle, as the pause test does.
	 */
	private ActivityController<ActivityPrincipal> controlador;
	private ActivityPrincipal principal;
	/**
	 * Shadow of the system LocationManager, used both to inspect the registered listeners and to
	 * inject fixes.
	 */
	private ShadowLocationManager ubicacion;

	@Before
	public void guiaInstaladaYBuscandoPosicion() throws Exception {
		Entorno.entrar("ana", "lago123");
		Entorno.instalarGuia(Entorno.GUIA);
		Globales.resetearFiltrosAMiAlrededor();  // como ActivityLogin
		Globales.setIdOrdenarRutasPor(0);  // el reset no lo toca
		// Setting up the activity is what starts the position search that every test then
		// observes.
		controlador = Robolectric.buildActivity(ActivityPrincipal.class).setup();
		principal = controlador.get();
		ubicacion = shadowOf((LocationManager) principal.getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void conUnaFijaGuardaLaPosicionYAbreElListadoEnLosPuntos() throws Exception {
		localizar(42.053, -6.634);
		assertEquals(42.053, Globales.getUltimaUbicacion().getLatitud(), 1e-4);
		// The altitude comes from the 960 that localizar sets on each simulated fix.
		assertEquals(960, Globales.getUltimaUbicacion().getAltitud(), 1e-3);
		assertEquals("pdis", ActivityListado.mTabHost.getCurrentTabTag());  // Puntos; luego Rutas y Filtrar
	}

	@Test
	public void sinFijaSalenLosProblemasYLaRamaManualSigueConLaPosicionEscrita() throws Exception {
		// Cutting the static wait to 300 ms makes the no-fix dialog appear quickly, and the
		// finally block restores 20000 so other tests keep the normal wait.
		ReflectionHelpers.setStaticField(ActivityPrincipal.class, "TIEMPO_ESPERA_GPS", 300);
		try {
			esperar(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("El GPS no puede"));
		} finally {
			ReflectionHelpers.setStaticField(ActivityPrincipal.class, "TIEMPO_ESPERA_GPS", 20000);
		}
		pulsar(DialogInterface.BUTTON_NEGATIVE);  // Manual
		escribir("");  // sin número: vuelve a pedir el mismo valor
		escribir("42.06");
		// A lone minus sign is not a number either, so the longitude is asked for again; the same
		// happens with "." for the altitude.
		escribir("-");
		escribir("-6.64");
		escribir(".");
		escribir("1000");
		listado();
		assertEquals(42.06, Globales.getUltimaUbicacion().getLatitud(), 1e-4);
		assertEquals(-6.64, Globales.getUltimaUbicacion().getLongitud(), 1e-4);
		assertEquals(1000, Globales.getUltimaUbicacion().getAltitud(), 1e-3);
	}

	@Test
	public void conElGpsApagadoLoDiceYNoBusca() throws Exception {
		// GPS is turned off before the search gets to run.
		ubicacion.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		esperar(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("El GPS está desactivado"));
		// Idling for three seconds gives the search time to start if it were going to; neither a
		// listener nor a started listing may appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(ubicacion.getLocationUpdateListeners().isEmpty());
		assertNull(shadowOf(principal).getNextStartedActivity());
	}

	@Test
	public void siSeSaleAntesDeBuscarNoSePideLaPosicion() throws Exception {
		// Pausing right after setup must cancel the pending search, so no listener is registered
		// even two seconds later.
		controlador.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(ubicacion.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void losPuntosCercanosSeListanConIconoYDistanciaYAbrenSuFicha() throws Exception {
		localizar(42.053, -6.634);
		Activity puntos = Robolectric.buildActivity(ActivityListadoPuntos.class).setup().get();
		ListView lista = puntos.findViewById(R.id.ListViewPuntos);
		assertEquals(6, lista.getCount());  // los 6 puntos de la guía están a menos de 50 km, por distancia
		View fila = lista.getAdapter().getView(1, null, lista);
		assertEquals("Castillo de los Condes de Benavente", texto(fila, R.id.Texto1));
		// Row 1 is the castle, 93 metres from the fix, shown with the heritage icon. Tapping it
		// opens point 122 in category "patrimonios".
		assertEquals("A 93 metros.", texto(fila, R.id.Texto2));
		assertEquals(R.drawable.patrimonio48, shadowOf(((ImageView) fila.findViewById(R.id.iconoItem)).getDrawable()).getCreatedFromResId());
		lista.performItemClick(fila, 1, 1);
		Intent ficha = shadowOf(puntos).getNextStartedActivity();
		assertEquals(PantallaInfoPunto.class.getName(), ficha.getComponent().getClassName());
		assertEquals(122, ficha.getIntExtra("id", 0));
		assertEquals("patrimonios", ficha.getStringExtra("categoria"));
	}

	@Test
	public void lasRutasCercanasSeListanConSuLongitudYAbrenSuFicha() throws Exception {
		localizar(42.053, -6.634);
		Activity rutas = Robolectric.buildActivity(ActivityListadoSenderos.class).setup().get();
		ListView lista = rutas.findViewById(R.id.ListViewSenderos);
		assertEquals(2, lista.getCount());
		View fila = lista.getAdapter().getView(1, null, lista);
		assertEquals("Senda de los Monjes", texto(fila, R.id.Texto1));
		// The Senda de los Monjes route is listed as "5 Km", and tapping it opens its detail
		// screen with id "110".
		assertEquals("5 Km", texto(fila, R.id.Texto2));
		lista.performItemClick(fila, 1, 1);
		Intent ficha = shadowOf(rutas).getNextStartedActivity();
		assertEquals(PantallaInfoSendero.class.getName(), ficha.getComponent().getClassName());
		assertEquals("110", ficha.getStringExtra("id"));
	}

	@Test
	public void lejosLasListasEstanVaciasYDescargasLlevaALasGuias() throws Exception {
		localizar(40.4168, -3.7038);  // Madrid
		Activity rutas = Robolectric.buildActivity(ActivityListadoSenderos.class).setup().get();
		// From this far away, both lists show their empty views, and the empty points list offers
		// a button to the owned guides.
		assertEquals(View.VISIBLE, rutas.findViewById(R.id.ViewListaSenderosVacia).getVisibility());
		Activity puntos = Robolectric.buildActivity(ActivityListadoPuntos.class).setup().get();
		assertEquals(View.VISIBLE, puntos.findViewById(R.id.ViewListaPuntosVacia).getVisibility());
		puntos.findViewById(R.id.btnDescargas).performClick();
		assertEquals(ActivityGuiasAdquiridas.class.getName(), shadowOf(puntos).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filtrarPorTextoEstrechaLasListasYResetLasDevuelve() throws Exception {
		localizar(42.053, -6.634);
		ActivityBuscar buscar = Robolectric.buildActivity(ActivityBuscar.class).setup().get();
		assertEquals(4, ((Spinner) buscar.findViewById(R.id.cbDificultad)).getCount());  // "Cualquiera" y las 3 de la BD
		((EditText) buscar.findViewById(R.id.tbBuscar)).setText("castillo");
		// Filtering by "castillo" leaves a single point and no routes.
		filtrar(buscar);
		assertEquals(1, Globales.getListaPuntosSinSenyales().size());
		assertEquals("Castillo de los Condes de Benavente", Globales.getListaPuntosSinSenyales().get(0).getNombre());
		assertTrue(Globales.getListaSends().isEmpty());
		// After the reset, filtering again brings back all six points and both routes.
		buscar.findViewById(R.id.btnReset).performClick();
		assertEquals("Filtros borrados", ShadowToast.getTextOfLatestToast());
		filtrar(buscar);
		assertEquals(6, Globales.getListaPuntosSinSenyales().size());
		assertEquals(2, Globales.getListaSends().size());
	}

	@Test
	public void sinDificultadesNiTiposElFiltroOfreceSoloCualquiera() throws Exception {
		// Empties both lookup tables, so each spinner keeps only its default entry.
		SQLiteDatabase bd = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory() + "/" + Globales.CARPETA_SD + "/" + Globales.NOMBRE_BBDD_ICAIRN, null, SQLiteDatabase.OPEN_READWRITE);
		bd.execSQL("DELETE FROM dificultades_senderos");
		bd.execSQL("DELETE FROM tipos_senderos");
		bd.close();
		ActivityBuscar buscar = Robolectric.buildActivity(ActivityBuscar.class).setup().get();
		assertEquals(1, ((Spinner) buscar.findViewById(R.id.cbDificultad)).getCount());
		assertEquals(1, ((Spinner) buscar.findViewById(R.id.cbTipo)).getCount());
	}

	/** Espera a que se pida la posición, la da (por red o GPS) y abre el listado que se pide */
	private void localizar(double latitud, double longitud) throws Exception {
		// simulateLocation only reaches listeners that are already registered, so the helper first
		// waits for the activity to ask for a position.
		esperar(() -> !ubicacion.getLocationUpdateListeners().isEmpty());
		// The same fix goes out through both network and GPS, so it arrives whichever provider the
		// activity listens to.
		for (String proveedor : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
			Location fija = new Location(proveedor);
			fija.setLatitude(latitud);
			fija.setLongitude(longitud);
			fija.setAltitude(960);
			ubicacion.simulateLocation(fija);
		}
		listado();
	}

	private void listado() throws Exception {
		// Waits until the main activity has started the listing, then builds ActivityListado from
		// that Intent so its tab host exists for the filter.
		esperar(() -> shadowOf(principal).peekNextStartedActivity() != null);
		Intent siguiente = shadowOf(principal).getNextStartedActivity();
		assertEquals(ActivityListado.class.getName(), siguiente.getComponent().getClassName());
		Robolectric.buildActivity(ActivityListado.class, siguiente).setup();
	}

	private static void filtrar(ActivityBuscar buscar) throws Exception {
		// Tab 2 is Filtrar. After OK the listing switches back to tab 0, which is the sign that
		// filtering has finished.
		ActivityListado.mTabHost.setCurrentTab(2);
		buscar.findViewById(R.id.btnOK).performClick();
		esperar(() -> ActivityListado.mTabHost.getCurrentTab() == 0);
	}

	private static void pulsar(int boton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		// Idling runs the work the click posted, such as showing the next manual-entry dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Escribe el valor en el diálogo manual abierto (latitud, longitud o altitud) y acepta */
	private static void escribir(String valor) {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText(valor);
		pulsar(DialogInterface.BUTTON_POSITIVE);
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}
}
