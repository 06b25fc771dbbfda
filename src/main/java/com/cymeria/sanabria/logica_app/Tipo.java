/*
 * Pairs a numeric id with a display name; toString returns that name, so anything printing the
 * object, such as an ArrayAdapter row, shows the denominacion.
 */
package com.cymeria.sanabria.logica_app;

	//Clase de dato Tipo
	public class Tipo {
    	private int id;
		private String denominacion;       //Denominacion del tipo
		
		public Tipo() {
    		
    	}
    	
		/*CONSTRUCTORES*/
    	public Tipo(int id, String denominacion) {
    		this.id = id;
    		this.denominacion = denominacion;
    	}
    	
    	/*MÉTODOS SETTER-GETTER*/
    	public void setId(int id){
    		this.id = id;
    	}
    	
    	public int getId(){
    		return id;
    	}
    	
    	public void setDenominacion(String denominacion){
    		this.denominacion = denominacion;
    	}
    
    	public String getDenominacion(){
    		return denominacion;
    	}
    
    	
    	/*MÉTODOS OVERRIDE*/
    	@Override
    	public String toString() {
    		return this.denominacion;
    	}
    }
