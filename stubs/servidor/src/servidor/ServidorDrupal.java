/*
 * Sustituto del servidor Drupal de la app (no se puede tener el real): XML-RPC en POST
 * /services/xmlrpc, ficheros, páginas /node/<nid> y /buy/... Escucha en 127.0.0.1 en un puerto
 * libre y corre dentro del proceso de las pruebas y del arranque. Sus datos salen de
 * stubs/servidor/datos.json y stubs/servidor/ficheros/; lo que la app escribe queda en memoria.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ServidorDrupal {

	public static final File CARPETA = new File("stubs/servidor");
	// Rutas añadidas por otros sustitutos (Panoramio, Wikipedia, YouTube): prefijo → manejador.
	// Se miran antes que las propias.
	public static final Map<String, HttpHandler> RUTAS = new LinkedHashMap<String, HttpHandler>();
	private static final List<String> PRESETS = Arrays.asList("movil", "logoListado", "logoBody", "logo32x32");
	private static HttpServer servidor;
	private static String base;
	private static int llamadas;

	/*
	 * Arranca el servidor la primera vez y devuelve su dirección, p. ej. http://127.0.0.1:40123
	 */
	public static synchronized String arrancar() throws Exception {
		if (servidor == null) {
			Metodos.cargar(new String(Files.readAllBytes(new File(CARPETA, "datos.json").toPath()), "UTF-8"));
			servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			servidor.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					atender(ex);
				}
			});
			servidor.start();
			base = "http://127.0.0.1:" + servidor.getAddress().getPort();
		}
		return base;
	}

	public static String getBase() {
		return base;
	}

	// Facturación: sólo una llamada de una prueba da por pagada una guía a un usuario
	public static void marcarPagada(int nid, int uid) {
		Metodos.pagadas.add(nid + ":" + uid);
	}

	public static void cambiarVersion(int nid, String version) throws Exception {
		Metodos.cambiarVersion(nid, version);
	}

	// Número de llamadas XML-RPC recibidas
	public static int getLlamadas() {
		return llamadas;
	}

	public static String getPassServices() {
		return Metodos.usuarioPorNombre("services").optString("pass");
	}

	private static void atender(HttpExchange ex) throws IOException {
		try {
			String ruta = ex.getRequestURI().getPath();
			for (Map.Entry<String, HttpHandler> r : RUTAS.entrySet()) {
				if (ruta.startsWith(r.getKey())) {
					r.getValue().handle(ex);
					return;
				}
			}
			if (ruta.equals("/services/xmlrpc")) {
				synchronized (Metodos.class) {
					Metodos.cookieNueva = null;
					String xml = rpc(ex);
					if (Metodos.cookieNueva != null)
						ex.getResponseHeaders().add("Set-Cookie", "SESS=" + Metodos.cookieNueva + "; path=/");
					responder(ex, 200, "text/xml", xml.getBytes("UTF-8"));
				}
			} else if (ruta.startsWith("/node/") || ruta.startsWith("/buy/")) {
				String titulo = Metodos.pagina(ruta.substring(1).split("/"));
				responder(ex, titulo == null ? 404 : 200, "text/html",
						("<html><body><h1>" + (titulo == null ? "No encontrado" : titulo) + "</h1></body></html>").getBytes("UTF-8"));
			} else {
				byte[] fichero = fichero(ruta);
				responder(ex, fichero == null ? 404 : 200, "application/octet-stream", fichero == null ? new byte[0] : fichero);
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	private static void responder(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
		OutputStream os = ex.getResponseBody();
		os.write(cuerpo);
		os.close();
	}

	/*
	 * /<filepath>, /<filename> y /sites/default/files/imagecache/<preset>/<filepath>: el nombre
	 * del fichero se busca entre las subidas y en stubs/servidor/ficheros.
	 */
	private static byte[] fichero(String ruta) throws IOException {
		String cache = "/sites/default/files/imagecache/";
		if (ruta.startsWith(cache)) {
			String[] partes = ruta.substring(cache.length()).split("/", 2);
			if (partes.length < 2 || !PRESETS.contains(partes[0]))
				return null;
			ruta = "/" + partes[1];
		}
		if (ruta.startsWith("/sites/default/files/"))
			ruta = ruta.substring("/sites/default/files".length());
		String nombre = ruta.substring(1);
		if (nombre.isEmpty() || nombre.contains("/") || nombre.startsWith("."))
			return null;
		if (Metodos.subidas.containsKey(nombre))
			return Metodos.subidas.get(nombre);
		File f = new File(CARPETA, "ficheros/" + nombre);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	/*
	 * Lee la llamada XML-RPC, la pasa a Metodos y escribe su respuesta o su fallo.
	 */
	private static String rpc(HttpExchange ex) throws Exception {
		llamadas++;
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setInput(ex.getRequestBody(), "UTF-8");
		String metodo = null;
		List<Object> params = new ArrayList<Object>();
		for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e == XmlPullParser.START_TAG && p.getName().equals("methodName"))
				metodo = p.nextText().trim();
			else if (e == XmlPullParser.START_TAG && p.getName().equals("value"))
				params.add(leerValor(p));
		}
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse>");
		try {
			Object r = Metodos.llamar(metodo, params);
			s.append("<params><param>");
			escribir(r, s);
			s.append("</param></params>");
		} catch (Metodos.Fallo f) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("faultCode", f.codigo);
			m.put("faultString", f.getMessage());
			s.append("<fault>");
			escribir(m, s);
			s.append("</fault>");
		}
		return s.append("</methodResponse>").toString();
	}

	// Lee un <value> (el parser está en su etiqueta de inicio) hasta su </value>
	private static Object leerValor(XmlPullParser p) throws Exception {
		Object valor = null;
		boolean conTipo = false;
		StringBuilder texto = new StringBuilder();
		for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
			if (e == XmlPullParser.TEXT)
				texto.append(p.getText());
			else if (e == XmlPullParser.START_TAG) {
				conTipo = true;
				valor = leerTipo(p);
			}
		}
		return conTipo ? valor : texto.toString();
	}

	private static Object leerTipo(XmlPullParser p) throws Exception {
		String tipo = p.getName();
		if (tipo.equals("struct") || tipo.equals("array")) {
			Map<String, Object> struct = new HashMap<String, Object>();
			List<Object> array = new ArrayList<Object>();
			String nombre = null;
			for (int e = p.next(); !(e == XmlPullParser.END_TAG && p.getName().equals(tipo)); e = p.next()) {
				if (e == XmlPullParser.START_TAG && p.getName().equals("name"))
					nombre = p.nextText();
				else if (e == XmlPullParser.START_TAG && p.getName().equals("value")) {
					if (tipo.equals("struct"))
						struct.put(nombre, leerValor(p));
					else
						array.add(leerValor(p));
				}
			}
			return tipo.equals("struct") ? struct : array;
		}
		String texto = p.nextText();
		if (tipo.equals("int") || tipo.equals("i4"))
			return Integer.valueOf(texto.trim());
		if (tipo.equals("i8"))
			return Long.valueOf(texto.trim());
		if (tipo.equals("double"))
			return Double.valueOf(texto.trim());
		if (tipo.equals("boolean"))
			return texto.trim().equals("1");
		if (tipo.equals("nil"))
			return null;
		if (tipo.equals("base64"))
			return Base64.getMimeDecoder().decode(texto);
		return texto;
	}

	// Las respuestas sólo llevan struct, array, int, boolean y string (todo lo demás va como string)
	private static void escribir(Object o, StringBuilder s) {
		s.append("<value>");
		if (o instanceof Map) {
			s.append("<struct>");
			for (Map.Entry<?, ?> m : ((Map<?, ?>) o).entrySet()) {
				s.append("<member><name>").append(m.getKey()).append("</name>");
				escribir(m.getValue(), s);
				s.append("</member>");
			}
			s.append("</struct>");
		} else if (o instanceof List) {
			s.append("<array><data>");
			for (Object e : (List<?>) o)
				escribir(e, s);
			s.append("</data></array>");
		} else if (o instanceof Integer) {
			s.append("<int>").append(o).append("</int>");
		} else if (o instanceof Boolean) {
			s.append("<boolean>").append((Boolean) o ? 1 : 0).append("</boolean>");
		} else {
			s.append("<string>").append(String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</string>");
		}
		s.append("</value>");
	}
}
