/*
 * Draws the altitude profile of one route with GraphView. onCreate reads the route's points using
 * the static paramIdTrack and paramEstaEnMisContenidos fields, turns each altitude into a graph
 * value, and adds a scrollable, zoomable line graph to the layout. getArrayGeopuntosFromRuta loads
 * the points from the local database in their stored order.
 */
package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphView.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.util.ArrayList;

public class ActivityPerfilTopografico extends Activity{

	/**
	 * Read by onCreate in place of intent extras, so they hold whatever value was last assigned
	 * before the activity starts.
	 */
	static String paramIdTrack;
	static boolean paramEstaEnMisContenidos=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.layout_perfil_topografico);
	    
	    //geoPuntos es el array con todos los puntos geolocalizados de la ruta.
	    //Cada uno tiene latitud, longitud y altitud asociada.
	    ArrayList<GeoPunto> geoPuntos = getArrayGeopuntosFromRuta(paramIdTrack);

	    GraphViewData[] graphData = new GraphViewData[geoPuntos.size()];
	    
	    for (int i = 0; i < geoPuntos.size(); i++) {
	    	GeoPunto gp = geoPuntos.get(i);
	    	// X is the point's 1-based position, not a distance, so altitudes 900, 950 and 920 are
	    	// plotted at x=1, 2 and 3.
	    	GraphViewData dato = new GraphViewData(i+1, gp.getAltitud());
	    	graphData[i] = dato;
		}

		GraphViewSeries series = new GraphViewSeries(graphData);

		LineGraphView graphView = new LineGraphView(this, "Perfil Topográfico") {
			@Override
			protected String formatLabel(double value, boolean isValueX) {
				// X labels are left blank because positions have no unit, while Y labels keep the
				// default altitude format.
				if (isValueX) {
					return "";
				} else {
					return super.formatLabel(value, isValueX);
				}
			}
		};
		graphView.addSeries(series);
		graphView.setDrawBackground(true);
		graphView.setScalable(true);
		graphView.setScrollable(true);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutPerfilTopografico);
		layout.addView(graphView);
	}
	
	private ArrayList<GeoPunto> getArrayGeopuntosFromRuta(String idRuta){
		ArrayList<GeoPunto> arrayGeoPuntos = new ArrayList<GeoPunto>();

		// When paramEstaEnMisContenidos is true, no query runs and an empty list is returned,
		// which gives an empty series.
		if (!paramEstaEnMisContenidos) {
			String consulta = "SELECT geom_latitud, geom_longitud, geom_altitud FROM senderos_puntos WHERE sendero = "+idRuta+" ORDER BY orden ASC";
			DataLayerIcairn dl = new DataLayerIcairn(this);
			
			Cursor c = dl.consulta(consulta);
			try {
				if (c!=null) {	    	
			    	// The row-count check keeps the do-while from reading a row on an empty
			    	// cursor. An exception keeps the points read so far, and finally always closes
			    	// the cursor.
			    	c.moveToFirst();
			    	int countCursor = c.getCount();
					if (countCursor>0) {
						do {
							GeoPunto gp = new GeoPunto();
							gp.setLatitud(c.getFloat(c.getColumnIndex("geom_latitud")));
							gp.setLongitud(c.getFloat(c.getColumnIndex("geom_longitud")));
							gp.setAltitud(c.getFloat(c.getColumnIndex("geom_altitud")));	
							arrayGeoPuntos.add(gp);
						} while (c.moveToNext());
					}
			    } else {
			    	Log.d("Milog", "El cursor es nulo");
			    }
			} catch (Exception ex) {
				Log.d("Milog", "Excepcion en cargar puntos de la clase PerfilTopografico: "+ex.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		
		return arrayGeoPuntos;
	}
}
