package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.checkin.ActivityHacerCheckin;
import com.cymeria.sanabria.evento.ActivityListaEventos;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.mapa.ActivityMapaFicha;

import java.util.Arrays;

/**
 * Ficha de un punto de interés local: nombre con el icono de su categoría, descripción, ruta a la
 * que pertenece y el valor propio de la categoría; botones al check-in, a sus eventos, al mapa y a
 * sus galerías. Recibe "id" (int, el _id del punto) y "categoria".
 */
public class PantallaInfoPunto extends Activity {

	//Parametros intent
	private int paramId;
	/**
	 * Category label that picks the table, the icon and the label of the extra value.
	 */
	private String paramCategoria;

	//Categorías con su icono 48 (como en PuntoAdapter) y la etiqueta de su valor propio (el resto: "Tipo:")
	private static final String[] CATEGORIAS = {"fauna", "flora", "etnograficos", "patrimonios", "paisajes", "cumbres", "nucleos",
		"senyales", "informacion", "infraestructura", "interes", "ocio", "patrocinador", "lugar_evento"};
	/**
	 * Must stay in the same order as CATEGORIAS; the index found there picks the icon.
	 */
	private static final int[] ICONOS = {R.drawable.fauna48, R.drawable.flora48, R.drawable.etnografico48, R.drawable.patrimonio48,
		R.drawable.paisaje48, R.drawable.cumbre48, R.drawable.nucleo48, R.drawable.senyal48, R.drawable.informacion48,
		R.drawable.infraestructura48, R.drawable.interes48, R.drawable.ocio48, R.drawable.patrocinador48, R.drawable.lugar_evento48};
	/**
	 * Only the first seven categories have their own label, matched by index. "nucleos" is index
	 * 6, so it gets "País:".
	 */
	private static final String[] ETIQUETAS = {"Especie:", "Especie:", "Época:", "Arquitectura:", "Paisaje:", "Cumbre:", "País:"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_punto);

		paramId = getIntent().getExtras().getInt("id");
		paramCategoria = getIntent().getExtras().getString("categoria");

		rellenarFormulario();
		escucharEventos();
	}

	//
	//Rellena la ficha con la fila del punto en la tabla de su categoría y el nombre de su ruta
	//
	private void rellenarFormulario() {
		// El nombre de la tabla no puede ir como parámetro; el id sí
		Cursor c = new DataLayerIcairn(this).consulta("SELECT p.*, senderos.nombre AS nombreRuta FROM " + getTabla(paramCategoria) +
				" p LEFT OUTER JOIN senderos ON senderos._id = p.sendero WHERE p._id = ?", new String[] {String.valueOf(paramId)});
		if (c == null) {
			// El punto ya no está en la BD (su guía se ha desinstalado)
			finish();
			return;
		}
		// An unknown category gives -1, which gets the app icon and "Tipo:".
		int i = Arrays.asList(CATEGORIAS).indexOf(paramCategoria);
		((ImageView) findViewById(R.id.imagenDialogPunto)).setImageResource(i < 0 ? R.drawable.icon : ICONOS[i]);
		((TextView) findViewById(R.id.textoNombre)).setText(leer(c, "nombre"));
		((TextView) findViewById(R.id.textoDescripcion)).setText(Html.fromHtml(leer(c, "descripcion")));
		// Thanks to the LEFT JOIN, a point with no sendero still loads. nombreRuta is then null,
		// read as "", and its row is hidden.
		mostrarFila(this, R.id.layoutRuta, R.id.textoRuta, leer(c, "nombreRuta"));

		// Valor propio de la categoría: país y región en los núcleos, la columna tipo en el resto
		boolean nucleo = paramCategoria.equals("nucleos");
		((TextView) findViewById(R.id.lblExtra1)).setText(i >= 0 && i < ETIQUETAS.length ? ETIQUETAS[i] : "Tipo:");
		((TextView) findViewById(R.id.lblExtra2)).setText("Región:");
		mostrarFila(this, R.id.layoutExtra1, R.id.textoExtra1, leer(c, nucleo ? "pais" : "tipo"));
		// Outside núcleos the second row gets "" and is hidden, so its "Región:" label never
		// shows.
		mostrarFila(this, R.id.layoutExtra2, R.id.textoExtra2, nucleo ? leer(c, "region") : "");
		c.close();
	}

	/**
	 * Los botones llevan el id como String (y la categoría) al mapa, a los eventos y a las galerías;
	 * el check-in recibe los mismos extras que esta ficha
	 */
	private void escucharEventos() {
		final String id = String.valueOf(paramId);

		//
		// Ver el punto en el mapa, desde el botón de la cabecera o desde la fila del final
		//
		View.OnClickListener verEnMapa = new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PantallaInfoPunto.this, ActivityMapaFicha.class).putExtra("id", id).putExtra("categoria", paramCategoria));
			}
		};
		findViewById(R.id.btnVerEnMapa).setOnClickListener(verEnMapa);
		findViewById(R.id.layoutVerEnMapaFichaPunto).setOnClickListener(verEnMapa);

		//
		// Eventos que se celebran en el punto
		//
		findViewById(R.id.btnVerEventos).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PantallaInfoPunto.this, ActivityListaEventos.class).putExtra("idPunto", id));
			}
		});

		//
		// Hacer check-in en el punto
		//
		findViewById(R.id.btnHacerCheckin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Here the id goes as an int, because ActivityHacerCheckin reads it with getInt.
				startActivity(new Intent(PantallaInfoPunto.this, ActivityHacerCheckin.class).putExtra("id", paramId).putExtra("categoria", paramCategoria));
			}
		});

		escucharMultimedia(this, id, "punto", getTabla(paramCategoria));
	}

	/**
	 * Tabla de la BD de una categoría: coincide con la etiqueta salvo patrocinador y lugar_evento (como en Punto.getPunto)
	 */
	static String getTabla(String categoria) {
		if (categoria.equals("patrocinador"))
			return "patrocinadores";
		if (categoria.equals("lugar_evento"))
			return "lugares_eventos";
		// For every other category the label is the table name itself.
		return categoria;
	}

	/**
	 * Valor de una columna de la fila como texto; "" si es nulo o la tabla no tiene esa columna
	 */
	static String leer(Cursor c, String columna) {
		// getColumnIndex gives -1 for a missing column, so a table without "tipo" shows nothing
		// instead of failing.
		int i = c.getColumnIndex(columna);
		return (i < 0 || c.isNull(i)) ? "" : c.getString(i);
	}

	/**
	 * Pone el valor en su texto, u oculta su fila si está vacío
	 */
	static void mostrarFila(Activity a, int idFila, int idTexto, String valor) {
		// GONE also frees the row's space. Null and "" both count as empty.
		if (valor == null || valor.equals(""))
			a.findViewById(idFila).setVisibility(View.GONE);
		else
			((TextView) a.findViewById(idTexto)).setText(valor);
	}

	/**
	 * Los botones multimedia abren las galerías con el id, el tipo ("punto" o "sendero") y, en los
	 * puntos, su tabla, que las galerías usan en su SQL
	 */
	static void escucharMultimedia(final Activity a, final String id, final String tipo, final String tabla) {
		// Parallel arrays: galerias and botones must keep the same order and length.
		final Class<?>[] galerias = {ActivityGaleriaImagenes.class, ActivityGaleriaVideos.class, ActivityGaleriaAudios.class, ActivityGaleriaEnlaces.class};
		int[] botones = {R.id.botonImagenes, R.id.botonVideos, R.id.botonAudios, R.id.botonWeb};
		for (int i = 0; i < botones.length; i++) {
			// A separate final copy per iteration, because each listener captures its own gallery.
			final Class<?> galeria = galerias[i];
			a.findViewById(botones[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					a.startActivity(new Intent(a, galeria).putExtra("id", id).putExtra("tipo", tipo).putExtra("categoriaPunto", tabla));
				}
			});
		}
	}


	/********************** Código para el Menú (compartido con PantallaInfoSendero) **************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.layout_menu_ficha_item, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// opcionMenu returns false for items it doesn't handle, so super gets them.
		return opcionMenu(this, item) || super.onOptionsItemSelected(item);
	}

	/**
	 * home vuelve a ActivityHome (CLEAR_TOP, como las demás pantallas); modo_listado vuelve al listado
	 */
	static boolean opcionMenu(Activity a, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			Intent intent = new Intent(a.getApplicationContext(), ActivityHome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			a.startActivity(intent);
			return true;
		case R.id.modo_listado:
			a.finish();
			return true;
		default:
			return false;
		}
	}
}
