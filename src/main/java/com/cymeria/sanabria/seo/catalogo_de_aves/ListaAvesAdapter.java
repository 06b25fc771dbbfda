/*
 * Feeds Ave objects to a ListView, one inflated row per bird showing its common name and a fixed
 * icon, reusing recycled row views when the list offers one. It also offers a helper that fetches
 * an image from a web address and turns it into a Drawable.
 */
package com.cymeria.sanabria.seo.catalogo_de_aves;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ListaAvesAdapter extends ArrayAdapter<Ave> {
		
		/**
		 * The same list is passed to the superclass, so indexing here matches the adapter's own
		 * count.
		 */
		private ArrayList<Ave> aves;
		
		public ListaAvesAdapter(Context context, int textViewResourceId, ArrayList<Ave> aves) {
		    super(context, textViewResourceId, aves);
		    this.aves = aves;
		}	 
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
	 
			// A recycled row already has the layout, so inflation only happens the first time a
			// row slot is drawn.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.layout_row_lista_aves, null);				
			}
	 
			Ave ave = aves.get(position);
	 
			if (ave != null) {
				//mostrar info 
				TextView t1 = (TextView) v.findViewById(R.id.Texto1);
				ImageView logo = (ImageView) v.findViewById(R.id.iconoItem);
				
				if (t1 != null) {
					t1.setText(ave.getNombreComun());								
				}
				
				// Every row gets the same icon whatever the bird.
				logo.setImageResource(R.drawable.icon);
			}
	 
			return v;
		}

		//descarga una imagen desde una URL; devuelve null si falla
		public Drawable getDrawableFromURL(String direccion) {
			Drawable d;
			try {
			    // Runs on the calling thread; a malformed address, a read failure or content that
			    // is not an InputStream lands in the catch and yields null.
			    URL aURL = new URL(direccion);
			    Object content = aURL.getContent();
			    InputStream is = (InputStream) content;
			    d = Drawable.createFromStream(is, "src");
			} catch (Exception e) {
			    Log.e("Error downloading image", direccion + ", " + e.getStackTrace());
			    d = null;
			}
			return d;
		}
		
	}
