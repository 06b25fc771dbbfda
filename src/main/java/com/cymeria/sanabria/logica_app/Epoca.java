package com.cymeria.sanabria.logica_app;

/**
 * Clase que representa una época histórica: id y denominación, como Tipo
 */
public class Epoca extends Tipo {
}
