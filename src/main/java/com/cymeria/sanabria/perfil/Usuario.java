/*
 * Plain holder for one social network user, with only String fields and no checks or conversions.
 * Every field stays null until its setter is called.
 */
package com.cymeria.sanabria.perfil;

/**
 * Usuario de la red social (perfil o amigo), tal como lo devuelve el servidor Drupal
 */
public class Usuario {
	/**
	 * The id is kept as text, not as a number.
	 */
	private String uid;
	private String nick;
	private String nombre;
	private String apellidos;
	private String urlAvatar;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellidos() {
		return apellidos;
	}

	public void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}

	public String getUrlAvatar() {
		return urlAvatar;
	}

	public void setUrlAvatar(String urlAvatar) {
		this.urlAvatar = urlAvatar;
	}
}
