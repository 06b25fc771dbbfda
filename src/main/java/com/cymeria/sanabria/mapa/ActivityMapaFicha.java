/*
 * Shows on a satellite map the trail and the point of interest whose ids match the "id" extra
 * (points must also match "categoria"), together with the user's position, and keeps a latitude,
 * longitude and altitude label current from GPS fixes. onCreate wires the map view into Globales,
 * binds the shared callout and label views, starts GPS and adds the location overlay. Each
 * onResume then rebuilds the overlay list: it clears it, re-adds the location overlay, draws the
 * matching trail from senderos and senderos_puntos, draws the matching point from the category
 * tables, and redraws the map. The three database loaders share the cursor field c, and each
 * closes it before returning, so they must run one after another.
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
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_app.Sendero;
import com.cymeria.sanabria.logica_mapa.GloboDialog;
import com.cymeria.sanabria.logica_mapa.PDIOverlay;
import com.cymeria.sanabria.logica_mapa.SenderoOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

public class ActivityMapaFicha extends MapActivity {
	private DataLayerIcairn dl = null;
	/**
	 * Cursor shared by getGeoPointsForSendero, cargarSenderosDeBBDD and cargarPuntosDeBBDD; each
	 * loader assigns it and closes it in its finally block.
	 */
	private Cursor c                      = null;
	/**
	 * Compared as text with String.valueOf(int id), so an extra of "7" selects id 7 but "07" or "
	 * 7" selects nothing.
	 */
	private String paramId                = null;
	/**
	 * Must equal the literal category tag that cargarPuntosDeBBDD gives each table, e.g.
	 * "patrocinador" for rows of the patrocinadores table.
	 */
	private String paramCategoria         = null;
	/**
	 * The map's own overlay list, so adding to it puts an overlay on the map; onResume clears the
	 * same list through Globales.getMapa().getOverlays().
	 */
	private List<Overlay> overlaysMapa    = null;
	/**
	 * One callout for the whole screen, passed to every trail and point overlay so they all fill
	 * the same views.
	 */
	private GloboDialog callout           = null;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private TextView txtLongLat;
	private MapController mapaController;
	/**
	 * Created once in onCreate and re-added after every clear in onResume; its location tracking
	 * is switched on and off with the activity's pause and resume.
	 */
	MyLocationOverlay miUbicacion;
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
                
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mapa);		
        
        // Recogemos el parametro pasado mediante Intent:
        Bundle params = getIntent().getExtras();
        paramId        = params.getString("id");
        paramCategoria = params.getString("categoria");
        Log.d("Milog", "ID: " + paramId + " Categoria: " + paramCategoria);
        
        // Objeto globo con informacion sobre el contenido:
        callout = new GloboDialog(this);
        // The callout and label views must be bound here, before the map and GPS code, because the
        // location listener and the overlays write into them.
        capturarGlobo();
        capturarOtrosControles();
        
        // Creamos Mapa y Controlador de Mapa:
		Globales.setMapa((MapView) findViewById(R.id.mapview));
		Globales.getMapa().setClickable(true);	
		Globales.getMapa().setSatellite(true);
		Globales.getMapa().setBuiltInZoomControls(true);
		
		mapaController = Globales.getMapa().getController();
		// Starting zoom; when a trail is drawn, zoomToExtentAllRoutes replaces it with a zoom that
		// fits the trail.
		mapaController.setZoom(18);
		Globales.setProyeccionMapa(Globales.getMapa().getProjection());
		
		// Gestión del GPS:
    	locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationListener();
        // A minimum time and distance of 0 ask for every GPS fix; the updates stop in onPause and
        // are requested again in onResume.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        
        try {
        	GeoPoint point = new GeoPoint((int)(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude() * 1000000),
          				(int)(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude() * 1000000));
	      } catch (Exception ex ) {}

		overlaysMapa = Globales.getMapa().getOverlays();
		
		// onResume clears the overlays and adds this one again.
		miUbicacion = new MyLocationOverlay(getBaseContext(), Globales.getMapa());
		overlaysMapa.add(miUbicacion);
		// Any overlays added here are discarded when onResume clears the list, which is why only
		// this overlay is kept in a field.
		miUbicacion.enableMyLocation();
        
        // Must exist before onResume, which calls the loaders that query through it.
        dl = new DataLayerIcairn(this);
		
        // Ultima ubicacion
        Location ultimaUb = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A fresh GPS fix takes priority; without one, the label falls back to the position the
        // listener last stored in Globales.
        if (ultimaUb != null) {
			// For example, latitude 42.05, longitude -6.6 and altitude 1023.8 give "42.05, -6.6"
			// and then "altitud 1023 m" on a second line, because the int cast truncates the
			// altitude.
			String ubicacion = 
	        		ultimaUb.getLatitude() + ", " + ultimaUb.getLongitude() +
	        		"\n altitud " + (int) ultimaUb.getAltitude() + " m";			
			txtLongLat.setText(ubicacion);
        } else {
        	GeoPunto savedUb = Globales.getUltimaUbicacion();
        	String ubicacion = 
        		savedUb.getLatitud() + ", " + savedUb.getLongitud() +
	        		"\n altitud " + (int) savedUb.getAltitud() + " m";			
			txtLongLat.setText(ubicacion);
        }
	}
	
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Stops GPS while the screen is not visible; without this, the listener would keep
	    // receiving fixes and writing to the label.
	    locationManager.removeUpdates(locationListener);
	    miUbicacion.disableMyLocation();
	}
	
	@Override    
	public void onResume() {
	    super.onResume();
		
	    // Clearing first stops the trail and point overlays from the previous resume from piling
	    // up; the location overlay goes back in first, so the overlays added after it are drawn
	    // over it.
	    Globales.getMapa().getOverlays().clear();
	    overlaysMapa.add(miUbicacion);
	    representarSenderos();
	    // Runs after the trails, so if a point also matches, its centring animation is the last
	    // one and wins over the trail's centring.
	    representarPDIs();
	    
	    // Forces a redraw so the rebuilt overlay list shows at once.
	    Globales.getMapa().invalidate();
	    Log.d("Milog", "Actualizado con invalidate. Numero de overlays: " + Globales.getMapa().getOverlays().size());
	    
	    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
	    miUbicacion.enableMyLocation();
	    
	}
	
	// Conseguimos referencia a los controles del Globo:
	private void capturarGlobo() {		
		// These views come from layout_mapa, so this only works after setContentView.
		callout.globo = (LinearLayout) findViewById(R.id.callout);		
		callout.titulo = (TextView) findViewById(R.id.titulo_globo);		
		callout.texto = (TextView) findViewById(R.id.texto_globo);
		callout.btnMasInfo = (Button) findViewById(R.id.btnCalloutMasInfo);
		callout.btnCerrar = (Button) findViewById(R.id.btnCalloutCerrar);
	}
	
	private void capturarOtrosControles() {		
		txtLongLat = (TextView) findViewById(R.id.lblLatLonMapa); 
	}
	
	
	// *************************
	// Implementación del GPS *
	// *************************
	private class MyLocationListener implements LocationListener {
		
		/**
		 * Stores only latitude and longitude, narrowed to float, in Globales; the altitude appears
		 * on the label but is not saved.
		 */
		@Override
		public void onLocationChanged(Location argLocation) {
			// Guardamos la ultima ubicacion tomada:
			if (argLocation != null) {
				GeoPunto gp = new GeoPunto((float) argLocation.getLatitude(), (float) argLocation.getLongitude());
				Globales.setUltimaUbicacion(gp);
				
				String ubicacion = 
		        		argLocation.getLatitude() + ", " + 
		        		argLocation.getLongitude() +
		        		"\n altitud " + (int) argLocation.getAltitude() + " m";
				
				txtLongLat.setText(ubicacion);
			}
			
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			Toast.makeText(ActivityMapaFicha.this, "El GPS est\u00e1 desactivado", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onProviderEnabled(String provider) {
			// Called when the provider is enabled by the user.
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Called when the provider status changed. This method is called 
			// when a provider is unable to fetch a location or if the provider 
			// has recently become available after a period of unavailability.
		}
	}
	
	
    /**
     * Returns the trail's vertices in the order of the orden column, converted to microdegrees; it
     * returns an empty list when the trail has no rows or the query throws.
     */
    private ArrayList<GeoPoint> getGeoPointsForSendero(int idSen){ // recogidos todos los puntos del sendero

    	String consulta = null;
    	ArrayList<GeoPoint> listaGeoPoints = new ArrayList<GeoPoint>();

    			
    	consulta = "SELECT sendero, orden, geom_latitud, geom_longitud, geom_altitud FROM senderos_puntos" +
    			   " WHERE sendero = " + idSen + " ORDER BY orden ASC";
    	
    	if (consulta != null) {
    		try {
	    			c = dl.consulta(consulta);
	            	
	            	// Nos posicionamos al primero del cursor (siempre habrá uno si ha encontrado algo):
	            	if (c.getCount() > 0) {
	            		c.moveToFirst();
	            		
	            		// Tomamos uno a uno todos puntos:
	            		do {
	    		    		float latitud = c.getFloat(c.getColumnIndex("geom_latitud"));
	    					float longitud = c.getFloat(c.getColumnIndex("geom_longitud"));
	    					
	    					// Degrees become the integer microdegrees GeoPoint expects, e.g.
	    					// 42.123456 becomes about 42123456, with the last digit open to float
	    					// rounding.
	    					GeoPoint ptoTmp = new GeoPoint((int)(latitud * 1e6f), (int)(longitud * 1e6f));
	    					listaGeoPoints.add(ptoTmp);
	            			
	    		    	} while (c.moveToNext());
	            		
	            	}		    			
					
				} catch (Exception e) {
				} finally {
					// El cursor se cierra tanto si se han leído los puntos como si ha habido error
					if (c != null) c.close();
				}
    			
		}
    	    	
    	return listaGeoPoints;
    }
    
    /**
     * Builds one Sendero per row of senderos; the LEFT OUTER JOINs keep trails that have no
     * matching lookup row, and only the id, name and distance are copied. The result is empty if
     * the cursor is null or an exception is logged.
     */
    public ArrayList<Sendero> cargarSenderosDeBBDD() {
		String consulta = "SELECT senderos._id [IdSendero], senderos.nombre [NombreSendero], " +
	     "dificultades_senderos._id [IdDificultadSendero], tipos_senderos._id [IdTipoSendero], " +
	     "modalidades_senderos.denominacion [DenominacionModalidadSendero], " +
	     "tipologias_senderos._id [IdTipologiaSendero], senderos.tiempo [TiempoSendero], " +
	     "senderos.distancia [DistanciaSendero] " +
	     "FROM senderos " +
	     "LEFT OUTER JOIN dificultades_senderos ON dificultades_senderos._id = senderos.dificultad " +
	     "LEFT OUTER JOIN tipos_senderos ON tipos_senderos._id = senderos.tipo " +
	     "LEFT OUTER JOIN modalidades_senderos ON modalidades_senderos._id = senderos.modalidad " +
	     "LEFT OUTER JOIN tipologias_senderos ON tipologias_senderos._id = senderos.tipologia ";
		

		ArrayList<Sendero> senderos = new ArrayList<Sendero>();
		Sendero miSendero = null;
		
		c = dl.consulta(consulta);
		try {
	    	if (c != null) {
	    		// On an empty cursor this returns false, which is harmless because the count check
	    		// below skips the loop.
	    		c.moveToFirst();
	    		if (c.getCount() > 0) {
	    			do {
	    				miSendero = new Sendero();
	    				
	    				miSendero.setId(c.getInt(c.getColumnIndex("IdSendero")));
	    				miSendero.setNombre(c.getString(c.getColumnIndex("NombreSendero")));
	    				miSendero.setDistancia(c.getFloat(c.getColumnIndex("DistanciaSendero")));
						
						senderos.add(miSendero);
						miSendero = null;
				    } while (c.moveToNext());    		    	
		    	}
		    	
			} else {
				Log.d("Milog", "El cursor es nulo");
			}
		} catch (Exception ex) {
			Log.d("Milog", "Excepcion en recargarSenderos() de la clase Globales: " + ex.toString());
		} finally {
			// The cursor is closed and the field reference dropped.
			if (c != null) c.close();
			c = null;
		}
		
		return senderos;
	}
    
    /**
     * Reads all points of interest from fourteen tables in one UNION, tagging each row with a
     * literal category name. Ids can repeat across tables, so a point is identified by its id and
     * category together.
     */
    public ArrayList<Punto> cargarPuntosDeBBDD() {
    	String consulta = null;
    	
    	// Consultamos todos los PDIs de todas las tablas:
    	consulta = "SELECT _id, nombre, sendero, 'etnograficos' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" + 
    	           " etnograficos " +
    	           " union SELECT _id, nombre, sendero, 'fauna' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " fauna " +
    			   " union SELECT _id, nombre, sendero, 'flora' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " flora " +
    			   " union SELECT _id, nombre, sendero, 'nucleos' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " nucleos " +
    			   " union SELECT _id, nombre, sendero, 'paisajes' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " paisajes " +
    			   " union SELECT _id, nombre, sendero, 'patrimonios' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " patrimonios " +
    			   " union SELECT _id, nombre, sendero, 'senyales' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " senyales " +
    			   " union SELECT _id, nombre, sendero, 'cumbres' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " cumbres " +
    			   " union SELECT _id, nombre, sendero, 'informacion' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " informacion " +
    			   " union SELECT _id, nombre, sendero, 'infraestructura' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " infraestructura " +
    			   " union SELECT _id, nombre, sendero, 'ocio' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " ocio " +
    			   " union SELECT _id, nombre, sendero, 'interes' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " interes " +
    			   " union SELECT _id, nombre, sendero, 'patrocinador' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " patrocinadores " +
    			   " union SELECT _id, nombre, sendero, 'lugar_evento' as NombreCategoria, geom_longitud, geom_latitud, geom_altitud FROM" +
    			   " lugares_eventos ";

		ArrayList<Punto> puntos = new ArrayList<Punto>();
		Punto pto = null;
		
		c = dl.consulta(consulta);
		try {
	    	if (c != null) {
	    		c.moveToFirst();
	    		if (c.getCount() > 0) {
	    			do {
	    				pto = new Punto();
	    				
	    				pto.setId(c.getInt(c.getColumnIndex("_id")));
	    				pto.setNombre(c.getString(c.getColumnIndex("nombre")));
	    				pto.setCategoria(c.getString(c.getColumnIndex("NombreCategoria")));
	    				pto.setLatitud(c.getFloat(c.getColumnIndex("geom_latitud")));	    				
	    				pto.setLongitud(c.getFloat(c.getColumnIndex("geom_longitud")));
	    				pto.setAltitud(c.getFloat(c.getColumnIndex("geom_altitud")));
						
	    				puntos.add(pto);
						pto = null;
				    } while (c.moveToNext());    		    	
		    	}
		    	
			} else {
				Log.d("Milog", "El cursor es nulo");
			}
		} catch (Exception ex) {
			Log.d("Milog", "Excepcion en recargarSenderos() de la clase Globales: " + ex.toString());
		} finally {
			if (c != null) c.close();
			c = null;
		}
		
		return puntos;
	}
    
    
    private void representarSenderos() { // Se representan los senderos escogidos:
    	
    	ArrayList<GeoPoint> listaPuntos1Sendero = null;
    	ArrayList<Sendero> senderos = cargarSenderosDeBBDD();
    	
    	Sendero sendero = null;
    	// Every trail is loaded and then filtered in memory, and each trail whose id matches gets
    	// its own overlay and a zoom.
    	for (int i = 0; i < senderos.size(); i++) {
			sendero = senderos.get(i);
			
			if (String.valueOf(sendero.getId()).equals(paramId)) {
				Log.d("Milog", "Escogido el sendero");
				listaPuntos1Sendero = getGeoPointsForSendero(sendero.getId());
	    		Globales.getMapa().getOverlays().add(new SenderoOverlay(this, listaPuntos1Sendero, Color.BLUE, sendero, callout));
	    		// Zoom para mostrar todos los senderos:
	    		zoomToExtentAllRoutes();
			}
			
    	}
    }
    
	private void representarPDIs() { // Se representan los PDIs del sendero escogido:

    	Drawable marcaLugar = getResources().getDrawable(R.drawable.icon_map);
		
		int latE6 = -1;
		int lonE6 = -1;
		
		ArrayList<Punto> puntos = cargarPuntosDeBBDD();
		
		Punto p = null;
		
		for (int i = 0; i < puntos.size(); i++) {
			p = puntos.get(i);
			
			// Both the id and the category must match; the category check keeps same-numbered ids
			// from different tables apart.
			if ( (String.valueOf(p.getId()).equals(paramId)) &&
				 p.getCategoria().equals(paramCategoria) ) {
				Log.d("Milog", "Escogido el punto");
				
				// Conversión a micro grados de las coordenadas en decimales:
				latE6 = (int) (p.getLatitud() * 1E6F);			
				lonE6 = (int) (p.getLongitud() * 1E6F);
				
				// Buscar el icono según su categoria:
				Drawable icono = getResources().getDrawable(Punto.getIconoMapa(p.getCategoria()));
				
				// Añadido el overlay al mapa
				Globales.getMapa().getOverlays().add(new PDIOverlay(this, icono, latE6, lonE6, p, callout));
				
				// Mostrar en el mapa la marca del lugar seleccionado:
				centrarPosicion(new GeoPoint(latE6, lonE6));
			}
		}
	}
    

    private void centrarPosicion(GeoPoint centerGeoPoint) {
        mapaController.animateTo(centerGeoPoint);
    }

    
    /**
     * Fits the map to the bounding box of all trail overlays, widened by fitFactor. For example,
     * points at (42.10, -6.70) and (42.12, -6.66) give spans of 20000 and 40000 microdegrees,
     * which become 30000 and 60000, centred on (42110000, -6680000).
     */
    private void zoomToExtentAllRoutes() {
		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;
		SenderoOverlay so = null;

		// Find extent of all routes: 
		for (int i = 0; i < overlaysMapa.size(); i++) {
			
			// Compares exact class names, so a subclass of SenderoOverlay would not count toward
			// the extent.
			if (overlaysMapa.get(i).getClass().getName().equals(SenderoOverlay.class.getName())) {
				so = (SenderoOverlay) overlaysMapa.get(i);
				if (so != null && so.listaGeoPointsSendero != null) {
					ArrayList<GeoPoint> items = so.listaGeoPointsSendero;
					for (GeoPoint item : items) {
						int lat = item.getLatitudeE6();
						int lon = item.getLongitudeE6();
						
						maxLat = Math.max(lat, maxLat);
						minLat = Math.min(lat, minLat);
						maxLon = Math.max(lon, maxLon);
						minLon = Math.min(lon, minLon);
					}
				}
			}
		}

		// Factor de margen a incrementar para que nos quede una vista final
		// no pegada a los bordes del mapa
		double fitFactor = 1.5;
		// With no trail points, the min and max stay at their sentinel values; the map is then
		// left as it is, since the span and centre arithmetic would overflow.
		if (minLat > maxLat) return;
		mapaController.zoomToSpan((int)(Math.abs(maxLat - minLat) * fitFactor), (int)(Math.abs(maxLon - minLon) * fitFactor));
		mapaController.animateTo(new GeoPoint( (maxLat + minLat)/2, (maxLon + minLon)/2 ));
	}

    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this; false reports that no route information is shown.
        return false;
    }

    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.layout_menu_mapa_ficha, menu);
	    return true;
	}
	
	
	/**
	 * The home item brings ActivityHome forward with FLAG_ACTIVITY_CLEAR_TOP, which closes the
	 * activities above it when it is already in the task; every other item goes to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		Intent inicio = null;
		
		switch(item.getItemId()) {
			case R.id.mapa_home:
	            inicio = new Intent(getApplicationContext(), ActivityHome.class);
	            inicio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(inicio);
	            
				consumed = true;
				break;
			default: consumed = super.onOptionsItemSelected(item);
				break;
		}
		
		return consumed;		
	} 

}
