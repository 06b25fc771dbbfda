package com.cymeria.sanabria.checkin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.GeoPunto;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.Punto;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.io.File;

/**
 * Hace checkin en el punto recibido ("id" y "categoria"): comentario, foto opcional y mapa con el
 * punto y la ubicación del usuario. Sólo se envía si el usuario está cerca del punto.
 */
public class ActivityHacerCheckin extends MapActivity
{
	/**
	 * Request code that lets onActivityResult tell the camera's result apart from other results.
	 */
	private static final int PETICION_FOTO = 1;
	
	// PARÁMETROS DE CONTEXTO
	private int paramId;
	
	// DATOS
	private Punto punto;
	/**
	 * Path the camera was asked to write to. It is null when no photo was taken or the capture
	 * failed.
	 */
	private String rutaFoto = null;
	
	// DIALOGO DE PROGRESO
	private ProgressDialog dialog;
	
	// CONTROLES DE LA PANTALLA
	private ImageView imgPunto;
	private TextView lblTituloPunto;
	private EditText tbComentario;
	private Button btnFoto;
	private Button btnHacerCheckin;
	private Button btnTodosCheckinsAqui;
	private Button btnMisCheckinsAqui;
	private MapView mapa;
	private MyLocationOverlay miUbicacion;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hacer_checkin);
		
		// Recuperamos los datos de contexto ("categoria" no hace falta: getPunto la devuelve)
		Bundle b = getIntent().getExtras();
		// The id arrives as an int extra, which is how PantallaInfoPunto sends it.
		paramId = b.getInt("id");
		punto = Punto.getPunto(String.valueOf(paramId), this);
		// Controls must be captured before rellenarFormulario, because it uses them.
		capturarControles();
		rellenarFormulario();
		
		// Asignación de los eventos de los controles
		btnFoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// La cámara guarda la foto en la carpeta de la app en la tarjeta
				rutaFoto = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Globales.CARPETA_SD + 
						"/checkin_" + Checkin.getCurrentTimeStampFormatoUNIX() + ".jpg";
				// Each capture gets a new name built from the current UNIX time.
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the image to this file, so no image comes
				// back in the result intent.
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(rutaFoto)));
				startActivityForResult(i, PETICION_FOTO);
			}
		});
		btnHacerCheckin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hacerCheckin();
			}
		});
		btnTodosCheckinsAqui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				verCheckins(null);
			}
		});
		btnMisCheckinsAqui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shows only the stored user's checkins. If no user is stored this passes null,
				// which lists everyone's, like the other button.
				verCheckins(Globales.preferences.getString("idUsuario", null));
			}
		});
	}
	
	
	/**
     * Captura los widgets
     */
	private void capturarControles()
	{
		imgPunto = (ImageView) findViewById(R.id.imgPunto);
		lblTituloPunto = (TextView) findViewById(R.id.lblTituloPunto);
		tbComentario = (EditText) findViewById(R.id.tbComentario);
		btnFoto = (Button) findViewById(R.id.btnFoto);
		btnHacerCheckin = (Button) findViewById(R.id.btnHacerCheckin);
		btnTodosCheckinsAqui = (Button) findViewById(R.id.btnTodosCheckinsAqui);
		btnMisCheckinsAqui = (Button) findViewById(R.id.btnMisCheckinsAqui);
		mapa = (MapView) findViewById(R.id.mapview);
	}
	
	
	/**
     * Muestra el icono y el nombre del punto, y el mapa con el punto y la ubicación del usuario.
     */
	private void rellenarFormulario()
	{
		// The same icon is used for the header image and the map marker.
		int icono = Punto.getIconoMapa(punto.getCategoria());
		imgPunto.setImageResource(icono);
		lblTituloPunto.setText(punto.getNombre());
		
		Drawable marca = getResources().getDrawable(icono);
		mapa.getOverlays().add(new CheckinPDIOverlay(marca, punto));
		// Created here so that onResume, which always runs after onCreate, finds it.
		miUbicacion = new MyLocationOverlay(this, mapa);
		mapa.getOverlays().add(miUbicacion);
		mapa.getController().setZoom(17);
		// GeoPoint takes microdegrees, so 42.123456 becomes 42123456. The cast drops any further
		// decimals.
		mapa.getController().animateTo(new GeoPoint((int)(punto.getLatitud() * 1E6), (int)(punto.getLongitud() * 1E6)));
	}
	
	
	/**
	 * Tras la cámara se muestra la foto, donde se puede eliminar. Si no se hizo, no hay foto.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A photo counts only if the file was actually written. Otherwise, or when cancelled, the
		// path is dropped so nothing is sent.
		if(requestCode == PETICION_FOTO && resultCode == RESULT_OK && new File(rutaFoto).exists())
		{
			Intent miIntent = new Intent(this, ActivityMostrarFotoCheckin.class);
			miIntent.putExtra("rutaFoto", rutaFoto);
			startActivity(miIntent);
		}
		else if(requestCode == PETICION_FOTO)
		{
			rutaFoto = null;
		}
	}
	
	
	/**
	 * Comprueba que el usuario está cerca del punto y, si lo está, envía el checkin en segundo plano.
	 */
	private void hacerCheckin()
	{
		// The distance check uses the last stored location, not a fresh fix.
		GeoPunto ubActual = Globales.getUltimaUbicacion();
		GeoPunto ubPunto = new GeoPunto(punto.getLatitud(), punto.getLongitud());
		ubPunto.setAltitud(punto.getAltitud());
		if(!Checkin.estaCerca(ubPunto, ubActual))
		{
			mostrarDialogo("Demasiado lejos", "Tienes que estar a menos de " + Globales.getRadioCheckin() + " m del punto para hacer checkin");
			return;
		}
		
		final Checkin checkin = new Checkin();
		checkin.setIdElementoCheckin(punto.getId());
		checkin.setComentario(tbComentario.getText().toString());
		// With no stored user id, 0 is sent. The stored value must be numeric or parseInt throws.
		checkin.setIdUsuario(Integer.parseInt(Globales.preferences.getString("idUsuario", "0")));
		checkin.setTimeStamp(Checkin.getCurrentTimeStampFormatoUNIX());
		checkin.setUbicacionCheckin(ubActual);
		checkin.setUbicacionOriginalPDI(ubPunto);
		// La foto pudo eliminarse en ActivityMostrarFotoCheckin
		final String foto = (rutaFoto != null && new File(rutaFoto).exists()) ? rutaFoto : null;
		
		// Indeterminate and not cancellable, so only handlerCheckin closes it.
		dialog = ProgressDialog.show(this, "", "Enviando...", true);
		new Thread()
		{
			public void run()
			{
				// The network call runs off the UI thread. Only its result code crosses to the
				// handler, which is the one that touches the views.
				handlerCheckin.sendEmptyMessage(Globales.drupalSync.checkin(checkin, foto));
			}
		}.start();
	}
	
	
	/**
	 * Muestra el resultado del checkin: 1 hecho, 3 ya hecho aquí hace poco, otro error.
	 */
	private Handler handlerCheckin = new Handler()
	{
		// The handler is created with the activity on the main thread, so this runs there and may
		// show dialogs.
		@Override
		public void handleMessage(Message msg)
		{
			dialog.dismiss();
			if(msg.what == 1)
				mostrarDialogo("Checkin", "¡Checkin realizado!");
			else if(msg.what == 3)
				mostrarDialogo("Checkin", "Ya has hecho checkin aquí recientemente");
			else
				mostrarDialogo("Error", "No se ha podido hacer el checkin. Inténtalo más tarde");
		}
	};
	
	
	/**
	 * Abre la lista de checkins de este punto; con idUsuario, sólo los de ese usuario.
	 */
	private void verCheckins(String idUsuario)
	{
		Intent miIntent = new Intent(this, ActivityListaCheckins.class);
		miIntent.putExtra("idPunto", String.valueOf(paramId));
		miIntent.putExtra("idUsuario", idUsuario);
		startActivity(miIntent);
	}
	
	
	/**
	 * OPERACIONES INHERENTES AL CICLO DE VIDA
	 */
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Location updates stop while the screen is hidden and restart in onResume.
		miUbicacion.disableMyLocation();
	}

	@Override
    public void onResume()
	{
		super.onResume();
		miUbicacion.enableMyLocation();
	}
	
	@Override
	protected boolean isRouteDisplayed()
	{
		// Required by MapActivity; this map shows no route.
		return false;
	}
	
	
	/**
	 * OPERACIONES AUXILIARES
	 */

	/**
	 * Método auxiliar para mostrar dialogos Alert.
	 * @param titulo Título del dialogo
	 * @param texto Texto del dialogo.
	 */
	private void mostrarDialogo(String titulo, String texto)
	{		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(titulo);
		alert.setMessage(texto);
		// The button only closes the dialog.
		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() 
		{
		    public void onClick (DialogInterface dialog, int which)
		    {		    	
		    }
		});
		alert.show();		
	}
	
	
	/**
	 * Captura las pulsaciones del menú de la aplicacion
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.layout_menu_checkin, menu);
		return true;
	}
	
	/**
	 * Responde a los eventos de pulsación de los elementos del menú.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean resultado = true;
        switch (item.getItemId())
        {
	        case R.id.home:
	            Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
	            // CLEAR_TOP reuses the home screen already in the stack and closes the screens
	            // above it.
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            break;
	        default:
	            resultado = super.onOptionsItemSelected(item);
        }
        return resultado;
    }
}
