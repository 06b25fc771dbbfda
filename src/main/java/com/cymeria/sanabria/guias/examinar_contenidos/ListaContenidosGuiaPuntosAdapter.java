/*
 * Turns each Punto of a list into a row showing its name and a category icon. The constructor
 * hands the list to ArrayAdapter and keeps its own reference to that same list, so getView and
 * ponerIcono read the positions the adapter counts. getView reuses a recycled row when given one
 * and inflates a new one otherwise, then sets the text and the icon.
 */
package com.cymeria.sanabria.guias.examinar_contenidos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.logica_app.Punto;

import java.util.ArrayList;

public class ListaContenidosGuiaPuntosAdapter extends ArrayAdapter<Punto> {
	/**
	 * Same list object as the one given to the superclass; getView and ponerIcono read it by
	 * position.
	 */
	private ArrayList<Punto> puntos;

	public ListaContenidosGuiaPuntosAdapter(Context context, int textViewResourceId,
			ArrayList<Punto> itemsPuntos) {
			super(context, textViewResourceId, itemsPuntos);
			this.puntos = itemsPuntos;
		}
	
	 public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        if (v == null) {
	            // Inflated with no parent, so layout attributes on the row's root are not applied
	            // against the ListView.
	            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.layout_row_lista_contenidos_guia, null);
	        }
	 
	        Punto p = puntos.get(position);
	 
	        // A null entry leaves a recycled row showing whatever it displayed last.
	        if (p != null) {
	              TextView t1 = (TextView) v.findViewById(R.id.Texto1);
	              ImageView logo = (ImageView) v.findViewById(R.id.iconoItem);
	    
	              if (t1 != null) {
	                    t1.setText(p.getNombre());
	              }   
	    
	              // Called only when the row has an entry; it reads the Punto again by position to
	              // get its category.
	              ponerIcono(position, logo);
	        }
	 
	        return(v);
	  }
	 
	 
	// Pone el icono correspondiente dependiendo de la categoria del punto de interÈs
	  private void ponerIcono(int index, ImageView imagen){
			
			// Matching ignores case, so "Fauna" and "fauna" both give fauna48; categories are
			// tested in this order and the first match wins.
			if (puntos.get(index).getCategoria().equalsIgnoreCase("patrimonios")){
				imagen.setImageResource(R.drawable.patrimonio48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("senyales")){
				imagen.setImageResource(R.drawable.senyal48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("etnograficos")){
				imagen.setImageResource(R.drawable.etnografico48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("fauna")){
				imagen.setImageResource(R.drawable.fauna48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("flora")){
				imagen.setImageResource(R.drawable.flora48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("nucleos")){
				imagen.setImageResource(R.drawable.nucleo48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("paisajes")){
				imagen.setImageResource(R.drawable.paisaje48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("panoramio")){
				imagen.setImageResource(R.drawable.panoramio48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("wikipedia")){
				imagen.setImageResource(R.drawable.wikipedia48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("youtube")){
				imagen.setImageResource(R.drawable.youtube48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("cumbres")){
				imagen.setImageResource(R.drawable.cumbre48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("informacion")){
				imagen.setImageResource(R.drawable.informacion48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("infraestructura")){
				imagen.setImageResource(R.drawable.infraestructura48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("ocio")){
				imagen.setImageResource(R.drawable.ocio48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("interes")){
				imagen.setImageResource(R.drawable.interes48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("patrocinador")){
				imagen.setImageResource(R.drawable.patrocinador48);
			}
			else if(puntos.get(index).getCategoria().equalsIgnoreCase("lugar_evento")){
				imagen.setImageResource(R.drawable.lugar_evento48);
			}
			else{
				// Any category not listed above, for example "gastronomia", falls back to the app
				// icon.
				imagen.setImageResource(R.drawable.icon);
			}
			
		}
}
