package com.cymeria.sanabria.listado;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the audio resources (recursos tipo 3) of one entity, from the SD card if present, else
 * from the server when online.
 */
public class ActivityGaleriaAudios extends ListActivity {
	
	private String id, tipo, categoriaPunto;
	private DataLayerIcairn dl;
	
	private ProgressDialog m_ProgressDialog = null;
	private AudioAdapter audioAdaptador;
	private ArrayList<Recurso> listaAudios = null;
	// Audios que lee el hilo de carga; el handler los pasa a listaAudios en el hilo principal
	private ArrayList<Recurso> audiosCargados = new ArrayList<Recurso>();
	
	boolean cargarVideosDeInternet = false;
	private boolean seguirCargandoGaleria = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_galeria_videos);
		
		// Instanciamos la lista de audios
		listaAudios = new ArrayList<Recurso>();
		
		// Cogemos el bundle pasado
		Bundle b = this.getIntent().getExtras();
		// The extras must hold "id" and "tipo"; with no extras b is null and this throws.
		// "categoriaPunto" is needed only when tipo is "punto".
		id = b.getString("id");
		tipo = b.getString("tipo");
		categoriaPunto = b.getString("categoriaPunto");
		
		// Declaramos la Data Layer
		dl = new DataLayerIcairn(this);
		
		audioAdaptador = new AudioAdapter(ActivityGaleriaAudios.this, R.layout.layout_item_videos, listaAudios);
		setListAdapter(audioAdaptador);
		
		m_ProgressDialog = ProgressDialog.show(ActivityGaleriaAudios.this, null, "Cargando audios...", true);
		
		// The database and file checks run off the main thread; the handler then refreshes the
		// list on the main thread.
		new Thread() {                        
            public void run() {
            	
            	obtenerAudios();
            	myHandler.sendEmptyMessage(0);
            	
            }
    	}.start();
		
	} // Fin de onCreate
	
	
	@Override
	protected void onDestroy() {
		// Cierra el diálogo de progreso si la pantalla se destruye mientras carga (p. ej. al girarla)
		m_ProgressDialog.dismiss();
		super.onDestroy();
	}
	
	
	
	/**
	 * Sets seguirCargandoGaleria to false only when nothing could be loaded at all, so the handler
	 * can tell "offline or not downloaded" apart from "no audio exists".
	 */
	private void obtenerAudios() {
		
		if (Globales.isModoFuncionamiento()) {

			if (ConexionDatos.hayConexion(this)) {
				String espacio = this.getEspacio();

				// Downloaded files win even with a connection, so local playback is used whenever
				// the first file exists.
				if (this.estanDescargadosAudios(espacio)) {
					cargarVideosDeInternet = false;
					this.cargarAudiosDeLocal();
					seguirCargandoGaleria = true;
				} else {
					Log.d("Milog", "No están descargados los vídeos");
					cargarVideosDeInternet = true;
					this.cargarAudiosDeRemoto();
					seguirCargandoGaleria = true;
				}

			} else {
				String espacio = this.getEspacio();

				// Offline without files, the list stays empty and the handler shows a message.
				if (this.estanDescargadosAudios(espacio)) {
					Log.d("Milog", "Están descargados los vídeos");
					cargarVideosDeInternet = false;
					this.cargarAudiosDeLocal();
					seguirCargandoGaleria = true;
				} else {
					Log.d("Milog", "No están descargados los vídeos");
					cargarVideosDeInternet = false;
					seguirCargandoGaleria = false;
				}
			}

		} else {
			String espacio = this.getEspacio();

			if (this.estanDescargadosAudios(espacio)) {
				seguirCargandoGaleria = true;
				cargarVideosDeInternet = false;
				this.cargarAudiosDeLocal();
			} else {
				cargarVideosDeInternet = false;
				seguirCargandoGaleria = false;
			}

		}
		
	}
	
	
	private Handler myHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// Runs on the main thread: the audios the worker loaded go into listaAudios here, and
			// notifyDataSetChanged shows them.
			// If the screen was destroyed while loading (e.g. rotated), onDestroy already closed the
			// progress dialog and nothing is shown.
			if (!m_ProgressDialog.isShowing()) return;
			m_ProgressDialog.dismiss();
			listaAudios.addAll(audiosCargados);
			
			// Mostrar audios en la lista o mostrar cartel de que no hay locuciones
			if(listaAudios.size() > 0) {
				audioAdaptador.notifyDataSetChanged();
			} else {
				boolean conectado = Globales.isModoFuncionamiento();
				 
				// Note the wording: with connected mode on and nothing loaded, the text still says
				// no Internet.
				if(conectado && !seguirCargandoGaleria) {
					mostrarDialogo("Sin conexión a Internet", "No está conectado a Internet. \n Para poder escuchar las locuciones, conéctese a Internet o descárguelas desde el gestor de Actualizaciones de la aplicación");
				} else if(!conectado && !seguirCargandoGaleria) {
					mostrarDialogo("Modo Desconectado", "Está en modo Desconectado. \nPara escuchar las locuciones póngase en modo Conectado desde los Ajustes de la aplicación");
				} else {
					mostrarDialogo("No hay locuciones", "El " + tipo + " seleccionado no dispone de ninguna locución actualmente");
				}
				
			}
			
			
		}
		
	};
	
	
	private void mostrarDialogo(String titulo, String texto){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);    			
		alert.setIcon(R.drawable.icon);
		alert.setTitle(titulo);
		alert.setMessage(texto);
		alert.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Every dialog here closes the gallery when dismissed, since there is nothing to
				// show.
				ActivityGaleriaAudios.this.finish();
			}
		});

		alert.show();
	}
	
	
	// Metodo con el que obitene un dato del propio sendero. Concretamente el espacio al que pertenece
	private String getEspacio(){
		String sql, idResultante = null;
		
		if(tipo.equals("sendero")){
			sql = "SELECT espacio FROM senderos WHERE _id = " + DatabaseUtils.sqlEscapeString(id);
		} else if(tipo.equals("punto")){
			// The table name comes from categoriaPunto, so it is quoted as an identifier; values
			// are escaped as literals.
			sql = "SELECT espacio FROM " + quoteIdentifier(categoriaPunto) + " WHERE _id = " + DatabaseUtils.sqlEscapeString(id);
		} else {
			return id;
		}
		
		Cursor c = dl.consulta(sql);
		
		if(c != null){
			try{
				// On an empty result moveToFirst is false and getString throws, which the catch
				// turns into a null result.
				c.moveToFirst();
				idResultante = c.getString(c.getColumnIndex("espacio"));
			} catch (Exception ex){
				Log.d("Milog", "Excepcion al obtener el espacio del sendero: " + ex.toString());
			}
			c.close();
	    		
		} //Fin de if c != null
		
		return idResultante;
	}
	
	
	private static String quoteIdentifier(String nombre) {
		// SQL identifier quoting: embedded double quotes are doubled, e.g. a"b becomes "a""b".
		return "\"" + nombre.replace("\"", "\"\"") + "\"";
	}
	
	
	/**
	 * The espacio argument is not used. Only the first audio file is checked, so one file present
	 * counts as all downloaded.
	 */
	private boolean estanDescargadosAudios(String espacio){
		Cursor c = dl.consulta("SELECT enlace FROM recursos WHERE entidad = "+DatabaseUtils.sqlEscapeString(id)+" AND tipo = 3");
		boolean instalados = false;
		
		if(c != null){
        	try{
        		// Obtenemos el recurso y lo comparamos con el enlace
        		c.moveToFirst();
        		
        		String rutaFicheroPrueba = Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/audios/"+c.getString(c.getColumnIndex("enlace"));
        		    		
        		File f = new File(rutaFicheroPrueba);
        		
        		if(f.exists()){
        			instalados = true;
        		} else {
        			instalados = false;
        		}        		
        			
        		
        	} catch (Exception ex){
        		Log.d("Milog", "Excepcion al obtener el espacio del sendero: " + ex.toString());
        	}
        	c.close();
	    		
	    } //Fin de if c != null
		
		return instalados;
	}


	
	
		
	
	// Metodo para obtener audios de online
	private void cargarAudiosDeRemoto(){
		// Obtenemos el cursor con los audios (pueden ser varios) y los añadimos a la lista de audios
		Cursor c = dl.consulta("SELECT _id, nombre, enlace, url FROM recursos WHERE entidad = "+DatabaseUtils.sqlEscapeString(id)+" AND  tipo = 3");
    	if(c!=null){
    		  try {
    		   
    		   // Recorremos todos los audios y los añadimos uno a uno a la lista de audios
    		   c.moveToFirst();
    		   
    		   // do/while after moveToFirst: with no rows the first getInt throws and the catch
    		   // leaves the list empty.
    		   do {
    		      Recurso r = new Recurso();
    		      
    		      r.setId(c.getInt(c.getColumnIndex("_id")));
    		      r.setNombre(c.getString(c.getColumnIndex("nombre")));
    		      // The full http URL is stored; onListItemClick uses the "http" prefix to tell
    		      // remote from local.
    		      r.setEnlace(Globales.SERVIDOR +"/"+ c.getString(c.getColumnIndex("url"))); // Enlace entero para http
    		      
    		      audiosCargados.add(r);
    		      
    		     } while (c.moveToNext());
    		   
    		   
    		  } catch (Exception ex){
    		   Log.d("Milog", "Excepcion al obtener el espacio del sendero: " + ex.toString());
	    	}
	    	c.close();
	    		
	    } //Fin de if c != null
		
	}
	
	
	// Metodo para obtener audios de local
	private void cargarAudiosDeLocal(){
		// Obtenemos el cursor con los audios (pueden ser varios) y los añadimos a la lista de audios
		Cursor c = dl.consulta("SELECT _id, nombre, enlace FROM recursos WHERE entidad = "+DatabaseUtils.sqlEscapeString(id)+" AND  tipo = 3");
    	if(c!=null){
    		  try {
    		   
    		   // Recorremos todos los audios y los añadimos uno a uno a la lista de audios
    		   c.moveToFirst();
    		   
    		   do {
    		      Recurso r = new Recurso();
    		      
    		      r.setId(c.getInt(c.getColumnIndex("_id")));
    		      r.setNombre(c.getString(c.getColumnIndex("nombre")));
    		      // The absolute file path is stored; it does not start with "http", so a click
    		      // opens it as a file Uri.
    		      r.setEnlace(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/audios/"+ c.getString(c.getColumnIndex("enlace"))); // Enlace entero
    		      
    		      // Si no ha fallado, añadimos el audio a la lista
    		      audiosCargados.add(r);
    		      
    		     } while (c.moveToNext());
    		   
    		   Log.d("Milog", "Cargados videos de local");
    		   
    		  } catch (Exception ex){
    		   Log.d("Milog", "Excepcion al obtener el espacio del sendero: " + ex.toString());
	    	}
	    	c.close();
	    		
	    } //Fin de if c != null
		
	}
	
	
	private class AudioAdapter extends ArrayAdapter<Recurso> {
		private ArrayList<Recurso> items;
		
		public AudioAdapter(Context context, int textViewResourceId, ArrayList<Recurso> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			
		} // Fin del metodo Adapter
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// Inflates layout_item_audios, not the id passed to the constructor, which
				// ArrayAdapter only uses when getView is not overridden.
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.layout_item_audios, null);
	        } // Fin del if
			
			Recurso rec = items.get(position);
	        if (rec != null) {
	        	
	        	TextView tbNombreAudio = (TextView) v.findViewById(R.id.tbNombreAudio);
	        	
	            
	            // Rellenamos los controles con los datos de cada audio
	        	if(tbNombreAudio != null){
	        		tbNombreAudio.setText(rec.getNombre());            		
            		
            	}
	              
	              
	            
	        }
			
			return v;
		} // Fin del metodo getView
	} // Fin de la clase AudioAdapter
	
	
	
	// Click sobre un audio de la lista
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		String url = listaAudios.get(position).getEnlace();		

		Log.d("Milog", "Dirección del audio: " + url);
		
		Uri targetUri;
		
		if(!url.startsWith("http")){
			File file = new File(url);
			targetUri = Uri.fromFile(file);
			
		} else { // Estamos en rutas online
			targetUri = Uri.parse(url);
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		// The fixed MIME type picks an audio player; without a matching app, startActivity throws.
		intent.setDataAndType(targetUri, "audio/mp3");
		startActivity(intent);

	}
	
	
	// Declaraciones del menu: Home
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.layout_menu_lista_audios, menu);
		return true;
	} // Fin de onCreateOptionsMenu

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Manejar el evento del item pulsado
		switch (item.getItemId()) {
			case R.id.home:{
				Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
				// CLEAR_TOP returns to the existing home activity and closes the screens above it
				// instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
			}
		
			default:
				return super.onOptionsItemSelected(item);
		}
	} // Fin de onOptionsItemSelected
	
	
}
