package com.cymeria.sanabria.listado;

import android.app.Activity;

/**
 * Ficha de un sendero (se completa con su issue)
 */
public class PantallaInfoSendero extends Activity {
}
