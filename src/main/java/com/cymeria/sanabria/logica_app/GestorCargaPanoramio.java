package com.cymeria.sanabria.logica_app;

import android.content.Context;

/**
 * Carga los fotos de Panoramio cercanos en Globales (se completa con su issue)
 */
public class GestorCargaPanoramio {
	private Context contexto;

	public GestorCargaPanoramio(Context ctx) {
		this.contexto = ctx;
	}

	public void load() {
	}

	public void addLista(String categoria) {
	}
}
