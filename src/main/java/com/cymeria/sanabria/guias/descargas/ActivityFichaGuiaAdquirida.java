/*
 * Shows one guide that the user already holds and lets them install, update, uninstall, browse or
 * fetch media for it, with paramGuia (set by the caller before launch) as the only input. Each
 * action confirms in a dialog and then runs on a background thread, which writes the local
 * database through dl and files under the external storage folder, refreshes paramGuia and posts a
 * code to a Handler. That Handler runs on the UI thread and rebuilds the screen with
 * configurarForm. Install always wipes the guide first, then inserts the downloaded items and
 * their resource rows, and then downloads files listed in the recursos table.
 */
package com.cymeria.sanabria.guias.descargas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.Consultas;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.drupal.DrupalSincronizer;
import com.cymeria.sanabria.guias.examinar_contenidos.ActivityMenuVerContenidosGuia;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.BitmapManager;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.tiempo_real.SD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityFichaGuiaAdquirida extends Activity {

	/**
	 * Static hand-off from the calling screen; background threads refresh it with
	 * rellenarDatosLocalesGuia, and configurarForm reads it to decide which buttons show.
	 */
	public static Guia paramGuia = null;

	// Índices: 0 imágenes, 1 vídeos, 2 locuciones
	private boolean[] opcionesInstalacionMarcadas = new boolean[3];

	/**
	 * Small and large views both show the same logo, loaded at 100x100 and 300x300.
	 */
	private ImageView imageViewGrande;
	private ImageView imageViewPeque;
	private TextView tbNombre;
	private TextView tbOtrosDatos;
	private TextView tbDescripcion;

	/**
	 * Update runs the same flow as install; configurarForm shows it only when an installed guide
	 * reports a newer remote version.
	 */
	private Button btnActualizar;
	private Button btnInstalar;
	private Button btnDesinstalar;
	private Button btnVerContenidos;
	private Button btnBajarRecursos;

	/**
	 * Database access object; eliminarGuia and descargarInstalarSQLGuia open, use and close it
	 * within one call, while descargarFicheros and listaFicherosDeUnEspacio only run queries
	 * through it.
	 */
	private DataLayerIcairn dl;
	/**
	 * One spinner is shared by the install and media-only flows, and only handlerInstalar
	 * dismisses it, so each flow must finish by posting 0, -1 or -2.
	 */
	private ProgressDialog dialogoInstalar;
	private ProgressDialog dialogoDesinstalar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ficha_guia_adquirida);
		// Si el sistema recrea la pantalla tras cerrar el proceso no queda guía que mostrar
		if (paramGuia == null) {
			finish();
			return;
		}
		// Local install state is refreshed before configurarForm, because the button layout
		// depends on isInstalado and isNuevaVersion.
		paramGuia.rellenarDatosLocalesGuia(getApplicationContext());
		capturarControles();
		this.dl = new DataLayerIcairn(ActivityFichaGuiaAdquirida.this);
		configurarForm();
		btnDesinstalar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnDesinstalarGuiaClick(paramGuia.getNumero());
			}
		});
		btnInstalar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnInstalarGuiaClick(paramGuia.getNumero());
			}
		});
		btnActualizar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnInstalarGuiaClick(paramGuia.getNumero());
			}
		});
		btnVerContenidos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The guide number travels as a String extra named idGuia, so the receiving screen
				// must read it as text.
				Intent i = new Intent(ActivityFichaGuiaAdquirida.this, ActivityMenuVerContenidosGuia.class);
				i.putExtra("idGuia", String.valueOf(paramGuia.getNumero()));
				startActivity(i);
			}
		});
		btnBajarRecursos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnBajarRecursosGuiaClick(paramGuia.getNumero());
			}
		});
	}

	private void capturarControles() {
		this.imageViewPeque = (ImageView) findViewById(R.id.imagenPequeEspacio);
		this.imageViewGrande = (ImageView) findViewById(R.id.imagenGrandeEspacio);
		this.tbNombre = (TextView) findViewById(R.id.nombreEspacio);
		this.tbOtrosDatos = (TextView) findViewById(R.id.otrosDatosEspacio);
		this.tbDescripcion = (TextView) findViewById(R.id.descripcionEspacio);
		this.btnInstalar = (Button) findViewById(R.id.btnInstalar);
		this.btnDesinstalar = (Button) findViewById(R.id.btnDesinstalar);
		this.btnActualizar = (Button) findViewById(R.id.btnActualizar);
		this.btnVerContenidos = (Button) findViewById(R.id.btnVerContenidos);
		this.btnBajarRecursos = (Button) findViewById(R.id.btnBajarRecursos);
	}

	private void configurarForm() {
		// The description is parsed as HTML so the markup stored with the guide shows as styled
		// text.
		this.tbNombre.setText(paramGuia.getNombre());
		this.tbDescripcion.setText(Html.fromHtml(paramGuia.getDescripcion()), TextView.BufferType.SPANNABLE);
		BitmapManager.INSTANCE.loadBitmap(Globales.URL_IMAGECACHE_LOGO_BODY + paramGuia.getUrlLogo(), this.imageViewPeque, 100, 100);
		BitmapManager.INSTANCE.loadBitmap(Globales.URL_IMAGECACHE_LOGO_BODY + paramGuia.getUrlLogo(), this.imageViewGrande, 300, 300);
		String otrosDatos = "";
		// Installed guides get uninstall, browse and media buttons plus a status line; update
		// visibility is then decided again by isNuevaVersion, so the earlier VISIBLE on it is
		// overridden when no new version exists.
		if (paramGuia.isInstalado()) {
			Log.d("Milog", "Metodo configurarForm. La guía se encuentra instalada");
			this.btnInstalar.setVisibility(View.GONE);
			this.btnDesinstalar.setVisibility(View.VISIBLE);
			this.btnActualizar.setVisibility(View.VISIBLE);
			this.btnVerContenidos.setVisibility(View.VISIBLE);
			this.btnBajarRecursos.setVisibility(View.VISIBLE);
			otrosDatos += "Instalado \n";
			if (paramGuia.isNuevaVersion()) {
				this.btnActualizar.setVisibility(View.VISIBLE);
				otrosDatos += "¡Disponible nueva versión! (" + paramGuia.getVersionRemota() + ")";
			}
			else {
				this.btnActualizar.setVisibility(View.GONE);
				otrosDatos += "Tienes la última versión";
			}
		}
		else {
			Log.d("Milog", "Metodo configurarForm. La guía no se encuentra instalada");
			this.btnInstalar.setVisibility(View.VISIBLE);
			this.btnDesinstalar.setVisibility(View.GONE);
			this.btnActualizar.setVisibility(View.GONE);
			this.btnVerContenidos.setVisibility(View.GONE);
			this.btnBajarRecursos.setVisibility(View.GONE);
			otrosDatos += "No está instalado";
		}
		this.tbOtrosDatos.setText(otrosDatos);
	}

	/**
	 * Asks for confirmation, then deletes files and rows off the UI thread; the Handler below
	 * belongs to the Thread subclass, is built here on the UI thread and so delivers its messages
	 * there.
	 */
	private void btnDesinstalarGuiaClick(final int idEsp) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("");
		alert.setMessage("¿Deseas eliminar la guía " + paramGuia.getNombre() + " y todos sus datos?");
		alert.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialogoDesinstalar = ProgressDialog.show(ActivityFichaGuiaAdquirida.this, "", "Desinstalando guía ...", true);
				Thread hiloDesinstalar = new Thread() {
					public void run() {
						try {
							eliminarGuia(idEsp);
						} catch (Exception e) {
							handlerDesinstalar.sendEmptyMessage(1);
						}
						// Refreshes paramGuia before posting, so configurarForm in the handler
						// sees the guide as no longer installed.
						ActivityFichaGuiaAdquirida.paramGuia.rellenarDatosLocalesGuia(getApplicationContext());
						handlerDesinstalar.sendEmptyMessage(0);
					}

					private Handler handlerDesinstalar = new Handler() {
						public void handleMessage(Message msg) {
							Log.d("Milog", "Entra en el handler de desinstalar");
							ActivityFichaGuiaAdquirida.this.configurarForm();
							dialogoDesinstalar.dismiss();
							switch (msg.what) {
							case 0:
								break;
							case 1:
								// Code 1 means eliminarGuia threw; the form is rebuilt before the
								// error dialog is shown.
								mostrarDialogoError("Error de desisntalación", "Se ha producido un error en el proceso de desinstalación");
								break;
							}

						}
					};
				};
				hiloDesinstalar.start();
			}
		});
		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}

	/**
	 * The checked array seeds the dialog and the listener writes each change back to it; it is a
	 * field, so choices stay checked for later dialogs on this screen and are read later by
	 * descargarFicheros on the worker thread.
	 */
	private void btnInstalarGuiaClick(final int idEsp) {
		final String[] textoOpciones = { "Imágenes", "Vídeos", "Locuciones" };
		AlertDialog.Builder elegir = new AlertDialog.Builder(this);
		elegir.setTitle("Descargar además...");
		elegir.setIcon(R.drawable.logo_descargas);
		elegir.setMultiChoiceItems(textoOpciones, this.opcionesInstalacionMarcadas, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
				opcionesInstalacionMarcadas[whichButton] = isChecked;
			}
		});
		elegir.setPositiveButton("Instalar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialogoInstalar = new ProgressDialog(ActivityFichaGuiaAdquirida.this);
				dialogoInstalar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogoInstalar.setIndeterminate(true);
				dialogoInstalar.setCancelable(false);
				dialogoInstalar.setMessage("Descargando e instalando guía...");
				dialogoInstalar.show();
				Thread hiloInstalar = new Thread() {
					public void run() {
						try {
							// Removing the old copy first means an update starts from an empty
							// guide: files, rows and resources are all rebuilt from the server
							// list.
							eliminarGuia(idEsp);
						} catch (Exception e) {
							ActivityFichaGuiaAdquirida.this.handlerInstalar.sendEmptyMessage(-2);
							return;
						}
						// Si falla ya se ha mostrado el error de instalación
						if (!descargarInstalarSQLGuia(idEsp))
							return;
						// Files are fetched only after the SQL install, because descargarFicheros
						// reads the recursos rows that descargarInstalarSQLGuia has just written.
						boolean bajados = descargarFicheros();
						ActivityFichaGuiaAdquirida.paramGuia.rellenarDatosLocalesGuia(getApplicationContext());
						// 0 reports that every chosen file arrived and -1 that at least one
						// failed; the guide rows are installed in both cases.
						ActivityFichaGuiaAdquirida.this.handlerInstalar.sendEmptyMessage(bajados ? 0 : -1);
					}
				};
				hiloInstalar.start();
			}
		});
		elegir.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		elegir.create();
		elegir.show();
	}

	/**
	 * Same choice dialog as install, but it skips the wipe and the SQL step and only downloads
	 * missing files for rows already in recursos.
	 */
	private void btnBajarRecursosGuiaClick(final int idEsp) {
		final String[] textoOpciones = { "Imágenes", "Vídeos", "Locuciones" };
		AlertDialog.Builder elegir = new AlertDialog.Builder(this);
		elegir.setTitle("Elementos a descargar...");
		elegir.setIcon(R.drawable.logo_descargas);
		elegir.setMultiChoiceItems(textoOpciones, this.opcionesInstalacionMarcadas, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
				opcionesInstalacionMarcadas[whichButton] = isChecked;
			}
		});
		elegir.setPositiveButton("Instalar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialogoInstalar = new ProgressDialog(ActivityFichaGuiaAdquirida.this);
				dialogoInstalar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogoInstalar.setIndeterminate(true);
				dialogoInstalar.setCancelable(false);
				dialogoInstalar.setMessage("Descargando ficheros...");
				dialogoInstalar.show();
				Thread hiloDescargaFicheros = new Thread() {
					public void run() {
						boolean bajados = descargarFicheros();
						ActivityFichaGuiaAdquirida.paramGuia.rellenarDatosLocalesGuia(getApplicationContext());
						ActivityFichaGuiaAdquirida.this.handlerInstalar.sendEmptyMessage(bajados ? 0 : -1);
					}
				};
				hiloDescargaFicheros.start();
			}
		});
		elegir.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		elegir.create();
		elegir.show();
	}

	/**
	 * Built as a field while the activity is constructed on the UI thread, so handleMessage runs
	 * there; worker threads post codes because they cannot touch views. Negative codes are errors,
	 * 0 is success, and positive codes only change the spinner text and style.
	 */
	private Handler handlerInstalar = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -2 leaves the form untouched, since an install that failed did not refresh
			// paramGuia.
			case -2:
				dialogoInstalar.dismiss();
				mostrarDialogoError("Error de instalación", "Se ha producido un error en el proceso de instalación. El espacio no se ha instalado");
				break;
			case -1:
				ActivityFichaGuiaAdquirida.this.configurarForm();
				dialogoInstalar.dismiss();
				mostrarDialogoError("Error de descarga", "Se ha producido un error en la descarga.\n\n"
						+ "Compruebe su conexión a Internet o revise la disponibilidad del servicio con Ejemplo Geodatos.");
				break;
			case 0:
				ActivityFichaGuiaAdquirida.this.configurarForm();
				// configurarForm may show update again from the stale isNuevaVersion flag; after a
				// finished install it is hidden.
				btnActualizar.setVisibility(View.GONE);
				dialogoInstalar.dismiss();
				Toast.makeText(ActivityFichaGuiaAdquirida.this, "Completado", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				dialogoInstalar.setMessage("Descargando guía ...");
				dialogoInstalar.setIndeterminate(true);
				break;
			case 2:
				dialogoInstalar.setMessage("Descargando imágenes ...");
				dialogoInstalar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				break;
			case 3:
				dialogoInstalar.setMessage("Descargando vídeos ...");
				dialogoInstalar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				break;
			case 4:
				dialogoInstalar.setMessage("Descargando audios ...");
				dialogoInstalar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				break;
			case 5:
				dialogoInstalar.setMessage("Instalando guía ...");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Collects file paths before deleting rows, because those paths come from the recursos rows
	 * that are removed next. senderos_puntos is cleared before senderos since its subquery looks
	 * up the paths by their senderos ids, and the espacios row goes last.
	 */
	private void eliminarGuia(int idEsp) {

		ArrayList<String> listaRutasFicherosAEliminar = listaFicherosDeUnEspacio(idEsp);
		Log.d("Milog", "Numero de ficheros a eliminar: " + listaRutasFicherosAEliminar.size());
		for (int i = 0; i < listaRutasFicherosAEliminar.size(); i++) {
			SD.rmFile(listaRutasFicherosAEliminar.get(i));
		}

		// Each statement filters on the int idEsp; for idEsp 12 the first one reads DELETE FROM
		// recursos WHERE espacio = 12.
		String sqlRecursosEspacio = "DELETE FROM recursos WHERE espacio = " + idEsp;
		String sqlSenderos_puntos = "DELETE FROM senderos_puntos WHERE sendero IN (SELECT _id FROM senderos WHERE espacio = " + idEsp + ")";
		String sqlSenderos = "DELETE FROM senderos WHERE espacio = " + idEsp;
		String sqlCumbres = "DELETE FROM cumbres WHERE espacio = " + idEsp;
		String sqlEtnograficos = "DELETE FROM etnograficos WHERE espacio = " + idEsp;
		String sqlFauna = "DELETE FROM fauna WHERE espacio = " + idEsp;
		String sqlFlora = "DELETE FROM flora WHERE espacio = " + idEsp;
		String sqlNucleos = "DELETE FROM nucleos WHERE espacio = " + idEsp;
		String sqlPaisajes = "DELETE FROM paisajes WHERE espacio = " + idEsp;
		String sqlPatrimonios = "DELETE FROM patrimonios WHERE espacio = " + idEsp;
		String sqlSenyales = "DELETE FROM senyales WHERE espacio = " + idEsp;
		String sqlInformacion = "DELETE FROM informacion WHERE espacio = " + idEsp;
		String sqlInfraestructura = "DELETE FROM infraestructura WHERE espacio = " + idEsp;
		String sqlInteres = "DELETE FROM interes WHERE espacio = " + idEsp;
		String sqlOcio = "DELETE FROM ocio WHERE espacio = " + idEsp;
		String sqlLugaresEventos = "DELETE FROM lugares_eventos WHERE espacio = " + idEsp;
		String sqlPatrocinadores = "DELETE FROM patrocinadores WHERE espacio = " + idEsp;
		String sqlEspacios = "DELETE FROM espacios WHERE _id = " + idEsp;
		Log.d("Milog", "Consulta delete: " + sqlEspacios);

		// All deletes sit between one begin and one confirm; the finally always ends the
		// transaction and closes the database, whether or not confirmarTransaccion was reached.
		try {
			dl.abrirBD_LecturaEscritura();
			dl.iniciarTransaccion();
			dl.ejecutarSentenciaSQL(sqlRecursosEspacio);
			dl.ejecutarSentenciaSQL(sqlSenderos_puntos);
			dl.ejecutarSentenciaSQL(sqlSenderos);
			dl.ejecutarSentenciaSQL(sqlCumbres);
			dl.ejecutarSentenciaSQL(sqlEtnograficos);
			dl.ejecutarSentenciaSQL(sqlFauna);
			dl.ejecutarSentenciaSQL(sqlFlora);
			dl.ejecutarSentenciaSQL(sqlNucleos);
			dl.ejecutarSentenciaSQL(sqlPaisajes);
			dl.ejecutarSentenciaSQL(sqlPatrimonios);
			dl.ejecutarSentenciaSQL(sqlSenyales);
			dl.ejecutarSentenciaSQL(sqlInformacion);
			dl.ejecutarSentenciaSQL(sqlInfraestructura);
			dl.ejecutarSentenciaSQL(sqlInteres);
			dl.ejecutarSentenciaSQL(sqlOcio);
			dl.ejecutarSentenciaSQL(sqlLugaresEventos);
			dl.ejecutarSentenciaSQL(sqlPatrocinadores);
			dl.ejecutarSentenciaSQL(sqlEspacios);
			dl.confirmarTransaccion();
		} catch (Exception e) {
			Log.d("Milog", "Excepcion al desinstalar guia. " + e.toString());
			// Rethrown unchecked so the calling threads catch it and post their own error code.
			throw new RuntimeException(e);
		} finally {
			dl.finalizarTransaccion();
			dl.cerrarBD();
		}
	}

	// Devuelve false si la guía no se ha podido instalar, tras avisar del error
	private boolean descargarInstalarSQLGuia(int espacio) {
		// Downloads the guide's item list with the services account, then writes it in one
		// transaction. For each item a recognised type deletes any row with the same nid and
		// inserts a new one, so an item repeated in the list ends as a single row; the guide row
		// itself is replaced by id_remoto. Any exception posts -2 and returns false, and the
		// finally logs out, ends the transaction and closes the database.
		HashMap item = null;
		Log.d("Milog", "Voy a loguearme como services");
		Globales.drupalSync.loginUsuario(DrupalSincronizer.NOMBRE_USUARIO_SERVICES, DrupalSincronizer.PASS_USUARIO_SERVICES, true);
		Log.d("Milog", "Voy a bajarme la guia");
		ArrayList<?> items = Globales.drupalSync.descargarGuia(espacio);
		Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
		try {
			this.dl.abrirBD_LecturaEscritura();
			this.dl.iniciarTransaccion();
			for (int i = 0; i < items.size(); i++) {
				boolean elementoConocido = true;
				String item_type;
				// Only HashMap items carry a type; anything else becomes desconocido and falls to
				// the unknown branch below.
				if (items.get(i).getClass().getName().equals(HashMap.class.getName())) {
					item = (HashMap) items.get(i);
					item_type = item.get("type").toString();
				}
				else
					item_type = "desconocido";

				// Type strings come from DrupalSincronizer constants and each maps to one table
				// and one Consultas builder.
				if (item_type.equals(DrupalSincronizer.TYPE_GUIDE)) {
					this.dl.ejecutarSentenciaSQL("DELETE FROM espacios WHERE id_remoto = " + espacio);
					String sql = Consultas.contruirInsertGuia(item);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_RUTA)) {
					// nid is read as text and parsed, so a non-numeric nid throws and aborts the
					// whole install with -2.
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM senderos WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertSendero(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
					// A route also yields one insert per point, keyed by the route's nid, which
					// eliminarGuia later removes through its senderos subquery.
					ArrayList<String> lista_sqls = Consultas.contruirInsertsPuntosSendero(item, item_nid);
					for (int j = 0; j < lista_sqls.size(); j++) {
						sql = lista_sqls.get(j);
						this.dl.ejecutarSentenciaSQL(sql);
					}

				}
				else if (item_type.equals(DrupalSincronizer.TYPE_FAUNA)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM fauna WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertFauna(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_FLORA)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM flora WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertFlora(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_ETNOGRAFICO)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM etnograficos WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertEtnografico(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_NUCLEO)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM nucleos WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertNucleo(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_PATRIMONIO)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM patrimonios WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertPatrimonio(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_PAISAJE)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM paisajes WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertPaisaje(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_CUMBRE)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM cumbres WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertCumbre(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_SENYAL)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM senyales WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertSenyal(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_OCIO)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM ocio WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertOcio(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_INFORMACION)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM informacion WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertInformacion(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_INFRAESTRUCTURA)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM infraestructura WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertInfraestructura(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_INTERES)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM interes WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertInteres(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_PATROCINADOR)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM patrocinadores WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertPatrocinador(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else if (item_type.equals(DrupalSincronizer.TYPE_LUGAR_EVENTO)) {
					int item_nid = Integer.parseInt(item.get("nid").toString());
					this.dl.ejecutarSentenciaSQL("DELETE FROM lugares_eventos WHERE _id = " + item_nid);
					String sql = Consultas.contruirInsertLugarEvento(item, espacio);
					this.dl.ejecutarSentenciaSQL(sql);
				}
				else {
					elementoConocido = false;
				}
				// Unknown types get no resource rows. Resource type codes are 1 images, 2 videos,
				// 3 audios and 4 links; for example a fauna item with nid 57 in guide 12 passes
				// its images as insertRecursos(list, "57", "1", "12").
				if (elementoConocido) {
					ArrayList<?> arrayImgs = (ArrayList<?>) item.get("field_imagenes");
					if (arrayImgs != null)
						insertRecursos(arrayImgs, item.get("nid").toString(), "1", String.valueOf(espacio));
					ArrayList<?> arrayVids = (ArrayList<?>) item.get("field_videos");
					if (arrayVids != null)
						insertRecursos(arrayVids, item.get("nid").toString(), "2", String.valueOf(espacio));
					ArrayList<?> arrayLocs = (ArrayList<?>) item.get("field_audios");
					if (arrayLocs != null)
						insertRecursos(arrayLocs, item.get("nid").toString(), "3", String.valueOf(espacio));
					ArrayList<?> arrayEnls = (ArrayList<?>) item.get("field_enlaces");
					if (arrayEnls != null)
						insertRecursos(arrayEnls, item.get("nid").toString(), "4", String.valueOf(espacio));
				}
				// The count is 1-based, so the first item logs as element 1.
				Log.d("Milog", "Instalado elemento de tipo: " + item_type + "   Num elto: " + (i + 1));
			}
			// Only reached when every item was written; insertRecursos catches its own per-row
			// errors, so a bad resource does not abort here.
			this.dl.confirmarTransaccion();
			return true;
		} catch (Exception e) {
			Log.d("Milog", "Excepcion al instalar guia: " + e.toString());
			// The error is posted from here, which is why the caller just returns when this gives
			// false.
			this.handlerInstalar.sendEmptyMessage(-2);
			return false;
		} finally {
			Globales.drupalSync.logoutUsuario(Globales.preferences.getString("idSesionServices", null));
			this.dl.finalizarTransaccion();
			this.dl.cerrarBD();
		}
	}

	/**
	 * Writes one recursos row per usable entry of a resource list, assuming the caller already
	 * opened the database and the transaction. Entries that are not HashMap or lack the needed
	 * keys are skipped, and a failing statement is logged and skipped so the rest still go in.
	 */
	private void insertRecursos(ArrayList<?> recursos, String nidEntidadAsociada, String tipoDeEstaColecionDeRecursos, String idGuia) {
		if (recursos == null)
			return;
		for (int i = 0; i < recursos.size(); i++) {
			if (recursos.get(i).getClass().getName().equals(HashMap.class.getName())) {
				HashMap<?, ?> fich = (HashMap<?, ?>) recursos.get(i);
				if (fich != null) {
					// Links have no file id: the title fills both nombre and enlace, _id is left
					// for the database to assign, and an empty url or title skips the entry.
					if (tipoDeEstaColecionDeRecursos.equals("4")) {
						if (fich.get("url") != null && fich.get("title") != null) {
							String url = (String) fich.get("url");
							String nombre = (String) fich.get("title");
							if (url != null && !url.equals("") && nombre != null && !nombre.equals("")) {
								// Comillas simples duplicadas para el literal SQL
								String nombreSql = nombre.replace("'", "''");
								String insert = "INSERT INTO recursos (nombre, enlace, entidad, tipo, espacio, url) VALUES ('" + nombreSql + "', '"
										+ nombreSql + "', " + nidEntidadAsociada + ", " + tipoDeEstaColecionDeRecursos + ", " + idGuia + ", '"
										+ url.replace("'", "''") + "')";
								try {
									dl.ejecutarSentenciaSQL(insert);
								} catch (Exception e) {
									Log.d("Milog", "Excepción al instalar recursos de tipo enlace");
								}
							}
						}
					}
					else {
						// File entries need fid, filepath, origname and filename; fid becomes the
						// row _id and filename the local file name that descargarFicheros and
						// listaFicherosDeUnEspacio later build paths from.
						if (fich.get("fid") != null && fich.get("filepath") != null && fich.get("origname") != null
								&& fich.get("filename") != null) {
							String idFichero = (String) fich.get("fid");
							String url = (String) fich.get("filepath");
							String nombre = (String) fich.get("origname");
							String enlace = (String) fich.get("filename");
							// Delete-then-insert by fid replaces a row for a file that an earlier
							// item already stored; for example a name a'b is written as 'a''b'.
							String delete = "DELETE FROM recursos WHERE _id = " + idFichero;
							// Comillas simples duplicadas para el literal SQL
							String insert = "INSERT INTO recursos (_id, nombre, enlace, entidad, tipo, espacio, url) VALUES (" + idFichero + ", '"
									+ nombre.replace("'", "''") + "', '" + enlace.replace("'", "''") + "', " + nidEntidadAsociada + ", "
									+ tipoDeEstaColecionDeRecursos + ", " + idGuia + ", '" + url.replace("'", "''") + "')";
							try {
								dl.ejecutarSentenciaSQL(delete);
								dl.ejecutarSentenciaSQL(insert);
							} catch (Exception e) {
								Log.d("Milog", "Excepción al instalar ficheros");
							}
						}
					}
				}
			}
		}
	}
	
	// Devuelve false si algún fichero no se ha podido bajar
	private boolean descargarFicheros() {
		// Walks the guide's recursos rows sorted by tipo and downloads each media file that is
		// missing on disk and whose kind is checked in opcionesInstalacionMarcadas. Progress codes
		// 2, 3 and 4 go to handlerInstalar before each file; an exception while reading the cursor
		// is logged and ends the walk with the result so far.
		boolean bajados = true;
		String consulta = "SELECT enlace, tipo, url FROM recursos WHERE espacio = " + paramGuia.getNumero() + " ORDER BY tipo ASC";
		Log.d("Milog", "Consulta construida: " + consulta);
		Cursor c = dl.consulta(consulta);
		try {
			if (c != null) {
				Log.d("Milog", "El cursor no es nulo. Num elementos: " + c.getCount());
				c.moveToFirst();
				Log.d("Milog", "Movido al primer registro.");
				do {
					int tipo = c.getInt(c.getColumnIndex("tipo"));
					// Files live under external storage in CARPETA_SD, split into imagenes, videos
					// and audios folders by type.
					String rutaGuardar = Environment.getExternalStorageDirectory() + "/" + Globales.CARPETA_SD + "/";
					String nombreFichero = c.getString(c.getColumnIndex("enlace"));
					// The stored url is a server-relative path joined to Globales.SERVIDOR with a
					// slash.
					String url = Globales.SERVIDOR + "/" + c.getString(c.getColumnIndex("url"));
					switch (tipo) {
					case Fichero.TIPO_IMAGEN:
						rutaGuardar += "imagenes/" + nombreFichero;
						break;
					case Fichero.TIPO_VIDEO:
						rutaGuardar += "videos/" + nombreFichero;
						break;
					case Fichero.TIPO_AUDIO:
						rutaGuardar += "audios/" + nombreFichero;
						break;
					}
					// For any other tipo, such as links, the path stays the bare folder;
					// estaDentroDeCarpeta rejects a folder compared with itself, so those rows
					// download nothing.
					File f = new File(rutaGuardar);
					// Existing files are kept, so repeating the download only fetches what is
					// missing; the containment check stops an enlace such as ../x from writing
					// outside the app folder.
					if (!f.exists() && estaDentroDeCarpeta(Environment.getExternalStorageDirectory() + "/" + Globales.CARPETA_SD + "/", rutaGuardar)) {
						if (tipo == Fichero.TIPO_IMAGEN && opcionesInstalacionMarcadas[0]) {
							Log.d("Milog", "Voy a descargar una imagen de: " + url + "  La guardare en: " + rutaGuardar);
							ActivityFichaGuiaAdquirida.this.handlerInstalar.sendEmptyMessage(2);
							// The download is evaluated before && so every file is tried even
							// after an earlier failure, while a single false keeps bajados false.
							bajados = this.descargarFichero(url, rutaGuardar, Fichero.TIPO_IMAGEN, true) && bajados;
						}
						else if (tipo == Fichero.TIPO_VIDEO && opcionesInstalacionMarcadas[1]) {
							Log.d("Milog", "Voy a descargar un video de: " + url + "  Lo guardare en: " + rutaGuardar);
							ActivityFichaGuiaAdquirida.this.handlerInstalar.sendEmptyMessage(3);
							bajados = this.descargarFichero(url, rutaGuardar, Fichero.TIPO_VIDEO, true) && bajados;
						}
						else if (tipo == Fichero.TIPO_AUDIO && opcionesInstalacionMarcadas[2]) {
							Log.d("Milog", "Voy a descargar una locucion de: " + url + "  La guardare en: " + rutaGuardar);
							ActivityFichaGuiaAdquirida.this.handlerInstalar.sendEmptyMessage(4);
							bajados = this.descargarFichero(url, rutaGuardar, Fichero.TIPO_AUDIO, true) && bajados;
						}
					}
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			Log.d("Milog", "Excepción al descargar ficheros: " + ex.toString());
		} finally {
			if (c != null)
				c.close();
		}
		return bajados;
	}

	/**
	 * Builds the on-disk paths of a guide's resource files so eliminarGuia can delete them, with
	 * the same folder layout descargarFicheros writes to. Paths for the three media types are kept
	 * only when they resolve inside the app folder; rows whose tipo lies outside the TIPO_IMAGEN
	 * to TIPO_AUDIO range are added without that check. Any exception ends the walk and returns
	 * the paths gathered so far.
	 */
	private ArrayList<String> listaFicherosDeUnEspacio(int idEsp) {
		ArrayList<String> listaFicheros = new ArrayList<String>();
		String consulta = "SELECT enlace, tipo FROM recursos WHERE espacio = " + idEsp;
		Log.d("Milog", "Consulta construida: " + consulta);
		Cursor c = dl.consulta(consulta);
		try {
			if (c != null) {
				Log.d("Milog", "El cursor no es nulo");
				c.moveToFirst();
				Log.d("Milog", "Movido al primer registro");
				do {
					int tipo = c.getInt(c.getColumnIndex("tipo"));
					String ruta = Environment.getExternalStorageDirectory() + "/" + Globales.CARPETA_SD + "/";
					String nombreFichero = c.getString(c.getColumnIndex("enlace"));
					switch (tipo) {
					case Fichero.TIPO_IMAGEN:
						ruta += "imagenes/" + nombreFichero;
						break;
					case Fichero.TIPO_VIDEO:
						ruta += "videos/" + nombreFichero;
						break;
					case Fichero.TIPO_AUDIO:
						ruta += "audios/" + nombreFichero;
						break;
					}
					if (tipo < Fichero.TIPO_IMAGEN || tipo > Fichero.TIPO_AUDIO || estaDentroDeCarpeta(Environment.getExternalStorageDirectory() + "/" + Globales.CARPETA_SD + "/", ruta))
						listaFicheros.add(ruta);
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			;
		}
		return listaFicheros;
	}
	
	/**
	 * Compares canonical paths, which resolve . and .. segments and symbolic links; for example
	 * base /sd/G and ruta /sd/G/imagenes/../../x.jpg give /sd/x.jpg, which is rejected.
	 */
	private static boolean estaDentroDeCarpeta(String carpeta, String ruta) {
		try {
			String base = new File(carpeta).getCanonicalPath();
			String destino = new File(ruta).getCanonicalPath();
			// Adding the separator keeps a sibling such as /sd/Gx from matching /sd/G, and makes
			// the folder itself fail too.
			return destino.startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

	/**
	 * Streams a GET response straight to rutaConNombre in 1 KB chunks and returns true when the
	 * copy finishes; any IOException while connecting, reading or writing returns false.
	 */
	private boolean descargarFichero(String urlSrc, String rutaConNombre, int tipo, boolean instalando) {
		try {
			URL url = new URL(urlSrc);
			HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
			conexion.setRequestMethod("GET");
			conexion.setDoOutput(true);
			conexion.connect();
			File outputFile = new File(rutaConNombre);
			FileOutputStream fos = new FileOutputStream(outputFile);
			InputStream is = conexion.getInputStream();
			byte[] buffer = new byte[1024];
			int len1 = 0;
			while ((len1 = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len1);
			}
			fos.close();
			is.close();
			return true;
		} catch (IOException e) {
			Log.d("Milog", "Error: " + e);
			// Sin el fichero a medias, la próxima descarga lo vuelve a bajar
			new File(rutaConNombre).delete();
			return false;
		}
	}

	/**
	 * Adds the menu defined for this screen; returning true makes it show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.layout_menu_ficha_guia_adquirida, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		switch (item.getItemId()) {
		case R.id.descargas_home:
			Intent intent = new Intent(this.getApplicationContext(), ActivityHome.class);
			// CLEAR_TOP goes back to an existing home screen and closes the screens above it
			// instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			res = true;
			break;
		default:
			// Items other than home go to the default handling, whose result is returned.
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

	/**
	 * Shows a message dialog whose only button just closes it; it builds views, so it is called
	 * only from UI-thread code such as the handlers.
	 */
	private void mostrarDialogoError(String titulo, String texto) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ActivityFichaGuiaAdquirida.this);
		alert.setTitle(titulo);
		alert.setIcon(R.drawable.logo_descargas);
		alert.setMessage(texto);
		alert.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}
}
