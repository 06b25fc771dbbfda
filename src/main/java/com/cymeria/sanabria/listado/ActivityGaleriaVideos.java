/*
 * Lists the videos linked to one trail, point or other entity and plays the one the user taps.
 * onCreate reads the entity id, type and point category from the intent extras, binds VideoAdapter
 * to listaVideos, shows a progress dialog and starts a background thread that runs obtenerVideos.
 * That method picks local files or server addresses based on the app's working mode, network
 * availability and whether the first video file exists on external storage. It fills
 * videosCargados and sets seguirCargandoGaleria. The thread then posts an empty message, and
 * myHandler copies the results into listaVideos on the main thread and either refreshes the list
 * or shows a dialog that closes the screen.
 */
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
import android.os.Environment;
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

import java.io.File;
import java.util.ArrayList;

public class ActivityGaleriaVideos extends ListActivity{
	
	/**
	 * Entity whose videos are listed. It is concatenated into every SQL query as the entidad or
	 * _id value.
	 */
	private String id;
	/**
	 * Compared with "sendero" and "punto" in getEspacio. The no-videos message also names it.
	 */
	private String tipo;
	/**
	 * Table name queried by getEspacio when tipo is "punto".
	 */
	private String categoriaPunto;
	private DataLayerIcairn dl;
	private VideoAdapter videoAdaptador;
	/**
	 * myHandler uses isShowing() on this dialog to tell whether the screen is still alive when
	 * loading ends.
	 */
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Backing list of VideoAdapter. It is only touched on the main thread, by the handler and by
	 * list clicks.
	 */
	private ArrayList<Recurso> listaVideos = null;
	// Vídeos que lee el hilo de carga; el handler los pasa a listaVideos en el hilo principal
	private ArrayList<Recurso> videosCargados = new ArrayList<Recurso>();

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_galeria_videos);        
        
        // Must exist before the adapter is built, because VideoAdapter keeps this same list
        // object.
        listaVideos = new ArrayList<Recurso>();
        Bundle b = this.getIntent().getExtras();
	    id = b.getString("id");
	    tipo = b.getString("tipo");
	    categoriaPunto = b.getString("categoriaPunto");
        dl = new DataLayerIcairn(this);
        
        
		videoAdaptador = new VideoAdapter(this,R.layout.layout_item_videos, listaVideos);
		setListAdapter(videoAdaptador);
       	
		// Indeterminate spinner with no title. It stays up until myHandler or onDestroy dismisses
		// it.
		m_ProgressDialog = ProgressDialog.show(ActivityGaleriaVideos.this, null,
		        "Cargando vídeos...", true);
		
		// Database queries and file checks run off the main thread, and their results reach the UI
		// only through myHandler.
		new Thread() {
		    public void run() {
		    	Log.d("Milog","Voy a ejecutar el método obtenerVideos()");
	            obtenerVideos();
	            Log.d("Milog","Método obtenerVideos() finalizado correctamente");
		        // Sent only after obtenerVideos returns, so videosCargados and
		        // seguirCargandoGaleria already hold their final values when the handler reads
		        // them.
		        myHandler.sendEmptyMessage(0);
		        Log.d("Milog","Enviado mensaje al handler correctamente");
		       
		    }
        }.start();
        
	}
    
    @Override
    protected void onDestroy() {
    	// Cierra el diálogo de progreso si la pantalla se destruye mientras carga (p. ej. al girarla)
    	m_ProgressDialog.dismiss();
    	super.onDestroy();
    }

    
    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the activity,
     * which is the main thread.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
               // Si la pantalla se destruyó mientras cargaba, onDestroy ya cerró el diálogo y no se muestra nada
               if (!m_ProgressDialog.isShowing()) return;
               m_ProgressDialog.dismiss();
               // Los vídeos leídos por el hilo de carga se añaden aquí, en el hilo principal
               listaVideos.addAll(videosCargados);
               
               // Rows are refreshed only when the list is non-empty and a loader ran. Every path
               // that sets seguirCargandoGaleria to true also calls a loader.
               if (listaVideos.size() > 0){
           		Log.d("Milog","La lista de vídeos tiene al menos 1 elementos");
           		if (seguirCargandoGaleria){
           			Log.d("Milog","Seguir cargando galería de vídeos");
           			videoAdaptador.notifyDataSetChanged();
           		}
           	}
           	else{
           		// conectado is the app's working mode from Globales, not the network state that
           		// obtenerVideos checks.
           		boolean conectado = Globales.isModoFuncionamiento();
           		// For example, disconnected mode with no files gives "Modo Desconectado".
           		// Connected mode with a network but no video rows runs the remote loader, leaves
           		// the list empty with the flag true, and gives "No hay vídeos".
           		if (conectado && !seguirCargandoGaleria){
           			mostrarDialogo("Sin conexión a Internet", "No está conectado a Internet. \n Para poder ver los vídeos, conéctese a Internet o descárguelos desde el gestor de Actualizaciones de la aplicación");
           		}
           		else if (!conectado && !seguirCargandoGaleria){
           			mostrarDialogo("Modo Desconectado", "Está en modo Desconectado. \nPara ver los vídeos póngase en modo Conectado desde los Ajustes de la aplicación");
           		}
           		else
           			mostrarDialogo("No hay vídeos","El "+tipo+" seleccionado no dispone de ningún vídeo actualmente");
            }
         }
        };
    
    
    boolean cargarVideosDeInternet = false;
    /**
     * True when obtenerVideos ran one of the loaders. It is written by the loading thread before
     * it posts its message, and myHandler reads it to choose the outcome.
     */
    private boolean seguirCargandoGaleria = false;
    
    /**
     * Downloaded files are used in every mode. Remote addresses are used only in connected mode
     * with a network link. Otherwise nothing is loaded and seguirCargandoGaleria stays false.
     */
    private void obtenerVideos(){
    
        if(Globales.isModoFuncionamiento()){
        	
        	Log.d("Milog","Modo conectado");
        	//Modo conectado
        	if (ConexionDatos.hayConexion(this)){
        		Log.d("Milog","Si hay conexion a internet");
        		String espacio = getEspacio();
        		Log.d("Milog","Espacio en el que se encuentra el feature: "+ espacio);
        		//Si están descargados los vídeos primero intentamos cargarlos de local, y si no de internet
            	if (estanDescargadosVideos(espacio)){
            		Log.d("Milog","Están descargados los vídeos");
            		cargarVideosDeInternet = false;
            		cargarVideosDeLocal();
            		seguirCargandoGaleria = true;
            	}
            	else{
            		Log.d("Milog","No están descargados los vídeos");
            		cargarVideosDeInternet = true;
            		cargarVideosDeRemoto();
            		seguirCargandoGaleria = true;
            	}
            	 	
        	}
        	else{
        		Log.d("Milog","No hay conexion a internet");
        		String espacio = getEspacio();
        		//Si están descargados los vídeos, se ven desde local intentando obtener el espacio
        		if (estanDescargadosVideos(espacio)){
        			Log.d("Milog","Están descargados los vídeos");
        			cargarVideosDeInternet = false;
        			cargarVideosDeLocal();
        			seguirCargandoGaleria = true;
        		}
        		else{
        			Log.d("Milog","No están descargados los vídeos");
        			cargarVideosDeInternet = false;
        			seguirCargandoGaleria = false;
        			
        		}
        	}
        	
        }
        else{
        	Log.d("Milog","Modo desconectado");
        
        	String espacio = getEspacio();
        	if (estanDescargadosVideos(espacio)){
        		Log.d("Milog","Están descargados los vídeos");
        		seguirCargandoGaleria = true;
        		cargarVideosDeInternet = false;
        		cargarVideosDeLocal();
        		
        	}
        	else{
        		Log.d("Milog","No estan descargados los vídeos");
        		cargarVideosDeInternet = false;
        		seguirCargandoGaleria = false;
        	}
        	
        }
    }
    
    /**
	   * Muestra un diálogo con el título y el texto indicados; al aceptar se cierra la actividad
	   */
	  private void mostrarDialogo(String titulo, String texto) {
		 AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    	
	    	alert.setIcon(R.drawable.icon);
	    	alert.setTitle(titulo);
	    	alert.setMessage(texto);
	    	
	    	alert.setNegativeButton("Aceptar",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				
					finish();
 				}
			});
	    	alert.show();
	  }
    
    /**
     * Reads the espacio column for the entity: from senderos for trails, or from the table named
     * by categoriaPunto for points. Any other tipo returns id itself without a query. It returns
     * null when the cursor is null or has no rows, because getString on an unpositioned cursor
     * throws and the exception is caught.
     */
    private String getEspacio(){
    	String sql = "";
		String idResultante = null;
		if (tipo.equals("sendero"))
			sql = "SELECT espacio FROM senderos WHERE _id = " + id;
		else if (tipo.equals("punto"))
			sql = "SELECT espacio FROM " + categoriaPunto +" WHERE _id = " + id;
		else
			return id;
		
		Cursor c = dl.consulta(sql);
		if (c != null) {
			try {
				c.moveToFirst();
				idResultante = c.getString(c.getColumnIndex("espacio"));
				
			} catch (Exception ex) {
				Log.d("Milog","Excepcion al obtener el espacio del sendero: "+ex.toString());
			}
			// Closed after the try, so the cursor is released whether or not reading succeeded.
			c.close();
		}
		return idResultante;
    }
    
    
	/**
	 * Counts the videos as downloaded when the file named by the first row's enlace exists under
	 * CARPETA_SD/videos on external storage. An entity with no video rows throws at getString, the
	 * exception is caught, and the result is false.
	 */
	private boolean estanDescargadosVideos(String espacio){
		boolean instalados = false;
    	
    	// Uses the same filter as both loaders, so the check and the loaded list refer to the same
    	// rows.
    	String sql = "SELECT enlace FROM recursos WHERE entidad = " + id + " AND tipo = 2";
		
		Cursor c = dl.consulta(sql);
		if (c != null) {
			try {
				c.moveToFirst();
				// Se comprueba solo el primer vídeo de la entidad
				String rutaFicheroPrueba = Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/videos/"+c.getString(c.getColumnIndex("enlace"));
				File f = new File(rutaFicheroPrueba);
		        if (f.exists())
		        	instalados = true;
		        else{
		        	
		        	instalados = false;
		        }
				
			} catch (Exception ex) {
				Log.d("Milog","Excepcion al obtener el espacio del sendero: "+ex.toString());
			}
			c.close();
		}
		return instalados;
    }
    

	 /**
	   * Carga los vídeos del sendero o punto ubicados en remoto
	   * 
	   */
	  	
	  private void cargarVideosDeRemoto(){
		  
		  	String sql = "SELECT _id, nombre, enlace, url FROM recursos WHERE entidad = " + id + " AND  tipo = 2";
			
			Cursor c = dl.consulta(sql);
			if (c != null) {
				try {
					c.moveToFirst();
					// do/while after moveToFirst. With zero rows the first getInt throws and is
					// caught, so nothing is added. Rows added before a later failure stay in
					// videosCargados.
					do {
						Recurso r = new Recurso();
						r.setId(c.getInt(c.getColumnIndex("_id")));
						r.setNombre(c.getString(c.getColumnIndex("nombre")));
						// For example, a url of "a/b.mp4" becomes SERVIDOR + "/a/b.mp4".
						r.setEnlace(Globales.SERVIDOR+"/"+c.getString(c.getColumnIndex("url")));
						
						videosCargados.add(r);
					} while (c.moveToNext());
					Log.d("Milog","Cargados videos de remoto");
				} catch (Exception ex) {
					Log.d("Milog","Excepcion al obtener el espacio del sendero: "+ex.toString());
				}
				c.close();
			}
			
	  }
	  
	  /**
	   * Carga los vídeos del sendero o punto en modo Local, añadiéndolos a la lista
	   * de vídeos
	   */
	  
	  private void cargarVideosDeLocal(){
		  
		  	String sql = "SELECT _id, nombre, enlace FROM recursos WHERE entidad = " + id + " AND  tipo = 2";
			
			Cursor c = dl.consulta(sql);
			if (c != null) {
				try {
					c.moveToFirst();
					do {
						Recurso r = new Recurso();
						r.setId(c.getInt(c.getColumnIndex("_id")));
						r.setNombre(c.getString(c.getColumnIndex("nombre")));
						// Stores an absolute path, the same location estanDescargadosVideos
						// checks. For example, enlace "x.mp4" becomes <external
						// storage>/<CARPETA_SD>/videos/x.mp4.
						r.setEnlace(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Globales.CARPETA_SD+"/videos/"+c.getString(c.getColumnIndex("enlace")));		
						
						videosCargados.add(r);
					} while (c.moveToNext());
					Log.d("Milog","Cargados videos de local");
				} catch (Exception ex) {
					Log.d("Milog","Excepcion al obtener el espacio del sendero: "+ex.toString());
				}
				c.close();
			}
			
	  }
	  
	  /**
	   * Listener del evento de seleccion de algun item en el listado para poder reproducir
	   * el vídeo
	   */
	  @Override
	  public void onListItemClick(ListView l, View v, int position, long id) {
		 
		  	// position indexes listaVideos directly, which matches the adapter because both share
		  	// one list. The long id parameter hides the field id, which this method does not use.
		  	String url = listaVideos.get(position).getEnlace();
		    Log.d("Milog", "Dirección del vídeo: "+url);
		    
		    Uri targetUri;
			
			// Local paths from cargarVideosDeLocal become file URIs. Anything beginning with
			// "http" is parsed as a network address.
			if(!url.startsWith("http"))
				targetUri = Uri.fromFile(new File(url));
			else
				targetUri = Uri.parse(url);
		    
		    // Playback goes to whichever installed app handles video/mp4. If none does,
		    // startActivity throws ActivityNotFoundException.
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setDataAndType(targetUri, "video/mp4");
		    startActivity(intent);
		    
	  }
	  
	  /**
		 * Adaptador para pasar los objetos Recurso (En este caso
		 * vídeos) al listado
		 *
		 */
		private class VideoAdapter extends ArrayAdapter<Recurso>{
			
			/**
			 * Same list object that is passed to super, so rows added to listaVideos appear after
			 * notifyDataSetChanged.
			 */
			private ArrayList<Recurso> items;
		 
			public VideoAdapter(Context context, int textViewResourceId, ArrayList<Recurso> items) {
					super(context, textViewResourceId, items);
					this.items = items;
			}
				 
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		            View v = convertView;
		            // A recycled row is reused, and a new row is inflated only when none is
		            // offered.
		            if (v == null) {
		                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                v = vi.inflate(R.layout.layout_item_videos, null);
		            }
		            Recurso rec = items.get(position);
		            if (rec != null) {
		                            
		                TextView tbNombreVideo = (TextView) v.findViewById(R.id.tbNombreVideo);
		                    
		                    if (tbNombreVideo != null) {
		                          // A null or empty name shows "[Sin nombre]".
		                          if(rec.getNombre() != null && !rec.getNombre().equals(""))
		                        	  tbNombreVideo.setText(rec.getNombre());
		                          else
		                        	  tbNombreVideo.setText("[Sin nombre]");
		                    }
		            }
		            return v;
		    }
		 
		}


	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.layout_menu_lista_videos, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		case R.id.home:
			Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
			// If ActivityHome is already in the task, the activities above it, this one included,
			// are finished and it comes to the front.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
		}
		return b;
	
	}
	
	
	
	}
