package com.cymeria.sanabria.logica_app;

/**
 * Clase que representa una provincia: id y denominación, como Tipo
 */
public class Provincia extends Tipo {
}
