/*
 * Carries an event kind in type, matched against CLICK (0) or KEY (1).
 */
package com.cymeria.sanabria.mixare;

class UIEvent {
	public static int CLICK = 0;
	public static int KEY = 1;

	public int type;
}
