/*
 * Métodos XML-RPC del servidor sustituto de Drupal (ver ServidorDrupal). Cada respuesta se calcula
 * con los datos de datos.json y lo que la app ha escrito: usuarios, sesiones, checkins y subidas.
 * Los valores van como string salvo guia.size y checkin.new.msg (int) y user.logout (boolean).
 */
package servidor;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class Metodos {

	static class Fallo extends RuntimeException {
		final int codigo;

		Fallo(int codigo, String texto) {
			super(texto);
			this.codigo = codigo;
		}
	}

	private static JSONObject datos;
	static final Map<String, Integer> sesiones = new HashMap<String, Integer>();
	static final Map<String, byte[]> subidas = new HashMap<String, byte[]>();
	static final Set<String> pagadas = Collections.synchronizedSet(new HashSet<String>());
	static String cookieNueva;
	private static int ultimoFid = 9000;
	private static final Random azar = new Random();

	static void cargar(String json) throws Exception {
		datos = new JSONObject(json);
	}

	static Object llamar(String metodo, List<Object> a) throws Exception {
		if ("user.login".equals(metodo)) {
			JSONObject u = usuarioPorNombre(texto(a, 0));
			if (u == null || !u.optString("pass").equals(texto(a, 1)))
				throw new Fallo(401, "Usuario o contraseña incorrectos");
			return mapa("sessid", sesion(u.getInt("uid")), "user", mapa("uid", u.optString("uid"), "name", u.optString("name")));
		} else if ("system.connect".equals(metodo)) {
			return mapa("sessid", sesion(0), "user", mapa("uid", "0"));
		} else if ("user.logout".equals(metodo)) {
			if (sesiones.remove(texto(a, 0)) == null)
				throw new Fallo(406, "Sesión desconocida");
			return Boolean.TRUE;
		} else if ("user.save".equals(metodo)) {
			Map<?, ?> s = (Map<?, ?>) a.get(0);
			String correo = texto(s.get("mail")), pass = texto(s.get("pass"));
			if (correo.isEmpty() || pass.isEmpty() || usuarioPorNombre(correo) != null)
				throw new Fallo(401, "Correo vacío o ya registrado, o contraseña vacía");
			int uid = 1;
			for (JSONObject u : lista("usuarios"))
				uid = Math.max(uid, u.getInt("uid") + 1);
			datos.getJSONArray("usuarios").put(new JSONObject().put("uid", uid).put("name", correo).put("mail", correo).put("pass", pass)
					.put("first_name", campo(s, "field_first_name")).put("last_name", campo(s, "field_last_name")).put("avatar", "").put("puntos", 0));
			return String.valueOf(uid);
		} else if ("views.get".equals(metodo)) {
			String vista = texto(a, 1);
			List<?> args = a.size() > 2 && a.get(2) instanceof List ? (List<?>) a.get(2) : new ArrayList<Object>();
			if (vista.equals("block_3") || vista.equals("block_21"))
				return guias(vista.equals("block_21"));
			if (vista.equals("block_6") || vista.equals("block_7"))
				return checkins(args.size() > 0 ? entero(args.get(0)) : -1, args.size() > 1 ? entero(args.get(1)) : -1, vista.equals("block_7"));
			throw new Fallo(404, "Vista desconocida: " + vista);
		} else if ("guia.get".equals(metodo)) {
			JSONObject g = buscar("guias", entero(a.get(0)));
			List<Object> nodos = new ArrayList<Object>();
			// El nodo de la guía lleva también sus propios medios y enlaces
			Map<String, Object> nodoGuia = nodo(new JSONObject(g.toString()).put("type", "guide").put("campos", new JSONObject().put("field_version", g.optString("version"))));
			nodoGuia.put("uid", g.optString("uid"));
			nodos.add(nodoGuia);
			for (JSONObject n : nodosDeGuia(g.getInt("nid")))
				nodos.add(nodo(n));
			return nodos;
		} else if ("guia.size".equals(metodo)) {
			String[] medios = { "imagenes", "videos", "audios" };
			int total = 0;
			JSONObject g = buscar("guias", entero(a.get(0)));
			List<JSONObject> nodos = nodosDeGuia(g.getInt("nid"));
			nodos.add(g);
			for (JSONObject n : nodos)
				for (int i = 0; i < 3; i++)
					if (entero(a.get(i + 1)) == 1 && n.has(medios[i]))
						for (int j = 0; j < n.getJSONArray(medios[i]).length(); j++)
							total += new File(ServidorDrupal.CARPETA, "ficheros/" + n.getJSONArray(medios[i]).getJSONArray(j).getString(1)).length();
			return total;
		} else if ("file.save".equals(metodo)) {
			Map<?, ?> f = (Map<?, ?>) a.get(0);
			Object fichero = f.get("file");
			if (fichero == null || texto(f.get("filename")).isEmpty())
				throw new Fallo(406, "Falta el fichero");
			subidas.put(texto(f.get("filename")), fichero instanceof byte[] ? (byte[]) fichero : Base64.getMimeDecoder().decode(texto(fichero)));
			return String.valueOf(++ultimoFid);
		} else if ("checkin.new".equals(metodo)) {
			int nodo = entero(a.get(0)), uid = entero(a.get(2)), hora = entero(a.get(4));
			if (titulo(nodo) == null || buscarUsuario(uid) == null)
				return mapa("msg", 0);
			for (JSONObject c : lista("checkins"))
				if (c.getInt("uid") == uid && c.getInt("nodo") == nodo && Math.abs(hora - c.getLong("created")) < datos.getInt("ventanaCheckinSegundos"))
					return mapa("msg", 3);
			JSONArray pos = new JSONArray().put(numero(a.get(5))).put(numero(a.get(6))).put(numero(a.get(7)));
			datos.getJSONArray("checkins").put(new JSONObject().put("nid", 600 + lista("checkins").size()).put("uid", uid).put("nodo", nodo)
					.put("body", texto(a, 1)).put("created", hora).put("fid", entero(a.get(3))).put("pos", pos));
			return mapa("msg", 1);
		} else if ("user.get_profile".equals(metodo)) {
			JSONObject u = usuario(entero(a.get(0)));
			return mapa("nombre", u.optString("name"), "first_name", u.optString("first_name"), "last_name", u.optString("last_name"),
					"avatar", u.optString("avatar"), "num_checkin", String.valueOf(checkins(-1, u.getInt("uid"), false).size()),
					"num_medallas", String.valueOf(u.has("medallas") ? u.getJSONArray("medallas").length() : 0), "num_puntos", u.optString("puntos"));
		} else if ("user.get_friends".equals(metodo)) {
			int uid = usuario(entero(a.get(0))).getInt("uid"), limite = entero(a.get(1));
			List<Object> amigos = new ArrayList<Object>();
			JSONArray pares = datos.getJSONArray("amistades");
			for (int i = 0; i < pares.length() && (limite <= 0 || amigos.size() < limite); i++) {
				JSONArray par = pares.getJSONArray(i);
				if (par.getInt(0) == uid || par.getInt(1) == uid) {
					JSONObject u = usuario(par.getInt(0) == uid ? par.getInt(1) : par.getInt(0));
					amigos.add(mapa("uid", u.optString("uid"), "nombre", u.optString("name"), "first_name", u.optString("first_name"),
							"last_name", u.optString("last_name"), "avatar", u.optString("avatar")));
				}
			}
			return amigos;
		} else if ("user.get_list_medals".equals(metodo)) {
			JSONObject u = usuario(entero(a.get(0)));
			List<Object> medallas = new ArrayList<Object>();
			for (int i = 0; u.has("medallas") && i < u.getJSONArray("medallas").length(); i++) {
				JSONObject m = u.getJSONArray("medallas").getJSONObject(i);
				medallas.add(mapa("title", m.optString("title"), "image", m.optString("image")));
			}
			return medallas;
		} else if ("user.get_lista_checkin".equals(metodo)) {
			List<Object> lista = new ArrayList<Object>();
			for (Object o : checkins(-1, usuario(entero(a.get(0))).getInt("uid"), false)) {
				Map<?, ?> c = (Map<?, ?>) o;
				lista.add(mapa("title", c.get("title"), "date", c.get("created"), "nid", c.get("nid"), "nodo_checkin",
						((Map<?, ?>) ((List<?>) c.get("field_nodo_checkin")).get(0)).get("nid"), "title_nodo_checkin", c.get("title_nodo_checkin"), "body", c.get("body")));
			}
			return lista;
		} else if ("evento.get_last".equals(metodo)) {
			TreeMap<String, List<Object>> dias = new TreeMap<String, List<Object>>();
			for (JSONObject e : lista("eventos")) {
				String dia = e.getString("date").substring(0, 10);
				if (!dias.containsKey(dia))
					dias.put(dia, new ArrayList<Object>());
				dias.get(dia).add(mapa("nid", e.optString("nid"), "title", e.optString("title"), "date", e.optString("date"), "date2", e.optString("date2")));
			}
			return new ArrayList<Object>(dias.values());
		} else if ("evento.get_of_point".equals(metodo)) {
			List<Object> eventos = new ArrayList<Object>();
			for (JSONObject e : lista("eventos"))
				if (e.getInt("place") == entero(a.get(0)))
					eventos.add(mapa("nid", e.optString("nid"), "title", e.optString("title"), "date", e.optString("date"), "date2", e.optString("date2")));
			return eventos;
		} else if ("evento.get_full".equals(metodo)) {
			JSONObject e = buscar("eventos", entero(a.get(0)));
			return mapa("title", e.optString("title"), "body", e.optString("body"), "date", e.optString("date"), "date2", e.optString("date2"),
					"source", url(e.optString("source")), "place", e.optString("place"));
		} else if ("itunes.fin_compra".equals(metodo)) {
			// Sustituto de la facturación: sólo "correcto" si una prueba marcó la guía pagada por ese usuario
			JSONObject g = buscar("guias", entero(a.get(0)));
			return pagadas.contains(g.getInt("nid") + ":" + usuario(entero(a.get(1))).getInt("uid")) ? "correcto" : "pendiente de pago";
		}
		throw new Fallo(-32601, "Método desconocido: " + metodo);
	}

	/*
	 * Título de la página /node/<nid>, o de /buy/<uid>/<contraseña en base64>/<nid>/web si el
	 * usuario y su contraseña son correctos; null si no hay tal página.
	 */
	static synchronized String pagina(String[] partes) throws Exception {
		if (partes[0].equals("node") && partes.length == 2 && partes[1].matches("\\d+"))
			return titulo(Integer.parseInt(partes[1]));
		if (partes[0].equals("buy") && partes.length >= 5 && partes[1].matches("\\d+") && partes[partes.length - 2].matches("\\d+")) {
			String b64 = String.join("/", java.util.Arrays.copyOfRange(partes, 2, partes.length - 2));
			JSONObject u = buscarUsuario(Integer.parseInt(partes[1]));
			String guia = titulo(Integer.parseInt(partes[partes.length - 2]));
			if (u != null && guia != null && u.optString("pass").equals(new String(Base64.getMimeDecoder().decode(b64), "UTF-8")))
				return "Comprar " + guia + " (" + buscar("guias", Integer.parseInt(partes[partes.length - 2])).optString("precio") + " €)";
		}
		return null;
	}

	static synchronized void cambiarVersion(int nid, String version) throws Exception {
		buscar("guias", nid).put("version", version);
	}

	private static List<Object> guias(boolean coleccion) {
		List<Object> guias = new ArrayList<Object>();
		for (JSONObject g : lista("guias"))
			if (!coleccion || g.optBoolean("coleccion"))
				guias.add(mapa("nid", g.optString("nid"), "node_title", g.optString("title"), "node_revisions_body", g.optString("body"),
						coleccion ? "node_data_field_version_field_version_value" : "node_data_field_premium_field_version_value", g.optString("version"),
						"files_node_data_field_logo_filepath", g.optString("logo"), "users_name", buscarUsuario(g.optInt("uid")).optString("name"),
						"uc_products_sell_price", g.optString("precio")));
		return guias;
	}

	// Checkins de un nodo y/o de un usuario (-1: cualquiera); recientes: sólo los de la ventana
	private static List<Object> checkins(int nodo, int uid, boolean recientes) throws Exception {
		List<Object> lista = new ArrayList<Object>();
		long desde = recientes ? System.currentTimeMillis() / 1000 - datos.getInt("ventanaCheckinSegundos") : 0;
		for (JSONObject c : lista("checkins")) {
			if ((nodo != -1 && c.getInt("nodo") != nodo) || (uid != -1 && c.getInt("uid") != uid) || c.getLong("created") < desde)
				continue;
			JSONArray pos = c.getJSONArray("pos");
			String titulo = titulo(c.getInt("nodo"));
			lista.add(mapa("nid", c.optString("nid"), "title", "Checkin en " + titulo, "body", c.optString("body"), "created", c.optString("created"),
					"uid", c.optString("uid"), "name", buscarUsuario(c.getInt("uid")).optString("name"), "title_nodo_checkin", titulo,
					"field_nodo_checkin", listaDe(mapa("nid", c.optString("nodo"))), "field_latitud_checkin", valores(pos.optString(0)),
					"field_longitud_checkin", valores(pos.optString(1)), "field_altitud_checkin", valores(pos.optString(2))));
		}
		return lista;
	}

	// Un nodo de contenido de la guía con la forma de guia.get: campos CCK como arrays de {value}
	private static Map<String, Object> nodo(JSONObject n) throws Exception {
		Map<String, Object> m = mapa("type", n.getString("type"), "nid", n.optString("nid"), "title", n.optString("title"), "body", n.optString("body"));
		JSONObject campos = n.getJSONObject("campos");
		for (Iterator<String> i = campos.keys(); i.hasNext();) {
			String clave = i.next();
			JSONArray varios = campos.optJSONArray(clave);
			List<Object> lista = new ArrayList<Object>();
			for (int j = 0; varios != null && j < varios.length(); j++)
				lista.add(mapa("value", varios.getString(j)));
			m.put(clave, varios != null ? lista : valores(campos.getString(clave)));
		}
		if (n.has("pos")) {
			m.put("field_sendero", listaDe(mapa("nid", n.optString("sendero"))));
			m.put("field_latitud", valores(n.getJSONArray("pos").optString(0)));
			m.put("field_longitud", valores(n.getJSONArray("pos").optString(1)));
			m.put("field_altitud", valores(n.getJSONArray("pos").optString(2)));
		}
		if (n.has("track")) {
			List<Object> puntos = new ArrayList<Object>();
			for (int i = 0; i < n.getJSONArray("track").length(); i++) {
				JSONArray p = n.getJSONArray("track").getJSONArray(i);
				puntos.add(mapa("orden", String.valueOf(i + 1), "lat", p.optString(0), "lon", p.optString(1), "ele", p.optString(2)));
			}
			m.put("puntos_sendero", puntos);
		}
		String[] medios = { "imagenes", "videos", "audios" };
		for (String medio : medios) {
			List<Object> ficheros = new ArrayList<Object>();
			for (int i = 0; n.has(medio) && i < n.getJSONArray(medio).length(); i++) {
				JSONArray f = n.getJSONArray(medio).getJSONArray(i);
				ficheros.add(mapa("fid", f.optString(0), "filename", f.optString(1), "filepath", "sites/default/files/" + f.optString(1), "origname", f.optString(2)));
			}
			if (!ficheros.isEmpty())
				m.put("field_" + medio, ficheros);
		}
		List<Object> enlaces = new ArrayList<Object>();
		for (int i = 0; n.has("enlaces") && i < n.getJSONArray("enlaces").length(); i++)
			enlaces.add(mapa("url", url(n.getJSONArray("enlaces").getJSONArray(i).optString(1)), "title", n.getJSONArray("enlaces").getJSONArray(i).optString(0)));
		if (!enlaces.isEmpty())
			m.put("field_enlaces", enlaces);
		return m;
	}

	private static String sesion(int uid) {
		String sessid = Long.toHexString(azar.nextLong() & Long.MAX_VALUE);
		sesiones.put(sessid, uid);
		cookieNueva = sessid;
		return sessid;
	}

	private static List<JSONObject> lista(String clave) {
		List<JSONObject> lista = new ArrayList<JSONObject>();
		JSONArray array = datos.optJSONArray(clave);
		for (int i = 0; i < array.length(); i++)
			lista.add(array.optJSONObject(i));
		return lista;
	}

	private static List<JSONObject> nodosDeGuia(int guia) {
		List<JSONObject> nodos = new ArrayList<JSONObject>();
		for (JSONObject n : lista("nodos"))
			if (n.optInt("guia") == guia)
				nodos.add(n);
		return nodos;
	}

	// Guía o evento por su nid; si no existe, fallo 404
	private static JSONObject buscar(String clave, int nid) {
		for (JSONObject o : lista(clave))
			if (o.optInt("nid") == nid)
				return o;
		throw new Fallo(404, "Nodo desconocido: " + nid);
	}

	private static JSONObject buscarUsuario(int uid) {
		for (JSONObject u : lista("usuarios"))
			if (u.optInt("uid") == uid)
				return u;
		return null;
	}

	private static JSONObject usuario(int uid) {
		JSONObject u = buscarUsuario(uid);
		if (u == null)
			throw new Fallo(404, "Usuario desconocido: " + uid);
		return u;
	}

	// Por nombre o por correo (los registrados por user.save tienen el correo como nombre)
	static synchronized JSONObject usuarioPorNombre(String nombre) {
		for (JSONObject u : lista("usuarios"))
			if (u.optString("name").equals(nombre) || u.optString("mail").equalsIgnoreCase(nombre))
				return u;
		return null;
	}

	private static String titulo(int nid) {
		for (String clave : new String[] { "guias", "nodos", "eventos" })
			for (JSONObject o : lista(clave))
				if (o.optInt("nid") == nid)
					return o.optString("title");
		return null;
	}

	private static String url(String u) {
		return u.startsWith("/") ? ServidorDrupal.getBase() + u : u;
	}

	private static String campo(Map<?, ?> struct, String clave) {
		Object valor = struct.get(clave);
		return valor instanceof List && !((List<?>) valor).isEmpty() ? texto(((Map<?, ?>) ((List<?>) valor).get(0)).get("value")) : "";
	}

	private static Map<String, Object> mapa(Object... claveValor) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < claveValor.length; i += 2)
			m.put((String) claveValor[i], claveValor[i + 1]);
		return m;
	}

	private static List<Object> listaDe(Object... elementos) {
		List<Object> l = new ArrayList<Object>();
		Collections.addAll(l, elementos);
		return l;
	}

	private static List<Object> valores(String valor) {
		return listaDe(mapa("value", valor));
	}

	private static String texto(List<Object> a, int i) {
		return i < a.size() ? texto(a.get(i)) : "";
	}

	private static String texto(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static int entero(Object o) {
		return Integer.parseInt(texto(o).trim());
	}

	private static double numero(Object o) {
		return Double.parseDouble(texto(o).trim());
	}
}
