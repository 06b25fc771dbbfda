package com.cymeria.sanabria.logica_app;

import android.content.Context;

/**
 * Carga los vídeos de YouTube cercanos en Globales (se completa con su issue)
 */
public class GestorCargaYoutube {
	private Context contexto;

	public GestorCargaYoutube(Context ctx) {
		this.contexto = ctx;
	}

	public void parseDomXml() {
	}

	public void addLista(String categoria) {
	}
}
