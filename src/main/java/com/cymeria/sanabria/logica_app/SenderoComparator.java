/*
 * Orders Sendero objects by one criterion picked by an integer mode: name ascending or descending
 * (0, 1), distance ascending or descending (2, 3), race date newest or oldest first (4, 5). Each
 * branch returns only -1, 0 or 1; a mode outside 0 to 5 makes every pair a tie.
 */
package com.cymeria.sanabria.logica_app;

import java.util.Comparator;

public class SenderoComparator implements Comparator<Sendero>{
	
	/*
	 * 0: Ordenar directamente y alfabéticamente por nombre.
	 * 1: Ordenar inversamente y alfabéticamente por nombre.
	 * 2: Ordenar directamente y por distancia recorrida.
	 * 3: Ordenar inversamente y por distancia recorrida.
	 * 4: Ordenar por fecha más reciente
	 * 5: Ordenar por fecha más antigua 
	 */
	private int idOrdenarPor = -1;
	
	/* CONSTRUCTORES */
	public SenderoComparator(int _idOrdenarPor) {
		this.idOrdenarPor = _idOrdenarPor;
	}
	
	/*MÉTODOS SETTER GETTER*/
	public void setIdOrdenarPor(int _idOrdenarPor){
		this.idOrdenarPor = _idOrdenarPor;
	}
	
	public int getIdOrdenarPor(){
		return this.idOrdenarPor;
	}
	
	@Override
	public int compare(Sendero s1, Sendero s2) {
		// Starting at 0 makes equal names, equal distances, equal dates and unknown modes all
		// report a tie.
		int r = 0;
		
		if(idOrdenarPor == 0){
			// compareToIgnoreCase may return any magnitude, so the result is clamped to -1 or 1;
			// mode 1 does the same with the signs swapped.
			r = s1.getNombre().compareToIgnoreCase(s2.getNombre());
			if(r < 0){
				r = -1;
			}
			else if(r > 0){
				r = 1;
			}
		}
		else if(idOrdenarPor == 1){
			r = s1.getNombre().compareToIgnoreCase(s2.getNombre());
			if(r < 0){
				r = 1;
			}
			else if(r > 0){
				r = -1;
			}
		}
		else if(idOrdenarPor == 2){
			if(s1.getDistancia() > s2.getDistancia())
				r = 1;
			else if(s1.getDistancia() < s2.getDistancia())
				r = -1; 
		}
		else if(idOrdenarPor == 3){
			if(s1.getDistancia() > s2.getDistancia()){
				r = -1;
			}
			else if(s1.getDistancia() < s2.getDistancia()){
				r = 1;
			}
		}
		else if(idOrdenarPor == 4){
			// Both dates go through the same pattern, so a later date gives the larger timestamp;
			// in mode 4 a later s1 returns -1 and is placed first.
			long date1 = Globales.getUNIXTimestampFromStringDate(s1.getFechaCarrera(), "yyyy-MM-dd'T'HH:mm:ss");
	    	long date2 = Globales.getUNIXTimestampFromStringDate(s2.getFechaCarrera(), "yyyy-MM-dd'T'HH:mm:ss");
	    	if(date1 > date2){
	    		r = -1;
	    	}
	    	else if(date1 < date2){
	    		r = 1;
	    	}
		}
		else if(idOrdenarPor == 5){
			long date1 = Globales.getUNIXTimestampFromStringDate(s1.getFechaCarrera(), "yyyy-MM-dd'T'HH:mm:ss");
	    	long date2 = Globales.getUNIXTimestampFromStringDate(s2.getFechaCarrera(), "yyyy-MM-dd'T'HH:mm:ss");
	    	if(date1 > date2){
	    		r = 1;
	    	}
	    	else if(date1 < date2){
	    		r = -1;
	    	}
		}
		
		return r;
	}

}
