/*
 * Shows a bitmap full screen. onCreate finds the ImageView and displays the static paramBitmap if
 * it is not null. Because the field is static, it is shared by every instance and stays set after
 * the screen closes.
 */
package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.cymeria.sanabria.R;

public class ActivityImagenCompleta extends Activity {

	
	/**
	 * Bitmap que se muestra a pantalla completa en onCreate()
	 */
	public static Bitmap paramBitmap = null;
	/**
	 * ImageView donde se ubica la imagen completa
	 */
	private ImageView imgCompleta;

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mostrar_foto_completa);
        capturarControles();
        
        if (paramBitmap != null){
        	imgCompleta.setImageBitmap(paramBitmap);
        }
        	
       
    }

	
	/**
	 * Da valor a los controles de la interfaz
	 */
	private void capturarControles() {
		imgCompleta = (ImageView) findViewById(R.id.imgCompleta);

	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		
		
	}
	
	private void mostrarDialogo(String titulo, String texto){
	    	
	    	
	    	
	    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    	
	    	alert.setTitle(titulo);
	    	alert.setMessage(texto);
	    	
	    	// The listener is empty, so pressing OK only dismisses the dialog.
	    	alert.setNegativeButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
	    	alert.show();
	    }
	
	
	 /**
	  * Returns null when the file can't be decoded or an exception is caught.
	  */
	 public Bitmap getBitmapFromSD(String ruta){
	    	Bitmap b = null;
	    	try{
	    		 BitmapFactory.Options o = new BitmapFactory.Options();
	             // A sample size of 2 halves each dimension, so a 2000x1500 image decodes to
	             // 1000x750, a quarter of the pixels.
	             o.inSampleSize = 2;
	           	 b = BitmapFactory.decodeFile(ruta, o);
	           	 
	           	 if (b != null)
	        		 Log.d("Milog","El bitmap  es válido");
	        	  else
	        		 Log.d("Milog","El bitmap es nulo");
	    	
	    	}
	    	catch (Exception ex){
	    		Log.d("Milog","Excepción en getBitmapFromSD: "+ ex.toString());
	    	}
	    	return b;
	    }
	    
	
}
