/*
 * Carries the code and text of a server fault reply, so callers can catch it apart from other
 * XMLRPCException failures; the message combines both values.
 */
package org.belvolor;

/**
 * Fault reply of the server, with its faultCode and faultString.
 */
public class XMLRPCFault extends XMLRPCException {

	private static final long serialVersionUID = 1L;

	private int faultCode;
	private String faultString;

	public XMLRPCFault(String faultString, int faultCode) {
		super("XMLRPC Fault: " + faultString + " [code " + faultCode + "]");
		this.faultString = faultString;
		this.faultCode = faultCode;
	}

	public int getFaultCode() {
		return faultCode;
	}

	public String getFaultString() {
		return faultString;
	}
}
