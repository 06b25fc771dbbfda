package com.cymeria.sanabria.perfil;

/**
 * Un Perfil estará formado por todos los datos que pertenecen a una persona.
 * Se puede decir que un perfil está compuesto por una parte de datos personales (usuario) e información adicional 
 * (checkins, medallas y puntos).  
 * 
 */
public class Perfil{
	/**
	 * May be null after the empty constructor; callers dereference it without checking.
	 */
	private Usuario usuario;
	/**
	 * Counts are kept as given; the screen treats 0 as "nothing to show".
	 */
	private int numCheckins;
	private int numMedallas;
	private int numPuntos;

	public Perfil(){
		
	}
	/**
	 * Goes through the setters, so any logic later placed in them also applies here.
	 */
	public Perfil(Usuario usuario, int numCheckins, int numMedallas, int numPuntos){
		this.setUsuario(usuario);
		this.setNumCheckins(numCheckins);
		this.setNumMedallas(numMedallas);
		this.setNumPuntos(numPuntos);
	}
	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}
    public Usuario getUsuario() {
		return usuario;
	}	
	public void setNumCheckins(int numCheckins) {
		this.numCheckins = numCheckins;
	}
	public int getNumCheckins() {
		return numCheckins;
	}
	public void setNumMedallas(int numMedallas) {
		this.numMedallas = numMedallas;
	}
	public int getNumMedallas() {
		return numMedallas;
	}
	public void setNumPuntos(int numPuntos) {
		this.numPuntos = numPuntos;
	}
	public int getNumPuntos() {
		return numPuntos;
	}
}
