/*
 * Packs a list of Punto objects into an Android Parcel so the list can be sent to another
 * activity, then rebuilds it there. writeToParcel writes the point count followed by seven fields
 * for each point. The Parcel constructor, reached through CREATOR, reads those fields back in the
 * same order into new Punto objects.
 */
package com.cymeria.sanabria.logica_mapa;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymeria.sanabria.logica_app.Punto;

import java.util.ArrayList;

/**
 * CLASE QUE SE ENCARGA DE ENVIAR UNA LISTA DE PUNTOS A OTRA ACTIVITY
 *
 */
public class ListaPuntos extends ArrayList<Punto> implements Parcelable {
	
	private static final long serialVersionUID = 663585476779879096L;
	
	public ListaPuntos() {
		super();
	}
	
	public ListaPuntos(Parcel parce) {
		super();
		readFromParcel(parce);
	}
	
	private void readFromParcel(Parcel parce) {
		clear();
		// The leading int is the count that writeToParcel wrote. A count of zero leaves the list
		// empty.
		int tamanio 	= parce.readInt();
		for (int i = 0; i < tamanio; i++) {
			Punto miPto = new Punto();
			// Fields must be read in the order writeToParcel writes them: id, latitude, longitude,
			// altitude, name, description, icon. Reordering either side shifts every later value.
			miPto.setId( parce.readInt() );
			miPto.setLatitud( parce.readFloat() );
			miPto.setLongitud( parce.readFloat() );
			miPto.setAltitud( parce.readFloat() );
			miPto.setNombre( parce.readString() );
			miPto.setDescripcion( parce.readString() );
			miPto.setIcono( parce.readString() );
			this.add(miPto);
		}		
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()  {
		public ListaPuntos createFromParcel(Parcel parce) {
			return new ListaPuntos(parce);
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
			Punto pto = this.get(i);
			parce.writeInt( pto.getId() );
			parce.writeFloat( pto.getLatitud() );
			parce.writeFloat( pto.getLongitud() );
			parce.writeFloat( pto.getAltitud() );
			parce.writeString( pto.getNombre() );
			parce.writeString( pto.getDescripcion() );
			parce.writeString( pto.getIcono() );
		}
		
	}

}
