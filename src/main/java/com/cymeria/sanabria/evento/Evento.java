package com.cymeria.sanabria.evento;

import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Plain event holder; all fields are strings exactly as received, including the dates and the
 * point id.
 */
public class Evento {
	private String nid, nombre, body, date1, date2, source, nidPunto;

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getNid() {
		return nid;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return nombre;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public void setDate1(String date1) {
		this.date1 = date1;
	}

	public String getDate1() {
		return date1;
	}

	public void setDate2(String date2) {
		this.date2 = date2;
	}

	public String getDate2() {
		return date2;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}
	
	//
	//Dado el valor de la cadena con el formato yyyy-MM-dd HH:mm:ss lo formatea y lo devuelve con el siguiente formato:
	//EEEE, dd/MM/yyyy, HH:mm
	//Devuelve null si la cadena no tiene el formato esperado
	//
	public static String getFechaFormateada(String fecha) {

		// Input must match yyyy-MM-dd HH:mm:ss, for example "2012-05-20 18:30:00".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = null;
		try {
			date = format.parse(fecha);
			Log.d("Milog", "convertedDate =  " + date);

		} catch (ParseException e) {
			e.printStackTrace();
			// Parse failures return null, so callers must handle a null result.
			return null;
		}
		return (String) DateFormat.format("EEEE, dd/MM/yyyy, HH:mm", date);
	}

	public void setNidPunto(String nidPunto) {
		this.nidPunto = nidPunto;
	}

	public String getNidPunto() {
		return nidPunto;
	}	
}
