package com.cymeria.sanabria.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.home.ActivityHome;

import java.io.File;

/**
 * Displays the check-in photo stored at the "rutaFoto" path and lets the user delete it.
 */
public class ActivityMostrarFotoCheckin extends Activity
{
	/**
	 * Static and not read by any code shown here; anything it holds outlives this activity
	 * instance.
	 */
	public static Bitmap paramBitmap;
	private String paramRutaFoto;
	
	// CONTROLES DE LA PANTALLA
	private ImageView imgCheckin;
	private Button btnEliminarFoto;
	private Button btnOK;	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mostrar_foto_checkin);
		
		// Recuperamos los datos de contexto
		Bundle b = getIntent().getExtras();
		// A null path makes the File constructor throw when the delete button is pressed.
		paramRutaFoto = b.getString("rutaFoto");
		capturarControles();
		rellenarFormulario();
		
		// Asignación de los eventos de los controles
		btnEliminarFoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Eliminar la foto
				File f;
				f = new File(paramRutaFoto);
				// If the file is already gone the screen stays open; only an existing file is
				// deleted and closes it.
				if(f.exists())
				{
					// If deletion fails the screen stays open and says so.
					if(f.delete())
						finish();
					else
						mostrarDialogo("Error", "No se ha podido eliminar la foto");
				}												
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				finish();				
			}
		});
	}

	
	/**
     * Captura los widgets
     */
	private void capturarControles()
	{
		imgCheckin = (ImageView) findViewById(R.id.imgCheckin);
		btnEliminarFoto = (Button) findViewById(R.id.btnEliminarFoto);
		btnOK = (Button) findViewById(R.id.btnOK);	
	}
	

	/**
     * Carga en el ImageView la imagen almacenada en la ruta recibida.
     */
	private void rellenarFormulario()
	{
		Log.d("Milog", "Ruta que voy a cargar en el imageView: " + paramRutaFoto);
		// getBitmapFromSD may return null, which leaves the ImageView empty.
		imgCheckin.setImageBitmap(getBitmapFromSD(paramRutaFoto));		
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
	 * OPERACIONES AUXILIARES
	 */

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
	 * Obtiene la imagen almacenada en la Ruta especificada de la tarjeta en forma de Bitmap
	 * @param ruta Ruta de la imagen en la tarjeta.
	 * @return Devuelve el Bitmap o null si no la encuentra.
	 */
	public Bitmap getBitmapFromSD(String ruta)
	{
		// Decodes the image at ruta, or returns null when the file cannot be read or decoded.
		Bitmap b = null;
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and half height, e.g. 2048x1536 becomes
            // 1024x768, using a quarter of the memory.
            o.inSampleSize = 2;
            b = BitmapFactory.decodeFile(ruta, o);
        	if(b != null)
            	Log.d("Milog", "El bitmap  es válido");
            else
            	Log.d("Milog", "El bitmap es nulo");
					
		}
		catch(Exception ex)
		{
			Log.d("Milog", "Excepción en getBitmapFromSD: " + ex.toString());
		}
		return b;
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
	
	
}
