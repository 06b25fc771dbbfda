package com.cymeria.sanabria.guias.compras;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.guias.descargas.Guia;
import com.cymeria.sanabria.logica_app.BitmapManager;
import com.cymeria.sanabria.logica_app.Globales;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * List adapter for guides on sale. Each row shows exactly one state: price (not bought),
 * "Comprada" (bought, not installed) or "Instalada" plus an optional update icon.
 */
public class GuiaDisponibleAdapter extends ArrayAdapter<Guia> {

	private LayoutInflater inflator;
	private ArrayList<Guia> items;
	
	public GuiaDisponibleAdapter(Context context, int textViewResourceId, ArrayList<Guia> items) {
		super(context, textViewResourceId, items);
		
		 inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // The placeholder is set on the shared BitmapManager singleton, so creating this adapter
		 // changes the placeholder for every list that loads images through it.
		 BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon)); // TODO: poner un placeholder de la guía
		 this.items = items;
	}
	
	
	/**
	 * Rows are recycled, so every view touched in one branch must be reset here, or a recycled row
	 * keeps the previous guide's state.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
        if (convertView == null) {
                convertView = inflator.inflate(R.layout.layout_row_guias_disponibles, null);

                // Obtenemos las referencias a los textViews y al iconoGuia
                TextView lblTitulo = (TextView) convertView.findViewById(R.id.lblTitulo);
                TextView lblNickAutor = (TextView) convertView.findViewById(R.id.lblAutor);
                TextView lblPrecio = (TextView) convertView.findViewById(R.id.lblPrecio);
                ImageView iconoGuia = (ImageView) convertView.findViewById(R.id.iconoItem);            
                TextView lblComprada = (TextView) convertView.findViewById(R.id.lblComprada);
                TextView lblInstalada = (TextView) convertView.findViewById(R.id.lblInstalada);
                ImageView iconoActualizacion = (ImageView) convertView.findViewById(R.id.iconoActualizacionDisponible);

                holder = new ViewHolder();
                holder.lblTitulo = lblTitulo;
                holder.lblNickAutor = lblNickAutor;
                holder.lblPrecio = lblPrecio;
                holder.iconoGuiaImageView = iconoGuia;
                holder.lblComprada = lblComprada;
                holder.lblInstalada = lblInstalada;
                holder.iconoActualizacionDisponible = iconoActualizacion;

                // The holder is stored in the tag so recycled rows skip the findViewById lookups;
                // the else branch depends on every inflated row carrying one.
                convertView.setTag(holder);

        } else {

                holder = (ViewHolder) convertView.getTag();
        }

		//Cogemos el item actual:
		Guia guia = items.get(position);
		
			// Tomamos el textView de titulo y lo ponemos:
			holder.lblTitulo.setText(guia.getNombre());
			
			// Tomamos el textView de nick autor y lo ponemos:
			holder.lblNickAutor.setText(guia.getNickAutor());
			
			// Ocultamos todas las notificaciones antes de mostrar la que corresponda
			holder.lblComprada.setVisibility(View.GONE);
			// Everything is hidden first, so each branch below only has to turn on its own view.
			holder.lblInstalada.setVisibility(View.GONE);
			holder.lblPrecio.setVisibility(View.GONE);
			holder.iconoActualizacionDisponible.setVisibility(View.GONE);
			
			if(guia.isComprada()){ // Se ha comprado la guía
				
				if(guia.isInstalado()){ // Se ha comprado la guía y descargado
					holder.lblInstalada.setVisibility(View.VISIBLE);
					holder.lblInstalada.setText("Instalada");
					
					if(guia.isNuevaVersion()){ // Hay nueva versión para descargar
						holder.iconoActualizacionDisponible.setVisibility(View.VISIBLE);
					}
					else{ // La guía instalada está actualizada
						holder.iconoActualizacionDisponible.setVisibility(View.GONE);
					}
					
				}
				else{ // Se ha comprado la guía pero no se ha descargado
					holder.lblComprada.setVisibility(View.VISIBLE);
					holder.lblComprada.setText("Comprada");
				}
			}
			else{ // No se ha comprado la guía
				holder.lblPrecio.setVisibility(View.VISIBLE);
				
				// An exact float comparison with 0 is the only test for a free guide; any nonzero
				// price, however small, is shown as a number.
				if(guia.getPrecio() == 0){ // Si el precio de la guía es 0 significa que es gratis
					holder.lblPrecio.setText("GRATIS");
				}
				else{
					// English locale keeps the decimal point fixed whatever the device locale,
					// e.g. 2.5 becomes "2.5 €" and not "2,5 €".
					NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
					holder.lblPrecio.setText(nf.format(guia.getPrecio()) + " €");
				}
				
			}
			
			// Imagen de la guía
			BitmapManager.INSTANCE.loadBitmap(Globales.URL_IMAGECACHE_LOGO_LISTADO + guia.getUrlLogo(), holder.iconoGuiaImageView, 95, 90);       
		
		return convertView;
	}

	private static class ViewHolder {
        public TextView lblTitulo;
        public TextView lblNickAutor;
        public TextView lblPrecio;
        public ImageView iconoGuiaImageView;        
        public TextView lblComprada;
        public TextView lblInstalada;
        public ImageView iconoActualizacionDisponible;
	}
	
}
