package com.cymeria.sanabria.logica_app;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;

public class Punto {
	private int id;
	private float latitud, longitud;
	private float altitud;
	private String nombre;  // Nombre del punto
	private String descricpion; // Descripción del punto
	private String icono;
	private String categoria; // categoria del punto
	
	// ** CONSTRUCTORES **
	public Punto() {
		
	}
	
		
	/**
	 * Constructor con parámetros de la clase Punto
	 * 
	 * @param id
	 * @param lat
	 * @param lon
	 * @param altitud
	 * @param nombre
	 * @param descripcion
	 * @param icono
	 * @param categoria
	 */
	public Punto(int id, float lat, float lon, float altitud, String nombre, String descripcion, String icono, String categoria) {
		this.id = id;
		this.latitud = lat;
		this.longitud = lon;
		this.altitud = altitud;
		this.nombre = nombre;
		this.descricpion = descripcion;
		this.icono = icono;
		this.categoria = categoria;
	}
	
	
	/**
	 * Devuelve 	id
	 */
	public int getId() {
		return id;
	}


	/**
	 * Configura 	id
	 */
	public void setId(int id) {
		this.id = id;
	}


	/**
	 * Devuelve 	latitud
	 */
	public float getLatitud() {
		return latitud;
	}


	/**
	 * Configura 	latitud
	 */
	public void setLatitud(float latitud) {
		this.latitud = latitud;
	}


	/**
	 * Devuelve 	longitud
	 */
	public float getLongitud() {
		return longitud;
	}


	/**
	 * Configura 	longitud
	 */
	public void setLongitud(float longitud) {
		this.longitud = longitud;
	}


	/**
	 * Devuelve 	altitud
	 */
	public float getAltitud() {
		return altitud;
	}


	/**
	 * Configura 	altitud
	 */
	public void setAltitud(float altitud) {
		this.altitud = altitud;
	}


	/**
	 * Devuelve 	nombre
	 */
	public String getNombre() {
		return nombre;
	}


	/**
	 * Configura 	nombre
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}


	/**
	 * Devuelve 	descricpion
	 */
	public String getDescripcion() {
		return descricpion;
	}


	/**
	 * Configura 	descricpion
	 */
	public void setDescripcion(String descripcion) {
		this.descricpion = descripcion;
	}


	/**
	 * Devuelve 	icono
	 */
	public String getIcono() {
		return icono;
	}


	/**
	 * Configura 	icono
	 */
	public void setIcono(String icono) {
		this.icono = icono;
	}


	/**
	 * Configura 	categoria
	 */
	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}


	/**
	 * Devuelve 	categoria
	 */
	public String getCategoria() {
		return categoria;
	}


	
	
	// ** MÉTODOS AUXILIARES **
	/**
	 * Devuelve el icono correspondiente a la categoriía del interes (como categoría se considera tanto una categoría de un punto de interés, como las categorías de señales y las categorías de las POIs remotas).
	 * Para una categoría desconocida devuelve el icono de señal.
	 * 
	 * @param parCategoria
	 * @return
	 */
	public static int getIconoMapa(String parCategoria) {
		// Default pin for unknown categories. The "senyales" branch below maps to the same icon.
		int res = R.drawable.senyal_pin;
		
		// A null category throws NullPointerException here. Comparisons ignore case, so "Fauna"
		// and "FAUNA" both match.
		if (parCategoria.equalsIgnoreCase("fauna")) {
			res = R.drawable.fauna_pin;
		} else if (parCategoria.equalsIgnoreCase("flora")) {
			res = R.drawable.flora_pin;
		} else if (parCategoria.equalsIgnoreCase("etnograficos")) {
			res = R.drawable.etnografico_pin;
		} else if (parCategoria.equalsIgnoreCase("nucleos")) {
			res = R.drawable.nucleo_pin;
		} else if (parCategoria.equalsIgnoreCase("paisajes")) {
			res = R.drawable.paisaje_pin;
		} else if (parCategoria.equalsIgnoreCase("patrimonios")) {
			res = R.drawable.patrimonio_pin;
		} else if (parCategoria.equalsIgnoreCase("senyales")) {
			res = R.drawable.senyal_pin;
		} else if (parCategoria.equalsIgnoreCase("cumbres")) {
			res = R.drawable.cumbre_pin;
		} else if (parCategoria.equalsIgnoreCase("informacion")) {
			res = R.drawable.informacion_pin;
		} else if (parCategoria.equalsIgnoreCase("infraestructura")) {
			res = R.drawable.infraestructura_pin;
		} else if (parCategoria.equalsIgnoreCase("interes")) {
			res = R.drawable.interes_pin;
		} else if (parCategoria.equalsIgnoreCase("lugar_evento")) {
			res = R.drawable.lugar_evento_pin;
		} else if (parCategoria.equalsIgnoreCase("ocio")) {
			res = R.drawable.ocio_pin;
		} else if (parCategoria.equalsIgnoreCase("patrocinador")) {
			// The singular "patrocinador" matches the category label that getPunto emits for the
			// patrocinadores table.
			res = R.drawable.patrocinador_pin;
		} else if (parCategoria.equalsIgnoreCase("panoramio")) {
			res = R.drawable.panoramio_pin;
		} else if (parCategoria.equalsIgnoreCase("wikipedia")) {
			res = R.drawable.wikipedia_pin;
		} else if (parCategoria.equalsIgnoreCase("youtube")) {
			res = R.drawable.youtube_pin;
		}
		
		return res;
	}
	
	
	/**
	 * Devuelve la clase punto para el identificador del punto pasado como parámetro. Si ese identificador no existe, devuelve null.
	 * 
	 * @param idPunto					Identificador del punto a devolver
	 * @param contexto
	 * @return
	 */
	public static Punto getPunto (String idPunto, Context contexto) {
		Punto puntoRes = null;
		
		// Solo se aceptan identificadores numéricos, ya que se insertan en la consulta
		if (idPunto == null || !idPunto.matches("-?\\d+")) {
			return null;
		}
		
		// Consulta a la BBDD
		String consulta = "SELECT _id, 'fauna' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM fauna WHERE _id = " + idPunto +
		" UNION SELECT _id, 'flora' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM flora WHERE _id = " + idPunto +
		" UNION SELECT _id, 'etnograficos' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM etnograficos  WHERE _id = " + idPunto +
		" UNION SELECT _id, 'paisajes' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM paisajes  WHERE _id = " + idPunto +
		" UNION SELECT _id, 'senyales' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM senyales  WHERE _id = " + idPunto +
		" UNION SELECT _id, 'patrimonios' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM patrimonios  WHERE _id = " + idPunto +
		" UNION SELECT _id, 'nucleos' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM nucleos  WHERE _id = " + idPunto +
		" UNION SELECT _id, 'cumbres' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM cumbres  WHERE _id = " + idPunto +
		" UNION SELECT _id, 'interes' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM interes  WHERE _id = " + idPunto +
		" UNION SELECT _id, 'informacion' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM informacion  WHERE _id = " + idPunto +
		" UNION SELECT _id, 'infraestructura' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM infraestructura  WHERE _id = " + idPunto +
		" UNION SELECT _id, 'ocio' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM  ocio WHERE _id = " + idPunto +
		" UNION SELECT _id, 'patrocinador' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM  patrocinadores WHERE _id = " + idPunto + 
		" UNION SELECT _id, 'lugar_evento' as nombreCategoria, nombre, geom_latitud, geom_longitud, geom_altitud FROM  lugares_eventos WHERE _id = " + idPunto;
		

		DataLayerIcairn dl = new DataLayerIcairn(contexto);
		// The cursor may be null, and the check inside the try handles that case.
		Cursor c = dl.consulta(consulta);

		try {
		    if (c == null) {
		    	Log.d("Milog", "El cursor es nulo");
	        } else if (c.getCount() <= 0) {
	        	Log.d("Milog", "El cursor tiene 0 registros");
	        } else {
                // Only the first row is read. When several tables share the id, the point built is
                // whichever row the cursor returns first.
                c.moveToFirst();
                puntoRes = new Punto();

               	// getColumnIndex returns -1 for a missing column. The getter then throws, the
               	// catch below logs it, and the method returns null.
               	puntoRes.setId( c.getInt(c.getColumnIndex("_id")) );
        		puntoRes.setCategoria( c.getString(c.getColumnIndex("nombreCategoria")) );
        		puntoRes.setNombre( c.getString(c.getColumnIndex("nombre")) );
        		puntoRes.setLatitud( c.getFloat(c.getColumnIndex("geom_latitud")) );
        		puntoRes.setLongitud( c.getFloat(c.getColumnIndex("geom_longitud")) );
        		// Descripcion and icono are not selected by the query, so they stay null on the
        		// returned point.
        		puntoRes.setAltitud( c.getFloat(c.getColumnIndex("geom_altitud")) );
	        }
		} catch (Exception e) {
    		// Any failure while reading rows returns null, the same result as an unknown id. The
    		// finally block still closes the cursor.
    		Log.d("Milog", "Excepcion en getPunto() de la clase Punto: "+e.toString());
		} finally {
            // Cierra el cursor
        	if (c != null) 
        		c.close();
        }
		
		return puntoRes;
	}
}
