/*
 * Checks ActivityMapa, opened from the listing's Mapa button, and ActivityMapaFicha, opened
 * directly with id and categoria extras. Before each test, Entorno.cargarAlrededor sets up the
 * guide and the position. Each map is drawn once onto a bitmap before it is inspected, because
 * route lines take their pixels only when drawn. The tests count overlays by type, compare the map
 * centre with coordinates in microdegrees, tap through the projection to open callouts and detail
 * screens, and walk the options menu.
 */
package com.cymeria.sanabria.mapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.listado.ActivityBuscar;
import com.cymeria.sanabria.listado.ActivityListado;
import com.cymeria.sanabria.listado.PantallaInfoPunto;
import com.cymeria.sanabria.listado.PantallaInfoSendero;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;
import com.cymeria.sanabria.logica_app.Sendero;
import com.cymeria.sanabria.logica_mapa.PDIOverlay;
import com.cymeria.sanabria.logica_mapa.SenderoOverlay;
import com.cymeria.sanabria.mixare.MixView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.IntSummaryStatistics;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Mapa de lo cercano (ActivityMapa, desde el botón Mapa del listado) y mapa de un elemento
 * (ActivityMapaFicha), con la guía instalada y la posición en Puebla de Sanabria.
 */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {

	@Before
	public void guiaYPosicion() throws Exception {
		Entorno.cargarAlrededor();
	}

	@Test
	public void elMapaTieneUnMarcadorPorPuntoYUnaLineaPorRuta() {
		// Counts the map's overlays: point markers, route lines, and the position overlay.
		int marcadores = 0, lineas = 0, ubicacion = 0;
		MapView mapa = abrirMapa();
		for (Overlay capa : mapa.getOverlays()) {
			marcadores += capa instanceof PDIOverlay ? 1 : 0;
			// A SenderoOverlay counts as a line only when it holds more than one GeoPoint, because
			// a single vertex draws no line.
			lineas += capa instanceof SenderoOverlay && ((SenderoOverlay) capa).listaGeoPointsSendero.size() > 1 ? 1 : 0;
			ubicacion += capa instanceof MyLocationOverlay ? 1 : 0;
		}
		// Requiring more than one point and more than one route keeps the count checks below from
		// passing trivially.
		assertTrue(Globales.getListaPuntos().size() > 1 && Globales.getListaSends().size() > 1);
		assertEquals(Globales.getListaPuntos().size(), marcadores);
		assertEquals(Globales.getListaSends().size(), lineas);
		assertEquals(1, ubicacion);
		// El cursor de la última ruta leída queda cerrado
		assertTrue(((Cursor) ReflectionHelpers.getField(mapa.getContext(), "c")).isClosed());
	}

	@Test
	public void sinRutasCercaElMapaSigueEnMiPosicion() {
		// With the route list empty there is nothing to fit, so the centre must come from the last
		// known GPS location set below.
		Globales.getListaSends().clear();
		Location aqui = new Location(LocationManager.GPS_PROVIDER);
		aqui.setLatitude(42.053);
		aqui.setLongitude(-6.634);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
		GeoPoint centro = abrirMapa().getMapCenter();
		// The cast truncates toward zero, turning degrees into the integer microdegrees GeoPoint
		// stores.
		assertEquals((int) (42.053 * 1E6), centro.getLatitudeE6());
		assertEquals((int) (-6.634 * 1E6), centro.getLongitudeE6());
	}

	@Test
	public void tocarUnMarcadorMuestraSuGloboYMasInfoAbreSuFicha() {
		MapView mapa = abrirMapa();
		Punto punto = Globales.getListaPuntos().get(0);
		// Builds the marker's GeoPoint with float arithmetic from the point's coordinates, then
		// taps its projected pixel.
		tocar(mapa, new GeoPoint((int) (punto.getLatitud() * 1E6f), (int) (punto.getLongitud() * 1E6f)));
		ActivityMapa actividad = (ActivityMapa) mapa.getContext();
		// The tap makes the callout visible, and the callout title is the point's name.
		assertEquals(View.VISIBLE, actividad.findViewById(R.id.callout).getVisibility());
		assertEquals(punto.getNombre(), ((TextView) actividad.findViewById(R.id.titulo_globo)).getText().toString());
		actividad.findViewById(R.id.btnCalloutMasInfo).performClick();
		Intent ficha = shadowOf(actividad).getNextStartedActivity();
		assertEquals(PantallaInfoPunto.class.getName(), ficha.getComponent().getClassName());
		// The detail screen receives the point id as an int extra and its category as a string.
		assertEquals(punto.getId(), ficha.getIntExtra("id", -1));
		assertEquals(punto.getCategoria(), ficha.getStringExtra("categoria"));
	}

	@Test
	public void tocarLaLineaDeUnaRutaAbreSuFicha() {
		MapView mapa = abrirMapa();
		// La ruta que sale de la Puebla: su segundo vértice no queda bajo ningún marcador
		int i = 0;
		// Advances to the first route whose name starts with "Camino". If none exists, get throws
		// IndexOutOfBoundsException.
		while (!Globales.getListaSends().get(i).getNombre().startsWith("Camino"))
			i++;
		Sendero ruta = Globales.getListaSends().get(i);
		// Index 1 + i assumes the route overlays follow one leading overlay in the order of
		// getListaSends. get(1) is the route's second vertex.
		tocar(mapa, ((SenderoOverlay) mapa.getOverlays().get(1 + i)).listaGeoPointsSendero.get(1));
		ActivityMapa actividad = (ActivityMapa) mapa.getContext();
		assertEquals(ruta.getNombre(), ((TextView) actividad.findViewById(R.id.titulo_globo)).getText().toString());
		assertEquals("Sendero", ((TextView) actividad.findViewById(R.id.texto_globo)).getText().toString());
		actividad.findViewById(R.id.btnCalloutMasInfo).performClick();
		Intent ficha = shadowOf(actividad).getNextStartedActivity();
		assertEquals(PantallaInfoSendero.class.getName(), ficha.getComponent().getClassName());
		// Unlike a point, a route passes its id to its detail screen as a String extra.
		assertEquals(String.valueOf(ruta.getId()), ficha.getStringExtra("id"));
	}

	@Test
	public void elMenuCambiaElTipoYAbreLasOtrasPantallas() {
		MapView mapa = abrirMapa();
		ActivityMapa actividad = (ActivityMapa) mapa.getContext();
		// The map starts in satellite mode, and each click on mapa_cambiar_tipo toggles it.
		assertTrue(mapa.isSatellite());
		shadowOf(actividad).clickMenuItem(R.id.mapa_cambiar_tipo);
		assertFalse(mapa.isSatellite());
		shadowOf(actividad).clickMenuItem(R.id.mapa_cambiar_tipo);
		assertTrue(mapa.isSatellite());
		// Parallel arrays: the menu option at index i must start the screen at the same index.
		int[] opciones = { R.id.mapa_home, R.id.mapa_modo_listado, R.id.mapa_modo_ra, R.id.mapa_filtros };
		Class<?>[] pantallas = { ActivityHome.class, ActivityListado.class, MixView.class, ActivityBuscar.class };
		for (int i = 0; i < opciones.length; i++) {
			shadowOf(actividad).clickMenuItem(opciones[i]);
			assertEquals(pantallas[i].getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
		}
		// After the filters option is used, Globales.isAbrirBusquedaSolo must be true.
		assertTrue(Globales.isAbrirBusquedaSolo());
	}

	@Test
	public void elMapaDeUnElementoSeCentraEnElPuntoOEnLaRuta() {
		Punto punto = Globales.getListaPuntos().get(0);
		MapView mapa = abrirMapaFicha(String.valueOf(punto.getId()), punto.getCategoria());
		assertEquals((int) (punto.getLatitud() * 1E6f), mapa.getMapCenter().getLatitudeE6());
		assertEquals((int) (punto.getLongitud() * 1E6f), mapa.getMapCenter().getLongitudeE6());
		assertTrue(mapa.getOverlays().get(1) instanceof PDIOverlay);
		// This id is looked up under the patrocinador category, and the centre must equal the
		// coordinates asserted below.
		mapa = abrirMapaFicha("124", "patrocinador");  // Mesón La Trucha, de patrocinadores
		assertEquals((int) (42.0541f * 1E6f), mapa.getMapCenter().getLatitudeE6());
		assertEquals((int) (-6.6362f * 1E6f), mapa.getMapCenter().getLongitudeE6());
		assertTrue(mapa.getOverlays().get(1) instanceof PDIOverlay);
		mapa = abrirMapaFicha(String.valueOf(Globales.getListaSends().get(0).getId()), "sendero");
		// A route map holds exactly two overlays, and the route line is at index 1.
		assertEquals(2, mapa.getOverlays().size());
		List<GeoPoint> linea = ((SenderoOverlay) mapa.getOverlays().get(1)).listaGeoPointsSendero;
		IntSummaryStatistics lat = linea.stream().mapToInt(GeoPoint::getLatitudeE6).summaryStatistics();
		IntSummaryStatistics lon = linea.stream().mapToInt(GeoPoint::getLongitudeE6).summaryStatistics();
		// The centre is the midpoint of the route's bounding box, using integer division. For
		// example, min 42000000 and max 42010001 give 42005000.
		assertEquals((lat.getMin() + lat.getMax()) / 2, mapa.getMapCenter().getLatitudeE6());
		assertEquals((lon.getMin() + lon.getMax()) / 2, mapa.getMapCenter().getLongitudeE6());
		for (GeoPoint vertice : linea) {
			// Every vertex must project inside the view's width and height, so the zoom fits the
			// whole route.
			Point p = mapa.getProjection().toPixels(vertice, null);
			assertTrue(p.x >= 0 && p.x <= mapa.getWidth() && p.y >= 0 && p.y <= mapa.getHeight());
		}
	}

	private static MapView abrirMapa() {
		ActivityListado listado = Robolectric.buildActivity(ActivityListado.class).setup().get();
		// The Intent started by the Mapa button is passed on to ActivityMapa, so its extras reach
		// the map.
		listado.findViewById(R.id.btnMapa).performClick();
		Intent intent = shadowOf(listado).getNextStartedActivity();
		ActivityMapa mapa = Robolectric.buildActivity(ActivityMapa.class, intent).setup().get();
		return dibujar(mapa.findViewById(R.id.mapview));
	}

	private static MapView abrirMapaFicha(String id, String categoria) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMapaFicha.class)
				.putExtra("id", id).putExtra("categoria", categoria);
		return dibujar(Robolectric.buildActivity(ActivityMapaFicha.class, intent).setup().get().findViewById(R.id.mapview));
	}

	// Las líneas de ruta toman sus píxeles al dibujarse
	private static MapView dibujar(View vista) {
		// createBitmap rejects a zero width or height, so the view must already have its size
		// after setup.
		vista.draw(new Canvas(Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888)));
		return (MapView) vista;
	}

	private static void tocar(MapView mapa, GeoPoint punto) {
		// A DOWN event and an UP event at the same pixel and time form a tap that the map's
		// overlays receive.
		Point p = mapa.getProjection().toPixels(punto, null);
		long t = SystemClock.uptimeMillis();
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}
}
