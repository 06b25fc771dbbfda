package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.tiempo_real.ConexionDatos;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Image grid for a sendero, a punto or another entity. It picks local SD files or remote URLs
 * depending on the connection mode, connectivity and whether the first image is already on the SD
 * card.
 */
public class ActivityGaleriaImagenes extends Activity {

	// Definir variables de datos
	private DataLayerIcairn dl;

	ProgressDialog dialog = null;

	private String id;
	private String tipo;
	private String categoriaPunto;

	private ArrayList<String> urls = new ArrayList<String>();
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/**
	 * Set by inicializarArrayUrls before the loader thread starts, and read only by that thread to
	 * choose between URL and SD decoding.
	 */
	private boolean cargarImagenesDeInternet = false;

	boolean seguirCargandoGaleria = false;

	/**
	 * Runs on the main thread after every URL has been attempted. Failed loads leave null entries
	 * in bitmaps, one per URL, so grid positions still match urls.
	 */
	private Handler handlerDescargaImgs = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Si la pantalla se destruyó durante la carga (p. ej. al girarla), onDestroy ya cerró el
			// diálogo de progreso y no se muestra nada.
			if (!dialog.isShowing()) return;

			// Comprobar que existe la lista de miniaturas
			if (bitmaps != null) {

				// Mostrar las imágenes en un widget GridView
				GridView gridview = (GridView) findViewById(R.id.gridview);
				ImageAdapterGaleria ia = new ImageAdapterGaleria(
						ActivityGaleriaImagenes.this, bitmaps);
				gridview.setAdapter(ia);

				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// Abrir pantalla con imagen ampliada
						Intent abrirPantallaCompleta = new Intent(
								ActivityGaleriaImagenes.this,
								ActivityImagenCompleta.class);

						// Pasar el mapa de bits de la imágen seleccionada
						ActivityImagenCompleta.paramBitmap = bitmaps
								.get(position);

						// Mostrar la imagen ampliada
						startActivity(abrirPantallaCompleta);

					}
				});

				// Para obtener todas las muestras
				ia.notifyDataSetChanged();
			}

			// Cerrar el dialogo de progreso
			dialog.dismiss();

		}

	};

	/** Metodo onCreate llamado cuando la actividad se crea */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Mostrar la pantalla principal de la aplicación
		this.setContentView(R.layout.layout_galeria_imagenes);

		// Obtener los extras del bundle
		Bundle b = getIntent().getExtras();
		this.id = b.getString("id");
		this.tipo = b.getString("tipo");
		this.categoriaPunto = b.getString("categoriaPunto");

		// Inicializar base de datos
		dl = new DataLayerIcairn(this);

		// Limpiar la lista de urls
		urls.clear();

		// Cargar las URL de las imágenes
		inicializarArrayUrls();

		Log.d("Milog", "Antes de cargar galería");
		// Cargar la galería de fotos
		if (urls.size() > 0) {
			// No loader thread runs when there are no URLs, so the progress dialog is never
			// created. The empty and offline cases rely on the dialog already shown by
			// inicializarArrayUrls.
			cargarGaleria();
		}

	}

	/**
	 * Metodo que carga la galeria de imagenes
	 */
	private void cargarGaleria() {
		// All images are decoded on one background thread in list order and shown together at the
		// end, not progressively.
		dialog = ProgressDialog.show(this, "", "Cargando imágenes...", true);
		new Thread() {
			public void run() {

				for (int i = 0; i < urls.size(); i++) {
					String urlActual = urls.get(i);

					Bitmap bitmapActual;

					// Descargar el archivo
					if (cargarImagenesDeInternet)
						bitmapActual = getBitmapFromURL(urlActual);
					else
						bitmapActual = getBitmapFromSD(urlActual);

					// Null results are added too, keeping index i of bitmaps aligned with index i
					// of urls.
					bitmaps.add(bitmapActual);

				}

				handlerDescargaImgs.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Metodo que inicializa los Strings con las direcciones de las imágenes
	 */
	private void inicializarArrayUrls() {

		// Comprobar si estamos en modo Conectado o Desconectado
		if(Globales.isModoFuncionamiento()){

			// Estamos en modo Conectado, pero comprobar si hay conexión a
			// Internet
			if (ConexionDatos.hayConexion(this)) {

				// Comprobar si están descargadas las imágenes del sendero
				// seleccionado
				String espacio = getEspacio();

				// Only the first image of the entity is checked. If it exists, all images are
				// treated as local, and cargarImagenesDeLocal then skips any later file that is
				// missing.
				if (estanDescargadasImagenes(espacio)) {
					// Tenemos todas las imágenes descargadas y podemos
					// cargarlas en local
					cargarImagenesDeInternet = false;
					cargarImagenesDeLocal();

					seguirCargandoGaleria = true;

					// Comprobar si no hay imagenes
					if (urls.size() == 0) {
						// Mostrar un mensaje indicando que no hay imagenes sobre
						// el sendero seleccionado
						mostrarDialogo("No hay imágenes",
								"El " + tipo
										+ " seleccionado no dispone de ninguna imagen actualmente");
					}

					Log.d("Milog",
							"Están descargadas las imagenes, a cargar de local");

				} else {
					// Estamos conectados pero las imágenes no están
					// descargadas localmente, se cargan desde el servidor
					cargarImagenesDeInternet = true;
					cargarImagenesDeRemoto();
					seguirCargandoGaleria = true;

					// Comprobar si no hay imagenes
					if (urls.size() == 0) {
						// Mostrar un mensaje indicando que no hay imagenes sobre
						// el sendero seleccionado
						mostrarDialogo("No hay imágenes",
								"El " + tipo
										+ " seleccionado no dispone de ninguna imagen actualmente");
					}

					Log.d("Milog",
							"No están descargadas las imagenes, a cargar de remoto");

				}

			} else {

				// Comprobar si están descargadas las imágenes del sendero
				// seleccionado
				String espacio = getEspacio();

				if (estanDescargadasImagenes(espacio)) {
					// Tenemos todas las imágenes descargadas y podemos
					// cargarlas en local
					cargarImagenesDeInternet = false;
					cargarImagenesDeLocal();

					seguirCargandoGaleria = true;

					// Comprobar si no hay imagenes
					if (urls.size() == 0) {
						// Mostrar un mensaje indicando que no hay imagenes sobre
						// el sendero seleccionado
						mostrarDialogo("No hay imágenes",
								"El " + tipo
										+ " seleccionado no dispone de ninguna imagen actualmente");
					}

				} else {
					// No hay conexión a Internet y las imágenes no están
					// descargadas localmente
					cargarImagenesDeInternet = true;
					// The flag is irrelevant here because urls stays empty and no loading starts.
					// Only the dialog is shown.
					seguirCargandoGaleria = false;

					// Mostrar un mensaje indicando que no hay conexión
					mostrarDialogo(
							"Sin conexión a Internet",
							"No estás conectado a Internet. \n Para poder ver las imágenes, conéctate a Internet o descárgalas desde el gestor de Actualizaciones de la aplicación");

				}

			}

		} else {

			// Estamos en modo desconectado
			Log.d("Milog", "Modo desconectado");

			// Comprobar si están descargadas las imágenes del sendero
			// seleccionado
			String espacio = getEspacio();

			// In disconnected mode the network is never tried. Only files already on the SD card
			// can be shown.
			if (estanDescargadasImagenes(espacio)) {
				// Tenemos todas las imágenes descargadas y podemos
				// cargarlas en local
				seguirCargandoGaleria = true;
				cargarImagenesDeInternet = false;
				cargarImagenesDeLocal();

				// Comprobar si no hay imagenes
				if (urls.size() == 0) {
					// Mostrar un mensaje indicando que no hay imagenes sobre
					// el sendero seleccionado
					mostrarDialogo("No hay imágenes",
							"El " + tipo
									+ " seleccionado no dispone de ninguna imagen actualmente");
				}

			} else {
				// Estamos desconectados y los datos no están descargados
				// localmente
				cargarImagenesDeInternet = false;
				seguirCargandoGaleria = false;
				mostrarDialogo("Modo Desconectado",
						"Estás en modo Desconectado. \nPara ver las imágenes ponte en modo Conectado desde los Ajustes de la aplicación");

			}

		}

	}

	/**
	 * Metodo que pide el espacio del sendero seleccionado
	 */
	private String getEspacio() {

		// Definir el espacio
		String espacio = null;

		// Obtener el espacio mediante una sentencia SQL en función del tipo y
		// del tipo de punto de interés
		String sql = "";
		// For tipo "punto", categoriaPunto is used as the table name. Any other tipo returns the
		// id itself as the espacio.
		if (tipo.equals("sendero"))
			sql = "SELECT espacio FROM senderos WHERE _id = " + id;
		else if (tipo.equals("punto"))
			sql = "SELECT espacio FROM " + categoriaPunto + " WHERE _id = "
					+ id;
		else
			return id;

		// Ejecutar la sentencia
		Cursor cursor = dl.consulta(sql);

		if (cursor != null) {
			try {

				// Primero nos situamos al inicio del cursor
				cursor.moveToFirst();

				// Obtenemos el espacio
				espacio = cursor.getString(cursor.getColumnIndex("espacio"));

			} catch (Exception ex) {

				Log.d("Milog", "Excepcion al obtener el espacio del sendero: "
						+ ex.toString());

			}

			cursor.close();

		}

		// Null when the query fails or returns no row. The callers pass the value along without
		// using it in the check.
		return espacio;

	}

	/**
	 * Metodo que comprueba si están descarcargadas las imagenes de un sendero
	 */
	private boolean estanDescargadasImagenes(String espacio) {

		boolean descargadas = false;

		// Obtener las imágenes de la entidad mediante una consulta SELECT
		String sql = "SELECT enlace FROM recursos WHERE entidad = " + id
				+ " AND tipo = 1";
		// Ejecutar la sentencia
		Cursor cursor = dl.consulta(sql);

		if (cursor != null) {
			try {

				// Primero nos situamos al inicio del cursor
				cursor.moveToFirst();

				// Crear la ruta al nombre del fichero que vamos a comprobar si
				// está en local
				String rutaFicheroPrueba = Environment.getExternalStorageDirectory() + "/" + Globales.CARPETA_SD
						+ "/imagenes/"
						+ cursor.getString(cursor.getColumnIndex("enlace"));

				// Comprobar si existe
				File f = new File(rutaFicheroPrueba);
				// An entity without images makes getString throw on the empty cursor. The catch
				// leaves the result false, which leads to the remote or no-connection branch.
				if (f.exists())
					descargadas = true;
				else
					descargadas = false;

			} catch (Exception ex) {

				Log.d("Milog", "Excepcion al obtener el espacio del sendero: "
						+ ex.toString());

			}

			cursor.close();

		}

		return descargadas;
	}

	/**
	 * Metodo llamado cuando tenemos que obtener las diferentes direcciones de
	 * las imágenes
	 */
	private void cargarImagenesDeRemoto() {

		// Obtener las imágenes de la entidad mediante una consulta SELECT
		String sql = "SELECT enlace, url FROM recursos WHERE entidad = " + id
				+ " AND  tipo = 1";
		// Ejecutar la sentencia
		Cursor cursor = dl.consulta(sql);

		if (cursor != null) {
			try {

				// Primero nos situamos al inicio del cursor
				cursor.moveToFirst();

				do {

					// Añadir el enlace al documento
					urls.add(Globales.urlImagenes
							+ cursor.getString(cursor.getColumnIndex("url")));

				} while (cursor.moveToNext());

			} catch (Exception ex) {

				Log.d("Milog", "Excepcion al obtener el espacio del sendero: "
						+ ex.toString());

			}

			cursor.close();

		}

	}

	/**
	 * Metodo que carga las imagenes desde local directamente en base a su URL
	 */
	private void cargarImagenesDeLocal() {

		// Obtener las imágenes de la entidad mediante una consulta SELECT
		String sql = "SELECT enlace FROM recursos WHERE entidad = " + id
				+ " AND  tipo = 1";
		// Ejecutar la sentencia
		Cursor cursor = dl.consulta(sql);

		if (cursor != null) {
			try {

				// Primero nos situamos al inicio del cursor
				cursor.moveToFirst();

				// Only files that exist are added, so urls can end up shorter than the number of
				// rows, including empty.
				do {

					// Debemos comprobar si el archivo está en la tarjeta SD
					if (existeFichero(Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ Globales.CARPETA_SD
							+ "/imagenes/"
							+ cursor.getString(cursor.getColumnIndex("enlace")))) {

						// Añadir el enlace al documento
						urls.add(Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ Globales.CARPETA_SD
								+ "/imagenes/"
								+ cursor.getString(cursor
										.getColumnIndex("enlace")));
					}

				} while (cursor.moveToNext());

			} catch (Exception ex) {

				Log.d("Milog", "Excepcion al obtener el espacio del sendero: "
						+ ex.toString());

			}

			cursor.close();

		}

	}

	/**
	 * Metodo que sirve para ver si existe una ruta determinada en la tarjeta SD
	 */
	private boolean existeFichero(String ruta) {
		File file = new File(ruta);
		if (file.exists())
			return true;
		else
			return false;
	}

	/**
	 * Metodo que devuelve las miniaturas de las imágenes a mostrar
	 */
	public Bitmap getBitmapFromURL(final String ruta) {

		// Bitmap de salida
		Bitmap bmp;

		try {
			// Crear el link con la ruta de almacenamiento del recurso
			URL myFileUrl = new URL(ruta);

			// Conectar al servidor en función de la URL
			URLConnection conn = myFileUrl.openConnection();
			// No timeout is set, so a slow server blocks the loader thread for every image in
			// turn.
			conn.connect();

			// Obtener el stream de entrada
			BufferedInputStream bis = new BufferedInputStream(
					conn.getInputStream());

			// Leer el mapa de bits
			bmp = BitmapFactory.decodeStream(bis);

			// Cerrar el stream
			bis.close();

		} catch (IOException e) {
			Log.d("Milog", "Error en metodo getBitmapFromURL() " + e.toString());

			// Mostrar un mensaje al usuario informansdo del error
			// (se llama desde el hilo de carga: el dialogo se muestra en el hilo de la interfaz)
			runOnUiThread(new Runnable() {
				public void run() {
					// Sin la pantalla (destruida durante la carga) no hay ventana donde mostrarlo
					if (dialog.isShowing())
						mostrarDialogo("Error de descarga", "Imposible cargar imagen de "
								+ ruta);
				}
			});

			// A null result still gets a grid cell, because cargarGaleria adds it unchanged.
			bmp = null;

		}
		return bmp;

	}

	/**
	 * Metodo que devuelve las miniaturas de las imagenes a mostrar en local
	 */
	public Bitmap getBitmapFromSD(final String ruta) {

		// Mapa de bits de salida
		Bitmap b = null;

		try {

			// Abrir el fichero y asignarlo al mapa de bits
			b = BitmapFactory.decodeFile(ruta);

			if (b != null)
				Log.d("Milog", "El bitmap  es válido");
			else
				Log.d("Milog", "El bitmap es nulo");

		} catch (Exception ex) {

			Log.d("Milog", "Excepción en getBitmapFromSD: " + ex.toString());

			// Mostrar un mensaje al usuario informansdo del error
			// (se llama desde el hilo de carga: el dialogo se muestra en el hilo de la interfaz)
			runOnUiThread(new Runnable() {
				public void run() {
					// Sin la pantalla (destruida durante la carga) no hay ventana donde mostrarlo
					if (dialog.isShowing())
						mostrarDialogo("Error al cargar imagen",
								"Imposible acceder a la imagen de " + ruta);
				}
			});

		}

		return b;

	}

	/**
	 * Metodo que muestra un dialogo y cierra la pantalla al aceptarlo
	 */
	private void mostrarDialogo(String titulo, String texto) {

		// Declarar un nuevo dialogo de alerta
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		// Asignar el icono,el titulo,el texto,
		alert.setIcon(R.drawable.icon);
		alert.setTitle(titulo);
		alert.setMessage(texto);

		// Añadir el botón de confirmación para cerrar
		alert.setNegativeButton("Aceptar",
				new DialogInterface.OnClickListener() {
					// Accepting any dialog closes the gallery, including the per-image error
					// dialogs raised during loading.
					public void onClick(DialogInterface dialog, int whichButton) {

						// Cerrar la pantalla
						finish();

					}
				});

		// Mostrar el diálogo en pantalla
		alert.show();

	}

	@Override
	protected void onDestroy() {
		// Cierra el diálogo de progreso si la pantalla se destruye mientras carga (p. ej. al girarla)
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.layout_menu_lista_imagenes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			Intent i = new Intent(getApplicationContext(),
					ActivityHome.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
