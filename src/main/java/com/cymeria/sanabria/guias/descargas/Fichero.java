package com.cymeria.sanabria.guias.descargas;

/**
 * Tipos de fichero de un recurso de guía, con los valores de recursos.tipo
 */
public class Fichero {
	/**
	 * These numbers are stored in recursos.tipo, so renumbering one changes what existing rows
	 * mean.
	 */
	public static final int TIPO_IMAGEN = 1;
	public static final int TIPO_VIDEO = 2;
	public static final int TIPO_AUDIO = 3;
}
