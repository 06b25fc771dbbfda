/*
 * Presents the content menu for one guide and forwards its id to the screen the user picks.
 * onCreate reads idGuia, then capturarControles looks up the three row layouts and four buttons,
 * and escucharEventos attaches click listeners to them, so the lookup must run first. The row
 * layouts open ActivityListaContenidosGuia with a tipoEltos and categoriaEltos pair that selects
 * points from every category except patrocinadores, only patrocinadores, or routes. The buttons
 * open the image, video, audio and link galleries, passing the same id with tipo "guia" and an
 * empty categoriaPunto. An options menu item returns to ActivityHome.
 */
package com.cymeria.sanabria.guias.examinar_contenidos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.listado.ActivityGaleriaAudios;
import com.cymeria.sanabria.listado.ActivityGaleriaEnlaces;
import com.cymeria.sanabria.listado.ActivityGaleriaImagenes;
import com.cymeria.sanabria.listado.ActivityGaleriaVideos;

public class ActivityMenuVerContenidosGuia extends Activity {

	LinearLayout layoutVerPDIS, layoutVerPDISGastronomia, layoutVerRutas;
	Button btnVerImagenes, btnVerVideos, btnVerAudios, btnVerEnlaces;
	/**
	 * Passed on unchanged to every screen opened from here; it is not parsed or checked in this
	 * class.
	 */
	public String paramIdGuia;
	
	
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.layout_menu_ver_contenidos_guia);
        
        // A missing idGuia leaves this null; the list screen then turns it into NULL in its
        // queries and shows no rows.
        paramIdGuia = getIntent().getExtras().getString("idGuia");
        
        capturarControles();
        
        escucharEventos();
	}
		
	
	private void capturarControles(){
		// These ids must exist in layout_menu_ver_contenidos_guia, because findViewById returns
		// null for an id it cannot find and setting a listener on null would then throw.
		layoutVerPDIS = (LinearLayout) findViewById(R.id.layoutPuntos);
		layoutVerPDISGastronomia = (LinearLayout) findViewById(R.id.layoutPuntosGAstronomia);
		layoutVerRutas = (LinearLayout) findViewById(R.id.layoutRutas);
		
		btnVerImagenes = (Button) findViewById(R.id.botonImagenes);
		btnVerVideos = (Button) findViewById(R.id.botonVideos);
		btnVerAudios = (Button) findViewById(R.id.botonAudios);
		btnVerEnlaces = (Button) findViewById(R.id.botonEnlaces);
	}
		
	private void escucharEventos(){
		layoutVerPDIS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (ActivityMenuVerContenidosGuia.this, ActivityListaContenidosGuia.class);
				intent.putExtra("idGuia", paramIdGuia);
				// An empty category makes the list screen load every point table except
				// patrocinadores.
				intent.putExtra("categoriaEltos", "");
				intent.putExtra("tipoEltos", "pdi");
				
				startActivity(intent);
			}
		});
		
		layoutVerPDISGastronomia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (ActivityMenuVerContenidosGuia.this, ActivityListaContenidosGuia.class);
				intent.putExtra("idGuia", paramIdGuia);
				// "patrocinador" makes the list screen query only the patrocinadores table.
				intent.putExtra("categoriaEltos", "patrocinador");
				intent.putExtra("tipoEltos", "pdi");
				
				startActivity(intent);
			}
		});
		
		layoutVerRutas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (ActivityMenuVerContenidosGuia.this, ActivityListaContenidosGuia.class);
				intent.putExtra("idGuia", paramIdGuia);
				// For routes the list screen does not read the category; only tipoEltos "ruta"
				// decides the query.
				intent.putExtra("categoriaEltos", "");
				intent.putExtra("tipoEltos", "ruta");
				
				startActivity(intent);
			}
		});
		
		btnVerImagenes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				Bundle b = new Bundle();
				
				// The galleries receive the guide id under "id", marked with tipo "guia"; the
				// other three buttons send the same extras and differ only in the target class.
				b.putString("id", paramIdGuia);
				b.putString("tipo", "guia");
				b.putString("categoriaPunto", "");		        	
				Intent i = new Intent(ActivityMenuVerContenidosGuia.this,ActivityGaleriaImagenes.class);		        	

		           i.putExtras(b);

		           startActivity(i);
			}
		});
		
		btnVerVideos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				Bundle b = new Bundle();
				
				b.putString("id", paramIdGuia);
				b.putString("tipo", "guia");
				b.putString("categoriaPunto", "");		        	
				Intent i = new Intent(ActivityMenuVerContenidosGuia.this,ActivityGaleriaVideos.class);		        	

		           i.putExtras(b);

		           startActivity(i);
				
			}
		});
		
		btnVerAudios.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				Bundle b = new Bundle();
				
				b.putString("id", paramIdGuia);
				b.putString("tipo", "guia");
				b.putString("categoriaPunto", "");		        	
				Intent i = new Intent(ActivityMenuVerContenidosGuia.this,ActivityGaleriaAudios.class);		        	

		           i.putExtras(b);

		           startActivity(i);
				
			}
		});
		
		btnVerEnlaces.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				Bundle b = new Bundle();
				
				b.putString("id", paramIdGuia);
				b.putString("tipo", "guia");
				b.putString("categoriaPunto", "");		        	
				Intent i = new Intent(ActivityMenuVerContenidosGuia.this,ActivityGaleriaEnlaces.class);	        	

		           i.putExtras(b);

		           startActivity(i);
				
			}
		});
	}
	
	
	
   /**
    * Evento onPause
    */
   public void onPause() {
      // Only delegates to the superclass; this screen keeps nothing that needs pausing.
      super.onPause();
      
   }

   /**
    * Resume de la Activity
    */
   public void onResume(){
      super.onResume();  
      
   }
   
	@Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	      MenuInflater inflater = getMenuInflater();
	      inflater.inflate(R.menu.layout_menu_menu_contenidos_guia, menu);
	      return true;
	   }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retorno = false;
		
	   // Handle item selection
	   switch (item.getItemId()) {
	      case R.id.descargas_home:
	    	  Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
	    	  // Same home behaviour as the list screen: activities above an existing ActivityHome
	    	  // are cleared.
	    	  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	          startActivity(intent);        
	          
	          retorno =true;
	          break;
	          
	      default:
	         // Items not handled here get the default handling.
	         retorno = super.onOptionsItemSelected(item);
	   }
	   
	   return retorno;
	}
	
}
