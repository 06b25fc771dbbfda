package com.cymeria.sanabria.logica_mapa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.os.Bundle;
import android.view.View;

import com.cymeria.sanabria.listado.PantallaInfoSendero;
import com.cymeria.sanabria.logica_app.Sendero;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;

/**
 * OVERLAY DE LOS SENDEROS
 *
 */
public class SenderoOverlay extends Overlay {
	
	/**
	 * LISTA NECESARIA PARA HACER EL SENDERO 		(RECUERDA QUE ES UNA LISTA DE PUNTOS, UN PATH, TIPO POLY EN CASTELLANO...)
	 * CADA GEOPOINT ES UN PUNTO DEL MAPA
	 */
	public ArrayList<GeoPoint> listaGeoPointsSendero; 
	/**
	 * PUNTOS DE LA LINEA REFERIDOS A PIXELES
	 */
	private ArrayList<Point> listaPixelesSendero;  
	/**
	 * NECESARIO PARA PINTAR EL PATH
	 */
	private Path path; 
	/**
	 * PROYECCION DEL MAPA
	 */
	private Projection proyeccionMapa;
	/**
	 * TAMANIO DE LA LISTA DE PUNTOS DEL SENDERO
	 */
	private int tamListaGeoPoints = 0; 
	/**
	 * NECESARIO PARA PINTAR EL PATH POR PARTES
	 */
	private GeoPoint gP1 = null, gP2 = null; 
	/**
	 * NECESARIO PARA PINTAR EL PATH POR PARTES
	 */
	private Point p1 = null, p2 = null; 
	/**
	 * NECESARIO PARA PINTAR EL SENDERO
	 */
	private Paint pintura; 
	/**
	 * CLASE DE SENDERO
	 */
	private Sendero sendero;
	/**
	 * ACTIVITY QUE LO USA
	 */
	private Context contexto;
	/**
	 * Shared with other overlays; the listeners set here overwrite theirs.
	 */
	private GloboDialog dialogo;

	/**
	 * CONSTRUCTOR DE OVERLAY, NECESARIO PARA AÑADIR LA CAPA DE SENDEROS
	 * @param listaGeoPointsSendero - LISTA DE GEOPOINTS, BASICAMENTE LA RUTA PARA GENERAR EL SENDERO EN EL MAPA
	 * @param codColor - COLOR DEL SENDERO
	 */
	public SenderoOverlay(Context context, ArrayList<GeoPoint> listaGeoPointsSendero, int codColor, Sendero sen, GloboDialog dial) {
		this.listaGeoPointsSendero 	= listaGeoPointsSendero;
		// Y LA LISTA DE PIXELES VACIA
		this.listaPixelesSendero 	= new ArrayList<Point>();
		this.sendero				= sen;
		this.contexto				= context;
		this.dialogo				= dial;

		// ESTILO DE LA LINEA DEL SENDERO, GRUESO, DEL COLOR QUE SE PASA, CON RELLENO... OPCIONES DISPONIBLES
		this.pintura = new Paint();
		this.pintura.setColor( codColor );
		this.pintura.setStrokeWidth( 3f );
		this.pintura.setStyle( Paint.Style.FILL_AND_STROKE );

	}
	

	@Override
    public void draw(Canvas canvas, MapView mapv, boolean shadow) {
		// The pixel list and path are rebuilt on every draw because the projection changes with
		// pan and zoom.
		super.draw(canvas, mapv, shadow);
		
		// VACIAMOS LA LISTA DE PIXELES
        if(!listaPixelesSendero.isEmpty()) listaPixelesSendero.clear();  
        
		this.path 				= new Path();
		this.proyeccionMapa 	= mapv.getProjection();
		this.tamListaGeoPoints 	= this.listaGeoPointsSendero.size();
		
		p1 = new Point();
		p2 = new Point();

		// With fewer than two points no segment is added and nothing is recorded for tap
		// hit-testing.
		for (int i 	= 0; i < tamListaGeoPoints; i++) {
			
			// The final index has no successor, so the last segment comes from the pair ending
			// there.
			if ( i + 1 < tamListaGeoPoints ) {
				gP1 			= this.listaGeoPointsSendero.get(i);
				gP2 			= this.listaGeoPointsSendero.get(i + 1);
				
				// PARA CADA PAREJA DE PUNTOS HAY QUE HACER UNA LINEA
				this.proyeccionMapa.toPixels(gP1,p1);
				this.proyeccionMapa.toPixels(gP2,p2);
				
				this.path.moveTo(p2.x, p2.y); 
		        // Each pair is its own subpath from p2 back to p1; FILL_AND_STROKE on these open
		        // lines just strokes them.
		        this.path.lineTo(p1.x, p1.y); // Lineas
		
		        // RELLENAMOS LA LISTA DE PIXELES (COPIAS, p1 Y p2 SE REUTILIZAN)
		        if ( i == tamListaGeoPoints - 2 ) {
		        	// En la última pareja se guardan sus dos extremos, también el punto final
		        	this.listaPixelesSendero.add( new Point(p1) );
		        	this.listaPixelesSendero.add( new Point(p2) ); 
		        } else {
		        	// New Point copies are needed because p1 and p2 are reused every iteration.
		        	this.listaPixelesSendero.add( new Point(p1) );
		            
		        }
			}
		}
        canvas.drawPath(this.path, this.pintura);
	}
	
	// NECESARIO SOBREESCRIBIR ESTE METODO PARA COMPROBAR SI EL USUARIO PINCHA SOBRE TU PATH
	public boolean onTap(GeoPoint gp, MapView mapView) {
		
		boolean result = false;
		
		Point puntoPulsado = new Point();
		// proyeccionMapa is set only in draw, so a tap before the first draw throws
		// NullPointerException.
		this.proyeccionMapa.toPixels(gp, puntoPulsado); // punto que el usuario ha pulsado
		
		// MARGEN DE ERROR DEL PUNTO
		Region reg = new Region(puntoPulsado.x-50,puntoPulsado.y-50,puntoPulsado.x+50,puntoPulsado.y+50); 
		// A tap hits only if a stored vertex lies within 50 pixels on each axis, a 100 by 100 box;
		// taps along a long segment between vertices miss.
		for(int i=0; i<this.listaPixelesSendero.size(); i++) {
			if (reg.contains(this.listaPixelesSendero.get(i).x, this.listaPixelesSendero.get(i).y)) { 
				result = true;
				lanzarDialogoSendero(mapView);
				break; 
			}
		}
		// True consumes the tap so the map does not treat it as a plain click.
		return (result);
	}
	
	/**
	 * METODO QUE LANZA UNA VENTANA DIALOG CON LOS DATOS DEL SENDERO
	 * @param mv
	 */
	private void lanzarDialogoSendero(MapView mv) {
		dialogo.setGlobo(sendero.getNombre(), "Sendero");
		dialogo.setVisibility(true);
		dialogo.btnMasInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Bundle bl = new Bundle();
				// The trail id travels as a String under "id", unlike the int id used for points
				// in PDIOverlay.
				bl.putString("id", String.valueOf(sendero.getId()));
				Intent intent = new Intent(contexto, PantallaInfoSendero.class);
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
	}
}
