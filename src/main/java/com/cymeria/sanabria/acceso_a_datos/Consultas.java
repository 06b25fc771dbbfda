package com.cymeria.sanabria.acceso_a_datos;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cymeria.sanabria.logica_app.GestorCargaPanoramio;
import com.cymeria.sanabria.logica_app.GestorCargaWikipedia;
import com.cymeria.sanabria.logica_app.GestorCargaYoutube;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_app.PuntoComparator;
import com.cymeria.sanabria.logica_app.Sendero;
import com.cymeria.sanabria.logica_app.SenderoComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.belvolor.XMLRPC;

public class Consultas {

	private DataLayerIcairn dl;
	private Cursor c;
	private Context contexto;
	
	public Consultas(Context contexto_c){
		contexto = contexto_c;
		dl = new DataLayerIcairn(contexto);
	}
	
	/**
	 * Recarga las listas globales estaticas de puntos, puntos sin señales, wikipedias y youtubes
	 * segun los filtros activos en ese momento
	 */
	public void recargarListaGlobalPuntos(){
		// All global lists are emptied before the query is built. cargarPuntos only appends, so
		// without this step the results of successive reloads would pile up.
		Globales.getListaPuntos().clear();
		Globales.getListaPuntosSinSenyales().clear();
		Globales.getListaPanoramios().clear();
		Globales.getListaWikipedias().clear();
		Globales.getListaYoutubes().clear();
		Log.d("Milog", "Borrados arrays: puntos, puntosSinSenyales, panoramios, wikipedias, youtubes");
		String consulta = "";
		// Se recarga la lista global de Puntos.
		// Si hay un filtro por una unica categoria de punto
		if(Globales.getIdFiltroCategoriaPunto() != -1){
			consulta = "SELECT _id, nombre, sendero";
			if(Globales.getIdFiltroCategoriaPunto() == 0 ){
				// La categoria es etnograficos
				consulta = consulta+", 'etnograficos' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM etnograficos "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 1 ){
				// La categoria es fauna
				consulta = consulta+", 'fauna' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM fauna "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 2){
				// La categoria es flora
				consulta = consulta+", 'flora' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM flora "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 3){
				// La categoria es paisajes
				consulta = consulta+", 'paisajes' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM paisajes "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 4){
				// La categoria es patrimonios
				consulta = consulta+", 'patrimonios' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM patrimonios "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 5){
				// La categoria es senyales
				consulta = consulta+", 'senyales' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM senyales "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 6){
				// La categoria es nucleos
				consulta = consulta+", 'nucleos' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM nucleos "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 7){
				// La categoria es cumbres
				consulta = consulta+", 'cumbres' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM cumbres "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 8){
				// La categoria es informacion
				consulta = consulta+", 'informacion' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM informacion "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 9){
				// La categoria es infraestructura
				consulta = consulta+", 'infraestructura' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM infraestructura "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 10){
				// La categoria es ocio
				consulta = consulta+", 'ocio' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM ocio "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 11){
				// La categoria es interes
				consulta = consulta+", 'interes' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM interes "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 12){
				// La categoria es patrocinador
				consulta = consulta+", 'patrocinador' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM patrocinadores "+devolverWherePuntos();
			}
			else if(Globales.getIdFiltroCategoriaPunto() == 13){
				// La categoria es lugar_evento
				consulta = consulta+", 'lugar_evento' [NombreCategoria], geom_longitud, geom_latitud, geom_altitud FROM lugares_eventos "+devolverWherePuntos();
			}
			Log.d("Milog", "Construida consulta para una categoria en concreto");
		} else{ // No hay filtro por una unica categoria de punto
				// luego todas las categorias estan activadas
			consulta = "SELECT _id, nombre, sendero, 'etnograficos' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM etnograficos "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'fauna' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM fauna "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'flora' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM flora "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'nucleos' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM nucleos "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'paisajes' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM paisajes "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'patrimonios' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM patrimonios "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'senyales' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM senyales "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'cumbres' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM cumbres "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'informacion' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM informacion "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'infraestructura' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM infraestructura "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'ocio' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM ocio "+devolverWherePuntos()+
					" union SELECT _id, nombre, sendero, 'interes' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM interes "+devolverWherePuntos();
			Log.d("Milog", "Construida consulta para todas las categorías");
		}
		Log.d("Milog", "Voy a ejecutar metodo cargarPuntos(consulta)");
		cargarPuntos(consulta);
	}
	
	/**
	 * Almacena en una lista los puntos que tengan una consulta determinada
	 * 
	 * @param consulta Consulta a realizar a la BD
	 */
	public void cargarPuntos(String consulta){
		c = dl.consulta(consulta);
		try{
			// When the cursor is empty, the do/while is skipped entirely, because it would read
			// the first row before moveToNext is checked.
			if(c!=null && c.getCount() > 0){
				ArrayList<Sendero> sends = new ArrayList<Sendero>();
				c.moveToFirst();
				do{
					Punto pto = new Punto();
					pto.setId(c.getInt(c.getColumnIndex("_id")));
					pto.setNombre(c.getString(c.getColumnIndex("nombre")));
					pto.setCategoria(c.getString(c.getColumnIndex("NombreCategoria")));
					pto.setLatitud(c.getFloat(c.getColumnIndex("geom_latitud")));
					pto.setLongitud(c.getFloat(c.getColumnIndex("geom_longitud")));
					pto.setAltitud(c.getFloat(c.getColumnIndex("geom_altitud")));
					// The distance is truncated to whole metres before the comparison. With a
					// search radius of 2 km, a point at 1999.9 m becomes 1999 and is kept, while a
					// point at exactly 2000 m is dropped because the test is strict.
					int distancia = (int) distancia(pto.getLatitud(), Globales.getUltimaUbicacion().getLatitud(), 
							pto.getLongitud(), Globales.getUltimaUbicacion().getLongitud());
					// getRadioBusqueda is in kilometres, so multiplying by 1000 puts it in the
					// same metres that distancia returns.
					if(distancia < (Globales.getRadioBusqueda()*1000)){
						// Se añade a la lista global de puntos el punto encontrado
						Globales.getListaPuntos().add(pto);
						// Every point inside the radius goes into the full list, but only the ones
						// whose category is not "senyales" also go into the second list. The
						// category text comes from the literal written into the SELECT.
						if(!pto.getCategoria().equals("senyales")){
							// Tambien se añade a la lista global de puntos encontrados pero sin contar los puntos
							// de tipo Senyal
							Globales.getListaPuntosSinSenyales().add(pto);
						}
						
					}
				}while(c.moveToNext());
				
			} 
			// The media loads run even when the query returned no rows, so panoramio, wikipedia
			// and youtube lists are refreshed whatever the point result. A failure here is logged
			// without undoing the points already added.
			try{
				// Ahora se cargan los arrays de panoramios, wikipedias y youtubes
				if(Globales.isMostrarPanoramio()){ // Se cargan los PANORAMIOs ///////////
					GestorCargaPanoramio panoramios = new GestorCargaPanoramio(contexto);
					panoramios.load();
					panoramios.addLista("panoramio");
				} else{
					Globales.getListaPanoramios().clear(); // Se limpia lista panoramios
				}
				if(Globales.isMostrarWikipedia()){ //////////////////////////////////////
					// Se cargan los WIKIPEDIAs
					GestorCargaWikipedia wikis = new GestorCargaWikipedia(contexto);
					wikis.load();
					wikis.addLista("wikipedia");
				} else{
					Globales.getListaWikipedias().clear(); // Se limpia lista wikis
				}
				if(Globales.isMostrarYoutube()){ ///////////////////////////////////////
					// Se cargan los YOUTUBEs 
					GestorCargaYoutube videos = new GestorCargaYoutube(contexto);
					videos.parseDomXml();
					videos.addLista("youtube");
				} else{
					Globales.getListaYoutubes().clear(); // Se limpia lista youtubes
				}
			} catch(Exception e){
				Log.d("Milog", "Excepcion al cargar puntos, clase Consultas, método cargarPuntos() " + e.toString());
			}
		}catch(Exception e){
			Log.d("Milog", "Excepcion al cargar puntos, clase Consultas, método cargarPuntos() " + e.toString());
		} finally{
			if(c!=null) c.close(); // Sin filas, consulta() devuelve null
			c=null;
		}
		// Only the list without signals is sorted, using the order chosen by the user. The full
		// list keeps the order in which the cursor returned the rows.
		Collections.sort(Globales.getListaPuntosSinSenyales(), new PuntoComparator(Globales.getIdOrdenarPuntosPor()));
	}
	
	/**
	 * Devuelve el 'WHERE' de las sentencias SQL encargadas de rellenar la lista global de puntos
	 */
	private String devolverWherePuntos(){
		String cadena;
		boolean hayTextoEnCampoTexto = false;
		boolean hayFiltroPorSendero = false;
		if(Globales.getTextoBusqueda() != "" && Globales.getTextoBusqueda() != null){
			hayTextoEnCampoTexto = true; // Hay algo introdicido en el campo de texto de busqueda
		}
		if(Globales.getIdFiltroRutaPDI() != -1){
			hayFiltroPorSendero = true;
		}
		// The always-true condition lets each optional filter below be appended starting with AND,
		// whether or not an earlier filter was added.
		cadena = "WHERE (1 = 1) ";
		if(hayTextoEnCampoTexto){
			// Single quotes in the search text are doubled so the text stays inside the SQL
			// literal. The surrounding % signs make this a substring match on the name.
			cadena = cadena + "AND nombre LIKE '%"+Globales.getTextoBusqueda().replace("'", "''")+"%' ";
		}
		if(hayFiltroPorSendero){
			// The route id is appended as a bare number. Note there is no trailing space, so this
			// must stay the last clause added.
			cadena = cadena + "AND sendero = "+Globales.getIdFiltroRutaPDI();
		}
		return cadena;
	}
	
	
	/**
	 * Actualiza la lista global de senderos segun la seguiente sentencia SQL:
	 * "SELECT senderos._id [IdSendero], senderos.nombre [NombreSendero], dificultades_senderos._id [IdDificultadSendero], tipos_senderos._id [IdTipoSendero], modalidades_senderos.denominacion [DenominacionModalidadSendero], tipologias_senderos._id [IdTipologiaSendero], senderos.tiempo [TiempoSendero], senderos.distancia [DistanciaSendero] " +
            "FROM senderos " +
            "LEFT OUTER JOIN dificultades_senderos ON dificultades_senderos._id = senderos.dificultad " +
            "LEFT OUTER JOIN tipos_senderos ON tipos_senderos._id = senderos.tipo " +
            "LEFT OUTER JOIN modalidades_senderos ON modalidades_senderos._id = senderos.modalidad " +
            "LEFT OUTER JOIN tipologias_senderos ON tipologias_senderos._id = senderos.tipologia " +
            whereSenderos
	 */
	public void recargarListaSenderos(){
		// The list is cleared before the sentinel check, so a search with no nearby routes leaves
		// it empty rather than showing the previous results.
		Globales.getListaSends().clear(); // Se limpia la lista global de senderos
		// Sentencia definitiva
		String consulta = "SELECT senderos._id [IdSendero], senderos.nombre [NombreSendero], dificultades_senderos._id [IdDificultadSendero], tipos_senderos._id [IdTipoSendero], modalidades_senderos.denominacion [DenominacionModalidadSendero], tipologias_senderos._id [IdTipologiaSendero], senderos.tiempo [TiempoSendero], senderos.distancia [DistanciaSendero] " +
			"FROM senderos " +
			"LEFT OUTER JOIN dificultades_senderos ON dificultades_senderos._id = senderos.dificultad " +
			"LEFT OUTER JOIN tipos_senderos ON tipos_senderos._id = senderos.tipo " +
			"LEFT OUTER JOIN modalidades_senderos ON modalidades_senderos._id = senderos.modalidad " +
			"LEFT OUTER JOIN tipologias_senderos ON tipologias_senderos._id = senderos.tipologia ";
		String where = whereSenderos();
		consulta = consulta + where;
		// Si whereSenderos devolvio algun where valido, ejecuto la consulta resultante
		if(!where.equalsIgnoreCase("No senderos")){
			recargarSenderos(consulta); // Se llenan los senderos con la BD
		}
	}
	
	/**
	 * Ejecuta la consulta a la BD para volver a rellenar la lista de senderos con los nuevos filtros
	 * 
	 * @param consulta Consulta a la BD para volver a rellenar la lista de senderos con los nuevos filtros
	 */
	public void recargarSenderos(String consulta){
		c = dl.consulta(consulta);
		Sendero miSendero;
		try{
			if(c != null){ // Se cargan los senderos con la nueva consulta
				Log.d("Milog", "Num rutas en BBDD: "+c.getCount());
				c.moveToFirst();
				// moveToFirst has already run. The loop only runs for a non-empty cursor, because
				// do/while would otherwise read a row before checking.
				if(c.getCount() > 0){ // Si hay senderos para añadir a la lista, se añaden
					do{
						miSendero = new Sendero();
						miSendero.setId(c.getInt(c.getColumnIndex("IdSendero")));
						miSendero.setNombre(c.getString(c.getColumnIndex("NombreSendero")));
						miSendero.setDistancia(c.getFloat(c.getColumnIndex("DistanciaSendero")));
						Globales.getListaSends().add(miSendero); // Se añade el sendero actual a la lista global de senderos
					}while(c.moveToNext());
				}
			} else{
				Log.d("Milog", "El cursor es nulo");
			}
		} catch(Exception e){
			Log.d("Milog","Excepcion en recargarSenderos() de la clase Globales: "+e.toString());
		} finally{
			c = null;
		}
		// Se ordenan los senderos resultantes en caso de que sea necesario
		Collections.sort(Globales.getListaSends(), new SenderoComparator(Globales.getIdOrdenarRutasPor()));
	}
	
	/**
	 * Construye el 'WHERE' que siempre se pone en la sentencia SQL encargada de obtener los senderos
	 * @return where
	 * 		Devuelve el where perteneciente a la sentencia SQL encargada de obtener los senderos
	 * 		o devuelve "No senderos" si no hay ninguno cercano
	 */
	private String whereSenderos(){
		
		String where;
		// Se recupera una lista de todos los senderos con algun punto que este a menos de la distancia
		// definida por el usuario desde su ultima posicion conocida pero sin tener en cuenta los demas filtros
		// activos que en este momento puedan estar activados
		ArrayList<String> al = listaSenderosCercanos();
		// The nearby-route ids form the base condition, e.g. ids 3 and 7 give " WHERE
		// (senderos._id = 3 OR senderos._id = 7)". The user filters are then ANDed onto that
		// group, which is why the parentheses close before them.
		if(al != null && al.size() > 0){ // Si hay alguna ruta cercana sin tener en cuenta los filtros
			where = " WHERE";
			for(int i=0; i<al.size(); i++){ // Se añades los senderos cercanos
				if(i==0){
					where = where + " (senderos._id = "+al.get(i);
				} else{
					where = where + " OR senderos._id = "+al.get(i);
				}
			}
			where = where+")";
			if(Globales.getTextoBusqueda() != null && Globales.getTextoBusqueda() != ""){
				where = where + " AND nombre LIKE '%"+Globales.getTextoBusqueda().replace("'", "''")+"%' ";
			}
			// In each of these filters -1 means "not set", and any other value is appended as a
			// literal number.
			if(Globales.getIdFiltroDificultadSenderos() != -1){ // Difculad Sendero
				where = where + " AND dificultades_senderos._id = "+Globales.getIdFiltroDificultadSenderos();
			}
			if(Globales.getIdFiltroTipoSendero() != -1){ // Tipo Sendero
				where = where + " AND tipos_senderos._id = "+Globales.getIdFiltroTipoSendero();
			}
			if(Globales.getIdFiltroModalidadSendero() != -1){ // Modalidad Sendero: uno de los ids de "{1,2}"
				where = where + " AND (',' || trim(senderos.modalidad, '{}') || ',') LIKE '%,"+Globales.getIdFiltroModalidadSendero()+",%'";
			}
			if(Globales.getIdFiltroTipologiaSendero() != -1){ // Tipologia Sendero
				where = where + " AND senderos.tipologia = "+Globales.getIdFiltroTipologiaSendero();
			}
			if(Globales.getFiltroTiempoSendero() != -1){ // Tiempo Sendero
				// The time filter is given in hours and senderos.tiempo is stored in minutes.
				int tiempoSendero = Globales.getFiltroTiempoSendero()*60; // Se pasa a minutos
				where = where + " AND senderos.tiempo <= "+tiempoSendero;
			}
			if(Globales.getFiltroDistanciaSendero() != -1){ // Distancia Sendero
				where = where + " AND senderos.distancia <= "+(Globales.getFiltroDistanciaSendero()*1000); // Se pasa a metros
			}
			Log.d("Milog", "Where de los senderos: "+where);
		} else{ // Si no hay ningun sendero cercano sin tener en cuenta los filtros del usuario
			where = "No senderos";
		}
		return where;
	}
	
	/**
	 * @return ArrayList con los identificadores de los senderos cercanos
	 */
	private ArrayList<String> listaSenderosCercanos(){
		ArrayList<String> idsSenderosCercanos = new ArrayList<String>();
		// Se recuperan todos los identificadores de los senderos para poder comparalos luego uno a uno
		int ids[];
		// This method opens the database for reading itself and closes it before returning, around
		// its two kinds of lightweight queries.
		dl.abrirBD_Lectura();
		int cont = 0;
		c = dl.consultaLigera("SELECT _id FROM senderos");
		ids = new int[c.getCount()];
		if(c != null){
			c.moveToFirst();
			if(c.getCount() > 0){
				do{
					ids[cont] = c.getInt(c.getColumnIndex("_id"));
					cont++;
				} while(c.moveToNext());
			}
			c.close();
		}
		// A route counts as nearby when at least one of its stored points lies within the search
		// radius of the last known location. The user's other filters are ignored at this stage.
		for(int i=0; i< ids.length; i++){ // Se recorren todos los senderos y se obtienen todos sus puntos
			ArrayList<Punto> listaPuntosSenderoActual = new ArrayList<Punto>();
			c = dl.consultaLigera("SELECT sendero, orden, geom_latitud, geom_longitud FROM senderos_puntos WHERE sendero = "+ids[i]);
			if(c != null){ // Recupero todos los puntos del sendero
				c.moveToFirst();
				if(c.getCount() > 0){
					do{ // Se recorren todos los puntos del sendero
						Punto pto = new Punto();
						// The point id is taken from the "sendero" column, so the id added to the
						// result is the route id and not the point id.
						pto.setId(c.getInt(c.getColumnIndex("sendero")));
						pto.setLatitud(c.getFloat(c.getColumnIndex("geom_latitud")));
						pto.setLongitud(c.getFloat(c.getColumnIndex("geom_longitud")));
						listaPuntosSenderoActual.add(pto);
					} while(c.moveToNext());
					// Se recorren todos los puntos del sendero que se esta tratando
					for(int j=0; j<listaPuntosSenderoActual.size(); j++){
						// Unlike cargarPuntos, this test uses the untruncated float distance and
						// <=, so a point at exactly the radius counts as nearby.
						if(distancia(listaPuntosSenderoActual.get(j).getLatitud(), Globales.getUltimaUbicacion().getLatitud(),
								listaPuntosSenderoActual.get(j).getLongitud(), Globales.getUltimaUbicacion().getLongitud()) <=
								(Globales.getRadioBusqueda()*1000)) { // Si el punto se encuentra a menos distancia que el
																	  // radio de busqueda
							idsSenderosCercanos.add(String.valueOf(listaPuntosSenderoActual.get(j).getId()));
							// Stopping at the first point within the radius means each route id is
							// added at most once, however many of its points are close.
							break;
						}
					}
					
				}
				c.close();
			}
		}
		dl.cerrarBD();
		return idsSenderosCercanos;
	}
	
	/**
	 * @return Número total de PDIs en la BD
	 */
	public int numPDIsEnBD(){
		// UNION keeps only distinct _id values across these tables, so an id repeated in two
		// tables is counted once.
		String consulta = "SELECT Count(*) as NumPDIS FROM (" +
				"SELECT _id FROM cumbres "+
				"UNION " +
				"SELECT _id FROM etnograficos "+
				"UNION " +
				"SELECT _id FROM fauna "+
				"UNION " +
				"SELECT _id FROM flora "+
				"UNION " +
				"SELECT _id FROM nucleos "+
				"UNION " +
				"SELECT _id FROM paisajes "+
				"UNION " +
				"SELECT _id FROM patrimonios "+
				"UNION " +
				"SELECT _id FROM senyales)";
		c = dl.consulta(consulta);
		c.moveToFirst();
		// Count(*) always returns exactly one row, so moveToFirst is enough before reading the
		// value.
		return c.getInt(c.getColumnIndex("NumPDIS"));
	}
	
	/**
	 * @return Número total de Senderos en la BD
	 */
	public int numSenderosEnBD(){
		String consulta = "SELECT Count(*) as NumSenderos FROM senderos";
		c = dl.consulta(consulta);
		c.moveToFirst();
		return c.getInt(c.getColumnIndex("NumSenderos"));
	}
	
	/**
	 * Devuelve la distancia en metros a partir de un par de coordenadas latitud y longitud
	 * 
	 * @param lat1 Latitud N del punto a tratar
	 * @param lat2 Latitud N de la posicion del usuario a tratar
	 * @param lon1 Longitud W del punto a tratar
	 * @param lon2 Longitud W de la posicion del usuario a tratar
	 * @return float Distancia en metros obtenida a partir de las anteriores coordenadas de entrada
	 */
	public static float distancia(float lat1, float lat2, float lon1, 
			float lon2) {

	    // Haversine on a sphere whose radius is in miles, so the angle times radioTierra is miles
	    // and the result is scaled to metres at the end. Example: 0.01 degrees of latitude only
	    // gives 0.000174533 rad, 0.6909 miles, and about 1111.7 metres.
	    double radioTierra = 3958.75;//en millas--> 6371 en km.

	    // Taking the absolute difference does not change the result, because each difference only
	    // enters squared inside sin(d/2)^2.
	    double dLat;
	    if(lat1 > lat2){
	    	dLat = Math.toRadians(lat1 - lat2);
	    } else{
	    	dLat = Math.toRadians(lat2 - lat1);
	    }
	    
	    double dLng;
	    if(lon1 > lon2){
	    	dLng = Math.toRadians(lon1 - lon2);
	    } else{
	    	dLng = Math.toRadians(lon2 - lon1);
	    }

	    // a is the squared half-chord between the two points and stays between 0 and 1, which
	    // keeps both square roots in atan2 defined.
	    double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
	            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * 
	            Math.sin(dLng/2) * Math.sin(dLng/2);
	    double angulo = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

	    double dist = radioTierra * angulo;
	    
	    //Conversion de millas a metros
		int meterConversion = 1609;
	    //El resultado lo tenemos en metros
	    return (float) (meterConversion * dist);
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar una guia a partir del nid
	 * 
	 * @param item Item con los detalles del espacio a insertar
	 * @return SQL Instruccion SQL necesaria para insertar el espacio
	 */
	public static String contruirInsertGuia(HashMap<?, ?> item){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String idUsuarioCreador = item.get("uid").toString(); // Id del usuario que lo creo
		String idUsuarioQueLoInstalo = Globales.preferences.getString("idUsuario", null);
		// Multi-valued fields arrive as a list of maps, and only the "value" of the first entry is
		// used. An empty list throws instead of yielding a default.
		String item_field_version = ((ArrayList<HashMap<String, String>>) item.get("field_version")).get(0).get("value").toString();
		String sql = 	    "INSERT INTO espacios " +
				"(id_usuario_que_lo_instalo, id_usuario_creador, id_remoto, _id, nombre, descripcion, " +
				"version, imagenes_numero, imagenes_bytes, videos_numero, videos_bytes, " +
				"locuciones_numero, locuciones_bytes) " +
				"VALUES (" +valorNumerico(idUsuarioQueLoInstalo)+","+valorNumerico(idUsuarioCreador)+","+valorNumerico(item_nid)+","+
				valorNumerico(item_nid)+", '"+item_title+"', '"+item_body+"', '"+item_field_version.replace("'", "''")+"', 0, 0, 0, 0, 0, 0)";
		return sql;
	}
	
	/**
	 * Devuelve el valor como literal numerico SQL o, si no es un numero, como literal de texto
	 */
	private static String valorNumerico(String valor){
		// A missing value becomes the SQL keyword NULL instead of a quoted string.
		if(valor == null){
			return "NULL";
		}
		// Anything BigDecimal can parse after trimming is emitted bare as a number. For example "
		// 42.5 " gives 42.5 and "-6.89" gives -6.89.
		String v = valor.trim();
		try{
			new BigDecimal(v);
			return v;
		} catch(NumberFormatException e){
			// Text that is not a number is emitted as a quoted literal with its quotes doubled.
			// The untrimmed original is used here, so "abc" gives 'abc'.
			return "'" + valor.replace("'", "''") + "'";
		}
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar un sendero a partir del nid
	 * 
	 * @param item Item con los detalles del sendero a insertar
	 * @return SQL Instruccion SQL necesaria para insertar el sendero
	 */
	public static String contruirInsertSendero(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto del sendero
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		// Each field is read from the "value" of the first map in its list. A missing key or empty
		// list throws before any defaults below are applied.
		String item_field_homologacion = ((ArrayList<HashMap<String, String>>) item.get("field_homologacion")).get(0).get("value").toString(); // Campo homologacion
		String item_field_distancia = ((ArrayList<HashMap<String, String>>) item.get("field_distancia")).get(0).get("value").toString(); // Distancia
		String item_field_observaciones = ((ArrayList<HashMap<String, String>>) item.get("field_observaciones")).get(0).get("value").toString(); // Observaciones
		String item_field_sendero_tipo = ((ArrayList<HashMap<String, String>>) item.get("field_sendero_tipo")).get(0).get("value").toString(); // Tipo de sendero
		// Modalities can hold several values, so they are joined into one text field instead of
		// taking only the first.
		String item_field_sendero_modalidad = construirModalidadSendero((ArrayList) item.get("field_sendero_modalidad")); // Modalidad del sendero
		String item_field_sendero_dificultad = ((ArrayList<HashMap<String, String>>) item.get("field_sendero_dificultad")).get(0).get("value").toString(); // Dificultad del sendero
		String item_field_sendero_tipologia = ((ArrayList<HashMap<String, String>>) item.get("field_sendero_tipologia")).get(0).get("value").toString(); // Tipologia del sendero
		String item_field_altitud_min = ((ArrayList<HashMap<String, String>>) item.get("field_altitud_min")).get(0).get("value").toString(); // Altitud minima del sendero
		String item_field_altitud_max = ((ArrayList<HashMap<String, String>>) item.get("field_altitud_max")).get(0).get("value").toString(); // Altitud maxima del sendero
		String item_field_desnivel_pos = ((ArrayList<HashMap<String, String>>) item.get("field_desnivel_pos")).get(0).get("value").toString(); // Desnivel positivo del sendero
		String item_field_desnivel_neg = ((ArrayList<HashMap<String, String>>) item.get("field_desnivel_neg")).get(0).get("value").toString(); // Desnivel negativo del sendero
		String item_field_tiempo = ((ArrayList<HashMap<String, String>>) item.get("field_tiempo")).get(0).get("value").toString(); // Tiempo del sendero
		
		// Entre todos los sendero van en un nodo con llave puntos_sendero, cada uno de estos puntos del
		// sendero tiene un orden, una latitud, una longitud y una altura
		/*"puntos_sendero":[{"orden":"33","lat":"42.2731799","lon":"-6.8937878","ele":"1189.554443"},
		 * 					{"orden":"95","lat":"42.27122","lon":"-6.8960152","ele":"1228.239013"},...,
		 * 					]*/
		String item_puntos_sendero = Integer.toString(((ArrayList) item.get("puntos_sendero")).size());
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero_tipo == null || item_field_sendero_tipo.equals("")){
			item_field_sendero_tipo = "-1";
		}
		if(item_field_sendero_dificultad == null || item_field_sendero_dificultad.equals("")){
			item_field_sendero_dificultad = "-1";
		}
		if(item_field_sendero_tipologia == null || item_field_sendero_tipologia.equals("")){
			item_field_sendero_tipologia = "-1";
		}
		if(item_field_tiempo == null || item_field_tiempo.equals("")){
			item_field_tiempo = "0";
		}
		if(item_field_distancia == null || item_field_distancia.equals("")){
			item_field_distancia = "0";
		}
		
		XMLRPC.mostrarRespuesta(item.get("field_sendero_modalidad"));
		
		String sql = "INSERT INTO senderos " +
					"(_id, nombre, descripcion, espacio, homologacion, distancia, observaciones, tipo, "+
					"modalidad, dificultad, tipologia, altitud_min, altitud_max, desnivel_pos, desnivel_neg, tiempo, " +
					"puntos) " +
					"VALUES ("+valorNumerico(item_nid)+", '"+item_title+"', '"+item_body+"', "+espacio+", '"+item_field_homologacion.replace("'", "''")+"', " +
					valorNumerico(item_field_distancia)+", '"+item_field_observaciones.replace("'", "''")+"', "+valorNumerico(item_field_sendero_tipo)+", '"+item_field_sendero_modalidad.replace("'", "''")+"', " +
					valorNumerico(item_field_sendero_dificultad)+", "+valorNumerico(item_field_sendero_tipologia)+", "+valorNumerico(item_field_altitud_min)+", " +
					valorNumerico(item_field_altitud_max)+", "+valorNumerico(item_field_desnivel_pos)+", "+valorNumerico(item_field_desnivel_neg)+", "+valorNumerico(item_field_tiempo)+", "+item_puntos_sendero+")";
		
		return sql;
	}
	
	/**
	 * Construye una cadena con las modalidades del sendero con el formato {m1,m2,...}
	 */
	private static String construirModalidadSendero(ArrayList<HashMap<String, String>> modalidades){
		String modalidadesFormateadas = "{";
		if(modalidades != null){
			// An empty list produces "{NULL}" and a list with values produces, e.g., "{2,5}". A
			// null list returns "{" alone, because the closing brace is only added inside this
			// branch.
			if(modalidades.size() == 0){
				modalidadesFormateadas = modalidadesFormateadas+"NULL";
			}
			for(int i=0; i<modalidades.size(); i++){
				String unaModalidad = modalidades.get(i).get("value").toString();
				if(i==0){
					modalidadesFormateadas = modalidadesFormateadas+unaModalidad;
				} else{ // Si hay mas de una no se debe de poner una coma al principio
					modalidadesFormateadas = modalidadesFormateadas+","+unaModalidad;
				}
			}
			modalidadesFormateadas += "}";
		}
		return modalidadesFormateadas;
	}
	
	/**
	 * Dado un id de sendero que se sabe que existe en la BBDD (sacado por ejmeplo del metodo
	 * contruirInsertSendero) y dado un item con todos los puntos del sendero formateados de la forma
	 * {{\"orden\":\"259\",\"lat\":\"42.26289\",\"lon\":\"-6.8738029\",\"ele\":\"1476.994751\"},...}
	 * 
	 * @param item Item con los detalles del sendero a insertar
	 * @param sendero Id del sendero al cual pertenecen los puntos a insertar
	 */
	public static ArrayList<String> contruirInsertsPuntosSendero(HashMap<?, ?> item, int sendero){
		// Entre todos los puntos de los senderos
		ArrayList<HashMap> item_puntos_sendero = (ArrayList) item.get("puntos_sendero");
		ArrayList<String> lista_sqls = new ArrayList<String>();
		// One INSERT is produced per point, in the order of the incoming list. The route order is
		// kept in the "orden" column, not in the insertion order.
		for(int i=0; i<item_puntos_sendero.size(); i++){
			
			HashMap puntoItem = item_puntos_sendero.get(i);
			String item_orden = puntoItem.get("orden").toString(); // Orden del punto
			String item_lat = puntoItem.get("lat").toString(); // Latitud del punto
			String item_lon = puntoItem.get("lon").toString(); // Longitud del punto
			String item_ele = puntoItem.get("ele").toString(); // Altura del punto
			
			String sql = "INSERT INTO senderos_puntos " +
						"(sendero, orden, geom_latitud, geom_longitud, geom_altitud) " +
						"VALUES ("+sendero+", "+valorNumerico(item_orden)+", "+valorNumerico(item_lat)+", "+valorNumerico(item_lon)+", "+valorNumerico(item_ele)+")";
			
			lista_sqls.add(sql);
		}
		return lista_sqls;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar una cumbre a partir del nid
	 * 
	 * @param item Item con los detalles de la cumbre a insertar
	 * @return SQL Instruccion SQL necesaria para insertar la cumbre
	 */
	public static String contruirInsertCumbre(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		// For every point category, the owning route is read from the "nid" of the first
		// field_sendero entry. It falls back to -1 below when empty.
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_cumbre = ((ArrayList<HashMap<String, String>>) item.get("field_cumbre")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO cumbres " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_cumbre.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar un etnografico a partir del nid
	 * 
	 * @param item Item con los detalles del etnografico a insertar
	 * @return SQL Instruccion SQL necesaria para insertar el etnografico
	 */
	public static String contruirInsertEtnografico(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_epoca = ((ArrayList<HashMap<String, String>>) item.get("field_epoca")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO etnograficos " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_epoca.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar una fauna a partir del nid
	 * 
	 * @param item Item con los detalles de la fauna a insertar
	 * @return SQL Instruccion SQL necesaria para insertar la fauna
	 */
	public static String contruirInsertFauna(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_especie_fauna = ((ArrayList<HashMap<String, String>>) item.get("field_especie_fauna")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO fauna " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_especie_fauna.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar una flora a partir del nid
	 * 
	 * @param item Item con los detalles de la flora a insertar
	 * @return SQL Instruccion SQL necesaria para insertar la flora
	 */
	public static String contruirInsertFlora(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_especie_flora = ((ArrayList<HashMap<String, String>>) item.get("field_especie_flora")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO flora " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_especie_flora.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar un nucleo a partir del nid
	 * 
	 * @param item Item con los detalles del nucleo a insertar
	 * @return SQL Instruccion SQL necesaria para insertar el nucleo
	 */
	public static String contruirInsertNucleo(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_pais = ((ArrayList<HashMap<String, String>>) item.get("field_pais")).get(0).get("value").toString(); // Pais
		String item_field_region = ((ArrayList<HashMap<String, String>>) item.get("field_region")).get(0).get("value").toString(); // Region
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO nucleos " +
					"(_id, sendero, nombre, descripcion, pais, region, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_pais.replace("'", "''")+"', '"+item_field_region.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar un paisaje a partir del nid
	 * 
	 * @param item Item con los detalles del paisaje a insertar
	 * @return SQL Instruccion SQL necesaria para insertar el paisaje
	 */
	public static String contruirInsertPaisaje(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_paisaje = ((ArrayList<HashMap<String, String>>) item.get("field_paisaje")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO paisajes " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_paisaje.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar un patrimonio a partir del nid
	 * 
	 * @param item Item con los detalles del patrimonio a insertar
	 * @return SQL Instruccion SQL necesaria para insertar el patrimonio
	 */
	public static String contruirInsertPatrimonio(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_arquitectura = ((ArrayList<HashMap<String, String>>) item.get("field_arquitectura")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO patrimonios " +
					"(_id, sendero ,nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_arquitectura.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar una senyal a partir del nid
	 * 
	 * @param item Item con los detalles de la senyal a insertar
	 * @return SQL Instruccion SQL necesaria para insertar la senyal
	 */
	public static String contruirInsertSenyal(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_senyal = ((ArrayList<HashMap<String, String>>) item.get("field_senyal")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		// The signal type is numeric and goes through valorNumerico, so an empty type falls back
		// to -1 like the route. The other categories store their type as quoted text.
		if(item_field_senyal == null || item_field_senyal.equals("")){
			item_field_senyal = "-1";
		}
		
		String sql = "INSERT INTO senyales " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', "+valorNumerico(item_field_senyal)+", "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar un ocio a partir del nid
	 * 
	 * @param item Item con los detalles del ocio a insertar
	 * @return SQL Instruccion SQL necesaria para insertar el ocio
	 */
	public static String contruirInsertOcio(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_tipo = ((ArrayList<HashMap<String, String>>) item.get("field_ocio")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO ocio " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_tipo.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar una informacion a partir del nid
	 * 
	 * @param item Item con los detalles de la informacion a insertar
	 * @return SQL Instruccion SQL necesaria para insertar la informacion
	 */
	public static String contruirInsertInformacion(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_tipo = ((ArrayList<HashMap<String, String>>) item.get("field_information")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO informacion " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_tipo.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar una infraestructura a partir del nid
	 * 
	 * @param item Item con los detalles de la infraestructura a insertar
	 * @return SQL Instruccion SQL necesaria para insertar la infraestructura
	 */
	public static String contruirInsertInfraestructura(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_tipo = ((ArrayList<HashMap<String, String>>) item.get("field_infrastructure")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO infraestructura " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_tipo.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar un punto de interes a partir del nid
	 * 
	 * @param item Item con los detalles del punto de interes a insertar
	 * @return SQL Instruccion SQL necesaria para insertar el punto de interes
	 */
	public static String contruirInsertInteres(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_tipo = ((ArrayList<HashMap<String, String>>) item.get("field_interest_point")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		String sql = "INSERT INTO interes " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_tipo.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar un patrocinador a partir del nid
	 * 
	 * @param item Item con los detalles del patrocinador a insertar
	 * @return SQL Instruccion SQL necesaria para insertar el patrocinador
	 */
	public static String contruirInsertPatrocinador(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_tipo = ((ArrayList<HashMap<String, String>>) item.get("field_sponsor")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		// Sponsors go into patrocinadores. That table is read by recargarListaGlobalPuntos when
		// category filter 12 is selected, and by ActivityMapaFicha.
		String sql = "INSERT INTO patrocinadores " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_tipo.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
	
	/**
	 * Crea la sentencia SQL encargada de insertar un lugar_evento a partir del nid
	 * 
	 * @param item Item con los detalles del lugar de evento a insertar
	 * @return SQL Instruccion SQL necesaria para insertar el lugar de evento
	 */
	public static String contruirInsertLugarEvento(HashMap<?, ?> item, int espacio){
		String item_nid = item.get("nid").toString(); // Id remoto
		String item_title = item.get("title").toString().replace("'", "''"); // Nombre 
		String item_body = item.get("body").toString().replace("'", "''"); // Descripcion
		String item_field_sendero = ((ArrayList<HashMap<String, String>>) item.get("field_sendero")).get(0).get("nid").toString(); // Sendero al que pertenece
		String item_field_tipo = ((ArrayList<HashMap<String, String>>) item.get("field_exhibition")).get(0).get("value").toString(); // Tipo
		String item_field_latitud = ((ArrayList<HashMap<String, String>>) item.get("field_latitud")).get(0).get("value").toString(); // Latitud
		String item_field_longitud = ((ArrayList<HashMap<String, String>>) item.get("field_longitud")).get(0).get("value").toString(); // Longitud
		String item_field_altitud = ((ArrayList<HashMap<String, String>>) item.get("field_altitud")).get(0).get("value").toString(); // Altitud
		
		// Si algun campo no tiene un valor válido se rellena con el valor por defecto que se espera para
		// cada tipo de campo
		if(item_field_sendero == null || item_field_sendero.equals("")){
			item_field_sendero = "-1";
		}
		
		// Event places go into lugares_eventos. That table is read by recargarListaGlobalPuntos
		// when category filter 13 is selected, and by ActivityMapaFicha.
		String sql = "INSERT INTO lugares_eventos " +
					"(_id, sendero, nombre, descripcion, tipo, geom_latitud, geom_longitud, geom_altitud, espacio) " +
					"VALUES ("+valorNumerico(item_nid)+", "+valorNumerico(item_field_sendero)+", '"+item_title+"', '"+item_body+"', '"+item_field_tipo.replace("'", "''")+"', "+valorNumerico(item_field_latitud)+", "+valorNumerico(item_field_longitud)+", "+valorNumerico(item_field_altitud)+", "+espacio+")";
		
		return sql;
	}
}
