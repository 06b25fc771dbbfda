package com.cymeria.sanabria.guias.descargas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.Globales;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists the guides the user has acquired. The list is fetched from the server once per onCreate;
 * later resumes only refresh local install data.
 */
public class ActivityGuiasAdquiridas extends Activity {
	
	private ListView myListView = null;
	public ArrayList<Guia> listaGuiasAdquiridas = null;
	
	/**
	 * Static so other classes can reach the current adapter; it is replaced each time a server
	 * load succeeds.
	 */
	public static GuiaAdquiridaAdapter ea = null;
	
	ProgressDialog dialog = null;
	
	/**
	 * Static, so any code can set it to true to force a server reload on the next onResume.
	 */
	public static boolean refrescarDeInternet = true;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Declaramos el layout
		setContentView(R.layout.layout_lista_guias_adquiridas);
		
		
		refrescarDeInternet = true; // La primera vez siempre cargará las guías de internet
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(refrescarDeInternet){			
			// The dialog is dismissed in the handler whatever the result, so every path of the
			// thread must send exactly one message.
			dialog = ProgressDialog.show(ActivityGuiasAdquiridas.this, "", "Cargando guías ...", true);
			
			// La lista que muestra el adaptador sólo se vacía en el hilo de la interfaz, avisándole
			if(listaGuiasAdquiridas != null){
				listaGuiasAdquiridas.clear();
				if(ea != null){
					ea.notifyDataSetChanged();
				}
			}
			
			// Obtenemos del servidor la lista de guías adquiridas en un hilo aparte
			// y rellenamos sus datos locales
			Thread thread =  new Thread(){				
	        	@Override
	        	public void run(){
	        		// 0 means the server returned no list; 1 means the list is ready and the
	        		// handler builds the adapter.
	        		int resultado  = 0;
	        		
	    			// The fetch and the local database reads run off the UI thread; the list field
	    			// is shared with the UI thread without synchronization.
	    			listaGuiasAdquiridas = getListaGuias();
	    			Log.d("Milog","Num guias: "+Integer.toString(listaGuiasAdquiridas != null ? listaGuiasAdquiridas.size() : 0));
	    			
	    			if(listaGuiasAdquiridas != null){
	    				
	    				// Local data is filled before the message is sent so the adapter's first
	    				// draw already shows installed and update state.
	    				recargarDatosLocalesGuias();
	    				
	    				resultado = 1;	    				
	    				handlerGuiasAdquiridas.sendEmptyMessage(resultado);
	    			}
	    			else
	    				handlerGuiasAdquiridas.sendEmptyMessage(resultado);
	    			
	    			
	        	}	        	
	        };
	        
	        thread.start();
	        
	        // Cleared right after the thread starts, not when it finishes, so a resume during
	        // loading takes the local-refresh path.
	        refrescarDeInternet = false;
		}
		else{
			// Local data is re-read on each resume because the detail screen can install or update
			// a guide.
			if(listaGuiasAdquiridas != null){				
				recargarDatosLocalesGuias();
				
				if(ea != null){
					ea.notifyDataSetChanged();	
				}
			}			
		}
	}
	
	
	// Handler que recibe el resultado de la carga de las guías y rellena la lista:
	private Handler handlerGuiasAdquiridas = new Handler() {
		// Runs on the UI thread. Only what 1 builds the list; any other value just closes the
		// dialog, leaving the list empty or as it was.
		public void handleMessage(Message msg) {
	           
			switch(msg.what){
				case 1:
					// adaptamos la lista al ArrayAdapter
					ea = new GuiaAdquiridaAdapter(ActivityGuiasAdquiridas.this, R.layout.layout_row_guias_adquiridas, listaGuiasAdquiridas);

					// Obtenemos una referencia al control ListView, y le agregamos el ArrayAdapter
					myListView = (ListView) findViewById(R.id.ListViewGuias);
					myListView.setAdapter(ea);
					
					try{
						ea.notifyDataSetChanged(); 
					}
					catch(Exception ex){
						Log.d("Milog", ex.toString());
					}
					
		            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            	@Override
		            	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {		            		
		            		// Abrimos la ficha de la guía
		            		Intent i = new Intent(ActivityGuiasAdquiridas.this, ActivityFichaGuiaAdquirida.class);            		            		

		            		// Pasamos a la siguiente activity la guía seleccionada
		            		ActivityFichaGuiaAdquirida.paramGuia = listaGuiasAdquiridas.get(position);
		            		
		                    startActivityForResult(i,0);
		               } 
		            });
		            
		            // Si sólo hay una guía se pasa directamente a la ficha de la misma
		            if(listaGuiasAdquiridas != null && listaGuiasAdquiridas.size() == 1){		            	
		            	Intent i = new Intent(ActivityGuiasAdquiridas.this, ActivityFichaGuiaAdquirida.class);
	            		
	            		// Pasamos a la siguiente activity la guía seleccionada a ejecutar
	            		ActivityFichaGuiaAdquirida.paramGuia = listaGuiasAdquiridas.get(0);
	            		
	                    startActivityForResult(i,0);
	                    
	                    // Destruimos esta actividad para que no se vuelva a sacar de nuevo la ventana de selección
	            		finish();		 
		            }    					
					
					break;
				
				default:
					break;
			}
			
			dialog.dismiss();
		}
	};
	
	/**
	 * Returns null when the URL is malformed, the connection fails or the stream cannot be
	 * decoded; callers must handle null.
	 */
	public static Bitmap descargarImagen (String fileUrl) {
        URL myFileUrl =null;          
        Bitmap bmImg = null;
        
        try {
        	Log.d("Milog","Voy a descargar un fichero de: " + fileUrl);
                myFileUrl= new URL(fileUrl);
        } catch (MalformedURLException e) {
                e.printStackTrace();
        }
        try {
                HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                // Es -1 si el servidor no manda la longitud
                int length = Math.max(conn.getContentLength(), 0);
                
                int[] bitmapData =new int[length];
                byte[] bitmapData2 =new byte[length];
                InputStream is = conn.getInputStream();

                bmImg=BitmapFactory.decodeStream(is);
        } catch (IOException e) {
        		e.printStackTrace();
        }
        catch (Exception ex) {
        	Log.d("Milog", "Excepcion al crear un bitmap al descargarlogo de una guía");
        }
        
        return bmImg;
    }	
	
	/**
	 * May return null; onResume treats null as a failed load.
	 */
	private ArrayList<Guia> getListaGuias(){
		return Globales.drupalSync.getListaGuiasAdquiridas();
	}
	
	/**
	 * Fills install and version data for each guide from the local database.
	 */
	private void recargarDatosLocalesGuias() {
    	
    	for(int i=0;i<listaGuiasAdquiridas.size();i++){ // Por cada guía
    		
    		listaGuiasAdquiridas.get(i).rellenarDatosLocalesGuia(getApplicationContext());
    	}
    	
    	return;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.layout_menu_lista_guias_adquiridas, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {	        
	        case R.id.descargas_home:
	        	Intent intent = new Intent (getApplicationContext(), ActivityHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
	        	return true;
	            
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
}
