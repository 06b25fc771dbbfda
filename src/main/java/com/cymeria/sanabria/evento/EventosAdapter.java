/*
 * Builds one ListView row per event from the list it was given, showing only the event's name in
 * the lblTituloEvento label.
 */
package com.cymeria.sanabria.evento;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymeria.sanabria.R;

import java.util.ArrayList;

public class EventosAdapter extends ArrayAdapter<Evento> {

	private ArrayList<Evento> eventos; 
    
    public EventosAdapter(Context context, int textViewResourceId,
    		ArrayList<Evento> itemsEventos) {
        super(context, textViewResourceId, itemsEventos);
        this.eventos = itemsEventos;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflate only when the list offers no recycled row; a reused row has its title
        // overwritten below for the new position.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(
            	Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_row_lista_eventos, null);
        }
        
        // Reads from the list passed to the constructor, so the position must lie within that
        // list's size.
        Evento e = eventos.get(position);
        
        if (e != null) {
	        TextView tituloEvento = (TextView) v.findViewById(R.id.lblTituloEvento);
	        
	        if (tituloEvento != null) {
	            tituloEvento.setText(e.getNombre());
	        }
	    }

        return v;
    }

}
