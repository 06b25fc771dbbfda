/*
 * Shows the images of one trail, point or other entity in a gallery with a large preview above it.
 * onCreate reads the entity from the intent extras, and inicializarArrayUrls picks the source from
 * the app mode, the network state and whether the first image file is on external storage. It
 * fills urls with file paths or web addresses and sets cargarImagenesDeInternet. If any entry is
 * found, cargarGaleria decodes every entry on a worker thread into bitmaps, in the same order as
 * urls, and the handler then binds the gallery adapter and click listener on the UI thread. When
 * no images can be shown, a message dialog is raised whose button closes the screen.
 */
package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.home.ActivityHome;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.tiempo_real.ConexionDatos;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ActivityListaImagenes  extends Activity
{
	private Gallery gallery;
	private ImageView imgView;
	/**
	 * id is the entity key written into every recursos query; tipo chooses the table in getEspacio
	 * and is also printed in the empty-gallery message.
	 */
	private String id, tipo;
	private String categoriaPunto;
	private DataLayerIcairn dl;
	/**
	 * Progress dialog of the loading pass; the handler and the error dialogs check isShowing to
	 * tell whether the screen is still alive.
	 */
	ProgressDialog dialog = null;
	//Rutas locales o urls de las imagenes
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Filled by the loader thread with one entry per entry of urls, null where decoding failed, so
	 * index i of bitmaps, urls and the gallery all refer to the same image.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Chosen once in inicializarArrayUrls and read by the loader thread: true decodes each urls
	 * entry from the network, false decodes it from a file path.
	 */
	private boolean cargarImagenesDeInternet = false;
	/**
	 * Set in every branch of inicializarArrayUrls: true when images may be loaded, false when the
	 * no-connection or disconnected-mode dialog is shown instead.
	 */
	boolean seguirCargandoGaleria = false;
		
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
    	id = bundle.getString("id");   //Es el id del punto, sendero o lo que sea
    	tipo = bundle.getString("tipo");  //Es el tipo, sendero o punto
    	categoriaPunto = bundle.getString("categoriaPunto"); //Informacion, infraestructura, flora... lo que sea
		
		dl = new DataLayerIcairn(this);
		// urls must be empty before filling, because the loaders only append to it.
		urls.clear();
		inicializarArrayUrls();  //Cargara las rutas de las imagenes y la variable booleana cargarImagenesDeInternet
		Log.d("Milog", "Antes de cargar galería");
		// When urls stays empty, inicializarArrayUrls has already shown a dialog in every branch,
		// so no layout is set and the screen waits for that dialog to close it.
		if (urls.size() > 0)
			cargarGaleria(); //Se carga la vista y efecto de cargando mientras se hacen las descargas
	}  //Cierre del oncreate()

	
	private void cargarGaleria()
	{
		// The layout is set here rather than in onCreate, so only the message dialog appears when
		// there are no images.
		setContentView(R.layout.layout_lista_imagenes);
	    imgView = (ImageView) findViewById(R.id.imageView);
        gallery = (Gallery) findViewById(R.id.galeria);
		dialog = ProgressDialog.show(ActivityListaImagenes.this, "", "Cargando imágenes...", true);
		  
	    // Decoding runs off the UI thread because network and file reads would block it; results
	    // reach the views only through handlerDescargaImgs.
	    new Thread() 
	    {
	      public void run() 
	      {
	        	for(int i = 0; i < urls.size(); i++)
	        	{
	        		Bitmap bitmapActual;
	        		String urlActual = urls.get(i);
	        		
	        		if (cargarImagenesDeInternet)
	        			bitmapActual = getBitmapFromURL(urlActual);
	        		else
	        			bitmapActual = getBitmapFromSD(urlActual);
	        		// A null is appended too, keeping positions aligned with urls; for example, if
	        		// the second of three downloads fails, bitmaps becomes [bitmap, null, bitmap].
	        		bitmaps.add(bitmapActual);
	        	}
	        
	        // Sent only after every entry has been tried, so the handler sees the complete list.
	        handlerDescargaImgs.sendEmptyMessage(0);
	      }
	    }.start();
	}
	

	//Handler que carga la galeria cuando termina la carga de las imagenes
   	  private Handler handlerDescargaImgs = new Handler() 
   	  {
   	    // Runs on the UI thread, because the handler is created while the activity is built and
   	    // tied to that thread's looper, so the views can be touched here.
   	    @Override
   	    public void handleMessage(Message msg) 
   	    {
   	    	// Si la pantalla se destruyó durante la carga (p. ej. al girarla), onDestroy ya cerró el
   	    	// diálogo de progreso y no se muestra nada.
   	    	if (!dialog.isShowing()) return;
   	    	// The adapter reads bitmaps and urls from the activity; its count is the number of
   	    	// urls, which equals the number of bitmaps once the loader has finished.
   	    	gallery.setAdapter(new ImageGalleryAdapter(ActivityListaImagenes.this, bitmaps));
   			
   	    	try
   	    	{
   	       		if (bitmaps.size() > 0)
   	       		{
   	       			// The first image goes straight into the preview; a null first entry leaves
   	       			// the preview empty until a thumbnail is clicked.
   	       			Bitmap b1 = bitmaps.get(0);
   	       			if (b1 != null)
   	       				imgView.setImageBitmap(b1);
   	       		}
   	       		
   	       		// Clicking a thumbnail shows the same bitmap in the preview; a failed (null) image
   	       		// is ignored.
   	       		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
	   	  		{
	   	  			public void onItemClick(AdapterView parent, View v, int position, long id) 
	   	  			{
	   	  				Bitmap b;
	   	  				b = bitmaps.get(position);
	   	  				if (b != null)
				   			imgView.setImageBitmap(b);
				   		Log.d("Milog", "Imagen pulsada " + position);

	   	  			}
	   	  		});
   	       		
   	       	} catch (Exception ex) {Log.d("Milog", "Excepcion al cargar galeria en el handler: " + ex.toString());}
   	  		
   	       // Reached even when setting up the gallery throws, because the catch above only logs,
   	       // so the progress dialog always closes.
   	       dialog.dismiss();
   	    }
   	  };


	
	private void inicializarArrayUrls()
	{
		// Connected mode: local files are used when present, otherwise the images are downloaded
		// if a connection exists.
		if (Globales.isModoFuncionamiento()) //Estamos en modo conectado
		{
			if (ConexionDatos.hayConexion(this)) //Existe conexion a internet
			{
				String espacio = getEspacio();
				// Only the first image row is tested here; cargarImagenesDeLocal then keeps only
				// the paths whose file exists.
				if (estanDescargadasImagenes(espacio))
				{
					cargarImagenesDeInternet = false;
					cargarImagenesDeLocal();
					seguirCargandoGaleria = true;
					if (urls.size() == 0)
			  		{
			  			mostrarDialogo("No hay imágenes", "El " + tipo + " seleccionado no dispone de ninguna imagen actualmente");
			  		}
					Log.d("Milog", "Están descargadas las imagenes, a cargar de local");
				}
				else
				{
					// The image list still comes from the recursos query; only the image data is
					// downloaded.
					cargarImagenesDeInternet = true;
					cargarImagenesDeRemoto();
					seguirCargandoGaleria = true;
					if (urls.size() == 0)
			  		{
			  			mostrarDialogo("No hay imágenes", "El " + tipo + " seleccionado no dispone de ninguna imagen actualmente");
			  		}
					Log.d("Milog", "No están descargadas las imagenes, a cargar de remoto");
				}
			}
			else //No existe conexion
			{
				String espacio = getEspacio();
				if (estanDescargadasImagenes(espacio))
				{
					cargarImagenesDeInternet = false;
					cargarImagenesDeLocal();
					seguirCargandoGaleria = true;
					if (urls.size() == 0)
			  		{
			  			mostrarDialogo("No hay imágenes", "El " + tipo + " seleccionado no dispone de ninguna imagen actualmente");
			  		}
				}
				else
				{
					// No download is attempted here: urls stays empty, so onCreate does not start
					// the gallery and the dialog closes the screen.
					cargarImagenesDeInternet = true;
					seguirCargandoGaleria = false;
					mostrarDialogo("Sin conexión a Internet", "No estás conectado a Internet. \n Para poder ver las imágenes, conéctate a Internet o descárgalas" +
							" desde el gestor de Actualizaciones de la aplicación");
				}
			}
		}
		else //Modo desconectado
		{
			// Disconnected mode never downloads; only images already on external storage can be
			// shown.
			Log.d("Milog", "Modo desconectado");
			
			String espacio = getEspacio();
			if (estanDescargadasImagenes(espacio))
			{
				seguirCargandoGaleria = true;
				cargarImagenesDeInternet = false;
				cargarImagenesDeLocal();
				if (urls.size() == 0)
		  		{
		  			mostrarDialogo("No hay imágenes", "El " + tipo + " seleccionado no dispone de ninguna imagen actualmente");
		  		}
			}
			else
			{
				cargarImagenesDeInternet = false;
				seguirCargandoGaleria = false;
				mostrarDialogo("Modo Desconectado", "Estás en modo Desconectado. \nPara ver las imágenes ponte en modo Conectado desde los Ajustes de la aplicación");
			}
		}
	}
	
	/**
	 * Looks up the espacio value of the entity: sendero reads the senderos table, punto reads the
	 * table named by categoriaPunto, quoted by nombreTabla, and any other tipo returns id
	 * unchanged. For example, tipo punto with categoriaPunto flora queries the table "flora".
	 */
	private String getEspacio()
	{
		String query = "", idResultante = null;
		if (tipo.equals("sendero"))
			query = "SELECT espacio FROM senderos WHERE _id = " + valorSql(id);
		else if (tipo.equals("punto"))
			query = "SELECT espacio FROM " + nombreTabla(categoriaPunto) + " WHERE _id = " + valorSql(id);
		else
			return id;  //Para otros tipos se devuelve el propio id
		
		// With no rows, moveToFirst fails, the read throws and is logged, and the method returns
		// null.
		Cursor c = dl.consulta(query);
		
		try
		{
			if (c != null)
			{
				c.moveToFirst();
				idResultante = c.getString(c.getColumnIndex("espacio"));
			}
		} catch (Exception ex) {Log.d("Milog", "Excepcion al obtener el espacio del sendero: " + ex.toString());
		}
		if (c != null)
			c.close();
		return idResultante;
	}
	
	/**
	 * Reports whether images seem installed by testing only the first recursos row of tipo 1 for
	 * this entity against the imagenes folder on external storage. With no rows, moveToFirst
	 * fails, getString throws, the exception is logged and the result stays false; a null cursor
	 * also gives false.
	 */
	private boolean estanDescargadasImagenes(String espacio)
	{
		boolean instaladas = false;
		
		//Se comprueba si la primera imagen asociada a la entidad esta en la SD
		String consulta = 
		"SELECT enlace FROM recursos WHERE entidad = " + valorSql(id) + " AND tipo = 1";
		Cursor c = dl.consulta(consulta);
		
		try
		{
			if (c != null)
			{
				c.moveToFirst();
				
				String rutaFicheroPrueba = Environment.getExternalStorageDirectory() + "/" + Globales.CARPETA_SD + "/imagenes/" + c.getString(c.getColumnIndex("enlace"));
				File f = new File(rutaFicheroPrueba);
				if (f.exists())
					instaladas = true;
				else
					instaladas = false;
			}
			else
			{
				return false;
			}
		} catch (Exception ex) {Log.d("Milog", "Excepcion al obtener el espacio del sendero: " + ex.toString());
		}
		if (c != null)
			c.close();
		
		return instaladas;
	}

	
	/**
	 * Appends one address per recursos row, built as Globales.urlImagenes followed by the url
	 * column. If the query returns no rows, reading the first row throws, the exception is logged
	 * and urls stays empty.
	 */
	private void cargarImagenesDeRemoto()
	{
		String query = "SELECT enlace, url FROM recursos WHERE entidad = " + valorSql(id) + " AND  tipo = 1";
		Cursor c = dl.consulta(query);
		
		try
		{
			if (c != null)
			{
				c.moveToFirst();
				do
				{
					String urlActual = Globales.urlImagenes + c.getString(c.getColumnIndex("url"));
					urls.add(urlActual);
				}while (c.moveToNext());
				
			}
			else
				return;
		} catch (Exception ex) {Log.d("Milog", "Excepcion al obtener el espacio del sendero: " + ex.toString());
		}
		if (c != null)
			c.close();
	}
	
	/**
	 * Appends the full storage path of each row whose file exists and skips the others; for
	 * example, three rows with the second file missing give two paths. No rows leave urls empty,
	 * as in cargarImagenesDeRemoto.
	 */
	private void cargarImagenesDeLocal()
	{
		String query = "SELECT enlace FROM recursos WHERE entidad = " + valorSql(id) + " AND  tipo = 1";
		Cursor c = dl.consulta(query);
		
		try
		{
			if (c != null)
			{
				c.moveToFirst();
				do
				{
					if (this.existeFichero(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Globales.CARPETA_SD + "/imagenes/" + c.getString(c.getColumnIndex("enlace"))))
					{
						urls.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Globales.CARPETA_SD + "/imagenes/" + c.getString(c.getColumnIndex("enlace")));
					}
				}while (c.moveToNext());
			
			}
			else
				return;
		} catch (Exception ex) {Log.d("Milog", "Excepcion al obtener el espacio del sendero: " + ex.toString());
		}
		if (c != null)
			c.close();
	}
	
	private boolean existeFichero(String ruta)
	{
		File file = new File( ruta );
		return file.exists();
	}
	
	/**
	 * Turns a value into an SQL literal for the concatenated queries: a whole number is re-printed
	 * as a long, so " 42 " becomes 42; anything else, including numbers too large for a long,
	 * becomes a quoted string with quotes doubled, so a'b becomes 'a''b'; null becomes NULL.
	 */
	private static String valorSql(String valor)
	{
		if (valor == null)
			return "NULL";
		try
		{
			return Long.toString(Long.parseLong(valor.trim()));
		} catch (NumberFormatException ex)
		{
			return DatabaseUtils.sqlEscapeString(valor);
		}
	}
	
	/**
	 * Quotes the category as an SQL identifier, doubling inner double quotes, so flora becomes
	 * "flora"; a null name becomes "null" through String.valueOf.
	 */
	private static String nombreTabla(String nombre)
	{
		return "\"" + String.valueOf(nombre).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Called on the loader thread; returns the decoded image, or null when the connection or read
	 * fails, and decodeStream also yields null for data it cannot decode.
	 */
	public Bitmap getBitmapFromURL(final String ruta)
	{
		Bitmap bitmap;
		try
		{
			URL link = new URL(ruta);
			URLConnection conn;
			conn = link.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		}
		catch (IOException e) 
		{
			Log.d("Milog", "Error en metodo getBitmapFromURL() " + e.toString());
			//Se llama desde el hilo de carga: el dialogo se muestra en el hilo de la interfaz
			runOnUiThread(new Runnable() {
				public void run() {
					// Sin la pantalla (destruida durante la carga) no hay ventana donde mostrarlo
					if (dialog.isShowing())
						mostrarDialogo("Error de descarga", "Imposible cargar imagen de " + ruta);
				}
			});
			// The failed entry becomes null so the caller still adds one entry for this address.
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Runs on the loader thread; decodeFile returns null for a missing or undecodable file, which
	 * is only logged, so the error dialog below appears only when an exception escapes decoding.
	 */
	public Bitmap getBitmapFromSD(final String ruta)
	{
		Bitmap b = null;
		try
		{
			b =  BitmapFactory.decodeFile(ruta);
			if (b != null)
				Log.d("Milog", "El bitmap  es válido");
			else
				Log.d("Milog", "El bitmap es nulo");
		} catch (Exception ex) 
		{
			Log.d("Milog", "Excepción en getBitmapFromSD: " + ex.toString());
			//Se llama desde el hilo de carga: el dialogo se muestra en el hilo de la interfaz
			runOnUiThread(new Runnable() {
				public void run() {
					// Sin la pantalla (destruida durante la carga) no hay ventana donde mostrarlo
					if (dialog.isShowing())
						mostrarDialogo("Error al cargar imagen", "Imposible acceder a la imagen de " + ruta);
				}
			});
		}
		return b;
	}
	
	/**
	 * Shared by the empty, offline and per-image error cases; its only button finishes the
	 * activity, so even one failed image closes the whole gallery once Aceptar is pressed.
	 */
	private void mostrarDialogo(String titulo, String texto)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.icon);
		alert.setTitle(titulo);
		alert.setMessage(texto);

		alert.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    // Se cierra la pantalla
			  finish();
		  }
		});
		alert.show();
	}
	
	@Override
	protected void onDestroy() {
		// Cierra el diálogo de progreso si la pantalla se destruye mientras carga (p. ej. al girarla)
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}
	
	/********************** Código final para el Menú Menú y Barra de Acción  **************************/
    @Override
   	public boolean onCreateOptionsMenu(Menu menu) {
           MenuInflater inflater = getMenuInflater();
           inflater.inflate(R.menu.layout_menu_lista_imagenes, menu);
           return true;
       }
   	
   	@Override
       public boolean onOptionsItemSelected(MenuItem item) {
           // Handle item selection
           switch (item.getItemId()) {
               case R.id.home:
            	   // With CLEAR_TOP, if home is already in the task, the screens above it, this
            	   // one included, are closed instead of a new home being stacked.
            	   Intent intent = new Intent(this.getApplicationContext(), ActivityHome.class);
           		   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           		   startActivity(intent);
           		   return true;
               default:
                   return super.onOptionsItemSelected(item);
           }
   	}   
    /********************** Fin del código para el Menú Menú y Barra de Acción  *************************/
    
    public class ImageGalleryAdapter extends BaseAdapter
	{
		/**
		 * Resource id of the first attribute of GalleryTheme, used as each thumbnail's background;
		 * 0 when the theme does not set it.
		 */
		int GalItemBg;
		private Context ctx;
		public ImageGalleryAdapter(Context c, ArrayList<Bitmap> arrayBitmaps)
		{
			ctx = c;
			TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			GalItemBg = typArray.getResourceId(0, 0);
			typArray.recycle();
		}
		public int getCount() 
		{
			// Sized by urls, not bitmaps; the two match because the adapter is only built after
			// the loader has added one bitmap per url.
			return urls.size();
		}
		public Object getItem(int position) 
		{
			return position;
		}
		public long getItemId(int position) 
		{
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new view is made for every position and convertView is not reused; each view is 80
			// by 70 pixels, and a null bitmap leaves only the background.
			ImageView imgView = new ImageView(ctx);
			Bitmap b;
			
				b = bitmaps.get(position);
				if (b != null)
					imgView.setImageBitmap(b);
			
			imgView.setLayoutParams(new Gallery.LayoutParams(80, 70));
			imgView.setBackgroundResource(GalItemBg);
			Log.d("Milog", "Fin de getView");
			return imgView;
		}
		
		
		/**
		 * Decodes like the activity's method of the same name, but a failure is only logged and
		 * returns null, with no dialog.
		 */
		public Bitmap getBitmapFromURL(String ruta)
		{
			Bitmap bitmap;
			try
			{
				URL link = new URL(ruta);
				
				URLConnection conn;
				conn = link.openConnection();
				
				conn.connect();
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
			}
			catch (IOException e) 
			{
				Log.d("Milog", "Error en metodo getBitmapFromURL() " + e.toString());
				bitmap = null;
			}
			return bitmap;
		}
		
		/**
		 * Same as the activity's getBitmapFromSD without the error dialog: it yields null for a
		 * missing, undecodable or failing file.
		 */
		public Bitmap getBitmapFromSD(String ruta)
		{
			Bitmap b = null;
			try
			{
				b =  BitmapFactory.decodeFile(ruta);
				if (b != null)
					Log.d("Milog", "El bitmap  es válido");
				else
					Log.d("Milog", "El bitmap es nulo");
			} catch (Exception ex) {Log.d("Milog", "Excepción en getBitmapFromSD: " + ex.toString());}
			return b;
		}
	}
}
