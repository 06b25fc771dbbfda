/*
 * Shows the points tab: a PuntoAdapter over the global list from
 * Globales.getListaPuntosSinSenyales() fills a ListView, and a tap opens an info screen for the
 * chosen point. onResume refreshes the adapter and shows the empty-list panel when that global
 * list has no items, so changes made while the tab was hidden appear on return. The downloads
 * button opens a guide screen only in connected mode with a live network.
 */
package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.guias.compras.ActivityGuiasDisponibles;
import com.cymeria.sanabria.guias.descargas.ActivityGuiasAdquiridas;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_app.PuntoAdapter;
import com.cymeria.sanabria.tiempo_real.ConexionDatos;

public class ActivityListadoPuntos extends Activity {
	
	private ListView myListView = null;
	/**
	 * Public and static, so other code can reach the live adapter; it is replaced on every
	 * onCreate.
	 */
	public static PuntoAdapter sa = null;
	private RelativeLayout viewVacio;
	private Button btnDescargas;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.layout_pestanya_puntos);
		
	   //Para que nunca se apague la pantalla mientras esta ActivityListado esté presente
	   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	   
	   Log.d("Milog", "onCreate ActivityListadoPuntos");
	   
	   // The adapter is built on the global list, and the click handler below looks items up by
	   // position in that same list, so both must keep the same order.
	   sa=new PuntoAdapter(this, R.layout.layout_item_puntos, Globales.getListaPuntosSinSenyales());
	     
	   recogerControles();
         
       myListView.setAdapter(sa);

       // Failures here are shown to the user as a dialog with the exception text, and onCreate
       // then goes on.
       try {
            sa.notifyDataSetChanged();
            myListView.setFadingEdgeLength(0);
       } catch (Exception e) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setMessage(e.toString());
            ad.show();
       }
       
       myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	   @Override
    	   public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    		   Bundle b = new Bundle();       
    		   Intent miIntent;
    		   // The position is resolved against the global list, not the adapter, so position 3
    		   // picks the fourth element of that list at click time.
    		   Punto puntoSel = Globales.getListaPuntosSinSenyales().get(position);
    		   Log.d("Milog", "ID: "+puntoSel.getId()+" Nombre: "+puntoSel.getNombre()+" Categoria: "+puntoSel.getCategoria());
    		   
    		   b.putInt("id", puntoSel.getId());        
        	   b.putString("categoria", puntoSel.getCategoria());
        	   
        	   
			   // Points whose category is one of the three external sources, matched ignoring case
			   // so "YouTube" also counts, open PantallaInfoPuntoExterno; any other category opens
			   // PantallaInfoPunto. Both screens get the int "id" and the "categoria" string.
			   if (puntoSel.getCategoria().equalsIgnoreCase("panoramio") || 
					puntoSel.getCategoria().equalsIgnoreCase("wikipedia") ||
					puntoSel.getCategoria().equalsIgnoreCase("youtube")) {
				   miIntent = new Intent(ActivityListadoPuntos.this.getBaseContext(), PantallaInfoPuntoExterno.class);
			   } else {
				   miIntent = new Intent(ActivityListadoPuntos.this.getBaseContext(), PantallaInfoPunto.class);        
			   }
        	   
        	   miIntent.putExtras(b);        
        	   ActivityListadoPuntos.this.startActivity(miIntent);        
    	   }
       });
       
       btnDescargas.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Three checks run in order: the connected-mode flag, then a network check through
				// ConexionDatos, then PERMISO_ACCEDER_GUIAS_DISPONIBLES, which chooses the
				// available-guides screen over the acquired-guides one. Failing either of the
				// first two shows a dialog.
				if (Globales.isModoFuncionamiento()) {
					if (ConexionDatos.hayConexion(ActivityListadoPuntos.this)) {
						Intent intentGuias;
						
						if (Globales.PERMISO_ACCEDER_GUIAS_DISPONIBLES) {
							intentGuias = new Intent(ActivityListadoPuntos.this, ActivityGuiasDisponibles.class);
						} else {
							intentGuias = new Intent(ActivityListadoPuntos.this, ActivityGuiasAdquiridas.class);
						}
						startActivity(intentGuias);
					} else {
				    	AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityListadoPuntos.this);
				    	dialog.setTitle("Sin conexión a Internet");
				    	dialog.setMessage("No hay conexión a Internet. Para acceder a las descargas, por favor, conéctate a Internet");		
				    	// The empty listener only lets the button dismiss the dialog.
				    	dialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				    	dialog.show();
					}
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityListadoPuntos.this);
			    	dialog.setTitle("Modo desconectado");
			    	dialog.setMessage("Necesitas estar en modo conectado para acceder a las descargas. \nPara ponerte en modo conectado, debes ir a Opciones > Modo conectado");		
			    	dialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			    	dialog.show();
				}
			}
		});
	}
	
	private void recogerControles(){
		myListView = (ListView)findViewById(R.id.ListViewPuntos);
	    viewVacio = (RelativeLayout) findViewById(R.id.ViewListaPuntosVacia);
	    btnDescargas = (Button) findViewById(R.id.btnDescargas);
	}
	
    @Override
    public void onResume() {
         super.onResume();
         Log.d("Milog", "Evento onResume de ActivityListadoPuntos producido");
         // Runs each time the tab comes back to the front. An exception is only logged and leaves
         // the empty panel as it was.
         try {
        	 sa.notifyDataSetChanged();
             sa.notifyDataSetInvalidated();
             myListView.invalidateViews();

             if (Globales.getListaPuntosSinSenyales().isEmpty()) {
            	 viewVacio.setVisibility(View.VISIBLE);
             } else {
            	 viewVacio.setVisibility(View.GONE);
             }
        }
        catch (Exception ex) {
        	Log.d("Milog", "Excepcion en onResume de ActivitylistadoPuntos: "+ex.toString());
        }
        
        Log.d("Milog", "Fin onResume ActivityListadoPuntos");
   }
}
