/*
 * Sustituto de los servicios de Panoramio, Wikipedia y YouTube, que no se pueden tener (Panoramio
 * y el feed de YouTube cerraron; la búsqueda cercana de Wikipedia pide cuenta). Son rutas del
 * servidor sustituto (ServidorDrupal.RUTAS): /servicios/<servicio>?lat=&lon=&radio=(km)&max=
 * devuelve los elementos de ese servicio en datos.json que están dentro del radio, los más
 * cercanos primero y como mucho max: {"puntos": [...]} en JSON para panoramio y wikipedia, y un
 * feed XML <feed><entry>...</entry></feed> para youtube. /servicios/<servicio>/<id> es la página
 * web del elemento. Fotos, miniaturas y vídeos son ficheros de stubs/servidor/ficheros (en
 * datos.json, las rutas que empiezan por / son del propio servidor).
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiciosExternos {

	private static JSONObject datos;

	public static void registrar() {
		ServidorDrupal.RUTAS.put("/servicios/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					atender(ex);
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
		});
	}

	private static void atender(HttpExchange ex) throws Exception {
		synchronized (ServiciosExternos.class) {
			if (datos == null)
				datos = new JSONObject(new String(Files.readAllBytes(new File(ServidorDrupal.CARPETA, "datos.json").toPath()), "UTF-8"));
		}
		String[] ruta = ex.getRequestURI().getPath().split("/"); // "", "servicios", servicio[, id]
		JSONArray elementos = ruta.length > 2 ? datos.optJSONArray(ruta[2]) : null;
		if (elementos == null) {
			responder(ex, 404, "text/plain", "Servicio desconocido");
			return;
		}
		if (ruta.length > 3) {
			for (int i = 0; i < elementos.length(); i++)
				if (elementos.getJSONObject(i).optString("id").equals(ruta[3])) {
					responder(ex, 200, "text/html", "<html><body><h1>" + elementos.getJSONObject(i).optString("titulo") + "</h1></body></html>");
					return;
				}
			responder(ex, 404, "text/plain", "No encontrado");
			return;
		}
		Map<String, String> q = new HashMap<String, String>();
		for (String par : ex.getRequestURI().getQuery().split("&"))
			q.put(par.split("=")[0], par.split("=", 2)[1]);
		final Map<JSONObject, Double> distancias = new IdentityHashMap<JSONObject, Double>();
		List<JSONObject> cerca = new ArrayList<JSONObject>();
		for (int i = 0; i < elementos.length(); i++) {
			JSONArray pos = elementos.getJSONObject(i).getJSONArray("pos");
			distancias.put(elementos.getJSONObject(i), distancia(pos.getDouble(0), pos.getDouble(1), Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon"))));
			if (distancias.get(elementos.getJSONObject(i)) <= Double.parseDouble(q.get("radio")))
				cerca.add(elementos.getJSONObject(i));
		}
		cerca.sort(Comparator.comparing(distancias::get));
		JSONArray puntos = new JSONArray();
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>");
		for (JSONObject e : cerca.subList(0, Math.min(Integer.parseInt(q.get("max")), cerca.size()))) {
			JSONArray pos = e.getJSONArray("pos");
			JSONObject p = new JSONObject().put("latitud", pos.getDouble(0)).put("longitud", pos.getDouble(1)).put("altitud", pos.getDouble(2));
			for (Iterator<String> c = e.keys(); c.hasNext();) {
				String clave = c.next();
				Object valor = e.get(clave);
				if (!clave.equals("pos"))
					p.put(clave, valor instanceof String && ((String) valor).startsWith("/") ? ServidorDrupal.getBase() + valor : valor);
			}
			puntos.put(p);
			feed.append("<entry>");
			for (Iterator<String> c = p.keys(); c.hasNext();) {
				String clave = c.next();
				feed.append("<" + clave + ">").append(String.valueOf(p.get(clave)).replace("&", "&amp;").replace("<", "&lt;")).append("</" + clave + ">");
			}
			feed.append("</entry>");
		}
		if (ruta[2].equals("youtube"))
			responder(ex, 200, "application/atom+xml", feed.append("</feed>").toString());
		else
			responder(ex, 200, "application/json", new JSONObject().put("puntos", puntos).toString());
	}

	// Distancia en km entre dos posiciones (haversine)
	private static double distancia(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static void responder(HttpExchange ex, int estado, String tipo, String texto) throws IOException {
		byte[] cuerpo = texto.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
		ex.sendResponseHeaders(estado, cuerpo.length);
		OutputStream os = ex.getResponseBody();
		os.write(cuerpo);
		os.close();
	}
}
