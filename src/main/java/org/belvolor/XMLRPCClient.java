/*
 * Builds an XML-RPC methodCall document from the method name and parameters, POSTs it to the fixed
 * URL and decodes the single value of the reply with a pull parser. serialize turns Java values
 * into XML-RPC types recursively, and parse walks one value element back into Java objects. The
 * cookie field is state shared across calls on one instance: a reply with Set-Cookie replaces it,
 * and it is sent on every later request.
 */
package org.belvolor;

import android.util.Base64;
import android.util.Xml;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML-RPC client over HTTP POST. Replies decode to ArrayList (array), HashMap (struct),
 * Integer (int, i4), Long (i8), Double, Boolean, null (nil) and String (string and untyped
 * values). The session cookie the server sets is kept and sent back on later calls.
 */
public class XMLRPCClient {

	private String url;
	/**
	 * Holds only the name=value part of the last Set-Cookie header; it stays null until a reply
	 * sets one.
	 */
	private String cookie;

	public XMLRPCClient(String url) {
		this.url = url;
	}

	public Object call(String method, Object... params) throws XMLRPCException {
		return callEx(method, params);
	}

	/**
	 * A fault reply throws XMLRPCFault; any other failure (connection, HTTP status, unreadable
	 * reply) throws XMLRPCException.
	 */
	public Object callEx(String method, Object[] params) throws XMLRPCException {
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>");
		body.append(escape(method)).append("</methodName><params>");
		// A null params array gives an empty params element, the same as calling with no
		// arguments.
		if (params != null) {
			for (Object param : params) {
				body.append("<param>");
				serialize(param, body);
				body.append("</param>");
			}
		}
		body.append("</params></methodCall>");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// There is a 30 second limit on connecting and on reading; a timeout reaches the
			// caller as XMLRPCException through the generic catch.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 status throws before the cookie or the body is read, so a failed call
			// keeps the previous cookie.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new XMLRPCException("HTTP status " + connection.getResponseCode());
			}
			String setCookie = connection.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Keeps the text before the first ';' and drops attributes; "SESS=abc; path=/" is
				// stored as "SESS=abc".
				cookie = setCookie.split(";")[0];
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(connection.getInputStream(), "UTF-8");
			parser.nextTag();                    // <methodResponse>
			parser.nextTag();                    // <params> or <fault>
			// A fault reply puts its value directly under fault, while a normal reply nests it in
			// params and param, so the extra nextTag is skipped for faults.
			boolean fault = parser.getName().equals("fault");
			if (!fault) {
				parser.nextTag();                // <param>
			}
			parser.nextTag();                    // <value>
			Object result = parse(parser);
			connection.disconnect();
			if (fault) {
				// The fault value must decode to a struct; faultCode goes through String.valueOf,
				// so an Integer or numeric text both parse.
				HashMap<?, ?> map = (HashMap<?, ?>) result;
				throw new XMLRPCFault(String.valueOf(map.get("faultString")),
						Integer.parseInt(String.valueOf(map.get("faultCode"))));
			}
			return result;
		} catch (XMLRPCException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLRPCException(e);
		}
	}

	private static void serialize(Object o, StringBuilder s) {
		// Objects implementing XMLRPCSerializable are replaced by their serializable form before
		// the type checks.
		if (o instanceof XMLRPCSerializable) {
			o = ((XMLRPCSerializable) o).getSerializable();
		}
		s.append("<value>");
		if (o == null) {
			s.append("<nil/>");
		} else if (o instanceof Integer || o instanceof Short || o instanceof Byte) {
			s.append("<i4>").append(o).append("</i4>");
		} else if (o instanceof Long) {
			s.append("<i8>").append(o).append("</i8>");
		} else if (o instanceof Float || o instanceof Double) {
			s.append("<double>").append(o).append("</double>");
		} else if (o instanceof Boolean) {
			// Booleans go out as 1 or 0.
			s.append("<boolean>").append((Boolean) o ? "1" : "0").append("</boolean>");
		} else if (o instanceof byte[]) {
			s.append("<base64>").append(Base64.encodeToString((byte[]) o, Base64.NO_WRAP)).append("</base64>");
		} else if (o instanceof List || o instanceof Object[]) {
			s.append("<array><data>");
			for (Object item : o instanceof List ? (List<?>) o : Arrays.asList((Object[]) o)) {
				serialize(item, s);
			}
			s.append("</data></array>");
		} else if (o instanceof Map) {
			s.append("<struct>");
			for (Map.Entry<?, ?> member : ((Map<?, ?>) o).entrySet()) {
				s.append("<member><name>").append(escape(String.valueOf(member.getKey()))).append("</name>");
				serialize(member.getValue(), s);
				s.append("</member>");
			}
			s.append("</struct>");
		} else {
			s.append("<string>").append(escape(o.toString())).append("</string>");
		}
		s.append("</value>");
	}

	/**
	 * Reads the value whose <value> start tag is the current event; ends on its </value>.
	 */
	private static Object parse(XmlPullParser parser) throws Exception {
		// After the value start tag comes either text (an untyped string, or whitespace before a
		// type tag) or the type's start tag.
		int event = parser.next();
		String text = "";
		if (event == XmlPullParser.TEXT) {
			text = parser.getText();
			event = parser.next();
		}
		// When the end tag follows directly there was no type tag, and the text is the string; an
		// empty value gives "".
		if (event == XmlPullParser.END_TAG) {
			return text;                         // untyped value: a string
		}
		String type = parser.getName();
		Object result;
		if (type.equals("struct")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Loops while a member start tag comes; the struct end tag stops it.
			while (parser.nextTag() == XmlPullParser.START_TAG) {  // <member>
				parser.nextTag();                // <name>
				String name = parser.nextText();
				parser.nextTag();                // <value>
				map.put(name, parse(parser));
				parser.nextTag();                // </member>
			}
			result = map;
		} else if (type.equals("array")) {
			ArrayList<Object> list = new ArrayList<Object>();
			parser.nextTag();                    // <data>
			// The data end tag ends the loop, and one more nextTag moves to the array end tag.
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				list.add(parse(parser));
			}
			parser.nextTag();                    // </array>
			result = list;
		} else {
			text = parser.nextText();
			// nextText leaves the parser on the type's end tag and numeric text is trimmed first;
			// for boolean only "1" gives true.
			if (type.equals("int") || type.equals("i4")) {
				result = Integer.valueOf(text.trim());
			} else if (type.equals("i8")) {
				result = Long.valueOf(text.trim());
			} else if (type.equals("double")) {
				result = Double.valueOf(text.trim());
			} else if (type.equals("boolean")) {
				result = Boolean.valueOf(text.trim().equals("1"));
			} else if (type.equals("nil")) {
				result = null;
			} else {
				result = text;
			}
		}
		// Moves from the type's end tag to the value end tag, the position the caller expects.
		parser.nextTag();                        // </value>
		return result;
	}

	private static String escape(String text) {
		// & is replaced first so that the entities added for < and > are not escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
