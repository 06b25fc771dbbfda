package com.cymeria.sanabria.logica_app;

import com.cymeria.sanabria.acceso_a_datos.Consultas;

import java.util.Comparator;

/**
 * Utilizado para ordenar la lista de puntos de interés.
 */
public class PuntoComparator implements Comparator<Punto> {

	/**
	 * Criterio por el que se ordenara.
	 */
	private int idOrdenarPor = -1;
	
	/**
	 * Constructor de la clase para ordenar los puntos.
	 * @param param_idOrdenarPor Criterio por el que se ordenara.
	 */
    public PuntoComparator(int param_idOrdenarPor){
    	// 0 sorts by category A-Z, 1 by name A-Z, 2 by name Z-A, 3 by distance ascending and 4 by
    	// distance descending.
    	idOrdenarPor = param_idOrdenarPor;
    }
    
    /**
     * Estable el criterio de ordernación de la lista de puntos.
     */
    @Override
    public int compare(Punto p1, Punto p2) {

    	int i = 0;
    	
    	// Any other id leaves i at 0, so every pair is equal and a stable sort keeps the list
    	// order.
    	if( idOrdenarPor == 0){// Categoría (AZ).
    		i = p1.getCategoria().compareToIgnoreCase(p2.getCategoria());
    		
    	}else if( idOrdenarPor == 1 ){// Por nombre (AZ).
    		i = p1.getNombre().compareToIgnoreCase(p2.getNombre());
    		
    	}else if( idOrdenarPor == 2 ){// Por nombre (ZA).
    		// Reverses the ascending comparison by swapping the sign. Equal names stay at 0.
    		i = p1.getNombre().compareToIgnoreCase(p2.getNombre());
    		
    		if ( i < 0 ) {
                i = 1;
            } else if ( i > 0 ) {
                i = -1;
            }
    		
    	}else if( idOrdenarPor == 3 ){// Distancia asc
    		i = ordenarPorDistancia(p1,p2,true);
    		
    	}else if( idOrdenarPor == 4 ){// Distancia desc
    		i = ordenarPorDistancia(p1,p2,false);
    	}
    	
        return i;
    }
    
    /**
     * @param p1 Primer punto.
     * @param p2 Segundo punto.
     * @param ascendente Criterio de ordenación: ascendente, actual < siguiente (true) ó inverso (false).
     * @return Orden a presentar los puntos ([-1] el punto 1 va antes del punto 2).
     */
    private int ordenarPorDistancia(Punto p1, Punto p2, boolean ascendente){
    	
    	// Distances are truncated to whole metres, so two points less than a metre apart in
    	// distance compare as equal.
    	int i = -1;
    	// Distancias desde la última ubicación.
    	int distanciaP1 = (int)Consultas.distancia(p1.getLatitud(), Globales.getUltimaUbicacion().getLatitud(),
					p1.getLongitud(), Globales.getUltimaUbicacion().getLongitud());
				
    	int distanciaP2 = (int)Consultas.distancia(p2.getLatitud(), Globales.getUltimaUbicacion().getLatitud(),
					p2.getLongitud(), Globales.getUltimaUbicacion().getLongitud());
    	// Criterio.
    	if( ascendente == true ){ // ASC
    		if( distanciaP1 < distanciaP2){ // p1 < p2 -> -1
    			i = -1;
	    	}else if( distanciaP1 > distanciaP2){ // p1 > p2 -> 1
	    		i = 1;
	    	}else{
	    		i = 0;
	    	}
    		
    	}else{// DESC
    		if( distanciaP1 < distanciaP2){ // p1 < p2 -> 1
    			i = 1;
	    	}else if( distanciaP1 > distanciaP2){ // p1 > p2 -> -1
	    		i = -1;
	    	}else{
	    		i = 0;
	    	}
    	}
    	
    	return i;
    }

    /**
     * @param idOrdenarPor the idOrdenarPor to set
     */
    public void setIdOrdenarPor(int idOrdenarPor) {
    	this.idOrdenarPor = idOrdenarPor;
    }

    /**
     * @return the idOrdenarPor
     */
    public int getIdOrdenarPor() {
    	return idOrdenarPor;
    }
    
}
