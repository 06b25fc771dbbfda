/*
 * Contract for an item drawn on a PaintScreen that reports its own width and height.
 */
package com.cymeria.sanabria.mixare.gui;

public interface ScreenObj {
	
	public void paint (PaintScreen dw);
	
	public float getWidth();
	
	public float getHeight();

}
