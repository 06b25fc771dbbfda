package com.cymeria.sanabria.guias.descargas;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.logica_app.BitmapManager;
import com.cymeria.sanabria.logica_app.Globales;

import java.util.ArrayList;

/**
 * Adapter for acquired guides; every item is treated as bought, so no price view exists and rows
 * show either "Instalada" or "Comprada".
 */
public class GuiaAdquiridaAdapter extends ArrayAdapter<Guia> {

	private LayoutInflater inflator;
	private ArrayList<Guia> items;
	
	public GuiaAdquiridaAdapter(Context context, int textViewResourceId, ArrayList<Guia> items) {
		super(context, textViewResourceId, items);
		
		 inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Replaces the placeholder on the shared BitmapManager singleton for all its callers.
		 BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon)); // TODO: poner un placeholder de la guía
		 this.items = items;
	}
	
	
	/**
	 * Rows are recycled, so all state views are reset before the guide's state is applied.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
        if (convertView == null) {
                convertView = inflator.inflate(R.layout.layout_row_guias_adquiridas, null);

                // Obtenemos las referencias a los textViews y al iconoGuia
                TextView lblTitulo = (TextView) convertView.findViewById(R.id.lblTitulo);
                TextView lblNickAutor = (TextView) convertView.findViewById(R.id.lblAutor);
                ImageView iconoGuia = (ImageView) convertView.findViewById(R.id.iconoItem);                
                TextView lblComprada = (TextView) convertView.findViewById(R.id.lblComprada);
                TextView lblInstalada = (TextView) convertView.findViewById(R.id.lblInstalada);
                ImageView iconoActualizacion = (ImageView) convertView.findViewById(R.id.iconoActualizacionDisponible);

                holder = new ViewHolder();
                holder.lblTitulo = lblTitulo;
                holder.lblNickAutor = lblNickAutor;
                holder.iconoGuiaImageView = iconoGuia;             
                holder.lblComprada = lblComprada;
                holder.lblInstalada = lblInstalada;
                holder.iconoActualizacionDisponible = iconoActualizacion;

                // The tag holds the holder so recycled rows reuse the looked-up views.
                convertView.setTag(holder);

        } else {

                holder = (ViewHolder) convertView.getTag();
        }

		//Cogemos el item actual:
		Guia guia = items.get(position);
		
			// Tomamos el textView de titulo y lo ponemos:
			holder.lblTitulo.setText(guia.getNombre());
			
			// Tomamos el textView de nick del autor y lo ponemos:
			holder.lblNickAutor.setText(guia.getNickAutor());
			
			// Ocultamos todas las notificaciones antes de mostrar la que corresponda
			holder.lblComprada.setVisibility(View.GONE);			
			// Hidden first so each branch below only turns on its own view.
			holder.lblInstalada.setVisibility(View.GONE);
			holder.iconoActualizacionDisponible.setVisibility(View.GONE);
			
			
			// Installed data comes from rellenarDatosLocalesGuia, which must run before the list
			// is drawn.
			if(guia.isInstalado()){ // Se ha descargado la guía (y por tanto la habrá pagado antes)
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
						
			// Imagen de la guía
			BitmapManager.INSTANCE.loadBitmap(Globales.URL_IMAGECACHE_LOGO_LISTADO + guia.getUrlLogo(), holder.iconoGuiaImageView, 95, 90);   
		
		return convertView;
	}

	private static class ViewHolder {
        public TextView lblTitulo;
        public TextView lblNickAutor;
        public ImageView iconoGuiaImageView;        
        public TextView lblComprada;
        public TextView lblInstalada;
        public ImageView iconoActualizacionDisponible;
	}
	
}
