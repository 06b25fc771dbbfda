package com.cymeria.sanabria.logica_app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.Consultas;

import java.util.ArrayList;

/**
 * Adaptador para los puntos de interés, donde se establece como se vera cada una de las entradas del array ListView.
 */
public class PuntoAdapter extends ArrayAdapter<Punto> {
 
	/**
	 * ArrayList de puntos que se pintara en el ListView.
	 */
    private ArrayList<Punto> items;
    
    /**
     * Icono a mostrar.
     */
    private ImageView imagen;
    
    /**
     * Textos a mostrar (nombre y distancia).
     */
    private TextView t1, t2;
    
    /**
     * Devuelve el punto según su posición en el ArrayList.
     * @param index Posición de índice.
     * @return Punto, en caso de encontrarlo.
     */
    public Punto getByPosition(int index){
    	// Throws IndexOutOfBoundsException when index is outside 0..size-1; there is no null
    	// fallback despite the doc comment.
    	return items.get(index);
    }
    
    /**
     * Constructor del adaptador para los puntos de interés.
     * @param context Contexto de la aplicación.
     * @param textViewResourceId Parámetro necesario pasarlo a la superclase (ArrayAdapter).
     * @param items ArrayList de puntos a mostrar.
     */
    public PuntoAdapter(Context context, int textViewResourceId,
    		ArrayList<Punto> items) {
		// The superclass and this adapter hold the same list, so changes made through either one
		// are seen by getView and ponerIcono.
		super(context, textViewResourceId, items);
		this.items = items;
    }

    /**
     * Indica como se mostrara el punto de interés dentro del ListView. 
     */
    @Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		// Recycles the row ListView hands back; a row is inflated only the first time a slot is
		// shown.
		View v = convertView;
		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			// Inflated with a null parent, so the layout's root parameters are not applied from
			// the ListView.
			v = vi.inflate(R.layout.layout_item_puntos, null);
		}
		
		// A null entry leaves a recycled row showing the data of whatever point it held before.
		Punto s = items.get(position); 
		if (s != null) {
			// The views are looked up again on every call because a recycled row may belong to a
			// different position each time.
			imagen = (ImageView) v.findViewById(R.id.iconoItem);
			t1 = (TextView) v.findViewById(R.id.Texto1);
			t2 = (TextView) v.findViewById(R.id.Texto2);
				
			if (imagen != null) {
				ponerIcono(position, imagen);
			}
			if (t1 != null) {
				t1.setText(s.getNombre());
			}
			if (t2 != null) {
				// Arguments go in the order lat1, lat2, lon1, lon2, current location first.
				// Globales must already hold a last location here.
				float distTmp = Consultas.distancia(Globales.getUltimaUbicacion().getLatitud(),
						s.getLatitud(), Globales.getUltimaUbicacion().getLongitud(), s.getLongitud());
				
				// The cast applies before the division, so whole kilometres are truncated: 2500 m
				// shows "A 2 Km." and exactly 1000 m still shows "A 1000 metros.".
				if( distTmp > 1000f ){
					// Km...
					t2.setText("A " + (int)distTmp/1000 + " Km.");
				}else{
					// Metros...
					t2.setText("A " + (int)distTmp + " metros.");
				}
			}
		} 
		return v; 
    }
    
    /**
     * Indica que icono se utilizará para cada uno de los puntos según su categoría.
     * @param index Índice posición del ArrayList.
     * @param imagen Imagen donde se pone el icono.
     */
    private void ponerIcono(int index, ImageView imagen){
    	// The category must be non-null. Matching ignores case, so "Fauna" and "FAUNA" get the
    	// same icon.
    	if( items.get(index).getCategoria().equalsIgnoreCase("patrimonios") ){
    		imagen.setImageResource(R.drawable.patrimonio48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("senyales") ){
    		imagen.setImageResource(R.drawable.senyal48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("etnograficos") ){
    		imagen.setImageResource(R.drawable.etnografico48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("fauna") ){
    		imagen.setImageResource(R.drawable.fauna48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("flora") ){
    		imagen.setImageResource(R.drawable.flora48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("nucleos") ){
    		imagen.setImageResource(R.drawable.nucleo48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("paisajes") ){
    		imagen.setImageResource(R.drawable.paisaje48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("panoramio") ){
    		imagen.setImageResource(R.drawable.panoramio48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("wikipedia") ){
    		imagen.setImageResource(R.drawable.wikipedia48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("youtube") ){
    		imagen.setImageResource(R.drawable.youtube48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("cumbres") ){
    		imagen.setImageResource(R.drawable.cumbre48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("informacion") ){
    		imagen.setImageResource(R.drawable.informacion48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("infraestructura") ){
    		imagen.setImageResource(R.drawable.infraestructura48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("ocio") ){
    		imagen.setImageResource(R.drawable.ocio48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("interes") ){
    		imagen.setImageResource(R.drawable.interes48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("patrocinador") ){
    		imagen.setImageResource(R.drawable.patrocinador48);
    	}else if( items.get(index).getCategoria().equalsIgnoreCase("lugar_evento") ){
    		imagen.setImageResource(R.drawable.lugar_evento48);
    	}else {
    		// Any category not listed above, including an empty one, gets the generic application
    		// icon.
    		imagen.setImageResource(R.drawable.icon);
    	}
    }
    
}
