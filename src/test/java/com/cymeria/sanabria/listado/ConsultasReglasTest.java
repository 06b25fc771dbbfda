/*
 * Checks how Consultas rebuilds the global point and route lists from the settings held in
 * Globales. Each test changes the radius, search text, category, sort order or route filters, then
 * calls recargar to reload both lists and reads the names back in order through puntos and rutas.
 * Globales is shared static state, so the @Before step logs in, installs the guide, resets the
 * filters and route order and sets the last location, giving every test the same starting point.
 */
package com.cymeria.sanabria.listado;

import static org.junit.Assert.assertEquals;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.acceso_a_datos.Consultas;
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_app.Sendero;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reglas de las listas de "A mi alrededor" (Consultas), con la guía de Sanabria instalada y la
 * posición en Puebla de Sanabria: radio, texto, categoría, orden y filtros de rutas.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultasReglasTest {

	private static final String PUEBLA = "Puebla de Sanabria", CASTILLO = "Castillo de los Condes de Benavente",
			ROBLE = "Roble melojo", MOLINO = "Molino de Ribadelago", LAGO = "Lago de Sanabria", LOBO = "Lobo ibérico",
			MONJES = "Senda de los Monjes", CASTANEDA = "Camino de San Martín de Castañeda";

	@Before
	public void guiaInstaladaEnPuebla() throws Exception {
		Entorno.entrar("ana", "lago123");
		Entorno.instalarGuia(Entorno.GUIA);
		Globales.resetearFiltrosAMiAlrededor();
		Globales.setIdOrdenarRutasPor(0);
		// The radius and the distance ordering are measured from this location, so every expected
		// list below depends on it.
		Globales.setUltimaUbicacion(new GeoPunto(42.053f, -6.634f));
	}

	@Test
	public void elRadioGuardaLoCercanoYDejaLoLejano() {
		Globales.setRadioBusqueda(1);  // km
		recargar();
		// With a 1 km radius only the two points in the town itself remain, and of the routes only
		// the Camino, whose start is within reach.
		assertEquals(Arrays.asList(PUEBLA, CASTILLO), puntos());
		assertEquals(Arrays.asList(CASTANEDA), rutas());  // la Senda de los Monjes empieza a 10 km
	}

	@Test
	public void elTextoYLaCategoriaFiltranLosPuntos() {
		Globales.setTextoBusqueda("lago");
		recargar();
		assertEquals(Arrays.asList(MOLINO, LAGO), puntos());  // Ribadelago también lo contiene
		Globales.setTextoBusqueda("monjes");
		recargar();
		// "monjes" matches no point but does match a route name, so the text filter is applied to
		// both lists.
		assertEquals(Arrays.asList(), puntos());
		assertEquals(Arrays.asList(MONJES), rutas());
		// The text is cleared so that only the category decides which points remain.
		Globales.setTextoBusqueda("");
		Globales.setIdFiltroCategoriaPunto(1);  // fauna
		recargar();
		assertEquals(Arrays.asList(LOBO), puntos());
	}

	@Test
	public void seOrdenaPorNombreYPorDistancia() {
		recargar();  // por defecto, distancia ascendente
		assertEquals(Arrays.asList(PUEBLA, CASTILLO, ROBLE, MOLINO, LAGO, LOBO), puntos());
		assertEquals(Arrays.asList(CASTANEDA, MONJES), rutas());
		Globales.setIdOrdenarPuntosPor(2);  // z-a
		Globales.setIdOrdenarRutasPor(2);  // longitud ascendente
		recargar();
		// Z to A order, traced from the names: Roble, Puebla, Molino, Lobo, Lago, Castillo.
		assertEquals(Arrays.asList(ROBLE, PUEBLA, MOLINO, LOBO, LAGO, CASTILLO), puntos());
		// Ascending length puts the Senda (5.2 km) before the Camino (9.8 km), reversing the
		// distance order seen above.
		assertEquals(Arrays.asList(MONJES, CASTANEDA), rutas());
	}

	@Test
	public void lasRutasSeFiltranPorDificultadModalidadYLongitud() {
		Globales.setIdFiltroDificultadSenderos(1);  // Baja
		recargar();
		assertEquals(Arrays.asList(CASTANEDA), rutas());
		// Setting -1 turns off the difficulty filter, so only the modality decides the next
		// result.
		Globales.setIdFiltroDificultadSenderos(-1);
		Globales.setIdFiltroModalidadSendero(2);  // En bicicleta: la Senda es {1,2} y el Camino {3}
		recargar();
		assertEquals(Arrays.asList(MONJES), rutas());
		Globales.setIdFiltroModalidadSendero(-1);
		Globales.setIdFiltroDificultadSenderos(-1);
		Globales.setFiltroDistanciaSendero(6);  // km: la Senda tiene 5,2 y el Camino 9,8
		recargar();
		// The Senda (5.2) is kept and the Camino (9.8) dropped, so the 6 km value acts as a
		// maximum length.
		assertEquals(Arrays.asList(MONJES), rutas());
	}

	/**
	 * Both reload calls write their results into Globales, which is where puntos and rutas read
	 * them, so this must run after every settings change.
	 */
	private static void recargar() {
		Consultas consultas = new Consultas(RuntimeEnvironment.getApplication());
		consultas.recargarListaGlobalPuntos();
		consultas.recargarListaSenderos();
	}

	/**
	 * Keeps the list order, so the assertions check the sort as well as which points are present.
	 */
	private static List<String> puntos() {
		List<String> nombres = new ArrayList<>();
		for (Punto p : Globales.getListaPuntosSinSenyales())
			nombres.add(p.getNombre());
		return nombres;
	}

	private static List<String> rutas() {
		List<String> nombres = new ArrayList<>();
		for (Sendero s : Globales.getListaSends())
			nombres.add(s.getNombre());
		return nombres;
	}
}
