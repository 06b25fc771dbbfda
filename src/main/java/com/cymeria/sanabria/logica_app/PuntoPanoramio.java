package com.cymeria.sanabria.logica_app;

/**
 * Not a Punto subclass, so PuntoAdapter and PuntoComparator cannot take it. It keeps its own
 * coordinates.
 */
public class PuntoPanoramio {

	private int id;
	
	private float latitud;

	private float longitud;
	
	private float altitud;
	
	private String autor;

	private String titulo;

	private String web;
	
	private String thumbnail;

	private String foto;

	// Conectado
	private static boolean conectado = false;
	
	// [S] id
	public void setId(int id) {
		this.id = id;
	}

	// [G] id
	public int getId() {
		return id;
	}
	
	// [S] latitud
	public void setLatitud(float latitud) {
		this.latitud = latitud;
	}

	// [G] latitud
	public float getLatitud() {
		return latitud;
	}

	// [S] longitud
	public void setLongitud(float longitud) {
		this.longitud = longitud;
	}

	// [G] longitud
	public float getLongitud() {
		return longitud;
	}

	// [S] titulo
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	// [G] titulo
	public String getTitulo() {
		return this.titulo;
	}

	// [S] foto
	public void setFoto(String foto) {
		this.foto = foto;
	}

	// [G] foto
	public String getFoto() {
		return foto;
	}

	// [S] thumbnail
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	// [G] thumbnail
	public String getThumbnail() {
		return thumbnail;
	}

	// [S] Conectado
	public static void setConectado(boolean param_conectado) {
		PuntoPanoramio.conectado = param_conectado;
	}

	// [G] Conectado
	public static boolean isConectado() {
		return conectado;
	}

	// [S] web
	public void setWeb(String web) {
		this.web = web;
	}

	// [G] web
	public String getWeb() {
		return web;
	}

	// [S] autor
	public void setAutor(String autor) {
		this.autor = autor;
	}

	// [G] autor
	public String getAutor() {
		return autor;
	}

	// [S] altitud
	public void setAltitud(float altitud) {
		this.altitud = altitud;
	}

	// [G] altitud
	public float getAltitud() {
		return altitud;
	}
	
}
