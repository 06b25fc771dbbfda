/*
 * Runs the login screen under Robolectric with native graphics and shows what a user would see, as
 * console text and as a PNG. The activity is built and set up, its decor view is measured and laid
 * out at a fixed 480 by 800 size, then walked for texts and drawn into a bitmap of the same size.
 */
package com.cymeria.sanabria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymeria.sanabria.login.ActivityLogin;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Arranque de la aplicación en su anfitrión, Robolectric: levanta el servidor sustituto,
 * abre ActivityLogin, escribe los textos de la pantalla y guarda una imagen en target/arranque.png.
 * Queda fuera de las pruebas normales: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		Entorno.arrancarServidor();
		// setup() drives the activity through create, start and resume, so its layout is inflated.
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		View raiz = login.getWindow().getDecorView();
		// EXACTLY specs force the 480 by 800 size; without measure and layout the views would have
		// no size and draw nothing.
		raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		raiz.layout(0, 0, 480, 800);
		escribirTextos(raiz);
		Bitmap imagen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagen));
		// The path is relative to the working directory, so the target folder must exist when this
		// runs.
		try (FileOutputStream salida = new FileOutputStream("target/arranque.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Imagen de la pantalla: target/arranque.png");
	}

	private static void escribirTextos(View vista) {
		// EditText is checked before TextView because it is a subclass; inputs print their hint
		// and their current text.
		if (vista instanceof EditText) {
			System.out.println("[" + ((EditText) vista).getHint() + ": " + ((EditText) vista).getText() + "]");
		} else if (vista instanceof TextView) {
			System.out.println(((TextView) vista).getText());
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				escribirTextos(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
