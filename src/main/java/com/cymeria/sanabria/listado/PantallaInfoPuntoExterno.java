package com.cymeria.sanabria.listado;

import android.app.Activity;

/**
 * Ficha de un punto de Panoramio, Wikipedia o YouTube (se completa con su issue)
 */
public class PantallaInfoPuntoExterno extends Activity {
}
