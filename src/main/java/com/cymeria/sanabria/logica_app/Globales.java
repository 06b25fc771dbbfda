package com.cymeria.sanabria.logica_app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.drupal.DrupalSincronizer;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/***************************************************
 *            GLOBALES
 ***************************************************
 *
 * Contiene los datos comunes a todo el programa y la lógica de funcionamiento.
 *
 */

public final class Globales {
	
	// Clave para acceder a los datos de configuración
	public static SharedPreferences preferences = null;	
	
	// PRECINCLUIDOS
	public static String CARPETA_SD = "Sanabria";
	
	// Indica si SI las guias SI estan instaladas para todos los usuarios (SI) (NO = necesario intalar)
	public static boolean GUIAS_ESTAN_INSTALADAS_PARA_TODOS_LOS_USUARIOS = true;
	// (Necesita permiso?)
	public static boolean PERMISO_ACCEDER_GUIAS_DISPONIBLES = false;
	// Nombres y recursos de las BBDD
	public static String NOMBRE_BBDD_ICAIRN = "iCairn_db";
	/**
	 * Names of the two databases, each paired below with the raw resource that holds its bundled
	 * copy.
	 */
	public static String NOMBRE_BBDD_MIS_CONTENIDOS = "MyContents_db";
	public static int RES_ID_BBDD_ICAIRN = R.raw.icairn_db;
	public static int RES_ID_BBDD_MIS_CONTENIDOS = R.raw.my_contents_db;
	
	
	
	// Current version
	private static String version;  // No incluir espacios.
	
	// Radio en metros para realizar checkin de seguimiento de rutas
	private static long radioCheckin = 250;  // Por defecto 250m
	
	// Máximo radio de búsqueda en metros sobre el punto central del mapa y para "A mi alrededor"
	private static int radioBusqueda;
	/**
	 * These filter fields have no initializer. Until resetearFiltrosAMiAlrededor runs, the ints
	 * read 0, the booleans false and textoBusqueda null, not the -1 "show all" value.
	 */
	private static int numMaxPanoramios;
	private static int numMaxYoutubes;
	private static int numMaxWikipedias;
	private static boolean mostrarPanoramio;
	private static boolean mostrarWikipedia;
	private static boolean mostrarYoutube;
	private static String textoBusqueda;
	
	private static int idFiltroRutaPDI;  // -1 muestra todos los puntos
	private static int idFiltroDificultadSenderos;  // -1 = muestra todos
	private static int idFiltroTipoSendero;  // -1 = muestra todos
	private static int idFiltroModalidadSendero;  // -1 = muestra todos
	private static int idFiltroTipologiaSendero;  // -1 = muestra todos
	private static int idFiltroCategoriaPunto;  // -1 = muestra todos
	
	
	private static int filtroTiempoSendero;  // En minutos
	private static int filtroDistanciaSendero;  // En metros
	
	//Ordenación de puntos
	private static int idOrdenarPuntosPor;  // 1 = distancia, 2 = nombre_a_z, 3 = nombre_z_a
	
	// Ordenación de senderos
	private static int idOrdenarRutasPor;  // 1 = id
	
	// Modo de funcionamiento de la aplicación
	private static boolean modoFuncionamiento = true; // True=apk de prueba. False=apk de distribución
	
	// Última posición conocida por GPS (o si no localiza y es necesario, por la red)
	private static GeoPunto ultimaUbicacion = new GeoPunto();
	
	// Si existe conexión a Internet o no
	private static boolean hayConexion = false;
	
	// Indica si se quiere abrir el diálogo de configuración
	private static boolean abrirOpciones = false;
	
	// Indica si se quiere abrir el diálogo de búsquedas
	private static boolean abrirBusquedaSolo = false;
	
	// Projection del mapa para hacer conversiones entre puntos Geo y puntos del map
	private static Projection proyeccionMapa;
	
	// Mapa
	private static MapView mapa;
	
	// Sincronizador Drupal
	public static DrupalSincronizer drupalSync;
	
	// Listas de puntos de interés
	private static ArrayList<Punto> listaPuntos = new ArrayList<Punto>();  // Todos los puntos (incluidos los que no tienen señales)
	/**
	 * Kept apart from listaPuntos; the setters below replace each list by reference and never
	 * merge the two.
	 */
	private static ArrayList<Punto> listaPuntosSinSenyales = new ArrayList<Punto>();  // Lista de puntos sin señales
	private static ArrayList<Sendero> listaSends = new ArrayList<Sendero>();
	private static ArrayList<PuntoPanoramio> listaPanoramios = new ArrayList<PuntoPanoramio>();
	private static ArrayList<PuntoWikipedia> listaWikipedias = new ArrayList<PuntoWikipedia>();
	private static ArrayList<PuntoYoutube> listaYoutubes = new ArrayList<PuntoYoutube>();
	
	/**
	 * The imagecache URLs below are concatenated once, when the class initializes. Reassigning
	 * SERVIDOR later does not update them.
	 */
	public static String SERVIDOR = "https://www.server.example";  // Producción
	
	// En la carpeta files del servidor están los recursos de imagecache: "movil" (nodo),
	// "logoListado", "logoBody" y "logo32x32".
	public static String urlImagenes = SERVIDOR+"/sites/default/files/imagecache/movil/";
	public static String URL_IMAGECACHE_LOGO_LISTADO = SERVIDOR+"/sites/default/files/imagecache/logoListado/";
	public static String URL_IMAGECACHE_LOGO_BODY = SERVIDOR+"/sites/default/files/imagecache/logoBody/";
	public static String URL_IMAGECACHE_LOGO_32x32 = SERVIDOR+"/sites/default/files/imagecache/logo32x32/";
	
	
	/**
	 * Permite resetear los filtros a los valores de los definidos en la vista A mi alrededor
	 */
	public static void resetearFiltrosAMiAlrededor() {
		// Restores the "A mi alrededor" defaults: 50 m radius, 10 items per external source with
		// all three hidden, empty search text and every id filter at -1. idOrdenarRutasPor and
		// radioCheckin are not touched.
		Globales.radioBusqueda = 50;
		Globales.numMaxPanoramios = 10; 
		Globales.numMaxYoutubes = 10;
		Globales.numMaxWikipedias = 10;
		Globales.mostrarPanoramio = false;
		Globales.mostrarWikipedia = false;
		Globales.mostrarYoutube = false;
		Globales.textoBusqueda = "";
		Globales.idFiltroRutaPDI = -1;  // -1 muestra todos los puntos
		Globales.idFiltroDificultadSenderos = -1;  // -1 = muestra todos
		Globales.idFiltroTipoSendero = -1;  // -1 = muestra todos
		Globales.idFiltroModalidadSendero = -1;  // -1 = muestra todos
		Globales.idFiltroTipologiaSendero = -1;  // -1 = muestra todos
		Globales.idFiltroCategoriaPunto = -1;  // -1 = muestra todos
		Globales.filtroTiempoSendero = 50;  // En minutos
		Globales.filtroDistanciaSendero = 200;  // En metros
		// 3 sorts points by name from Z to A, per the field's legend.
		Globales.idOrdenarPuntosPor = 3;  // 1 = distancia, 2 = nombre_a_z, 3 = nombre_z_a
	}
	
	
	/**
	 * Devuelve 	version
	 */
	public static String getVersion() {
		return version;
	}


	/**
	 * Configura 	version
	 */
	public static void setVersion(String version) {
		Globales.version = version;
	}


	/**
	 * Configura 	listaPuntos
	 */
	public static void setListaPuntos(ArrayList<Punto> listaPuntos) {
		// Stores the caller's list itself, not a copy. Later changes made through either reference
		// are seen by all readers of getListaPuntos.
		Globales.listaPuntos = listaPuntos;
	}
	
	
	/**
	 * Devuelve 	listaPuntos
	 */
	public static ArrayList<Punto> getListaPuntos() {
		// Returns the shared list itself, so changing it changes the global state.
		return listaPuntos;
	}
	
	
	/**
	 * Configura 	radioBusqueda
	 */
	public static void setRadioBusqueda(int radioBusqueda) {
		Globales.radioBusqueda = radioBusqueda;
	}


	/**
	 * Devuelve 	radioBusqueda
	 */
	public static int getRadioBusqueda() {
		return radioBusqueda;
	}


	/**
	 * Configura 	textoBusqueda
	 */
	public static void setTextoBusqueda(String textoBusqueda) {
		Globales.textoBusqueda = textoBusqueda;
	}


	/**
	 * Devuelve 	textoBusqueda
	 */
	public static String getTextoBusqueda() {
		return textoBusqueda;
	}


	/**
	 * Configura 	idFiltroDificultadSenderos
	 */
	public static void setIdFiltroDificultadSenderos(int idFiltroDificultadSenderos) {
		Globales.idFiltroDificultadSenderos = idFiltroDificultadSenderos;
	}


	/**
	 * Devuelve 	idFiltroDificultadSenderos
	 */
	public static int getIdFiltroDificultadSenderos() {
		return idFiltroDificultadSenderos;
	}


	/**
	 * Configura 	idFiltroTipoSendero
	 */
	public static void setIdFiltroTipoSendero(int idFiltroTipoSendero) {
		Globales.idFiltroTipoSendero = idFiltroTipoSendero;
	}


	/**
	 * Devuelve 	idFiltroTipoSendero
	 */
	public static int getIdFiltroTipoSendero() {
		return idFiltroTipoSendero;
	}
	
	
	/**
	 * Configura 	idFiltroModalidadSendero
	 */
	public static void setIdFiltroModalidadSendero(int idFiltroModalidadSendero) {
		Globales.idFiltroModalidadSendero = idFiltroModalidadSendero;
	}


	/**
	 * Devuelve 	idFiltroModalidadSendero
	 */
	public static int getIdFiltroModalidadSendero() {
		return idFiltroModalidadSendero;
	}
	
	
	/**
	 * Configura 	idFiltroTipologiaSendero
	 */
	public static void setIdFiltroTipologiaSendero(int idFiltroTipologiaSendero) {
		Globales.idFiltroTipologiaSendero = idFiltroTipologiaSendero;
	}


	/**
	 * Devuelve 	idFiltroTipologiaSendero
	 */
	public static int getIdFiltroTipologiaSendero() {
		return idFiltroTipologiaSendero;
	}


	/**
	 * Configura 	idFiltroCategoriaPunto
	 */
	public static void setIdFiltroCategoriaPunto(int idFiltroCategoriaPunto) {
		Globales.idFiltroCategoriaPunto = idFiltroCategoriaPunto;
	}


	/**
	 * Devuelve 	idFiltroCategoriaPunto
	 */
	public static int getIdFiltroCategoriaPunto() {
		return idFiltroCategoriaPunto;
	}


	/**
	 * Configura 	filtroTiempoSendero
	 */
	public static void setFiltroTiempoSendero(int filtroTiempoSendero) {
		Globales.filtroTiempoSendero = filtroTiempoSendero;
	}


	/**
	 * Devuelve 	filtroTiempoSendero
	 */
	public static int getFiltroTiempoSendero() {
		return filtroTiempoSendero;
	}
	
	
	/**
	 * Configura 	ultimaUbicacion
	 */
	public static void setUltimaUbicacion(GeoPunto ultimaPosicion) {
		// No null check; a null here replaces the default empty GeoPunto.
		Globales.ultimaUbicacion = ultimaPosicion;
	}


	/**
	 * Devuelve 	ultimaUbicacion
	 */
	public static GeoPunto getUltimaUbicacion() {
		return ultimaUbicacion;
	}


	/**
	 * Configura 	proyeccionMapa
	 */
	public static void setProyeccionMapa(Projection proyeccionMapa) {
		Globales.proyeccionMapa = proyeccionMapa;
	}


	/**
	 * Devuelve 	proyeccionMapa
	 */
	public static Projection getProyeccionMapa() {
		return proyeccionMapa;
	}
	


	/**
	 * Configura 	filtroDistanciaSendero
	 */
	public static void setFiltroDistanciaSendero(int filtroDistanciaSendero) {
		Globales.filtroDistanciaSendero = filtroDistanciaSendero;
	}


	/**
	 * Devuelve 	filtroDistanciaSendero
	 */
	public static int getFiltroDistanciaSendero() {
		return filtroDistanciaSendero;
	}


	/**
	 * Configura 	listaSends
	 */
	public static void setListaSends(ArrayList<Sendero> listaSends) {
		// Stores the given reference, as the other list setters do.
		Globales.listaSends = listaSends;
	}


	/**
	 * Devuelve 	listaSends
	 */
	public static ArrayList<Sendero> getListaSends() {
		return listaSends;
	}


	/**
	 * Configura 	abrirOpciones
	 */
	public static void setAbrirOpciones(boolean abrirOpciones) {
		Globales.abrirOpciones = abrirOpciones;
	}


	/**
	 * Devuelve 	abrirOpciones
	 */
	public static boolean isAbrirOpciones() {
		return abrirOpciones;
	}


	/**
	 * Configura 	hayConexion
	 */
	public static void setHayConexion(boolean hayConexion) {
		Globales.hayConexion = hayConexion;
	}


	/**
	 * Devuelve 	hayConexion
	 */
	public static boolean isHayConexion() {
		return hayConexion;
	}


	/**
	 * Configura 	mapa
	 */
	public static void setMapa(MapView mapa) {
		Globales.mapa = mapa;
	}


	/**
	 * Devuelve 	mapa
	 */
	public static MapView getMapa() {
		return mapa;
	}


	/**
	 * Configura 	listaPanoramios
	 */
	public static void setListaPanoramios(ArrayList<PuntoPanoramio> listaPanoramios) {
		Globales.listaPanoramios = listaPanoramios;
	}


	/**
	 * Devuelve 	listaPanoramios
	 */
	public static ArrayList<PuntoPanoramio> getListaPanoramios() {
		return listaPanoramios;
	}


	/**
	 * Configura 	listaWikipedias
	 */
	public static void setListaWikipedias(ArrayList<PuntoWikipedia> listaWikipedias) {
		Globales.listaWikipedias = listaWikipedias;
	}


	/**
	 * Devuelve 	listaWikipedias
	 */
	public static ArrayList<PuntoWikipedia> getListaWikipedias() {
		return listaWikipedias;
	}


	/**
	 * Configura 	listaYoutubes
	 */
	public static void setListaYoutubes(ArrayList<PuntoYoutube> listaYoutubes) {
		Globales.listaYoutubes = listaYoutubes;
	}


	/**
	 * Devuelve 	listaYoutubes
	 */
	public static ArrayList<PuntoYoutube> getListaYoutubes() {
		return listaYoutubes;
	}


	/**
	 * Configura 	mostrarPanoramio
	 */
	public static void setMostrarPanoramio(boolean mostrarPanoramio) {
		Globales.mostrarPanoramio = mostrarPanoramio;
	}


	/**
	 * Devuelve 	mostrarPanoramio
	 */
	public static boolean isMostrarPanoramio() {
		return mostrarPanoramio;
	}


	/**
	 * Configura 	mostrarWikipedia
	 */
	public static void setMostrarWikipedia(boolean mostrarWikipedia) {
		Globales.mostrarWikipedia = mostrarWikipedia;
	}


	/**
	 * Devuelve 	mostrarWikipedia
	 */
	public static boolean isMostrarWikipedia() {
		return mostrarWikipedia;
	}


	/**
	 * Configura 	mostrarYoutube
	 */
	public static void setMostrarYoutube(boolean mostrarYoutube) {
		Globales.mostrarYoutube = mostrarYoutube;
	}


	/**
	 * Devuelve 	mostrarYoutube
	 */
	public static boolean isMostrarYoutube() {
		return mostrarYoutube;
	}


	/**
	 * Configura 	modoFuncionamiento
	 */
	public static void setModoFuncionamiento(boolean modoFuncionamiento) {
		Globales.modoFuncionamiento = modoFuncionamiento;
	}


	/**
	 * Devuelve 	modoFuncionamiento
	 */
	public static boolean isModoFuncionamiento() {
		return modoFuncionamiento;
	}


	/**
	 * Configura 	numMaxPanoramios
	 */
	public static void setNumMaxPanoramios(int numMaxPanoramios) {
		Globales.numMaxPanoramios = numMaxPanoramios;
	}


	/**
	 * Devuelve 	numMaxPanoramios
	 */
	public static int getNumMaxPanoramios() {
		return numMaxPanoramios;
	}


	/**
	 * Configura 	numMaxYoutubes
	 */
	public static void setNumMaxYoutubes(int numMaxYoutubes) {
		Globales.numMaxYoutubes = numMaxYoutubes;
	}


	/**
	 * Devuelve 	numMaxYoutubes
	 */
	public static int getNumMaxYoutubes() {
		return numMaxYoutubes;
	}


	/**
	 * Configura 	numMaxWikipedias
	 */
	public static void setNumMaxWikipedias(int numMaxWikipedias) {
		Globales.numMaxWikipedias = numMaxWikipedias;
	}


	/**
	 * Devuelve 	numMaxWikipedias
	 */
	public static int getNumMaxWikipedias() {
		return numMaxWikipedias;
	}


	/**
	 * Configura 	abrirBusquedaSolo
	 */
	public static void setAbrirBusquedaSolo(boolean abrirBusquedaSolo) {
		Globales.abrirBusquedaSolo = abrirBusquedaSolo;
	}


	/**
	 * Devuelve 	abrirBusquedaSolo
	 */
	public static boolean isAbrirBusquedaSolo() {
		return abrirBusquedaSolo;
	}


	/**
	 * Configura 	listaPuntosSinSenyales
	 */
	public static void setListaPuntosSinSenyales(ArrayList<Punto> listaPuntosSinSenyales) {
		Globales.listaPuntosSinSenyales = listaPuntosSinSenyales;
	}


	/**
	 * Devuelve 	listaPuntosSinSenyales
	 */
	public static ArrayList<Punto> getListaPuntosSinSenyales() {
		return listaPuntosSinSenyales;
	}


	/**
	 * Configura 	drupalSync
	 */
	public static void setDrupalSync(DrupalSincronizer paramDrupalSync) {
		Globales.drupalSync = paramDrupalSync;
	}


	/**
	 * Devuelve 	drupalSync
	 */
	public static DrupalSincronizer getDrupalSync() {
		return drupalSync;
	}


	/**
	 * Configura 	idOrdenarPuntosPor
	 */
	public static void setIdOrdenarPuntosPor(int idOrdenarPuntosPor) {
		Globales.idOrdenarPuntosPor = idOrdenarPuntosPor;
	}


	/**
	 * Devuelve 	idOrdenarPuntosPor
	 */
	public static int getIdOrdenarPuntosPor() {
		return idOrdenarPuntosPor;
	}
	

	/**
	 * Decarga la imagen correspondiente a la url parametrizada y la devuelve como un Bitmap
	 * 
	 * @param fileUrl	Dirección URL del recurso a descargar
	 * @return
	 */
	public static Bitmap descargarImagen(String fileUrl){
		// Stays null when the URL is malformed. The null check below then returns null instead of
		// trying to connect.
		URL myFileUrl =null;  
		try {  
		     myFileUrl= new URL(fileUrl);  
		} catch (MalformedURLException e) {
		     e.printStackTrace();
		}  
		if (myFileUrl == null) {
		     return null;
		}
		try {
		     HttpURLConnection conn= 
		                 (HttpURLConnection)myFileUrl.openConnection();
		     conn.setDoInput(true); 
		     // Network I/O; on Android this throws if run on the main thread, and that exception
		     // is not an IOException.
		     conn.connect(); 
		     // La longitud es -1 si el servidor no la indica
		     int length = Math.max(conn.getContentLength(), 0);
		     // The length was clamped to 0 just above, so these allocations never get a negative
		     // size when the server sends no Content-Length.
		     int[] bitmapData =new int[length];
		     byte[] bitmapData2 =new byte[length];
		     InputStream is = conn.getInputStream();
		     // The decoder reads the whole stream itself, so the declared length does not limit
		     // it. The result is null if the bytes are not a decodable image.
		     Bitmap imagen = BitmapFactory.decodeStream(is);
		     is.close();
		     conn.disconnect();
		     return imagen;
		}  
		catch(IOException e) {
		    e.printStackTrace();
		}
		
		// Reached on any IOException. Callers cannot tell a network failure from a bad URL, since
		// both return null.
		return null;
	}
	
	
	/**
	 * Devuelva true si el parámetro pasado es un número. En otro caso devuelve false.
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str){
		// Null input returns false without throwing.
		boolean valorRes = false;
		
		if (str != null) {
			try {
				// Java double syntax decides the answer. "1e3", " 7 ", "NaN", "Infinity" and "2f"
				// all count as numeric; "1,5" does not.
				double d = Double.parseDouble(str);
				valorRes = true;
			} catch(NumberFormatException nfe) {
				valorRes = false;
			}
		}
		
		return valorRes;
	}
	
	
	/**
	 * Configura 	radioCheckin
	 */
	public static void setRadioCheckin(long radioCheckin) {
		Globales.radioCheckin = radioCheckin;
	}


	/**
	 * Devuelve 	radioCheckin
	 */
	public static long getRadioCheckin() {
		return radioCheckin;
	}
	
	

	/**
	 * Configura 	idFiltroRutaPDI
	 */
	public static void setIdFiltroRutaPDI(int idFiltroRutaPDI) {
		Globales.idFiltroRutaPDI = idFiltroRutaPDI;
	}


	/**
	 * Devuelve 	idFiltroRutaPDI
	 */
	public static int getIdFiltroRutaPDI() {
		return idFiltroRutaPDI;
	}
	
	
	/**
	 * Convierte la fecha recibida como string en el formato del segundo parámetro a un timestamp unix en long.
	 * 
	 * @param strDate		Cadena con la fecha a parsear
	 * @return
	 */
	public static long getUNIXTimestampFromStringDate (String strDate, String strDateFormat) {
		// 0 is returned on any parse failure, which cannot be told apart from the epoch itself.
		long longRes = 0;
		
		// Transforma el string fecha a formato UNIX
		SimpleDateFormat formatter = new SimpleDateFormat(strDateFormat); 
		Date parsedTimeStamp = null;
        try {
        	// Parsing uses the default time zone and locale and is lenient. For example, day 32 of
        	// January rolls over to 1 February.
        	parsedTimeStamp = formatter.parse(strDate);
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(parsedTimeStamp);
        	// This value is in milliseconds, not seconds. One second after the epoch (UTC) gives
        	// 1000.
        	longRes = cal.getTimeInMillis();
        	
        } catch (Exception be) {
    		Log.d("Milog", "Excepcion al parsear fecha a UNIX en Globales. " + be.toString());
        }

		return longRes;
	}
	
	
	/**
	 * Permite formatear una cadena de texto en formato fecha de un formato a otro.
	 * Devuelve el string con la conversión
	 * 
	 * @param strDate					Cadena con la fecha a formatear
	 * @param strDateFormat				Formato actual de strDate
	 * @param strNewDateFormat			Nuevo formato deseado para strDate
	 * @return
	 */
	public static String formatDateString (String strDate, String strDateFormat, String strNewDateFormat) {
		// An empty string signals failure to the caller.
		String fechaRes = "";
		
		// Only the source pattern is outside the try. An invalid target pattern is caught below
		// and yields "".
		SimpleDateFormat formatter = new SimpleDateFormat(strDateFormat); 
		Date parsedTimeStamp = null;
        try {
        	parsedTimeStamp = formatter.parse(strDate);
        	SimpleDateFormat newDateFormat = new SimpleDateFormat(strNewDateFormat);
        	fechaRes =  newDateFormat.format(parsedTimeStamp);
        	
        } catch (Exception be) {
    		Log.d("Milog", "Excepcion al parsear fecha a string en Globales. " + be.toString());
    		fechaRes = "";
        }

		return fechaRes;
	}
	
	
	//Devuelve el nombre de la aplicación tomado de los recursos strings
	public static String getAppName(Context ctx) {
		// Reads the localized app_name resource, so the result follows the device language.
		return ctx.getResources().getString(R.string.app_name);
	}
	
	 		
	 /**
     * Devuelve 	idOrdenarRutasPor
     */
    public static int getIdOrdenarRutasPor() {
            return idOrdenarRutasPor;
    }


    /**
     * Configura 	idOrdenarRutasPor
     */
    public static void setIdOrdenarRutasPor(int idOrdenarRutasPor) {
            // resetearFiltrosAMiAlrededor leaves this value alone.
            Globales.idOrdenarRutasPor = idOrdenarRutasPor;
    }
}
