/*
 * Lists the points of interest of one route and opens the detail screen of the one the user taps.
 * onCreate reads the route id, shows a progress dialog and runs getListaPuntosRuta on a worker
 * thread; the handler then builds the adapter, sets the click listener and closes the dialog on
 * the UI thread. The loaded list and its adapter live in static fields, so every instance of this
 * screen shares them and they hold the latest loaded route.
 */
package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.Punto;

import java.util.ArrayList;

public class ActivityListaPuntosRuta extends Activity 
{
	String paramIdRuta;
	private ListView myListView = null; 
	/**
	 * Written by the worker thread and read by the handler and the click listener; the row index
	 * of a tap is used as an index into this list.
	 */
	public static ArrayList<Punto> listaPuntos;
	public static ListaPuntosRutaAdapter adapterPuntos = null;
	
	ProgressDialog dialog;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.layout_lista_puntos_ruta);
		    
	    // Kept as text and turned into an SQL literal by valorSql when the query is built.
	    paramIdRuta = getIntent().getExtras().getString("idRuta");
	    dialog = ProgressDialog.show(ActivityListaPuntosRuta.this, "", "Cargando...", true);
		  
	    new Thread() {
		      public void run() {
		        // Runs off the UI thread. The result is empty when the route has no points or when
		        // the query fails.
		        listaPuntos = getListaPuntosRuta();
		        
		        // listaPuntos is assigned before the message is sent, so the handler always sees
		        // the loaded list.
		        handlerCargaPuntos.sendEmptyMessage(0);
		        }
		      }.start();  
	}
	
	/**
	 * Bound to the UI thread because it is created while the activity is built, so the views can
	 * be touched in handleMessage.
	 */
	private Handler handlerCargaPuntos = new Handler() 
	{
		  @Override
		  public void handleMessage(Message msg) 
		  {
			  Log.d("Milog", "Entra en el handlerCargaPuntos");
			  
			  // Built from the list the worker thread loaded; an empty list gives an empty screen.
			  adapterPuntos = new ListaPuntosRutaAdapter(ActivityListaPuntosRuta.this, R.layout.layout_row_lista_puntos_ruta, listaPuntos);
			  
			  myListView = (ListView)findViewById(R.id.ListViewListaPuntosRuta);
			  myListView.setAdapter(adapterPuntos);
	  		  
	          try
	          {
	        	  adapterPuntos.notifyDataSetChanged();
	          } catch (Exception ex)
	          {
	        	  Log.d("Milog", ex.toString());
	          }
	          
	          //En cada item del listview
	          myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	  		  {
	  			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) 
	  			{
	  				Log.d("Milog", "Inicio del click sobre un elemento de la lista");
	  				Punto puntoSel = listaPuntos.get(index);
	  				
	  				Bundle b=new Bundle();
	  				b.putInt("id", puntoSel.getId());
	  				// The category goes with the id because the list merges rows of several
	  				// tables, so an id alone does not say which table the point comes from.
	  				b.putString("categoria", puntoSel.getCategoria());
	  				
	  				Intent miIntent = new Intent(ActivityListaPuntosRuta.this,PantallaInfoPunto.class);
	  				miIntent.putExtras(b);
	  				ActivityListaPuntosRuta.this.startActivity(miIntent);
	  				Log.d("Milog", "Fin del click sobre un elemento de la lista");
	  			}
	  		});
	          
	          dialog.dismiss();
	  }
	};

	/**
	 * Collects every point whose sendero is this route from twelve category tables in one UNION
	 * query, tagging each row with its table's name as nombreCategoria. UNION drops rows that
	 * repeat all selected columns, which can only happen within one table since the category
	 * differs between tables. Returns an empty list on a null cursor, no rows or an exception, so
	 * the caller never gets null.
	 */
	private ArrayList<Punto> getListaPuntosRuta()
	{
		ArrayList<Punto> elementos = new ArrayList<Punto>();

		DataLayerIcairn dl = new DataLayerIcairn(this);
		String paramIdRuta = valorSql(this.paramIdRuta);
		String consulta = "select _id, nombre, 'fauna' as nombreCategoria, 'pdi' as clase from fauna WHERE sendero = " + paramIdRuta  +
					   " UNION select _id, nombre, 'flora' as nombreCategoria, 'pdi' as clase from flora WHERE sendero = " + paramIdRuta +
					   " UNION select _id, nombre, 'etnograficos' as nombreCategoria, 'pdi' as clase from etnograficos WHERE sendero =  " + paramIdRuta +
					   " UNION select _id, nombre, 'paisajes' as nombreCategoria, 'pdi' as clase from paisajes WHERE sendero = " + paramIdRuta +
					   " UNION select _id, nombre, 'nucleos' as nombreCategoria, 'pdi' as clase from nucleos WHERE sendero =  " + paramIdRuta +
					   " UNION select _id, nombre, 'patrimonios' as nombreCategoria, 'pdi' as clase from patrimonios WHERE sendero =  " + paramIdRuta +
					   " UNION select _id, nombre, 'cumbres' as nombreCategoria, 'pdi' as clase from cumbres WHERE sendero = " + paramIdRuta +
					   " UNION select _id, nombre, 'informacion' as nombreCategoria, 'pdi' as clase from informacion WHERE sendero = " + paramIdRuta +
					   " UNION select _id, nombre, 'infraestructura' as nombreCategoria, 'pdi' as clase from infraestructura WHERE sendero = " + paramIdRuta +
					   " UNION select _id, nombre, 'interes' as nombreCategoria, 'pdi' as clase from interes WHERE sendero = " + paramIdRuta +
					   " UNION select _id, nombre, 'ocio' as nombreCategoria, 'pdi' as clase from ocio WHERE sendero = " + paramIdRuta +
					   " UNION select _id, nombre, 'senyales' as nombreCategoria, 'pdi' as clase from senyales WHERE sendero = " + paramIdRuta;
		
		Cursor c = dl.consulta(consulta);
		
		try
		{
			if (c != null)
			{
				c.moveToFirst();
				
				// Guards the do-while: without it, an empty result would read a row that does not
				// exist.
				if (c.getCount() > 0)
				{
					elementos = new ArrayList<Punto>();
				
					do
					{
						Punto miPunto = new Punto();
						miPunto.setId(c.getInt(c.getColumnIndex("_id")));
						miPunto.setNombre(c.getString(c.getColumnIndex("nombre")));
						miPunto.setCategoria(c.getString(c.getColumnIndex("nombreCategoria")));
						
						elementos.add(miPunto);
					
					}while (c.moveToNext());
				}
				
			}
			else //El cursor es nulo
			{
				Log.d("Milog", "El cursor es nulo");
			}
		}
		catch (Exception ex){ Log.d("Milog", ex.toString()); }
		finally {if (c != null) c.close(); }
		
		return elementos;
	}
	
	/**
	 * Same conversion as in the images screen: " 7 " becomes 7, other text becomes a quoted
	 * literal with quotes doubled, and null becomes NULL.
	 */
	private static String valorSql(String valor)
	{
		if (valor == null)
			return "NULL";
		try
		{
			return Long.toString(Long.parseLong(valor.trim()));
		} catch (NumberFormatException ex)
		{
			return DatabaseUtils.sqlEscapeString(valor);
		}
	}
	
	
	/********************** Código final para el Menú Menú y Barra de Acción  **************************/
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.layout_menu_lista_elementos_guia, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.descargas_home:
         	   // With CLEAR_TOP, if home is already in the task, the screens above it are closed
         	   // instead of a new home being stacked.
         	   Intent intent = new Intent(this.getApplicationContext(), ActivityHome.class);
        		   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		   startActivity(intent);
        		   return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}   
    /********************** Fin del código para el Menú Menú y Barra de Acción  *************************/
	
}
