/*
 * Feeds a list of Sendero objects to an Android list view, one row per route showing a fixed trail
 * icon, the route name and a distance label. getView reuses the recycled row when given one,
 * otherwise inflates layout_item_senderos, then fills it from the Sendero at that position.
 */
package com.cymeria.sanabria.logica_app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.R;

import java.util.ArrayList;

public class SenderoAdapter extends ArrayAdapter<Sendero>{
 
		/**
		 * The same list handed to the superclass, read directly by position in getView.
		 */
		private ArrayList<Sendero> items;
		/**
		 * Overwritten on every getView call, so they only point at the row being filled at that
		 * moment.
		 */
		private TextView t1, t2;
		private ImageView imagen;
 
		public SenderoAdapter(Context context, int textViewResourceId, ArrayList<Sendero> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
                
			View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.layout_item_senderos, null);
                }
                Sendero s = items.get(position);
                if (s != null) {
                	imagen = (ImageView) v.findViewById(R.id.iconoItem);
                	t1 = (TextView) v.findViewById(R.id.Texto1);
                	t2 = (TextView) v.findViewById(R.id.Texto2);
                	if (imagen != null) {
                		imagen.setImageResource(R.drawable.sendero48);
	                }
                    if(t1 != null){
                		t1.setText(s.getNombre());
                    }
                    if(t2 != null){
                    	if(s.getDistancia() <= 0)
                    		t2.setText("iCairn");
                    	else {
                    		// The (int) cast binds before the division, so it is integer division
                    		// and truncates: 2500 gives "2 Km", 1999.9 gives "1 Km", while exactly
                    		// 1000 fails the > test and gives "1000 metros".
                    		String largo = "";
                    		if(s.getDistancia() > 1000)
                    			largo = (int)s.getDistancia()/1000 + " Km";
                    		else
                    			largo = (int)s.getDistancia() + " metros";
                    		t2.setText(largo);
                    	}
                    }
                }
                return v;
        }
}
