/*
 * Holds the data for one medal: an id string, a title and a logo bitmap, each with its own setter
 * and getter and no checks.
 */
package com.cymeria.sanabria.checkin;

import android.graphics.Bitmap;

public class Medalla 
{
	private String nid;
	private String titulo;
	private Bitmap logo;

	
	public void setNid(String nid)
	{
		this.nid = nid;
	}
	public String getNid()
	{
		return nid;
	}
	
	public void setTitulo(String titulo)
	{
		this.titulo = titulo;
	}	
	public String getTitulo()
	{
		return titulo;
	}

	public void setLogo(Bitmap logo)
	{
		this.logo = logo;
	}
	public Bitmap getLogo()
	{
		return logo;
	}
	
}
