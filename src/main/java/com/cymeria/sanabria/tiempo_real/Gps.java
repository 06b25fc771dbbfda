/*
 * Wraps the GPS provider of the platform LocationManager. The static check reports only whether
 * that provider is enabled in settings, not whether a fix exists. An instance keeps the Context it
 * was built with. dameLatitudYLongitud and the inner listener both use that Context to reach the
 * location service and show toasts, and the listener also uses it to unregister itself.
 */
package com.cymeria.sanabria.tiempo_real;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.cymeria.sanabria.logica_app.GeoPunto;
import com.google.android.maps.GeoPoint;

public class Gps{

	private Context contexto = null;
	
	public Gps(Context elContexto){
		this.contexto = elContexto;
	}
	
	public static boolean hayConexion(Context contexto){
		LocationManager locManager = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
		if ( !locManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
			return false;
		}
		else
			return true;
	}
	
	/**
	 * Registers a listener for updates with no minimum time or distance (it removes itself after
	 * the first fix), then returns fixed coordinates without waiting for a fix.
	 */
	public GeoPunto dameLatitudYLongitud(){
		GeoPunto gp = new GeoPunto();
		
		try{			
			LocationManager mlocManager = (LocationManager)contexto.getSystemService(Context.LOCATION_SERVICE);
			LocationListener mlocListener = new MyLocationListener();
			// Zero minimum time and distance ask for every update. Callbacks arrive on the calling
			// thread's Looper, so without one this call throws and the catch below handles it.
			mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0L, 0.0f, mlocListener);
			
			gp.setLatitud(41.600f);
			gp.setLongitud(-4.712f);
		}
		catch(Exception e){
			// Any failure, such as a SecurityException when location permission is missing, shows
			// a long toast. The GeoPunto is then returned without coordinates set by this method.
			Toast.makeText(contexto, "Ex: "+e.getMessage()+" : "+e.toString(), Toast.LENGTH_LONG).show();
		}
		
		
		return gp;		
	}
	
	
    class MyLocationListener implements LocationListener
    {
        @Override
        public void onLocationChanged(Location loc)
        {
            // Degrees are scaled to integer microdegrees, so 41.6 becomes 41600000; casting to int
            // truncates any further digits.
            GeoPoint p = new GeoPoint((int)(loc.getLatitude()*1E6),(int)(loc.getLongitude()*1E6));
            // Con una posición basta: se quita el listener para que el GPS no siga activo
            ((LocationManager)contexto.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        	Toast.makeText(contexto, "Desactivado", Toast.LENGTH_LONG).show();
        }


        @Override
        public void onProviderEnabled(String provider)
        {
        	Toast.makeText(contexto, "Activado", Toast.LENGTH_LONG).show();
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }
    }
	
}
