/*
 * Drives ActivityLogin, ActivityRegistro and ActivityHome under Robolectric against the local
 * server started in the static block. The scenarios are a saved session, logging in, a wrong
 * password, an empty field, registering, a duplicate email, a rotation during registration,
 * logging out, and keeping the databases when the login reopens. The helpers follow one path: fill
 * the fields, click, take the Intent the shadow recorded, and build the next Activity from it so
 * extras pass through. The app works on background threads, so results are awaited with esperar,
 * which polls a condition, or with esperarHilos.
 */
package com.cymeria.sanabria.login;

import static com.cymeria.sanabria.Entorno.esperar;
import static com.cymeria.sanabria.Entorno.esperarHilos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.cymeria.sanabria.Entorno;
import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.acceso_a_datos.DataLayerMyContents;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.Globales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorDrupal;

/**
 * Sesión guardada, entrar, registrarse y salir, por las pantallas de la app y contra el servidor sustituto.
 */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest {

	static {
		// A static block starts the server once when the class loads, before any test runs.
		Entorno.arrancarServidor();
	}

	@Test
	public void conSesionGuardadaVaDirectoAHomeSinPreguntarAlServidor() throws Exception {
		// Writes the preferences file the login reads for a saved session. commit is synchronous,
		// so the values are in place before the login opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("Sanabria y Carballeda_cookies", Context.MODE_PRIVATE)
				.edit().putString("idUsuario", "3").putString("usuario", "luis").commit();
		// The call counter is read before and after, so equal values prove the login sent no
		// request.
		int llamadas = ServidorDrupal.getLlamadas();
		assertEquals(ActivityHome.class.getName(), siguiente(abrirLogin()).getComponent().getClassName());
		assertEquals(llamadas, ServidorDrupal.getLlamadas());
	}

	@Test
	public void entrarAbreHomeConElNombreDelUsuario() throws Exception {
		ActivityLogin login = abrirLogin();
		acceder(login, "ana", "lago123");
		assertEquals("ana", textoDeHome(siguiente(login)));
		// The user id returned by the server is stored in Globales.preferences under idUsuario.
		assertEquals("2", Globales.preferences.getString("idUsuario", null));
	}

	@Test
	public void contrasenaIncorrectaDiceDatosIncorrectos() throws Exception {
		ActivityLogin login = abrirLogin();
		acceder(login, "ana", "mala");
		// The wrong password shows an alert titled "Datos incorrectos", and no Activity is
		// started.
		esperar(() -> "Datos incorrectos".equals(tituloDelUltimoDialogo()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void conUnCampoVacioNoSeEnviaNada() throws Exception {
		ActivityLogin login = abrirLogin();
		int llamadas = ServidorDrupal.getLlamadas();
		// The returned dialog is the loading one. Once it hides, the check has ended, and the
		// unchanged counter proves nothing was sent with the password empty.
		Dialog carga = acceder(login, "ana", "");
		esperar(() -> !carga.isShowing());
		assertEquals(llamadas, ServidorDrupal.getLlamadas());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void elUsuarioRegistradoPuedeEntrar() throws Exception {
		ActivityLogin login = abrirLogin();
		// Registering and then logging in with the same email and password proves that the server
		// stored the new account.
		registrar(login, "eva@correo.example", "nieve9");
		esperar(() -> "¡Enhorabuena!".equals(tituloDelUltimoDialogo()));
		acceder(login, "eva@correo.example", "nieve9");
		assertEquals("eva@correo.example", textoDeHome(siguiente(login)));
	}

	@Test
	public void unCorreoYaRegistradoDaError() throws Exception {
		registrar(abrirLogin(), "ana@sanabria.example", "otra");
		esperar(() -> "Error".equals(tituloDelUltimoDialogo()));
		assertEquals("Datos incorrectos. No se puede registrar el usuario",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void girarMientrasSeRegistraCierraElDialogoYNoAvisaEnLaPantallaVieja() throws Exception {
		ActivityLogin login = abrirLogin();
		// Con el cerrojo del servidor sustituto tomado, sus respuestas esperan: el registro sigue en curso
		synchronized (Class.forName("servidor.Metodos")) {
			ActivityController<ActivityRegistro> registro = registrar(login, "rosa@correo.example", "brezo3");
			Dialog carga = ShadowDialog.getLatestDialog();
			// recreate destroys and rebuilds the Activity as a rotation does, and the loading
			// dialog of the destroyed screen must be gone at once.
			registro.recreate();
			assertFalse(carga.isShowing());
		}
		// Once the lock is released, the pending registration finishes. esperarHilos waits for it,
		// and the old screen must still not show the success dialog.
		esperarHilos(ActivityRegistro.class);
		assertNotEquals("¡Enhorabuena!", tituloDelUltimoDialogo());
	}

	@Test
	public void salirBorraLaSesionYAbreElLogin() throws Exception {
		Entorno.entrar("ana", "lago123");
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(R.id.btnLogout).performClick();
		esperar(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Each of the four session keys must be removed, not just emptied. The key name is the
		// assertion message, so a failure names it.
		for (String clave : new String[] { "idSesion", "idUsuario", "usuario", "password" })
			assertFalse(clave, Globales.preferences.contains(clave));
	}

	@Test
	public void volverAlLoginConservaLasBBDDDelUsuario() throws Exception {
		Entorno.entrar("ana", "lago123");
		DataLayerIcairn icairn = new DataLayerIcairn(RuntimeEnvironment.getApplication());
		DataLayerMyContents misContenidos = new DataLayerMyContents(RuntimeEnvironment.getApplication());
		// Each ejecutarSQL string holds two statements separated by '~': the table creation and
		// one inserted row.
		icairn.ejecutarSQL("CREATE TABLE notas (texto TEXT)~INSERT INTO notas VALUES ('Subir al lago')");
		misContenidos.ejecutarSQL("CREATE TABLE notas (texto TEXT)~INSERT INTO notas VALUES ('Ver el lobo')");
		abrirLogin();  // comprueba otra vez la SD y sus BBDD
		// The result is read without moveToFirst, so the cursor from consulta must already be on
		// its first row.
		Cursor nota = icairn.consulta("SELECT texto FROM notas");
		assertEquals("Subir al lago", nota.getString(0));
		nota.close();
		nota = misContenidos.consulta("SELECT texto FROM notas");
		assertEquals("Ver el lobo", nota.getString(0));
		nota.close();
	}

	// Abre el login y espera a que su hilo inicial termine
	private static ActivityLogin abrirLogin() throws Exception {
		// The login shows a loading dialog when it starts. Taking it right after setup and waiting
		// until it hides ensures that startup work ends before the test acts.
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		Dialog carga = ShadowDialog.getLatestDialog();
		esperar(() -> !carga.isShowing());
		return login;
	}

	private static Dialog acceder(ActivityLogin login, String usuario, String password) {
		((EditText) login.findViewById(R.id.tbUsuario)).setText(usuario);
		((EditText) login.findViewById(R.id.tbPassword)).setText(password);
		login.findViewById(R.id.btnAcceder).performClick();
		// Returns the latest dialog, which is the one the click opened, so callers can wait for it
		// to close.
		return ShadowDialog.getLatestDialog();
	}

	private static ActivityController<ActivityRegistro> registrar(ActivityLogin login, String correo, String password) {
		login.findViewById(R.id.btnRegistro).performClick();
		// The registration screen is built from the Intent the login started, so any extras it
		// carries reach ActivityRegistro.
		ActivityController<ActivityRegistro> pantalla = Robolectric.buildActivity(ActivityRegistro.class, shadowOf(login).getNextStartedActivity()).setup();
		ActivityRegistro registro = pantalla.get();
		((EditText) registro.findViewById(R.id.tbEmail)).setText(correo);
		((EditText) registro.findViewById(R.id.tbPassword)).setText(password);
		((EditText) registro.findViewById(R.id.tbNombre)).setText("Eva");
		((EditText) registro.findViewById(R.id.tbApellidos)).setText("Sampedro");
		registro.findViewById(R.id.btnRegistrar).performClick();
		// The controller is returned rather than the Activity, so a test can recreate the screen.
		return pantalla;
	}

	private static Intent siguiente(ActivityLogin login) throws Exception {
		// peek leaves the Intent in the queue until it exists, and get then takes it, so the
		// caller receives it exactly once.
		esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	private static String textoDeHome(Intent intent) {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
		return ((TextView) home.findViewById(R.id.lblUsuario)).getText().toString();
	}

	private static String tituloDelUltimoDialogo() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no alert has been shown. String.valueOf turns the title into text for
		// comparison.
		return dialogo == null ? null : String.valueOf(shadowOf(dialogo).getTitle());
	}
}
