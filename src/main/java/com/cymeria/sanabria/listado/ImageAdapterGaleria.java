package com.cymeria.sanabria.listado;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cymeria.sanabria.R;

import java.util.ArrayList;

/**
 * Adaptador de la rejilla de ActivityGaleriaImagenes: una miniatura por mapa de bits. Las
 * entradas nulas (imágenes que no se pudieron cargar) dejan la celda vacía.
 */
public class ImageAdapterGaleria extends BaseAdapter {
	private Context ctx;
	private ArrayList<Bitmap> bitmaps;
	private int fondoItem;

	public ImageAdapterGaleria(Context c, ArrayList<Bitmap> bitmaps) {
		this.ctx = c;
		this.bitmaps = bitmaps;
		// Fondo de cada celda tomado del estilo GalleryTheme
		TypedArray typArray = c.obtainStyledAttributes(R.styleable.GalleryTheme);
		// Index 0 is the first attribute of GalleryTheme, and 0 is used if the theme leaves it
		// unset. The array must be recycled after reading.
		fondoItem = typArray.getResourceId(0, 0);
		typArray.recycle();
	}

	public int getCount() {
		return bitmaps.size();
	}

	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only if it is an ImageView.
		ImageView imgView = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(ctx);
		imgView.setImageBitmap(bitmaps.get(position));
		// Cells are a fixed 100x100 pixels. CENTER_CROP fills them without distortion by trimming
		// the edges.
		imgView.setLayoutParams(new GridView.LayoutParams(100, 100));
		imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgView.setBackgroundResource(fondoItem);
		return imgView;
	}
}
