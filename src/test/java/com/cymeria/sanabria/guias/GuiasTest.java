/*
 * Drives the guide screens end to end under Robolectric against the ServidorDrupal server: the
 * owned-guides list, a guide's detail screen (install, update, uninstall, resource downloads), the
 * update check from home, contents and galleries, and the store. Each test logs in first, and
 * afterwards the server version of the guide is reset to 1.0, because several tests raise it to
 * 1.1. Screens are chained by taking the next started Intent from a shadow activity and building
 * the target activity from that Intent. Checks go through view text, started intents, dialogs,
 * toasts, the database read by consulta and the files located by fichero, which GuiaReglasTest
 * also uses.
 */
package com.cymeria.sanabria.guias;

import static com.cymeria.sanabria.Entorno.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.drupal.DrupalSincronizer;
import com.cymeria.sanabria.guias.compras.ActivityFichaGuiaDisponible;
import com.cymeria.sanabria.guias.compras.ActivityGuiasDisponibles;
import com.cymeria.sanabria.guias.descargas.ActivityFichaGuiaAdquirida;
import com.cymeria.sanabria.guias.descargas.ActivityGuiasAdquiridas;
import com.cymeria.sanabria.guias.descargas.Guia;
import com.cymeria.sanabria.guias.examinar_contenidos.ActivityListaContenidosGuia;
import com.cymeria.sanabria.guias.examinar_contenidos.ActivityMenuVerContenidosGuia;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.listado.ActivityGaleriaAudios;
import com.cymeria.sanabria.listado.ActivityGaleriaEnlaces;
import com.cymeria.sanabria.listado.ActivityGaleriaImagenes;
import com.cymeria.sanabria.listado.ActivityGaleriaVideos;
import com.cymeria.sanabria.listado.ActivityImagenCompleta;
import com.cymeria.sanabria.listado.PantallaInfoPunto;
import com.cymeria.sanabria.listado.PantallaInfoSendero;
import com.cymeria.sanabria.logica_app.Globales;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorDrupal;

/**
 * Las guías por sus pantallas y contra el servidor sustituto: mis guías, su ficha, instalar, actualizar,
 * bajar recursos, buscar actualizaciones, ver contenidos, galerías y la tienda.
 */
@RunWith(RobolectricTestRunner.class)
public class GuiasTest {

	@Before
	public void entrar() {
		Entorno.entrar("ana", "lago123");
	}

	@After
	public void versionOriginal() throws Exception {
		// Runs after every test, so a version raised to 1.1 cannot leak into another test's
		// "latest version" checks.
		ServidorDrupal.cambiarVersion(Entorno.GUIA, "1.0");
	}

	@Test
	public void misGuiasMuestraLaGuiaConSusMarcasYAbreSuFicha() throws Exception {
		Entorno.instalarGuia(Entorno.GUIA);
		// Raising the server version after the install is what makes the list show the update
		// icon.
		ServidorDrupal.cambiarVersion(Entorno.GUIA, "1.1");
		ActivityGuiasAdquiridas lista = Robolectric.buildActivity(ActivityGuiasAdquiridas.class).setup().get();
		// The list starts the detail activity by itself once it has loaded, so waiting for a
		// started activity means that loading has finished. peek leaves the Intent in place for
		// the check further down.
		esperar(() -> shadowOf(lista).peekNextStartedActivity() != null);
		AdapterView<?> guias = (AdapterView<?>) lista.findViewById(R.id.ListViewGuias);
		View fila = guias.getAdapter().getView(0, null, guias);
		assertEquals("Sanabria y Carballeda · ana · Instalada", texto(fila, R.id.lblTitulo) + " · " + texto(fila, R.id.lblAutor) + " · " + texto(fila, R.id.lblInstalada));
		assertEquals(View.VISIBLE, fila.findViewById(R.id.iconoActualizacionDisponible).getVisibility());
		// The icon arrives in the background, so the row is rebuilt until its bitmap is 95 pixels
		// wide.
		esperar(() -> anchoImagen(guias.getAdapter().getView(0, null, guias).findViewById(R.id.iconoItem)) == 95);
		assertEquals(ActivityFichaGuiaAdquirida.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lista.isFinishing());
	}

	@Test
	public void laFichaMuestraLaGuiaYLosBotonesDeSuEstado() throws Exception {
		// The detail screen takes its guide from the static paramGuia, which must be set before
		// the activity is built.
		ActivityFichaGuiaAdquirida.paramGuia = guia();
		ActivityFichaGuiaAdquirida ficha = Robolectric.buildActivity(ActivityFichaGuiaAdquirida.class).setup().get();
		assertEquals("Sanabria y Carballeda", texto(ficha, R.id.nombreEspacio));
		assertTrue(texto(ficha, R.id.descripcionEspacio).startsWith("Rutas, naturaleza y patrimonio"));
		assertEquals("No está instalado", texto(ficha, R.id.otrosDatosEspacio));
		// While the guide is not installed, only the install button is visible.
		assertEquals("Instalar;", botones(ficha));
		esperar(() -> anchoImagen(ficha.findViewById(R.id.imagenGrandeEspacio)) == 300);
		// instalarGuia returns the detail screen as it stands after the install, now showing the
		// installed state.
		ActivityFichaGuiaAdquirida instalada = Entorno.instalarGuia(Entorno.GUIA);
		assertEquals("Instalado \nTienes la última versión", texto(instalada, R.id.otrosDatosEspacio));
		assertEquals("Desinstalar;Ver contenidos;Bajar recursos;", botones(instalada));
		instalada.findViewById(R.id.btnDesinstalar).performClick();
		// Confirms the uninstall. The label changes later, so the test waits for its text instead
		// of checking it at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> "No está instalado".equals(texto(instalada, R.id.otrosDatosEspacio)));
		// consulta returns null when no row matches, so this proves that the espacios row is gone.
		assertNull(consulta("SELECT nombre FROM espacios WHERE _id = ?", "100"));
	}

	@Test
	public void sinRedInstalarAvisaDelErrorYNoDiceCompletado() throws Exception {
		ActivityFichaGuiaAdquirida.paramGuia = guia();
		ActivityFichaGuiaAdquirida ficha = Robolectric.buildActivity(ActivityFichaGuiaAdquirida.class).setup().get();
		// Sin red: nada escucha en esa dirección
		String url = DrupalSincronizer.URL_XML_RPC;
		// The static address is swapped only around the constructor and put back before the click.
		// Nothing listens on port 1 of loopback, so the connection fails.
		DrupalSincronizer.URL_XML_RPC = "http://127.0.0.1:1/services/xmlrpc";
		Globales.drupalSync = new DrupalSincronizer();
		DrupalSincronizer.URL_XML_RPC = url;
		ficha.findViewById(R.id.btnInstalar).performClick();
		// Toasts are cleared before confirming, so any "Completado" seen later could only come
		// from this install.
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> "Error de instalación".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// Sleeping and then draining the main looper gives a late success toast the chance to
		// appear before the test asserts that there is none.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sinGuiaQueMostrarLasFichasSeCierran() {
		// With no guide passed in, both detail screens must close themselves instead of showing
		// anything.
		ActivityFichaGuiaAdquirida.paramGuia = null;
		ActivityFichaGuiaDisponible.paramGuia = null;
		assertTrue(Robolectric.buildActivity(ActivityFichaGuiaAdquirida.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(ActivityFichaGuiaDisponible.class).setup().get().isFinishing());
	}

	@Test
	public void elLogoDeUnaGuiaSeBajaAunqueNoVengaSuLongitud() throws Exception {
		// With a length of 0, HttpExchange sends the body chunked without a Content-Length header,
		// so the download cannot rely on knowing the size in advance.
		ServidorDrupal.RUTAS.put("/sin_longitud/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(Files.readAllBytes(new File(ServidorDrupal.CARPETA, "ficheros/logo_sanabria.png").toPath()));
			ex.close();
		});
		assertNotNull(ActivityGuiasAdquiridas.descargarImagen(Globales.SERVIDOR + "/sin_longitud/logo_sanabria.png"));
	}

	@Test
	public void instalarConImagenesEscribeLaGuiaYBajaSoloSusImagenes() throws Exception {
		Entorno.instalarGuia(Entorno.GUIA, 0);
		assertEquals("Sanabria y Carballeda|1.0", consulta("SELECT nombre, version FROM espacios WHERE _id = ?", "100"));
		// Space 100 has two routes, and routes 110 and 111 have ten track points between them.
		assertEquals("2|10", consulta("SELECT COUNT(*), (SELECT COUNT(*) FROM senderos_puntos WHERE sendero IN (110, 111)) FROM senderos WHERE espacio = ?", "100"));
		assertTrue(fichero("imagenes/lobo.png").length() > 0 && fichero("imagenes/portada_sanabria.png").length() > 0);
		// Only images were asked for, so no video or audio file is written.
		assertFalse(fichero("videos/lobo.mp4").exists() || fichero("audios/castillo.mp3").exists());
	}

	@Test
	public void conVersionNuevaLaFichaLaOfreceYActualizarLaReinstala() throws Exception {
		Entorno.instalarGuia(Entorno.GUIA);
		ServidorDrupal.cambiarVersion(Entorno.GUIA, "1.1");
		ActivityFichaGuiaAdquirida.paramGuia = guia();
		ActivityFichaGuiaAdquirida ficha = Robolectric.buildActivity(ActivityFichaGuiaAdquirida.class).setup().get();
		// Local 1.0 against server 1.1 adds the update notice with the new version number, plus
		// the Actualizar button.
		assertEquals("Instalado \n¡Disponible nueva versión! (1.1)", texto(ficha, R.id.otrosDatosEspacio));
		assertEquals("Desinstalar;Actualizar;Ver contenidos;Bajar recursos;", botones(ficha));
		// Installing again over the existing guide performs the update, after which the stored
		// version is 1.1.
		ActivityFichaGuiaAdquirida actualizada = Entorno.instalarGuia(Entorno.GUIA);
		assertEquals("Instalado \nTienes la última versión", texto(actualizada, R.id.otrosDatosEspacio));
		assertEquals("1.1", consulta("SELECT version FROM espacios WHERE _id = ?", "100"));
	}

	@Test
	public void bajarRecursosTraeLosTiposMarcados() throws Exception {
		ActivityFichaGuiaAdquirida ficha = Entorno.instalarGuia(Entorno.GUIA);
		ficha.findViewById(R.id.btnBajarRecursos).performClick();
		AlertDialog elegir = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the second option, which the assertions show is videos. Images stay absent because
		// the plain instalarGuia call downloaded none.
		elegir.getListView().performItemClick(null, 1, 1);
		ShadowToast.reset();
		elegir.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Success ends in a "Completado" toast, and toasts were reset just before, so an older
		// toast cannot end the wait.
		esperar(() -> "Completado".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(fichero("videos/lobo.mp4").length() > 0 && fichero("videos/presentacion_sanabria.mp4").length() > 0);
		assertFalse(fichero("imagenes/lobo.png").exists());
	}

	@Test
	public void buscarActualizacionAvisaDeLaVersionNuevaYAbreLasGuias() throws Exception {
		Entorno.instalarGuia(Entorno.GUIA);
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(R.id.btnBuscarActualizacion).performClick();
		// When the versions match, the check ends in a message dialog and not in the updates
		// dialog.
		esperar(() -> "Todas tus guías están actualizadas".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ServidorDrupal.cambiarVersion(Entorno.GUIA, "1.1");
		home.findViewById(R.id.btnBuscarActualizacion).performClick();
		esperar(() -> "Actualizaciones disponibles".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// Accepting the updates dialog starts the owned-guides list. Idling first runs the work
		// posted by the click.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityGuiasAdquiridas.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void verContenidosListaPuntosGastronomiaYRutasYAbreSusFichas() throws Exception {
		ActivityMenuVerContenidosGuia menu = menuContenidos();
		// The points list has six entries, and the first opens PantallaInfoPunto with category
		// fauna and int id 120.
		Intent punto = pulsarPrimero(menu, R.id.layoutPuntos, 6);
		assertEquals(PantallaInfoPunto.class.getName(), punto.getComponent().getClassName());
		assertEquals("fauna 120", punto.getStringExtra("categoria") + " " + punto.getIntExtra("id", 0));
		// The gastronomy list holds only the sponsor, whose category is sent as "patrocinador" and
		// not as the table name.
		Intent patrocinador = pulsarPrimero(menu, R.id.layoutPuntosGAstronomia, 1);
		assertEquals("patrocinador 124", patrocinador.getStringExtra("categoria") + " " + patrocinador.getIntExtra("id", 0));
		// Routes open PantallaInfoSendero with the id as a string extra, unlike points, which use
		// an int extra.
		Intent ruta = pulsarPrimero(menu, R.id.layoutRutas, 2);
		assertEquals(PantallaInfoSendero.class.getName(), ruta.getComponent().getClassName());
		assertEquals("110", ruta.getStringExtra("id"));
		// Con otra categoría no hay nada que cargar, pero la pantalla no se queda bloqueada
		Intent otra = new Intent(menu, ActivityListaContenidosGuia.class).putExtra("idGuia", "100").putExtra("tipoEltos", "pdi").putExtra("categoriaEltos", "fauna");
		Robolectric.buildActivity(ActivityListaContenidosGuia.class, otra).setup();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void lasGaleriasDeLaGuiaMuestranLoBajadoYLoDelServidor() throws Exception {
		ActivityMenuVerContenidosGuia menu = menuContenidos();
		ActivityGaleriaImagenes imagenes = (ActivityGaleriaImagenes) abrir(menu, R.id.botonImagenes);
		AdapterView<?> rejilla = (AdapterView<?>) imagenes.findViewById(R.id.gridview);
		esperar(() -> rejilla.getAdapter() != null);
		// The guide's own gallery holds one downloaded image. Tapping it hands the bitmap over
		// through the static paramBitmap, which is 16 pixels wide.
		assertEquals(1, rejilla.getCount());
		shadowOf(rejilla).performItemClick(0);
		assertEquals(ActivityImagenCompleta.class.getName(), shadowOf(imagenes).getNextStartedActivity().getComponent().getClassName());
		assertEquals(16, ActivityImagenCompleta.paramBitmap.getWidth());
		String servidor = Globales.SERVIDOR + "/sites/default/files/";
		// These galleries play from server URLs under sites/default/files, and the links gallery
		// points at the guide's node page.
		assertEquals(servidor + "presentacion_sanabria.mp4", reproducir(abrir(menu, R.id.botonVideos)));
		assertEquals(servidor + "bienvenida_sanabria.mp3", reproducir(abrir(menu, R.id.botonAudios)));
		assertEquals(Globales.SERVIDOR + "/node/100", reproducir(abrir(menu, R.id.botonEnlaces)));
	}

	@Test
	public void enLaTiendaLaGuiaGratisNoSeDaSinPagoYLaDePagoAbreLaWebDeCompra() throws Exception {
		// The store permission flag is off, which is the premise for the free guide failing
		// without a recorded payment.
		assertFalse(Globales.PERMISO_ACCEDER_GUIAS_DISPONIBLES);
		ActivityGuiasDisponibles tienda = Robolectric.buildActivity(ActivityGuiasDisponibles.class).setup().get();
		AdapterView<?> guias = (AdapterView<?>) tienda.findViewById(R.id.ListViewGuias);
		esperar(() -> guias.getAdapter() != null);
		// The store lists three guides. Position 2 is the one obtained without paying, and
		// position 1 is the one that opens a web page.
		assertEquals(3, guias.getCount());
		ActivityFichaGuiaDisponible gratis = comprar(tienda, guias, 2);
		// Without a payment recorded on the server, the purchase ends in an error dialog and the
		// detail screen stays open.
		esperar(() -> "Error en la compra".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertFalse(gratis.isFinishing());
		// Once ServidorDrupal records the payment, the same purchase closes the screen and shows
		// the success toast.
		ServidorDrupal.marcarPagada(300, 2);
		ActivityFichaGuiaDisponible pagada = comprar(tienda, guias, 2);
		esperar(pagada::isFinishing);
		assertEquals("Guía comprada correctamente", ShadowToast.getTextOfLatestToast());
		// Buying position 1 starts an ACTION_VIEW to the server's buy URL instead of completing
		// inside the app.
		Intent web = shadowOf(comprar(tienda, guias, 1)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Globales.SERVIDOR + "/buy/2/bGFnbzEyMw==/200/web", web.getDataString());
	}

	@Test
	public void alVolverALaTiendaSuListaSoloCambiaEnElHiloDeLaInterfaz() throws Exception {
		ActivityController<ActivityGuiasDisponibles> tienda = Robolectric.buildActivity(ActivityGuiasDisponibles.class).setup();
		AdapterView<?> guias = (AdapterView<?>) tienda.get().findViewById(R.id.ListViewGuias);
		esperar(() -> guias.getAdapter() != null);
		// Detiene la recarga en la consulta al servidor para mirar la lista mientras tanto
		CountDownLatch dentro = new CountDownLatch(1), seguir = new CountDownLatch(1);
		Globales.drupalSync = new DrupalSincronizer() {
			@Override
			public ArrayList<Guia> getListaGuiasDisponibles() {
				dentro.countDown();
				try {
					seguir.await();
				} catch (InterruptedException e) {
				}
				return super.getListaGuiasDisponibles();
			}
		};
		// Como al volver de una compra
		ActivityGuiasDisponibles.refrescarDeInternet = true;
		// With refrescarDeInternet set, pausing and resuming triggers the reload, as happens on
		// returning from a purchase.
		tienda.pause().resume();
		assertTrue(dentro.await(20, TimeUnit.SECONDS));
		// Both the view's count and its adapter's count are read while the reload is held at the
		// server call.
		String mientras = guias.getCount() + " filas, " + guias.getAdapter().getCount() + " guías";
		seguir.countDown();
		esperar(() -> guias.getCount() == 3);
		// The sample is asserted only after seguir is released, so a failing check cannot leave
		// the background thread blocked.
		assertEquals("0 filas, 0 guías", mientras);
	}

	// Pulsa la guía de la tienda, abre su ficha y confirma la compra
	private static ActivityFichaGuiaDisponible comprar(Activity tienda, AdapterView<?> guias, int posicion) {
		// Tapping a row starts the detail activity, which is then built from that same Intent so
		// it gets the same extras.
		shadowOf(guias).performItemClick(posicion);
		ActivityFichaGuiaDisponible ficha = Robolectric.buildActivity(ActivityFichaGuiaDisponible.class, shadowOf(tienda).getNextStartedActivity()).setup().get();
		ficha.findViewById(R.id.btnComprar).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the purchase work posted to the main thread before the screen is returned
		// for checks.
		shadowOf(Looper.getMainLooper()).idle();
		return ficha;
	}

	// Instala la guía con sus imágenes y abre su menú de contenidos desde la ficha
	private static ActivityMenuVerContenidosGuia menuContenidos() throws Exception {
		// Installs with images (option 0), so the image gallery has local files to show.
		ActivityFichaGuiaAdquirida ficha = Entorno.instalarGuia(Entorno.GUIA, 0);
		ficha.findViewById(R.id.btnVerContenidos).performClick();
		return Robolectric.buildActivity(ActivityMenuVerContenidosGuia.class, shadowOf(ficha).getNextStartedActivity()).setup().get();
	}

	/**
	 * Clicks the button, takes the Intent it started and builds the activity named in that
	 * Intent's component with the Intent itself, so the target sees the same extras.
	 */
	private static Activity abrir(Activity origen, int boton) throws Exception {
		origen.findViewById(boton).performClick();
		Intent intent = shadowOf(origen).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	// Espera la lista de la galería, pulsa su primer elemento y devuelve la dirección que se abre con ACTION_VIEW
	private static String reproducir(Activity galeria) throws Exception {
		AdapterView<?> lista = (AdapterView<?>) galeria.findViewById(android.R.id.list);
		// The gallery loads in the background, so the wait lasts until the list has at least one
		// row.
		esperar(() -> lista.getCount() > 0);
		shadowOf(lista).performItemClick(0);
		Intent intent = shadowOf(galeria).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/**
	 * Opens a contents list from the menu, checks that it has exactly cuantos rows and returns the
	 * Intent started by tapping the first row.
	 */
	private static Intent pulsarPrimero(Activity menu, int boton, int cuantos) throws Exception {
		Activity lista = abrir(menu, boton);
		AdapterView<?> elementos = (AdapterView<?>) lista.findViewById(R.id.ListViewListaContenidos);
		esperar(() -> elementos.getAdapter() != null);
		assertEquals(cuantos, elementos.getCount());
		shadowOf(elementos).performItemClick(0);
		return shadowOf(lista).getNextStartedActivity();
	}

	static Guia guia() {
		// Returns the owned guide whose number matches Entorno.GUIA, or null when none matches.
		for (Guia guia : Globales.drupalSync.getListaGuiasAdquiridas())
			if (guia.getNumero() == Entorno.GUIA)
				return guia;
		return null;
	}

	// Textos de los botones visibles de la ficha
	private static String botones(Activity ficha) {
		// Builds, for example, "Desinstalar;Ver contenidos;Bajar recursos;" in the fixed order of
		// the id array, so both that order and the trailing semicolon are part of the expected
		// strings.
		String texto = "";
		for (int id : new int[] { R.id.btnInstalar, R.id.btnDesinstalar, R.id.btnActualizar, R.id.btnVerContenidos, R.id.btnBajarRecursos })
			if (ficha.findViewById(id).getVisibility() == View.VISIBLE)
				texto += ((Button) ficha.findViewById(id)).getText() + ";";
		return texto;
	}

	private static int anchoImagen(View vista) {
		BitmapDrawable imagen = (BitmapDrawable) ((ImageView) vista).getDrawable();
		// Gives 0 while no bitmap is set yet, which lets the waits poll until the image arrives.
		return imagen == null || imagen.getBitmap() == null ? 0 : imagen.getBitmap().getWidth();
	}

	private static String texto(Object contenedor, int id) {
		// Accepts either an activity or a list row, because rows built by getView belong to no
		// activity.
		View vista = contenedor instanceof Activity ? ((Activity) contenedor).findViewById(id) : ((View) contenedor).findViewById(id);
		return ((TextView) vista).getText().toString();
	}

	static File fichero(String ruta) {
		// Files live under Globales.CARPETA_SD on external storage, where the app keeps its
		// database and its downloads.
		return new File(Environment.getExternalStorageDirectory(), Globales.CARPETA_SD + "/" + ruta);
	}

	// Primera fila de la consulta en la BD de la SD, con sus columnas separadas por |
	static String consulta(String sql, String... valores) {
		// Opened read-only and closed in the finally block, even when the query throws.
		SQLiteDatabase bd = SQLiteDatabase.openDatabase(fichero(Globales.NOMBRE_BBDD_ICAIRN).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = bd.rawQuery(sql, valores)) {
			String fila = null;
			// moveToFirst is checked on every pass, so an empty result never enters the loop and
			// returns null, which callers use with assertNull. For example, a row (100,
			// "Sanabria") becomes "100|Sanabria", and a null column appears as "null".
			for (int i = 0; c.moveToFirst() && i < c.getColumnCount(); i++)
				fila = (fila == null ? "" : fila + "|") + c.getString(i);
			return fila;
		} finally {
			bd.close();
		}
	}
}
