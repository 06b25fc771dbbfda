package com.cymeria.sanabria.logica_app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.cymeria.sanabria.tiempo_real.ConexionDatos;
import com.cymeria.sanabria.tiempo_real.Gps;
import com.cymeria.sanabria.tiempo_real.SD;

/**
 * Comprobaciones previas al arranque: tarjeta SD (con sus carpetas y bases de datos), conexión a Internet y GPS.
 * El contexto debe ser una Activity, porque puede mostrar diálogos.
 */
public class Comprobaciones {

	/**
	 * True si hay almacenamiento externo; entonces crea las carpetas y copia las BBDD incluidas
	 * (SD.comprobarCarpetas, que avisa si no puede copiarlas)
	 */
	public static boolean comprobarSD(Context ctx) {
		// Short-circuit: folders and databases are checked only when there is storage.
		return SD.tieneSD(ctx) && SD.comprobarCarpetas(ctx);
	}

	/**
	 * Guarda en Globales si hay conexión de datos
	 */
	public static boolean comprobarConexionInternet(Context ctx) {
		// Stored in Globales so other screens can read it without checking again.
		Globales.setHayConexion(ConexionDatos.hayConexion(ctx));
		return Globales.isHayConexion();
	}

	/**
	 * True si el GPS está activado; si no, ofrece abrir los ajustes de ubicación
	 */
	public static boolean comprobarConexionGps(final Context ctx) {
		if (Gps.hayConexion(ctx))
			return true;
		new AlertDialog.Builder(ctx)
			.setMessage("El GPS está desactivado. ¿Quieres activarlo?")
			.setPositiveButton("Ajustes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ctx.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			})
			.setNegativeButton("Cancelar", null)
			.show();
		// The dialog does not block: false returns at once, before the user chooses. Cancel only
		// closes the dialog.
		return false;
	}
}
