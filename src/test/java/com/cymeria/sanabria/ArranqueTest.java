/*
 * Checks that the launcher intent of the app package resolves to ActivityLogin and that the
 * created login screen has the user and password inputs and both buttons with their labels.
 */
package com.cymeria.sanabria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cymeria.sanabria.login.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * La aplicación arranca por ActivityLogin, como dice el manifiesto, y muestra sus campos y botones.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void elLanzadorAbreElLoginConSusCamposYBotones() throws Exception {
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.cymeria.sanabria");
		// Resolves MAIN with LAUNCHER inside the app package and takes the first matching
		// activity's class name.
		String clase = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(lanzador, 0).get(0).activityInfo.name;
		assertEquals(ActivityLogin.class.getName(), clase);

		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		assertTrue(login.findViewById(R.id.tbUsuario) instanceof EditText);
		assertTrue(login.findViewById(R.id.tbPassword) instanceof EditText);
		// Labels are compared as literal text, so changing those strings breaks this test.
		assertEquals("Acceder", ((Button) login.findViewById(R.id.btnAcceder)).getText().toString());
		assertEquals("Registro", ((Button) login.findViewById(R.id.btnRegistro)).getText().toString());
	}
}
