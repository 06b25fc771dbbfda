/*
 * Shows a satellite map with trails, points of interest and the device position, and keeps a label
 * updated with the latest GPS coordinates and altitude. onCreate sets up the map and puts the
 * MapView and its projection in Globales, registers the GPS listener, adds the my-location overlay
 * and opens the data layer. Each onResume rebuilds the overlays: one SenderoOverlay per trail in
 * Globales, with points read from the database, and one PDIOverlay per point of interest, then
 * fits the view to all trail points. onPause and onResume remove and re-register the GPS listener
 * as a pair, and the options menu opens other screens or toggles satellite view.
 */
package com.cymeria.sanabria.mapa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.listado.ActivityBuscar;
import com.cymeria.sanabria.listado.ActivityListado;
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_app.Sendero;
import com.cymeria.sanabria.logica_mapa.GloboDialog;
import com.cymeria.sanabria.logica_mapa.PDIOverlay;
import com.cymeria.sanabria.logica_mapa.SenderoOverlay;
import com.cymeria.sanabria.mixare.MixView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

public class ActivityMapa extends MapActivity {
	
	/**
	 * Bubble shared by every trail and point overlay; its views are bound in capturarGlobo before
	 * any overlay is built.
	 */
	private GloboDialog callout;
	private MapController mapaController;
	/**
	 * List returned by the map's getOverlays(); adding to it or clearing it changes what the map
	 * draws.
	 */
	private List<Overlay> overlaysMapa;
	private LocationManager locationManager;
	
	private TextView txtLongLat;
	private LocationListener locationListener;
	private DataLayerIcairn dl = null;
	/**
	 * Query cursor reused by each getGeoPointsForSendero call and closed there after every query.
	 */
	private Cursor c = null;
	MyLocationOverlay miUbicacion;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mapa);
        
        Log.d("Milog", "Despues de setContentView");
        
		callout = new GloboDialog(this);
        capturarGlobo();
        capturarOtrosControles();
        
        Log.d("Milog", "Despues de callout y capturarOtrosControles");
              
        
        Log.d("Milog", "Despues de capturar orientación 2");
        
        // Stored in Globales so other classes can reach the same map instance.
        Globales.setMapa((MapView)findViewById(R.id.mapview));
        Globales.getMapa().setClickable(true);
        Globales.getMapa().setSatellite(true);
        Globales.getMapa().setBuiltInZoomControls(true);
        mapaController = Globales.getMapa().getController();
        mapaController.setZoom(18);
        
        Globales.setProyeccionMapa(Globales.getMapa().getProjection());
        
        //inicializar localización
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationListener();
        // A minimum time and distance of 0 deliver every GPS fix to the listener.
        locationManager.requestLocationUpdates(
        		LocationManager.GPS_PROVIDER, 
        		0,
        		0,
        		locationListener);
        
        // getLastKnownLocation can return null when GPS has no previous fix; the exception is
        // swallowed and the map keeps its default centre. Degrees become integer microdegrees, so
        // 42.5 becomes 42500000.
        try {
	        GeoPoint initGeoPoint = new GeoPoint(
	        		(int) (locationManager.getLastKnownLocation(
	                        LocationManager.GPS_PROVIDER).getLatitude() * 1E6), 
	                (int) (locationManager.getLastKnownLocation(
	                        LocationManager.GPS_PROVIDER).getLongitude() * 1E6));
	            centrarPosicion(initGeoPoint);
        }catch (Exception e) {
        	//si no tiene anteriores latitud y longitud
		}
        
        // Must be read here because onResume adds overlays to this list right after onCreate.
        overlaysMapa = Globales.getMapa().getOverlays();
        
        //auto_loc
        miUbicacion = new MyLocationOverlay(getBaseContext(), Globales.getMapa());
    	overlaysMapa.add(miUbicacion);
    	miUbicacion.enableMyLocation();
        
    	// Created before onResume, because representarSenderos queries the database through it.
    	dl = new DataLayerIcairn(this);
    	

        // With no stored GPS fix, the label falls back to the last position saved in Globales by
        // the listener.
        Location ultimaUb = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        
        if (ultimaUb != null){
	        String ubicacion = new StringBuilder()
	        	.append(ultimaUb.getLatitude())
	        	.append(", ")
	        	.append(ultimaUb.getLongitude())
	        	.append("\n altitud ")	
	        	.append((int)ultimaUb.getAltitude())
	        	.append(" m").toString();
	        txtLongLat.setText(ubicacion);
        }else{
        	//mostrar globales
        	GeoPunto savedUb = Globales.getUltimaUbicacion();
	        String ubicacion = new StringBuilder()
	        	.append(savedUb.getLatitud())
	        	.append(", ")
	        	.append(savedUb.getLongitud())
	        	.append("\n altitud ")	
	        	.append((int)savedUb.getAltitud())
	        	.append(" m").toString();
	        txtLongLat.setText(ubicacion);
        }
        
	}
    
    /**
     * Stops GPS updates and the location overlay while the screen is hidden; onResume starts both
     * again.
     */
    public void onPause() {
        super.onPause();
        locationManager.removeUpdates(locationListener);
        miUbicacion.disableMyLocation();
    }
    
    public void onResume(){
    	super.onResume();
    	
    	//limpio las overlays y vuelvo a pintar los nuevos senderos
    	Globales.getMapa().getOverlays().clear();
    	overlaysMapa.add(miUbicacion);
    	
    	representarSenderos();
    	
    	//pintar ptos de interes
    	representarPDIs();
    	Globales.getMapa().invalidate();
    	
    	locationManager.requestLocationUpdates(
        		LocationManager.GPS_PROVIDER, 
        		0,
        		0,
        		locationListener);
    	miUbicacion.enableMyLocation();
    	// Runs after the trail overlays are added, since it reads their points from overlaysMapa.
    	zoomToExtentAllRoutes();
    }
    
    private void capturarGlobo(){
    	callout.globo = (LinearLayout) findViewById(R.id.callout);
        callout.titulo = (TextView) findViewById(R.id.titulo_globo);
        callout.texto = (TextView) findViewById(R.id.texto_globo);
        callout.btnMasInfo = (Button) findViewById(R.id.btnCalloutMasInfo);
        callout.btnCerrar = (Button) findViewById(R.id.btnCalloutCerrar);
    	
    }
    private void capturarOtrosControles(){
    	txtLongLat = (TextView) findViewById(R.id.lblLatLonMapa);
    	
    }
    
    /**
     * Builds the ordered polyline for one trail; ORDER BY orden keeps the points in path order.
     * Any query error is swallowed, so the caller gets the points read so far, or an empty list.
     */
    private ArrayList<GeoPoint> getGeoPointsForSendero(int idSen){
    	ArrayList<GeoPoint> listaGeoPoints = new ArrayList<GeoPoint>();
    	GeoPoint ptoTmp;
    	
    	String consulta = 
           	 "SELECT " +
           	 "sendero, orden, geom_latitud, geom_longitud, geom_altitud " +
           	 "FROM senderos_puntos " +
           	 "WHERE sendero = " + idSen + " " +
           	 "ORDER BY orden ASC";
            
            if (consulta != null){
            	try{
		            c = dl.consulta(consulta);
			        // An empty result skips the do-while, which would otherwise read from a cursor
			        // with no row.
			        if (c.getCount() > 0) {
			         	 c.moveToFirst();
			         	 do{
			         		float latitud = c.getFloat(c.getColumnIndex("geom_latitud"));
				         	float longitud = c.getFloat(c.getColumnIndex("geom_longitud"));
		
				         	// Float degrees become integer microdegrees, so 40.123456 gives about
				         	// 40123456, rounded by float precision.
				         	ptoTmp = new GeoPoint((int) (latitud * 1E6f), (int) (longitud * 1E6f));
				         	listaGeoPoints.add(ptoTmp);
			         	}while(c.moveToNext());
			        } //hay datos
            	} catch(Exception e_dl){
            	} finally{
            		// El cursor se cierra tanto si se han leído los puntos como si ha habido error
            		if (c != null) c.close();
            	}
		 } //consulta ok
		 
		 return listaGeoPoints;

    }
    
    /**
     * Adds one blue overlay per trail in Globales, each sharing the same bubble.
     */
    private void representarSenderos(){
    	ArrayList<GeoPoint> listaPuntos1Sendero;
    	
    	for (int i=0; i<Globales.getListaSends().size(); i++){    
    		Sendero sendero = Globales.getListaSends().get(i);
    		listaPuntos1Sendero = getGeoPointsForSendero(sendero.getId());
	     	overlaysMapa.add(new SenderoOverlay(this, listaPuntos1Sendero, Color.BLUE, sendero, callout));
    	}
    }
    
    private void representarPDIs(){
    	Punto p;
    	Drawable drawable;
    	
		drawable = this.getResources().getDrawable(R.drawable.icon_map);
		
    	for (int i=0; i<Globales.getListaPuntos().size(); i++){
    		p = Globales.getListaPuntos().get(i);
    		// Each point's marker icon is chosen from its category.
    		drawable = this.getResources().getDrawable(Punto.getIconoMapa(p.getCategoria()));
    		overlaysMapa.add(new PDIOverlay(this, drawable, (int) (p.getLatitud() * 1E6f), (int) (p.getLongitud()*1E6f), p, callout));
    	}
    }
    
    private void centrarPosicion(GeoPoint centerGeoPoint) {
    	mapaController.animateTo(centerGeoPoint);
    }
    
    /**
     * Computes the bounding box of every trail point on the map, then zooms and centres on it.
     */
    private void zoomToExtentAllRoutes() {  
        int minLat = Integer.MAX_VALUE;
        int maxLat = Integer.MIN_VALUE;
        int minLon = Integer.MAX_VALUE;
        int maxLon = Integer.MIN_VALUE;
        
        for (int i=0 ; i<overlaysMapa.size(); i++){

        	// Exact class-name comparison, so only SenderoOverlay instances, not subclasses, count
        	// toward the extent.
        	if (overlaysMapa.get(i).getClass().getName().equals(SenderoOverlay.class.getName())){
        		SenderoOverlay so = (SenderoOverlay) overlaysMapa.get(i);
        		
        		if ((so != null) && (so.listaGeoPointsSendero != null)){
		        	ArrayList<GeoPoint> items = so.listaGeoPointsSendero;
		             // Find the boundaries of the item set
		            for (GeoPoint item : items) {
		                int lat = item.getLatitudeE6();
		                int lon = item.getLongitudeE6(); 
		                
		                maxLat = Math.max(lat, maxLat);
		                minLat = Math.min(lat, minLat);
		                maxLon = Math.max(lon, maxLon);
		                minLon = Math.min(lon, minLon);        
		                }
	   		         } //hay puntos en el sendero
        		}
        }

        // Sin puntos de ruta no hay extensión que encuadrar: el mapa sigue donde estaba
        if (minLat > maxLat) return;

        // Calculate the final zoom and center coordinates
        double fitFactor = 1.5;
        
        // Span widened by 1.5 so the trails keep a margin: a latitude span of 10000 microdegrees
        // asks for 15000.
        mapaController.zoomToSpan((int)(Math.abs(maxLat - minLat) * fitFactor),
                (int)(Math.abs(maxLon - minLon) * fitFactor));
         // Centre is the box midpoint: latitudes 40000000 and 40010000 give 40005000.
         mapaController.animateTo(new GeoPoint((maxLat + minLat)/2, (maxLon + minLon)/2 ));
    }
    
    /**
     * MapActivity requires this; the map shows no driving route.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    
    public boolean onCreateOptionsMenu(Menu menu) {
        
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.layout_menu_mapa_a_mi_alrededor, menu);
        
        return true;
    }
    
    /**
     * Returns true for each handled item; unknown items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	Intent i;
    	boolean ret = false;
    	
        switch (item.getItemId()) {
            case R.id.mapa_home: i = new Intent(this, ActivityHome.class);
            				startActivity(i);
            				ret = true;
            				break;
            				
            case R.id.mapa_modo_listado: Intent intentListado = new Intent(this, ActivityListado.class);
            							startActivity(intentListado);
            							ret = true;
			break;
			
            case R.id.mapa_modo_ra: Intent abrirRa = new Intent(this, MixView.class);
									startActivity(abrirRa);
									ret = true;
									break;
									
            case R.id.mapa_filtros: 
            				// Flag set in Globales before ActivityBuscar starts, so that screen
            				// can read it on opening.
            				Globales.setAbrirBusquedaSolo(true);
            	            Intent intentBuscar = new Intent(this, ActivityBuscar.class);
            	            startActivity(intentBuscar);
            	            ret = true;
            	            break;
            	            
            case R.id.mapa_cambiar_tipo: 
	            				// Toggles between satellite and map view on the shared MapView.
	            				if (Globales.getMapa().isSatellite()){
	            					Globales.getMapa().setSatellite(false);
	            				}else{
	            					Globales.getMapa().setSatellite(true);	
	            				}
	            	            ret = true;
	            	            break;
			default: ret = super.onOptionsItemSelected(item);	    			             		     	

        }
        return ret;
    }

	/////////////////////////////////////// INICIO LOCALIZACION ///////////////////////
	private class MyLocationListener implements LocationListener {

		/**
		 * Each fix updates the position saved in Globales, which onCreate uses as a fallback, and
		 * refreshes the label.
		 */
		public void onLocationChanged(Location argLocation) {
			if (argLocation != null){
				// Only latitude and longitude are saved, narrowed to float; altitude is shown but
				// not stored.
				GeoPunto gp = new GeoPunto((float)argLocation.getLatitude(), 
						(float)argLocation.getLongitude());
				Globales.setUltimaUbicacion(gp);
				
		        String ubicacion = new StringBuilder()
		            .append(argLocation.getLatitude())
		            .append(", ")
		            .append(argLocation.getLongitude())
		            .append("\n altitud ")
		            .append((int)argLocation.getAltitude())
		            .append(" m").toString();
			 	txtLongLat.setText(ubicacion);

			}
	        
		}

		/**
		 * Warns when the GPS provider is turned off, since no more fixes will arrive.
		 */
		public void onProviderDisabled(String argProvider) {
			Toast.makeText(ActivityMapa.this, 
					"El GPS está desactivado",Toast.LENGTH_LONG).show();
		}

		public void onProviderEnabled(String provider) {
			
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		
		}
	};
	
	/////////////////////////////////////// FIN LOCALIZACION ///////////////////////
}
