/*
 * Calls a fixed XML-RPC endpoint and logs the decoded replies. getValue chooses a call with or
 * without parameters and returns the raw result, getPost reads a struct reply as a map, and
 * mostrarRespuesta walks any reply recursively, logging maps, strings, integers and lists.
 */
package org.belvolor;

import android.util.Log;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class XMLRPC {

	private XMLRPCClient mXMLRPCClient;

	public XMLRPC() {
		mXMLRPCClient = new XMLRPCClient("https://www.blog-service.example/services/xmlrpc");
	}

	/**
	 * A null values array selects the parameterless call; otherwise the array is passed as the
	 * call's parameters. If either call throws, results keeps its initial null.
	 */
	public Object getValue(String method, Object[] values) {
		Object results = null;
		if (values == null)
			try {
				results = mXMLRPCClient.call(method);
			} catch (XMLRPCException e) {
				try {
					throw new java.net.ConnectException();
				} catch (ConnectException e1) {
					e1.printStackTrace();
				}
			}
		else
			try {
				results = mXMLRPCClient.callEx(method, values);
			} catch (XMLRPCException e) {
			}

		return results;
	}

	public void getPost(Object[] values) {
		String method = "metaWeblog.getPost";
		Object toParse = getValue(method, values);
		// The unchecked cast assumes the reply is a struct decoded as a HashMap; a null reply
		// (failed call) makes map null and is skipped.
		HashMap<String, String> map = (HashMap<String, String>) toParse;
		if (map != null && map.get("userid") != null) {
			String s = map.get("userid");
		}
			
	}
	
	public static void mostrarRespuesta (Object o) {
		if (o != null) {
			Class clase = o.getClass ();
			// Comparing class names matches only the exact class, so a HashMap subclass or another
			// Map goes to the final else branch.
			if (clase.getName().equals(HashMap.class.getName())) {
	    		Log.d("Milog", "{");

				// Each key is logged before its value, and the value is logged through the same
				// recursion, so nested maps and lists are printed depth-first.
				HashMap mapResultado = (HashMap) o;	    		
	    		Iterator itr = mapResultado.keySet ().iterator ();
	    		while (itr.hasNext ()){
	    			String clave = itr.next ().toString ();
	    			Object objeto = mapResultado.get (clave);
	    			Log.d("Milog", clave);
	    			mostrarRespuesta (objeto);
	    		}
	    		Log.d("Milog", "}");
			} else if (clase.getName().equals(String.class.getName())) {
	    		Log.d("Milog", (String) o);

			} else if (clase.getName().equals(Integer.class.getName())) {
	    		Log.d("Milog", o.toString());
			} else if (clase.getName().equals(ArrayList.class.getName())) {
				ArrayList array = (ArrayList) o;
				
				for (int i=0;i<array.size();i++){
					Object objeto = array.get (i);
					mostrarRespuesta (objeto);
				}
			} else {
				Log.d("Milog", "El objeto a mostrar es distinto de los contemplados. El objeto es de la clase: "+o.getClass ().getName ());

			} 
		} else {
			Log.d("Milog", "El objeto a mostrar es nulo");
		}		
	}
	
	private static String getStringWithNumberOfSpaces (int nNumber){
		String resultado = "";
		// The loop runs nNumber + 1 times because of the <= bound: 2 gives three spaces, and any
		// negative number gives an empty string.
		for (int i=0;i<=nNumber;i++){
			resultado += " "; 
		}
		
		return resultado;
	}
}
