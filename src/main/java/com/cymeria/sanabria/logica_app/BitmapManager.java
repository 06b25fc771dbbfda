package com.cymeria.sanabria.logica_app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carga de imágenes remotas en segundo plano. Mientras llega la imagen, la vista muestra el
 * placeholder; cada vista guarda la última URL pedida, para que una fila reciclada no muestre
 * una imagen antigua. Las imágenes ya cargadas se guardan por URL y tamaño.
 */
public enum BitmapManager {
	INSTANCE;

	/**
	 * Keyed by URL and size, so one URL requested at two sizes gives two entries.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a discarded view drop out of the map. It records the last key each view asked
	 * for.
	 */
	private final Map<ImageView, String> vistas = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	// Hilos demonio: no impiden que termine el proceso
	private final ExecutorService hilos = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});
	/**
	 * Results are posted to the main looper because views may only be changed there.
	 */
	private final Handler principal = new Handler(Looper.getMainLooper());
	private Bitmap placeholder;

	public void setPlaceholder(Bitmap bmp) {
		placeholder = bmp;
	}

	public void loadBitmap(final String url, final ImageView vista, final int ancho, final int alto) {
		// For example, url + "@400x300".
		final String clave = url + "@" + ancho + "x" + alto;
		vistas.put(vista, clave);
		Bitmap bmp = cache.get(clave);
		if (bmp != null) {
			vista.setImageBitmap(bmp);
			return;
		}
		vista.setImageBitmap(placeholder);
		hilos.submit(new Runnable() {
			public void run() {
				Bitmap descargado = Globales.descargarImagen(url);
				// On failure nothing is cached and the view keeps the placeholder, so a later call
				// tries again.
				if (descargado == null)
					return;
				final Bitmap escalado = Bitmap.createScaledBitmap(descargado, ancho, alto, true);
				cache.put(clave, escalado);
				principal.post(new Runnable() {
					public void run() {
						// Solo si la vista no ha pedido otra imagen entretanto
						if (clave.equals(vistas.get(vista)))
							vista.setImageBitmap(escalado);
					}
				});
			}
		});
	}
}
