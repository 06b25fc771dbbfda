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
import android.widget.ListView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.Globales;

import java.util.ArrayList;

/**
 * Shows the medals of the user passed in the "idUsuario" extra.
 */
public class ActivityListaMedallas extends Activity
{
	// PARÁMETROS DE CONTEXTO
	private String paramIdUsuario = null;
	
	// DATOS
	private ArrayList<Medalla> medallas;
	
	// DIALOGO DE PROGRESO
	private ProgressDialog dialog;
	
	// La Activity ya se ha destruido (giro o salida) y el handler no debe tocar sus ventanas
	private boolean destruida = false;

	// ADAPTER LISTVIEW
	private MedallasAdapter adapterMedallas = null;
	private ListView listViewMedallas = null;
	
	
	/**
	 * Se recupera los datos de contexto y se manda a pintar la vista. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lista_medallas);
						
		// 1. Recuperamos los datos de contexto.
		Bundle b = getIntent().getExtras();
		paramIdUsuario = b.getString("idUsuario");	
		
		// 2. Capturamos controles y rellenamos el formulario (cargamos el listado).
		capturarControles();	
		// The dialog is dismissed from handlerCargaMedallas, or in onDestroy if the load has not
		// finished by then.
		dialog = ProgressDialog.show(ActivityListaMedallas.this, "", "Cargando...", true);				
		new Thread()
		{
			public void run()
			{				
				// With no user id no message is ever sent, so the progress dialog is never
				// dismissed.
				if( paramIdUsuario != null )
				{
					medallas = Globales.drupalSync.getMedallasDeUnUsuario(paramIdUsuario);
					// A null list means failure (message 0); an empty list still builds the
					// adapter and shows an empty list.
					if(medallas != null)
					{
						handlerCargaMedallas.sendEmptyMessage(1);
					}
					else
					{
						handlerCargaMedallas.sendEmptyMessage(0);
					}		
				}
			}
		}.start();
	}
	
	
	/**
     * Se encarga de asignar todos los controles y widgets a sus respectivos objetos.
     */
	private void capturarControles()
	{
		listViewMedallas = (ListView) findViewById(R.id.listViewMedallas);
	}	

    
    /**
     * Handler que se encarga de mostrar en el listado las medallas recibidas
     * o un mensaje de error si no se han podido recuperar.
     */
    private Handler handlerCargaMedallas = new Handler()
    {
		@Override
        public void handleMessage(Message msg)
        {
            // Si la carga termina con la Activity destruida o cerrándose no hay ventana que tocar.
            if(destruida || isFinishing())
            	return;
            // Message 0 reports failure; any other value means medallas holds a list.
            if(msg.what == 0)
            {
            	mostrarDialogo("Error", "No se ha podido recuperar la lista de medallas. Intétalo más tarde");
            }
            else
            {
        		// Runs on the main thread, after the worker has assigned medallas and sent its
        		// message.
        		adapterMedallas = new MedallasAdapter(ActivityListaMedallas.this, R.layout.layout_row_lista_medallas, medallas);					        	
        		listViewMedallas.setAdapter(adapterMedallas);
        		
        		// Ahora solicitamos al adapter que cree las vistas
        		try
        		{
        			adapterMedallas.notifyDataSetChanged();
        		}
        		catch(Exception ex)
        		{
        			Log.d("Milog", ex.toString());
        		}	
            }
            // Dismissed on both paths so the dialog closes whether the load succeeded or failed.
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

	/**
	 * Cierra el diálogo de carga si la Activity se destruye (al girar o salir) antes de que
	 * termine la carga.
	 */
	@Override
	public void onDestroy()
	{
		destruida = true;
		dialog.dismiss();
		super.onDestroy();
	}



	
}
