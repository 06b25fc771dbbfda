/*
 * Shows a single Punto on a Google map as a marker that reacts to nothing. The constructor turns
 * the point's degrees into a microdegree GeoPoint, wraps it in one MisOverlays item and calls
 * populate(), after which ItemizedOverlay reads the item back through size() and createItem().
 */
package com.cymeria.sanabria.checkin;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;

import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_mapa.MisOverlays;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public class CheckinPDIOverlay extends ItemizedOverlay<MisOverlays> 
{
	private Drawable marker;
	private List<MisOverlays> locations = new ArrayList<MisOverlays>();
	
	
	public CheckinPDIOverlay(Drawable defaultMarker, Punto punto)
	{
		super(defaultMarker);
		marker = defaultMarker;
		// Scaling by 1000000 and casting truncates toward zero, so latitude 42.1234567 becomes
		// 42123456.
		GeoPoint myPlace = new GeoPoint((int)(punto.getLatitud() * 1000000), (int)(punto.getLongitud() * 1000000));	
		Log.d("Milog", "Obtengo: " + punto.getLatitud() + "  ,   " + punto.getLongitud());
		Log.d("Milog", "Representado: " + myPlace.getLatitudeE6() + "  ,   " + myPlace.getLongitudeE6());
		locations.add(new MisOverlays(myPlace, punto.getNombre(), "", punto));
		// populate() must run after the item is added, or the overlay would hold no items to draw.
		populate();
	}
	
	
	@Override
	protected MisOverlays createItem(int i) 
	{
		return (locations.get(i));
	}
	
	@Override
	public int size() 
	{
		return (locations.size());
	}	
	
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	  super.draw(canvas, mapView, shadow);
	  // This runs after super.draw, so the centred bounds take effect from the next draw.
	  boundCenter(marker);
	}
	
	
	/**
	 * Returning true consumes the tap and does nothing with it.
	 */
	@Override
	protected boolean onTap(int i)
	{
		// Hay que hacer nulas los toques correspondiente al PDIOverlay
		return(true);
	}
	

    /**
     * Returning false leaves every touch to the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) 
    {
    	 // Hay que hacer nulas los toques correspondiente al PDIOverlay
        return false;
    }

}
