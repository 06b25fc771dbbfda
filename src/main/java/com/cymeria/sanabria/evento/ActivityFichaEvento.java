/*
 * Shows the detail sheet of one event whose id arrives in the "idEvento" extra. onCreate hides the
 * root layout and shows a progress dialog. A worker thread then loads the event through
 * Globales.drupalSync into the evento field and posts 1 on success or 0 on failure to
 * handlerCargaEvento. The handler runs on the thread that created the activity. It closes the
 * dialog and then either shows an error alert or fills the labels, wires the two buttons and
 * reveals the layout, so every button callback sees a loaded evento.
 */
package com.cymeria.sanabria.evento;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.listado.PantallaInfoPunto;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;

public class ActivityFichaEvento extends Activity {

	//Parametros intent
	private String paramIdEvento = null;
    
	//Diálogo de progreso
	private ProgressDialog dialog;

    //controles
	private LinearLayout viewGlobal;
	private TextView lblTituloEvento, lblFechaEvento, lblDescripcionEvento;
	private Button btnVerFichaLugarEvento, btnMasInformacion;

	private Evento evento;
		
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before capturarControles, because findViewById looks up the
        // controls inside it.
        setContentView(R.layout.layout_ficha_evento);
        
        // getExtras is null when the launching intent has no extras, so callers must pass
        // idEvento; ActivityListaEventos puts the event's nid here.
        paramIdEvento = getIntent().getExtras().getString("idEvento");
        
        capturarControles();
    	// Hidden so the empty labels are not shown while loading; only a successful load makes it
    	// visible, so after an error the screen stays blank behind the alert.
    	viewGlobal.setVisibility(View.INVISIBLE);
        
    	//
    	// Se conecta para sacar los datos del evento y los muestra
    	//
    	dialog = ProgressDialog.show(this, "", "Cargando...", true);
    	// The fetch runs off the UI thread; the result is stored in the field before the message
    	// is sent, so the handler reads it only after it has been set.
    	new Thread() {
			public void run() {
				evento = Globales.drupalSync.getFullEvento(paramIdEvento);
				
				if(evento != null) {
					handlerCargaEvento.sendEmptyMessage(1);					
				} else {
					handlerCargaEvento.sendEmptyMessage(0);
				}
			}
		}.start();
    }
    
    private void capturarControles() {
    	//
    	//Capturar controles
    	//
    	viewGlobal = (LinearLayout) findViewById(R.id.viewGlobal);
    	lblTituloEvento= (TextView) findViewById(R.id.lblTituloEvento);
    	lblFechaEvento = (TextView) findViewById(R.id.lblFechaEvento);
    	lblDescripcionEvento = (TextView) findViewById(R.id.lblDescripcionEvento);
    	 btnVerFichaLugarEvento = (Button) findViewById(R.id.btnVerLugarEvento);
        btnMasInformacion = (Button) findViewById(R.id.btnAbrirWeb);
    }

    //
    //Rellena los datos del evento en el formulario
    //
    private void rellenarFormulario() {
    	lblTituloEvento.setText(evento.getNombre());
    	// getFechaFormateada turns the "yyyy-MM-dd HH:mm:ss" string into weekday, day/month/year
    	// and hours:minutes.
    	lblFechaEvento.setText("Finaliza el "+Evento.getFechaFormateada(evento.getDate2())); // la fecha de finalización es el campo date2 !
    	    	
    	
    	// The body is rendered as HTML; a null or empty body gets a fixed placeholder text
    	// instead.
    	if((evento.getBody() != null) && (!evento.getBody().equals(""))) {
    		lblDescripcionEvento.setText(Html.fromHtml(evento.getBody()));
    	} else {
    		lblDescripcionEvento.setText(Html.fromHtml("- Este evento no tiene descripción disponible -"));
    	}
    	    	
    }
        
    /**
     * Called only from the success branch of the handler, once evento is loaded, because both
     * listeners dereference it.
     */
    private void escucharEventos() {
        //
        // Nos vamos a la ficha del punto que aparece en el evento
        //
        btnVerFichaLugarEvento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Punto p = Punto.getPunto(String.valueOf(evento.getNidPunto()), ActivityFichaEvento.this);
            	Log.d("Milog","Despues de punto");
            	
                if(p == null) {
                	//La guia donde se encuentra está desinstalada. debemos decirlo y proponer que se instale
                	mostrarDialogo("Guía no instalada", "La guía en la que se encuentra el punto no está instalada. Para ver los detalles del punto, por favor, instala la guía correspondiente");
                } else {
                	// PantallaInfoPunto receives the point by its numeric id and its category, not
                	// by the event's string nid.
                	Bundle b = new Bundle();
        			b.putInt("id", p.getId());
        			b.putString("categoria", p.getCategoria());
        				            	
        			Intent miIntent;
        			miIntent = new Intent(ActivityFichaEvento.this, PantallaInfoPunto.class);
            		miIntent.putExtras(b);
            		startActivity(miIntent);
            	}
            }
        });
        
        //
        // Nos vamos a la página relacionada con más información
        //
        btnMasInformacion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	String url = evento.getSource();
            	// A null or empty source makes the button do nothing.
            	if((url != null) && (!url.equals(""))) {
            		Intent i = new Intent(Intent.ACTION_VIEW);
            		i.setData(Uri.parse(url));
            		startActivity(i);
            	}            	
            }
        });
        
    }
    
    private Handler handlerCargaEvento = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is closed first, in both branches, so a failed load still frees
			// the screen.
			dialog.dismiss();
			
			if(msg.what == 0) {
				mostrarDialogo("Error", "No se ha podido recuperar la información del evento. Intétalo más tarde");
			} else {
				// Labels are filled and listeners attached before the layout becomes visible, so
				// the user never sees or taps a half-built sheet.
				rellenarFormulario(); 
				escucharEventos();
				viewGlobal.setVisibility(View.VISIBLE);
			}
		}
    };
        
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void mostrarDialogo(String titulo, String texto) {
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	alert.setTitle(titulo);
    	alert.setMessage(texto);

		// The listener is empty; pressing OK only closes the alert, which is the only choice
		// offered.
		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			  }
		});

		alert.show();    	
    }
}
