package org.belvolor;

/**
 * Error in an XML-RPC call: the server could not be reached or its reply could not be read.
 */
public class XMLRPCException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLRPCException(String mensaje) {
		super(mensaje);
	}

	public XMLRPCException(Exception causa) {
		// The message is the cause's toString, and the cause stays available through getCause().
		super(causa.toString(), causa);
	}
}
