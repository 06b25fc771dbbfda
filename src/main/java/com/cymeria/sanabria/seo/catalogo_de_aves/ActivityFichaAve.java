/*
 * Shows the detail sheet of one bird. On creation it binds the layout's views, shows a progress
 * dialog and builds an Ave on a background thread. A Handler then dismisses the dialog on the UI
 * thread, fills the labels and only after that wires the click listeners. The video, audio and PDF
 * entries each set the shared fields ficheroParaAbrir and mimeType; copiarYAbrirFichero then
 * copies a resource to external storage on another thread, and a second Handler opens the file
 * with an ACTION_VIEW intent. Both load steps share the dialog field, so each Handler dismisses
 * whichever dialog was shown last.
 */
package com.cymeria.sanabria.seo.catalogo_de_aves;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.tiempo_real.SD;

import java.io.File;

public class ActivityFichaAve extends Activity {
	
	/**
	 * Written by the loading thread started in onCreate and read on the UI thread by
	 * rellenarDatosFormulario and every click listener. It stays null until handlerCargaFichaAve
	 * runs, which is why the listeners are attached only from that handler.
	 */
	Ave ave;
	
	// Datos de muestra
	public static final String NOMBRE_COMUN_MUESTRA = "Alimoche común";
	public static final String NOMBRE_CIENTIFICO_MUESTRA = "Neophron percnopterus";
	/**
	 * Names in other languages; getData stores each with a one-letter prefix, so the Catalan label
	 * shows "C: Aufrany".
	 */
	public static final String C_MUESTRA = "Aufrany";
	public static final String G_MUESTRA = "Voitre branco";
	public static final String E_MUESTRA = "Sai zuia";
	public static final String I_MUESTRA = "Egyptian vulture";
	public static final String INTRODUCCION_MUESTRA = "Antaño frecuente en los más variados rincones del territorio español, el " +
			"alimoche ha sufrido como pocas especies un severo retroceso poblacional " +
			"que, en unas décadas, ha dejado a la rapaz en una peligrosa situación. La " +
			"pérdida de recursos alimentarios y una incomprensible persecución por " +
			"parte de ganaderos y cazadores están en el origen del problema, sobre todo " +
			"porque este mediano carroñero resulta particularmente sensible al efecto de " +
			"los venenos ilegales, que están siendo sembrados últimamente en nuestros " +
			"campos por unos pocos irresponsables."; 
	/**
	 * Each "\n" starts a new paragraph inside the single TextView that shows this text; the double
	 * "\n" in the next two constants leaves a blank line after their first block.
	 */
	public static final String DESCRIPCION_MUESTRA = "Clasificación Orden Falconiformes; familia Accipitridae Longitud 55-65 cm" + "\n" +
			"Envergadura 148-171 cm" + "\n" +
			"Identificación A medio camino entre las rapaces estrictamente carroñeras y las cazadoras, el alimoche es un ave de tamaño entre mediano y grande y aspecto completamente inconfundible. Los ejemplares adultos lucen un plumaje mayoritariamente blanco sucio —con algunas regiones teñidas de crema—, a excepción de las rémiges, que son completamente negras (dibujo 1). En la anatomía de esta rapaz destacan, por otra parte, una llamativa gorguera de plumas desflecadas y un tanto desordenadas en la cabeza y el cuello —lo que le confiere un aire bastante peculiar—, además de la cara, que aparece desnuda y coloreada de un llamativo amarillo (dibujo 2). Los jóvenes son mucho más oscuros, pues exhiben una librea parda que, a lo largo de sucesivas mudas, va pasando por diferentes patrones de coloración hasta llegar al plumaje definitivo cuando cuentan con cinco años. Los jóvenes presentan también la cara de color gris azulado (dibujo 3)." + "\n" +
			"Otra de las características anatómicas del alimoche es la posesión de un pico fino y relativamente largo, que le impide desgarrar los cueros de los grandes cadáveres como hacen los buitres mayores, aunque le confiere, en cambio, una gran adaptabilidad a la hora de seleccionar el alimento." + "\n" +
			"En vuelo, el adulto aparece como un ave muy blanca, en cuya silueta destacan las estrechas y largas alas y una cola larga, en forma de cuña, que dotan al ave de gran capacidad de maniobra (dibujo 4). El joven, sin embargo, aunque mantiene la característica silueta de la especie, resulta muy oscuro (dibujo 5)." + "\n" +
			"Canto Se trata de una especie silenciosa.";
	public static final String DONDE_VIVE_MUESTRA = "En el mundo Se distribuye por el sur de Europa, Oriente Medio, Asia central y meridional y a lo largo de extensas regiones de África. Se han descrito diferentes subespecies." +
			"\n" + "\n" +
			"En España Se encuentra relativamente bien distribuido por la Península, donde ocupa, preferentemente, las áreas montañosas y sus inmediaciones, así como regiones más o menos abruptas. Se reconocen, al menos, seis grandes núcleos poblacionales: la Cordillera Cantábrica, Pirineos, el Sistema Central, el Sistema Ibérico y el valle del Ebro, por un lado; el oeste peninsular (Extremadura, Arribes del Duero y Sierra Morena), por otro; las sierras de Cazorla y Segura constituyen un tercer núcleo; las sierras gaditanas y malagueñas, el cuarto; el quinto lo encontramos en Baleares, y el sexto en Canarias. Falta, sin embargo, en toda Galicia, la mayor parte de Levante, el sureste, la totalidad de la Meseta sur y las áreas más llanas de la Meseta norte y el valle del Guadalquivir." + "\n" +
			"En España aparecen dos subespecies, percnopterus, que ocupa Europa, África y gran parte de Asia, y majorensis, endémica del archipiélago canario." + "\n" +
			"Desplazamientos y migraciones El alimoche se comporta, mayoritariamente, como una especie estival en nuestro país, si bien las poblaciones de Baleares y Canarias son sedentarias. No obstante, algunos escasos individuos invernan en Doñana y algunas localidades de Extremadura. Los ejemplares españoles —como la mayor parte de la población del Paleártico occidental— pasan el invierno en diferentes regiones del África subsahariana, para lo cual cruzan el estrecho de Gibraltar entre mediados de julio y mediados de octubre; la vuelta a las áreas de cría tiene lugar desde principios de febrero hasta mediados de abril, con un máximo en marzo." + "\n" +
			"Antes de emprender la migración posnupcial, algunos alimoches —por lo general no muy dados a las grandes concentraciones— se reúnen en dormideros comunales, donde se congregan —a veces, en números importantes— ejemplares de todas las edades. Estos dormideros se emplazan en árboles cercanos a mataderos, granjas avícolas, muladares o vertederos con abundantes recursos tróficos y se mantienen activos hasta bien entrado el verano." + "\n" +
			"Algunas zonas de la Península (como el valle del Ebro o La Mancha) son núcleos de asentamiento temporal de juveniles procedentes de Francia, si bien la gran filopatria que muestra la especie (tendencia a retornar a las inmediaciones del lugar donde nacieron) impide su fijación permanente." + "\n" +
			"Población En Europa se estima que existen 2.900-7.200 parejas reproductoras de alimoche. En España, a tenor de los datos del último censo nacional de la especie, realizado en 2000, el número de parejas se sitúa en 1.320-1.475. Aunque carecemos de censos fiables anteriores al acometido en 2000, se puede afirmar que, en los últimos 20 años, la tendencia general de la especie ha sido claramente negativa, como consecuencia de lo cual el alimoche ha desaparecido como reproductor en numerosas áreas de Andalucía, el centro y sureste de la Península y Galicia. Parece que se ha mantenido estable en algunas regiones abruptas con buena carga ganadera, mientras que ha descendido en áreas de vocación predominantemente agrícola, especialmente el valle del Ebro (con descensos de hasta el 70%) y Canarias, donde se estima un declive en los últimos 14 años del 68% de la población; en menor medida, la rapaz muestra un claro descenso poblacional en algunas áreas de Castilla y León y Andalucía. Con todo, la irregular calidad y cobertura territorial de los censos manejados hasta el momento hacen difícil un análisis profundo del declive sufrido en el conjunto del país.";
	public static final String COMO_VIVE_MUESTRA = "Hábitat Ocupa una gran cantidad de hábitats, siempre que en ellos encuentre algún cortado o escarpe rocoso —a veces sorprendentemente modesto— en el que instalar su nido. No obstante, prefiere las áreas quebradas y abruptas, con abundantes cantiles, tajos y serrejones, situadas en las inmediaciones de parajes más o menos abiertos, con abundante ganadería extensiva, pastizales, dehesas y atorrales ralos, en los que obtiene habitualmente su alimento." +
			"\n" + "\n" +
			"Alimentación Su técnica de búsqueda de alimento se basa en la meticulosa prospección de sus territorios, gracias a lo cual encuentra numerosas carroñas de pequeños y medianos animales; suele ser también el primer carroñero en descubrir las carcasas de los grandes ungulados, aunque, en estos casos, tiene que esperar a que buitres negros y leonados despedacen el cadáver para aprovechar las piltrafas que quedan tras el festín. A pesar de su carácter netamente carroñero, esta rapaz mantiene una cierta capacidad predadora, por lo que, ocasionalmente, puede capturar pequeños vertebrados e insectos o rematar animales heridos o enfermos. La inspección de basureros, muladares o vertederos con despojos de matadero es una práctica habitual en esta especie, así como el aprovechamiento de los excrementos del ganado doméstico, razón por la cual se lo conoce como “boñiguero” en algunas comarcas." + 
			"\n" + "\n" +
			"Reproducción El periodo reproductor de esta especie se inicia nada más asentarse en sus tradicionales áreas de cría tras la migración prenupcial (sobre marzo o abril). Los nidos se sitúan habitualmente sobre sustrato rocoso en grietas, cavidades, repisas o cuevecillas, donde ambos miembros de la pareja construyen una desaliñada plataforma de palos y restos diversos, que forran con lana y otros materiales. En dichos emplazamientos —normalmente usados temporada tras temporada—, la hembra deposita uno o dos huevos (rara vez tres) de color amarillento o rojizo, manchados de pardo rojizo, que serán incubados por ambos sexos durante 42 días. Pasado ese periodo nacen los pollos, aunque no es infrecuente que las puestas dobles fracasen y solo prospere una de las crías, que son atendidas por ambos adultos, especialmente la hembra. El plumaje de los pequeños alimoches se desarrolla completamente en unos 70-90 días, aunque todavía serán alimentados por sus progenitores durante algún tiempo más.";
	public static final String AMENAZAS_Y_CONSERVACION_MUESTRA = "Actualmente, las principales amenazas para esta especie provienen del uso ilegal de cebos envenenados —a los que el ave resulta fatalmente sensible— por parte de individuos sin escrúpulos y de la falta de disponibilidad de alimento como consecuencia del cierre de muladares y basureros, así como de los cambios en la gestión de los restos de ganado doméstico. También constituyen un problema grave las molestias en las zonas de cría o la persecución directa, además de la intoxicación por pesticidas agrícolas y el impacto de los tendidos eléctricos. Por último, hay que considerar como un factor de amenaza la pérdida o alteración del hábitat de nidificación y alimentación. En el caso concreto del alimoche canario tienen particular relevancia los accidentes en tendidos eléctricos, así como la incidencia de los venenos y la intoxicación por plomo." + "\n" +
			"La especie se incluye en el Libro Rojo de las aves de España en la categoría de “En peligro” y aparece calificada como “De interés especial” en el Catálogo Nacional de Especies Amenazadas. Por su parte, la subespecie canaria figura en el Libro Rojo como “En peligro crítico”, aunque no se cita en el Catálogo Nacional de Especies Amenazadas.";
	/**
	 * Presence flags copied into the Ave. rellenarDatosFormulario paints the matching label blue
	 * when a flag is true and white when it is false, so with these values Habitual, Residente and
	 * Estival show blue and the other three show white.
	 */
	public static final boolean PRESENCIA_HABITUAL = true;
	public static final boolean PRESENCIA_OCASIONAL = false;
	public static final boolean PRESENCIA_RESIDENTE = true;
	public static final boolean PRESENCIA_DE_PASO = false;
	public static final boolean PRESENCIA_ESTIVAL = true;
	public static final boolean PRESENCIA_INVERNANTE = false;
	/**
	 * Stored as the Ave's URL and later passed to Uri.parse by the more-info listener.
	 */
	public static final String ENLACE_WEB_MUESTRA = "http://www.enciclopediadelasaves.es/originales/datasheetsolo.asp?IdFicha=137";
	
	// Componentes de la vista
	TextView lblNombreComun;
	TextView lblNombreCientifico;
	TextView lblNombreCatalan;
	TextView lblNombreGallego;
	TextView lblNombreEusquera;
	TextView lblNombreIngles;
	TextView lblResumen;
	TextView lblHabitual;
	TextView lblOcasional;
	TextView lblResidente;
	TextView lblDePaso;
	TextView lblEstival;
	TextView lblInvernante;
	TextView lblDescripcion;
	TextView lblDondeVive;
	TextView lblComoVive;
	TextView lblAmenazasYConservacion;
	LinearLayout layoutVerImagenes;
	LinearLayout layoutVerVideo;
	LinearLayout layoutVerAudio;
	LinearLayout layoutMasInfo;
	LinearLayout layoutVerPDF;
	ImageView imageViewAve;
	/**
	 * Holds the progress dialog currently on screen. Both loading steps assign it and their
	 * handlers dismiss it, so each step must show its dialog before starting the thread whose
	 * handler calls dismiss.
	 */
	ProgressDialog dialog;
	
	/**
	 * Target of the current copy-and-open step, set by the video, audio or PDF listener just
	 * before copiarYAbrirFichero. handlerCopiaFichero reads it later, so its value at open time
	 * must still be the file that was copied.
	 */
	File ficheroParaAbrir;
	/**
	 * Sent with the file URI so the system chooses an app able to play or show that type, for
	 * example "application/pdf" for the PDF entry.
	 */
	String mimeType;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The content view must be set before capturarControles, because findViewById searches the
		// current content view and returns null for views not found there.
		setContentView(R.layout.layout_ficha_ave);
		capturarControles();
		
		// Cargamos los datos
		dialog = ProgressDialog.show(ActivityFichaAve.this, "", "Cargando...", true);
		// getData runs off the UI thread. The empty message sent afterwards hands control back to
		// handlerCargaFichaAve, because Android views may only be changed from the UI thread.
		new Thread() {
			public void run() {
				ave = ActivityFichaAve.this.getData();
				handlerCargaFichaAve.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/**
	 * Captura los controles de la vista
	 */
	private void capturarControles() {
		// Each id must exist in layout_ficha_ave with the view type used in the cast; a missing id
		// leaves the field null and the later setText or setOnClickListener call fails.
		lblNombreComun = (TextView)findViewById(R.id.lblNombreComun);
		lblNombreCientifico = (TextView)findViewById(R.id.lblNombreCientifico);
		lblNombreCatalan = (TextView)findViewById(R.id.lblNombreCatalan);
		lblNombreGallego = (TextView)findViewById(R.id.lblNombreGallego);
		lblNombreEusquera = (TextView)findViewById(R.id.lblNombreEusquera);
		lblNombreIngles = (TextView)findViewById(R.id.lblNombreIngles);
		lblResumen = (TextView)findViewById(R.id.lblResumen);
		lblHabitual = (TextView)findViewById(R.id.lblHabitual);
		lblOcasional = (TextView)findViewById(R.id.lblOcasional);
		lblResidente = (TextView)findViewById(R.id.lblResidente);
		lblDePaso = (TextView)findViewById(R.id.lblDePaso);
		lblEstival = (TextView)findViewById(R.id.lblEstival);
		lblInvernante = (TextView)findViewById(R.id.lblInvernante);
		lblDescripcion = (TextView)findViewById(R.id.lblDescripcion);
		lblDondeVive = (TextView)findViewById(R.id.lblDondeVive);
		lblComoVive = (TextView)findViewById(R.id.lblComoVive);
		lblAmenazasYConservacion = (TextView)findViewById(R.id.lblAmenazasYConservacion);
		layoutVerImagenes = (LinearLayout)findViewById(R.id.layoutVerImagenes);
		layoutVerVideo = (LinearLayout)findViewById(R.id.layoutVerVideo);
		layoutVerAudio = (LinearLayout)findViewById(R.id.layoutVerAudio);
		layoutMasInfo = (LinearLayout)findViewById(R.id.layoutMasInfo);
		layoutVerPDF = (LinearLayout)findViewById(R.id.layoutVerPDF);
		imageViewAve = (ImageView)findViewById(R.id.imageViewAve);
	}

	/**
	 * Registra el handler que muestra el formulario después de cargar la ficha del ave
	 */
	private Handler handlerCargaFichaAve = new Handler() {
		// Created as a field initializer while the activity is constructed, so the Handler binds
		// to that thread's Looper and handleMessage runs on the UI thread whichever thread sends
		// the message.
		@Override
		public void handleMessage(Message msg) {
			// Filling comes before escucharEventos, so the listeners, which all read ave, exist
			// only once ave has been set.
			dialog.dismiss();
			rellenarDatosFormulario();
			escucharEventos();
		}
	};
	
	/**
	 * Rellena los componentes del formulario con los datos del objeto Ave cargado
	 */
	private void rellenarDatosFormulario() {
		lblNombreComun.setText(ave.getNombreComun());
		lblNombreCientifico.setText(ave.getNombreCientifico());
		lblNombreCatalan.setText(ave.getNombreCatalan());
		lblNombreGallego.setText(ave.getNombreGallego());
		lblNombreEusquera.setText(ave.getNombreEusquera());
		lblNombreIngles.setText(ave.getNombreIngles());
		lblResumen.setText(ave.getResumen());
		
		// Each of the six presence flags maps to one label. Both branches set a colour, so the
		// label never keeps the background it had in the layout.
		if (ave.isHabitual()) {
			lblHabitual.setBackgroundColor(Color.BLUE);
		} else {
			lblHabitual.setBackgroundColor(Color.WHITE);
		}
		
		if (ave.isOcasional()) {
			lblOcasional.setBackgroundColor(Color.BLUE);
		} else {
			lblOcasional.setBackgroundColor(Color.WHITE);
		}
		
		if (ave.isResidente()) {
			lblResidente.setBackgroundColor(Color.BLUE);
		} else {
			lblResidente.setBackgroundColor(Color.WHITE);
		}
		
		if (ave.isDePaso()) {
			lblDePaso.setBackgroundColor(Color.BLUE);
		} else {
			lblDePaso.setBackgroundColor(Color.WHITE);
		}
		
		if (ave.isEstival()) {
			lblEstival.setBackgroundColor(Color.BLUE);
		} else {
			lblEstival.setBackgroundColor(Color.WHITE);
		}
		
		if (ave.isInvernante()) {
			lblInvernante.setBackgroundColor(Color.BLUE);
		} else {
			lblInvernante.setBackgroundColor(Color.WHITE);
		}
		
		// The long text sections go to their own labels after the flags.
		lblDescripcion.setText(ave.getDescripcion());
		lblDondeVive.setText(ave.getDondeVive());
		lblComoVive.setText(ave.getComoVive());
		lblAmenazasYConservacion.setText(ave.getAmenazasYConservacion());
	}
	
	/**
	 * Escucha los eventos de los controles
	 */
	private void escucharEventos() {
		
		// Layout ver imágenes
		layoutVerImagenes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Started without extras, so the gallery receives no identifier of this bird
				// through the intent.
				Intent i = new Intent(ActivityFichaAve.this, ActivityGaleriaImagenesFichaAve.class);
				startActivity(i);
			}
		});
		
		// Layout ver vídeo
		layoutVerVideo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Id and common name are joined with no separator. With the values from getData
				// this gives "VIDEO_SEO_1Alimoche común", so the file is "VIDEO_SEO_1Alimoche
				// común.mp4" inside Globales.CARPETA_SD on external storage.
				String nombreFichero = "VIDEO_SEO_" + ave.getId() + ave.getNombreComun();
				// Only this File's name is passed to SD.copiarRecursoASD, while the handler opens
				// the full path. The copy must therefore land in this same folder for the open
				// step to reach it.
				ficheroParaAbrir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Globales.CARPETA_SD + "/" + nombreFichero + ".mp4");
				mimeType = "video/mp4";
				// Resource copied into the file; the video, audio and PDF listeners pass the same
				// id here and differ only in file name and MIME type.
				int idRecurso = R.drawable.logo_nuevo_icairn;
				copiarYAbrirFichero(idRecurso);
			}
		});
		
		// layout ver audio
		layoutVerAudio.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String nombreFichero = "AUDIO_SEO_" + ave.getId() + ave.getNombreComun();
				ficheroParaAbrir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Globales.CARPETA_SD + "/" + nombreFichero + ".mp3");
				// Type sent with the intent; which player opens the file depends on the installed
				// apps that declare they handle it.
				mimeType = "audio/mp3";
				int idRecurso = R.drawable.logo_nuevo_icairn;
				copiarYAbrirFichero(idRecurso);
			}
		});
		
		// layout más info
		layoutMasInfo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Abrimos la url del ave en el navegador
				Intent i = new Intent(Intent.ACTION_VIEW);
		        // Uri.parse accepts any string, and the URI's scheme decides which installed app
		        // the ACTION_VIEW intent reaches.
		        i.setData(Uri.parse(ave.getUrl()));
		        startActivity(i);
			}
		});
		
		// layout PDF
		layoutVerPDF.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same naming scheme as video and audio, with prefix "PDF_SEO_" and extension
				// ".pdf", so the three files of one bird never share a name.
				String nombreFichero = "PDF_SEO_" + ave.getId() + ave.getNombreComun();
				ficheroParaAbrir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Globales.CARPETA_SD + "/" + nombreFichero + ".pdf");
				mimeType = "application/pdf";
				int idRecurso = R.drawable.logo_nuevo_icairn;
				copiarYAbrirFichero(idRecurso);
			}
		});
	}
	
	/**
	 * Crea un objeto Ave con los datos de muestra
	 */
	private Ave getData() {
		// Runs on the loading thread and touches no views. It fills the Ave only from the class
		// constants, and its id "1" becomes part of every file name built in the listeners.
		Ave a = new Ave();
		a.setId("1");
		a.setNombreComun(NOMBRE_COMUN_MUESTRA);
		a.setNombreCientifico(NOMBRE_CIENTIFICO_MUESTRA);
		// The one-letter prefix is added here rather than in the constant, so the label shows "C:
		// Aufrany" while C_MUESTRA stays "Aufrany".
		a.setNombreCatalan("C: " + C_MUESTRA);
		a.setNombreGallego("G: " + G_MUESTRA);
		a.setNombreEusquera("E: " + E_MUESTRA);
		a.setNombreIngles("I: " + I_MUESTRA);
		a.setResumen(INTRODUCCION_MUESTRA);
		a.setHabitual(PRESENCIA_HABITUAL);
		a.setOcasional(PRESENCIA_OCASIONAL);
		a.setResidente(PRESENCIA_RESIDENTE);
		a.setDePaso(PRESENCIA_DE_PASO);
		a.setEstival(PRESENCIA_ESTIVAL);
		a.setInvernante(PRESENCIA_INVERNANTE);
		a.setDescripcion(DESCRIPCION_MUESTRA);
		a.setDondeVive(DONDE_VIVE_MUESTRA);
		a.setComoVive(COMO_VIVE_MUESTRA);
		a.setAmenazasYConservacion(AMENAZAS_Y_CONSERVACION_MUESTRA);
		a.setUrl(ENLACE_WEB_MUESTRA);
		return a;
	}
	
	/**
	 * Abre un fichero copiado desde un recurso, después de mostrar un ProgressDialog
	 */
	private void copiarYAbrirFichero(final int idRecurso) {
		// Mostramos el diálogo
		dialog = ProgressDialog.show(ActivityFichaAve.this, "", "Extrayendo el fichero...", true);
		// The copy runs off the UI thread. handlerCopiaFichero gets its message only after
		// copiarRecursoASD returns, so the open step always follows the copy call.
		new Thread() {
			public void run() {
				// idRecurso is final so the anonymous Thread can capture it; ficheroParaAbrir is
				// read from the field when the thread runs, not when it is created.
				SD.copiarRecursoASD(idRecurso, ficheroParaAbrir.getName());
				handlerCopiaFichero.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/**
	 * Handler para la copia del fichero y abrirlo tras la copia
	 */
	private Handler handlerCopiaFichero = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the "Extrayendo el fichero..." dialog shown by copiarYAbrirFichero.
			dialog.dismiss();
			
			// Abrimos el fichero con otra app
			try {
				// Uri.fromFile builds a file URI from the absolute path. If no installed app
				// accepts that URI with mimeType, startActivity throws ActivityNotFoundException,
				// and the catch shows a long Toast with only the file name instead of letting the
				// activity crash.
				Uri targetUri = Uri.fromFile(ficheroParaAbrir);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(targetUri, mimeType);
				startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        	Toast.makeText(ActivityFichaAve.this, "No se puede abrir el fichero " + ficheroParaAbrir.getName(), Toast.LENGTH_LONG).show();
	    	}
		}
	};

	@Override
	public void onPause() {
		// Activity requires lifecycle overrides to call super, otherwise it throws
		// SuperNotCalledException, so this call must stay if the body grows.
		super.onPause();
	}

	@Override
	public void onResume() {
		// Same rule as onPause: the super call must remain first in any added logic.
		super.onResume();
	}

	/**
	 * Muestra el diálogo
	 */
	private void mostrarDialogo(String titulo, String texto) {
		// Builds a dialog with the given title and text. The OK button's listener is empty; the
		// dialog still closes, because AlertDialog dismisses itself after any of its buttons is
		// clicked.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(titulo);
		alert.setMessage(texto);
		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}
}
