/*
 * Fills list rows with Sendero items: getView reuses or inflates a row, writes the item's name
 * into its text view and sets the same trail icon on every row. getDrawableFromURL separately
 * downloads an image from an address and returns it as a Drawable, or null when that fails.
 */
package com.cymeria.sanabria.guias.examinar_contenidos;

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
import com.cymeria.sanabria.logica_app.Sendero;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ListaContenidosGuiaRutasAdapter  extends ArrayAdapter<Sendero>{
	
	/**
	 * This is the same list that is passed to the superclass, so positions in getView match the
	 * adapter's own positions.
	 */
	private ArrayList<Sendero> senderos;

	public ListaContenidosGuiaRutasAdapter(Context context, int textViewResourceId, ArrayList<Sendero> itemsRutas) {
		super(context, textViewResourceId, itemsRutas);
		this.senderos = itemsRutas;
			
		
	} // Fin del constructor


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row arrives as convertView, and a new row is inflated only when there is
		// none.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.layout_row_lista_contenidos_guia, null);
		}
		
		Sendero s = senderos.get(position);
		if (s != null) {
				
			TextView t1 = (TextView) v.findViewById(R.id.Texto1);
			ImageView logo = (ImageView) v.findViewById(R.id.iconoItem);
			
			if (t1 != null) {
				t1.setText(s.getNombre());
			}
			
			logo.setImageResource(R.drawable.sendero48);
			
		}
		return v;
	} // Fin de  getView
	
	
	
	// Metodo para obtener el logo en forma de imagen a partir de la URL
	public Drawable getDrawableFromURL(String address)
	{
		InputStream is = null;
		
		Drawable drawable;		
		try
		{
			URL url = new URL(address);

			// The content is cast to InputStream, so a different content type makes the cast
			// throw, and the catch then returns null.
			Object content = url.getContent();
			is = (InputStream) content;
			drawable = Drawable.createFromStream(is, "src");
		}
		catch (Exception e)
		{
			Log.e("Error downloading image", address + ", " + e, e);
			drawable = null;
		}
		finally
		{
			// Errors on close are swallowed so that they cannot replace the result already chosen.
			try
			{
				if (is != null)
					is.close();
			}
			catch (Exception e)
			{
			}
		}									
		
		return drawable;
	}
	
	
} // Fin de ListaContenidosGuiaRutasAdapter
