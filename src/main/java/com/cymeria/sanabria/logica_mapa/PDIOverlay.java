/*
 * Draws one point of interest as a single marker on a Google map. When the marker is tapped, it
 * fills and shows a shared popup with the point's name and a readable category label. The
 * constructor builds the one MisOverlays item, and ItemizedOverlay reads it back through size and
 * createItem once populate runs. On each tap the popup's two buttons get fresh listeners. One
 * starts an info screen for the point, picking the external-source screen for panoramio, wikipedia
 * and youtube categories. The other hides the popup.
 */
package com.cymeria.sanabria.logica_mapa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.cymeria.sanabria.listado.PantallaInfoPunto;
import com.cymeria.sanabria.listado.PantallaInfoPuntoExterno;
import com.cymeria.sanabria.logica_app.Punto;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * ITEMIZED OVERLAY DE LOS PUNTOS DE INTERES DE LAS CATEGORIAS
 *
 */
public class PDIOverlay extends ItemizedOverlay <MisOverlays>{
	
    private Drawable marker;
    private Context contexto;
    private Punto pdi;
    private GloboDialog dialogo;
    private List<MisOverlays> locations = new ArrayList<MisOverlays>();
	
    /**
     * CONSTRUCTOR DE LA CLASE
     * @param ctx
     * @param defaultMarker
     */
	public PDIOverlay(Context ctx, Drawable defaultMarker, int lat, int lon, Punto punto, GloboDialog dlg) {
		super(defaultMarker);
		this.pdi = punto;
		this.marker 	= defaultMarker;
		this.contexto	= ctx;
		this.dialogo	= dlg;
		// lat and lon are in microdegrees, as GeoPoint expects; for example, 42100000 stands for
		// 42.1 degrees.
		GeoPoint myPlace = new GeoPoint( lat, lon );
		locations.add(new MisOverlays(myPlace, punto.getNombre(), punto.getDescripcion(), punto));
		// populate makes ItemizedOverlay read size and createItem. It must come after the item is
		// added, or the overlay has nothing to draw or tap.
		populate();
	}

	protected MisOverlays createItem(int i) {
		return (locations.get(i));
	}

	public int size() {
		return(locations.size());
	}
	
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	    super.draw(canvas, mapView, shadow);
	    boundCenter(marker);
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		// Returning false lets the map and other overlays handle the touch too.
		return false;
	}
	
	/**
	 * METODO ONTAP DEL OVERLAY
	 * CUANDO SE PULSA SOBRE UN PUNTO, SE LANZA UN POPUP CON 2 BOTONES
	 * EL BTN MAS INFO ABRIRA LA PANTALLA DE INFORMACION DEL PUNTO
	 * EL BTN CERRAR SIMPLEMENTE CERRARA EL POPUP
	 */
	protected boolean onTap(int index) {
		
		// The popup is shared with other overlays, so it is hidden before being refilled with this
		// point's data.
		dialogo.setVisibility(false);
		// Keys are matched ignoring case. For example, "FAUNA" gives "Fauna", while a key that
		// matches nothing leaves the second line of the popup blank.
		String categoria = "";
		
		if (pdi.getCategoria().equalsIgnoreCase("fauna")) categoria = "Fauna";
		else if (pdi.getCategoria().equalsIgnoreCase("flora")) categoria = "Flora";
		else if (pdi.getCategoria().equalsIgnoreCase("etnograficos")) categoria = "Etnográfico";
		else if (pdi.getCategoria().equalsIgnoreCase("nucleos")) categoria = "Núcleo";
		else if (pdi.getCategoria().equalsIgnoreCase("paisajes")) categoria = "Paisaje";
		else if (pdi.getCategoria().equalsIgnoreCase("patrimonios")) categoria = "Patrimonio";
		else if (pdi.getCategoria().equalsIgnoreCase("senyales")) categoria = "Señal";
		else if (pdi.getCategoria().equalsIgnoreCase("cumbres")) categoria = "Cumbre";
		else if (pdi.getCategoria().equalsIgnoreCase("cumbres")) categoria = "Cumbre";
		else if (pdi.getCategoria().equalsIgnoreCase("informacion")) categoria = "Punto de información";
		else if (pdi.getCategoria().equalsIgnoreCase("infraestructura")) categoria = "Infrastructura";
		else if (pdi.getCategoria().equalsIgnoreCase("ocio")) categoria = "Ocio";
		else if (pdi.getCategoria().equalsIgnoreCase("interes")) categoria = "Interés";
		else if (pdi.getCategoria().equalsIgnoreCase("patrocinador")) categoria = "Patrocinador";
		else if (pdi.getCategoria().equalsIgnoreCase("lugar_evento")) categoria = "Lugar de eventos";
		else if (pdi.getCategoria().equalsIgnoreCase("panoramio")) categoria = "Panoramio";
		else if (pdi.getCategoria().equalsIgnoreCase("wikipedia")) categoria = "Wikipedia";
		else if (pdi.getCategoria().equalsIgnoreCase("youtube")) categoria = "YouTube";
		
		dialogo.setGlobo(pdi.getNombre(), categoria);
		
		dialogo.setVisibility(true);
		
		// Listeners are replaced on every tap, so the buttons act on the point tapped last.
		dialogo.btnMasInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Bundle bl = new Bundle();
				bl.putInt("id", pdi.getId());
				bl.putString("categoria", pdi.getCategoria());
				Intent intent = null;
				// This check is case-sensitive. Only the lowercase keys open the external screen;
				// every other key opens the regular info screen, both receiving the id and
				// category.
				if ( pdi.getCategoria().equals("panoramio") || pdi.getCategoria().equals("wikipedia") || pdi.getCategoria().equals("youtube") ) {
					intent = new Intent(contexto, PantallaInfoPuntoExterno.class);
				} else {
					intent = new Intent(contexto, PantallaInfoPunto.class);
				}
				intent.putExtras(bl);
				contexto.startActivity(intent);
				dialogo.setVisibility(false);
			}
		});
		dialogo.btnCerrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialogo.setVisibility(false);
			}
		});
		
		// Returning true marks the tap as handled.
		return true;
	}
}
