/*
 * Shows the card for a Panoramio photo, Wikipedia article or YouTube video by scanning the
 * matching global list for the id. onCreate picks the list by category, ignoring case, and sets
 * that category's layout only once an item matches. It then fills each block through helpers that
 * hide the block when its value is empty. If neither the category nor the id matches, the activity
 * finishes without setting any layout. The helpers look up views, so they work only after
 * setContentView.
 */
package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.logica_app.BitmapManager;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.PuntoPanoramio;
import com.cymeria.sanabria.logica_app.PuntoWikipedia;
import com.cymeria.sanabria.logica_app.PuntoYoutube;
import com.cymeria.sanabria.mapa.MostrarVideo;
import com.cymeria.sanabria.mapa.MostrarWeb;

/**
 * Ficha de una foto de Panoramio, un artículo de Wikipedia o un vídeo de YouTube (extras "id" y
 * "categoria"). Estos puntos no están en la BD: se buscan por su id en la lista global que
 * llenaron los GestorCarga. Cada dato vacío esconde su bloque.
 */
public class PantallaInfoPuntoExterno extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing, the id is -1.
		int id = getIntent().getIntExtra("id", -1);
		String categoria = getIntent().getStringExtra("categoria");

		// Calling equalsIgnoreCase on the literal keeps a null category from throwing; it falls
		// through to finish.
		if ("panoramio".equalsIgnoreCase(categoria)) {
			for (PuntoPanoramio p : Globales.getListaPanoramios()) {
				if (p.getId() == id) {
					// The layout is set only on a match, so the finish path never sets a layout.
					setContentView(R.layout.layout_dialog_punto_panoramio);
					mostrarTexto(R.id.layoutImgTituloPanoramio, R.id.textoTituloPanoramio, p.getTitulo());
					mostrarFoto(R.id.layoutFotoPanoramio, R.id.fotoPanoramio, p.getFoto());
					mostrarTexto(R.id.layoutAutorPanoramio, R.id.textoAutorPanoramio, p.getAutor());
					mostrarTexto(R.id.layoutDescripcionPanoramio, R.id.textoDescripcionPanoramio, null);
					abrirAlPulsar(R.id.botonWebPanoramio, MostrarWeb.class, "url", p.getWeb());
					// Returning here skips the finish below once the card is built.
					return;
				}
			}
		} else if ("wikipedia".equalsIgnoreCase(categoria)) {
			for (PuntoWikipedia p : Globales.getListaWikipedias()) {
				if (p.getId() == id) {
					setContentView(R.layout.layout_dialog_punto_wikipedia);
					mostrarTexto(R.id.layoutImgTituloWikipedia, R.id.textoTituloWikipedia, p.getTitulo());
					mostrarFoto(R.id.layoutFotoWikipedia, R.id.fotoWikipedia, p.getFoto());
					// Población 0 es sin dato
					mostrarTexto(R.id.layoutPoblacionWikipedia, R.id.textoPoblacionWikipedia, p.getPoblacion() > 0 ? p.getPoblacion() + " habitantes" : null);
					mostrarTexto(R.id.layoutDescripcionWikipedia, R.id.textoDescripcionWikipedia, p.getDescripcion());
					abrirAlPulsar(R.id.botonWebWikipedia, MostrarWeb.class, "url", p.getUrlWikipedia());
					return;
				}
			}
		} else if ("youtube".equalsIgnoreCase(categoria)) {
			for (PuntoYoutube p : Globales.getListaYoutubes()) {
				if (p.getId() == id) {
					setContentView(R.layout.layout_dialog_punto_youtube);
					mostrarTexto(R.id.layoutImgTituloYoutube, R.id.textoTituloYoutube, p.getTitulo());
					// For videos, the thumbnail fills the photo block.
					mostrarFoto(R.id.layoutFotoYoutube, R.id.fotoYoutube, p.getThumbnail());
					mostrarTexto(R.id.layoutAutorYoutube, R.id.textoAutorYoutube, p.getAutor());
					mostrarTexto(R.id.layoutDescripcionYoutube, R.id.textoDescripcionYoutube, p.getDescripcion());
					// The video screen reads its address from "urlVideo", not from "url" as the
					// web screen does.
					abrirAlPulsar(R.id.botonWebYoutube, MostrarVideo.class, "urlVideo", p.getVideo());
					return;
				}
			}
		}
		// La lista se recargó y el punto ya no está
		finish();
	}

	/**
	 * An empty or null text hides the whole block, label included, not just the text.
	 */
	private void mostrarTexto(int idBloque, int idTexto, String texto) {
		if (texto == null || texto.length() == 0)
			findViewById(idBloque).setVisibility(View.GONE);
		else
			((TextView) findViewById(idTexto)).setText(texto);
	}

	private void mostrarFoto(int idBloque, int idFoto, String url) {
		// The photo is scaled to 400x300 in the background and shows the placeholder meanwhile.
		if (url == null || url.length() == 0)
			findViewById(idBloque).setVisibility(View.GONE);
		else
			BitmapManager.INSTANCE.loadBitmap(url, (ImageView) findViewById(idFoto), 400, 300);
	}

	// El botón abre la pantalla dada con la dirección en su extra; sin dirección no se muestra
	private void abrirAlPulsar(int idBoton, final Class<?> pantalla, final String extra, final String url) {
		// With no address, the button is hidden and never gets a listener.
		if (url == null || url.length() == 0) {
			findViewById(idBoton).setVisibility(View.GONE);
			return;
		}
		findViewById(idBoton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PantallaInfoPuntoExterno.this, pantalla).putExtra(extra, url));
			}
		});
	}
}
