/*
 * Tests the XML-RPC client against a handler at /prueba on the local server. The handler records
 * each request's Cookie header followed by its body, and always answers with the same array and a
 * session cookie. The first call checks how each response type is decoded and how each parameter
 * type is encoded. The second call checks that the cookie from the first reply is sent back. The
 * test then checks a server fault on user.logout, a transport failure that is not a fault, and
 * that XMLRPC.getPost survives that failure.
 */
package com.cymeria.sanabria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.drupal.DrupalSincronizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.belvolor.XMLRPC;
import org.belvolor.XMLRPCClient;
import org.belvolor.XMLRPCException;
import org.belvolor.XMLRPCFault;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import servidor.ServidorDrupal;

/**
 * Reglas del cliente XML-RPC: tipos de la respuesta, parámetros codificados, cookie de sesión,
 * fallos del servidor y de transporte.
 */
@RunWith(RobolectricTestRunner.class)
public class ClienteXmlRpcTest {

	@Test
	public void reglasDelCliente() throws Exception {
		Entorno.arrancarServidor();
		final List<String> peticiones = new ArrayList<String>();
		ServidorDrupal.RUTAS.put("/prueba", ex -> {
			// On the first request there is no Cookie header, so getFirst returns null and the
			// concatenation starts with "null", which the first startsWith check relies on.
			peticiones.add(ex.getRequestHeaders().getFirst("Cookie") + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			// The array has six values: an untyped value read as a String, i4 and int both read as
			// Integer, boolean 1 read as true, a string whose &amp; is unescaped, and a struct
			// holding an empty array.
			byte[] r = ("<?xml version=\"1.0\"?><methodResponse><params><param><value><array><data><value>sin tipo</value>"
					+ "<value><i4>7</i4></value><value><int>-3</int></value><value><boolean>1</boolean></value><value><string>a &amp; b</string></value>"
					+ "<value><struct><member><name>k</name><value><array><data/></array></value></member></struct></value>"
					+ "</data></array></value></param></params></methodResponse>").getBytes("UTF-8");
			// The client must keep this cookie and send back only "SESS=abc", without the path
			// attribute, as the check after the second call shows.
			ex.getResponseHeaders().add("Set-Cookie", "SESS=abc; path=/");
			// The fixed length must equal the byte count of the UTF-8 body, not the character
			// count.
			ex.sendResponseHeaders(200, r.length);
			ex.getResponseBody().write(r);
			ex.close();
		});
		XMLRPCClient cliente = new XMLRPCClient(ServidorDrupal.getBase() + "/prueba");
		HashMap<String, Object> interior = new HashMap<String, Object>();
		interior.put("value", 3);
		HashMap<String, Object> struct = new HashMap<String, Object>();
		struct.put("lista", new ArrayList<Object>(Arrays.asList(interior)));
		// Each argument exercises one encoding: null becomes nil, the map and list become a struct
		// and an array, Integer 3 becomes i4, 1.5f becomes double, 9L becomes i8, and "x<y" is
		// escaped to x&lt;y.
		ArrayList<?> r = (ArrayList<?>) cliente.call("m", null, struct, 1.5f, 9L, "x<y");
		assertEquals(Arrays.asList("sin tipo", 7, -3, true, "a & b"), r.subList(0, 5));
		// The struct comes back as a HashMap, and its empty array comes back as an ArrayList
		// rather than null.
		assertEquals(HashMap.class, r.get(5).getClass());
		assertEquals(ArrayList.class, ((HashMap<?, ?>) r.get(5)).get("k").getClass());
		assertTrue(peticiones.get(0).startsWith("null<?xml"));
		assertTrue(peticiones.get(0).contains("<methodName>m</methodName><params><param><value><nil/></value></param><param><value><struct><member>"
				+ "<name>lista</name><value><array><data><value><struct><member><name>value</name><value><i4>3</i4></value></member></struct></value>"
				+ "</data></array></value></member></struct></value></param><param><value><double>1.5</double></value></param>"
				+ "<param><value><i8>9</i8></value></param><param><value><string>x&lt;y</string></value></param>"));
		// This second call, with no parameters, exists only to show that the stored cookie now
		// precedes the body.
		cliente.call("m");
		assertTrue(peticiones.get(1).startsWith("SESS=abc<?xml"));

		try {
			// Logging out with a session the server does not know must raise XMLRPCFault carrying
			// code 406 and the server's message.
			new XMLRPCClient(DrupalSincronizer.URL_XML_RPC).call("user.logout", "desconocida");
			fail();
		} catch (XMLRPCFault f) {
			assertEquals(406, f.getFaultCode());
			assertEquals("Sesión desconocida", f.getFaultString());
		}
		try {
			// Nothing listens on port 1 of the loopback address, so the call fails in transport
			// and must raise a plain XMLRPCException, not its XMLRPCFault subclass.
			new XMLRPCClient("http://127.0.0.1:1/services/xmlrpc").call("m");
			fail();
		} catch (XMLRPCException e) {
			assertFalse(e instanceof XMLRPCFault);
		}
		// getPost con la llamada fallida no lanza nada
		XMLRPC blog = new XMLRPC();
		// The private field is overwritten by reflection, so getPost uses this unreachable client
		// instead of the one the constructor set.
		ReflectionHelpers.setField(blog, "mXMLRPCClient", new XMLRPCClient("http://127.0.0.1:1/services/xmlrpc"));
		blog.getPost(new Object[] { "1", "ana", "lago123" });
	}
}
