/*
 * Holds a settlement point: the common Punto fields plus links to a route, a municipality, a
 * province and a space, and String country and region values. Each value is a reference kept as
 * given and returned unchanged by its getter; none is checked or derived.
 */
package com.cymeria.sanabria.logica_app;

public class PuntoNucleo extends Punto {

	private Sendero ruta;
	
	private Municipio municipio;
	
	private Provincia provincia;
	
	private Espacio espacio;
	
	// Otros atributos...
	private String pais;
	private String region;
	
	// [C] Default
	public PuntoNucleo() {
		// All six extra fields remain null after this constructor.
		super();
	}
	
	// [C] 
	public PuntoNucleo(int id, float latitud, float longitud, float altitud,
			String nombre, String descripcion, String icono, String categoria, 
			Sendero ruta, Municipio municipio, Provincia provincia, Espacio espacio,
			String pais, String region) {
		super(id, latitud, longitud, altitud, nombre, descripcion, icono,
				categoria);
		// The order of these assignments has no effect, since none of them reads another field.
		setMunicipio(municipio);
		setProvincia(provincia);
		// Assigned directly, unlike the other fields, so an override of setEspacio would not run
		// during construction.
		this.espacio = espacio;
		setRuta(ruta);
		setPais(pais);
		setRegion(region);
	}
	
	// [S] Municipio
	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	// [G] Municipio
	public Municipio getMunicipio() {
		return municipio;
	}

	// [S] Provincia
	public void setProvincia(Provincia provincia) {
		this.provincia = provincia;
	}

	// [G] Provincia
	public Provincia getProvincia() {
		return provincia;
	}
	
	// [S] Espacio
	public void setEspacio(Espacio espacio) {
		this.espacio = espacio;
	}

	// [G] Espacio
	public Espacio getEspacio() {
		return espacio;
	}
	
	// [S] Ruta
	public void setRuta(Sendero ruta) {
		this.ruta = ruta;
	}

	// [G] Ruta
	public Sendero getRuta() {
		return ruta;
	}
	
	// [S] Pais
	public void setPais(String pais) {
		this.pais = pais;
	}

	// [G] Pais
	public String getPais() {
		return pais;
	}

	// [S] Región
	public void setRegion(String region) {
		this.region = region;
	}

	// [G] Región
	public String getRegion() {
		return region;
	}
	
}
