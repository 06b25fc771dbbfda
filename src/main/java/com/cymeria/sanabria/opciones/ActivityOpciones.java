/*
 * Settings screen that shows and edits the app-wide options kept in static state on Globales: an
 * operating-mode toggle, a search radius, and for each of Panoramio, YouTube and Wikipedia an
 * on/off toggle plus a maximum item count. onCreate inflates the layout, keeps the screen on,
 * binds the view fields, copies the current Globales values into the controls, and only then
 * attaches listeners. From then on every toggle change or slider move is written to Globales at
 * once and the matching label is redrawn, so there is no save step and leaving the screen keeps
 * whatever was last set.
 */
package com.cymeria.sanabria.opciones;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.logica_app.Globales;

/**
 * Holds no settings of its own; the controls only mirror Globales, so another screen reading
 * Globales sees each change as soon as a listener runs.
 */
public class ActivityOpciones extends Activity 
{
	// Referencias a los controles del formulario
	private ToggleButton btnModo;
	private ToggleButton btnActivarDesactivarWikipedia;
	private ToggleButton btnActivarDesactivarPanoramio;
	private ToggleButton btnActivarDesactivarYoutube;
	private TextView lblRadio;
	private TextView lblMaxElementosPanoramio;
	private TextView lblMaxElementosWikipedia;
	private TextView lblMaxElementosYoutube;
	private SeekBar barraWikipedia;
	private SeekBar barraPanoramio;
	private SeekBar barraYoutube;
	private SeekBar barraRadio;
	

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before cargarControlesDelFormulario, because findViewById
        // searches the content view and would return null for every id otherwise.
        setContentView(R.layout.layout_opciones);

        // The second argument is the mask, so it names the same flag for FLAG_KEEP_SCREEN_ON to
        // be applied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        		         WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // All control fields stay null until this runs, so it has to come before the two calls
        // below.
        cargarControlesDelFormulario();
        
        // The controls are filled before any listener exists, because setChecked and setProgress
        // fire attached listeners; in the other order a stored count of 0 would be rewritten to 1
        // by the slider listener just by opening the screen.
        inicializarValoresFormulario();
        
        // Attached last so that from here on only real changes to the controls reach Globales.
        escucharEventos();
    }
    
    private void escucharEventos(){
    	// The mode toggle writes straight to Globales and changes nothing else on this screen.
    	btnModo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Globales.setModoFuncionamiento(isChecked);
			}
		});
    	
    	// Only onProgressChanged acts, so Globales is updated on every step while the thumb is
    	// dragged, not just when it is released.
    	barraRadio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The raw slider value is stored, 0 included; only the label treats 0 specially.
				Globales.setRadioBusqueda(progress);
				
				// En vez de mostrar "En 0 km" mostraremos "En menos de 1 Km."
				if (progress == 0){
					lblRadio.setText("En menos de 1 Km. a la redonda");
				}else{
					lblRadio.setText("En " + progress + " km. a la redonda");
				}
			}
		});
    	
    	btnActivarDesactivarPanoramio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Globales.setMostrarPanoramio(isChecked);
				// The count slider is enabled only while its source is on, so the maximum cannot
				// be changed for a switched-off source, although the stored maximum is kept.
				barraPanoramio.setEnabled(isChecked);
				
				// On re-enabling, the label is rebuilt from the maximum still held in Globales,
				// e.g. the 5 set before the source was switched off.
				if (isChecked){
					lblMaxElementosPanoramio.setText(
							"M\u00e1x. " + Globales.getNumMaxPanoramios() + " elementos");
				}else{
					lblMaxElementosPanoramio.setText("Elementos desactivados");
				}
			}
		});

    	barraPanoramio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// A count of 0 is never stored: with the thumb at 0, Globales holds 1 and the
				// label reads "Máx. 1 elementos" while the bar still shows 0; any other position
				// is stored as is.
				if (progress == 0){
					Globales.setNumMaxPanoramios(1);
					lblMaxElementosPanoramio.setText(
							"M\u00e1x. " + Globales.getNumMaxPanoramios() + " elementos");
				}else{
					Globales.setNumMaxPanoramios(progress);
					lblMaxElementosPanoramio.setText(
							"M\u00e1x. " + Globales.getNumMaxPanoramios() + " elementos");
				}
			}
		});
    	
    	btnActivarDesactivarYoutube.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Globales.setMostrarYoutube(isChecked);
				barraYoutube.setEnabled(isChecked);
				
				if (isChecked){
					lblMaxElementosYoutube.setText(
							"M\u00e1x. " + Globales.getNumMaxYoutubes() + " elementos");
				}else{
					lblMaxElementosYoutube.setText("Elementos desactivados");
				}
			}
		});

    	barraYoutube.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Same minimum-of-one rule as the Panoramio slider.
				if (progress == 0){
					Globales.setNumMaxYoutubes(1);
					lblMaxElementosYoutube.setText(
							"M\u00e1x. " + Globales.getNumMaxYoutubes() + " elementos");
				}else{
					Globales.setNumMaxYoutubes(progress);
					lblMaxElementosYoutube.setText(
							"M\u00e1x. " + Globales.getNumMaxYoutubes() + " elementos");
				}
			}
		});
    	
    	btnActivarDesactivarWikipedia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Globales.setMostrarWikipedia(isChecked);
				barraWikipedia.setEnabled(isChecked);
				
				if (isChecked){
					lblMaxElementosWikipedia.setText(
							"M\u00e1x. " + Globales.getNumMaxWikipedias() + " elementos");
				}else{
					lblMaxElementosWikipedia.setText("Elementos desactivados");
				}
			}
		});

    	barraWikipedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Same minimum-of-one rule as the Panoramio slider.
				if (progress == 0){
					Globales.setNumMaxWikipedias(1);
					lblMaxElementosWikipedia.setText(
							"M\u00e1x. " + Globales.getNumMaxWikipedias() + " elementos");
				}else{
					Globales.setNumMaxWikipedias(progress);
					lblMaxElementosWikipedia.setText(
							"M\u00e1x. " + Globales.getNumMaxWikipedias() + " elementos");
				}
			}
		});
    }

    private void inicializarValoresFormulario() 
    {
    	// Runs with no listener attached yet, so this only shows the stored mode and writes
    	// nothing back.
    	btnModo.setChecked(Globales.isModoFuncionamiento());
    	
    	barraRadio.setProgress(Globales.getRadioBusqueda());
    	// Same text as the listener, so a stored 0 shows "En menos de 1 Km." too.
    	if (Globales.getRadioBusqueda() == 0){
    		lblRadio.setText("En menos de 1 Km. a la redonda");
    	}else{
    		lblRadio.setText("En " + Globales.getRadioBusqueda() + " km. a la redonda");
    	}
    	
    	btnActivarDesactivarPanoramio.setChecked(Globales.isMostrarPanoramio());
    	// SeekBar clamps the shown position to its range from the layout, so a stored count above
    	// that maximum moves the thumb to the end while the label below still prints the stored
    	// number.
    	barraPanoramio.setProgress(Globales.getNumMaxPanoramios());
        if (Globales.isMostrarPanoramio()){
    		barraPanoramio.setEnabled(true);
    	}else {
    		barraPanoramio.setEnabled(false);
    	}
        // Written even when the source is off; the block further down then replaces it with the
        // disabled text.
        lblMaxElementosPanoramio.setText("M\u00e1x. " + Globales.getNumMaxPanoramios() + " elementos");
    	
    	btnActivarDesactivarYoutube.setChecked(Globales.isMostrarYoutube());
    	barraYoutube.setProgress(Globales.getNumMaxYoutubes());
        if (Globales.isMostrarYoutube()){
        	barraYoutube.setEnabled(true);
    	}else{
        	barraYoutube.setEnabled(false);
    	}
        lblMaxElementosYoutube.setText("M\u00e1x. " + Globales.getNumMaxYoutubes() + " elementos");
    	
    	btnActivarDesactivarWikipedia.setChecked(Globales.isMostrarWikipedia());
    	barraWikipedia.setProgress(Globales.getNumMaxWikipedias());
    	if (Globales.isMostrarWikipedia()){
    		barraWikipedia.setEnabled(true);
    	}else{
    		barraWikipedia.setEnabled(false);
    	}
    	lblMaxElementosWikipedia.setText("M\u00e1x. " + Globales.getNumMaxWikipedias() + 
    			" elementos");
    	
    	// For each source that is off, the count label is given the same disabled text the toggle
    	// listener uses, so the first screen matches what toggling would show.
    	if (!Globales.isMostrarPanoramio()){
    		barraPanoramio.setEnabled(false);
    		lblMaxElementosPanoramio.setText("Elementos desactivados");
    	}
    	
    	if (!Globales.isMostrarYoutube()){
    		barraYoutube.setEnabled(false);
    		lblMaxElementosYoutube.setText("Elementos desactivados");
    	}
    	
    	if (!Globales.isMostrarWikipedia()){
    		barraWikipedia.setEnabled(false);
    		lblMaxElementosWikipedia.setText("Elementos desactivados");
    	}
    	
    	
	}

	/**
     * Carga los controles del formulario. *
     */
    private void cargarControlesDelFormulario() 
    {
    	// Casts assume each id names a control of exactly this type in layout_opciones; a
    	// different widget type throws ClassCastException here.
    	btnModo = (ToggleButton) findViewById(R.id.btnConectadoDesconectado);
    	lblRadio = (TextView) findViewById(R.id.lblRadio);
    	barraRadio = (SeekBar) findViewById(R.id.barraDeslizanteDistancia);
    	lblMaxElementosPanoramio = (TextView) findViewById(R.id.lblNumMaxPanoramios);
    	btnActivarDesactivarPanoramio = (ToggleButton) findViewById(R.id.btnPanoramios);
    	barraPanoramio = (SeekBar) findViewById(R.id.barraMaxPanoramio);
    	lblMaxElementosYoutube = (TextView) findViewById(R.id.lblNumMaxYoutube);
    	btnActivarDesactivarYoutube = (ToggleButton) findViewById(R.id.btnYoutubes);
    	barraYoutube = (SeekBar) findViewById(R.id.barraMaxYoutubes);
    	lblMaxElementosWikipedia = (TextView) findViewById(R.id.lblNumMaxWikipedia);
    	btnActivarDesactivarWikipedia = (ToggleButton) findViewById(R.id.btnWikipedias);
    	barraWikipedia = (SeekBar) findViewById(R.id.barraMaxWikipedia);
	}
}
