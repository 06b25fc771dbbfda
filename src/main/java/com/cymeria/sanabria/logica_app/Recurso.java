/*
 * Holds one resource record: an id, a name, a link and two integer codes for the owning entity and
 * the resource type, filled either all at once by the full constructor or field by field through
 * the setters.
 */
package com.cymeria.sanabria.logica_app;

    public class Recurso {
    	private int id;
		private String nombre;       //Nombre del recurso
		private String enlace;       //Enlace del recurso
		private int entidad;//Entidad a la que corresponde
		private int tipo ;//Tipo de recurso
		
		/**
		 * Leaves the ints at 0 and both strings null until the setters run.
		 */
		public Recurso() {
    		
    	}
    	
    	public Recurso(int id, String nombre, String enlace, int entidad, int tipo) {
    		this.id = id;
    		this.nombre = nombre;
    		this.enlace = enlace;
    		this.entidad = entidad;
    		this.tipo = tipo;
    	}
    	
    	public void setId(int _id){
    		this.id = _id;
    	}
    	
    	public int getId(){
    		return id;
    	}
    	
    	public void setNombre(String _nombre){
    		this.nombre = _nombre;
    	}
    
    	public String getNombre(){
    		return nombre;
    	}
    	
    	public void setEnlace(String _enlace){
    		this.enlace = _enlace;
    	}
    
    	public String getEnlace(){
    		return enlace;
    	}

    	public void setEntidad(int _id_entidad){
    		this.entidad = _id_entidad;
    	}
    
    	public int getEntidad(){
    		return entidad;
    	}

    	public void setTipo(int _tipo){
    		this.tipo = _tipo;
    	}
    
    	public int getTipo(){
    		return tipo;
    	}
    
    }
