package com.cymeria.sanabria.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.drupal.DrupalSincronizer;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.Comprobaciones;
import com.cymeria.sanabria.logica_app.Globales;

/**
 * Login screen. On open it goes straight to the home screen if a saved session exists; otherwise
 * it waits for the user to press "Acceder".
 */
public class ActivityLogin extends Activity {
	
	// Controles gráficos
	private EditText tbUsuario, tbPassword;
	private Button btnAcceder, btnRegistro;
	
	// Dialogo progreso de carga
	private ProgressDialog dialogoCargaLogin;
	
	// La Activity ya se ha destruido (giro o salida) y no se deben abrir ventanas sobre ella
	private boolean destruida = false;
	private Intent miIntent;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Borrar categorias guardadas en los filtros de AMiAlrededor
		Globales.resetearFiltrosAMiAlrededor();
		
		// Creo el objeto global de drupal para poder realizar conexiones
		Globales.drupalSync = new DrupalSincronizer();
		
		// INIT PREFERENCES
		final String COOKIES_USER = Globales.getAppName(getApplicationContext()) + "_cookies";
		// The preferences file is named after the app name plus "_cookies". It must be assigned
		// before login(true) below, because the login thread reads "idUsuario" from it.
		Globales.preferences = getSharedPreferences(COOKIES_USER, Context.MODE_PRIVATE);
		
		capturarControles();
		escucharEventos();
		
		
		// With alInicio true, the entered fields are never sent to the server. This call only
		// succeeds when a saved session exists; otherwise it just shows and closes the progress
		// dialog.
		login(true);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/*
	 * Cierra el diálogo de carga si la Activity se destruye (al girar o salir) durante el login.
	 */
	@Override
	public void onDestroy() {
		destruida = true;
		if (dialogoCargaLogin != null) {
			dialogoCargaLogin.dismiss();
		}
		super.onDestroy();
	}
	
	
	/*
	 * Asigno los controles graficos a las variables.
	 */
	private void capturarControles() {
		tbUsuario = (EditText) findViewById(R.id.tbUsuario);
		tbPassword = (EditText) findViewById(R.id.tbPassword);
		btnAcceder = (Button) findViewById(R.id.btnAcceder);
		btnRegistro = (Button) findViewById(R.id.btnRegistro);
	}
	
	
	/*
	 * Validar que los campos de usuario y password no estén vacios.
	 */
	private boolean validarCampos() {
		boolean res = false;
		String textoUsuario = tbUsuario.getText().toString();
		String textoPassword = tbPassword.getText().toString();
		
		if (textoUsuario != null && !textoUsuario.equals("")) {
			if (textoPassword != null && !textoPassword.equals("")) {
				res = true;
			}
		}
		return res;
	}
	
	
	
	/*
	 * Login.
	 * @param  alInicio  Indica si se llama al login al abrir esta actividad (comprueba cookies)
	 *                   o se llama al pulsar el botón acceder
	 */
	private void login(final boolean alInicio) {
		// If the SD check fails, nothing happens: no dialog is shown and no thread is started.
		if (comprobacionesIniciales()) {
			
			// Creo y muestro un diálogo de progreso con el mensaje "Accediendo a Sanabria y Carballeda..."
			crearMostrarDialogoCarga();
			
			new Thread() {
				@Override
                public void run() {
					Log.d("Milog", "Antes de recoger usuario y contraseña");
					// Recojo los valores de los cuadros de texto
					String usuario = tbUsuario.getText().toString();
					String contrasena = tbPassword.getText().toString();
					
					Log.d("Milog", "Antes de comprobaciones iniciales");
					Log.d("Milog", "Antes de comprobar cookies");
					
					int respuestaLogin;
					// Only the presence of "idUsuario" decides the outcome. Its value is not
					// checked against the server.
					if (Globales.preferences.getString("idUsuario", null) == null) {
						// El atributo "idUsuario" de las cookies guardadas es nulo (no existe
						// sesión guardada en las preferencias)
						// Compruebo que haya usuario y contraseña introducidos
						// cuando se llama al método login desde el botón "Acceder"
						if (!alInicio && usuario != null && !usuario.equals("") &&
								contrasena != null && !contrasena.equals("")) {
							Log.d("Milog", "Cookies nulas de inicio");
							// This repeats the same non-empty checks, so it is always true at this
							// point.
							if (validarCampos()) {
								// El usuario y la contraseña no están vacios
								
								// Cierro posibles sesiones abiertas en el servidor de drupal antes de
								// volver a loguear a un usuario
								Globales.drupalSync.cerrarSesionesAbiertas();
								// The handler understands codes 0 to 3. Any other value only logs
								// an empty string and keeps the user on this screen.
								respuestaLogin = Globales.drupalSync.loginUsuario(
										tbUsuario.getText().toString(), tbPassword.getText().toString(), false);
								// The result is posted before the dialog is dismissed, so the
								// handler may act while the dialog is still visible.
								handlerHiloLogin.sendEmptyMessage(respuestaLogin);
							}
						}
						Log.d("Milog", "Antes de cerrar el dialogo");
						dialogoCargaLogin.dismiss();
						Log.d("Milog", "Despues de cerrar el dialogo");
					} else {
						// Hay una sesión guardada en las cookies: se da por logueado
						Log.d("Milog", "Cookies no nulas de inicio");
						Log.d("Milog", "uid Inicial-> " + Globales.preferences.getString("idUsuario", null));
						Log.d("Milog", "usuario Inicial-> " + Globales.preferences.getString("usuario", null));
						
						// Code 1 means the login succeeded; the handler then opens the home
						// screen.
						respuestaLogin = 1;
						handlerHiloLogin.sendEmptyMessage(respuestaLogin);
					
						Log.d("Milog", "Antes de cerrar el dialogo");
						dialogoCargaLogin.dismiss();
						Log.d("Milog", "Despues de cerrar el dialogo");
					}
				};
			}.start();
		}
	}
	
	
	/*
	 * Comprobación de cosas antes de moverse
	 */
	private boolean comprobacionesIniciales() {
		boolean res = false;
		if (Comprobaciones.comprobarSD(ActivityLogin.this)) {
			// Está montada la SD
			Comprobaciones.comprobarConexionInternet(ActivityLogin.this);
			res = true;
		}
		return res;
	}
	

	/*
	 * Escuchador de eventos - listeners de los objetos de la vista
	 */
	private void escucharEventos() {
		
		// LISTENERS DE LOS BOTONES
		btnAcceder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(false);
			}
		});
		
		
		btnRegistro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miIntent = new Intent(ActivityLogin.this, ActivityRegistro.class);
				startActivity(miIntent);
			}
		});
	}
	
	
	
	
	/*
	 * Manejador para comunicar el hilo de login con el padre
	 */
	private Handler handlerHiloLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String valor = "";
			
			// Codes: 0 means connection error or timeout, 1 means logged in, 2 means the user is
			// already logged in, 3 means the user or password is wrong.
			if (msg.what == 0) {
				valor = "¡Error!";
				mostrarDialogo("Error de conexión", "Error al iniciar sesión. El " +
						"servidor está tardando demasiado en responder");
			} else if (msg.what == 1) {
				valor = "Logueado OK";
				miIntent = new Intent(ActivityLogin.this, ActivityHome.class);
				startActivity(miIntent);
				// The activity is finished so that Back from the home screen does not return to
				// the login screen.
				finish();             // Destruyo la activity
			} else if (msg.what == 2) {
				valor = "Ya logueado";
				mostrarDialogo("Usuario ya logueado", "El usuario con el que intentas " +
						"acceder ya ha iniciado sesión");
			} else if (msg.what == 3) {
				valor = "Datos incorrectos";
				mostrarDialogo("Datos incorrectos", "El usuario o la contraseña no existe");
			}
			Log.d("Milog", valor);
		}
	};
	
	
	
	
	
	/*
	 * Muestra un diálogo de carga con el mensaje "Accediendo a Sanabria y Carballeda..."
	 */
	private void crearMostrarDialogoCarga() {
		dialogoCargaLogin = new ProgressDialog(ActivityLogin.this);
		// The dialog cannot be cancelled by the user; only the login thread closes it, or
		// onDestroy if the activity is destroyed first.
		dialogoCargaLogin.setCancelable(false);
		dialogoCargaLogin.setMessage("Accediendo a Sanabria y Carballeda...");
		dialogoCargaLogin.show();
	}
	
	
	
	/*
	 * Crea y muestra un mensaje en un objeto AlertDialog con el
	 * título y el mensaje pasados como parámetros.
	 * @param 	titulo 	 Título del diálogo
	 * @param	texto   Texto del diálogo
	 */
	private void mostrarDialogo(String titulo, String texto) {
		// Si el login termina con la Activity destruida o cerrándose no hay ventana en la que mostrarlo.
		if (destruida || isFinishing())
			return;
		AlertDialog.Builder alert = new AlertDialog.Builder(ActivityLogin.this);
		alert.setTitle(titulo);
		alert.setMessage(texto);
		// The button only closes the dialog. The user stays on the login screen to try again.
		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		alert.show();
	}

	

}
