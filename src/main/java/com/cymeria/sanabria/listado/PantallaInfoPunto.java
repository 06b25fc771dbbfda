package com.cymeria.sanabria.listado;

import android.app.Activity;

/**
 * Ficha de un punto de interés (se completa con su issue)
 */
public class PantallaInfoPunto extends Activity {
}
