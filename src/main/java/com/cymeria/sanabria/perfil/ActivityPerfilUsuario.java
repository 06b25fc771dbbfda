package com.cymeria.sanabria.perfil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.checkin.ActivityListaCheckins;
import com.cymeria.sanabria.checkin.ActivityListaMedallas;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.BitmapManager;
import com.cymeria.sanabria.logica_app.Globales;

/**
 * La Activity que muestra la información del perfil de un usuario. Este perfil puede ser mi perfil
 * o el de otro usuario, que gracias a los parámetros que le indiquemos podremos ver más o menos cosas
 * 
 */
public class ActivityPerfilUsuario extends Activity {
	// Componentes para mostrar el proceso de carga
	private ProgressDialog dialog;
	// La Activity ya se ha destruido (giro o salida) y el handler no debe tocar sus ventanas
	private boolean destruida = false;
		
	// Parametros recibidos
	private String paramIdUsuario = null;
	private boolean paramPuedeVerAmigos = true;
	private boolean paramPuedeVerCheckins = true;
	private boolean paramPuedeVerMedallas = true;
			
	// Controles de la Activity
	private LinearLayout view = null;
	private LinearLayout layoutMisCheckins = null;
	private LinearLayout layoutMisMedallas = null;
	private LinearLayout layoutMisAmigos = null;
	private ImageView imgAvatarUsuario = null;
	private TextView lblNombreApellidosUsuario = null;
	private TextView lblNickUsuario = null;
	private TextView lblNumPuntos = null;
	private TextView lblNumCheckins = null;
	private TextView lblNumMedallas = null;
		
	private Perfil perfil = null;
	
	/** Método llamado al crear la Activity*/
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asignamos el layout de la Activity
    	setContentView(R.layout.layout_mi_perfil);
    	
    	// Recogemos los parametros
    	Bundle b = getIntent().getExtras();
    	// getExtras() returns null when the Intent carries no extras, so callers must always pass
    	// at least idUsuario; a missing boolean key reads as false, which denies that section.
    	paramIdUsuario = b.getString("idUsuario");
    	paramPuedeVerAmigos = b.getBoolean("puedeVerAmigos");
    	paramPuedeVerCheckins = b.getBoolean("puedeVerCheckins");
    	paramPuedeVerMedallas = b.getBoolean("puedeVerMedallas");
    	
    	// Capturamos los controles de la Activity
    	capturarControles();
    
    	// Si no tenemos privilegios, ocultamos el layout de "Mis amigos"
    	if(!paramPuedeVerAmigos){
    		// Only the friends row is hidden; the check-ins and medals rows stay visible and
    		// refuse access with a dialog when tapped.
    		layoutMisAmigos.setVisibility(LinearLayout.GONE); 
    	}
    	
    	// Ocultamos el contenido mientras dure la carga del formulario
    	view.setVisibility(LinearLayout.INVISIBLE);
    	
    	// Mostramos el diálogo de carga del perfil	
    	dialog = ProgressDialog.show(ActivityPerfilUsuario.this, "", "Cargando...", true);
    	
    	// Lanzamos el subproceso de carga del perfil
        Thread mostrarPerfil = new Thread(){
			@Override
			public void run() {
				// 1º Cargamos el perfil de la web
				// Verificamos si está o no logueado
				String idUsuario = paramIdUsuario;
				// A null id is treated as "not logged in" and reported with what -1, before any
				// network call is made.
				if(idUsuario == null){
					handlerCargaPerfil.sendEmptyMessage(-1);					
				}else{
					// Runs on the worker thread; the result is stored in the field before the
					// message is sent, so the handler only reads perfil after it has been
					// assigned.
					perfil = Globales.drupalSync.getPerfilMiUsuario(idUsuario);
					if(perfil == null){
						handlerCargaPerfil.sendEmptyMessage(0);
					}else{
						// URL de la imagen de avatar del usuario del perfil (no se usa)
						String urlImagen = Globales.urlImagenes+perfil.getUsuario().getUrlAvatar();
						// Only what 1 leads the handler to fill the form and register the click
						// listeners; -1 and 0 leave the content invisible.
						handlerCargaPerfil.sendEmptyMessage(1);
					}
				}			
			}
    	 };
    	 mostrarPerfil.start();    	
    }
    
	/** Captura todos los controles de la Activity */
    private void capturarControles(){
    	view = (LinearLayout)findViewById(R.id.viewGlobal);
    	layoutMisCheckins = (LinearLayout)findViewById(R.id.layoutMisCheckins);
    	layoutMisMedallas = (LinearLayout)findViewById(R.id.layoutMisMedallas);
    	layoutMisAmigos = (LinearLayout)findViewById(R.id.layoutMisAmigos);
    	imgAvatarUsuario = (ImageView)findViewById(R.id.imgAvatar);
    	lblNombreApellidosUsuario = (TextView)findViewById(R.id.lblNombreApellidos);
    	lblNickUsuario = (TextView)findViewById(R.id.lblNick);
    	lblNumPuntos = (TextView)findViewById(R.id.lblNumPuntos);
    	lblNumCheckins = (TextView)findViewById(R.id.lblNumCheckins);
    	lblNumMedallas = (TextView)findViewById(R.id.lblNumMedallas);    	
    }  

    /** Rellena el formulario con todos los datos del perfil */
    private void rellenarDatosFormulario(){
    	// Empty or null first name falls back to the nick; otherwise the name and surname are
    	// joined with one space.
    	if(perfil.getUsuario().getNombre() != null && !perfil.getUsuario().getNombre().equals("")){
        	String nomApe = perfil.getUsuario().getNombre() + " " + perfil.getUsuario().getApellidos();
        	lblNombreApellidosUsuario.setText(nomApe);    		
    	}else{
    		lblNombreApellidosUsuario.setText(perfil.getUsuario().getNick());
    	}
    	lblNickUsuario.setText(perfil.getUsuario().getNick());
    	lblNumPuntos.setText(String.valueOf(perfil.getNumPuntos()));
    	lblNumCheckins.setText(String.valueOf(perfil.getNumCheckins()));
    	lblNumMedallas.setText(String.valueOf(perfil.getNumMedallas()));

		String urlImg = Globales.URL_IMAGECACHE_LOGO_BODY+perfil.getUsuario().getUrlAvatar();
		// The avatar is requested through BitmapManager with the size 305 by 300.
		BitmapManager.INSTANCE.loadBitmap(urlImg, imgAvatarUsuario, 305, 300);
    }   
    
    /** Escucha todos los eventos relacionados con la Activity */
    private void escucharEventos(){
    	layoutMisCheckins.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				// Comprobamos si tenemos privilegios o no le pertenece nuestro perfil
				if(paramPuedeVerCheckins){
			    	// A zero count shows a message instead of opening an empty list.
			    	if(perfil.getNumCheckins() == 0){
			    		mostrarDialogo("No hay checkins","Aún no hay checkins que mostrar");
			    	}else{
			    		// Mostramos la lista de checkins hechos en el usuario
			    		Intent intent = new Intent(ActivityPerfilUsuario.this, ActivityListaCheckins.class);
			    		// The flag "clic" is passed to the check-ins list but not to the medals
			    		// list.
			    		intent.putExtra("idUsuario", paramIdUsuario);
			    		intent.putExtra("clic", true);
			    		startActivity(intent);
			    	}
				}else{
					mostrarDialogo("Sin permiso","No tienes permiso para ver los checkins de este usuario");
				}				
			}
		});
    	
    	layoutMisMedallas.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				// Comprobamos si tenemos privilegios o no le pertenece nuestro perfil
				if(paramPuedeVerMedallas){
			    	if(perfil.getNumMedallas() == 0){
			    		mostrarDialogo("No hay medallas","Aún no hay medallas que mostrar");
			    	}else{
			    		// Mostramos la lista de medallas en el usuario
			    		Intent intent = new Intent(ActivityPerfilUsuario.this, ActivityListaMedallas.class);
			    		intent.putExtra("idUsuario", paramIdUsuario);
			    		startActivity(intent);
			    	}
		    	}else{
		    		mostrarDialogo("Sin permiso","No tienes permiso para ver las medallas de este usuario");
		    	}
		    }
		});
    	
    	layoutMisAmigos.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				// Mostramos todos los amigos actuales del usuario
				Log.d("Milog","Entra");
				// No permission check here; access is controlled only by hiding this row in
				// onCreate.
				Intent i = new Intent(ActivityPerfilUsuario.this, ActivityListaAmigos.class);
				i.putExtra("idUsuario", paramIdUsuario);
				i.putExtra("clic", true);
				startActivity(i);
			}
		});   	
    }
    
	/** onPause de la Activity */
	@Override
	public void onPause() {
		super.onPause();
	}
    
	/** onResume de la Activity */
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/** onDestroy de la Activity: cierra el diálogo de carga si la carga aún no ha terminado */
	@Override
	public void onDestroy(){
		destruida = true;
		dialog.dismiss();
		super.onDestroy();
	}
    
	// Handler empleado para lanzar una espera mientras obtiene los datos del perfil
    private Handler handlerCargaPerfil = new Handler(){  
    	// Bound to the Looper of the thread that creates the Activity, so handleMessage runs on
    	// the UI thread.
    	@Override  
        public void handleMessage(Message msg){  
    		// Si la carga termina con la Activity destruida o cerrándose no hay ventana que tocar
    		if(destruida || isFinishing())
    			return;
    		// Cerramos el cuadro de dialogo
    		dialog.dismiss();
    		// Recogemos el mensaje enviado
    		if(msg.what == -1){
        		mostrarDialogo("Error","No se ha podido recuperar el perfil. El usuario no está logueado.");
    		}else{
    			if(msg.what == 0){
    				 mostrarDialogo("Error","No se ha podido recuperar el perfil en este momento. Inténtalo más tarde.");
            	}else{          	
                	// Filling the form and wiring events happen here, on the UI thread, only after
                	// a non-null perfil exists, because the click listeners dereference perfil.
                	rellenarDatosFormulario();
                	
                	// Listeners are attached only on success, so on a failed load the hidden rows
                	// never react to clicks.
                	escucharEventos();
                	
                	// Mostramos el contenido ya que ha terminado de cargar el formulario
                	view.setVisibility(LinearLayout.VISIBLE);
            	}
    		}
        }  
    };  
    
    /** Muestra un diálogo con un título y un mensaje determinado  */
    private void mostrarDialogo(String titulo, String texto){
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	alert.setTitle(titulo);
    	alert.setMessage(texto);
    	alert.setNegativeButton("OK",new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				// El botón sólo cierra el diálogo
			}
		});
    	alert.show();
    }
	
    /** Asignamos los eventos de los items del menú */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.layout_menu_mi_perfil, menu);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {                    
            case R.id.home:
            	Intent intent = new Intent(this.getApplicationContext(),ActivityHome.class);
            	// CLEAR_TOP removes the activities above an existing home instance so that it
            	// comes back to the top.
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Borramos todas las instancias anteriores
            	startActivity(intent);
                return true;
            // Si no se ha seleccionado ninguno de los anteriores items, devolvemos la ejecución del supermetodo al padre
            default:
            	// Unhandled items go to the parent so the default behaviour is kept.
            	return super.onOptionsItemSelected(item);
        }
    } 	
}
