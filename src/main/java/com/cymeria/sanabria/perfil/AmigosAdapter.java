/*
 * Turns a list of Usuario into the rows of a friends list, each showing the user's display name
 * and a fixed friend icon. Rows handed back for recycling are reused; a new row is inflated only
 * when none is given.
 */
package com.cymeria.sanabria.perfil;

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
 * Un adaptador basado en el ArrayAdapter que se encargará de mostrar el layout de la lista de amigos
 */
public class AmigosAdapter extends ArrayAdapter<Usuario> {

    /**
     * Same list reference passed to the superclass, so each position the list asks for indexes
     * straight into it.
     */
    private ArrayList<Usuario> amigos;
    

    public AmigosAdapter(Context context, int textViewResourceId,
    		ArrayList<Usuario> itemsAmigos) {
            super(context, textViewResourceId, itemsAmigos);
            this.amigos = itemsAmigos;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Only a missing recycled row triggers inflation; a reused row has its text and icon
            // overwritten below.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.layout_row_lista_amigos, null);
            }

            // For a null entry the row is returned untouched, so a recycled row keeps its previous
            // contents.
            Usuario u = amigos.get(position);

            if (u != null) {
                    TextView t1 = (TextView) v.findViewById(R.id.Texto1);     	    
                    ImageView logo = (ImageView) v.findViewById(R.id.iconoItem);
                    String nombreApe;
                    // A name of "Ana" with surnames "Ruiz" shows "Ana Ruiz"; a null or empty name
                    // falls back to the nick.
                    if(u.getNombre() != null && !u.getNombre().equals("")){
                    	nombreApe = u.getNombre() + " " + u.getApellidos();
                    }else{
                    	nombreApe = u.getNick();
                    }

                    if (t1 != null) {
                          t1.setText(nombreApe);
                    }
                    if(logo != null){
                    	  logo.setImageResource(R.drawable.friend_icon);
                    }
            }

            return v;
    }

}
