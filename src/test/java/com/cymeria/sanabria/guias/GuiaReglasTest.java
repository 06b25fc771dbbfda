/*
 * Checks the rules behind a guide's local state and its installation against the SQLite database
 * on external storage. It covers how rellenarDatosLocalesGuia derives the installed and
 * new-version flags, which rows each node type writes, which files are skipped, and how download
 * failures are reported. Each test logs in first, then either installs the guide through Entorno
 * or writes rows directly with escribir. Results are read back through GuiasTest.consulta and
 * GuiasTest.fichero.
 */
package com.cymeria.sanabria.guias;

import static com.cymeria.sanabria.Entorno.esperar;
import static com.cymeria.sanabria.guias.GuiasTest.consulta;
import static com.cymeria.sanabria.guias.GuiasTest.fichero;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.guias.descargas.ActivityFichaGuiaAdquirida;
import com.cymeria.sanabria.guias.descargas.Guia;
import com.cymeria.sanabria.listado.ActivityGaleriaImagenes;
import com.cymeria.sanabria.logica_app.Globales;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Reglas de las guías: instalada o no y versión nueva, filas que escribe cada tipo de nodo al instalar,
 * qué ficheros se bajan, y el aviso de una imagen que no se puede bajar.
 */
@RunWith(RobolectricTestRunner.class)
public class GuiaReglasTest {

	@Before
	public void entrar() {
		// Every test needs a logged-in user, because the install records the user in espacios
		// (both user columns read 2 below).
		Entorno.entrar("ana", "lago123");
	}

	@Test
	public void rellenarDatosLocalesDiceSiEstaInstaladaYSiHayVersionNueva() {
		Context app = RuntimeEnvironment.getApplication();
		Guia guia = new Guia();
		guia.setNumero(Entorno.GUIA);
		guia.setVersionRemota("1.0");
		// No espacios row exists yet, so the guide reads as not installed.
		guia.rellenarDatosLocalesGuia(app);
		assertFalse(guia.isInstalado());
		// A row with local version 1.0 is enough for the guide to count as installed, and equal
		// remote and local versions mean no new version.
		escribir("INSERT INTO espacios (_id, id_remoto, version) VALUES (?, ?, ?)", Entorno.GUIA, Entorno.GUIA, "1.0");
		guia.rellenarDatosLocalesGuia(app);
		assertTrue(guia.isInstalado() && !guia.isNuevaVersion());
		// Remote 1.1 against local 1.0 turns on the new-version flag.
		guia.setVersionRemota("1.1");
		guia.rellenarDatosLocalesGuia(app);
		assertTrue(guia.isNuevaVersion());
		// Sin versión remota no se sabe si hay otra: no se ofrece
		guia.setVersionRemota(null);
		guia.rellenarDatosLocalesGuia(app);
		assertFalse(guia.isNuevaVersion());
	}

	@Test
	public void cadaTipoDeNodoEscribeSusFilas() throws Exception {
		Entorno.instalarGuia(Entorno.GUIA);
		// consulta joins the columns of the first row with |, so a wrong value or a wrong column
		// order changes the whole string.
		assertEquals("100|Sanabria y Carballeda|1.0|2|2", consulta("SELECT id_remoto, nombre, version, id_usuario_que_lo_instalo, id_usuario_creador FROM espacios WHERE _id = ?", "100"));
		assertEquals("Senda de los Monjes|PR-ZA 1|5200|{1,2}|2|1|5|100", consulta("SELECT nombre, homologacion, distancia, modalidad, dificultad, tipologia, puntos, espacio FROM senderos WHERE _id = ?", "110"));
		// Route 110 has five track points, numbered from orden 1, with a highest altitude of 1180.
		assertEquals("5|1|1180", consulta("SELECT COUNT(*), MIN(orden), MAX(geom_altitud) FROM senderos_puntos WHERE sendero = ?", "110"));
		String[][] puntos = { { "fauna", "120", "Canis lupus signatus" }, { "flora", "121", "Quercus pyrenaica" }, { "patrimonios", "122", "Militar" },
				{ "paisajes", "126", "Glaciar" }, { "etnograficos", "127", "Siglo XIX" }, { "patrocinadores", "124", "Restaurante" },
				{ "lugares_eventos", "125", "Centro de interpretación" } };
		// Each point type has its own table, and each entry gives the table, the _id and the tipo
		// text stored there; every row must belong to espacio 100.
		for (String[] punto : puntos)
			assertEquals(punto[1] + "|" + punto[2] + "|100", consulta("SELECT _id, tipo, espacio FROM " + punto[0] + " WHERE _id = ?", punto[1]));
		assertEquals("110|42.129|-6.717", consulta("SELECT sendero, geom_latitud, geom_longitud FROM fauna WHERE _id = ?", "120"));
		// The nucleo row is stored with sendero -1, while the fauna row above keeps its route 110.
		assertEquals("España|Castilla y León|-1|100", consulta("SELECT pais, region, sendero, espacio FROM nucleos WHERE _id = ?", "123"));
		assertEquals("Lobo ibérico|lobo.png|120|1|100|sites/default/files/lobo.png", consulta("SELECT nombre, enlace, entidad, tipo, espacio, url FROM recursos WHERE _id = ?", "5020"));
		// Resources of tipo 4 keep a full link built from Globales.SERVIDOR and the node path,
		// whereas the tipo 1 row above keeps a relative url.
		assertEquals("Ficha del lobo|" + Globales.SERVIDOR + "/node/120", consulta("SELECT nombre, url FROM recursos WHERE tipo = 4 AND entidad = ?", "120"));
		// Each SUM adds up boolean comparisons, so it counts the rows of each tipo: 11, 3, 3 and
		// 4.
		assertEquals("11|3|3|4", consulta("SELECT SUM(tipo = 1), SUM(tipo = 2), SUM(tipo = 3), SUM(tipo = 4) FROM recursos WHERE espacio = ?", "100"));
	}

	@Test
	public void unFicheroNoSeBajaSiSuTipoNoEstaMarcadoOSiYaEsta() throws Exception {
		File lobo = fichero("imagenes/lobo.png");
		// A file that already holds "ya estaba" must come through the install unchanged, which
		// shows that files already present are not downloaded again.
		Files.write(lobo.toPath(), "ya estaba".getBytes());
		// The 0 picks the first resource type, and the assertions show that this is images, so
		// videos and audios stay absent.
		Entorno.instalarGuia(Entorno.GUIA, 0);
		assertEquals("ya estaba", new String(Files.readAllBytes(lobo.toPath())));
		assertTrue(fichero("imagenes/roble.png").length() > 0);
		assertFalse(fichero("videos/lobo.mp4").exists() || fichero("audios/puebla.mp3").exists());
	}

	@Test
	public void unaImagenQueNoSePuedeBajarSeAvisaEnUnDialogo() throws Exception {
		// Adds a resource the server cannot serve, tied to entity and space 999, so it belongs to
		// no installed guide.
		escribir("INSERT INTO recursos (_id, nombre, enlace, entidad, tipo, espacio, url) VALUES (?, ?, ?, ?, ?, ?, ?)",
				9999, "Perdida", "perdida.png", 999, 1, 999, "sites/default/files/perdida.png");
		// Opens the gallery for guide id 999 with an empty point category, so the only image to
		// fetch is the unreachable one.
		Intent intent = new Intent().putExtra("id", "999").putExtra("tipo", "guia").putExtra("categoriaPunto", "");
		Robolectric.buildActivity(ActivityGaleriaImagenes.class, intent).setup();
		esperar(() -> "Error de descarga".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}

	@Test
	public void unFicheroQueNoSePuedeBajarSeAvisaYNoQuedaAMedias() throws Exception {
		ActivityFichaGuiaAdquirida ficha = Entorno.instalarGuia(Entorno.GUIA);
		// Adds an unreachable image to the installed guide alongside its real images.
		escribir("INSERT INTO recursos (_id, nombre, enlace, entidad, tipo, espacio, url) VALUES (?, ?, ?, ?, ?, ?, ?)",
				9999, "Perdida", "perdida.png", 120, 1, Entorno.GUIA, "sites/default/files/perdida.png");
		ficha.findViewById(R.id.btnBajarRecursos).performClick();
		AlertDialog elegir = ShadowAlertDialog.getLatestAlertDialog();
		// Ticks the first option, images, in the choice dialog before confirming.
		elegir.getListView().performItemClick(null, 0, 0);
		// Toasts are cleared first, so the final assertNull proves that no success toast follows
		// the error.
		ShadowToast.reset();
		elegir.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> "Error de descarga".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// The failed file must not be left half written, while the guide's other images still
		// arrive.
		assertFalse(fichero("imagenes/perdida.png").exists());
		assertTrue(fichero("imagenes/lobo.png").length() > 0);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the database file read-write for one statement with bound values and closes it again,
	 * so no handle stays open between test steps.
	 */
	private static void escribir(String sql, Object... valores) {
		SQLiteDatabase bd = SQLiteDatabase.openDatabase(fichero(Globales.NOMBRE_BBDD_ICAIRN).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		bd.execSQL(sql, valores);
		bd.close();
	}
}
