/*
 * Holds the data of one Wikipedia place entry: title, coordinates and altitude, description,
 * article link, population, elevation, country code, language, feature and photo. Only the
 * implicit no-argument constructor exists, so every field starts at 0 or null and is filled
 * through setters that check nothing. One static flag is shared by the whole class rather than
 * stored per entry.
 */
package com.cymeria.sanabria.logica_app;

//Objeto wikipedia
/*Esta clase no hereda de Punto, aunque posee muchos de sus datos como id, latitud, longitud, etc.*/

public class PuntoWikipedia {

	private int id;
	private String titulo;
	private float latitud;
	private float longitud;
	private float altitud;
	private String descripcion;
	private String urlWikipedia;
	private int poblacion;
	/**
	 * Kept apart from altitud; each has its own setter and getter and neither is derived from the
	 * other.
	 */
	private float elevacion;
	private String codigoPais;
	private String lenguaje;
	private String feature;
	private String foto;
	/**
	 * Static, so one value is seen by every instance and by callers holding no instance; it stays
	 * false until setConectado(true) is called.
	 */
	private static boolean conectado = false;
	
	public void setId(int _id){
		this.id = _id;
	}
	
	public int getId(){
		return id;
	}
	
	public void setLatitud(float _latitud){
		this.latitud = _latitud;
	}
	
	public float getLatitud(){
		return latitud;
	}
	
	public void setLongitud(float _longitud){
		this.longitud = _longitud;
	}
	
	public float getLongitud(){
		return longitud;
	}
	
	public void setTitulo(String _titulo){
		this.titulo = _titulo;
	}

	public String getTitulo(){
		return titulo;
	}
	
	public void setDescripcion(String _descripcion){
		this.descripcion = _descripcion;
	}

	public String getDescripcion(){
		return descripcion;
	}
	
	public void setUrlWikipedia(String _url){
		this.urlWikipedia = _url;
	}

	public String getUrlWikipedia(){
		return urlWikipedia;
	}

	public void setElevacion(float _elevacion){
		this.elevacion = _elevacion;
	}

	public float getElevacion(){
		return elevacion;
	}
	
	public void setPoblacion(int _poblacion){
		this.poblacion = _poblacion;
	}

	public int getPoblacion(){
		return poblacion;
	}
	
	public void setCodigoPais(String _codigo){
		this.codigoPais = _codigo;
	}

	public String getCodigoPais(){
		return codigoPais;
	}
	
	public void setLenguaje(String _idioma){
		this.lenguaje = _idioma;
	}

	public String getLenguaje(){
		return lenguaje;
	}
	
	public void setFeature(String _feature){
		this.feature = _feature;
	}

	public String getFeature(){
		return feature;
	}
	
	public static void setConectado(boolean _conectado){
		conectado = _conectado;
	}

	public static boolean isConectado(){
		return conectado;
	}
	
	public void setFoto(String _foto){
		this.foto = _foto;
	}

	public String getFoto(){
		return foto;
	}
	
	public void setAltitud(float _altitud){
		this.altitud = _altitud;
	}

	public float getAltitud(){
		return altitud;
	}
}
