// Sustituto del complemento Google Maps v1 (com.google.android.maps), que no se puede obtener.
package com.google.android.maps;

import android.app.Activity;

/**
 * Activity que aloja un MapView
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
