/*
 * Lists events for one point when a non-empty "idPunto" extra is given, and the latest events
 * otherwise. onCreate shows a progress dialog. A worker thread fills the eventos field through
 * Globales.drupalSync, then posts 0 for a null result or 1 otherwise to handlerCargaEventos. On
 * success the handler binds an EventosAdapter over that same list, and a tap opens
 * ActivityFichaEvento with the tapped event's nid.
 */
package com.cymeria.sanabria.evento;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.logica_app.Globales;

import java.util.ArrayList;

public class ActivityListaEventos extends Activity {

	//Parametros intent
	private String paramIdPunto = null;
	
	//Diálogo de progreso
	private ProgressDialog dialog;

	private ArrayList<Evento> eventos;

	//Adaptadores
	private EventosAdapter adapterEventos = null;
	
	//controles
	private ListView listViewEventos = null;

		
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_eventos);
        
        // The intent must carry extras, but a missing or empty idPunto is allowed and selects the
        // latest events.
        paramIdPunto = getIntent().getExtras().getString("idPunto");
        
        capturarControles();
    	
        //
    	// Se conecta para sacar la lista de eventos y los muestra
    	//
    	dialog = ProgressDialog.show(this, "", "Cargando...", true);
    	new Thread() {
			public void run() {				
				if((paramIdPunto != null) && (!paramIdPunto.equals(""))) {
					eventos = Globales.drupalSync.getEventosFromThisPDI(paramIdPunto);					
				} else {
					eventos = Globales.drupalSync.getUltimosEventos();
				}
				
				// Only null counts as failure; an empty list still takes the success branch and
				// shows an empty ListView.
				if(eventos == null) {
					handlerCargaEventos.sendEmptyMessage(0);					
				} else {
					handlerCargaEventos.sendEmptyMessage(1);					
				}
			}
		}.start();
		    	
    }
         
    private void capturarControles() {
    	//
    	//Capturar controles
    	//
    	listViewEventos = (ListView) findViewById(R.id.listViewEventos);
	}

	private Handler handlerCargaEventos = new Handler() {
		public void handleMessage(Message msg) {			
			if(msg.what == 0) {
				mostrarDialogo("Error", "No se ha podido recuperar la lista de eventos. Intétalo más tarde");
			} else {
				Log.d("Milog","Antes de crear el adapter");
				// The adapter wraps the eventos list itself, so a position in the ListView is the
				// same index in eventos, which onItemClick relies on.
				adapterEventos = new EventosAdapter(ActivityListaEventos.this, R.layout.layout_row_lista_eventos, eventos);
				Log.d("Milog","Despues de crear el adapter. adapterEventos = "+String.valueOf(adapterEventos)+" listView = "+String.valueOf(listViewEventos));
				listViewEventos.setAdapter(adapterEventos);
				Log.d("Milog","Después de establecer el adapter");

				// Any exception from the refresh is only logged, so the screen stays up.
				try {
					adapterEventos.notifyDataSetChanged();					
				} catch(Exception e) {
	                Log.d("Milog",e.toString());
	            }	
				    
				//Evento control    	
				listViewEventos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
						//Sacar el evento
				    	Evento ev = eventos.get(index);
				    	
				    	//Abrir la ficha del evento seleccionado
						Intent intent = new Intent(ActivityListaEventos.this, ActivityFichaEvento.class);
						// The nid goes in as a String, matching how ActivityFichaEvento reads
						// idEvento with getString.
						intent.putExtra("idEvento", ev.getNid());
						startActivity(intent);		
					}
					
				});				
			}
			
			// Dismissed after both branches, so the error alert and the list both appear without
			// the progress dialog over them.
			dialog.dismiss();
		}
    };
    
        
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * One OK button whose empty listener only closes the alert.
     */
    private void mostrarDialogo(String titulo, String texto) {
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	alert.setTitle(titulo);
    	alert.setMessage(texto);

		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			  }
		});

		alert.show();    	
    }
}
