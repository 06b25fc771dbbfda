package com.cymeria.sanabria.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.logica_app.Globales;

/**
 * Registration screen. After a successful registration, pressing OK on the confirmation returns
 * the user to the login screen.
 */
public class ActivityRegistro extends Activity {
	
	// Controles gráficos
	private EditText tbEmail, tbPassword, tbNombre, tbApellidos;
	private Button btnRegistrar;
	
	// Dialogo progreso de carga
	private ProgressDialog dialogoCargaRegistro;
	
	// La Activity ya se ha destruido (giro o salida) y el handler no debe tocar sus ventanas
	private boolean destruida = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registro);
		
		Log.d("Milog", "Después de setContetView");
		
		capturarControles();
		Log.d("Milog", "Después de capturarControles");
		
		escucharEventos();
		Log.d("Milog", "Después de escucharEventos");
	}
	
	
	/*
	 * Asigno los controles graficos a las variables.
	 */
	private void capturarControles() {
		tbEmail = (EditText) findViewById(R.id.tbEmail);
		tbPassword = (EditText) findViewById(R.id.tbPassword);
		tbNombre = (EditText) findViewById(R.id.tbNombre);
		tbApellidos = (EditText) findViewById(R.id.tbApellidos);
		btnRegistrar = (Button) findViewById(R.id.btnRegistrar);
	}
	
	

	/*
	 * Escuchador de eventos - listeners de los objetos de la vista
	 */
	private void escucharEventos() {
		Log.d("Milog", "Antes de escuchar eventos");
		// LISTENERS DE LOS BOTONES
		btnRegistrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Comprobar que los campos no estén vacíos
				if (validarCampos()) {
					crearMostrarDialogoCarga();

					new Thread() {
						@Override
		                public void run() {
							// Cierro posibles sesiones abiertas en el servidor de drupal antes de
							// registrar al usuario
							Globales.drupalSync.cerrarSesionesAbiertas();
							String correo = tbEmail.getText().toString();
							String pass = tbPassword.getText().toString();
							String nombre = tbNombre.getText().toString();
							String apellidos = tbApellidos.getText().toString();
							// The app name is read from resources and sent with the registration
							// request.
							String appName = getString(R.string.app_name);
							// The origin value 3 is passed to the server unchanged.
							int origen = 3;
							
							int res = Globales.drupalSync.registrarNuevoUsuarioBasico(
									correo, pass, nombre, apellidos, origen, appName);
							Log.d("Milog", "Respuesta registro: " + res);
							// The handler shows a message based on this code before the progress
							// dialog is dismissed.
							handlerHiloRegistro.sendEmptyMessage(res);
							dialogoCargaRegistro.dismiss();
						};
					}.start();
				}
			}
		});
	}
	
	
	/*
	 * Validar que los campos de email, password, nombre y apellidos no estén vacios.
	 */
	private boolean validarCampos() {
		boolean res = false;
		
		// Each field's text is compared with "" to detect emptiness. The null checks are never
		// true here, because toString() does not return null.
		if (tbEmail.getText().toString() != null && !tbEmail.getText().toString().equals("")) {
			if (tbPassword.getText().toString() != null && !tbPassword.getText().toString().equals("")) {
				if (tbNombre.getText().toString() != null && !tbNombre.getText().toString().equals("")) {
					if (tbApellidos.getText().toString() != null && !tbApellidos.getText().toString().equals("")) {
						res = true;
					} else {
						mostrarDialogo("Campo apellidos vacío", "El campo 'apellidos' está vacío. " +
								"Por favor, rellénalo para poder registrarte", 0);
					}
				} else {
					mostrarDialogo("Campo nombre vacío", "El campo 'nombre' está vacío. " +
							"Por favor, rellénalo para poder registrarte", 0);
				}
			} else {
				mostrarDialogo("Campo contraseña vacío", "El campo 'contraseña' está vacío. " +
						"Por favor, rellénalo para poder registrarte", 0);
			}
		} else {
			mostrarDialogo("Campo correo vacío", "El campo 'correo electrónico' está vacío. " +
					"Por favor, rellénalo para poder registrarte", 0);
		}
		
		return res;
	}

	
	/*
	 * Muestra un diálogo de carga con el mensaje "Registrando usuario..."
	 */
	private void crearMostrarDialogoCarga() {
		// The dialog cannot be cancelled; only the registration thread closes it, or onDestroy
		// if the activity is destroyed first.
		dialogoCargaRegistro = new ProgressDialog(ActivityRegistro.this);
		dialogoCargaRegistro.setCancelable(false);
		dialogoCargaRegistro.setMessage("Registrando usuario...");
		dialogoCargaRegistro.show();
	}
	
	
	/*
	 * Manejador para comunicar el hilo de registro con el padre.
	 */
	private Handler handlerHiloRegistro = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Si el registro termina con la Activity destruida o cerrándose no hay ventana que tocar.
			if (destruida || isFinishing())
				return;
			String valor = "";
			
			// Codes 0 and 3 pass a value other than 1, so OK keeps the form open for correcting
			// the data.
			if (msg.what == 0) {
				valor = "¡Error!";
				mostrarDialogo("Error de conexión", "Error al iniciar sesión. El " +
						"servidor está tardando demasiado en responder", msg.what);
			} else if (msg.what == 1) {
				valor = "Registrado OK";
				// Passing 1 makes the OK button finish this activity.
				mostrarDialogo("¡Enhorabuena!", "Te has registrado correctamente " +
						"en iCairn. Ahora ya puedes iniciar sesión", msg.what);
			} else if (msg.what == 2) {
				// Code 2 only logs. No dialog is shown, and the user stays on the form.
				valor = "Ya logueado";
			} else if (msg.what == 3) {
				valor = "Datos incorrectos";
				mostrarDialogo("Error", "Datos incorrectos. No se puede " +
						"registrar el usuario", msg.what);
			}
			Log.d("Milog", valor);
		};
	};
	
	
	
	/*
	 * Crea y muestra un mensaje en un objeto AlertDialog con el
	 * título y el mensaje pasados como parámetros.
	 * @param 	titulo 	 Título del diálogo
	 * @param	texto	 Texto del diálogo
	 * @param	resultado	Finalizar esta actividad o no. Sólo finaliza al pulsar el botón
	 * 		cuando el registro ha sido correcto.
	 */
	private void mostrarDialogo(String titulo, String texto, final int resultado) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ActivityRegistro.this);
		alert.setTitle(titulo);
		alert.setMessage(texto);
		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only a result of 1 (a successful registration) closes the activity. Any other
				// code leaves the form open.
				if (resultado == 1) {
					finish();
				}
			}
		});
		alert.show();
	}

	
	/*
	 * Cierra el diálogo de carga si la Activity se destruye (al girar o salir) durante el registro.
	 */
	@Override
	public void onDestroy() {
		destruida = true;
		if (dialogoCargaRegistro != null) {
			dialogoCargaRegistro.dismiss();
		}
		super.onDestroy();
	}

}
