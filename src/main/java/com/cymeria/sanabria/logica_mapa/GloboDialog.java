package com.cymeria.sanabria.logica_mapa;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// CLASE QUE REPRESENTA EL CUADRO DE DIALOGO DE LOS PDIs AL PULSAR SOBRE ELLOS
public class GloboDialog {

	/**
	 * The view fields are public and never set here; they must be assigned before setGlobo,
	 * setVisibility or any listener use, or those calls throw NullPointerException.
	 */
	public TextView titulo;
	public TextView texto;
	public Button btnMasInfo;
	public Button btnCerrar;
	public LinearLayout globo;
	public Context contexto;
	
	public GloboDialog(Context ctx) {
		this.contexto = ctx;
	}
	
	/**
	 * METODO QUE RELLENA EL GLOBO
	 */
	public void setGlobo(String tit, String texto) {
		titulo.setText(tit);
		this.texto.setText(texto);
	}
	
	/**
	 * METODO QUE ESTABLECE LA VISIBILIDAD DEL GLOBO
	 */
	public void setVisibility(boolean visible) {
		// GONE removes the balloon from layout entirely, so hiding it frees its space rather than
		// leaving a blank area.
		if (visible)
			globo.setVisibility(View.VISIBLE);
		else
			globo.setVisibility(View.GONE);
	}
}
