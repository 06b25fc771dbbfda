package com.cymeria.sanabria.seo.catalogo_de_aves;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cymeria.sanabria.R;

import java.util.ArrayList;

/**
 * Bird list screen: builds the list on a background thread, then fills the ListView on the UI
 * thread through a handler.
 */
public class ActivityListaAves extends Activity{

	//Fields
	public static ArrayList<Ave> listaAves;
	/**
	 * The list is static and outlives this activity instance; the adapter, which holds the
	 * activity, belongs to each instance. Both are replaced on every load.
	 */
	public ListaAvesAdapter adapterAves = null;
	ProgressDialog dialog;

	//Views
	private ListView myListView = null;
	
		
	//Handlers
	private Handler handlerCargaAves = new Handler()
    {
        // Runs on the main thread, the only thread allowed to touch views; the worker thread posts
        // message 0 here once listaAves is filled.
        @Override
		public void handleMessage(Message msg) 
        {
        	// listaAves is already assigned here because the worker sets it before sending the
        	// message.
        	adapterAves = new ListaAvesAdapter(ActivityListaAves.this,
	        		R.layout.layout_row_lista_aves, listaAves);
	        myListView = (ListView) findViewById(R.id.ListViewListaAves);
	        myListView.setAdapter(adapterAves);
	        try {//damos una ocasion para que se vuelque nuevo contenido
	        	adapterAves.notifyDataSetChanged();
	        }catch (Exception e) {
				Log.d("Milog",e.toString());
			}
	        // Every row opens the same bird detail screen; the position and id of the tapped row
	        // are not passed on.
	        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> a, View v, int i, long id) {
					Intent i1 = new Intent(ActivityListaAves.this,
							ActivityFichaAve.class);
					startActivity(i1);
				}
			});
	        
	                
	        // The dialog is closed only after the list is bound, so the user never sees an empty
	        // list while loading.
	        dialog.dismiss();
        }                   
    };
	
	// Ciclo de vida de la actividad

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lista_aves);
		
		//Show progress dialog while loading the bird list
		dialog = ProgressDialog.show(this, "", "Cargando...", true);		
		// The list is built off the main thread so loading cannot block the UI; views must not be
		// touched from this thread.
		new Thread() 
		{			
            public void run() 
            {	            	
            	listaAves = getListaAves();
		    	handlerCargaAves.sendEmptyMessage(0);
            }
		}.start(); 				
	}	
	
	
	// Private Methods
	
	private ArrayList<Ave> getListaAves(){	
		// Builds the list in code with one bird; only id and common name are set, so every other
		// field stays null or false.
		ArrayList<Ave> elementos = new ArrayList<Ave>();
		Ave ave1 = new Ave();
		ave1.setId("1");
		ave1.setNombreComun("Alimoche común");
		
		elementos.add(ave1);		
		return elementos;
    }
} //fin clase ActivityListaAves
