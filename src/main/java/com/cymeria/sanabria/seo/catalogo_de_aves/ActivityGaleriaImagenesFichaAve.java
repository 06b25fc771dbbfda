package com.cymeria.sanabria.seo.catalogo_de_aves;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.cymeria.sanabria.R;

/**
 * Shows a single bird picture full screen, reusing the check-in photo layout; the delete button is
 * hidden because gallery photos cannot be removed.
 */
public class ActivityGaleriaImagenesFichaAve extends Activity {
	//es exactamente  el mismo layout que mostrar foto checkin 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mostrar_foto_checkin);
		//mostrar unicamente la imagen asociada a esta ave
		//TODO cargar de la imagen seleccionada en la lista
		((ImageView) findViewById(R.id.imgCheckin)).setImageResource(R.drawable.alimoche_comun);
		//en la galeria no se pueden eliminar fotos
		Button btnEliminarFoto = (Button) findViewById(R.id.btnEliminarFoto);
		// GONE, unlike INVISIBLE, frees the button's space in the layout.
		btnEliminarFoto.setVisibility(ImageView.GONE);
	}
}
