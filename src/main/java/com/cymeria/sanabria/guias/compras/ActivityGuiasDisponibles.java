/*
 * Shows the store's guide list and a footer with the count of purchased guides. When
 * refrescarDeInternet is set, onResume shows a progress dialog and starts a worker thread. That
 * thread fetches the available and acquired guides and marks each available guide as installed,
 * updated or purchased. It then reports through handlerGuiasDisponibles: 2 updates the progress
 * text, 1 builds the adapter and 0 only closes the dialog. Other screens set the static flag to
 * force a reload; otherwise onResume only re-marks the local details on the lists it already has.
 * Tapping a row sets paramGuia on the matching detail screen and opens it.
 */
package com.cymeria.sanabria.guias.compras;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.guias.descargas.ActivityFichaGuiaAdquirida;
import com.cymeria.sanabria.guias.descargas.ActivityGuiasAdquiridas;
import com.cymeria.sanabria.guias.descargas.Guia;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.Globales;

import java.util.ArrayList;

public class ActivityGuiasDisponibles extends Activity
{
	private ArrayList<Guia> listaGuiasDisponibles;
	private ArrayList<Guia> listaGuiasAdquiridas;
	private ListView myListView = null;
	/**
	 * Static, so it can be reached from outside this instance; it is replaced on every successful
	 * load.
	 */
	public static GuiaDisponibleAdapter ea = null;
	private TextView lblInferior;
	private Button btnVerGuiasCompradas;
	
	ProgressDialog dialog;
	
	/**
	 * Read in onResume. It is set in onCreate and by the detail screen after a purchase, and
	 * cleared once a reload starts.
	 */
	public static boolean refrescarDeInternet = true;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lista_guias_disponibles);
		this.capturarControles();		
		this.escucharEventos();
		// Forces a server load on the first resume even if an earlier instance cleared the shared
		// flag.
		refrescarDeInternet = true;
	}
	
	private void capturarControles()
	{
		myListView = (ListView) findViewById(R.id.ListViewGuias);
		btnVerGuiasCompradas = (Button) findViewById(R.id.btnVerGuiasCompradas);
		lblInferior = (TextView) findViewById(R.id.lblInferior);
	}

	private void escucharEventos()
	{
		btnVerGuiasCompradas.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), ActivityGuiasAdquiridas.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Makes the purchased-guides screen reload from the server when it opens.
				ActivityGuiasAdquiridas.refrescarDeInternet = true;
	        	startActivity(intent);
			}
		});
	}
	
	public void onResume()
	{
		super.onResume();
				
		// Either reload everything from the server, or only re-mark local details on lists already
		// loaded.
		if(refrescarDeInternet)
		{
			dialog = ProgressDialog.show(ActivityGuiasDisponibles.this, "", "Cargando tienda ...", true);
			
			// La lista que muestra el adaptador sólo se vacía en el hilo de la interfaz, avisándole
			if(listaGuiasDisponibles != null)
			{
				// Emptied before the new fetch replaces the list, so the old rows disappear while
				// loading.
				listaGuiasDisponibles.clear();
				if(ea != null)
					ea.notifyDataSetChanged();
			}
			
			Thread threadRefrescarGuias = new Thread()
			{
				public void run()
				{
					listaGuiasDisponibles = Globales.drupalSync.getListaGuiasDisponibles();
					
					// Message 2 changes the progress text while the purchases are fetched.
					handlerGuiasDisponibles.sendEmptyMessage(2);
					
					listaGuiasAdquiridas = Globales.drupalSync.getListaGuiasAdquiridas();
					
					Log.d("Milog", "Count de guías adquiridas: " + (listaGuiasAdquiridas != null ? listaGuiasAdquiridas.size() : 0));
					
					// If either fetch returned null, message 0 closes the dialog and no adapter is
					// built.
					if(listaGuiasDisponibles != null && listaGuiasAdquiridas != null)
					{
						rellenarDetallesLocalesGuiasDisponibles();
						Log.d("Milog", "Voy a informar al handler de que ha habido éxito al refrescar las guías disponibles");
						handlerGuiasDisponibles.sendEmptyMessage(1);
					}
					else
					{
						handlerGuiasDisponibles.sendEmptyMessage(0);
					}
				}
			};
			threadRefrescarGuias.start();
				
			// Cleared right after the thread starts, so returning from a detail screen without a
			// purchase takes the cheaper local path.
			refrescarDeInternet = false;
		}
		else if(listaGuiasDisponibles != null && listaGuiasAdquiridas != null)
		{
			// Re-reads local installs, e.g. after a guide was installed from a detail screen, and
			// then redraws the rows.
			rellenarDetallesLocalesGuiasDisponibles();
			if(ea != null)
				ea.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * With N > 0 purchased guides, shows the label and a button whose text is N. Zero shows only
	 * the message, and a null list leaves the footer untouched.
	 */
	private void configurarForm()
	{
		if(listaGuiasAdquiridas != null)
		{
			int numGuiasCompradas = listaGuiasAdquiridas.size();
			
			if(numGuiasCompradas > 0)
			{
				lblInferior.setVisibility(View.VISIBLE);
				lblInferior.setText("Guías compradas");
				btnVerGuiasCompradas.setVisibility(View.VISIBLE);
				btnVerGuiasCompradas.setText(String.valueOf(numGuiasCompradas));
			}
			else
			{
				lblInferior.setVisibility(View.VISIBLE);
				lblInferior.setText("No has comprado ninguna guía");
			}	
		}
	}
	
	
	/**
	 * Marks the guides from two sources: the local espacios table gives the installed flag and the
	 * local version, and the acquired list gives the purchased flag. It runs on the worker thread
	 * when reloading and on the UI thread otherwise.
	 */
	private void rellenarDetallesLocalesGuiasDisponibles()
	{
		Log.d("Milog", "Entra en rellenarDetallesLocalesGuiasDisponibles");
		String consulta;
		
		String idUsuarioLogueado = Globales.preferences.getString("idUsuario", null);
	
		// Counts either every installed guide or only those installed by the logged-in user id.
		if(Globales.GUIAS_ESTAN_INSTALADAS_PARA_TODOS_LOS_USUARIOS)
		{
			consulta = "SELECT id_remoto, version FROM espacios";
		}
		else
		{
			consulta = "SELECT id_remoto, version FROM espacios WHERE id_usuario_que_lo_instalo = " + idUsuarioLogueado;
		}
		
		DataLayerIcairn dl = new DataLayerIcairn(getApplicationContext());				
        Cursor c = dl.consulta(consulta);
        		
		try
		{
        	if(c != null)
        	{
        		Log.d("Milog", "El cursor no es nulo");
        		// Sin filas no hay guías instaladas que recorrer
        		for(boolean hayFilas = c.moveToFirst(); hayFilas; )
	        	{
        			// id_remoto is read as text and parsed to compare with getNumero. A
        			// non-numeric value throws, and the catch below then skips all remaining
        			// marking.
        			int idRemotoLocalActual = Integer.parseInt(c.getString(c.getColumnIndex("id_remoto")));
        			String versionLocalActual = c.getString(c.getColumnIndex("version"));
	
        			// Encontrar el índice de la guía recién recuperada
        			for(int i = 0; i < listaGuiasDisponibles.size(); i++)
        			{		       				
        				Guia guiaDisponibleActual = listaGuiasDisponibles.get(i);
	           			if(guiaDisponibleActual.getNumero() == idRemotoLocalActual)
	       				{
	           				listaGuiasDisponibles.get(i).setInstalado(true);
	           				listaGuiasDisponibles.get(i).setVersionLocal(versionLocalActual);
	           				
	           				// A new version exists when the remote version is present and differs
	           				// as a string, e.g. local "1.0" and remote "1.1" gives true. An equal
	           				// or null remote version gives false.
	           				if(guiaDisponibleActual.getVersionRemota() != null)
	           				{
		           				Log.d("Milog", "Version remota no es NULA");
		           				if(!versionLocalActual.equals(guiaDisponibleActual.getVersionRemota()))
		           				{	
		           					Log.d("Milog", "Hay nueva version");
		           					listaGuiasDisponibles.get(i).setNuevaVersion(true);
		           				}
		           				else
		           				{
		           					Log.d("Milog", "No hay nueva version");
		           					listaGuiasDisponibles.get(i).setNuevaVersion(false);
		           				}
	           				}
	           				else
	           				{
	           					Log.d("Milog", "Version remota es NULA");
	           					listaGuiasDisponibles.get(i).setNuevaVersion(false);
	           				}
	           				// Only the first guide with a matching number is marked.
	           				break;
       					}
        			}
        			// Advances the cursor; the loop ends after the last row.
        			if(!c.moveToNext())
        			{
        				Log.d("Milog", "Voy a rellenar las guías que tiene compradas");
        				break;
        			}
	            }
        	}
        	else
        	{
        		Log.d("Milog", "El cursor es nulo ");
        	}
        	
        	// A nested scan marks a guide as purchased at the first acquired guide with the same
        	// number. It only sets flags to true and never clears them.
        	for(int i = 0; i < listaGuiasDisponibles.size(); i++)
			{		       				
				Guia guiaDisponibleActual = listaGuiasDisponibles.get(i);
				
				for(int j = 0; j < listaGuiasAdquiridas.size(); j++)
				{
					Guia guiaAdquiridaActual = listaGuiasAdquiridas.get(j);
					if(guiaDisponibleActual.getNumero() == guiaAdquiridaActual.getNumero())
					{
						listaGuiasDisponibles.get(i).setComprada(true);
						break;
					}
				}
			}
		}
        catch(Exception ex)
        {
        	// Any exception is only logged; flags already set stay in place.
        	Log.d("Milog", "Excepcion en rellenarDetallesLocalesGuiasAdquiridas(): " + ex.toString());
        }
		finally
		{
			// The cursor is closed on every path, including after an exception.
			if(c != null)
        		c.close();
		}

	}
	
	private Handler handlerGuiasDisponibles = new Handler()
	{
	    public void handleMessage(Message msg)
	    {			
	    	// Runs for every message, so for message 2 the footer may still reflect the previous
	    	// purchased list.
	    	configurarForm();
	    	
	        switch(msg.what)
	        {
		        case 0:
		        	dialog.dismiss();
		        	break;
		        case 1:
		        	
		    		// A new adapter is built over the freshly fetched list on each successful
		    		// load.
		    		ea = new GuiaDisponibleAdapter(ActivityGuiasDisponibles.this, R.layout.layout_row_guias_disponibles, listaGuiasDisponibles);
		    		myListView.setAdapter(ea);

		    		try
		    		{
		    			ea.notifyDataSetChanged();
		    		}
		    		catch(Exception ex)
		    		{
		    			Log.d("Milog", ex.toString());
		    		}
		    		
		    		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    		{
			    		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3)
			    		{
			    			// The row index is the position in listaGuiasDisponibles, since the
			    			// adapter shows that list in order.
			    			Guia guiaPulsada = listaGuiasDisponibles.get(index);
			    			
			    			if(guiaPulsada.isComprada())
			    			{
				    			Intent i = new Intent(ActivityGuiasDisponibles.this, ActivityFichaGuiaAdquirida.class);
			    				// Set before starting because the detail screen reads it in
			    				// onCreate.
			    				ActivityFichaGuiaAdquirida.paramGuia = guiaPulsada;
			    				startActivityForResult(i, 0);
			    			}
			    			else
			    			{
			    				Intent i = new Intent(ActivityGuiasDisponibles.this, ActivityFichaGuiaDisponible.class);
			    				// Same handoff for a guide that has not been purchased yet.
			    				ActivityFichaGuiaDisponible.paramGuia = guiaPulsada;
			    				startActivityForResult(i, 0);
			    			}
				    			
			    		}
					});
		    		
		    		dialog.dismiss();
		    		break;
		    		
		        case 2:
		        	dialog.setMessage("Comprobando tus compras...");
		        	break;
		        
		        case 3:
		        	dialog.setMessage("Validando guías instaladas...");
		        	break;
		        	
				default:
					break;	
	        }
	    }	
	};
	
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.layout_menu_lista_guias_disponibles, menu);
	    return true;
	}
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
        switch (item.getItemId())
        {
	        case R.id.descargas_home:		// Volver a la pantalla de inicio
	        {
	        	Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(intent);
	        	return true;
	        }
	        
	        case R.id.adquiridas:
	        {
	        	Intent intent = new Intent(getApplicationContext(), ActivityGuiasAdquiridas.class);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	// Makes the purchased-guides screen reload from the server when it opens.
	        	ActivityGuiasAdquiridas.refrescarDeInternet = true;
	        	startActivity(intent);
	        	return true;
	        }
	        
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }
}
