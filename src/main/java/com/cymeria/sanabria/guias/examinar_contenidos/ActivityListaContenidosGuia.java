/*
 * Shows a guide's points of interest or routes in a list and opens the detail screen of the tapped
 * entry. onCreate reads the guide id, element type and category from the intent extras, shows a
 * progress dialog and starts a worker thread that runs one of the three query methods. That thread
 * stores the result in listaPuntos or listaRutas and then posts an empty message to the matching
 * handler. The handler runs on the thread that created it, builds the adapter, attaches it and a
 * click listener to the list view and closes the dialog. Each branch of onCreate either dismisses
 * the dialog itself or leaves that to the handler it triggers.
 */
package com.cymeria.sanabria.guias.examinar_contenidos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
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
import com.cymeria.sanabria.listado.PantallaInfoPunto;
import com.cymeria.sanabria.listado.PantallaInfoSendero;
import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_app.Sendero;

import java.util.ArrayList;

public class ActivityListaContenidosGuia extends Activity {

	/**
	 * Each instance of this screen keeps its own lists, which its click listener reads by index.
	 */
	public ArrayList<Punto> listaPuntos;
	public ArrayList<Sendero> listaRutas;
	/**
	 * Static, so these are shared by every instance of the screen and hold the adapter built by
	 * whichever instance's handler ran last.
	 */
	public static ListaContenidosGuiaPuntosAdapter adapterPuntos = null;
	public static ListaContenidosGuiaRutasAdapter adapterRutas = null;
	private ListView myListView = null;
	
	/**
	 * Set once in onCreate from the extras; the id reaches the SQL text only through idGuiaSql.
	 */
	String paramIdGuia;
	/**
	 * Any value other than "pdi" or "ruta" starts no load and leaves the list view without an
	 * adapter.
	 */
	String paramTipoEltos; // pdi / ruta
	/**
	 * For "pdi", null or empty selects every category table except patrocinadores, "patrocinador"
	 * selects only that table, and any other value loads nothing.
	 */
	String paramCategoriaEltos;
	
   // Variable que muestra el di‡logo de progreso circular.
   ProgressDialog dialog;
	
	
	
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.layout_lista_contenidos_guia);

        // The screen must be started with an intent that carries these extras, as
        // ActivityMenuVerContenidosGuia does, since getExtras() is used without a null check.
        Bundle b = getIntent().getExtras();
        paramIdGuia= b.getString("idGuia");
        paramTipoEltos = b.getString("tipoEltos");
        paramCategoriaEltos = b.getString("categoriaEltos");
        
		// Inicializamos el cuadro de di‡logo de progreso.
		dialog = ProgressDialog.show(ActivityListaContenidosGuia.this, "", "Cargando...", true);
        
        // Si son Puntos de Interes
        if (paramTipoEltos.equals("pdi")){
        	// Si no hay categoria seleccionada voy a buscar todas las categorias de puntos excepto las de gastronomia
        	if ((paramCategoriaEltos == null) || paramCategoriaEltos.equals("")){
	    		// The query runs off the main thread; the list field is assigned before the
	    		// message is sent, so the handler reads the finished result.
	    		Thread thread = new Thread() {
	    		    public void run() {
	    		    	listaPuntos = getListaPuntos();
	    		    	handlerCargaPuntos.sendEmptyMessage(0);
	    		    }
	    		  };
	    		thread.start();
        	}
        	// Si son puntos pero la categoria es de gastronomia
        	else if(paramCategoriaEltos.equals("patrocinador")){
	    		Thread thread = new Thread() {
	    		    public void run() {
	    		    	listaPuntos = getListaPuntosGastronomia();
	    		    	handlerCargaPuntos.sendEmptyMessage(0);
	    		    }
	    		  };
	    		thread.start();  	
        	}
        	else{
        		// Otra categoría: no se carga nada, así que el diálogo se cierra aquí
        		dialog.dismiss();
        	}
        }
        // Si son rutas
        else if (paramTipoEltos.equals("ruta")){
        		// Same pattern as for points, but it fills listaRutas and notifies
        		// handlerCargaRutas.
        		Thread thread = new Thread() {
	    		    public void run() {
	    		    	listaRutas = getListaRutas();
	    		    	handlerCargaRutas.sendEmptyMessage(0);
	    		    }
	    		  };
	    		thread.start();
        }
        else{
        	// Unknown element type: no load is started, so nothing else would close the dialog.
        	dialog.dismiss();
        }

	}

	
	
	// Obtiene la lista de puntos de interes (sin gastronomia) para un espacio dado
	private ArrayList<Punto> getListaPuntos(){
		// Stays null when the cursor is null or empty; the handler turns null into an empty list.
		ArrayList<Punto> elementos=null;  

		
		DataLayerIcairn dl = new DataLayerIcairn(ActivityListaContenidosGuia.this);
		
		// Computed once because it is concatenated into each of the twelve SELECTs below.
		String idGuia = idGuiaSql();
		// Each SELECT tags its rows with a constant nombreCategoria equal to its table name, which
		// the adapter maps to an icon and the click listener passes to PantallaInfoPunto; with a
		// guide id of 7, every branch ends in WHERE espacio = 7.
		String consulta = "select _id, nombre, 'fauna' as nombreCategoria, 'pdi' as clase from fauna WHERE espacio = "+ idGuia+ " "+
		"UNION select _id, nombre, 'flora' as nombreCategoria, 'pdi' as clase from flora WHERE espacio = "+ idGuia+ " "+
		"UNION select _id, nombre, 'etnograficos' as nombreCategoria, 'pdi' as clase from etnograficos WHERE espacio =  "+ idGuia+ " "+
		"UNION select _id, nombre, 'paisajes' as nombreCategoria, 'pdi' as clase from paisajes WHERE espacio = "+ idGuia+ " "+
		"UNION select _id, nombre, 'nucleos' as nombreCategoria, 'pdi' as clase from nucleos WHERE espacio =  "+ idGuia+ " "+
		"UNION select _id, nombre, 'patrimonios' as nombreCategoria, 'pdi' as clase from patrimonios WHERE espacio =  "+ idGuia+ " "+
		"UNION select _id, nombre, 'cumbres' as nombreCategoria, 'pdi' as clase from cumbres WHERE espacio = "+ idGuia+ " "+
		"UNION select _id, nombre, 'informacion' as nombreCategoria, 'pdi' as clase from informacion WHERE espacio = "+ idGuia+ " "+
		"UNION select _id, nombre, 'infraestructura' as nombreCategoria, 'pdi' as clase from infraestructura WHERE espacio = "+ idGuia+ " "+
		"UNION select _id, nombre, 'interes' as nombreCategoria, 'pdi' as clase from interes WHERE espacio = "+ idGuia+ " "+
		"UNION select _id, nombre, 'ocio' as nombreCategoria, 'pdi' as clase from ocio WHERE espacio = "+ idGuia+ " "+
		"UNION select _id, nombre, 'senyales' as nombreCategoria, 'pdi' as clase from senyales WHERE espacio = "+ idGuia;

	    Cursor c = dl.consulta(consulta);
	    
	    try{
	    	if (c!= null){
	    		// moveToFirst comes before the count check so the do-while can read the first row
	    		// before advancing; on an empty cursor getCount() is 0 and no list is created.
	    		c.moveToFirst();
			     if (c.getCount()>0)
			     {		    	  
			    	  elementos = new ArrayList<Punto>();
			         do{		        	 
			        	 // Each row becomes one Punto; columns are looked up by alias, so the
			        	 // aliases in the query must keep these names.
			        	 Punto miPunto = new Punto();
			        	 miPunto.setId(c.getInt(c.getColumnIndex("_id")));
			        	 miPunto.setNombre (c.getString(c.getColumnIndex("nombre")));
			        	 miPunto.setCategoria(c.getString(c.getColumnIndex("nombreCategoria")));
			        	 
			        	 elementos.add(miPunto);
			         }while(c.moveToNext());
			     }
	    	}
	    	else
	    		Log.d("Milog", "El cursor es nulo");
	     }
	     catch(Exception e){
	     }
	     finally{
		     // Runs on every outcome, including a swallowed exception; if reading fails midway,
		     // the rows already added are still returned.
		     if (c!= null)
		    	 c.close();
	     }	    
	    return elementos;
	}

	// Obtiene la lista de gastronomias para un espacio dado
	private ArrayList<Punto> getListaPuntosGastronomia(){
		ArrayList<Punto> elementos=null;  

		
		DataLayerIcairn dl = new DataLayerIcairn(ActivityListaContenidosGuia.this);
		
		// Same shape as the general query but reads only patrocinadores, tagging its rows as
		// "patrocinador", which the adapter maps to its own icon.
		String consulta = "select _id, nombre, 'patrocinador' as nombreCategoria, 'pdi' as clase from patrocinadores WHERE espacio = "+ idGuiaSql();

	    Cursor c = dl.consulta(consulta);
	    
	    try{
	    	if (c!= null){
	    		c.moveToFirst();
			     if (c.getCount()>0)
			     {		    	  
			    	  elementos = new ArrayList<Punto>();
			         do{		        	 
			        	 Punto miPunto = new Punto();
			        	 miPunto.setId(c.getInt(c.getColumnIndex("_id")));
			        	 miPunto.setNombre (c.getString(c.getColumnIndex("nombre")));
			        	 miPunto.setCategoria(c.getString(c.getColumnIndex("nombreCategoria")));
			        	 
			        	 elementos.add(miPunto);
			         }while(c.moveToNext());
			     }
	    	}
	    	else
	    		Log.d("Milog", "El cursor es nulo");
	     }
	     catch(Exception e){
	     }
	     finally{
		     if (c!= null)
		    	 c.close();
	     }	    
	    return elementos;
	}

	// Devuelve el id de la guia como literal numerico para las consultas
	private String idGuiaSql() {
		// Produces either an optional minus sign followed by digits, or the keyword NULL, so no
		// other text from the extras reaches the SQL; " 012 " becomes "12", while "abc" or a null
		// id becomes NULL, and espacio = NULL matches no row in SQL, so the list comes out empty.
		if (paramIdGuia == null)
			return "NULL";
		try {
			return String.valueOf(Long.parseLong(paramIdGuia.trim()));
		} catch (NumberFormatException e) {
			return "NULL";
		}
	}

	// Carga las rutas pertenecientes a un espacio
	private ArrayList<Sendero> getListaRutas() {
	     ArrayList<Sendero> elementos=null;  

		DataLayerIcairn dl = new DataLayerIcairn(ActivityListaContenidosGuia.this);
		
		String consulta = "SELECT _id, nombre, 'sendero' as clase FROM senderos WHERE espacio = "+idGuiaSql();

	    Cursor c = dl.consulta(consulta);
	    
	    try{
	    	if (c!= null){
	    		c.moveToFirst();
			     if (c.getCount()>0)
			     {		    	  
			    	  elementos = new ArrayList<Sendero>();
			         do{
			        	 // Each route row becomes a Sendero with only its id and name set.
			        	 Sendero s = new Sendero();
			        	 
			        	 s.setId(c.getInt(c.getColumnIndex("_id")));
			        	 s.setNombre (c.getString(c.getColumnIndex("nombre")));
			        	 	        	 
			        	 elementos.add(s);
			         }while(c.moveToNext());
			     }
	    	}
	    	else
	    		Log.d("Milog", "El cursor es nulo");
	    }
	     catch(Exception e){
	     }
	     finally{
		     if (c!= null)
		    	 c.close();
	     }	    
	    return elementos;		
	}

	
	
	// Handler que carga la interfaz cuando la carga de datos ha terminado
   private Handler handlerCargaPuntos = new Handler() {
  	  @Override
  	  public void handleMessage(Message msg) {

  		  	    // Sin resultados se muestra una lista vacia
  		  	    if (listaPuntos == null)
  		  	    	listaPuntos = new ArrayList<Punto>();
  		  	    // The adapter and the click listener share the same listaPuntos, so a row position
  		  	    // in the view is also an index into this list.
  		  	    adapterPuntos = new ListaContenidosGuiaPuntosAdapter (ActivityListaContenidosGuia.this, R.layout.layout_row_lista_contenidos_guia, listaPuntos);
  		  		// The view is looked up here rather than in onCreate; both handlers assign the
  		  		// same list view.
  		  		myListView = (ListView) findViewById(R.id.ListViewListaContenidos);
  		        myListView.setAdapter(adapterPuntos); 
  		        
  		        try{
  		        	// Failures here are only logged, so the listener is still set and the dialog
  		        	// still closes.
  		        	adapterPuntos.notifyDataSetChanged();
  		        }catch(Exception e){
  		        	Log.d("Milog",e.toString());
  					
  				}
  		  		// Definimos el evento onclick
  		  		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

  					@Override
  					public void onItemClick(AdapterView<?> arg0, View arg1,
  							int index, long arg3) {
  						Log.d("Milog", "Inicio del click sobre un elemento de la lista");
  						
  						// index is the row position, which matches listaPuntos because the adapter
  						// was built from that list.
  						Punto puntoSel = listaPuntos.get(index);
  						
  						Bundle b = new Bundle();
  						
  						// PantallaInfoPunto receives the id as an int together with the category,
  						// which names the table the point came from.
  						b.putInt("id", puntoSel.getId());
  						b.putString("categoria", puntoSel.getCategoria());	        	
  						Intent miIntent = new Intent(ActivityListaContenidosGuia.this,PantallaInfoPunto.class);		        	

				           miIntent.putExtras(b);

				           startActivity(miIntent);					  				           
  				           
  				           Log.d("Milog", "Fin del click sobre un elemento de la lista");
  					}
  		  		});
  		  		
  		   // Ocultamos el di‡logo de progreso circular.
  		  	dialog.dismiss();
  	  }
  	};
  	
 // Handler que carga la interfaz cuando la carga de datos ha terminado
   private Handler handlerCargaRutas = new Handler() {
  	  @Override
  	  public void handleMessage(Message msg) {

  		  	    // Sin resultados se muestra una lista vacia
  		  	    if (listaRutas == null)
  		  	    	listaRutas = new ArrayList<Sendero>();
  		  	    adapterRutas = new ListaContenidosGuiaRutasAdapter (ActivityListaContenidosGuia.this, R.layout.layout_row_lista_contenidos_guia, listaRutas);
  		  		myListView = (ListView) findViewById(R.id.ListViewListaContenidos);
  		        myListView.setAdapter(adapterRutas); 
  		        
  		        try{
  		        	adapterRutas.notifyDataSetChanged();
  		        }catch(Exception e){
  		        	Log.d("Milog",e.toString());
  					
  				}
  		  		// Definimos el evento onclick
  		  		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

  					@Override
  					public void onItemClick(AdapterView<?> arg0, View arg1,
  							int index, long arg3) {

  						
  						Bundle b = new Bundle();
  						
  						// Unlike points, the route id is sent as a String under "id", and no
  						// category is sent.
  						b.putString("id", String.valueOf(listaRutas.get(index).getId()));
  						Intent miIntent = new Intent(ActivityListaContenidosGuia.this,PantallaInfoSendero.class);		        	

				           miIntent.putExtras(b);

				           startActivity(miIntent);					  				           
  					}
  		  		});
  		  		
  		  		

  		  			// Ocultamos el di‡logo de progreso circular.
  		  			dialog.dismiss();
  	  }
  	};	
	

	@Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	      MenuInflater inflater = getMenuInflater();
	      // Inflates the menu whose descargas_home item is handled below.
	      inflater.inflate(R.menu.layout_menu_lista_elementos_guia, menu);
	      return true;
	   }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retorno = false;
		
	   // Handle item selection
	   switch (item.getItemId()) {
	      case R.id.descargas_home:
	    	  Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
	    	  // With FLAG_ACTIVITY_CLEAR_TOP, if ActivityHome is already in the task, the
	    	  // activities above it, this one included, are finished instead of a new copy being
	    	  // stacked on top.
	    	  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	          startActivity(intent);        
	          
	          retorno =true;
	          break;
	          
	      default:
	         // Other items go to the default handling, which returns false for items it does not
	         // consume.
	         retorno = super.onOptionsItemSelected(item);
	   }
	   
	   return retorno;
	}
}
