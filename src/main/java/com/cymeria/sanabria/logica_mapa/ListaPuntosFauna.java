/*
 * Sends a list of PuntoFauna points between activities through a Parcel. It uses the same
 * count-then-fields layout as the plain point list, with four extra strings per point. Only the
 * names of the route, the species and the space are written. On reading, each name is wrapped in a
 * new Sendero, Especie or Espacio whose other fields are zero, empty or null.
 */
package com.cymeria.sanabria.logica_mapa;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymeria.sanabria.logica_app.Espacio;
import com.cymeria.sanabria.logica_app.Especie;
import com.cymeria.sanabria.logica_app.PuntoFauna;
import com.cymeria.sanabria.logica_app.Sendero;

import java.util.ArrayList;

/**
 * CLASE QUE SE ENCARGA DE ENVIAR UNA LISTA DE PUNTOS A OTRA ACTIVITY
 *
 */
public class ListaPuntosFauna extends ArrayList<PuntoFauna> implements Parcelable {
	
	private static final long serialVersionUID = 663585476779879096L;
	
	public ListaPuntosFauna() {
		super();
	}
	
	public ListaPuntosFauna(Parcel parce) {
		super();
		readFromParcel(parce);
	}
	
	private void readFromParcel(Parcel parce) {
		clear();
		// The count comes first and matches the size written at the start of writeToParcel.
		int tamanio 	= parce.readInt();
		for (int i = 0; i < tamanio; i++) {
			PuntoFauna miPtoFauna = new PuntoFauna();
			miPtoFauna.setId( parce.readInt() );
			miPtoFauna.setLatitud( parce.readFloat() );
			miPtoFauna.setLongitud( parce.readFloat() );
			miPtoFauna.setAltitud( parce.readFloat() );
			miPtoFauna.setNombre( parce.readString() );
			miPtoFauna.setDescripcion( parce.readString() );
			miPtoFauna.setIcono( parce.readString() );
			// After the seven shared fields come the category, route name, species denomination
			// and space name, in the order writeToParcel writes them.
			miPtoFauna.setCategoria(parce.readString());
			// Only the route name is restored. The id is 0 and every other Sendero field is empty,
			// zero or null.
			miPtoFauna.setRuta(new Sendero(0, parce.readString(), "", "", 0f, 0f, "", null, null, null, 0f, 0f, 0f, null, null));
			miPtoFauna.setEspecie(new Especie(0, parce.readString()));
			miPtoFauna.setEspacio(new Espacio(String.valueOf(0), parce.readString(), ""));
			this.add(miPtoFauna);
		}		
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()  {
		public ListaPuntosFauna createFromParcel(Parcel parce) {
			return new ListaPuntosFauna(parce);
		}
		public Object[] newArray(int tamanio) {
			return null;
		}
	};
	
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parce, int arg1) {
		int size = this.size();
		parce.writeInt(size);
		for (int i = 0; i < size; i++) {
			PuntoFauna ptoFauna = this.get(i);
			parce.writeInt( ptoFauna.getId() );
			parce.writeFloat( ptoFauna.getLatitud() );
			parce.writeFloat( ptoFauna.getLongitud() );
			parce.writeFloat( ptoFauna.getAltitud() );
			parce.writeString( ptoFauna.getNombre() );
			parce.writeString( ptoFauna.getDescripcion() );
			parce.writeString( ptoFauna.getIcono() );
			parce.writeString( ptoFauna.getCategoria() );
			// Writing these names calls getters on the route, species and space objects, so each
			// point needs all three set before the list is parcelled.
			parce.writeString( ptoFauna.getRuta().getNombre() );
			parce.writeString( ptoFauna.getEspecie().getDenominacion() );
			parce.writeString(ptoFauna.getEspacio().getNombre());
		}
		
	}

}
