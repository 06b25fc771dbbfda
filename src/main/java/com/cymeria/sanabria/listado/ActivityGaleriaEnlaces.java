package com.cymeria.sanabria.listado;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Recurso;
import com.cymeria.sanabria.tiempo_real.ConexionDatos;

import java.util.ArrayList;

/**
 * Shows the web links (recursos of tipo 4) of one entity, read from the local database, and opens
 * them in a browser when online.
 */
public class ActivityGaleriaEnlaces extends ListActivity {

	private ProgressDialog m_ProgressDialog = null;
	private EnlaceAdapter enlaceAdaptador;
	private ArrayList<Recurso> listaEnlaces = null;
	// Enlaces que lee el hilo de carga; el handler los pasa a listaEnlaces en el hilo principal
	private ArrayList<Recurso> enlacesCargados = new ArrayList<Recurso>();

	private DataLayerIcairn dl;

	private String id;
	private String tipo;

	String categoriaPunto;

	/**
	 * Runs on the main thread once cargarEnlaces has finished in the background thread. An empty
	 * list means the query found nothing or failed.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// If the screen was destroyed while loading (e.g. rotated), onDestroy already closed the
			// progress dialog and nothing is shown.
			if (!m_ProgressDialog.isShowing()) return;

			m_ProgressDialog.dismiss();

			// The worker thread loads into enlacesCargados; the links go into the adapter's list
			// only here, on the main thread, and the adapter is notified.
			listaEnlaces.addAll(enlacesCargados);
			if (listaEnlaces.size() > 0) {

				enlaceAdaptador.notifyDataSetChanged();

			} else {
				
				//Mostramos un dialogo porque no existen enlaces web
				mostrarDialogo("No hay enlaces web","No existen enlaces web para el "+tipo+" seleccionado");

			}

		}

	};

	/** Metodo onCreate llamado cuando la actividad se crea */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Asignar el layout a la actividad
		setContentView(R.layout.layout_galeria_enlaces);

		// Inicializar lista de enlaces
		listaEnlaces = new ArrayList<Recurso>();

		// Inicializar base de datos
		dl = new DataLayerIcairn(this);

		// Obtener los extras del bundle
		Bundle b = getIntent().getExtras();
		// The id extra is pasted directly into the SQL, so it must be a numeric entity id. Missing
		// extras make b null and end onCreate with an exception.
		this.id = b.getString("id");
		this.tipo = b.getString("tipo");
		this.categoriaPunto = b.getString("categoriaPunto");

		// Declarar un nuevo adaptador
		this.enlaceAdaptador = new EnlaceAdapter(this,
				R.layout.layout_item_enlaces, listaEnlaces);

		// Unir el adaptador al ListView
		this.setListAdapter(enlaceAdaptador);

		// Cargar enlaces
		// Leer enlaces de BBDD
		m_ProgressDialog = ProgressDialog.show(this, null,
				"Cargando enlaces...", true);
		// The database read runs off the UI thread. The progress dialog stays up until the handler
		// receives the empty message.
		Thread hiloCargaEnlaces = new Thread() {
			@Override
			public void run() {
				cargarEnlaces();
				myHandler.sendEmptyMessage(0);
			}
		};
		hiloCargaEnlaces.start();
	}

	@Override
	protected void onDestroy() {
		// Cierra el diálogo de progreso si la pantalla se destruye mientras carga (p. ej. al girarla)
		m_ProgressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Metodo que lee los enlaces de la base de datos y los guarda en el
	 * ListArray
	 */
	private void cargarEnlaces() {
		// Obtener los enlaces de la entidad mediante una consulta SELECT
		String sql = "SELECT _id, nombre, enlace, url FROM recursos WHERE entidad = "
				+ id + " AND  tipo = 4";
		// Ejecutar la sentencia
		Cursor cursor = dl.consulta(sql);

		// moveToFirst is not checked, so an empty cursor throws inside the do-while on the first
		// getInt. The catch logs it and leaves the list empty.
		if (cursor != null) {
			try {

				// Primero nos situamos al inicio del cursor
				cursor.moveToFirst();

				// Crear el objeto recurso
				Recurso tempRecurso;

				do {

					// Recorrer mientras existan resultados
					tempRecurso = new Recurso();

					tempRecurso.setId(cursor.getInt(cursor
							.getColumnIndex("_id")));
					tempRecurso.setNombre(cursor.getString(cursor
							.getColumnIndex("nombre")));
					// The "url" column, not "enlace", is stored as the link that gets displayed
					// and opened.
					tempRecurso.setEnlace(cursor.getString(cursor
							.getColumnIndex("url")));

					enlacesCargados.add(tempRecurso);

				} while (cursor.moveToNext());

				Log.d("Milog", "Cargados videos de local");

			} catch (Exception ex) {

				Log.d("Milog", "Excepcion al obtener el espacio del sendero: "
						+ ex.toString());

			}

			cursor.close();

		}

	}

	/**
	 * Clase que sirve para adaptar un Enlace web a la lista
	 * 
	 */
	private class EnlaceAdapter extends ArrayAdapter<Recurso> {

		/**
		 * This is the same list the activity fills. Later additions show up only after
		 * notifyDataSetChanged.
		 */
		private ArrayList<Recurso> items;

		public EnlaceAdapter(Context context, int textViewResourceId,
				ArrayList<Recurso> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are recycled: a non-null convertView is reused and only its texts are
			// overwritten.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.layout_item_enlaces, null);
			}

			// Cargar el valor
			Recurso rec = items.get(position);

			if (rec != null) {

				// Encontrar elementos de la vista
				TextView tbNombreEnlace = (TextView) v
						.findViewById(R.id.tbNombreEnlace);
				TextView tbEnlaceEnlace = (TextView) v
						.findViewById(R.id.tbEnlaceEnlace);

				// Comprobar valores y asignarlos
				if (tbNombreEnlace != null) {
					tbNombreEnlace.setText(rec.getNombre());
				}

				if (tbEnlaceEnlace != null) {
					tbEnlaceEnlace.setText(rec.getEnlace());
				}

			}

			// Devolver la vista en formato Row
			return v;
		}
	}

	/**
	 * Cuando pinchamos en un enlace abrimos la URL
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Comprobar si estamos en modo desconectado o conectado

		if (Globales.isModoFuncionamiento()) {

			// Comprobar si tenemos conexión con Internet (WIFI/3G)
			if (ConexionDatos.hayConexion(getApplicationContext())) {

				// Debug
				Log.d("Milog", "Nombre: " + listaEnlaces.get(position).getNombre()
						+ "  URL: " + listaEnlaces.get(position).getEnlace());

				// Abrir la URL
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(listaEnlaces.get(position).getEnlace()));
				// Opening the link needs both connected mode and a live data connection. Each
				// failing case shows a dialog that closes the screen.
				startActivity(myIntent);
				
			} else {
				
				//Mostrar un dialogo indicando que no hay conexión desde Internet
				mostrarDialogo("Sin conexión a Internet","Para poder ver los enlaces debes estar conectado a Internet. Actualmente no dispones de conexión a Internet");

			}

		} else {
			
			//Mostrar un dialogo indicando que estamos en modo desconectado
			mostrarDialogo("Modo desconectado","Para poder ver los enlaces debes estar en modo Conectado. Para ponerte en modo Conectado debes hacerlo desde los Ajustes de la aplicación");

		}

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
					public void onClick(DialogInterface dialog, int whichButton) {

						// Accepting any dialog of this screen finishes the activity, so the
						// empty-list and no-connection messages both leave it.
						finish();

					}
				});

		// Mostrar el diálogo en pantalla
		alert.show();

	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.layout_menu_lista_enlaces, menu);
        return true;
    }
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {	        
	        case R.id.home:
	        	Intent i = new Intent(getApplicationContext(), ActivityHome.class);
				// CLEAR_TOP returns to an existing home instance and drops the screens above it
				// instead of stacking a new one.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }
}
