package org.belvolor;

/**
 * Implemented by objects that supply their own XML-RPC serializable form.
 */
public interface XMLRPCSerializable {
	/**
	 * Returns the value the client serializes in place of this object.
	 */
	public Object getSerializable();
}
