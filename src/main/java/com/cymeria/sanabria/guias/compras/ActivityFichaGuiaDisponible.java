/*
 * Shows the details of one store guide and lets the user buy it or open its web page. The guide
 * arrives through the static paramGuia, which the caller must set before starting this screen.
 * onCreate merges local data into the guide, binds the views and fills them. The buy button checks
 * the connection and then asks for confirmation. A priced guide is bought in the browser, while a
 * free one is acquired on a worker thread whose result code reaches handlerComprar; on success
 * that handler flags both guide lists to reload and closes the screen.
 */
package com.cymeria.sanabria.guias.compras;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.drupal.Base64;
import com.cymeria.sanabria.guias.descargas.ActivityGuiasAdquiridas;
import com.cymeria.sanabria.guias.descargas.Guia;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.BitmapManager;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.tiempo_real.ConexionDatos;

public class ActivityFichaGuiaDisponible extends Activity
{
	/**
	 * Static handoff from the list screen, assigned just before startActivityForResult; every
	 * method here reads the guide from this field.
	 */
	public static Guia paramGuia;
	
	private ImageView imageViewPeque;
	private TextView tbNombre, tbOtrosDatos, tbDescripcion;
	private Button btnComprar, btnWeb;
	
	private ProgressDialog dialogoComprar;
	
	private DataLayerIcairn dl;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ficha_guia_disponible);
		
		// Si el sistema recrea la pantalla tras cerrar el proceso no queda guía que mostrar
		if(paramGuia == null)
		{
			finish();
			return;
		}
		
		Log.d("Milog", "Llega antes de rellenar");
		// Local install data must be merged into the guide before configurarForm reads it.
		paramGuia.rellenarDatosLocalesGuia(this);
		Log.d("Milog", "Llega después de rellenar");
		
		this.capturarControles();
		Log.d("Milog", "Llega");
		
		// Abrir la base de datos
	    dl = new DataLayerIcairn(this);
	    // Needs the views bound by capturarControles first.
	    this.configurarForm();
	    Log.d("Milog", "Llega");
	    
	    btnComprar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The connection is checked before the confirmation dialog, so no dialog appears
				// when offline.
				if(ConexionDatos.hayConexion(ActivityFichaGuiaDisponible.this))
					comprarGuiaBackground();
				else
					mostrarDialogo("Sin conexión", "Activa tu conexión a internet para poder realizar la compra");
			}
		});
	    
	    btnWeb.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(ConexionDatos.hayConexion(ActivityFichaGuiaDisponible.this))
				{	
					Intent i = new Intent(Intent.ACTION_VIEW);
					// The public page is the server node of the guide's number, e.g. guide 42
					// opens SERVIDOR + "/node/42".
					String url = Globales.SERVIDOR + "/node/" + paramGuia.getNumero();
					i.setData(Uri.parse(url));
					startActivity(i);
				}
				else
					mostrarDialogo("Sin conexión", "Activa tu conexión a internet para poder visitar la web");
			}
		});
	}
	
	private void capturarControles() 
	{
		imageViewPeque = (ImageView) findViewById(R.id.imagenPequeEspacio);
		tbNombre = (TextView) findViewById(R.id.nombreEspacio);
		tbOtrosDatos = (TextView) findViewById(R.id.otrosDatosEspacio);
		tbDescripcion = (TextView) findViewById(R.id.descripcionEspacio);
		btnComprar = (Button) findViewById(R.id.btnComprar);
		btnWeb = (Button) findViewById(R.id.btnWeb);
	}
	
	private void configurarForm() 
	{
		tbNombre.setText(paramGuia.getNombre());
		// The description holds HTML and is rendered as styled spans.
		tbDescripcion.setText(Html.fromHtml(paramGuia.getDescripcion()), TextView.BufferType.SPANNABLE);
				
		BitmapManager.INSTANCE.loadBitmap(Globales.URL_IMAGECACHE_LOGO_BODY + paramGuia.getUrlLogo() , imageViewPeque, 100, 100);
		
		// Cleared first, so a guide with price 0 keeps an empty label. Only priced guides get the
		// purchase text and the price appended to the layout's button label, e.g. price 3.5 gives
		// "<label> (3.5 €)".
		tbOtrosDatos.setText("");
	
		if(paramGuia.getPrecio() > 0)
		{
			tbOtrosDatos.setVisibility(View.VISIBLE);
			tbOtrosDatos.setText("Compra directa con iCairn");
			btnComprar.setText(btnComprar.getText() + " (" + paramGuia.getPrecio() + " €)");
		}
		
	}
	
	/**
	 * Builds a /buy/ URL from the stored user id, the Base64 of the stored password and the guide
	 * number, ending in /web, and opens it in the browser. getString returns null when a key is
	 * absent, and getBytes on a null password would throw.
	 */
	private void comprarGuiaWeb()
	{
		String idUsuario = Globales.preferences.getString("idUsuario", null);
    	String password = Globales.preferences.getString("password", null);
    	
    	byte[] byteArrayPass = password.getBytes();
    	String passB64 = Base64.encodeBytes(byteArrayPass);
		String urlStr = Globales.SERVIDOR + "/buy/" + idUsuario + "/" + passB64 + "/" + paramGuia.getNumero() + "/web";
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(urlStr));
		startActivity(i);
	}
	
	/**
	 * Receives comprarGuia's result code as msg.what on the UI thread: 0 shows an error and 1
	 * means success; any other value is ignored.
	 */
	private Handler handlerComprar = new Handler()
	{
	    public void handleMessage(Message msg)
	    {
	        switch(msg.what)
	        {
		        case 0:
		        	dialogoComprar.dismiss();
		        	mostrarDialogo("Error en la compra", "Se ha producido un error al comprar la guía. Inténtalo más tarde");
		        	break;
		        case 1:
		        	dialogoComprar.dismiss();	// Cerraremos el diálogo
		        	Toast.makeText(ActivityFichaGuiaDisponible.this, "Guía comprada correctamente", Toast.LENGTH_LONG).show();
		        	// Both list screens reload from the server on their next onResume, so they
		        	// show the guide as bought.
		        	ActivityGuiasDisponibles.refrescarDeInternet = true;
		        	ActivityGuiasAdquiridas.refrescarDeInternet = true;
		        	finish();
		        	break;
				default:
					break;	
	        }
	    }	
	};
	
	/**
	 * Asks for confirmation first; the guide's price decides the purchase path once the user
	 * confirms.
	 */
	private void comprarGuiaBackground()
	{
		// Mostrar un diálogo de confirmación para comprar o dar marcha atrás
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("");
		String mensaje;
		
		if(paramGuia.getPrecio() == 0)
			mensaje = "¿Deseas adquirir la guía " + paramGuia.getNombre() + " gratis ?";
		else
			mensaje = "¿Deseas comprar la guía " + paramGuia.getNombre() + " por " + paramGuia.getPrecio() + " € ?";
		
		alert.setMessage(mensaje);
		
		alert.setPositiveButton("Comprar", new DialogInterface.OnClickListener()
		{  
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// A priced guide goes to the browser. A free one is acquired through drupalSync on
				// a worker thread, because the network call must stay off the UI thread, and its
				// code is posted to handlerComprar.
				if(paramGuia.getPrecio() > 0)
					comprarGuiaWeb();
				else
				{
			  		// The dialog is created before the thread starts, so the handler always has
			  		// one to dismiss.
			  		dialogoComprar = ProgressDialog.show(ActivityFichaGuiaDisponible.this, "", "Efectuando la compra..", true);
					Thread threadComprar = new Thread(){public void run(){int res = Globales.drupalSync.comprarGuia(String.valueOf(paramGuia.getNumero())); handlerComprar.sendEmptyMessage(res);}};
					threadComprar.start();
				}
			}
		});
		  
		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			    // Canceled.
			}
		});
		alert.show();
	}
	
	/**
	 * Shows a one-button information dialog that only closes.
	 */
	private void mostrarDialogo(String titulo, String texto)
	{
		  AlertDialog.Builder alert = new AlertDialog.Builder(this);
		  alert.setTitle(titulo);
		  alert.setMessage(texto);
				  
		  alert.setNegativeButton("OK", new DialogInterface.OnClickListener()
		  {
			  public void onClick(DialogInterface dialog, int which)
			  {
			      // Canceled.
			  }
		  });
		  alert.show();
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.layout_menu_ficha_guia_disponible, menu);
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
	        	// CLEAR_TOP brings an existing home screen forward and finishes the activities
	        	// above it.
	        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(intent);
	        	return true;
	        }
	        
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }
}
