/*
 * Tests the three nearby-content managers for Panoramio, Wikipedia and YouTube against the server
 * started by Entorno, whose base address comes from ServidorDrupal. Each manager writes what it
 * loads into a static list in Globales and sets a static isConectado flag on its point class;
 * cargar summarises both as one string. filtrar drives the filter tab and reads the point rows
 * together with their icon resource names. tocar and pulsar follow a row to its detail screen and
 * then on to the web or video screen. @Before clears the shared lists and sets the location, so
 * points from earlier tests cannot leak in.
 */
package com.cymeria.sanabria.logica_app;

import static com.cymeria.sanabria.Entorno.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.listado.ActivityBuscar;
import com.cymeria.sanabria.listado.ActivityListado;
import com.cymeria.sanabria.listado.ActivityListadoPuntos;
import com.cymeria.sanabria.listado.PantallaInfoPuntoExterno;
import com.cymeria.sanabria.mapa.MostrarVideo;
import com.cymeria.sanabria.mapa.MostrarWeb;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorDrupal;

/**
 * Fotos de Panoramio, artículos de Wikipedia y vídeos de YouTube cercanos, servidos por el
 * sustituto de esos servicios: su listado, su ficha, su web y su vídeo, y las reglas de los gestores.
 */
@RunWith(RobolectricTestRunner.class)
public class PuntosExternosTest {

	@Before
	public void enPuebla() {
		Entorno.arrancarServidor();
		Globales.resetearFiltrosAMiAlrededor();
		Globales.setUltimaUbicacion(new GeoPunto(42.053f, -6.634f));
		// Both lists are static in Globales and would otherwise keep points from an earlier test.
		Globales.getListaPuntos().clear();
		Globales.getListaPuntosSinSenyales().clear();
	}

	@Test
	public void conLosInterruptoresSeListanJuntoALosPuntosDeLaGuiaYSinEllosSeVan() throws Exception {
		Entorno.entrar("ana", "lago123");
		Entorno.instalarGuia(Entorno.GUIA);
		// Building ActivityListado creates the static mTabHost that filtrar switches between tabs.
		Robolectric.buildActivity(ActivityListado.class).setup();
		List<String> filas = filtrar(true);
		// Rows read "name/icon": Puebla appears twice, once as the guide's own nucleo and once as
		// a Wikipedia article.
		assertTrue(filas.toString(), filas.containsAll(List.of("Puebla de Sanabria/nucleo48", "Puebla de Sanabria/wikipedia48",
				"Puente sobre el Tera/panoramio48", "El lobo ibérico en Sanabria/youtube48")));
		filas = filtrar(false);
		assertTrue(filas.contains("Puebla de Sanabria/nucleo48"));
		// The pattern matches any row carrying one of the three external icons.
		assertTrue(filas.toString(), filas.stream().noneMatch(f -> f.matches(".*/(panoramio|wikipedia|youtube)48")));
	}

	@Test
	public void unToqueMuestraSuFichaYAbreSuWebOSuVideo() throws Exception {
		cargar();
		// The managers are built with a null context only to call addLista with the items cargar
		// loaded, so that they appear in the point list opened next.
		new GestorCargaPanoramio(null).addLista("panoramio");
		new GestorCargaWikipedia(null).addLista("wikipedia");
		new GestorCargaYoutube(null).addLista("youtube");
		ActivityListadoPuntos lista = Robolectric.buildActivity(ActivityListadoPuntos.class).setup().get();
		String base = ServidorDrupal.getBase();

		PantallaInfoPuntoExterno ficha = tocar(lista, "Puebla de Sanabria");
		assertEquals("Puebla de Sanabria", texto(ficha, R.id.textoTituloWikipedia));
		assertEquals("1450 habitantes", texto(ficha, R.id.textoPoblacionWikipedia));
		assertEquals("Villa zamorana junto al Tera, Conjunto Histórico-Artístico.", texto(ficha, R.id.textoDescripcionWikipedia));
		ImageView foto = ficha.findViewById(R.id.fotoWikipedia);
		// The photo loads asynchronously, so this waits until a bitmap 400 pixels wide has been
		// set.
		esperar(() -> foto.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth() == 400);
		MostrarWeb web = (MostrarWeb) pulsar(ficha, R.id.botonWebWikipedia, MostrarWeb.class);
		assertEquals(base + "/servicios/wikipedia/7101", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		ficha = tocar(lista, "Puente sobre el Tera");
		assertEquals("ana", texto(ficha, R.id.textoAutorPanoramio));
		assertEquals(View.GONE, ficha.findViewById(R.id.layoutDescripcionPanoramio).getVisibility());
		web = (MostrarWeb) pulsar(ficha, R.id.botonWebPanoramio, MostrarWeb.class);
		// For Panoramio the address is checked on the "url" extra of the intent rather than on the
		// loaded page.
		assertEquals(base + "/servicios/panoramio/7001", web.getIntent().getStringExtra("url"));

		ficha = tocar(lista, "El lobo ibérico en Sanabria");
		assertEquals("marta", texto(ficha, R.id.textoAutorYoutube));
		assertEquals("Lobos en las sierras de Sanabria.", texto(ficha, R.id.textoDescripcionYoutube));
		MostrarVideo video = (MostrarVideo) pulsar(ficha, R.id.botonWebYoutube, MostrarVideo.class);
		assertEquals(base + "/lobo.mp4", shadowOf((VideoView) video.findViewById(R.id.viewVideo)).getVideoURIString());
	}

	@Test
	public void cadaGestorRespetaRadioYMaximoYSinRespuestaOSinServicioQuedaVacio() {
		Globales.setRadioBusqueda(1);
		// Format is "connected: titles;" per service, separated by "|". With a 1 km radius there
		// is one Panoramio photo, two Wikipedia articles and one YouTube video.
		assertEquals("true: Puente sobre el Tera; | true: Castillo de los Condes de Benavente; Puebla de Sanabria; | true: El lobo ibérico en Sanabria;", cargar());
		// Los más cercanos primero
		Globales.setRadioBusqueda(200);
		// With a 200 km radius more items come into range, so a cap of two per service keeps only
		// the two nearest.
		Globales.setNumMaxPanoramios(2);
		Globales.setNumMaxWikipedias(2);
		Globales.setNumMaxYoutubes(2);
		assertEquals("true: Puente sobre el Tera; Atardecer en el Lago; | true: Castillo de los Condes de Benavente; Puebla de Sanabria; "
				+ "| true: El lobo ibérico en Sanabria; Vuelo sobre el Lago;", cargar());
		// Un servicio que falla deja la lista vacía
		GestorCargaPanoramio.URL_SERVICIO = GestorCargaWikipedia.URL_SERVICIO = GestorCargaYoutube.URL_SERVICIO = ServidorDrupal.getBase() + "/servicios/caido";
		// A failing service leaves isConectado false and the list empty.
		assertEquals("false: | false: | false:", cargar());
		// Nada cerca: respuesta vacía
		Entorno.arrancarServidor();
		// A location far out at sea, where the server answers but has nothing nearby, so the flags
		// stay true with no titles.
		Globales.setUltimaUbicacion(new GeoPunto(43.5f, -15f));
		assertEquals("true: | true: | true:", cargar());
	}

	// Marca o desmarca los tres interruptores en la pestaña Filtrar, filtra y devuelve las filas
	// de la pestaña Puntos como "nombre/icono". (Robolectric no arranca las actividades de las
	// pestañas, así que se construyen aquí.)
	private List<String> filtrar(boolean activar) throws Exception {
		// Tab 2 is the filter tab; after OK the test waits for the host to return to tab 0, the
		// points tab.
		ActivityListado.mTabHost.setCurrentTab(2);
		Activity buscar = Robolectric.buildActivity(ActivityBuscar.class).setup().get();
		for (int id : new int[] { R.id.checkBoxPanoramio, R.id.checkBoxWikipedia, R.id.checkBoxYoutube })
			((CheckBox) buscar.findViewById(id)).setChecked(activar);
		buscar.findViewById(R.id.btnOK).performClick();
		esperar(() -> ActivityListado.mTabHost.getCurrentTab() == 0);
		ListView lista = Robolectric.buildActivity(ActivityListadoPuntos.class).setup().get().findViewById(R.id.ListViewPuntos);
		List<String> filas = new ArrayList<>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View fila = lista.getAdapter().getView(i, null, lista);
			// The drawable's source resource id is turned into its entry name, such as
			// panoramio48, so rows can be compared as text.
			int icono = shadowOf(((ImageView) fila.findViewById(R.id.iconoItem)).getDrawable()).getCreatedFromResId();
			filas.add(((TextView) fila.findViewById(R.id.Texto1)).getText() + "/" + lista.getResources().getResourceEntryName(icono));
		}
		return filas;
	}

	// Carga los tres servicios y resume lo cargado: si hubo conexión y los títulos
	private String cargar() {
		Context app = RuntimeEnvironment.getApplication();
		new GestorCargaPanoramio(app).load();
		new GestorCargaWikipedia(app).load();
		// YouTube is loaded through parseDomXml rather than load.
		new GestorCargaYoutube(app).parseDomXml();
		String r = PuntoPanoramio.isConectado() + ":";
		for (PuntoPanoramio p : Globales.getListaPanoramios())
			r += " " + p.getTitulo() + ";";
		r += " | " + PuntoWikipedia.isConectado() + ":";
		for (PuntoWikipedia p : Globales.getListaWikipedias())
			r += " " + p.getTitulo() + ";";
		r += " | " + PuntoYoutube.isConectado() + ":";
		for (PuntoYoutube p : Globales.getListaYoutubes())
			r += " " + p.getTitulo() + ";";
		return r;
	}

	private PantallaInfoPuntoExterno tocar(ActivityListadoPuntos lista, String nombre) {
		ListView lv = lista.findViewById(R.id.ListViewPuntos);
		// Positions in getListaPuntosSinSenyales match the ListView rows, so the index of the
		// matching name is the position clicked.
		for (int i = 0; i < Globales.getListaPuntosSinSenyales().size(); i++)
			if (Globales.getListaPuntosSinSenyales().get(i).getNombre().equals(nombre))
				lv.performItemClick(null, i, 0);
		// The detail screen is built from the intent the list started; if no name matched, that
		// intent is null.
		return Robolectric.buildActivity(PantallaInfoPuntoExterno.class, shadowOf(lista).getNextStartedActivity()).setup().get();
	}

	private Activity pulsar(Activity ficha, int boton, Class<? extends Activity> pantalla) {
		ficha.findViewById(boton).performClick();
		Intent intent = shadowOf(ficha).getNextStartedActivity();
		// Fails early if the button opened a different screen than the one expected, before it is
		// built.
		assertEquals(pantalla.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(pantalla, intent).setup().get();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
