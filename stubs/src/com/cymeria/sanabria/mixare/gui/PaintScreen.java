// Sustituto del motor de realidad aumentada (mixare), que no se puede obtener: sin cámara ni sensores.
package com.cymeria.sanabria.mixare.gui;

/**
 * Superficie de dibujo que reciben ScreenObj e ImagenObj
 */
public class PaintScreen {
}
