/*
 * Holds one nearby YouTube video as GestorCargaYoutube.parseDomXml fills it from a feed entry;
 * GestorCargaYoutube.addLista later copies its id, coordinates, title and description into a
 * Punto. The static conectado flag is shared by every instance and tells whether the last load
 * reached the service: true after a full parse, false after any failure.
 */
package com.cymeria.sanabria.logica_app;

/**
 * Vídeo de YouTube cercano. Como PuntoPanoramio, no es un Punto y guarda sus propias coordenadas.
 */
public class PuntoYoutube {

	/**
	 * Parsed with Integer.parseInt from the entry's id tag and reused as the id of the Punto added
	 * to the global lists.
	 */
	private int id;

	private float latitud;

	private float longitud;

	/**
	 * Read with Float.parseFloat; a missing tag gives "", which throws and leaves the whole load
	 * empty.
	 */
	private float altitud;

	private String titulo;

	private String autor;

	private String thumbnail;

	/**
	 * Text of the video tag; it is not copied into the Punto.
	 */
	private String video;

	private String descripcion;

	// Conectado
	private static boolean conectado = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getLatitud() {
		return latitud;
	}

	public void setLatitud(float latitud) {
		this.latitud = latitud;
	}

	public float getLongitud() {
		return longitud;
	}

	public void setLongitud(float longitud) {
		this.longitud = longitud;
	}

	public float getAltitud() {
		return altitud;
	}

	public void setAltitud(float altitud) {
		this.altitud = altitud;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public static void setConectado(boolean param_conectado) {
		PuntoYoutube.conectado = param_conectado;
	}

	public static boolean isConectado() {
		return conectado;
	}
}
