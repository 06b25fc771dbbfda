package com.cymeria.sanabria.checkin;

import android.text.format.DateFormat;

import com.cymeria.sanabria.acceso_a_datos.Consultas;
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.cymeria.sanabria.logica_app.Globales;

import java.util.Date;

/**
 * Plain data holder for one check-in; timeStamp holds Unix seconds as a decimal string.
 */
public class Checkin 
{
	private String nid;
	private String titulo;
	private GeoPunto ubicacionCheckin;
	private GeoPunto ubicacionOriginalPDI;
	private String comentario;
	private int idElementoCheckin;
	private String tituloNodoCheckin;
	private int idUsuario;
	private String nombreUsuario;	
	private String timeStamp;	
	
	
	public void setNid(String nid)
	{
		this.nid = nid;
	}
	public String getNid()
	{
		return nid;
	}
	
	public void setUbicacionCheckin(GeoPunto ubicacionCheckin)
	{
		this.ubicacionCheckin = ubicacionCheckin;
	}	
	public GeoPunto getUbicacionCheckin()
	{
		return ubicacionCheckin;
	}	
	
	public void setUbicacionOriginalPDI(GeoPunto ubicacionOriginalPDI)
	{
		this.ubicacionOriginalPDI = ubicacionOriginalPDI;
	}	
	public GeoPunto getUbicacionOriginalPDI()
	{
		return ubicacionOriginalPDI;
	}
	
	public void setTitulo(String titulo)
	{
		this.titulo = titulo;
	}	
	public String getTitulo()
	{
		return titulo;
	}
	
	public void setComentario(String comentario)
	{
		this.comentario = comentario;
	}	
	public String getComentario()
	{
		return comentario;
	}
	
	public void setIdElementoCheckin(int idElementoCheckin)
	{
		this.idElementoCheckin = idElementoCheckin;
	}	
	public int getIdElementoCheckin()
	{
		return idElementoCheckin;
	}
	
	public void setTituloNodoCheckin(String tituloNodoCheckin)
	{
		this.tituloNodoCheckin = tituloNodoCheckin;
	}	
	public String getTituloNodoCheckin()
	{
		return tituloNodoCheckin;
	}
	
	public void setIdUsuario(int idUsuario)
	{
		this.idUsuario = idUsuario;
	}	
	public int getIdUsuario()
	{
		return idUsuario;
	}
	
	public void setNombreUsuario(String nombreUsuario)
	{
		this.nombreUsuario = nombreUsuario;
	}	
	public String getNombreUsuario()
	{
		return nombreUsuario;
	}
	
	public void setTimeStamp(String timeStamp)
	{
		this.timeStamp = timeStamp;
	}	
	public String getTimeStamp()
	{
		return timeStamp;
	}
	
	
	/**
	 * Devuelve la fecha/hora actual del sistema en formato UNIX
	 */ 
	public static String getCurrentTimeStampFormatoUNIX()
	{
	    // Milliseconds divided by 1000 gives whole seconds, e.g. 1700000000123 becomes 1700000000.
	    long unixTime = System.currentTimeMillis() / 1000L;
	    return String.valueOf(unixTime);
	}
	
	
	/**
	 * Obtiene la fecha y hora propias del objeto formateada.
	 * @return Devuelve un String con la fecha formateada (formato "EEEE, dd/MM/yyyy, HH:mm")
	 * o devuelve un mensaje de Fecha no disponible si no tiene fecha el objeto Checkin.
	 */
	public String getFormattedDate()
	{
		String s;
		// A non-numeric timestamp makes parseLong throw NumberFormatException; only null takes the
		// fallback.
		if(getTimeStamp() != null)
		{
			long timeStamp = Long.parseLong(getTimeStamp());
			// The stored value is in seconds and Date expects milliseconds, hence the
			// multiplication by 1000.
			Date date = new Date(timeStamp*1000);
			s = (String) DateFormat.format("EEEE, dd/MM/yyyy, HH:mm", date);
		}
		else
		{
			s = "Fecha no disponible";
		}
			
		return s;
	}
	
	
	/**
	 * Un método auxiliar que dice si una ubicación pasada está cerca de otra ubicación pasada.
	 * El radio de cercanía se toma de las constantes globales.
	 * @param ubPunto Punto del que queremos saber si está cerca del punto actual.
	 * @param ubActual Punto actual a partir del cual queremos saber si ubPunto está cerca.
	 * @return Devuelve true si el punto pasado está cerca del punto actual.
	 */
	public static boolean estaCerca(GeoPunto ubPunto, GeoPunto ubActual)
	{
		boolean cerca = false;
		// Argument order is current latitude, point latitude, current longitude, point longitude.
		float distancia = Consultas.distancia(ubActual.getLatitud(), ubPunto.getLatitud(), ubActual.getLongitud(), ubPunto.getLongitud());
		// The check is inclusive, so a distance exactly equal to the radius counts as close.
		if(distancia <= Globales.getRadioCheckin())
		{
			cerca = true;
		}
		return cerca;
	}
	
}
