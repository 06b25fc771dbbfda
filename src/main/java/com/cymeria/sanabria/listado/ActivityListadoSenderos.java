/*
 * Shows the routes tab: a SenderoAdapter over Globales.getListaSends() fills a ListView, and a tap
 * opens PantallaInfoSendero for the route at that position. onResume refreshes the list and shows
 * or hides the empty-list panel based on the same global list. The downloads button runs the same
 * mode, network and permission checks as the points tab.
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
import com.cymeria.sanabria.logica_app.SenderoAdapter;
import com.cymeria.sanabria.tiempo_real.ConexionDatos;

public class ActivityListadoSenderos extends Activity {
	
	private ListView myListView = null;
	/**
	 * Public and static like the points adapter, and rebuilt on every onCreate.
	 */
	public static SenderoAdapter oa = null;
	private RelativeLayout viewVacio;
	private Button btnDescargas;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

       super.onCreate(savedInstanceState);
	   setContentView(R.layout.layout_pestanya_senderos);
	   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	   
	   // Built before capturarControles runs, but attached to the ListView only after the controls
	   // have been found.
	   oa=new SenderoAdapter(this, 
            R.layout.layout_item_senderos, Globales.getListaSends());
       capturarControles();
         
       myListView.setAdapter(oa);

       // Errors from the first refresh appear as a dialog with the exception text instead of
       // stopping onCreate.
       try {
            oa.notifyDataSetChanged();
       } catch (Exception e) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setMessage(e.toString());
            ad.show();
       }
       
       myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	   @Override
    	   public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    		   Bundle b = new Bundle();        
        	   // The id is sent as a String, so id 12 becomes "12", unlike the int id the points
        	   // tab sends. The receiver has to read it with getString.
        	   b.putString("id", String.valueOf(Globales.getListaSends().get(position).getId()));
        	   Intent miIntent = new Intent(ActivityListadoSenderos.this.getBaseContext(), PantallaInfoSendero.class);        
        	   miIntent.putExtras(b);        
        	   ActivityListadoSenderos.this.startActivity(miIntent);        
    	   }
       });
       
       btnDescargas.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Disconnected mode and a missing network each end in an information dialog. Only
				// when both checks pass does the permission flag choose between
				// ActivityGuiasDisponibles and ActivityGuiasAdquiridas.
				if (Globales.isModoFuncionamiento()) {
					if (ConexionDatos.hayConexion(ActivityListadoSenderos.this)) {
						Intent intentGuias;
						
						if (Globales.PERMISO_ACCEDER_GUIAS_DISPONIBLES) {
							intentGuias = new Intent(ActivityListadoSenderos.this, ActivityGuiasDisponibles.class);
						} else {
							intentGuias = new Intent(ActivityListadoSenderos.this, ActivityGuiasAdquiridas.class);
						}
						startActivity(intentGuias);
					} else {
				    	AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityListadoSenderos.this);
				    	dialog.setTitle("Sin conexión a Internet");
				    	dialog.setMessage("No hay conexión a Internet. Para acceder a las descargas, por favor, conéctate a Internet");		
				    	dialog.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				    	dialog.show();
					}
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityListadoSenderos.this);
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
	
	private void capturarControles(){
		myListView = (ListView)findViewById(R.id.ListViewSenderos);
		viewVacio = (RelativeLayout) findViewById(R.id.ViewListaSenderosVacia);
		btnDescargas = (Button) findViewById(R.id.btnDescargas);
	}
	
    @Override
    public void onResume() {
         super.onResume();
         // Re-notifies and redraws the list on every return to the tab. The empty panel is visible
         // only when the global route list has no items, and exceptions are logged, not shown.
         try {
        	 oa.notifyDataSetChanged();
             oa.notifyDataSetInvalidated();
             myListView.invalidateViews();

             if (Globales.getListaSends().isEmpty()) {
            	 viewVacio.setVisibility(View.VISIBLE);
             } else {
            	 viewVacio.setVisibility(View.GONE);
             }
        }
        catch (Exception ex) {
        	Log.d("Milog", ex.toString());
        }
   }
}
