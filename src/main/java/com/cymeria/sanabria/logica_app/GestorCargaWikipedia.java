package com.cymeria.sanabria.logica_app;

import android.content.Context;

/**
 * Carga los artículos de Wikipedia cercanos en Globales (se completa con su issue)
 */
public class GestorCargaWikipedia {
	private Context contexto;

	public GestorCargaWikipedia(Context ctx) {
		this.contexto = ctx;
	}

	public void load() {
	}

	public void addLista(String categoria) {
	}
}
