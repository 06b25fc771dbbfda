/*
 * Finds the user's position, then opens the listing screen with nearby points and trails loaded.
 * Each resume runs some checks and starts a search: a listener stores fixes in currentLocation,
 * and a worker thread waits up to TIEMPO_ESPERA_GPS for one, then tells handler on the main thread
 * whether it found one. On success the fix goes to Globales. On failure a dialog offers a retry by
 * network or GPS, or manual entry of latitude, longitude and altitude through three chained
 * dialogs. Either way abrirAMiAlrededor reloads data off the main thread, and
 * handlerAbrirAMiAlrededor starts ActivityListado and finishes.
 */
package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.Consultas;
import com.cymeria.sanabria.logica_app.Comprobaciones;
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.cymeria.sanabria.logica_app.Globales;

import java.util.ArrayList;
import java.util.Calendar;

public class ActivityPrincipal extends Activity {

	
	/**
	 * Static, so a provider picked in the problems dialog or set after manual entry carries over
	 * to later instances of this activity in the same process.
	 */
	private static String CURRENT_PROVIDER = LocationManager.NETWORK_PROVIDER; //ubicacion por red en principio
	/**
	 * Milliseconds the wait thread keeps polling for a fix before it reports failure.
	 */
	private static int TIEMPO_ESPERA_GPS = 20000; // 20 segundos

	/**
	 * Only used to prefill the manual-entry fields, so the user can accept or edit them.
	 */
	private static double defaultLatitud = 42.055665838;
	private static double defaultLongitud = -6.63196563;
	private static double defaultAltitud = 700;
	
	
	/**
	 * Loading dialog shown by crearMostrarDialogoCarga; handlerAbrirAMiAlrededor later changes its
	 * text and dismisses it.
	 */
	ProgressDialog dia;

	/**
	 * Ends the wait loop in the GPS thread. It is set by onPause, by cancelling the search dialog,
	 * or by the loop itself once a fix exists.
	 */
	private boolean pararHilo = false;
	/**
	 * False from onPause until the next resume or the next message to handler. While false, every
	 * dialog method returns without showing anything.
	 */
	private boolean abrirDialogos = true;
	
	private ProgressDialog pd = null;
	private LocationManager mLocationManager = null;
	private MyLocationListener mLocationListener = null;
	Thread hiloGPS;
	
	/**
	 * Written by the listener on the main thread and polled by the wait thread; null means no fix
	 * yet.
	 */
	private Location currentLocation = null;
	
	/**
	 * Filled one coordinate at a time by the three manual-entry dialogs before it is stored in
	 * Globales.
	 */
	private GeoPunto ubicacionFija;

	private AlertDialog dialogoProblemasGPS;
	private AlertDialog dialogoLatitudFija;
	private AlertDialog dialogoLongitudFija;
	private AlertDialog dialogoAltitudFija;
	
	/**
	 * Built by the wait thread in buscarUbicacionGPS and started by handlerAbrirAMiAlrededor, so a
	 * search must have run before the listing can open.
	 */
	Intent miIntent;
	
	
	/**
	 * Keeps ActivityListado from being started twice by this instance if a second message 0
	 * arrives.
	 */
	private boolean aMiAlrededorYaEstaAbierto = false;
	

	/**
	 * Gets the result of the wait thread: arg1 1 means a fix was found, 0 means it timed out or
	 * was stopped. Both cases stop location updates. If the screen was paused, they only restore
	 * abrirDialogos and open nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message m) {
			pararHilo = false;
			switch(m.arg1){
				case 0:
					//Mostrar mensaje de "PROBLEMAS"
					if (abrirDialogos)
						mostrarDialogoProblemasGPS();
					else
						abrirDialogos = true;
					mLocationManager.removeUpdates(mLocationListener);
					break;
				case 1:
					//Abrir pantalla aMiAlrededor
					if (abrirDialogos){
						// The fix is narrowed to float, keeping about seven significant digits of
						// each coordinate.
						GeoPunto gp = new GeoPunto((float)currentLocation.getLatitude(), (float)currentLocation.getLongitude());
						gp.setAltitud((float)currentLocation.getAltitude());
						
						Globales.setUltimaUbicacion(gp);
						
						abrirAMiAlrededor();
					}
					else
						abrirDialogos = true;
					mLocationManager.removeUpdates(mLocationListener);
					break;
			}
		}
	};

	
	/**
	 * Shows the loading dialog, then reloads points and trails on a new thread. Every path ends by
	 * sending message 0, which opens the listing.
	 */
	private void abrirAMiAlrededor(){
		Log.d("Milog", "Voy a recargar los datos de a mi alrededor");
		
		crearMostrarDialogoCarga();
		Thread t1 = new Thread() {
	         public void run() {
	        	Consultas c = new Consultas(ActivityPrincipal.this);
	            //Recargar PDIs
	            try{
	            	int pdisBD = c.numPDIsEnBD();
	            	int senBD = c.numSenderosEnBD();
	            	
	            	// With no rows in the database, the global list is set to empty so the listing
	            	// never shows data from an earlier load.
	            	if (pdisBD>0)
	            		c.recargarListaGlobalPuntos();
	            	else
	            		Globales.setListaPuntos(new ArrayList<>());
	            	
	            	Log.d("Milog", "Recargados PDIs");
	            	
	            	//Recargar senderos
	            	if (senBD>0){
	            		// Sent before the trail reload so the dialog text changes while it runs.
	            		handlerAbrirAMiAlrededor.sendEmptyMessage(1);
	            		c.recargarListaSenderos();
	            	}
	            	else
	            		Globales.setListaSends(new ArrayList<>());
	            	
	            	Log.d("Milog", "Recargados Senderos");
	            	
	            	
	            }
	            catch(Exception e){
	            	Log.d("Milog", e.toString());
	            }
	            
	           
	            handlerAbrirAMiAlrededor.sendEmptyMessage(0);
	         }
	    };
	    t1.start();
	}
	
	
	/**
	 * Runs on the main thread for the loader thread: what 1 updates the dialog text, and what 0
	 * closes it and replaces this screen with the listing.
	 */
	private Handler handlerAbrirAMiAlrededor = new Handler() {
		public void handleMessage(Message m) {
			switch(m.what){
				case 0:
					if (!aMiAlrededorYaEstaAbierto){
						dia.dismiss();
						Log.d("Milog", "Acabado hilo, ahora a crear las pestanas");
						
						aMiAlrededorYaEstaAbierto = true;
						startActivity(miIntent);  
						finish();
					}
					break;	
				case 1:
					dia.setMessage("En busca de rutas cerca ...");
					break;
			}
		}
	};
	
	private void crearMostrarDialogoCarga(){
		dia = new ProgressDialog(this);
		dia.setCancelable(false);
		dia.setMessage("Buscando elementos a tu alrededor ...");
		dia.show();
	}
	
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aMiAlrededorYaEstaAbierto = false;
		
		setContentView(R.layout.layout_a_mi_alrededor_launcher);
		// With setFlags(flags, mask), only bits in both arguments are changed, so the mask names
		// the same flag for keep-screen-on to take effect.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	
	 @Override
	 public void onPause(){
	    super.onPause();
	    
	    // The wait loop ends and no dialog may open, so a search still pending when the screen
	    // leaves shows nothing when it returns to handler.
	    abrirDialogos = false;
	    pararHilo = true;
	    
	    if (dialogoProblemasGPS!=null){
		    if (dialogoProblemasGPS.isShowing())
		    	dialogoProblemasGPS.dismiss();
	    }
	    if (dialogoLatitudFija!=null){
		    if (dialogoLatitudFija.isShowing())
		    	dialogoLatitudFija.dismiss();
	    }
	    if (dialogoLongitudFija!=null){
		    if (dialogoLongitudFija.isShowing())
		    	dialogoLongitudFija.dismiss();
	    }
	    if (dialogoAltitudFija!=null){
		    if (dialogoAltitudFija.isShowing())
		    	dialogoAltitudFija.dismiss();
	    }
	 }
	 

	@Override
	public void onResume() {
		super.onResume();
		// Cleared again on return, so a new search can run and show dialogs.
		pararHilo = false;
		abrirDialogos = true;
		
		// The checks run 500 ms after resume. They run on the main thread, so the one-second sleep
		// blocks the UI. If the screen was left in between, they wait for the next resume.
		final Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
			@Override 
			public void run() { 
				
				// Checks stop at the first failing step. No search starts unless the SD check and
				// then the GPS check both return true.
				if (abrirDialogos && Comprobaciones.comprobarSD(ActivityPrincipal.this)){
					Comprobaciones.comprobarConexionInternet(ActivityPrincipal.this);
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if (Comprobaciones.comprobarConexionGps(ActivityPrincipal.this)){
						buscarUbicacionGPS();
					}
				}
			} 
		}, 500);
	}
	
	/**
	 * Registers a fresh listener on CURRENT_PROVIDER, shows the search dialog, and starts the wait
	 * thread. Every way out of the thread reaches handler.
	 */
	private void buscarUbicacionGPS(){
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocationListener = new MyLocationListener();
		// Zero minimum time and distance ask for updates as often as the provider gives them.
		mLocationManager.requestLocationUpdates(CURRENT_PROVIDER, 0, 0, mLocationListener);
		
		//Creo el Runnable
        Runnable showWaitDialog = new Runnable() {
           public void run() {
              miIntent = new Intent(ActivityPrincipal.this, ActivityListado.class);
              
              Long tiempo0 = Calendar.getInstance().getTimeInMillis();
              // Busy-polls the clock. If a fix arrives 3 000 ms in, the next pass sets pararHilo
              // and the loop ends; with no fix, it ends once 20 000 ms have passed.
              while(!pararHilo && (Calendar.getInstance().getTimeInMillis() - tiempo0 < TIEMPO_ESPERA_GPS)){
            	  if (currentLocation != null)
            		  pararHilo=true;
              }
              
              // Called on the worker thread. pd is set, because the search only starts while
              // dialogs may open.
              pd.dismiss();

              // currentLocation is read again after the loop, so a cancel that cleared it counts
              // as a failure.
              if (currentLocation!=null){
            	  Message m = new Message(); 
            	  m.arg1 = 1; 
            	  handler.sendMessage(m);
              }
              else{
            	  Message m = new Message();
            	  m.arg1 = 0;
            	  handler.sendMessage(m);
              }      
           }
        };
        
        mostrarDialogoBuscarGPS();
        //Me creo el hilo de ejecucion, pasándole como parámetro del Runnable
        hiloGPS = new Thread(showWaitDialog);
        hiloGPS.start();
	}

	   private void mostrarDialogoBuscarGPS(){
		   if (abrirDialogos){
					pd = new ProgressDialog(this);
					pd.setTitle("");
					pd.setMessage("Buscando tu posición ...");
		        	pd.setIcon(R.drawable.ico_satelite);
		        	pd.setIndeterminate(true);
		        	// Cancelling with back clears the fix and stops the thread and updates. The
		        	// thread still sends message 0, which reaches handler and opens the problems
		        	// dialog if dialogs are allowed.
		        	pd.setCancelable(true);
		        	
		        	pd.getWindow().setGravity(Gravity.BOTTOM);
		        	pd.setOnCancelListener(new OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							currentLocation = null;
							pararHilo = true;
							hiloGPS.interrupt();
							mLocationManager.removeUpdates(mLocationListener);
						}
		        	});
		        	pd.show();
		   }
	   }
	   
	   /**
	    * Keeps only the latest non-null fix. Provider state changes are ignored.
	    */
	   private class MyLocationListener implements LocationListener {
			@Override
			public void onLocationChanged(Location location) {
				if (location!=null){
					currentLocation = location;
				}
			}
			@Override
			public void onProviderDisabled(String provider) {}
			@Override
			public void onProviderEnabled(String provider) {}
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {}
	   }
	   
	   /**
	    * Failure menu. Back closes the activity, Manual starts the coordinate dialogs, and Red or
	    * GPS restarts the search with that provider.
	    */
	   private void mostrarDialogoProblemasGPS(){
		   if (abrirDialogos){
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle("");
				ad.setMessage("El GPS no puede localizarte. \nConsejo: Muévete para que se te pueda ubicar. \n\nReubicar utilizando...");
				ad.setCancelable(true);
				ad.setOnCancelListener(new OnCancelListener(){
		           @Override
				public void onCancel(DialogInterface dialog) {
					hiloGPS.interrupt();
					finish();
		           	}
		        });
				
				// Updates stop here because the fix will be typed in instead.
				ad.setNegativeButton("Manual", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						hiloGPS.interrupt();
						mLocationManager.removeUpdates(mLocationListener);
						
						ubicacionFija = new GeoPunto();
						mostrarDialogoLatitudFija();
					}
		       	});
				ad.setNeutralButton("Red", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hiloGPS.interrupt();
						CURRENT_PROVIDER = LocationManager.NETWORK_PROVIDER;
						buscarUbicacionGPS();
					}
		       	});
				ad.setPositiveButton("GPS", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hiloGPS.interrupt();
						CURRENT_PROVIDER = LocationManager.GPS_PROVIDER;
						buscarUbicacionGPS();
					}
		       	});
				
				dialogoProblemasGPS = ad.create();
				dialogoProblemasGPS.getWindow().setGravity(Gravity.BOTTOM);
				dialogoProblemasGPS.show();
		   }
	   }
	   
	   /**
	    * First of three chained dialogs. An unparsable value shows the same dialog again, and
	    * cancelling any of them goes back to the problems dialog.
	    */
	   private void mostrarDialogoLatitudFija(){
		   if (abrirDialogos){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("");
				alert.setMessage("Latitud                        ");
				
				// Signed decimal input is accepted; an empty field, a lone sign or a dot asks
				// again.
				DigitsKeyListener myDigitKeyListener = new DigitsKeyListener(true, true);
				final EditText tbLatitud = new EditText(this);
				tbLatitud.setKeyListener(myDigitKeyListener);
				tbLatitud.setText(String.valueOf(defaultLatitud));
				alert.setView(tbLatitud);
				
				alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					try {
						ubicacionFija.setLatitud(Float.parseFloat(tbLatitud.getText().toString()));
					} catch (NumberFormatException e) {
						mostrarDialogoLatitudFija();
						return;
					}
					// Reached only after a latitude parsed.
					mostrarDialogoLongitudFija();
					}//Fin del onClick del aceptar
				});
		   
				alert.setOnCancelListener(new OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mostrarDialogoProblemasGPS();
					}
				});
		   
				dialogoLatitudFija = alert.create();
				dialogoLatitudFija.getWindow().setGravity(Gravity.BOTTOM);
				dialogoLatitudFija.show();
		   }
	   }
	   
	   /**
	    * Same flow as the latitude dialog, for the longitude.
	    */
	   private void mostrarDialogoLongitudFija(){
		   if (abrirDialogos){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("");
				alert.setMessage("Longitud                        ");
				
				DigitsKeyListener myDigitKeyListener = new DigitsKeyListener(true, true);
				final EditText tbLongitud = new EditText(this);
				tbLongitud.setKeyListener(myDigitKeyListener);
				tbLongitud.setText(String.valueOf(defaultLongitud));
				alert.setView(tbLongitud);
				
				alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						ubicacionFija.setLongitud(Float.parseFloat(tbLongitud.getText().toString()));
					} catch (NumberFormatException e) {
						mostrarDialogoLongitudFija();
						return;
					}
					dialog.dismiss();
					mostrarDialogoAltitudFija();
				}
				});
		   
				alert.setOnCancelListener(new OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mostrarDialogoProblemasGPS();
					}
				});
		   
				dialogoLongitudFija = alert.create();
				dialogoLongitudFija.getWindow().setGravity(Gravity.BOTTOM);
				dialogoLongitudFija.show();
		   }
	   }
	   
	   /**
	    * Last step: on a valid altitude the typed point becomes the current location and the data
	    * load starts.
	    */
	   private void mostrarDialogoAltitudFija(){
		   if (abrirDialogos){
		   
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("");
				alert.setMessage("Altitud (metros)        ");
				
				DigitsKeyListener myDigitKeyListener = new DigitsKeyListener(true, true);
				final EditText tbAltitud = new EditText(this);
				tbAltitud.setKeyListener(myDigitKeyListener);
				tbAltitud.setText(String.valueOf(defaultAltitud));
				alert.setView(tbAltitud);
				
	
				alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						ubicacionFija.setAltitud(Float.parseFloat(tbAltitud.getText().toString()));
					} catch (NumberFormatException e) {
						mostrarDialogoAltitudFija();
						return;
					}
					Globales.setUltimaUbicacion(ubicacionFija);
					
					dialog.dismiss();
					// Later searches by this or a new instance start with GPS instead of the
					// network.
					CURRENT_PROVIDER = LocationManager.GPS_PROVIDER;
					abrirAMiAlrededor();
					}
				});
		
				alert.setOnCancelListener(new OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mostrarDialogoProblemasGPS();
					}
				});
			   
				dialogoAltitudFija = alert.create();
				dialogoAltitudFija.getWindow().setGravity(Gravity.BOTTOM);
				dialogoAltitudFija.show();
		   }
	   }
	   

}
