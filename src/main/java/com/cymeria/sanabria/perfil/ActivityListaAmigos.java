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
import android.widget.AdapterView;
import android.widget.ListView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.Globales;

import java.util.ArrayList;

/**
 * Lists the friends of the user passed as "idUsuario", loading them on a background thread and
 * showing them through handlerCargaAmigos.
 */
public class ActivityListaAmigos extends Activity{
	
	
	private String paramIdUsuario = null;		// UID del usuario al que buscamos sus amigos.
	private boolean paramClicables = true;		// Determinará si los elementos en la lista de amigos 
												// permiten acceso al perfil del amigo seleccionado.
	
	/** Lista con los amigos **/
	private ArrayList<Usuario> amigos;
	
	/** Adapter para la lista de amigos **/
	private AmigosAdapter adapterAmigos = null;
	
	/** ListView que contendrá la lista de amigos **/
	private ListView listViewAmigos = null;
	
	/** Ventana de cargando **/
	private ProgressDialog dialog;
	
	/** La Activity ya se ha destruido (giro o salida) y el handler no debe tocar sus ventanas **/
	private boolean destruida = false;
	
	/**
	 * Handler que gestiona la carga de la lista de amigos y crea el ItemClickListener para abrir el
	 * perfil al hacer clic.
	 */
	private Handler handlerCargaAmigos = new Handler(){
		// Runs on the thread that created the handler, so touching views here is allowed; msg.what
		// is -1 with no user id, 0 if loading failed, otherwise success.
		public void handleMessage(Message msg){
			
			// Si la carga termina con la Activity destruida o cerrándose no hay ventana que tocar.
			if (destruida || isFinishing())
				return;
			
			if (msg.what == -1 ){
				// El usuario no está logueado.
				mostrarDialogo("Error", "No se ha podido recuperar la lista de amigos. El usuario no est\u00e1 logueado.");
				
			}else if (msg.what == 0){
				// No se han podido recuperar los amigos
				mostrarDialogo("Error", "No se ha podido recuperar la lista de amigos en este momento. Int\u00e9ntalo m\u00e1s tarde.");
				
			}else{
				// Si que se han recuperado amigos
				// Creamos el adaptador para el listview de amigos y lo asignamos
				adapterAmigos = new AmigosAdapter(ActivityListaAmigos.this, 
						R.layout.layout_row_lista_amigos, amigos);
				// The adapter is built from the list the worker thread filled before sending the
				// message.
				listViewAmigos.setAdapter(adapterAmigos);
				
				// Indicamos que los datos de la lista han cambiado y que se actualice
				try{
					adapterAmigos.notifyDataSetChanged();
				}catch (Exception e) {
					Log.d("Milog", e.toString());
				}
				
				// Asignamos un ClickListener para escuchar lo que se hace sobre cada elemento de la lista
				listViewAmigos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						
						Log.d("Milog", "Inicio del click sobre un elemento de la lista");
						
						// Omitiremos el onclick si el param "clicables" aparece a false. 
						// Es decir, ofreceremos la posibilidad de saltar al perfil de un amigo 
						// solo si el param "clicables" es true.
						if (paramClicables){
							// The position indexes amigos directly, so it relies on the adapter
							// showing the list in the same order.
							Usuario usuario = amigos.get(position);
							Intent i = new Intent(ActivityListaAmigos.this, ActivityPerfilUsuario.class);
							i.putExtra("idUsuario", usuario.getUid());
							// The opened profile may not list its own friends, so navigation stops
							// one level past the user's friends.
							i.putExtra("puedeVerAmigos", false);
							i.putExtra("puedeVerCheckins", true);
							i.putExtra("puedeVerMedallas", true);
							startActivity(i);
						}else{
							mostrarDialogo("No tienes acceso a amigos de amigos",
									"No puedes ver la informaci\u00f3n completa de amigos de amigos. Para ver tus amigos, visita tu perfil");
						}								
					}
				});
			}
			// Cerramos el dialog de cargando
			dialog.dismiss();
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lista_amigos);
		
		// Capturo el UID del usuario al que buscar amigos y cargo los datos iniciales
		Bundle bundle = getIntent().getExtras();
		// getExtras() returns null when the intent has no extras, which makes this line throw.
		this.paramIdUsuario = bundle.getString("idUsuario");
		// getBoolean defaults to false when "clic" is absent, which overrides the field's initial
		// true.
		this.paramClicables = bundle.getBoolean("clic");
		
		capturarControles();

		// The dialog must exist before the thread starts, because every handler message ends with
		// dialog.dismiss(); onDestroy dismisses it if the load has not finished by then.
		dialog = ProgressDialog.show(ActivityListaAmigos.this, "", "Cargando...", true);
	    
	    // The network call runs off the main thread, and its result reaches the UI only through
	    // the handler.
	    new Thread(){
			public void run() {

			String idUsuario = ActivityListaAmigos.this.paramIdUsuario;
			if (idUsuario == null){
				// Without an id nothing is loaded and the user is shown the not-logged-in message.
				handlerCargaAmigos.sendEmptyMessage(-1);
			}else{
				// Cargamos la lista de amigos relativa al usuario
				amigos = Globales.drupalSync.getAmigosFromThisUser(idUsuario, 0);

				
				// A null list means failure; an empty list still counts as success and shows an
				// empty ListView.
				if (amigos == null){
					handlerCargaAmigos.sendEmptyMessage(0);	// error al recuperar amigos
				}else{
					handlerCargaAmigos.sendEmptyMessage(1);	// se han recuperado bien
				}
				
			}
		}}.start();	


	}
	
	/**
	 * Capturo los controles del layout en el formulario.
	 * *
	 */
	private void capturarControles() {
		
		listViewAmigos = (ListView) this
		.findViewById(R.id.listViewAmigos);
		
	}

	@Override
	public void onPause() {
		super.onPause();

	}
	
	/**
	 * Método OnResume.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}
	
	/**
	 * Cierra el diálogo de carga si la Activity se destruye (al girar o salir) antes de que
	 * termine la carga.
	 */
	@Override
	public void onDestroy() {
		destruida = true;
		dialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Muestro un diálogo de información.
	 * @param titulo Título del diálogo
	 * @param texto Texto a mostrar
	 */
	private void mostrarDialogo(String titulo, String texto){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(titulo);
		alert.setMessage(texto);
		
		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		alert.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.layout_menu_mi_perfil, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.home:
	        	Intent intent = new Intent(this.getApplicationContext(), ActivityHome.class);
	        	// CLEAR_TOP closes the activities above an existing home instance rather than
	        	// stacking another one.
	        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(intent);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}


}
