// Sustituto del motor de realidad aumentada (mixare), que no se puede obtener: sin cámara ni sensores.
package com.cymeria.sanabria.mixare;

import android.content.Context;

/**
 * Contexto de la vista RA: da acceso a la MixView que la muestra
 */
public class MixContext {
	public MixView mixView;

	public MixContext(Context ctx) {
		if (ctx instanceof MixView)
			mixView = (MixView) ctx;
	}
}
