package com.cymeria.sanabria.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.R;

import java.util.ArrayList;

/**
 * Array adapter that draws each badge as a row with its title and logo, reusing recycled row
 * views.
 */
public class MedallasAdapter extends ArrayAdapter<Medalla> {

	private ArrayList<Medalla> medallas; 
    
    public MedallasAdapter(Context context, int textViewResourceId,
    		ArrayList<Medalla> itemsMedallas) {
        super(context, textViewResourceId, itemsMedallas);
        this.medallas = itemsMedallas;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflate only when the list has no recycled row to hand over; a recycled row keeps
        // whatever logo it showed before until it is set below.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(
            	Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_row_lista_medallas, null);
        }
        
        Medalla m = medallas.get(position);
        
        if (m != null) {
	        TextView tituloMedalla = (TextView) v.findViewById(R.id.lblTituloMedalla);
	        ImageView imageViewMedalla = (ImageView) v.findViewById(R.id.imgMedalla);
	        
	        if (tituloMedalla != null) {
	            tituloMedalla.setText(m.getTitulo());
	        }

	        // A badge without a logo gets the layout's default icon, as a newly inflated row shows,
	        // so a reused row does not keep another badge's logo.
	        if((imageViewMedalla != null) && (m.getLogo() != null)) {
	            imageViewMedalla.setImageBitmap(m.getLogo());
	        } else if(imageViewMedalla != null) {
	            imageViewMedalla.setImageResource(R.drawable.icon);
	        }
	    }

        return v;
    }

}
