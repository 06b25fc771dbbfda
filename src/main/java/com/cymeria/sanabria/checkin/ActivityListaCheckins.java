package com.cymeria.sanabria.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.cymeria.sanabria.listado.PantallaInfoPunto;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;

import java.util.ArrayList;

/**
 * Lists check-ins filtered by the "idPunto" and "idUsuario" extras; "clic" is read into
 * paramClicables but the click listener is installed regardless of it.
 */
public class ActivityListaCheckins extends Activity
{
	// PARÁMETROS DE CONTEXTO
	private String paramIdUsuario = null;
	private String paramIdPunto = null;
	private boolean paramClicables = true;
	
	// DATOS
	private ArrayList<Checkin> checkins;
	
	// DIALOGO DE PROGRESO
	private ProgressDialog dialog;

	// ADAPTER LISTVIEW
	private CheckinsAdapter adapterCheckins = null;
	private ListView listViewCheckins = null;
	
	
	/**
	 * Se recupera los datos de contexto y se manda a pintar la vista. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lista_checkins);
						
		// 1. Recuperamos los datos de contexto.
		Bundle b = getIntent().getExtras();
		// getExtras() returns null when the launching intent carries no extras, so this activity
		// must always be started with at least one extra.
		paramIdUsuario = b.getString("idUsuario");
		paramIdPunto = b.getString("idPunto");	
		paramClicables = b.getBoolean("clic");
		
		// 2. Capturamos controles y rellenamos el formulario (cargamos el listado).
		capturarControles();	
		// The dialog is dismissed only by handlerCargaCheckins, so every path through the worker
		// thread must send exactly one message.
		dialog = ProgressDialog.show(ActivityListaCheckins.this, "", "Cargando...", true);				
		// The download runs off the UI thread; results come back through the handler, which runs
		// on the thread that created it, the main thread.
		new Thread()
		{
			public void run()
			{				
				// Only the user-only case calls getCheckinsDeUnUsuario; the other three
				// combinations all pass both ids, possibly null, to getCheckinsAtThisElement.
				if(paramIdPunto == null && paramIdUsuario == null)
				{
					Log.d("Milog", "Entra en 1");
					checkins = Globales.drupalSync.getCheckinsAtThisElement(paramIdPunto, paramIdUsuario);
				}
				else if(paramIdPunto != null && paramIdUsuario == null)
				{
					Log.d("Milog", "Entra en 2");
					checkins = Globales.drupalSync.getCheckinsAtThisElement(paramIdPunto, paramIdUsuario);
				}
				else if(paramIdPunto == null && paramIdUsuario != null)
				{
					Log.d("Milog", "Entra en 3");
					checkins = Globales.drupalSync.getCheckinsDeUnUsuario(paramIdUsuario); 
					Log.d("Milog", "Después de devolver checkins desde fuera");
				}
				else if(paramIdPunto != null && paramIdUsuario != null )
				{
					Log.d("Milog", "Entra en 4");
					checkins = Globales.drupalSync.getCheckinsAtThisElement(paramIdPunto, paramIdUsuario);
				}
				// A null list means the fetch failed (message 0); an empty list is a success and
				// is reported later as "no check-ins yet".
				if(checkins != null)
				{
					Log.d("Milog", "Antes de enviar mensaje 1");
					handlerCargaCheckins.sendEmptyMessage(1);
				}
				else
				{
					Log.d("Milog", "Antes de enviar mensaje 0");
					handlerCargaCheckins.sendEmptyMessage(0);
				}								
			}
		}.start();
	}
	
	
	/**
     * Se encarga de asignar todos los controles y widgets a sus respectivos objetos.
     */
	private void capturarControles()
	{
		listViewCheckins = (ListView) findViewById(R.id.listViewCheckins);
	}	

    
    /**
     * Handler que se encarga de mostrar en el listado los checkins recibidos
     * o un mensaje de error si no se han podido recuperar.
     */
    private Handler handlerCargaCheckins = new Handler()
    {
		@Override
        public void handleMessage(Message msg)
        {
            // Message 0 means the fetch failed; any other value means checkins holds a list.
            if(msg.what == 0)
            {
            	mostrarDialogo("Error", "No se ha podido recuperar la lista de checkins. Intétalo más tarde");
            }
            else
            {
				Log.d("Milog", "Antes de crear el adapter");
        		// CheckinsAdapter reverses checkins in place, so after this line the field and the
        		// list rows share the same reversed order.
        		adapterCheckins = new CheckinsAdapter(ActivityListaCheckins.this, R.layout.layout_row_lista_checkins, checkins);					        	
        		Log.d("Milog", "Despues de crear el adapter. adapterCheckins = " + adapterCheckins + " listView = " + listViewCheckins);
        		listViewCheckins.setAdapter(adapterCheckins);
        		Log.d("Milog", "Después de establecer el adapter");
        		
        		// Ahora solicitamos al adapter que cree las vistas
        		try
        		{
        			adapterCheckins.notifyDataSetChanged();
        		}
        		catch(Exception ex)
        		{
        			Log.d("Milog", ex.toString());
        		}

        		// Evento clic del listado
        		listViewCheckins.setOnItemClickListener( new AdapterView.OnItemClickListener() 
        		{
        			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) 
        			{
        				// Obtenemos el checkin seleccionado
        				Checkin chPulsado = checkins.get(index);  
        				
        				// Obtenemos el id del elemento del checkin pulsado
        				Log.d("Milog", "Id del elemento sobre el que se hace checkin: " + chPulsado.getIdElementoCheckin());
        				int nid = chPulsado.getIdElementoCheckin();
        				
        				// Obtenemos el Punto de la base de datos
        				Punto p;
						// A null Punto means the point is not in the local database, i.e. its
						// guide is not installed.
						p = Punto.getPunto(String.valueOf(nid), ActivityListaCheckins.this);	            				
        				Log.d("Milog", "Despues de punto");            				
        				
        				if(p == null)
        				{
	            			// El Punto no existe: mostramos dialogo informativo
        					mostrarDialogo("Guía no instalada", "La guía en la que se encuentra el punto no está instalada. " +
        							"Para ver los detalles del punto, por favor, instala la guía correspondiente");
            			}
        				else
        				{
        					// El Punto existe, mostramos su información.
        					Bundle b = new Bundle();
        					b.putInt("id", p.getId());
        					b.putString("categoria", p.getCategoria());     	
        					Intent miIntent = new Intent(ActivityListaCheckins.this, PantallaInfoPunto.class);
        					miIntent.putExtras(b);
        					startActivity(miIntent);
        				}
        			}
        		});
        		if(checkins.size() == 0)
        			mostrarDialogo("Sin checkins", "No existen checkins aún");
            }
            // Runs on both the error and the success path so the progress dialog never stays open.
            dialog.dismiss();
        }
    };    
    
    
    /**
	 * Método auxiliar para mostrar dialogos Alert.
	 * @param titulo Título del dialogo
	 * @param texto Texto del dialogo.
	 */
	private void mostrarDialogo(String titulo, String texto)
	{		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(titulo);
		alert.setMessage(texto);
		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() 
		{
		    public void onClick (DialogInterface dialog, int which)
		    {		    	
		    }
		});
		alert.show();		
	}


/**
	 * Captura las pulsaciones del menú de la aplicacion
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.layout_menu_checkin, menu);
		return true;
	}
	
	/**
	 * Responde a los eventos de pulsación de los elementos del menú.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean resultado = true;
        switch (item.getItemId())
        {
	        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ActivityHome in the task and finishes the
	        // activities above it.
	        case R.id.home:
	            Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            break;
	        default:
	            resultado = super.onOptionsItemSelected(item);
        }
        return resultado;
    }	
	
	
	
	
	/**
	 * OPERACIONES INHERENTES AL CICLO DE VIDA
	 */
	
	/**
	 * Hereda del Activity padre.
	 * Hace una llamada al método onPause() de su padre.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Hereda del Activity padre.
	 * Hace una llamada al método onResume() de su padre.
	 */
	@Override
    public void onResume()
	{
		super.onResume();	
	}



	
}
