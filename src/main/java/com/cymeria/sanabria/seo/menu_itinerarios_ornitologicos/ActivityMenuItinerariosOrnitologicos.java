/*
 * Menu screen with three buttons: one opens the main listing screen, one checks mode and
 * connectivity before opening the acquired-guides screen, and one closes this screen. The buttons
 * are looked up from the layout first and only then given listeners.
 */
package com.cymeria.sanabria.seo.menu_itinerarios_ornitologicos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.guias.descargas.ActivityGuiasAdquiridas;
import com.cymeria.sanabria.listado.ActivityPrincipal;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.tiempo_real.ConexionDatos;

public class ActivityMenuItinerariosOrnitologicos extends Activity {
	
	/**
	 * Null until capturarControlesGraficos runs after setContentView.
	 */
	Button btnAMiAlrededor, btnPlanificarMiViaje,  btnVolver;
	Intent intent;
	
	// Ciclo de vida de la actividad
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_itinerarios_ornitologicos_seo);
		
		// Order matters: the listeners are attached to the fields filled here, so swapping these
		// calls would throw a NullPointerException.
		capturarControlesGraficos();
		escucharEventos();
		
	}
	
	/**
	 * onResume and onPause only call the superclass and add no behaviour.
	 */
	public void onResume(){
		super.onResume();
				
	}
	
	public void onPause(){
		super.onPause();
	}

	
	
	// Private Methods
	
	private void capturarControlesGraficos(){		
		btnAMiAlrededor = (Button) findViewById(R.id.btnAMiAlrededor);	
		btnPlanificarMiViaje = (Button) findViewById(R.id.btnPlanificarMiViaje);
		btnVolver = (Button) findViewById(R.id.btnVolver);
	}
	
	private void escucharEventos(){		
		btnAMiAlrededor.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				
				intent = new Intent(ActivityMenuItinerariosOrnitologicos.this, ActivityPrincipal.class);
				startActivity(intent);				        
			}
		});	
		
		btnPlanificarMiViaje.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View view) {
				abrirGuideStore();		
			}			
		});	
	
		btnVolver.setOnClickListener(new View.OnClickListener() { 			
			public void onClick(View view) {
				// Closes this activity, returning to whichever screen opened it.
				finish();		
			}			
		});	
		
	}
	
	/**
	 * Two gates in sequence: connected mode from Globales, then live network from ConexionDatos.
	 * Only when both are true does the guides screen open; failing either gate shows an
	 * explanatory dialog instead.
	 */
	private void abrirGuideStore(){	
		
		if(Globales.isModoFuncionamiento()){
									
			if(ConexionDatos.hayConexion(this)){
				
				Intent intentDescargas = new Intent(this, ActivityGuiasAdquiridas.class);
                startActivity(intentDescargas);					
				
			}else{
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);				
	     	 	dialog.setTitle("Sin conexión a Internet");
	     	    dialog.setMessage("No hay conexión a Internet. Para acceder a las descargas, por favor, conéctate a Internet" );     	    
	     	    // The single button's listener is empty; pressing it just dismisses the dialog and
	     	    // leaves the user on this menu.
	     	    dialog.setNegativeButton("Aceptar",new DialogInterface.OnClickListener() {
	     	    	public void onClick(DialogInterface dialog, int which) {
	                     // do nothing
	                 }
	     	    });	     	 	    
	     	 	dialog.show();
				     	 
			}	
						
		}else{
			// Reached when the app is not in connected mode; network state is not checked in this
			// branch.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);				
	 	 	dialog.setTitle("Modo desconectado");
	 	    dialog.setMessage("Necesitas estar en modo conectado para acceder a las descargas. \nPara ponerte en modo conectado, debes ir a Opciones > Modo conectado");  	    
	 	    dialog.setNegativeButton("Aceptar",new DialogInterface.OnClickListener() {
	 	    	public void onClick(DialogInterface dialog, int which) {
                 // do nothing
             }
	 	    });	     	 	    
	 	 	dialog.show();				
		}	
	}	
	
	
}
