package com.cymeria.sanabria.logica_app;

//Clase de Datos que define un punto correspondiente a una se単al
public class PuntoSenyal extends Punto {
	 
	private Sendero ruta;		//Ruta a la que pertenece la se単al
	private Tipo tipo;			//Tipo de se単al
	private Espacio espacio; 	//Espacio al que pertenece la se単al
	/**
	 * Plain text kept as given, separate from the Tipo object held in tipo.
	 */
	private String tipoSenyal;  //Tipo de punto senyal
	
	public PuntoSenyal() {
		super();
	}
	
	/**
	 * The Punto fields are set by the super constructor first; the four signal fields are then
	 * stored through their setters, as given, with no null checks.
	 */
	public PuntoSenyal(int id, float _latitud, float _longitud, float _altitud, String nombre, String descripcion, String icono, String categoria, Sendero ruta, Tipo tipo, Espacio espacio, String tipoSenyal) {
		super(id, _latitud, _longitud, _altitud, nombre, descripcion, icono, categoria);
    	setRuta(ruta);
    	setTipo(tipo);
    	setEspacio(espacio);
    	setTipoSenyal(tipoSenyal);
    }
	
    public void setRuta(Sendero _ruta){
    	this.ruta = _ruta;
    }
  
    public Sendero getRuta(){
    	return ruta;
    }
    
    public void setTipo(Tipo _tipo){
    	this.tipo = _tipo;
    }
  
    public Tipo getTipo(){
    	return tipo;
    }
    
    public void setEspacio(Espacio _espacio){
    	this.espacio = _espacio;
    }
  
    public Espacio getEspacio(){
    	return espacio;
    }
    
    public void setTipoSenyal(String _tipoSenyal){
    	this.tipoSenyal = _tipoSenyal;
    }
  
    public String getTipoSenyal(){
    	return tipoSenyal;
    }
    
}
