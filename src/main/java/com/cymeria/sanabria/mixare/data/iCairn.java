/*
 * Turns the app's points of interest into Marker objects placed in the augmented-reality view.
 * load() runs processPuntos(), which runs cargaPuntos() over the shared point list from Globales.
 * Each point goes through createMarker(), which copies its latitude, longitude and altitude into a
 * PhysicalPlace and sets the marker's geolocation from it. The cargarPuntos* methods first run a
 * loader built on ctx.mixView, then walk the matching Globales list. Every createMarker* variant
 * appends to the inherited markers list only while it holds fewer than 200 entries, so the order
 * of calls decides which markers survive the cap.
 */
package com.cymeria.sanabria.mixare.data;

import android.database.Cursor;
import android.util.Log;

import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.logica_app.GestorCargaPanoramio;
import com.cymeria.sanabria.logica_app.GestorCargaWikipedia;
import com.cymeria.sanabria.logica_app.GestorCargaYoutube;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_app.PuntoCumbre;
import com.cymeria.sanabria.logica_app.PuntoEtnografico;
import com.cymeria.sanabria.logica_app.PuntoFauna;
import com.cymeria.sanabria.logica_app.PuntoFlora;
import com.cymeria.sanabria.logica_app.PuntoNucleo;
import com.cymeria.sanabria.logica_app.PuntoPaisaje;
import com.cymeria.sanabria.logica_app.PuntoPanoramio;
import com.cymeria.sanabria.logica_app.PuntoPatrimonio;
import com.cymeria.sanabria.logica_app.PuntoSenyal;
import com.cymeria.sanabria.logica_app.PuntoWikipedia;
import com.cymeria.sanabria.logica_app.PuntoYoutube;
import com.cymeria.sanabria.mixare.Marker;
import com.cymeria.sanabria.mixare.MixContext;
import com.cymeria.sanabria.mixare.reality.PhysicalPlace;

import java.net.URLDecoder;
import java.util.ArrayList;

public class iCairn extends DataHandler {

	private DataLayerIcairn dl = null;
	
	private Cursor c = null;
	
	/**
	 * Context handed to every Marker built here; its mixView is also given to each loader. It is
	 * set once, in the constructor.
	 */
	MixContext ctx;
	
	/**
	 * Each gestor field is replaced with a fresh loader every time its cargarPuntos* method runs,
	 * and the previous loader is dropped.
	 */
	GestorCargaPanoramio gestorPanoramio;
	
	GestorCargaWikipedia gestorWikipedia;
	
	GestorCargaYoutube gestorYoutube;
	
	public iCairn(MixContext contexto) {
        ctx = contexto;
	}
	
	/**
	 * Walks every point in Globales.getListaPuntos() in list order. Points of category panoramio,
	 * youtube or wikipedia get a marker only when their Globales flag is on, while any other
	 * category always gets one. The comparison is case-sensitive, so "Panoramio" would fall to the
	 * last branch.
	 */
	public void cargaPuntos(){
		
		
		Punto puntoActual;
		ArrayList<Punto> listaPuntosInternos = Globales.getListaPuntos();
		
		for(int i=0; i < listaPuntosInternos.size(); i++){
			
			puntoActual = listaPuntosInternos.get(i);
			
			// Los puntos externos toman la altitud de la ultima ubicacion conocida
			if(puntoActual.getCategoria().equals("panoramio")){
				
				// The altitude must be set before createMarker(), because createMarker() reads
				// pto.getAltitud() for the marker position. The point in the shared list is
				// changed in place, and this happens even when the flag hides the marker.
				puntoActual.setAltitud(Globales.getUltimaUbicacion().getAltitud());
				
				if(Globales.isMostrarPanoramio()){
					createMarker(puntoActual, null);
				}
			}else if(puntoActual.getCategoria().equals("youtube")){
				
				puntoActual.setAltitud(Globales.getUltimaUbicacion().getAltitud());
				
				if(Globales.isMostrarYoutube()){
					createMarker(puntoActual, null);
				}
				
			}else if(puntoActual.getCategoria().equals("wikipedia")){
				
				puntoActual.setAltitud(Globales.getUltimaUbicacion().getAltitud());
				
				if(Globales.isMostrarWikipedia()){
					createMarker(puntoActual, null);
				}
			}else{
				// Points of other categories keep whatever altitude they already carry.
				createMarker(puntoActual, null);
			}
			
		}
		
	}
	
	/**
	 * Builds a new loader, calls load(), then copies eight fields of each entry in
	 * Globales.getListaPanoramios() into a fresh PuntoPanoramio before making its marker.
	 */
	public void cargarPuntosPanoramio(){
		
		int num;
		gestorPanoramio = new GestorCargaPanoramio(ctx.mixView);
		
		
		gestorPanoramio.load();
		
		// The loop reads the global list only after load() has returned; if the list is empty, no
		// marker is made.
		for(num=0; num < Globales.getListaPanoramios().size(); num++){
			PuntoPanoramio puntoPanoramioActual = new PuntoPanoramio();
			
			puntoPanoramioActual.setId(Globales.getListaPanoramios().get(num).getId());
			puntoPanoramioActual.setLatitud(Globales.getListaPanoramios().get(num).getLatitud());
			puntoPanoramioActual.setLongitud(Globales.getListaPanoramios().get(num).getLongitud());
			puntoPanoramioActual.setTitulo(Globales.getListaPanoramios().get(num).getTitulo());
			puntoPanoramioActual.setFoto(Globales.getListaPanoramios().get(num).getFoto());
			puntoPanoramioActual.setThumbnail(Globales.getListaPanoramios().get(num).getThumbnail());
			puntoPanoramioActual.setWeb(Globales.getListaPanoramios().get(num).getWeb());
			puntoPanoramioActual.setAutor(Globales.getListaPanoramios().get(num).getAutor());
			
			Log.d("Milog", "Punto panoramio construido. Id: " + puntoPanoramioActual.getId() + puntoPanoramioActual.getTitulo() + puntoPanoramioActual.getAutor() + puntoPanoramioActual.getFoto() + puntoPanoramioActual.getLatitud());
			
			
			// No altitude is copied from the entry, so all Panoramio markers share the altitude of
			// the last known location. No link is passed, so createMarkerPanoramio leaves mOnPress
			// untouched.
			createMarkerPanoramio(puntoPanoramioActual, Globales.getUltimaUbicacion().getAltitud(), null);
		}
		
	}
	
	/**
	 * Calls the Wikipedia loader's load(), then copies the fields of each
	 * Globales.getListaWikipedias() entry into a new PuntoWikipedia and logs its elevation.
	 */
	public void cargarPuntosWikipedia(){
		
		int num;
		gestorWikipedia = new GestorCargaWikipedia(ctx.mixView);
		
		
		gestorWikipedia.load();
		
		for(num=0; num < Globales.getListaWikipedias().size(); num++){
			PuntoWikipedia puntoWikipediaActual = new PuntoWikipedia();
			
			puntoWikipediaActual.setId(Globales.getListaWikipedias().get(num).getId());
			puntoWikipediaActual.setLatitud(Globales.getListaWikipedias().get(num).getLatitud());
			puntoWikipediaActual.setLongitud(Globales.getListaWikipedias().get(num).getLongitud());
			puntoWikipediaActual.setElevacion(Globales.getListaWikipedias().get(num).getElevacion());
			puntoWikipediaActual.setTitulo(Globales.getListaWikipedias().get(num).getTitulo());
			puntoWikipediaActual.setDescripcion(Globales.getListaWikipedias().get(num).getDescripcion());
			puntoWikipediaActual.setFoto(Globales.getListaWikipedias().get(num).getFoto());

			puntoWikipediaActual.setUrlWikipedia(Globales.getListaWikipedias().get(num).getUrlWikipedia());
			puntoWikipediaActual.setElevacion(Globales.getListaWikipedias().get(num).getElevacion());
			puntoWikipediaActual.setPoblacion(Globales.getListaWikipedias().get(num).getPoblacion());
			puntoWikipediaActual.setCodigoPais(Globales.getListaWikipedias().get(num).getCodigoPais());
			puntoWikipediaActual.setLenguaje(Globales.getListaWikipedias().get(num).getLenguaje());
			puntoWikipediaActual.setFeature(Globales.getListaWikipedias().get(num).getFeature());
			
			
			Log.d("Milog", "Añadido punto de Wikipedia con esta elevación: " + puntoWikipediaActual.getElevacion());
		}
	}
	
	/**
	 * Follows the same pattern for YouTube, except that the loader is driven through parseDomXml()
	 * rather than load().
	 */
	public void cargarPuntosYoutube(){
		
		int num;
		gestorYoutube = new GestorCargaYoutube(ctx.mixView);
		
		
		gestorYoutube.parseDomXml();
		
		for(num=0; num < Globales.getListaYoutubes().size(); num++){
			PuntoYoutube puntoYoutubeActual = new PuntoYoutube();
			
			puntoYoutubeActual.setId(Globales.getListaYoutubes().get(num).getId());
			puntoYoutubeActual.setLatitud(Globales.getListaYoutubes().get(num).getLatitud());
			puntoYoutubeActual.setLongitud(Globales.getListaYoutubes().get(num).getLongitud());
			puntoYoutubeActual.setThumbnail(Globales.getListaYoutubes().get(num).getThumbnail());
			puntoYoutubeActual.setTitulo(Globales.getListaYoutubes().get(num).getTitulo());
			puntoYoutubeActual.setAutor(Globales.getListaYoutubes().get(num).getAutor());
			puntoYoutubeActual.setVideo(Globales.getListaYoutubes().get(num).getVideo());
			puntoYoutubeActual.setDescripcion(Globales.getListaYoutubes().get(num).getDescripcion());
		}
		
	}
	
	/**
	 * Keeps the DataHandler hooks thin: load() and processPuntos() both end in cargaPuntos(), so
	 * none of the cargarPuntos* loaders runs on this path. NumberFormatException is unchecked, so
	 * declaring it forces no caller to catch it.
	 */
	@Override
	public void processPuntos() throws NumberFormatException {
		cargaPuntos();
	}

	@Override
	public void load() {
		processPuntos();
	}
	
	/**
	 * Builds a marker at the point's own latitude, longitude and altitude, labelled with
	 * getNombre(). The marker is returned even when it is not stored, so past the cap callers
	 * still get an object that is not in markers.
	 */
	protected Marker createMarker(Punto pto, String link){
		
		PhysicalPlace refpt = new PhysicalPlace();
		Marker ma = new Marker(pto, ctx);
		// Only a non-empty link gives the marker a press action. URLDecoder turns escapes back
		// into characters, so "a%20b" becomes "webpage:a b".
		if ((link != null) && (link.length() > 0))
			ma.mOnPress = "webpage:" + URLDecoder.decode(link);
		ma.mText = pto.getNombre();
		refpt.setLatitude(pto.getLatitud());
		refpt.setLongitude(pto.getLongitud());
		refpt.setAltitude(pto.getAltitud());
		ma.mGeoLoc.setTo(refpt);
		// With 250 points, the first 200 markers are kept in list order and the other 50 are built
		// but left out. The count also includes markers already present from earlier calls.
		if (markers.size() < 200) {
			markers.add(ma);
		}
		return ma;
		
	}
	
/**
 * Same as createMarker, but the altitude comes from the elevation argument rather than from the
 * point. The Flora, Etnografico, Nucleo, Paisaje, Patrimonio, Senyal and Cumbre variants below
 * repeat this body for their own point types.
 */
protected Marker createMarkerFauna(PuntoFauna ptoFauna, double elevation, String link){
		
		PhysicalPlace refpt = new PhysicalPlace();
		Marker ma = new Marker(ptoFauna, ctx);
		if ((link != null) && (link.length() > 0))
			ma.mOnPress = "webpage:" + URLDecoder.decode(link);
		ma.mText = ptoFauna.getNombre();
		refpt.setLatitude(ptoFauna.getLatitud());
		refpt.setLongitude(ptoFauna.getLongitud());
		refpt.setAltitude(elevation);
		ma.mGeoLoc.setTo(refpt);
		if (markers.size() < 200) {
			markers.add(ma);
		}
		return ma;
		
	}
	
protected Marker createMarkerFlora(PuntoFlora ptoFlora, double elevation, String link){
	
	PhysicalPlace refpt = new PhysicalPlace();
	Marker ma = new Marker(ptoFlora, ctx);
	if ((link != null) && (link.length() > 0))
		ma.mOnPress = "webpage:" + URLDecoder.decode(link);
	ma.mText = ptoFlora.getNombre();
	refpt.setLatitude(ptoFlora.getLatitud());
	refpt.setLongitude(ptoFlora.getLongitud());
	refpt.setAltitude(elevation);
	ma.mGeoLoc.setTo(refpt);
	if (markers.size() < 200) {
		markers.add(ma);
	}
	return ma;
	
}

protected Marker createMarkerEtnografico(PuntoEtnografico ptoEtnografico, double elevation, String link){
	
	PhysicalPlace refpt = new PhysicalPlace();
	Marker ma = new Marker(ptoEtnografico, ctx);
	if ((link != null) && (link.length() > 0))
		ma.mOnPress = "webpage:" + URLDecoder.decode(link);
	ma.mText = ptoEtnografico.getNombre();
	refpt.setLatitude(ptoEtnografico.getLatitud());
	refpt.setLongitude(ptoEtnografico.getLongitud());
	refpt.setAltitude(elevation);
	ma.mGeoLoc.setTo(refpt);
	if (markers.size() < 200) {
		markers.add(ma);
	}
	return ma;
	
}

protected Marker createMarkerNucleo(PuntoNucleo ptoNucleo, double elevation, String link){
	
	PhysicalPlace refpt = new PhysicalPlace();
	Marker ma = new Marker(ptoNucleo, ctx);
	if ((link != null) && (link.length() > 0))
		ma.mOnPress = "webpage:" + URLDecoder.decode(link);
	ma.mText = ptoNucleo.getNombre();
	refpt.setLatitude(ptoNucleo.getLatitud());
	refpt.setLongitude(ptoNucleo.getLongitud());
	refpt.setAltitude(elevation);
	ma.mGeoLoc.setTo(refpt);
	if (markers.size() < 200) {
		markers.add(ma);
	}
	return ma;
	
}

protected Marker createMarkerPaisaje(PuntoPaisaje ptoPaisaje, double elevation, String link){
	
	PhysicalPlace refpt = new PhysicalPlace();
	Marker ma = new Marker(ptoPaisaje, ctx);
	if ((link != null) && (link.length() > 0))
		ma.mOnPress = "webpage:" + URLDecoder.decode(link);
	ma.mText = ptoPaisaje.getNombre();
	refpt.setLatitude(ptoPaisaje.getLatitud());
	refpt.setLongitude(ptoPaisaje.getLongitud());
	refpt.setAltitude(elevation);
	ma.mGeoLoc.setTo(refpt);
	if (markers.size() < 200) {
		markers.add(ma);
	}
	return ma;
	
}

protected Marker createMarkerPatrimonio(PuntoPatrimonio ptoPatrimonio, double elevation, String link){
	
	PhysicalPlace refpt = new PhysicalPlace();
	Marker ma = new Marker(ptoPatrimonio, ctx);
	if ((link != null) && (link.length() > 0))
		ma.mOnPress = "webpage:" + URLDecoder.decode(link);
	ma.mText = ptoPatrimonio.getNombre();
	refpt.setLatitude(ptoPatrimonio.getLatitud());
	refpt.setLongitude(ptoPatrimonio.getLongitud());
	refpt.setAltitude(elevation);
	ma.mGeoLoc.setTo(refpt);
	if (markers.size() < 200) {
		markers.add(ma);
	}
	return ma;
	
}

protected Marker createMarkerSenyal(PuntoSenyal ptoSenyal, double elevation, String link){
	
	PhysicalPlace refpt = new PhysicalPlace();
	Marker ma = new Marker(ptoSenyal, ctx);
	if ((link != null) && (link.length() > 0))
		ma.mOnPress = "webpage:" + URLDecoder.decode(link);
	ma.mText = ptoSenyal.getNombre();
	refpt.setLatitude(ptoSenyal.getLatitud());
	refpt.setLongitude(ptoSenyal.getLongitud());
	refpt.setAltitude(elevation);
	ma.mGeoLoc.setTo(refpt);
	if (markers.size() < 200) {
		markers.add(ma);
	}
	return ma;
	
}

protected Marker createMarkerCumbre(PuntoCumbre ptoCumbre, double elevation, String link){
	
	PhysicalPlace refpt = new PhysicalPlace();
	Marker ma = new Marker(ptoCumbre, ctx);
	if ((link != null) && (link.length() > 0))
		ma.mOnPress = "webpage:" + URLDecoder.decode(link);
	ma.mText = ptoCumbre.getNombre();
	refpt.setLatitude(ptoCumbre.getLatitud());
	refpt.setLongitude(ptoCumbre.getLongitud());
	refpt.setAltitude(elevation);
	ma.mGeoLoc.setTo(refpt);
	if (markers.size() < 200) {
		markers.add(ma);
	}
	return ma;
	
}

/**
 * Labels the marker with getTitulo() instead of getNombre(), as the Wikipedia and YouTube variants
 * also do. It logs on each call, whether or not the marker was stored.
 */
protected Marker createMarkerPanoramio(PuntoPanoramio ptoPanoramio, double elevation, String link){
			
			PhysicalPlace refpt = new PhysicalPlace();
			Marker ma = new Marker(ptoPanoramio, ctx);
			if ((link != null) && (link.length() > 0))
				ma.mOnPress = "webpage:" + URLDecoder.decode(link);
			ma.mText = ptoPanoramio.getTitulo();
			refpt.setLatitude(ptoPanoramio.getLatitud());
			refpt.setLongitude(ptoPanoramio.getLongitud());
			refpt.setAltitude(elevation);
			ma.mGeoLoc.setTo(refpt);
			if (markers.size() < 200) {
				markers.add(ma);
			}
			
			Log.d("Milog", "Punto panoramio añadido a markers");
			
			return ma;
			
	}

/**
 * The position uses the elevation argument, not the elevation field held by the PuntoWikipedia.
 */
protected Marker createMarkerWikipedia(PuntoWikipedia ptoWikipedia, double elevation, String link){
	
	PhysicalPlace refpt = new PhysicalPlace();
	Marker ma = new Marker(ptoWikipedia, ctx);
	if ((link != null) && (link.length() > 0))
		ma.mOnPress = "webpage:" + URLDecoder.decode(link);
	ma.mText = ptoWikipedia.getTitulo();
	refpt.setLatitude(ptoWikipedia.getLatitud());
	refpt.setLongitude(ptoWikipedia.getLongitud());
	refpt.setAltitude(elevation);
	ma.mGeoLoc.setTo(refpt);
	if (markers.size() < 200) {
		markers.add(ma);
	}
	return ma;
	
}

/**
 * Labels with the video title. Like every variant, it checks the 200 cap only against the list
 * size at the moment of the call.
 */
protected Marker createMarkerYoutube(PuntoYoutube ptoYoutube, double elevation, String link){
	
	PhysicalPlace refpt = new PhysicalPlace();
	Marker ma = new Marker(ptoYoutube, ctx);
	if ((link != null) && (link.length() > 0))
		ma.mOnPress = "webpage:" + URLDecoder.decode(link);
	ma.mText = ptoYoutube.getTitulo();
	refpt.setLatitude(ptoYoutube.getLatitud());
	refpt.setLongitude(ptoYoutube.getLongitud());
	refpt.setAltitude(elevation);
	ma.mGeoLoc.setTo(refpt);
	if (markers.size() < 200) {
		markers.add(ma);
	}
	return ma;
	
}

}
