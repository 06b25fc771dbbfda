/*
 * Drives the point and route detail screens under Robolectric after logging in and installing the
 * guide with its media. fichaPunto and fichaSendero build a screen from an intent; pulsar clicks a
 * view and returns the intent it started; comprobar checks that intent's target class and String
 * extras; and abrir builds the activity named by that intent, so a test can follow a chain of
 * screens. Galleries and lists load asynchronously, so tests poll with esperar over cuenta, which
 * returns -1 until an adapter is attached. perfil reads the values plotted in the topographic
 * graph through reflection.
 */
package com.cymeria.sanabria.listado;

import static com.cymeria.sanabria.Entorno.esperar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.checkin.ActivityHacerCheckin;
import com.cymeria.sanabria.evento.ActivityListaEventos;
import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.mapa.ActivityMapaFicha;
import com.jjoe64.graphview.GraphView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Fichas de punto y de sendero con la guía 100 instalada (imágenes, vídeos y audios): sus datos,
 * los botones con sus extras, las galerías, los puntos del sendero y su perfil topográfico.
 */
@RunWith(RobolectricTestRunner.class)
public class FichasTest {

	@Before
	public void instalar() throws Exception {
		Entorno.entrar("ana", "lago123");
		Entorno.instalarGuia(Entorno.GUIA, 0, 1, 2);
	}

	@Test
	public void laFichaDelPuntoMuestraSuFilaYCadaBotonAbreSuPantalla() throws Exception {
		Activity ficha = fichaPunto(120, "fauna");
		assertEquals("Lobo ibérico", texto(ficha, R.id.textoNombre));
		assertEquals("Senda de los Monjes", texto(ficha, R.id.textoRuta));
		assertEquals("Especie: Canis lupus signatus", texto(ficha, R.id.lblExtra1) + " " + texto(ficha, R.id.textoExtra1));
		// The fauna point fills only the first extra row; the second row is hidden.
		assertEquals(View.GONE, ficha.findViewById(R.id.layoutExtra2).getVisibility());
		comprobar(pulsar(ficha, R.id.btnVerEnMapa), ActivityMapaFicha.class, "id", "120", "categoria", "fauna");
		// The button and the surrounding layout both open the same map screen with the same
		// extras.
		comprobar(pulsar(ficha, R.id.layoutVerEnMapaFichaPunto), ActivityMapaFicha.class, "id", "120", "categoria", "fauna");
		comprobar(pulsar(ficha, R.id.btnVerEventos), ActivityListaEventos.class, "idPunto", "120");
		// Check-in receives the id as an int extra, unlike the other screens, so it is read with
		// getIntExtra instead of through comprobar.
		Intent checkin = pulsar(ficha, R.id.btnHacerCheckin);
		comprobar(checkin, ActivityHacerCheckin.class, "categoria", "fauna");
		assertEquals(120, checkin.getIntExtra("id", 0));
		comprobar(pulsar(ficha, R.id.botonImagenes), ActivityGaleriaImagenes.class, "id", "120", "tipo", "punto", "categoriaPunto", "fauna");
		comprobar(pulsar(ficha, R.id.botonVideos), ActivityGaleriaVideos.class, "id", "120", "tipo", "punto", "categoriaPunto", "fauna");
		comprobar(pulsar(ficha, R.id.botonAudios), ActivityGaleriaAudios.class, "id", "120", "tipo", "punto", "categoriaPunto", "fauna");
		comprobar(pulsar(ficha, R.id.botonWeb), ActivityGaleriaEnlaces.class, "id", "120", "tipo", "punto", "categoriaPunto", "fauna");
		// Choosing modo_listado from the menu closes the detail screen instead of starting another
		// one.
		shadowOf(ficha).clickMenuItem(R.id.modo_listado);
		assertTrue(ficha.isFinishing());
	}

	@Test
	public void cadaCategoriaLeeSuTablaYSuValorPropio() throws Exception {
		Activity nucleo = fichaPunto(123, "nucleos");
		assertEquals("País: España", texto(nucleo, R.id.lblExtra1) + " " + texto(nucleo, R.id.textoExtra1));
		assertEquals("Región: Castilla y León", texto(nucleo, R.id.lblExtra2) + " " + texto(nucleo, R.id.textoExtra2));
		// A nucleos point has no route row, so that row is hidden.
		assertEquals(View.GONE, nucleo.findViewById(R.id.layoutRuta).getVisibility());
		Activity patrocinador = fichaPunto(124, "patrocinador");
		assertEquals("Tipo: Restaurante", texto(patrocinador, R.id.lblExtra1) + " " + texto(patrocinador, R.id.textoExtra1));
		// The web gallery receives "patrocinadores" as its category although the screen was opened
		// with "patrocinador".
		comprobar(pulsar(patrocinador, R.id.botonWeb), ActivityGaleriaEnlaces.class, "categoriaPunto", "patrocinadores");
	}

	@Test
	public void lasGaleriasDelPuntoYDelSenderoMuestranLoInstalado() throws Exception {
		Activity lobo = fichaPunto(120, "fauna");
		GridView imagenes = abrir(lobo, R.id.botonImagenes).findViewById(R.id.gridview);
		ListActivity videos = (ListActivity) abrir(lobo, R.id.botonVideos);
		ListActivity enlaces = (ListActivity) abrir(lobo, R.id.botonWeb);
		// The audio gallery is checked on point 123, the one opened from the nucleos category.
		ListActivity audios = (ListActivity) abrir(fichaPunto(123, "nucleos"), R.id.botonAudios);
		GridView imagenesSendero = abrir(fichaSendero("110"), R.id.botonImagenes).findViewById(R.id.gridview);
		// cuenta gives -1 while a view has no adapter, so the condition stays false until every
		// gallery has loaded exactly its one installed item.
		esperar(() -> cuenta(imagenes) == 1 && cuenta(imagenesSendero) == 1 && cuenta(videos.getListView()) == 1
				&& cuenta(enlaces.getListView()) == 1 && cuenta(audios.getListView()) == 1);
	}

	@Test
	public void lasListasDeLasGaleriasCambianSoloConAviso() throws Exception {
		// Here the id is a String extra, as the detail screen sends it to the galleries.
		Intent lobo = new Intent().putExtra("id", "120").putExtra("tipo", "punto").putExtra("categoriaPunto", "fauna");
		cambiaConAviso(ActivityGaleriaVideos.class, lobo);
		cambiaConAviso(ActivityGaleriaEnlaces.class, lobo);
		// A copy of the Lobo intent with the id and category replaced, so the audio gallery loads
		// point 123.
		cambiaConAviso(ActivityGaleriaAudios.class, new Intent(lobo).putExtra("id", "123").putExtra("categoriaPunto", "nucleos"));
	}

	@Test
	public void laFichaDelSenderoYSusPuntos() throws Exception {
		Activity ficha = fichaSendero("110");
		// All the fields are joined with "|" and compared in one assertion, so a failure shows
		// every field at once.
		assertEquals("Senda de los Monjes|PR-ZA 1|Media|5 Km|120 min|Circular|A pie, En bicicleta|Natural|Tramos de piedra suelta",
				String.join("|", texto(ficha, R.id.textoNombre), texto(ficha, R.id.textoHomologacion), texto(ficha, R.id.textoDificultad),
						texto(ficha, R.id.textoDistancia), texto(ficha, R.id.textoTiempo), texto(ficha, R.id.textoTipo),
						texto(ficha, R.id.textoModalidades), texto(ficha, R.id.textoTipologia), texto(ficha, R.id.textoObservaciones)));
		comprobar(pulsar(ficha, R.id.layoutVerEnMapaFichaSendero), ActivityMapaFicha.class, "id", "110");
		// Una ruta sin modalidades ("{}") no muestra esa fila
		new DataLayerIcairn(RuntimeEnvironment.getApplication()).ejecutarSQL("UPDATE senderos SET modalidad = '{}' WHERE _id = 111");
		// The sendero 111 screen is built after the direct database update, so it reads the new
		// '{}' value.
		assertEquals(View.GONE, fichaSendero("111").findViewById(R.id.layoutModalidades).getVisibility());
		ListView lista = abrir(ficha, R.id.layoutPuntosAsociados).findViewById(R.id.ListViewListaPuntosRuta);
		// The route has two points and their order is not fixed, so the next assertion accepts
		// both orders and the click targets whichever row holds Lobo.
		esperar(() -> cuenta(lista) == 2);
		String nombres = ((Punto) lista.getItemAtPosition(0)).getNombre() + ", "
				+ ((Punto) lista.getItemAtPosition(1)).getNombre();
		assertTrue(nombres, nombres.equals("Lobo ibérico, Lago de Sanabria") || nombres.equals("Lago de Sanabria, Lobo ibérico"));
		shadowOf(lista).performItemClick(nombres.startsWith("Lobo") ? 0 : 1);
		// The list belongs to the ActivityListaPuntosRuta built by abrir, so the started intent is
		// read from that activity's shadow.
		Intent punto = shadowOf((Activity) lista.getContext()).getNextStartedActivity();
		comprobar(punto, PantallaInfoPunto.class, "categoria", "fauna");
		assertEquals(120, punto.getIntExtra("id", 0));
		// Un sendero sin puntos deja la lista vacía
		ListView vacia = Robolectric.buildActivity(ActivityListaPuntosRuta.class, new Intent().putExtra("idRuta", "999")).setup().get()
				.findViewById(R.id.ListViewListaPuntosRuta);
		esperar(() -> vacia.getAdapter() != null && cuenta(vacia) == 0);
	}

	@Test
	public void elPerfilTopograficoTieneLasAltitudesDelSenderoEnOrden() throws Exception {
		GraphView.GraphViewData[] datos = perfil("110");
		double[] altitudes = new double[datos.length];
		for (int i = 0; i < datos.length; i++)
			altitudes[i] = datos[i].valueY;
		// The five altitudes of route 110 in their stored order, compared with a tolerance of
		// 0.01.
		assertArrayEquals(new double[] {1000, 1040, 1095, 1150, 1180}, altitudes, 0.01);
		// Una ruta larga (50000 puntos más) no cabe en una ventana del cursor y aun así sale entera
		new DataLayerIcairn(RuntimeEnvironment.getApplication()).ejecutarSQL("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 50000) "
				+ "INSERT INTO senderos_puntos SELECT 111, 5 + i, 42.118, -6.706, 1060 FROM n");
		// 50005 is the five points the route already had plus the 50000 inserted.
		assertEquals(50005, perfil("111").length);
	}

	/**
	 * Opens the profile screen, takes the layout's last child as the graph and reads the private
	 * "series" and "values" fields, so it depends on those GraphView field names.
	 */
	private static GraphView.GraphViewData[] perfil(String idSendero) throws Exception {
		LinearLayout layout = abrir(fichaSendero(idSendero), R.id.layoutPerfilTopografico).findViewById(R.id.layoutPerfilTopografico);
		GraphView grafica = (GraphView) layout.getChildAt(layout.getChildCount() - 1);
		Field campo = GraphView.class.getDeclaredField("series");
		campo.setAccessible(true);
		Object serie = ((List<?>) campo.get(grafica)).get(0);
		campo = serie.getClass().getDeclaredField("values");
		campo.setAccessible(true);
		return (GraphView.GraphViewData[]) campo.get(serie);
	}

	/**
	 * Crea la galería y, mientras su hilo de carga termina sin que corra el hilo principal, comprueba que su
	 * adaptador no cambia de tamaño sin avisar a la lista (lo que hace fallar a ListView); luego espera su aviso
	 */
	private static void cambiaConAviso(Class<? extends ListActivity> galeria, Intent intent) throws Exception {
		// Only create() is called, so the activity is built without the later lifecycle steps.
		ListAdapter adaptador = Robolectric.buildActivity(galeria, intent).create().get().getListAdapter();
		// A one-element array so the anonymous observer can write to it; it holds the count seen
		// at the last notification and stays 0 until one arrives.
		int[] avisado = {0};
		adaptador.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				avisado[0] = adaptador.getCount();
			}
		});
		// During the sleep the loading thread can finish while the main thread runs nothing; if
		// the count changed without a notification, it no longer matches avisado and the assertion
		// fails.
		Thread.sleep(2000);
		assertEquals(galeria.getSimpleName(), avisado[0], adaptador.getCount());
		// Then it waits until the notification reports the one installed item.
		esperar(() -> avisado[0] == 1);
	}

	private static Activity fichaPunto(int id, String categoria) {
		// The point id is sent as an int extra.
		return Robolectric.buildActivity(PantallaInfoPunto.class, new Intent().putExtra("id", id).putExtra("categoria", categoria)).setup().get();
	}

	private static Activity fichaSendero(String id) {
		return Robolectric.buildActivity(PantallaInfoSendero.class, new Intent().putExtra("id", id)).setup().get();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int cuenta(AdapterView<?> vista) {
		// Returning -1 for a missing adapter separates a list that has not loaded yet from one
		// that loaded empty.
		return vista.getAdapter() == null ? -1 : vista.getAdapter().getCount();
	}

	private static Intent pulsar(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns null if the click started nothing, and a later getComponent call then throws.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Comprueba la pantalla abierta y sus extras String, dados en pares nombre, valor */
	private static void comprobar(Intent intent, Class<?> pantalla, String... extras) {
		assertEquals(pantalla.getName(), intent.getComponent().getClassName());
		// Extras are read as name and value pairs, so an odd count throws when the last pair is
		// reached.
		for (int i = 0; i < extras.length; i += 2)
			assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
	}

	/** Pulsa y abre la pantalla que se ha pedido, con su intent */
	@SuppressWarnings("unchecked")
	private static Activity abrir(Activity a, int id) throws Exception {
		Intent intent = pulsar(a, id);
		// Builds the target class named in the intent and runs it through setup with that same
		// intent, as the system would start it.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}
}
