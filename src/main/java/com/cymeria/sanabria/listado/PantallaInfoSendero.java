package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.logica_app.DificultadSendero;
import com.cymeria.sanabria.logica_app.ModalidadSendero;
import com.cymeria.sanabria.logica_app.Sendero;
import com.cymeria.sanabria.logica_app.Tipo;
import com.cymeria.sanabria.mapa.ActivityMapaFicha;

/**
 * Ficha de un sendero: nombre, descripción y sus datos (homologación, dificultad, distancia,
 * tiempo, tipo, modalidades, tipología y observaciones), con su perfil topográfico, sus puntos, el
 * mapa y sus galerías. Recibe "id" (String, el _id del sendero).
 */
public class PantallaInfoSendero extends Activity {

	//Parametros intent
	private String paramId;

	/**
	 * Loaded once in onCreate. When it is null the screen finishes before anything reads it.
	 */
	private Sendero sendero;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_sendero);

		// Here the id is a String extra, unlike in PantallaInfoPunto.
		paramId = getIntent().getExtras().getString("id");

		sendero = getSendero();
		if (sendero == null) {
			// El sendero ya no está en la BD (su guía se ha desinstalado)
			finish();
			return;
		}
		rellenarFormulario();
		escucharEventos();
	}

	//
	//Carga el sendero con las denominaciones de su dificultad, tipo y tipología (tablas *_senderos) y sus modalidades
	//
	private Sendero getSendero() {
		// The LEFT JOINs keep the sendero even when its dificultad, tipo or tipología has no row.
		// Those names then read as "" and their rows are hidden.
		Cursor c = new DataLayerIcairn(this).consulta("SELECT senderos.*, dificultades_senderos.denominacion AS nombreDificultad, " +
				"tipos_senderos.denominacion AS nombreTipo, tipologias_senderos.denominacion AS nombreTipologia FROM senderos " +
				"LEFT OUTER JOIN dificultades_senderos ON dificultades_senderos._id = senderos.dificultad " +
				"LEFT OUTER JOIN tipos_senderos ON tipos_senderos._id = senderos.tipo " +
				"LEFT OUTER JOIN tipologias_senderos ON tipologias_senderos._id = senderos.tipologia WHERE senderos._id = ?", new String[] {paramId});
		if (c == null)
			return null;
		// Dificultad, tipo and tipología are always built here, so rellenarFormulario can call
		// their getters without null checks.
		Sendero s = new Sendero(c.getInt(c.getColumnIndex("_id")), PantallaInfoPunto.leer(c, "nombre"), PantallaInfoPunto.leer(c, "descripcion"),
				PantallaInfoPunto.leer(c, "homologacion"), c.getFloat(c.getColumnIndex("distancia")), c.getFloat(c.getColumnIndex("tiempo")),
				PantallaInfoPunto.leer(c, "observaciones"), new Tipo(c.getInt(c.getColumnIndex("tipo")), PantallaInfoPunto.leer(c, "nombreTipo")), null,
				new DificultadSendero(c.getInt(c.getColumnIndex("dificultad")), PantallaInfoPunto.leer(c, "nombreDificultad")), 0, 0, 0,
				new Tipo(c.getInt(c.getColumnIndex("tipologia")), PantallaInfoPunto.leer(c, "nombreTipologia")), null);
		// La modalidad se guarda como "{1,2}"
		s.setModalidades(PantallaInfoPunto.leer(c, "modalidad"), this);
		c.close();
		return s;
	}

	//
	//Rellena la ficha; cada dato vacío oculta su fila
	//
	private void rellenarFormulario() {
		((TextView) findViewById(R.id.textoNombre)).setText(sendero.getNombre());
		((TextView) findViewById(R.id.textoDescripcion)).setText(Html.fromHtml(sendero.getDescripcion()));
		PantallaInfoPunto.mostrarFila(this, R.id.layoutHomologacion, R.id.textoHomologacion, sendero.getHomologacion());
		PantallaInfoPunto.mostrarFila(this, R.id.layoutDificultad, R.id.textoDificultad, sendero.getDificultad().getDenominacion());
		// Distancia en metros; por encima de 1000, en km enteros como en SenderoAdapter
		int distancia = (int) sendero.getDistancia();
		// Examples: 2500 shows "2 Km" (integer division truncates), 1000 shows "1000 metros", and
		// 0 or less hides the row.
		PantallaInfoPunto.mostrarFila(this, R.id.layoutDistancia, R.id.textoDistancia, distancia <= 0 ? "" : distancia > 1000 ? distancia/1000 + " Km" : distancia + " metros");
		// Tiempo en minutos
		PantallaInfoPunto.mostrarFila(this, R.id.layoutTiempo, R.id.textoTiempo, sendero.getTiempo() <= 0 ? "" : (int) sendero.getTiempo() + " min");
		PantallaInfoPunto.mostrarFila(this, R.id.layoutTipo, R.id.textoTipo, sendero.getTipo().getDenominacion());
		String modalidades = "";
		// The list may be null. Names are joined with ", ", for example "A, B"; with none the row
		// is hidden.
		if (sendero.getModalidades() != null)
			for (ModalidadSendero m : sendero.getModalidades())
				modalidades += (modalidades.equals("") ? "" : ", ") + m.getDenominacion();
		PantallaInfoPunto.mostrarFila(this, R.id.layoutModalidades, R.id.textoModalidades, modalidades);
		PantallaInfoPunto.mostrarFila(this, R.id.layoutTipologia, R.id.textoTipologia, sendero.getTipologia().getDenominacion());
		PantallaInfoPunto.mostrarFila(this, R.id.layoutObservaciones, R.id.textoObservaciones, sendero.getObservaciones());
	}

	/**
	 * Perfil topográfico, puntos del sendero, mapa y galerías, todos con el id del sendero
	 */
	private void escucharEventos() {
		final String id = String.valueOf(sendero.getId());

		//
		// Perfil topográfico: recibe el sendero por sus estáticos, no por el intent
		//
		findViewById(R.id.layoutPerfilTopografico).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// These statics must be set before startActivity. They keep their values until
				// something overwrites them.
				ActivityPerfilTopografico.paramIdTrack = id;
				ActivityPerfilTopografico.paramEstaEnMisContenidos = false;
				startActivity(new Intent(PantallaInfoSendero.this, ActivityPerfilTopografico.class));
			}
		});

		//
		// Puntos de interés del sendero
		//
		findViewById(R.id.layoutPuntosAsociados).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PantallaInfoSendero.this, ActivityListaPuntosRuta.class).putExtra("idRuta", id));
			}
		});

		//
		// Ver el sendero en el mapa (ActivityMapaFicha escoge el sendero solo por el id)
		//
		findViewById(R.id.layoutVerEnMapaFichaSendero).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PantallaInfoSendero.this, ActivityMapaFicha.class).putExtra("id", id).putExtra("categoria", "sendero"));
			}
		});

		// Senderos have no table for the galleries, so "" goes as categoriaPunto.
		PantallaInfoPunto.escucharMultimedia(this, id, "sendero", "");
	}


	/********************** Código para el Menú **************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.layout_menu_ficha_item, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return PantallaInfoPunto.opcionMenu(this, item) || super.onOptionsItemSelected(item);
	}
}
