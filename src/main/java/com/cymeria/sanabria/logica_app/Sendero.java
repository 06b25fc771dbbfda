package com.cymeria.sanabria.logica_app;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Sendero {

	private int id;				//Identificador de la Ruta
	private String nombre;		//Nombre del Sendero
	private String descripcion; //Descripcion sobre el Sendero
	private String homologacion;
	private float distancia;	//Distancia media del sendero en metros
	private float tiempo;	    //Tiempo estimado del sendero
	private String observaciones;
	private Tipo tipo;          //tipo de recorrido
	private ArrayList<ModalidadSendero> modalidades;//idsmodalidades
	private DificultadSendero dificultad; //dificultad
	private float geom_latitud;
	private float geom_longitud;
	private float geom_altitud;
	private Espacio espacio; //espacio al que pertenece
	private Tipo tipologia; //tipologia
	/**
	 * Set only through its setter, not the full constructor; it is used by the date sort modes of
	 * SenderoComparator.
	 */
	private String fechaCarrera; //fecha de la Carrera
	
	//Constructor por defecto
	public Sendero () {
		
	}
	
	//Constructor completo
	public Sendero(int id, String nombre, String descripcion, String homologacion, float distancia, float tiempo, String observa, Tipo _tipo, ArrayList<ModalidadSendero> _modalidades, DificultadSendero _dificultad, float geom_latitud, float geom_longitud, float geom_altitud, Tipo _tipologia, Espacio _espacio) {  
		
		this.id = id;
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.homologacion = homologacion;
		this.distancia = distancia;
		this.tiempo = tiempo;
		this.observaciones = observa;
	    this.tipo = _tipo;
	    // The list is stored as given, not copied, so later changes by the caller show up here.
	    setModalidades(_modalidades);
	    this.dificultad = _dificultad;
	    this.geom_latitud = geom_latitud;
		this.geom_longitud = geom_longitud;
		this.geom_altitud = geom_altitud;
		this.espacio = _espacio;
		this.tipologia = _tipologia;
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

	public void setDescripcion(String _descripcion){
		this.descripcion = _descripcion;
	}
	
	public String getDescripcion(){
		return descripcion;
	}
	
	public void setHomologacion(String _homologacion){
		this.homologacion = _homologacion;
	}
	
	public String getHomologacion(){
		return homologacion;
	}
	
	public void setDistancia(float _distancia){
		this.distancia = _distancia;
	}
	
	public float getDistancia(){
		return distancia;
	}
	
	public void setTiempo(float _tiempo){
		this.tiempo = _tiempo;
	}
	
	public float getTiempo(){
		return tiempo;
	}
	
	public void setObservaciones(String _observa){
		this.observaciones = _observa;
	}
	
	public String getObservaciones(){
		return observaciones;
	}

	public void setTipo(Tipo _tipo){
		this.tipo = _tipo;
	}
	
	public Tipo getTipo(){
		return tipo;
	}
	
	public void setDificultad(DificultadSendero _dificultad){
		this.dificultad = _dificultad;
	}
	
	public DificultadSendero getDificultad(){
		return dificultad;
	}
	
	public void setGeom_latitud(float _geom_latitud){
		this.geom_latitud = _geom_latitud;
	}
	
	public float getGeom_latitud(){
		return geom_latitud;
	}
	
	public void setGeom_longitud(float _geom_longitud){
		this.geom_longitud = _geom_longitud;
	}
	
	public float getGeom_longitud(){
		return geom_longitud;
	}
	
	public void setGeom_altitud(float _geom_altitud){
		this.geom_altitud = _geom_altitud;
	}
	
	public float getGeom_altitud(){
		return geom_altitud;
	}
	
	public void setEspacio(Espacio _espacio){
		this.espacio = _espacio;
	}
	
	public Espacio getEspacio(){
		return espacio;
	}
	
	public void setTipologia(Tipo _tipologia){
		this.tipologia = _tipologia;
	}
	
	public Tipo getTipologia(){
		return tipologia;
	}
	
	//Establece las modalidades
	public void setModalidades(ArrayList<ModalidadSendero> _modalidades){
		this.modalidades = _modalidades;
	}
	
	//Establece las modalidades a  partir de un array de ids con el formato {int,int,int,...,int}
	//mods = Array de moidalidades con el formato de array anterior
	//ctx = contexto desde donde se llama a este metodo
	public void setModalidades(String mods, Context ctx){		
		// Null or empty input returns early and leaves any modalidades already set unchanged.
		if(mods == null || mods.equals("")){
			return;
		}
		else{
			//Convertimos el string con las modalidades en el array
			mods = mods.replace("{", "");
			mods = mods.replace("}", "");
			// After removing the braces, the literal NULL, in any case, clears the list instead of
			// querying.
			if(mods.equalsIgnoreCase("NULL")){
				this.modalidades = null;
				return;
			}
			
			ArrayList<String> idsMods = new ArrayList<String>();
			StringTokenizer token = new StringTokenizer(mods, ",");
			String siguiente;
			while(token.hasMoreElements()){
				siguiente = token.nextToken().trim();
				//Solo se admiten ids numericos en la consulta
				if(siguiente.matches("-?\\d+")){
					idsMods.add(siguiente);
				}
			}
			
			// Sin ningún id numérico (como "{}") la ruta no tiene modalidades
			if(idsMods.isEmpty()){
				this.modalidades = new ArrayList<ModalidadSendero>();
				return;
			}
			
			//Preparamos la query para poder hacer toda la consulta en la BBDD
			//y recuperar las modalidades necesarias para esta ruta, las que tienen
			//ese ID de entre todas la posibles ids
			String consulta = "SELECT _id, denominacion FROM modalidades_senderos";
			// Builds one WHERE _id = a OR _id = b ... clause.
			for(int i=0; i<idsMods.size(); i++){
				if(i==0){
					consulta += " WHERE _id = " + idsMods.get(i);
				}
				else{
					consulta += " OR _id = " + idsMods.get(i);
				}
			}
			
			DataLayerIcairn dl = new DataLayerIcairn(ctx);
			Cursor c = dl.consulta(consulta);
			try{
				if(c!=null){
					
					// The list is rebuilt only when the cursor has rows, so an empty result keeps
					// the previous modalidades.
					c.moveToFirst();
					if(c.getCount() > 0){
						this.modalidades = new ArrayList<ModalidadSendero>();
						do{
							ModalidadSendero nueva = new ModalidadSendero();
							nueva.setId(c.getInt(c.getColumnIndex("_id")));
							nueva.setDenominacion(c.getString(c.getColumnIndex("denominacion")));
							Log.d("Milog", "Agregada modalidad: " + nueva.getDenominacion());
							this.modalidades.add(nueva);
							
						}//Repitla mientras halla mas que hacer...
						while(c.moveToNext());
					}
				}
				else{
					Log.d("Milog", "El cursor es nulo en la clase Sendero");
				}
				
			}
			catch (Exception ex){
				Log.d("Milog", "Excepcion en Sendero.setModalidades() de la clase Senderos " + ex.toString());
			}
			finally{
				if(c!=null)
					c.close();
			}
			
			
		}
		
		
	}
	
	public ArrayList<ModalidadSendero> getModalidades(){
		return modalidades;
	}
	
	public String getFechaCarrera() {
		return fechaCarrera;
	}

	public void setFechaCarrera(String fechaCarrera) {
		this.fechaCarrera = fechaCarrera;
	}

		
}
