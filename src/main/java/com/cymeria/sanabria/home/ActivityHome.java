/*
 * Home screen: onCreate binds the widgets, attaches a click listener to each button and shows the
 * stored user name. Most buttons open another activity directly. Logout and the update check do
 * their work on a worker thread and report an int code through a Handler, which acts on the main
 * thread. The two flows share one progress dialog field: crearMostrarDialogoCarga replaces it
 * before each flow starts, and the code that handles each result closes it.
 */
package com.cymeria.sanabria.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.evento.ActivityListaEventos;
import com.cymeria.sanabria.guias.compras.ActivityGuiasDisponibles;
import com.cymeria.sanabria.guias.descargas.ActivityGuiasAdquiridas;
import com.cymeria.sanabria.listado.ActivityAcercaDe;
import com.cymeria.sanabria.listado.ActivityPrincipal;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.login.ActivityLogin;
import com.cymeria.sanabria.opciones.ActivityOpciones;
import com.cymeria.sanabria.perfil.ActivityPerfilUsuario;
import com.cymeria.sanabria.seo.catalogo_de_aves.ActivityListaAves;
import com.cymeria.sanabria.seo.menu_itinerarios_ornitologicos.ActivityMenuItinerariosOrnitologicos;
import com.cymeria.sanabria.tiempo_real.ConexionDatos;

/**
 * Home screen: shows the saved user name and opens logout, guides, updates, info, settings, my
 * profile, the latest events, the bird itineraries and the bird guide.
 */
public class ActivityHome extends Activity {
	
	Button btnLogout, btnMirarAMiAlrededor, btnPlanificarMiViaje, btnBuscarActualizacion, btnInfo, btnConfig;
	Button btnMiPerfil, btnUltimosEventos, btnItinerariosOrnitologicos, btnGuiaAves;
	TextView lblUsuario, lblBarraTitulo;
	/**
	 * This single Intent field is shared and overwritten by each button that opens a screen.
	 */
	Intent intent;
	
	/**
	 * Holds whichever progress dialog was created last, for logout or for the update check.
	 */
	ProgressDialog dialogoCargaLogout;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_app_single);
		
		// This must run first, because escucharEventos and configurarFormulario use the fields it
		// fills.
		capturarControlesGraficos();
		escucharEventos();
		configurarFormulario();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
	} //Fin de onPause


	@Override
	public void onResume(){
		super.onResume();
		

	} //Fin de onResume
	
	
	private void configurarFormulario(){
		// The name comes from the shared preferences under the key "usuario", with null as the
		// default when the key is absent.
		lblUsuario.setText(Globales.preferences.getString("usuario", null));
		lblBarraTitulo.setText("Sanabria y Carballeda");
	} // Fin de configurarFormulario
	
	
	/**
	 * Shows a dialog that cannot be cancelled, then clears four stored values on a worker thread
	 * and reports code 1 to handlerHiloLogout.
	 */
	private void logout() {
		// Primero mostramos un dialogo de espera
		crearMostrarDialogoCarga("Cerrando sesión...");
		// Borramos las cookies de la sesion
		new Thread() {
			public void run() {
				
				// The code is fixed at 1, so this path always ends on the login screen through
				// handlerHiloLogout.
				int respuestaLogout = 1;
				Globales.drupalSync.destruirCookie("idSesion");
				Globales.drupalSync.destruirCookie("idUsuario");
				Globales.drupalSync.destruirCookie("usuario");
				Globales.drupalSync.destruirCookie("password");
				handlerHiloLogout.sendEmptyMessage(respuestaLogout);
				// The handler message is sent before the dialog is dismissed. The screen switch
				// then runs on the main thread, after this worker has returned.
				dialogoCargaLogout.dismiss();
				
				
			}
		}.start();
	} // Fin de logout
	
	
	// Handle del hilo de logout
	private Handler handlerHiloLogout = new Handler() {
		// Maps the result code to an action: 1 opens the login screen and calls finish so that
		// Home leaves the back stack, while 0, 2 and 3 each show an explanatory dialog. Any code
		// is logged.
		@Override
		public void handleMessage(Message msg) {
			String valor = "";

			if (msg.what == 0) {
				valor = "¡Error!";
				mostrarDialogo("Error de conexión","Error al iniciar sesión. El servidor está tardando demasiado en responder");
			} else if (msg.what == 1) {
				valor = "Logout OK";									
				intent = new Intent(ActivityHome.this, ActivityLogin.class);
				startActivity(intent);
				finish();
			} else if (msg.what == 2) {
				valor = "Ya logueado";
				mostrarDialogo("Usuario ya logueado","El usuario con el que intentas acceder ya ha iniciado sesión");
			} else if (msg.what == 3) {
				valor = "Datos incorrectos";
				mostrarDialogo("Datos incorrectos","El usuario o la contraseña no existe");
			}

			Log.d("Milog", valor);

		} // Fin de handleMessage
	}; // Fin de handlerHiloLogout
	
	
	// Handler del hilo de check de actualizacion
	private Handler handlerCheckUpdates = new Handler() {
		// Handles the code from hayActualizacionesEnAlgunaGuia: 0 reports that everything is up to
		// date, and 1 asks whether to open the guides. With any other value the dialog is only
		// closed and nothing is shown.
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog created when the update check started, before any result
			// dialog appears.
			dialogoCargaLogout.dismiss();
			if (msg.what == 0) {
				mostrarDialogo("Actualizado", "Todas tus guías están actualizadas");
			} else if (msg.what == 1) {				
								
				// Cancel does nothing. Only "Abrir guías" goes on, through the same
				// abrirGuideStore used by the trip-planning button.
				AlertDialog.Builder decidir = new AlertDialog.Builder(ActivityHome.this);
				decidir.setTitle("Actualizaciones disponibles");
				decidir.setMessage("Hay actualizaciones disponibles para alguna(s) de las guías que tienes instaladas. ¿Quieres abrir las guías para actualizarlas?");
				decidir.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int which) {
					  // Cancelamos la operacion
				  }
				});
				decidir.setPositiveButton("Abrir guías", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
						  abrirGuideStore();
					  }
				});
				decidir.show();
				
			}

			

		} // Fin de handleMessage
	}; // Fin de handlerCheckUpdates

	
	/**
	 * The IDs must exist in layout_home_app_single, because every later step uses these fields.
	 */
	private void capturarControlesGraficos(){
		btnLogout = (Button)findViewById(R.id.btnLogout);
		btnMirarAMiAlrededor = (Button)findViewById(R.id.btnMirarAMiAlrededor);
		btnPlanificarMiViaje = (Button)findViewById(R.id.btnPlanificarMiViaje);
		btnBuscarActualizacion = (Button)findViewById(R.id.btnBuscarActualizacion);
		btnInfo = (Button)findViewById(R.id.btnInfo);
		btnConfig = (Button)findViewById(R.id.btnConfig);
		btnMiPerfil = (Button)findViewById(R.id.btnMiPerfil);
		btnUltimosEventos = (Button)findViewById(R.id.btnUltimosEventos);
		btnItinerariosOrnitologicos = (Button)findViewById(R.id.btnItinerariosOrnitologicos);
		btnGuiaAves = (Button)findViewById(R.id.btnGuiaAves);
		lblUsuario = (TextView)findViewById(R.id.lblUsuario);
		lblBarraTitulo = (TextView)findViewById(R.id.lblBarraTitulo);
	}

	
	private void escucharEventos(){
		btnLogout.setOnClickListener(new View.OnClickListener() {            
    		@Override
    		public void onClick(View arg0) {
    			logout();
            }
        });
		
		
		btnInfo.setOnClickListener(new View.OnClickListener() {            
    		@Override
    		public void onClick(View arg0) {
    			intent = new Intent(ActivityHome.this, ActivityAcercaDe.class);
        		startActivity(intent);
            }
        });
		
		
		btnConfig.setOnClickListener(new View.OnClickListener() {            
    		@Override
    		public void onClick(View arg0) {    			
    			intent = new Intent(ActivityHome.this, ActivityOpciones.class);
        		startActivity(intent);
            }
        });
		
		
		btnMiPerfil.setOnClickListener(new View.OnClickListener() {            
    		@Override
    		public void onClick(View arg0) {
    			// El perfil del usuario logueado, con sus amigos, check-ins y medallas
    			intent = new Intent(ActivityHome.this, ActivityPerfilUsuario.class);
    			// The profile screen receives the logged-in user's id from preferences, with all
    			// three sections allowed, so it shows the user's own friends, check-ins and
    			// medals.
    			intent.putExtra("idUsuario", Globales.preferences.getString("idUsuario", null));
    			intent.putExtra("puedeVerAmigos", true);
    			intent.putExtra("puedeVerCheckins", true);
    			intent.putExtra("puedeVerMedallas", true);
        		startActivity(intent);
            }
        });
		
		
		btnUltimosEventos.setOnClickListener(new View.OnClickListener() {            
    		@Override
    		public void onClick(View arg0) {
    			// Sin punto: los ultimos eventos
    			intent = new Intent(ActivityHome.this, ActivityListaEventos.class);
    			intent.putExtra("idPunto", "");
        		startActivity(intent);
            }
        });
		
		
		btnItinerariosOrnitologicos.setOnClickListener(new View.OnClickListener() {            
    		@Override
    		public void onClick(View arg0) {
    			intent = new Intent(ActivityHome.this, ActivityMenuItinerariosOrnitologicos.class);
        		startActivity(intent);
            }
        });
		
		
		btnGuiaAves.setOnClickListener(new View.OnClickListener() {            
    		@Override
    		public void onClick(View arg0) {
    			intent = new Intent(ActivityHome.this, ActivityListaAves.class);
        		startActivity(intent);
            }
        });
		
		btnMirarAMiAlrededor.setOnClickListener(new View.OnClickListener() {            
    		@Override
    		public void onClick(View v) {
    			intent = new Intent(ActivityHome.this, ActivityPrincipal.class);
        		startActivity(intent);
            }
        });
		
		
		btnPlanificarMiViaje.setOnClickListener(new View.OnClickListener() {            
    		@Override
    		public void onClick(View arg0) {
    			
				abrirGuideStore(); // Metodo compartido
    			
            }
        });
		
		
		btnBuscarActualizacion.setOnClickListener(new View.OnClickListener() {            
    		@Override
    		public void onClick(View arg0) {
    			
				// Mostrar dialogo
				crearMostrarDialogoCarga("Comprobando actualizaciones...");
				
				// The check runs off the main thread. Its int result is passed to
				// handlerCheckUpdates, which updates the UI on the main thread.
				new Thread() {
					public void run() {				
						
						int respuesta = Globales.drupalSync.hayActualizacionesEnAlgunaGuia(ActivityHome.this);
						handlerCheckUpdates.sendEmptyMessage(respuesta);
						
					}
				}.start();
				
    			
            }
        });
		
	}
	
	
	// Metodo comun para la apertura del Guide Store
	private void abrirGuideStore() {
	
		// Miramos si el usuario tiene conexion
		if(ConexionDatos.hayConexion(ActivityHome.this)) {
			// The store opens only when there is a data connection. Without one, an information
			// dialog is shown instead.
			Intent intentGuias;
			
			// Si tenemos permiso de acceso a las guías disponibles
			if(Globales.PERMISO_ACCEDER_GUIAS_DISPONIBLES){    			
    			
				// The global permission flag chooses the screen: when it is true the
				// available-guides screen opens, otherwise the acquired-guides screen.
				intentGuias = new Intent(ActivityHome.this, ActivityGuiasDisponibles.class);
        		startActivity(intentGuias);
			
			} else { // Abrimos la tienda de descargas
				intentGuias = new Intent(ActivityHome.this, ActivityGuiasAdquiridas.class);
        		startActivity(intentGuias);
			}
		
		} else {
			mostrarDialogo("Sin conexión a Internet", "No hay conexión a Internet. Para acceder a las descargas, por favor, conéctate a Internet");
		}
	} // Fin metodo comun para la apertura del Guide Store
	
	
	/**
	 * Each call creates a new dialog and stores it in the shared field, so later dismiss calls act
	 * on the latest one.
	 */
	private void crearMostrarDialogoCarga(String texto){
		dialogoCargaLogout = new ProgressDialog(this);
		// The dialog cannot be cancelled, so it stays up until the handling code dismisses it.
		dialogoCargaLogout.setCancelable(false);
		dialogoCargaLogout.setMessage(texto);
		dialogoCargaLogout.show();
	}
	
	private void mostrarDialogo(String titulo, String texto) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(titulo);
		alert.setMessage(texto);
		// The OK button has an empty listener and only closes the dialog. The screen stays open.
		alert.setNegativeButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}
}
