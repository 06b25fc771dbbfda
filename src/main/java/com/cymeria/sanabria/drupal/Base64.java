package com.cymeria.sanabria.drupal;

/**
 * Codificación Base64 sin saltos de línea (va en URLs y en file.save)
 */
public class Base64 {

	/**
	 * NO_WRAP drops every line break, including the trailing one. The "=" padding is kept.
	 */
	public static String encodeBytes(byte[] bytes) {
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}
}
