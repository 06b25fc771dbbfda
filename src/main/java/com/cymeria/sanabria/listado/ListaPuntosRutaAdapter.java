/*
 * Builds one list row per Punto: the row shows the point's name and an icon chosen from its
 * category. getView reuses a recycled row when one is given, and ponerIcono maps the category
 * through a chain of case-insensitive comparisons. The adapter keeps its own reference to the list
 * passed to the constructor and reads rows from it by position.
 */
package com.cymeria.sanabria.listado;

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

public class ListaPuntosRutaAdapter extends ArrayAdapter<Punto> {
    /**
     * Same list object given to super, so getView reads the rows ArrayAdapter counts.
     */
    private ArrayList<Punto> puntos;
    
    public ListaPuntosRutaAdapter(Context context, int textViewResourceId, ArrayList<Punto> items) {
            super(context, textViewResourceId, items);
            this.puntos = items;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the row layout only when no recycled view is given. A recycled view keeps
            // its earlier content until it is overwritten below.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.layout_row_lista_puntos_ruta, null);
            }
            Punto p = puntos.get(position);
            // A null entry returns the row unchanged, so a recycled row keeps what it showed
            // before.
            if (p != null) {
                    TextView t1 = (TextView) v.findViewById(R.id.Texto1);
                    ImageView logo = (ImageView) v.findViewById(R.id.iconoItem);
                    
                    if (t1 != null) {
                          t1.setText(p.getNombre());    
                    }
                   // Unlike the text view, the icon view is used without a null check, so the row
                   // layout must contain iconoItem.
                   ponerIcono(position, logo);
            }
            return v;
    }
    
    
    /**
     * Tests 17 category names in order and uses the default icon when none matches. Case is
     * ignored: "Fauna" gives fauna48, while "rios" falls through to R.drawable.icon.
     * getCategoria() must not return null, since equalsIgnoreCase is called on its result.
     */
    private void ponerIcono(int index, ImageView imagen){
    	
		if (puntos.get(index).getCategoria().equalsIgnoreCase("patrimonios"))
    		imagen.setImageResource(R.drawable.patrimonio48);
    	else{
    		
			if (puntos.get(index).getCategoria().equalsIgnoreCase("senyales"))
    			imagen.setImageResource(R.drawable.senyal48);
			else{
				if (puntos.get(index).getCategoria().equalsIgnoreCase("etnograficos"))
	    			imagen.setImageResource(R.drawable.etnografico48);
				else{
					if (puntos.get(index).getCategoria().equalsIgnoreCase("fauna"))
		    			imagen.setImageResource(R.drawable.fauna48);
					else
					{
						if (puntos.get(index).getCategoria().equalsIgnoreCase("flora"))
			    			imagen.setImageResource(R.drawable.flora48);
						else{
							if (puntos.get(index).getCategoria().equalsIgnoreCase("nucleos"))
				    			imagen.setImageResource(R.drawable.nucleo48);
							else
							{
								if (puntos.get(index).getCategoria().equalsIgnoreCase("paisajes"))
					    			imagen.setImageResource(R.drawable.paisaje48);
					    	
								else
								{
									if (puntos.get(index).getCategoria().equalsIgnoreCase("panoramio"))
						    			imagen.setImageResource(R.drawable.panoramio48);
									else{
										if (puntos.get(index).getCategoria().equalsIgnoreCase("wikipedia"))
							    			imagen.setImageResource(R.drawable.wikipedia48);
										else{
											if (puntos.get(index).getCategoria().equalsIgnoreCase("youtube"))
								    			imagen.setImageResource(R.drawable.youtube48);
											else
											{
												if (puntos.get(index).getCategoria().equalsIgnoreCase("cumbres"))
									    			imagen.setImageResource(R.drawable.cumbre48);
												else{
													if (puntos.get(index).getCategoria().equalsIgnoreCase("informacion"))
										    			imagen.setImageResource(R.drawable.informacion48);
													else{
														if (puntos.get(index).getCategoria().equalsIgnoreCase("infraestructura"))
											    			imagen.setImageResource(R.drawable.infraestructura48);
														else
														{
															if (puntos.get(index).getCategoria().equalsIgnoreCase("ocio"))
												    			imagen.setImageResource(R.drawable.ocio48);
															
															else
															{
																if (puntos.get(index).getCategoria().equalsIgnoreCase("interes"))
													    			imagen.setImageResource(R.drawable.interes48);
															
																else{
																	if (puntos.get(index).getCategoria().equalsIgnoreCase("patrocinador"))
															    		imagen.setImageResource(R.drawable.patrocinador48);
																	else{
																		// Last named category; any other value, including an
																		// empty string, gets the default icon.
																		if (puntos.get(index).getCategoria().equalsIgnoreCase("lugar_evento"))
																			imagen.setImageResource(R.drawable.lugar_evento48);
																		else
																			imagen.setImageResource(R.drawable.icon);
																	}
																	
																}
														    }
													    }
												    }
												}
										    }
										}
									}
								}
						    }
						}
					}
				}
			}
	    }

    }
    

}
