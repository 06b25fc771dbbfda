/*
 * Plain data holder for one bird's catalogue entry: names, a summary, presence flags, descriptive
 * texts, media lists and links, each behind a setter and getter with no validation or conversion.
 * Strings and lists stay null and flags stay false until set. In the list loader only the id and
 * common name are filled, so other getters on those objects return null or false.
 */
package com.cymeria.sanabria.seo.catalogo_de_aves;

import java.util.ArrayList;

public class Ave {
	//general
	private String id;
	/**
	 * The only field the list adapter reads; it becomes the text of each row.
	 */
	private String nombreComun; 
	private String nombreCientifico; 
	private String nombreCatalan; 
	private String nombreGallego;
	private String nombreEusquera;
	private String nombreIngles;
	private String resumen; 
	
	
	//PESTAÑA 1	
	private boolean habitual, ocasional, residente, dePaso, estival, invernante;	
	/**
	 * Text fields are stored exactly as passed, so an empty string and null are both kept as
	 * given.
	 */
	private String descripcion; 
	private String dondeVive; 
	private String comoVive;
	private String amenazasYConservacion;
	/**
	 * These three lists are null until their setters run, so callers must check for null before
	 * iterating.
	 */
	private ArrayList<String> imagenes;
	private ArrayList<String> videos;
	private ArrayList<String> audios;
	private String url; 
	private String pdf; 
	
	
	//setters y getters

	public void setId(String id) {
		// Any string is accepted, including null or a duplicate of another bird's id; nothing here
		// enforces uniqueness.
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setNombreComun(String nombreComun) {
		this.nombreComun = nombreComun;
	}

	public String getNombreComun() {
		return nombreComun;
	}

	public void setNombreCientifico(String nombreCientifico) {
		this.nombreCientifico = nombreCientifico;
	}

	public String getNombreCientifico() {
		return nombreCientifico;
	}

	public void setNombreCatalan(String nombreCatalan) {
		this.nombreCatalan = nombreCatalan;
	}

	public String getNombreCatalan() {
		return nombreCatalan;
	}

	public void setNombreGallego(String nombreGallego) {
		this.nombreGallego = nombreGallego;
	}

	public String getNombreGallego() {
		return nombreGallego;
	}

	public void setNombreEusquera(String nombreEusquera) {
		this.nombreEusquera = nombreEusquera;
	}

	public String getNombreEusquera() {
		return nombreEusquera;
	}

	public void setNombreIngles(String nombreIngles) {
		this.nombreIngles = nombreIngles;
	}

	public String getNombreIngles() {
		return nombreIngles;
	}

	public void setResumen(String resumen) {
		this.resumen = resumen;
	}

	public String getResumen() {
		return resumen;
	}

	/**
	 * The six presence flags are independent fields, so nothing stops, for example, residente and
	 * estival from both being true at once.
	 */
	public void setHabitual(boolean habitual) {
		this.habitual = habitual;
	}

	public boolean isHabitual() {
		return habitual;
	}

	public void setOcasional(boolean ocasional) {
		this.ocasional = ocasional;
	}

	public boolean isOcasional() {
		return ocasional;
	}

	public void setResidente(boolean residente) {
		this.residente = residente;
	}

	public boolean isResidente() {
		return residente;
	}

	public void setDePaso(boolean dePaso) {
		this.dePaso = dePaso;
	}

	public boolean isDePaso() {
		return dePaso;
	}

	public void setEstival(boolean estival) {
		this.estival = estival;
	}

	public boolean isEstival() {
		return estival;
	}

	public void setInvernante(boolean invernante) {
		this.invernante = invernante;
	}

	public boolean isInvernante() {
		return invernante;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDondeVive(String dondeVive) {
		this.dondeVive = dondeVive;
	}

	public String getDondeVive() {
		return dondeVive;
	}

	public void setComoVive(String comoVive) {
		this.comoVive = comoVive;
	}

	public String getComoVive() {
		return comoVive;
	}

	public void setAmenazasYConservacion(String amenazasYConservacion) {
		this.amenazasYConservacion = amenazasYConservacion;
	}

	public String getAmenazasYConservacion() {
		return amenazasYConservacion;
	}

	/**
	 * Keeps the caller's list object rather than a copy, so later changes to that list show up in
	 * this Ave.
	 */
	public void setImagenes(ArrayList<String> imagenes) {
		this.imagenes = imagenes;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through it changes this Ave
	 * directly.
	 */
	public ArrayList<String> getImagenes() {
		return imagenes;
	}

	public void setVideos(ArrayList<String> videos) {
		this.videos = videos;
	}

	public ArrayList<String> getVideos() {
		return videos;
	}

	public void setAudios(ArrayList<String> audios) {
		this.audios = audios;
	}

	public ArrayList<String> getAudios() {
		return audios;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public String getPdf() {
		return pdf;
	}
}//fin clase Ave
