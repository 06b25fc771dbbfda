/*
 * Fills each row of the check-in list from one Checkin, in reverse of the order the caller passed
 * in. The date always shows. The comment falls back to a placeholder text. The author name and
 * node title rows are hidden when their value is null or empty.
 */
package com.cymeria.sanabria.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymeria.sanabria.R;

import java.util.ArrayList;
import java.util.Collections;

public class CheckinsAdapter extends ArrayAdapter<Checkin> 
{
	private ArrayList<Checkin> checkins;
	
	public CheckinsAdapter(Context context, int textViewResourceId, ArrayList<Checkin> itemsCheckins) 
	{
		super(context, textViewResourceId, itemsCheckins);
		
		// Invertimos el orden del listado recibido
		Collections.reverse(itemsCheckins);
		// Collections.reverse works in place on the very list the superclass also holds, so the
		// adapter's count and positions match this field. A caller that indexes its own list, such
		// as the click handler in ActivityListaCheckins, gets the tapped row's check-in.
		this.checkins = itemsCheckins;
	}
	
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
            View v = convertView;
            // Recycled rows keep their earlier state, so the fields that may be set to GONE are
            // made visible again below.
            if (v == null) 
            {
                    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The row is inflated with no parent, so it is not attached here; the ListView
                    // adds it.
                    v = vi.inflate(R.layout.layout_row_lista_checkins, null);
            }
            // The position counts into the reversed list, so position 0 is the last item of the
            // caller's original order.
            Checkin c = checkins.get(position);
            if (c != null) 
            {
                    TextView tituloCheckin = (TextView) v.findViewById(R.id.lblTituloCheckin);
                    TextView comentarioCheckin = (TextView) v.findViewById(R.id.lblComentarioCheckin);
                    TextView tituloNodoCheckin = (TextView) v.findViewById(R.id.lblTituloNodoCheckin);
                    TextView nombreUsuarioCheckin = (TextView) v.findViewById(R.id.lblNombreUsuarioCheckin);
                    
                    // getFormattedDate gives "Fecha no disponible" when the timestamp is null.
                    if (tituloCheckin != null)
                            tituloCheckin.setText(c.getFormattedDate());
                    
                    if(comentarioCheckin != null)
                    {
                    	// Both null and "" count as no comment.
                    	if(c.getComentario() != null && !c.getComentario().equals(""))
                    		comentarioCheckin.setText(c.getComentario());
                    	else
                    		comentarioCheckin.setText("- Sin ningún comentario -");
                    }
                    
                    if(nombreUsuarioCheckin != null)
                    {
                    	nombreUsuarioCheckin.setVisibility(View.VISIBLE);
                    	// A name "X" shows as "De X"; a null or empty name hides the row.
                    	if(c.getNombreUsuario() != null && !c.getNombreUsuario().equals(""))
                    		nombreUsuarioCheckin.setText("De " + c.getNombreUsuario());
                    	else
                    		nombreUsuarioCheckin.setVisibility(View.GONE);
                    }
                    
                    if(tituloNodoCheckin != null)
                    {
                    	tituloNodoCheckin.setVisibility(View.VISIBLE);
                    	// A title "T" shows as "Sobre: T"; a null or empty title hides the row.
                    	if(c.getTituloNodoCheckin() != null && !c.getTituloNodoCheckin().equals(""))
                    		tituloNodoCheckin.setText("Sobre: " + c.getTituloNodoCheckin());
                    	else
                    		tituloNodoCheckin.setVisibility(View.GONE);

                    }
            }
            return v;
    }

}
