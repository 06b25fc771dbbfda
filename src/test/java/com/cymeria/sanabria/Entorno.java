package com.cymeria.sanabria;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.cymeria.sanabria.acceso_a_datos.Consultas;
import com.cymeria.sanabria.drupal.DrupalSincronizer;
import com.cymeria.sanabria.guias.descargas.ActivityFichaGuiaAdquirida;
import com.cymeria.sanabria.guias.descargas.Guia;
import com.cymeria.sanabria.logica_app.Comprobaciones;
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.cymeria.sanabria.logica_app.GestorCargaPanoramio;
import com.cymeria.sanabria.logica_app.GestorCargaWikipedia;
import com.cymeria.sanabria.logica_app.GestorCargaYoutube;
import com.cymeria.sanabria.logica_app.Globales;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorDrupal;
import servidor.ServiciosExternos;

/**
 * Entorno de las pruebas: arranca una vez el servidor sustituto de Drupal (stubs/servidor) y apunta
 * a él los ajustes de la app: Globales.SERVIDOR, las URL que salen de él y la contraseña del usuario
 * services. Además deja la app como tras un login, espera el trabajo en segundo plano e instala una
 * guía por el botón Instalar de su ficha, como lo haría el usuario.
 */
public class Entorno {

	public static final int GUIA = 100;  // Guía de la colección Sanabria y Carballeda en datos.json

	static {
		// Runs on first use of the class, so any test touching Entorno gets Globales pointed at
		// this server before its own code runs.
		arrancarServidor();
	}

	public static void arrancarServidor() {
		try {
			// Every URL below is built from this base. Setting only SERVIDOR would leave the image
			// and service URLs on their previous values.
			String base = ServidorDrupal.arrancar();
			Globales.SERVIDOR = base;
			Globales.urlImagenes = base + "/sites/default/files/imagecache/movil/";
			Globales.URL_IMAGECACHE_LOGO_LISTADO = base + "/sites/default/files/imagecache/logoListado/";
			Globales.URL_IMAGECACHE_LOGO_BODY = base + "/sites/default/files/imagecache/logoBody/";
			Globales.URL_IMAGECACHE_LOGO_32x32 = base + "/sites/default/files/imagecache/logo32x32/";
			DrupalSincronizer.URL_XML_RPC = base + "/services/xmlrpc";
			// These are static fields, so they stay changed for every later test in the same JVM.
			DrupalSincronizer.PASS_USUARIO_SERVICES = ServidorDrupal.getPassServices();
			// Panoramio, Wikipedia y YouTube: sus sustitutos son rutas del mismo servidor
			ServiciosExternos.registrar();
			GestorCargaPanoramio.URL_SERVICIO = base + "/servicios/panoramio";
			GestorCargaWikipedia.URL_SERVICIO = base + "/servicios/wikipedia";
			GestorCargaYoutube.URL_SERVICIO = base + "/servicios/youtube";
		} catch (Exception e) {
			// Unchecked so the static initializer can call it. If it fails there, Entorno cannot
			// be loaded (ExceptionInInitializerError, then NoClassDefFoundError).
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deja la app como ActivityLogin tras un login correcto: preferencias, sincronizador, carpetas y
	 * BD copiadas a la SD, y la sesión del usuario guardada por DrupalSincronizer.loginUsuario.
	 */
	public static void entrar(String usuario, String password) {
		Application app = RuntimeEnvironment.getApplication();
		Globales.preferences = app.getSharedPreferences(Globales.getAppName(app) + "_cookies", Context.MODE_PRIVATE);
		// A new sincronizador each time, so no session carries over from an earlier test's login.
		Globales.drupalSync = new DrupalSincronizer();
		// Cada prueba tiene una SD nueva, pero las marcas estáticas de SD siguen de la anterior
		for (String marca : new String[] { "tieneFicheroBdIcairn", "tieneFicheroBdMyContents", "tieneCarpetaImagenes", "tieneCarpetaVideos", "tieneCarpetaLocuciones" })
			org.robolectric.util.ReflectionHelpers.setStaticField(com.cymeria.sanabria.tiempo_real.SD.class, marca, false);
		// Runs after the flags are reset, so the checks are made against this test's SD.
		Comprobaciones.comprobarSD(app);
		// Any result other than 1 stops the test here.
		if (Globales.drupalSync.loginUsuario(usuario, password, false) != 1)
			throw new AssertionError("No se pudo entrar como " + usuario);
	}

	/**
	 * Deja correr el hilo principal (y los hilos de fondo) hasta que se cumpla la condición; falla a los 20 s.
	 */
	public static void esperar(BooleanSupplier condicion) throws InterruptedException {
		// 400 rounds of 50 ms real sleep give the 20 s. Each round also advances the looper by 20
		// ms, 8 s in all.
		for (int i = 0; i < 400; i++) {
			// Idles first so work posted to the main thread can satisfy the condition before
			// sleeping.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condicion.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("Tiempo de espera agotado");
	}

	/**
	 * Espera a que acaben los hilos de carga de la Activity dada y atiende sus mensajes.
	 */
	public static void esperarHilos(Class<?> clase) throws InterruptedException {
		// Only Thread subclasses declared inside that Activity match (names like Clase$1). A plain
		// Thread running a Runnable is never joined.
		for (Thread hilo : Thread.getAllStackTraces().keySet())
			if (hilo.getClass().getName().startsWith(clase.getName() + "$"))
				hilo.join();
		// Runs after the joins so messages the threads posted are delivered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Instala (o reinstala) una guía de la colección desde su ficha, marcando los medios dados
	 * (0 imágenes, 1 vídeos, 2 locuciones), y espera al "Completado". Antes hace falta entrar().
	 */
	public static ActivityFichaGuiaAdquirida instalarGuia(int nid, int... medios) throws Exception {
		// If no acquired guide has this nid, paramGuia keeps its previous value.
		for (Guia guia : Globales.drupalSync.getListaGuiasAdquiridas())
			if (guia.getNumero() == nid)
				ActivityFichaGuiaAdquirida.paramGuia = guia;
		ActivityFichaGuiaAdquirida ficha = Robolectric.buildActivity(ActivityFichaGuiaAdquirida.class).setup().get();
		// An installed guide goes through btnActualizar, one not yet installed through
		// btnInstalar.
		ficha.findViewById(ActivityFichaGuiaAdquirida.paramGuia.isInstalado() ? R.id.btnActualizar : R.id.btnInstalar).performClick();
		AlertDialog elegir = ShadowAlertDialog.getLatestAlertDialog();
		// Each index clicks that item once; a repeated index clicks it again.
		for (int medio : medios)
			elegir.getListView().performItemClick(null, medio, medio);
		// Cleared before confirming so an earlier "Completado" toast cannot end the wait.
		ShadowToast.reset();
		elegir.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> "Completado".equals(ShadowToast.getTextOfLatestToast()));
		return ficha;
	}

	/**
	 * Entra como ana, instala la guía, pone la posición en Puebla de Sanabria y carga las listas
	 * globales de puntos y rutas, como ActivityPrincipal antes de abrir el listado.
	 */
	public static void cargarAlrededor() throws Exception {
		entrar("ana", "lago123");
		instalarGuia(GUIA);
		Globales.resetearFiltrosAMiAlrededor();
		// The same coordinates as CheckinTest.PUEBLA, the position of point 123.
		Globales.setUltimaUbicacion(new GeoPunto(42.053f, -6.634f));
		Consultas c = new Consultas(RuntimeEnvironment.getApplication());
		c.recargarListaGlobalPuntos();
		c.recargarListaSenderos();
	}
}
