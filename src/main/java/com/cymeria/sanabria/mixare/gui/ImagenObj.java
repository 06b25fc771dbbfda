package com.cymeria.sanabria.mixare.gui;

/**
 * Screen object whose paint and preparaImagen bodies are empty; width and height stay at 0 unless
 * another class in this package assigns them.
 */
public class ImagenObj implements ScreenObj {
	float pad;
	int textColor;
	int bgColor;
	int borderColor;
	String txt;
	String[] lines;
	float[] lineWidths; // how many pixels for each line
	float maxLineWidth; // width of longest line
	float lineHeight; // how many pixels, height equals one line
	float fontSize;
	float areaWidth; // how many pixels, rectangle area is for text
	float areaHeight;
	float width; // how many pixels, total size
	float height;

	public ImagenObj (PaintScreen dw) {
		preparaImagen(dw);
	}

	private void preparaImagen(PaintScreen dw) {
	}

	public void paint(PaintScreen dw) {
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

}
