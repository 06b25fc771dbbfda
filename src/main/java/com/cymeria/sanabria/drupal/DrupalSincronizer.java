package com.cymeria.sanabria.drupal;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.checkin.Checkin;
import com.cymeria.sanabria.checkin.Medalla;
import com.cymeria.sanabria.evento.Evento;
import com.cymeria.sanabria.guias.descargas.Guia;
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.perfil.Perfil;
import com.cymeria.sanabria.perfil.Usuario;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.belvolor.XMLRPCClient;
import org.belvolor.XMLRPCException;
import org.belvolor.XMLRPCFault;

/*
 * Sincronización con el servidor Drupal mediante un cliente XMLRPC que se inicializa en el constructor.
 */
public class DrupalSincronizer {

	public static String URL_XML_RPC = Globales.SERVIDOR + "/" + "services/xmlrpc";
	public static String NOMBRE_USUARIO_SERVICES = "services";
	public static String PASS_USUARIO_SERVICES = "<SERVICES_PASSWORD>";
	// ¡Todos los VIEW_ID deben empezar por "block_"!
	public static String VISTA_SERVICIOS="servicios";
	
	/**
	 * Each display id is sent as the second argument of views.get on VISTA_SERVICIOS, and its
	 * value must match a display defined there.
	 */
	public static String DISPLAYID_TODOS_TRACKS="block_1";
	public static String DISPLAYID_TODOS_PUNTOS__TRACK="block_2";
	public static String DISPLAYID_TODAS_GUIAS_PUBLICADAS="block_3";
	public static String DISPLAYID_GUIAS_COMPRADAS_POR_USUARIO="block_4";
	public static String DISPLAYID_PUNTOS_DE_UN_USUARIO="block_5";
	public static String DISPLAYID_CHECKINS_DE_UN_NODO="block_6";;
	public static String DISPLAYID_NUM_CHECKINS_EN_ULTIMAS_X_HORAS="block_7";;
	public static String DISPLAYID_GUIAS_DE_ADER="block_8";
	public static String DISPLAYID_GUIAS_DE_SEO="block_9";
	public static String DISPLAYID_GUIAS_DE_ITINERARIOS_ECUESTRES="block_10";
	public static String DISPLAYID_GUIAS_DE_CAMPOS_Y_TOROZOS="block_11";
	public static String DISPLAYID_GUIAS_DE_SIERRA_DE_GREDOS="block_12";
	public static String DISPLAYID_GUIAS_FUENTES_CARRIONAS="block_13";
	public static String DISPLAYID_GUIAS_SANABRIA_Y_CARBALLEDA="block_21";

	public static String TYPE_RUTA="sendero";
	public static String TYPE_FAUNA="fauna";
	public static String TYPE_SENYAL="senyal";
	public static String TYPE_ETNOGRAFICO="etnografico";
	public static String TYPE_GUIDE="guide";
	public static String TYPE_PATRIMONIO="patrimonio";
	public static String TYPE_PAISAJE="paisaje";
	public static String TYPE_CUMBRE="cumbre";
	public static String TYPE_NUCLEO="nucleo";
	public static String TYPE_FLORA="flora";
	public static String TYPE_OCIO="ocio";
	public static String TYPE_INFORMACION="information";
	public static String TYPE_INFRAESTRUCTURA="infrastructure";
	public static String TYPE_INTERES="interest_point";
	public static String TYPE_PATROCINADOR="sponsor";
	public static String TYPE_LUGAR_EVENTO="exhibition";
	public static String TYPE_CHECKIN="checkin";
	
	// Tamaño máximo de fichero que se sube a Drupal por xml-rpc (1 Mb).
	public static long MAX_TAM_FICH_TO_UPLOAD_TO_DRUPAL = 1 * 1024 * 1024;
	
	private XMLRPCClient cliente = null;
	
	/* 
	 * En el constructor se crea el cliente XMLRPC.
	 */
	public DrupalSincronizer() {
		// One client per instance. Every call in this object through cliente goes to URL_XML_RPC.
		cliente = new XMLRPCClient(URL_XML_RPC);
	}

	
	/*
	 * Inicia sesión con el usuario de servicios mediante user.login.
	 * Sólo se chequea que en el hm que devuelve la conexión haya un sessid.
	 */
	public int conectarUsuarioServices() {
		// Return codes: 1 if the reply has a sessid, 3 for fault 401, 2 for fault 406, 0
		// otherwise. Unlike loginUsuario, the sessid is not saved anywhere.
		Object respuesta;
		int res = 0;

		try {
			respuesta = cliente.call("user.login", NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES);
			// Only XMLRPCException is caught, so a reply that is not a map throws
			// ClassCastException to the caller.
			HashMap hm = (HashMap)respuesta;
			if (hm.get("sessid")!=null) {
				res = 1;
			} else {
				res = 0;
			}

		} catch (XMLRPCException e1) {

			try {
				// Transport errors that are not XMLRPCFault fail this cast. They are only logged,
				// and res stays 0.
				XMLRPCFault fault = (XMLRPCFault) e1;
				Log.d("Milog","Fault code en conectarUsuarioServices " + fault.getFaultCode());
				if (fault.getFaultCode() == 401) {
					res =  3;
				} else if (fault.getFaultCode() == 406) {
					res = 2;
				} else {
					res =  0;
				}

			} catch (Exception e2) {
				Log.d("Milog", "Excepción en el método conectarUsuarioServices: " + e2.toString());
			}
		}
		return res;
	}

	
	/*
	 * Obtiene una lista con las guías publicadas.
	 */
	public ArrayList<Guia> getListaGuiasDisponibles() {
		Object respuesta;
		// Al principio nos conectamos como superusuario de Drupal Services
		conectarUsuarioServices();

		ArrayList<Guia> listaGuias = new ArrayList<Guia>();		
		try {
			respuesta = cliente.call("views.get",VISTA_SERVICIOS,DISPLAYID_TODAS_GUIAS_PUBLICADAS);
			// The check compares exact class names, so a subclass of ArrayList would not match and
			// the result would be an empty list. Elements that are not exactly HashMap are
			// skipped.
			if (respuesta!=null && respuesta.getClass().getName().equals(ArrayList.class.getName())) {
				ArrayList arrayRespuesta = (ArrayList)respuesta;
				for (int i=0; i< arrayRespuesta.size(); i++) {
					Object elemento = arrayRespuesta.get(i);
					if (elemento.getClass().getName().equals(HashMap.class.getName())) {
						HashMap diccGuia = (HashMap)arrayRespuesta.get(i);
						Guia guia = new Guia();
						if (diccGuia.get("nid")!=null) {
							int num = Integer.parseInt(diccGuia.get("nid").toString());
							guia.setNumero(num);
						}
						if (diccGuia.get("node_title")!=null) {
							guia.setNombre(diccGuia.get("node_title").toString());
						}
						if (diccGuia.get("node_revisions_body")!=null) {
							guia.setDescripcion(diccGuia.get("node_revisions_body").toString());
						}
						// The version key differs by display. This display exposes
						// "node_data_field_premium_field_version_value", while the acquired-guides
						// display uses "node_data_field_version_field_version_value". Each key
						// must match the field its own display returns.
						if (diccGuia.get("node_data_field_premium_field_version_value")!=null) {
							guia.setVersionRemota(diccGuia.get("node_data_field_premium_field_version_value").toString());
						}
						Log.d("Milog","Version remota recuperada: " + guia.getVersionRemota());
						if (diccGuia.get("files_node_data_field_logo_filepath")!=null) {
							String urlLogo = diccGuia.get("files_node_data_field_logo_filepath").toString();
							guia.setUrlLogo(urlLogo);
						}
						if (diccGuia.get("users_name")!=null) {
							String nickAutor = diccGuia.get("users_name").toString();
							guia.setNickAutor(nickAutor);
						}
						if (diccGuia.get("uc_products_sell_price")!=null) {
							String precioStr = diccGuia.get("uc_products_sell_price").toString();
							// Float.parseFloat needs a dot as the decimal separator, whatever the
							// device locale. For example, "2.99" parses, but "2,99" throws.
							guia.setPrecio(Float.parseFloat(precioStr));
						}
						listaGuias.add(guia);
					}
				}
			}
		} catch (XMLRPCException e1) {

			try {
				XMLRPCFault fault = (XMLRPCFault) e1;
				Log.d("Milog", "Excepción en el método getListaGuiasGratuitas: " + fault.getFaultCode());
			} catch (Exception e2) {
				// Bare "Exception" catches such as the one below also catch NumberFormatException
				// from a non-numeric "nid" or price, so the guides parsed before the bad row are
				// still returned.
				Log.d("Milog", "Excepción en el método getListaGuiasGratuitas: " + e2.toString());
			}
		} catch (Exception ex) { 
			Log.d("Milog","Problema en el méto" + "d getListaGuiasGratuitas. Mensaje: " + ex.toString());
		}
		// conectarUsuarioServices never writes idSesionServices. This logout closes whatever
		// session the last loginUsuario(..., true) stored. If nothing was stored, logoutUsuario
		// returns 0 without calling the server.
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		return listaGuias;
	}

	
	/*
	 * Obtiene la lista de guías adquiridas por el usuario.
	 * Devuelve null si el servidor no da respuesta.
	 */
	public ArrayList<Guia> getListaGuiasAdquiridas() {
		Object respuesta;
		// Al principio nos conectamos como superusuario de Drupal Services
		conectarUsuarioServices();

		ArrayList<Guia> listaGuias = null;
		String idUsuarioLogueadoStr = Globales.preferences.getString("idUsuario", null);
		// Expects "idUsuario" in preferences, which only loginUsuario with isServicesUser false
		// writes. A missing or non-numeric value throws before any request is made.
		int idUsuarioLogueadoInt = Integer.parseInt(idUsuarioLogueadoStr);
		
		try {
			ArrayList<Integer> parametros = new ArrayList<Integer>();
			parametros.add(idUsuarioLogueadoInt);
			respuesta = cliente.call("views.get", VISTA_SERVICIOS, DISPLAYID_GUIAS_SANABRIA_Y_CARBALLEDA);
			if (respuesta == null) {
				return null;
			}
			listaGuias = new ArrayList<Guia>();
			ArrayList arrayRespuesta = (ArrayList) respuesta;
			Log.d("Milog", "Usuario pasado: " + idUsuarioLogueadoInt + "Num guias en la respuesta: " + arrayRespuesta.size());
			for (int i = 0; i < arrayRespuesta.size(); i++) {
				HashMap diccGuia = (HashMap) arrayRespuesta.get(i);
				Guia guia = new Guia();
				if (diccGuia.get("nid") != null) {
					int num = Integer.parseInt(diccGuia.get("nid").toString());
					guia.setNumero(num);
				}
				if (diccGuia.get("node_title") != null) {
					guia.setNombre(diccGuia.get("node_title").toString());
				}
				if (diccGuia.get("node_revisions_body") != null) {
					guia.setDescripcion(diccGuia.get("node_revisions_body").toString());
				}
				if (diccGuia.get("node_data_field_version_field_version_value") != null) {
					guia.setVersionRemota(diccGuia.get("node_data_field_version_field_version_value").toString());
				}
				if (diccGuia.get("users_name") != null) {
					String nickAutor = diccGuia.get("users_name").toString();
					guia.setNickAutor(nickAutor);
				}
				if (diccGuia.get("files_node_data_field_logo_filepath") != null) {
					String urlLogo = diccGuia.get("files_node_data_field_logo_filepath").toString();
					guia.setUrlLogo(urlLogo);
				}
				if (diccGuia.get("uc_products_sell_price") != null) {
					String precioStr = diccGuia.get("uc_products_sell_price").toString();
					guia.setPrecio(Float.parseFloat(precioStr));
				}
				// Se añade sólo si la guía aún no está en la lista
				boolean anadir = true;
				for (int j = 0; j < listaGuias.size(); j++) {
					Guia gTmp = listaGuias.get(j);
					if (gTmp.getNumero() == guia.getNumero()) {
						anadir = false;
						break;
					}
				}
				if (anadir) {
					listaGuias.add(guia);
				}						
			}
		} catch (XMLRPCException e1) {
			try {
				XMLRPCFault fault = (XMLRPCFault) e1;
				Log.d("Milog", "Excepción en el método getListaGuiasAdquiridas: " + fault.getFaultCode());
			} catch (Exception e2) {
				Log.d("Milog", "Excepción en el método getListaGuiasAdquiridas: " + e2.toString());
			}
		} catch (Exception ex) {
			Log.d("Milog", "Problema en el méto" + "d getListaGuiasGratuitas. Mensaje: " + ex.toString());
		}
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		return listaGuias;
	}
	
	
	/*
	 * Compara las guías adquiridas con las instaladas y devuelve 1 si al menos una guía instalada
	 * tiene en el servidor una versión distinta de la local, 0 en otro caso.
	 */
	public int hayActualizacionesEnAlgunaGuia(Context ctx) {

		ArrayList<Guia> listaGuiasAdquiridas = getListaGuiasAdquiridas();
		ArrayList<Guia> listaGuiasInstaladas = null;
		
		DataLayerIcairn dl = new DataLayerIcairn(ctx);
		
		String consulta="SELECT _id, version FROM espacios";
		Cursor c = dl.consulta(consulta);
		Log.d("Milog","Consulta generada: " + consulta);
		if (c != null) {
			try {
				listaGuiasInstaladas = new ArrayList<Guia>();
				c.moveToFirst();
				if (c.getCount() > 0) {
					do {
						Guia guiaLocal = new Guia();
						guiaLocal.setNumero(c.getInt(c.getColumnIndex("_id")));
						guiaLocal.setVersionLocal(c.getString(c.getColumnIndex("version")));
						listaGuiasInstaladas.add(guiaLocal);
					} while (c.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				c.close();
			}
		}
		
		// A failed remote fetch and an unreadable local table both give 0, the same value as "no
		// updates", so callers cannot tell them apart.
		if (listaGuiasAdquiridas == null || listaGuiasInstaladas == null) {
			return 0;
		}
		
		for (int i = 0; i < listaGuiasAdquiridas.size(); i++) {
			Guia guiaAdquiridaActual = listaGuiasAdquiridas.get(i);
			for (int j = 0; j < listaGuiasInstaladas.size(); j++) {
				Guia guiaInstaladaActual = listaGuiasInstaladas.get(j);
				Log.d("Milog","Adquirida num: " + guiaAdquiridaActual.getNumero() + " version:" + guiaAdquiridaActual.getVersionRemota() + 
							  "        Instalada num:" + guiaInstaladaActual.getNumero() + "  version: " + guiaInstaladaActual.getVersionLocal());
				// Si una guía está entre las adquiridas (en el servidor) y su versión es distinta que la 
				// versión local, hay actualizaciones.
				if (guiaAdquiridaActual.getNumero() == guiaInstaladaActual.getNumero() && 
						!guiaAdquiridaActual.getVersionRemota().equals(guiaInstaladaActual.getVersionLocal())) {
					// Returns on the first mismatch, so the remaining pairs are not compared or
					// logged.
					return 1;
				}
			}
		}
		return 0;
	}
	
	
	/*
	 * Descarga la guía completa. Devuelve el ArrayList recibido del servidor o null en caso de error.
	 */
	public ArrayList<?> descargarGuia(int guia) {
		Object respuesta;
		ArrayList list = null;
		try {

			// A reply that is not a list throws ClassCastException, which the general catch turns
			// into a null return.
			respuesta = cliente.call("guia.get",guia,0,0,0);
			list = (ArrayList)respuesta;
			
		} catch (XMLRPCException e1) {
			try {
			XMLRPCFault fault = (XMLRPCFault) e1;
			Log.d("Milog", "Excepción en el método descargarGuia: " + fault.getFaultCode());
			} catch (Exception e2) {
				Log.d("Milog", "Excepción en el método descargarGuia: " + e2.toString());
			}
		} catch (Exception ex) { 
			Log.d("Milog","Problema en el méto" + "d descargarGuia. Mensaje: " + ex.toString());
		}
		return list;
	}
	
	
	/**
	 * Same return codes as conectarUsuarioServices. With isServicesUser true, only
	 * "idSesionServices" is written. With false, "idSesion", "idUsuario", "usuario" and "password"
	 * are written and that session is then closed.
	 */
	public int loginUsuario(String usuario, String password, boolean isServicesUser) {
		int res = 0;
			
		try {
				Object respuesta;
				respuesta = cliente.call("user.login",usuario, password);
				HashMap hmSesion = (HashMap)respuesta;
				HashMap hmUsuario = (HashMap)hmSesion.get("user");
				String sessid = hmSesion.get("sessid").toString();
				String uid = hmUsuario.get("uid").toString();
				String name = hmUsuario.get("name").toString();
						
				Log.d("Milog","Respuesta sessid recibida");
				Log.d("Milog","Respuesta uid: " + uid);
					
				if (sessid != null && uid != null) {
					// Si el usuario es el registrado en Drupal, entonces queremos guardar sus datos en las preferencias, en caso contrario no salvamos nada en las preferencias.
					if (!isServicesUser) {
						SharedPreferences.Editor editor = Globales.preferences.edit();
						editor.putString("idSesion",sessid);
						Log.d("Milog","idSesion guardado");
						editor.putString("idUsuario", uid);
						Log.d("Milog","idUsuario guardado: " + uid);
						editor.putString("usuario", name);
						Log.d("Milog","Usuario guardado: " + name);
						editor.putString("password", password);
						Log.d("Milog","Password guardado");
						// commit() writes synchronously, so the stored values are already in place
						// before the logout below.
						editor.commit();
						// Luego se cierra la sesión del usuario regular
						logoutUsuario(sessid);
					} else {
						Log.d("Milog","idSesion devuelto por Drupal");
						SharedPreferences.Editor editor = Globales.preferences.edit();
						// Every method that ends with a logout of "idSesionServices" depends on
						// this key being rewritten by its own login just before.
						editor.putString("idSesionServices",sessid);
						editor.commit();
					}
					res = 1;
				} else {
					Log.d("Milog","Error en el inicio de sesion");
					res = 0;
				}
			} catch (XMLRPCException e1) {
	
				try {
					XMLRPCFault fault = (XMLRPCFault) e1;
					Log.d("Milog","Fault code en conectarUsuarioServices " + fault.getFaultCode());
					if (fault.getFaultCode() == 401) {
						res = 3;
					} else if (fault.getFaultCode() == 406) {
						res = 2;
					} else {
						res = 0;
					}
	
				} catch (Exception e2) {
					Log.d("Milog", "Excepción en el método conectarUsuarioServices: " + e2.toString());
				}
			}
		return res;
	}
	
	
	/**
	 * A null or empty id returns 0 without contacting the server. A successful call returns 1 only
	 * when the reply equals Boolean true, so 1 as an Integer or the string "1" gives 0. Faults map
	 * to 3 for 401, 2 for 406 and 0 otherwise.
	 */
	public int logoutUsuario(String idSesion) {
		Object respuesta;
		int res = 0;

		if (idSesion==null || idSesion.equals("")) {
			return 0;
		}
		try {
			respuesta = cliente.call("user.logout", idSesion);
			if (respuesta!=null && respuesta.equals(true)) {
				res = 1;
			} else {
				res = 0;
			}

		} catch (XMLRPCException e1) {

			try {
				XMLRPCFault fault = (XMLRPCFault) e1;
				Log.d("Milog","Fault code en logoutUsuario" + fault.getFaultCode() + " => " + fault.getFaultString());
				if (fault.getFaultCode() == 401) {
					res =  3;
				} else if (fault.getFaultCode() == 406) {
					res = 2;
				} else {
					res =  0;
				}
			} catch (Exception e2) {
				Log.d("Milog", "Excepción en el método conectarUsuarioServices: " + e2.toString());
			}
		}
		return res;
	}
	
	
	/*
	 * Destruye la cookie de sesión de usuario.
	 */
	public void destruirCookie(String nombreCookie) {
		SharedPreferences.Editor editor = Globales.preferences.edit();
		editor.remove(nombreCookie);
		editor.commit();
	}
	
	
	/**
	 * The services session is closed first, then the user session. The preference keys are left in
	 * place, so the stored ids still name the closed sessions.
	 */
	public void cerrarSesionesAbiertas() {
		String sessidServices = Globales.preferences.getString("idSesionServices", null);
		String sessidUsuario = Globales.preferences.getString("idSesion", null);
		
		if (sessidServices!=null && !sessidServices.equals("")) {
			Globales.drupalSync.logoutUsuario(sessidServices);
		}
		if (sessidUsuario!=null && !sessidUsuario.equals("")) {
			Globales.drupalSync.logoutUsuario(sessidUsuario);
		}
	}

	/*
	 * Devuelve 1 si todo va bien, 3 si el servidor responde con el código 401, 2 si responde
	 * con el código 406 y 0 en cualquier otro caso de error.
	 */
	public int registrarNuevoUsuarioBasico(String correo, String password, String nombre, String apellidos, int origen, String appName) {
		Object respuesta;
		int res = 0;
		
		try {
			// system.connect with three nulls opens an anonymous session. Its sessid is used only
			// for the logout after user.save.
			respuesta = cliente.call("system.connect", null, null, null);
			HashMap hmSesion = (HashMap)respuesta;
			String sessidAnonimo = hmSesion.get("sessid").toString();
			
			// Se crea el struct del usuario...
			HashMap structUsuario = new HashMap();
			structUsuario.put("mail", correo);
			structUsuario.put("pass", password);			
			// Se crea los arrays de estructuras correspondiente al nombre
			HashMap structNombre = new HashMap();
			structNombre.put("value", nombre);
			ArrayList arrayNombre = new ArrayList();
			arrayNombre.add(structNombre);
			// Each profile field travels as a list holding one struct with key "value". For
			// example, nombre becomes field_first_name = [{value: nombre}]. The same shape is used
			// for the last name, origin and app name.
			structUsuario.put("field_first_name", arrayNombre);
			// Se crea los arrays de estructuras correspondiente a los apellidos
			HashMap structApellidos = new HashMap();
			structApellidos.put("value", apellidos);
			ArrayList arrayApellidos = new ArrayList();
			arrayApellidos.add(structApellidos);
			structUsuario.put("field_last_name", arrayApellidos);
			// Se crea el array de estructuras correspondiente al origen
			HashMap structOrigen = new HashMap();
			structOrigen.put("value", origen);
			ArrayList arrayOrigen = new ArrayList();
			arrayOrigen.add(structOrigen);
			structUsuario.put("field_origen", arrayOrigen);
			// Se crea el array de estructuras correspondiente al nombre de la app desde donde viene el usuario
			HashMap structNombreApp = new HashMap();
			structNombreApp.put("value", appName);
			ArrayList arrayNombreApp = new ArrayList();
			arrayNombreApp.add(structNombreApp);
			structUsuario.put("field_origen_nombre_app", arrayNombreApp);
			
			// Mandar la llamada con el usuario como parámetro
			Object respuestaGuardarUsuario = cliente.call("user.save", structUsuario);
			Log.d("Milog","RespuestaGuardarUsuario: " + respuestaGuardarUsuario.toString());
			
			// Por último se destruye la sesión por parte del usuario anónimo que conectó.
			Globales.drupalSync.logoutUsuario(sessidAnonimo);
			// Success only means user.save returned without a fault. The content of its reply is
			// logged but not checked.
			res = 1;

		} catch (XMLRPCException e1) {
			try {
				XMLRPCFault fault = (XMLRPCFault) e1;
				Log.d("Milog","Fault code en conectarUsuarioServices " + fault.getFaultCode() + " : " + fault.getFaultString());
				if (fault.getFaultCode()==401) {
					res = 3;
				} else if (fault.getFaultCode()==406) {
					res = 2;
				} else {
					res =  0;
				}
			} catch (Exception e2) {
				Log.d("Milog", "Excepción en el método conectarUsuarioServices: " + e2.toString());
			}
		}
		return res;
	}
	
	
	/*
	 * Inicia sesión con el usuario de servicios de Drupal.
	 */
	public int conectarUsuarioServicesJesus() {
		return loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
	}
	
	
	public int desconectarUsuarioServicesJesus() {
		Log.d("Milog","Cerrando sesión de servicios");
		// The default "" makes logoutUsuario return 0 without a call when no services session was
		// stored.
		return logoutUsuario(Globales.preferences.getString("idSesionServices", ""));
	}
	
	
	/*
	 * Manda un fichero por XMLRPC a Drupal y lo graba como un nuevo fichero.
	 * Primero chequeamos que el tamaño del fichero no supere MAX_TAM_FICH_TO_UPLOAD_TO_DRUPAL.
	 * Una vez grabado se devuelve por parte del servidor un "fid" al cliente y puede ser 
	 * entendido como el id en el sitio remoto. Devuelve -1 en caso de error.
	 */
	public int fileSave(String rutaLocal) {
		Object respuesta;
		int res = -1;
		
		File f = new File(rutaLocal);
		Log.d("Milog","Tmanio fichero: " + f.length()/1024 + " KB");
		// The limit is inclusive. A file of exactly 1,048,576 bytes is sent, and one byte more
		// skips the upload and returns -1. The logout at the end still runs in that case.
		if (f.length() <= MAX_TAM_FICH_TO_UPLOAD_TO_DRUPAL) {
			// El fichero se manda en base64 dentro de un struct junto con su nombre, ruta y tamaño.
			loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);		
			try {
				byte[] bytesFile = getBytesFromFile(f);
				Log.d("Milog","Fichero pasado a byteArray");
				// Base64 grows the payload by 4/3. A 1,048,576-byte file becomes 1,398,104
				// characters in the request body.
				String base64FileString = Base64.encodeBytes(bytesFile);
				Log.d("Milog","Fichero pasado a base64String");
				int status = 0;
				String filename = f.getName();
				// Only the local file name is sent. The local directory is dropped, and the server
				// path is always under sites/default/files/.
				String filepath = "sites/default/files/" + f.getName();
				long filesize = f.length();
				
				// Se crea el struct del fichero...
				HashMap structFile = new HashMap();
				structFile.put("file", base64FileString);
				structFile.put("status", status);
				structFile.put("filename", filename);
				structFile.put("filepath", filepath);
				structFile.put("filesize", filesize);
				
				try {
					Log.d("Milog","Antes de llamar a file.save");
					respuesta = cliente.call("file.save", structFile);
					Log.d("Milog","Despues de llamar a file.save");
					if (respuesta!=null) {
						Log.d("Milog","Tipo del objeto devuelto: " + respuesta.getClass().getName());
						// The server returns the fid as a string, so it is parsed here.
						res = Integer.parseInt((String)respuesta);
						return res;
					}
					
				} catch (XMLRPCException e) {
					try {
						XMLRPCFault fault = (XMLRPCFault) e;
						Log.d("Milog", "Fault code en conectarUsuarioServices " + fault.getFaultCode() + " : " + fault.getFaultString());
					} catch (Exception e2) {
						Log.d("Milog", "Excepción en el método fileSave: " + e.toString());
					}
				}
			} catch (IOException e) {
				Log.d("Milog","Ha cascado fileSave" + e.toString());
			}
		}
		
		logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		return res;
	}
	
	
	public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        // Get the size of the file
        long length = file.length();
        
        if (length > Integer.MAX_VALUE) {
            Log.d("Milog","¡¡¡FICHERO DEMASIADO LARGO!!!");
        } else {
        	Log.d("Milog","Tamaño fichero: " + length);
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read() may return fewer bytes than asked, so the loop keeps reading until the array is
        // full or read() returns -1 at end of file. For example, a 1000-byte file may arrive as
        // 512 and then 488 bytes.
        while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0) {
        	offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file "+file.getName());
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }
	
	
	/*
	 * Obtiene el Perfil (Usuario + número de checkins, medallas y puntos) a partir del id de 
	 * un usuario dado.
	 */
	public Perfil getPerfilMiUsuario(String idUsuario) {
		Object respuesta;
		Perfil perfil = null;

		if (idUsuario!=null) {
			perfil = new Perfil();
			try {
				Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
				Log.d("Milog","Usuario logueado");
				Log.d("Milog","Antes de respuesta de user.get_profile");
				// This call goes through the client of the shared instance Globales.drupalSync,
				// not this object's cliente. The same holds for the other methods that call
				// Globales.drupalSync.cliente.
				respuesta = Globales.drupalSync.cliente.call("user.get_profile", idUsuario);
				Log.d("Milog","Respuesta de user.get_profile: " + respuesta);
			} catch (Exception e) {
				Log.d("Milog","Exc. del perfil: " + e.getMessage());
				return null;
			}
			HashMap hmPerfil = (HashMap)respuesta;
			Usuario usuario = new Usuario();
			usuario.setUid(idUsuario);
			// The reply keys are mapped as follows: "nombre" goes to the nick, "first_name" to the
			// first name and "last_name" to the last name. A missing key throws
			// NullPointerException on toString().
			usuario.setNick(hmPerfil.get("nombre").toString());
			usuario.setNombre(hmPerfil.get("first_name").toString());  
			usuario.setApellidos(hmPerfil.get("last_name").toString()); 
			usuario.setUrlAvatar(hmPerfil.get("avatar").toString());
			perfil.setUsuario(usuario);
			String num_checkin=hmPerfil.get("num_checkin").toString();
			String num_medallas=hmPerfil.get("num_medallas").toString();
			String num_puntos=hmPerfil.get("num_puntos").toString();
			// Counts that are not numeric are left at the Perfil defaults instead of failing the
			// whole profile.
			if (Globales.isNumeric(num_checkin)) {
				perfil.setNumCheckins(Integer.parseInt(num_checkin));
			}
			if (Globales.isNumeric(num_medallas)) {
				perfil.setNumMedallas(Integer.parseInt(num_medallas));
			}
			if (Globales.isNumeric(num_puntos)) {
				perfil.setNumPuntos(Integer.parseInt(num_puntos));
			}
			
			Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", ""));
			Log.d("Milog","Usuario deslogueado");
		}
		return perfil;
	}
	
	
	/*
	 * Obtiene una lista de Usuario con los amigos de un usuario determinado.
	 */
	public ArrayList<Usuario> getAmigosFromThisUser(String idUsuario, int limite) {
		Object respuesta;
		ArrayList<Usuario> amigos = null;
		String idUsuarioActual = Globales.preferences.getString("idUsuario", null);
		
		if (idUsuario != null) {
			amigos = new ArrayList<Usuario>();
			// A failed login is not checked. The friends call is attempted anyway.
			Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
			Log.d("Milog","Usuario logueado");
			respuesta = null;
			Log.d("Milog","Antes de respuesta de user.get_profile");
			try {
				respuesta = Globales.drupalSync.cliente.call("user.get_friends", idUsuario, limite);
				Log.d("Milog","Respuesta de user.get_friends: " + respuesta);
			} catch (Exception e) {
				Log.d("Milog","Exc. del perfil: " + e.getMessage());
				Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", ""));
				return null;
			}
			ArrayList<Object> arrayAmigos = new ArrayList<Object>();
			arrayAmigos = (ArrayList)respuesta;
			Log.d("Milog","Num Amigos: " + arrayAmigos.size());
			for (int i = 0; i < arrayAmigos.size(); i++) {
				HashMap hmAmigo = (HashMap)arrayAmigos.get(i);
				Usuario amigo = new Usuario();
				amigo.setUid(hmAmigo.get("uid").toString());
				amigo.setNick(hmAmigo.get("nombre").toString());
				amigo.setNombre(hmAmigo.get("first_name").toString());
				amigo.setApellidos(hmAmigo.get("last_name").toString());
				amigo.setUrlAvatar(hmAmigo.get("avatar").toString());
				
				// El usuario actual no debe aparecer en la lista de sus amigos
				if (!idUsuarioActual.equals(amigo.getUid())) {
					amigos.add(amigo);
				}
			}
			Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", ""));
			Log.d("Milog","Usuario deslogueado");
		}
		return amigos;
	}
	
	
	/*
	 * Devuelve el tam de una guia dado su id y los parametros para incluir o no los medios.
	 */
	public int getSizeOfGuide(String idGuia, boolean conImgs, boolean conVids, boolean conAuds) {
		Object respuesta;
		int res = -1;
		
		if (idGuia != null) {
			Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
			try {
				// Los booleanos se mandan al servicio como int
				int idGuiaInt = Integer.parseInt(idGuia);
				int conImgsInt = conImgs ? 1 : 0;
				int conAudsInt = conAuds ? 1 : 0;
				int conVidsInt = conVids ? 1 : 0;
				
				// Argument order on the wire is id, images, videos, audios. This differs from the
				// order of the local declarations above, so keep the order of the call.
				respuesta = Globales.drupalSync.cliente.call("guia.size", idGuiaInt, conImgsInt, conVidsInt, conAudsInt);
				Log.d("Milog","Respuesta de guia.size: " + respuesta);
				if (respuesta != null) {
					res = (Integer)respuesta;
				}
			} catch (Exception e) {
				Log.d("Milog","Exc. del perfil: " + e.getMessage());
			}
			Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", ""));
			Log.d("Milog","Usuario deslogueado");
		}
		return res;
	}
	
	
	/*
	 * Si el número de checkins en las últimas horas es -1 hubo algún problema recuperándolo y se
	 * devuelve 0. Si es 0 no hubo checkins en las últimas horas y se puede continuar. Si es superior
	 * a 0 ya se ha hecho un checkin en el mismo punto y se devuelve un 3.
	 * En otro caso devuelve el código "msg" de la respuesta del servidor (0 a 3), 0 si no es válido.
	 * Primero intenta subir la foto en caso de que la hubiera.
	 */
	public int checkin(Checkin checkin, String rutaLocalFoto) {
		int numCheckinsLastXHours, res;
		res = 0;

		// Each remote step opens and closes its own services session: this count, the photo upload
		// and the checkin itself.
		numCheckinsLastXHours = getLastNumberOfCheckinsAtThisElement(String.valueOf(checkin.getIdElementoCheckin()), 
				                                                     String.valueOf(checkin.getIdUsuario()));
		if (numCheckinsLastXHours == -1) {
			res = 0;
		} else if (numCheckinsLastXHours > 0) {
			res = 3;
		} else {
			// En este caso podemos hacer el checkin...
			Object respuesta;
			
			String fid = null;
			if (rutaLocalFoto != null) {
				// fileSave returns -1 on failure. In that case "-1" is sent as fid, which is the
				// same value used when there is no photo, so a failed upload still posts the
				// checkin without a picture.
				int fidInt = Globales.drupalSync.fileSave(rutaLocalFoto);
				fid = String.valueOf(fidInt);
				Log.d("Milog","Fid devuelto: " + fid);
			}
		
			Integer idNodoInteger = new Integer(checkin.getIdElementoCheckin());
			String comentario = checkin.getComentario();
			Integer idUsuarioInteger = new Integer(checkin.getIdUsuario());
			Integer fidInteger;
			if (fid!=null) {
				fidInteger = new Integer(Integer.parseInt(fid));
			} else {
				fidInteger = new Integer(-1);
			}
			// getTimeStamp() must be a decimal string that fits in an int, or parseInt throws.
			Integer timeStampInteger = new Integer(Integer.parseInt(checkin.getTimeStamp()));
			Float latitudCheckinFloat = new Float(checkin.getUbicacionCheckin().getLatitud());
			Float longitudCheckinFloat = new Float(checkin.getUbicacionCheckin().getLongitud());
			Float altitudCheckinFloat = new Float(checkin.getUbicacionCheckin().getAltitud());
			Float latitudOriginalFloat = new Float(checkin.getUbicacionOriginalPDI().getLatitud());
			Float longitudOriginalFloat = new Float(checkin.getUbicacionOriginalPDI().getLongitud());
			Float altitudOriginalFloat = new Float(checkin.getUbicacionOriginalPDI().getAltitud());
		
			try {
				loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
				respuesta = Globales.drupalSync.cliente.call("checkin.new", idNodoInteger, comentario, idUsuarioInteger, fidInteger, timeStampInteger,
															 latitudCheckinFloat, longitudCheckinFloat, altitudCheckinFloat, 
															 latitudOriginalFloat, longitudOriginalFloat, altitudOriginalFloat);
				Log.d("Milog","Objeto devuelto por el checkin es la clase " + respuesta.getClass().getName());
				
				if (respuesta.getClass().getName().equals(HashMap.class.getName())) {
					HashMap dicRespuesta = (HashMap)respuesta;
					// Only msg values 0 to 3 are passed through. Any other value gives 0.
					Integer msg = (Integer)dicRespuesta.get("msg");
					Log.d("Milog","Repuesta en msg: " + msg);
					if (msg==0) {
						res = 0;
					} else if (msg==1) {
						res = 1;
					} else if (msg==2) {
						res = 2;
					} else if (msg==3) {
						res = 3;
					} else {
						res = 0;
					}
				}
				
				Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
				Log.d("Milog","Usuario deslogueado");
			} catch (XMLRPCException e) {
				Log.d("Milog","Exc. del checkin: " + e.getMessage());
			}
		}
		return res;
	}
	
	
	/*
	 * Devuelve -1 en caso de error, o el número de checkins recientes (0 o positivo) en caso de
	 * que todo vaya bien.
	 */
	public Integer getLastNumberOfCheckinsAtThisElement(String idElemento, String idUsuario) {
		Object respuesta;
		Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
		try {
			// View arguments are positional: element id first, then user id.
			Integer idElementoInt = Integer.parseInt(idElemento);
			Integer idUsuarioInt = Integer.parseInt(idUsuario);
			ArrayList<Integer> parametros = new ArrayList<Integer>();
			parametros.add(idElementoInt);
			parametros.add(idUsuarioInt);
			Log.d("Milog","Antes de llamar a views.get");
			respuesta = Globales.drupalSync.cliente.call("views.get", VISTA_SERVICIOS, DISPLAYID_NUM_CHECKINS_EN_ULTIMAS_X_HORAS, parametros);
			Log.d("Milog","Despues de llamar a views.get");
			
			// La respuesta es un objeto de la clase ArrayList: La lista de checkins
			ArrayList array;
			if (respuesta.getClass().getName().equals(ArrayList.class.getName())) {
				Log.d("Milog","La respuesta es un objeto de la clase ArrayList");
				array = (ArrayList)respuesta;
				if (array != null) {
					Log.d("Milog","Tamaño array: " + array.size());
					// The number of recent checkins is the size of the list the view returns. For
					// example, an empty list means 0, and the checkin may go ahead.
					return array.size();
				}
			}

		} catch (XMLRPCException e) {
			Log.d("Milog","Exc. del getLastNumberOfCheckinsAtThisElement: " + e.getMessage());
		}
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		Log.d("Milog","Usuario deslogueado");
		// -1 covers a fault and a reply that is not a list.
		return -1;
	}
	
	
	/*
	 * Devuelve null en caso de error, el array de los checkins con longitud 0 en caso de que todo vaya bien pero no haya checkins.
	 * El array está formado por objetos Checkin. Cada uno trae su ubicacionCheckin, nid del checkin, 
	 * fecha, comentario, usuario y nodo.
	 * Si se meten los dos ids, son los checkins de ese usuario en ese lugar.
	 * Si se mete sólo el id del Elemento sólo devuelve los de ese lugar.
	 * Si se mete sólo el id del usuario devuelve null.
	 * Si no se mete nada, son TODOS los checkins de todos los lugares y usuarios.
	 */
	public ArrayList<Checkin> getCheckinsAtThisElement(String idElemento, String idUsuario) {
		Object respuesta;
		Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
		try {
			Integer idElementoInt = null;
			Integer idUsuarioInt = null;
			if (Globales.isNumeric(idElemento)) {
				idElementoInt = Integer.parseInt(idElemento);
			}
			if (Globales.isNumeric(idUsuario)) {
				idUsuarioInt = Integer.parseInt(idUsuario);
			}
			
			// Both ids send [element, user]. Only the element id sends [element]. No ids sends no
			// arguments, which gives every checkin.
			if (idUsuario != null && idElemento != null) {
				Log.d("Milog","Entra en el primero"); 
				ArrayList<Integer> parametros = new ArrayList<Integer>();
				parametros.add(idElementoInt);
				parametros.add(idUsuarioInt);
				respuesta = Globales.drupalSync.cliente.call("views.get", VISTA_SERVICIOS, DISPLAYID_CHECKINS_DE_UN_NODO, parametros);
			} else if (idUsuario==null && idElemento!=null) {
				Log.d("Milog","Entra en el segundo"); 
				ArrayList<Integer> parametros = new ArrayList<Integer>();
				parametros.add(idElementoInt);
				respuesta = Globales.drupalSync.cliente.call("views.get", VISTA_SERVICIOS, DISPLAYID_CHECKINS_DE_UN_NODO, parametros);
			} else if (idUsuario != null || idElemento !=null) {
				Log.d("Milog","Entra en el cuarto"); 
				//TODO: Falta pedir los checkins de un usuario.
				logoutUsuario(Globales.preferences.getString("idSesionServices", null));
				return null;
			} else {
				Log.d("Milog","Entra en el tercero"); 
				respuesta = Globales.drupalSync.cliente.call("views.get", VISTA_SERVICIOS, DISPLAYID_CHECKINS_DE_UN_NODO);
			}
			
			// La respuesta es un objeto de la clase ArrayList: La lista de checkins
			ArrayList array;
			if (respuesta.getClass().getName().equals(ArrayList.class.getName())) {
				Log.d("Milog","La respuesta es un objeto de la clase ArrayList");
				array = (ArrayList)respuesta;
				if (array != null) {
					Log.d("Milog","El array de respuesta no es nulo");
					ArrayList<Checkin> checkins = new ArrayList<Checkin>();
					// Creo un array de Checkins para devolverlos...
					for (int i = 0; i < array.size(); i++) {
						HashMap hmNodoCheckin = (HashMap)array.get(i);
						
						ArrayList arrayNodoCheckin = (ArrayList)hmNodoCheckin.get("field_nodo_checkin");
						// Each multi-valued field is read only at index 0, its first value.
						HashMap hmNodoCheckin2 = (HashMap)arrayNodoCheckin.get(0);
						String nodoCheckin = (String)hmNodoCheckin2.get("nid");
						
						ArrayList arrayLatitudCheckin = (ArrayList)hmNodoCheckin.get("field_latitud_checkin");
						HashMap hmLatitudCheckin2 = (HashMap)arrayLatitudCheckin.get(0);
						String latitudCheckin = (String)hmLatitudCheckin2.get("value");
						
						ArrayList arrayLongitudCheckin = (ArrayList)hmNodoCheckin.get("field_longitud_checkin");
						HashMap hmLongitudCheckin2 = (HashMap)arrayLongitudCheckin.get(0);
						String longitudCheckin = (String)hmLongitudCheckin2.get("value");
						
						ArrayList arrayAltitudCheckin = (ArrayList)hmNodoCheckin.get("field_altitud_checkin");
						HashMap hmAltitudCheckin2 = (HashMap)arrayAltitudCheckin.get(0);
						String altitudCheckin = (String)hmAltitudCheckin2.get("value");
						
						String comentario = (String)hmNodoCheckin.get("body");
						String timestamp = (String)hmNodoCheckin.get("created");
						String uid = (String)hmNodoCheckin.get("uid");
						String name = (String)hmNodoCheckin.get("name");
						String title = (String)hmNodoCheckin.get("title");
						String nid = (String)hmNodoCheckin.get("nid");
						String titleNodoCheckin = (String)hmNodoCheckin.get("title_nodo_checkin");
						
						Checkin checkin = new Checkin();
						checkin.setIdElementoCheckin(Integer.parseInt(nodoCheckin));
						
						// Trato de crear un geopunto y de asociarle las ubicaciones del checkin
						GeoPunto gpCh = new GeoPunto();
						// The three coordinates share one try, so a bad latitude also leaves
						// longitude and altitude at the GeoPunto defaults.
						try {
							if (latitudCheckin!=null) {
								gpCh.setLatitud(Float.parseFloat(latitudCheckin));
							}
							if (longitudCheckin!=null) {
								gpCh.setLongitud(Float.parseFloat(longitudCheckin));
							}
							if (altitudCheckin!=null) {
								gpCh.setAltitud(Float.parseFloat(altitudCheckin));
							}
						} catch (Exception e) { }
						
						checkin.setUbicacionCheckin(gpCh);
						
						checkin.setComentario(comentario);
						checkin.setTimeStamp(timestamp);
						checkin.setIdUsuario(Integer.parseInt(uid));
						checkin.setNombreUsuario(name);
						checkin.setTitulo(title);
						checkin.setTituloNodoCheckin(titleNodoCheckin);
						checkin.setNid(nid);
						checkins.add(checkin);
					}
					logoutUsuario(Globales.preferences.getString("idSesionServices", null));
					// An empty view result gives an empty list here, not null.
					return checkins;
				} else {
					Log.d("Milog","Array nulo de checkins");
				}
			}

		} catch (XMLRPCException e) {
			Log.d("Milog","Exc. del getCheckinsAtThisElement: " + e.getMessage());
		}
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		Log.d("Milog","Usuario deslogueado");
		return null;
	}
	
	
	/*
	 * Devuelve los checkins de un usuario dado, o null en caso de error o si no tiene checkins.
	 * Cada Checkin trae título, fecha, nid, nodo del checkin, comentario y el usuario.
	 */
	public ArrayList<Checkin> getCheckinsDeUnUsuario(String idUsuario) {
		Object respuesta;
		Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
		try {
			Integer idUsuarioInt = Integer.parseInt(idUsuario);
			Log.d("Milog","Antes de llamar a views.get");
			respuesta = Globales.drupalSync.cliente.call("user.get_lista_checkin", idUsuarioInt);
			Log.d("Milog","Despues de llamar a views.get");
			
			// La respuesta es un objeto de la clase ArrayList: La lista de checkins
			ArrayList array;
			if (respuesta.getClass().getName().equals(ArrayList.class.getName())) {
				Log.d("Milog", "La respuesta es un objeto de la clase ArrayList");
				array = (ArrayList)respuesta;
				if (array != null) {
					ArrayList<Checkin> checkins = null;
					// Solo los checkins del usuario logueado llevan su nombre
					String nombreUsuario = idUsuario.equals(Globales.preferences.getString("idUsuario", null)) ? Globales.preferences.getString("usuario", null) : null;
					// With an empty reply the list stays null and the loop never runs. This is how
					// a user with no checkins gets null.
					if (array!=null && array.size() > 0) {
						checkins = new ArrayList<Checkin>(); 
					}

					Log.d("Milog", "Num eltos: " + array.size());
					for (int i = 0; i < array.size(); i++) {
						HashMap hmNodoCheckin = (HashMap)array.get(i);
						String title = (String)hmNodoCheckin.get("title");
						String timestamp = (String)hmNodoCheckin.get("date");
						String nid = (String)hmNodoCheckin.get("nid");
						String nodoCheckin = (String)hmNodoCheckin.get("nodo_checkin");
						String titleNodoCheckin = (String)hmNodoCheckin.get("title_nodo_checkin");
						String comentario = (String)hmNodoCheckin.get("body");
						// The uid is taken from the argument, not from the reply.
						String uid = idUsuario;
						String name = nombreUsuario;
						
						Log.d("Milog","title: " + title + " timestamp: " + timestamp + " nid: " + nid + " nodoCheckin: " + 
									  nodoCheckin + " titleNodoCheckin: " + titleNodoCheckin + " comentario: " + comentario + 
									  " name: " + name + " uid: " + uid);

						Checkin checkin = new Checkin();
						if (nodoCheckin!=null && !nodoCheckin.equals("")) {
							checkin.setIdElementoCheckin(Integer.parseInt(nodoCheckin));
						}
						checkin.setTituloNodoCheckin(titleNodoCheckin);
						checkin.setComentario(comentario);
						checkin.setTimeStamp(timestamp);
						if (uid!=null && !uid.equals("")) {
							checkin.setIdUsuario(Integer.parseInt(uid));
						}
						checkin.setNombreUsuario(name);
						checkin.setTitulo(title);
						checkin.setNid(nid);
						checkins.add(checkin);
						Log.d("Milog","Sale de vuelta " + i);
					}
					logoutUsuario(Globales.preferences.getString("idSesionServices", null));
					Log.d("Milog","Antes de devolver array de checkins");
					return checkins;
				}
			}

		} catch (XMLRPCException e) {
			Log.d("Milog","Exc. del getCheckinsDeUnUsuario: " + e.getMessage());
		}
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		Log.d("Milog","Usuario deslogueado");
		return null;
	}
	
	
	/*
	 * Devuelve null en caso de error o si el usuario no tiene medallas.
	 * El array está formado por objetos Medalla a secas.
	 */
	public ArrayList<Medalla> getMedallasDeUnUsuario(String idUsuario) {
		Object respuesta;
		Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
		try {
			Integer idUsuarioInt = Integer.parseInt(idUsuario);
			respuesta = Globales.drupalSync.cliente.call("user.get_list_medals", idUsuarioInt);
			Log.d("Milog","Despues de llamar al metodo");

			// La respuesta es un objeto de la clase ArrayList: La lista de medallas
			ArrayList array;
			if (respuesta.getClass().getName().equals(ArrayList.class.getName())) {
				Log.d("Milog","La respuesta es un objeto de la clase ArrayList");
				array = (ArrayList)respuesta;
				if (array != null) {
					ArrayList<Medalla> medallas = null;
					if (array.size() > 0) {
						medallas = new ArrayList<Medalla>(); 
					}

					Log.d("Milog","Num eltos: " + array.size());
					for (int i = 0; i < array.size(); i++) {
						HashMap hmNodoMedalla = (HashMap)array.get(i);
						String title = (String)hmNodoMedalla.get("title");
						// The image path is appended to Globales.urlImagenes with no separator, so
						// one side must carry the slash.
						String urlLogo = Globales.urlImagenes + (String)hmNodoMedalla.get("image");
						
						Medalla medalla = new Medalla();
						medalla.setTitulo(title);
						// Each logo is downloaded inside the loop, one request per medal, while
						// the services session is still open.
						medalla.setLogo(Globales.descargarImagen(urlLogo));
						medallas.add(medalla);
					}
					logoutUsuario(Globales.preferences.getString("idSesionServices", null));
					Log.d("Milog","Antes de devolver array de medallas");
					return medallas;
				}
			}

		} catch (XMLRPCException e) {
			Log.d("Milog","Exc. del getMedallasDeUnUsuario: " + e.getMessage());
		}
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		Log.d("Milog","Usuario deslogueado");
		return null;
	}
	
	
	/*
	 * Devuelve 0 en caso de que ocurra algún error y 1 en caso de éxito.
	 */
	public int comprarGuia(String idGuia) {
		Object respuesta;
		int res;
		res = 0;
		
		Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
		try {
			Integer idGuiaInt = Integer.parseInt(idGuia);
			// Expects "idUsuario" in preferences.
			Integer idUserInt = Integer.parseInt(Globales.preferences.getString("idUsuario", null));
			// The purchase origin is always sent as 2.
			Integer origenInt = Integer.parseInt("2");	
			respuesta = Globales.drupalSync.cliente.call("itunes.fin_compra", idGuiaInt, idUserInt, origenInt);
			
			// La respuesta es un objeto de la clase String...
			if (respuesta.getClass().getName().equals(String.class.getName())) {
				String strRespuesta = (String)respuesta;
				Log.d("Milog","la respuesta es un objecto de tipo String. La respuesta contiene: " + strRespuesta);
				// Only the exact string "correcto" counts as success.
				if (strRespuesta!=null && strRespuesta.equals("correcto")) {
					res = 1;
				}
			}
		} catch (XMLRPCException e) {
			Log.d("Milog","Exc. del itunes.fin_compra: " + e.getMessage());
		}
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		return res;
	}
	
	/*
	 * Buscar los eventos que tiene un Punto Interés dado su código (nid).
	 * Cada evento trae fecha de inicio y, eventualmente, de fin.
	 */
	public ArrayList<Evento> getEventosFromThisPDI(String idPunto) {
		Object respuesta;
		Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
		try {
			Integer idPuntoInt = Integer.parseInt(idPunto);
			Log.d("Milog","Antes de llamar a views.get");
			respuesta = Globales.drupalSync.cliente.call("evento.get_of_point", idPuntoInt);
			Log.d("Milog","Despues de llamar a views.get");
			// La respuesta es un objeto de la clase ArrayList: La lista de eventos
			if (respuesta.getClass().getName().equals(ArrayList.class.getName())) {
				Log.d("Milog","La respuesta es un objeto de la clase ArrayList");
				ArrayList array = (ArrayList)respuesta;
				ArrayList<Evento> eventos = new ArrayList<Evento>();
				// An empty reply gives an empty list, not null. date2 may be null for events
				// without an end date.
				if (array != null) {
					for (int i = 0; i < array.size(); i++) {
						HashMap hmNodoEvento = (HashMap)array.get(i);
						String nid = (String)hmNodoEvento.get("nid");
						String title = (String)hmNodoEvento.get("title");
						String date1 = (String)hmNodoEvento.get("date");
						String date2 = (String)hmNodoEvento.get("date2");
						Evento evento = new Evento();
						evento.setNid(nid);
						evento.setNombre(title);
						evento.setDate1(date1);
						evento.setDate2(date2);
						eventos.add(evento);
					}
					logoutUsuario(Globales.preferences.getString("idSesionServices", null));
					return eventos;
				}
			}
		} catch (XMLRPCException e) {
			Log.d("Milog","Exc. del getEventosOfThisPDI: " + e.getMessage());
		}
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		Log.d("Milog","Usuario deslogueado");
		return null;
	}
	
	/*
	 * El servidor devuelve los últimos eventos organizados por días (un array de arrays); aquí se
	 * devuelven todos en una sola lista, cada uno con nid, nombre y fechas de inicio y fin.
	 */
	public ArrayList<Evento> getUltimosEventos() {
		Object respuesta;
		Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
		try {
			
			respuesta = Globales.drupalSync.cliente.call("evento.get_last");
			
			// La respuesta es un objeto de la clase ArrayList: La lista de eventos por días
			if (respuesta.getClass().getName().equals(ArrayList.class.getName())) {
				Log.d("Milog","La respuesta es un objeto de la clase ArrayList");
				ArrayList array = (ArrayList)respuesta;
				ArrayList<Evento> eventos = new ArrayList<Evento>();
				if (array != null) {
					for (int i = 0; i < array.size(); i++) {
						// Days are flattened in order. For example, [[a, b], [c]] becomes [a, b,
						// c].
						ArrayList subarray = (ArrayList)array.get(i);
						for (int j = 0; j < subarray.size(); j++) {
							HashMap hmNodoEvento = (HashMap)subarray.get(j);
							String nid = (String)hmNodoEvento.get("nid");
							String title = (String)hmNodoEvento.get("title");
							String date1 = (String)hmNodoEvento.get("date");
							String date2 = (String)hmNodoEvento.get("date2");
							Evento evento = new Evento();
							evento.setNid(nid);
							evento.setNombre(title);
							evento.setDate1(date1);
							evento.setDate2(date2);
							eventos.add(evento);
						}
					}
					logoutUsuario(Globales.preferences.getString("idSesionServices", null));
					return eventos;
				}
			}
		} catch (XMLRPCException e) {
			Log.d("Milog","Exc. del getUltimosEventos: " + e.getMessage());
		}
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		Log.d("Milog","Usuario deslogueado");
		return null;
	}
	
	/*
	 * Dado un nid de un evento recupera toda la información disponible del evento:
	 * nombre, body, fecha de inicio (date 1), eventualmente fecha de fin (date 2), source y place (nid del lugar).
	 */
	public Evento getFullEvento(String nidEvento) {
		Object respuesta;
		Globales.drupalSync.loginUsuario(NOMBRE_USUARIO_SERVICES, PASS_USUARIO_SERVICES, true);
		try {
			Integer idEventoInt = Integer.parseInt(nidEvento);
			
			respuesta = Globales.drupalSync.cliente.call("evento.get_full", idEventoInt);
			
			// La respuesta es un objeto de la clase HashMap: Los datos del evento
			if (respuesta.getClass().getName().equals(HashMap.class.getName())) {
				Log.d("Milog","La respuesta es un objeto de la clase HashMap");
                HashMap hmNodoEvento = (HashMap)respuesta;
                // The nid comes from the argument, and the "place" key becomes the event's point
                // nid.
                String nid = nidEvento;
                String title = (String)hmNodoEvento.get("title");
                String body = (String)hmNodoEvento.get("body");
                String date1 = (String)hmNodoEvento.get("date");
                String date2 = (String)hmNodoEvento.get("date2");
                String source = (String)hmNodoEvento.get("source");
                String nidLugar = (String)hmNodoEvento.get("place");
                Evento evento = new Evento();
                evento.setNid(nid);
                evento.setNombre(title);
                evento.setBody(body);
                evento.setDate1(date1);
                evento.setDate2(date2);
                evento.setSource(source);
                evento.setNidPunto(nidLugar);
				logoutUsuario(Globales.preferences.getString("idSesionServices", null));
				return evento;
			}
		} catch (XMLRPCException e) {
			Log.d("Milog","Exc. del getUltimosEventos: " + e.getMessage());
		}
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		Log.d("Milog","Usuario deslogueado");
		return null;
	}
	
}
