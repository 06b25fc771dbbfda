package com.cymeria.sanabria.listado;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.mapa.ActivityMapa;
import com.cymeria.sanabria.mixare.MixView;

/**
 * Tab container for the list mode: points, routes and filter, each tab hosting its own activity,
 * plus buttons to go home, to the map or to augmented reality.
 */
public class ActivityListado extends TabActivity{
	
	//Controles de la pantalla y TabHost compartido
	private Button btnRA;
	private Button btnMapa;
	private Button btnHome;
	/**
	 * Static so other screens can switch tabs; it holds the last created host and stays set after
	 * this activity finishes.
	 */
	public static TabHost mTabHost=null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.layout_modo_listado);
	    // Must run after setContentView, otherwise every findViewById returns null and the
	    // listeners below throw.
	    recogerControles();

	    //Obtenemos una referencia a los recursos
	    Resources res = getResources();

	    //Obtenemos el TabHost
	    mTabHost = (TabHost)findViewById(android.R.id.tabhost);
	    
	    //TabSpec para los puntos
        TabHost.TabSpec tab1 = mTabHost.newTabSpec("pdis");
        //TabSpec para las rutas
        TabHost.TabSpec tab2 = mTabHost.newTabSpec("senderos");
        
        //TabSpec para la busqueda
        TabHost.TabSpec tab3 = mTabHost.newTabSpec("buscar");
        
        
        //Añadimos las solapas, indicando los textos e imágenes correspondientes
        tab1.setIndicator("Puntos", res.getDrawable(R.drawable.estilo_tab_puntos)).setContent(new Intent(this,ActivityListadoPuntos.class));
        tab2.setIndicator("Rutas", res.getDrawable(R.drawable.estilo_tab_senderos)).setContent(new Intent(this,ActivityListadoSenderos.class));
        tab3.setIndicator("Filtrar", res.getDrawable(R.drawable.estilo_tab_buscar)).setContent(new Intent(this,ActivityBuscar.class));
        
        //Añadimos los specs creados al TabHost
        mTabHost.addTab(tab1);
        mTabHost.addTab(tab2);
        mTabHost.addTab(tab3);
        
        // Cleared on each creation so the search flag never survives into a new list screen.
        Globales.setAbrirBusquedaSolo(false);

        // Opens on the filter tab (index 2) only when the options flag is set, and then clears it;
        // the tab order added above fixes these indices.
        if (!Globales.isAbrirOpciones()) {
        	mTabHost.setCurrentTab(0);
		} else {
			mTabHost.setCurrentTab(2);
			Globales.setAbrirOpciones(false);
		}
        
        btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home just closes this screen, returning to whatever launched it.
				finish();
			}
		});
        
        btnMapa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityListado.this, ActivityMapa.class);
				startActivity(i);
			}
		});
        
        btnRA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent abrirRa = new Intent(ActivityListado.this, MixView.class);
				startActivity(abrirRa);
			}
		});
	}
	
	private void recogerControles(){
		btnRA = (Button) findViewById(R.id.btnRA);
		btnMapa = (Button) findViewById(R.id.btnMapa);
		btnHome = (Button) findViewById(R.id.btnHome);
	}
	
	
}
