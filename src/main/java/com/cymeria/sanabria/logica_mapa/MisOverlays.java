package com.cymeria.sanabria.logica_mapa;

import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_app.PuntoEtnografico;
import com.cymeria.sanabria.logica_app.PuntoFauna;
import com.cymeria.sanabria.logica_app.PuntoFlora;
import com.cymeria.sanabria.logica_app.PuntoNucleo;
import com.cymeria.sanabria.logica_app.PuntoPaisaje;
import com.cymeria.sanabria.logica_app.PuntoPanoramio;
import com.cymeria.sanabria.logica_app.PuntoPatrimonio;
import com.cymeria.sanabria.logica_app.PuntoSendero;
import com.cymeria.sanabria.logica_app.PuntoSenyal;
import com.cymeria.sanabria.logica_app.PuntoWikipedia;
import com.cymeria.sanabria.logica_app.PuntoYoutube;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * CLASE QUE REPRESENTA EL OVERLAY DE LOS PDIs
 *
 */
public class MisOverlays extends OverlayItem {
	
	/**
	 * Each constructor fills exactly one of these fields; every other one stays null, so callers
	 * must use the getter matching the type they built the item with.
	 */
	private Punto miPunto;
	private PuntoFauna ptoFauna;
	private PuntoFlora ptoFlora;
	private PuntoEtnografico ptoEtnografico;
	private PuntoNucleo ptoNucleo;
	private PuntoPaisaje ptoPaisaje;
	private PuntoPatrimonio ptoPatrimonio;
	private PuntoSenyal ptoSenyal;
	private PuntoSendero ptoSendero;
	private PuntoPanoramio ptoPanoramio;
	private PuntoWikipedia ptoWikipedia;
	private PuntoYoutube ptoYoutube;

	/**
	 * Overload resolution picks the constructor by the static type of the point argument; a
	 * subclass passed as a Punto lands only in miPunto.
	 */
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, Punto punto) {
		super(geoPoint, title, snippet);
		setMiPunto(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoFauna punto) {
		super(geoPoint, title, snippet);
		setPtoFauna(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoFlora punto) {
		super(geoPoint, title, snippet);
		setPtoFlora(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoEtnografico punto) {
		super(geoPoint, title, snippet);
		setPtoEtnografico(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoNucleo punto) {
		super(geoPoint, title, snippet);
		setPtoNucleo(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoPaisaje punto) {
		super(geoPoint, title, snippet);
		setPtoPaisaje(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoPatrimonio punto) {
		super(geoPoint, title, snippet);
		setPtoPatrimonio(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoSenyal punto) {
		super(geoPoint, title, snippet);
		setPtoSenyal(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoSendero punto) {
		super(geoPoint, title, snippet);
		setPtoSendero(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoPanoramio punto) {
		super(geoPoint, title, snippet);
		setPtoPanoramio(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoWikipedia punto) {
		super(geoPoint, title, snippet);
		setPtoWikipedia(punto);
	}
	
	public MisOverlays(GeoPoint geoPoint, String title, String snippet, PuntoYoutube punto) {
		super(geoPoint, title, snippet);
		setPtoYoutube(punto);
	}
	
	/**
	 * METODO QUE ESTABECE EL PDI
	 * @param punto - objeto punto
	 */
	public void setMiPunto(Punto punto) {
		// Setters replace the held point without clearing the others, so calling a second setter
		// leaves two fields filled.
		this.miPunto = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO
	 * @return objeto Punto con las propiedades del punto en cuestion
	 */
	public Punto getMiPunto() {
		return miPunto;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO FAUNA
	 * @param punto - objeto punto Fauna
	 */
	public void setPtoFauna(PuntoFauna punto) {
		this.ptoFauna = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO FAUNA
	 * @return objeto PuntoFauna con las propiedades del punto en cuestion
	 */
	public PuntoFauna getPtoFauna() {
		// Returns null unless the item was built with, or later given, a PuntoFauna.
		return ptoFauna;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO FLORA
	 * @param punto - objeto punto Flora
	 */
	public void setPtoFlora(PuntoFlora punto) {
		this.ptoFlora = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO FLORA
	 * @return objeto Punto con las propiedades del punto en cuestion
	 */
	public PuntoFlora getPtoFlora() {
		// Returns null unless a PuntoFlora was set.
		return ptoFlora;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO ETNOGRAFICO
	 * @param punto - objeto punto Etnografico
	 */
	public void setPtoEtnografico(PuntoEtnografico punto) {
		this.ptoEtnografico = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO ETNOGRAFICO
	 * @return objeto Punto con las propiedades del punto en cuestion
	 */
	public PuntoEtnografico getPtoEtnografico() {
		// Returns null unless a PuntoEtnografico was set.
		return ptoEtnografico;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO NUCLEO
	 * @param punto - objeto punto Nucleo
	 */
	public void setPtoNucleo(PuntoNucleo punto) {
		this.ptoNucleo = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO NUCLEO
	 * @return objeto Punto con las propiedades del punto en cuestion
	 */
	public PuntoNucleo getPtoNucleo() {
		// Returns null unless a PuntoNucleo was set.
		return ptoNucleo;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO PAISAJE
	 * @param punto - objeto punto Paisaje
	 */
	public void setPtoPaisaje(PuntoPaisaje punto) {
		this.ptoPaisaje = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO PAISAJE
	 * @return objeto Punto con las propiedades del punto en cuestion
	 */
	public PuntoPaisaje getPtoPaisaje() {
		// Returns null unless a PuntoPaisaje was set.
		return ptoPaisaje;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO PATRIMONIO
	 * @param punto - objeto punto Patrimonio
	 */
	public void setPtoPatrimonio(PuntoPatrimonio punto) {
		this.ptoPatrimonio = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO PATRIMONIO
	 * @return objeto Punto con las propiedades del punto en cuestion
	 */
	public PuntoPatrimonio getPtoPatrimonio() {
		// Returns null unless a PuntoPatrimonio was set.
		return ptoPatrimonio;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO SENYAL
	 * @param punto - objeto punto Senyal
	 */
	public void setPtoSenyal(PuntoSenyal punto) {
		this.ptoSenyal = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO SENYAL
	 * @return objeto PuntoSenyal con las propiedades del punto en cuestion
	 */
	public PuntoSenyal getPtoSenyal() {
		// Returns null unless a PuntoSenyal was set.
		return ptoSenyal;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO DE SENDERO
	 * @param punto - objeto punto Sendero
	 */
	public void setPtoSendero(PuntoSendero punto) {
		this.ptoSendero = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO DE SENDERO
	 * @return objeto PuntoSendero con las propiedades del punto en cuestion
	 */
	public PuntoSendero getPtoSendero() {
		// Returns null unless a PuntoSendero was set.
		return ptoSendero;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO PANORAMIO
	 * @param punto - objeto punto Panoramio
	 */
	public void setPtoPanoramio(PuntoPanoramio punto) {
		this.ptoPanoramio = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO PANORAMIO
	 * @return objeto PuntoPanoramio con las propiedades del punto en cuestion
	 */
	public PuntoPanoramio getPtoPanoramio() {
		// Returns null unless a PuntoPanoramio was set.
		return ptoPanoramio;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO WIKIPEDIA
	 * @param punto - objeto punto Wikipedia
	 */
	public void setPtoWikipedia(PuntoWikipedia punto) {
		this.ptoWikipedia = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO WIKIPEDIA
	 * @return objeto PuntoWikipedia con las propiedades del punto en cuestion
	 */
	public PuntoWikipedia getPtoWikipedia() {
		// Returns null unless a PuntoWikipedia was set.
		return ptoWikipedia;
	}
	
	/**
	 * METODO QUE ESTABECE EL PUNTO YOUTUBE
	 * @param punto - objeto punto Youtube
	 */
	public void setPtoYoutube(PuntoYoutube punto) {
		this.ptoYoutube = punto;
	}
	
	/**
	 * METODO QUE DEVUELVE UN PUNTO YOUTUBE
	 * @return objeto PuntoYoutube con las propiedades del punto en cuestion
	 */
	public PuntoYoutube getPtoYoutube() {
		// Returns null unless a PuntoYoutube was set.
		return ptoYoutube;
	}
}
