package com.cymeria.sanabria.logica_app;

/**
 * Clase que representa un municipio: id y denominación, como Tipo
 */
public class Municipio extends Tipo {
}
