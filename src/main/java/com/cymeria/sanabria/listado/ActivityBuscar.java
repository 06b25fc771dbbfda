/*
 * Builds the search and filter screen: it fills sliders, check boxes and spinners from the filter
 * values held in Globales, and writes each user change straight back into Globales. The list
 * spinners come from SELECT queries run through DataLayerIcairn, and a fixed no-filter entry with
 * id -1 leads each one; the category and ordering spinners use arrays written in the code.
 * onCreate must look up the views, then fill them, then attach the listeners. Pressing the filter
 * button reloads points and routes through Consultas on a worker thread. A Handler then sends
 * ActivityListado's tab host back to tab 0.
 */
package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cymeria.sanabria.R;
import com.cymeria.sanabria.acceso_a_datos.Consultas;
import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.logica_app.DificultadSendero;
import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.logica_app.ModalidadSendero;
import com.cymeria.sanabria.logica_app.Tipo;

import java.util.ArrayList;

public class ActivityBuscar extends Activity
{
	
	/**
	 * Loading dialog shown while the filter thread runs; crearMostrarDialogoCarga replaces it on
	 * each click and the worker thread dismisses it.
	 */
	ProgressDialog dia;
	
	private EditText tbBuscar = null;
	private Button btnFiltrar = null;
	private Button btnResetearFiltros = null;
	private Spinner cbDificultadSendero = null;
	private Spinner cbTipoSendero = null;
	private Spinner cbModalidadSendero = null;
	private Spinner cbTipologiaSendero = null;
	private SeekBar barraTiempoRecorridoSendero = null;
	private Spinner cbCategoriaPunto = null;
	private Spinner cbRutaPDIS = null;
	private Spinner cbOrdenarPDIs = null;
	private Spinner cbOrdenarRutas = null;
	private TextView lblTiempoRecorrido = null;
	private SeekBar barraDistancia = null;
	private TextView lblDistancia = null;
	private SeekBar barraLongitud = null;
	private TextView lblLongitudRecorrido = null;
	private CheckBox checkPanoramio = null;
	private CheckBox checkWikipedia = null;
	private CheckBox checkYoutube = null;
	
	/**
	 * Runs the reload of the global point list and route list when the filter button is pressed.
	 */
	Consultas con = null;
	/**
	 * Database access used by every loader that reads table rows through a SELECT query.
	 */
	private DataLayerIcairn dl = null;
    /**
     * Cursor shared by all database loaders: each one assigns it, reads it and closes and nulls it
     * in its finally block, so two loaders must not run at the same time.
     */
    private Cursor c = null;
    ArrayList<DificultadSendero> colDificultadesSenderos = null;
    ArrayList<Tipo> colTiposSenderos = null;
    ArrayList<ModalidadSendero> colModalidadesSenderos = null;
    ArrayList<Tipo> colTipologiasSenderos = null;
    ArrayList<Tipo> colCategoriasSenderos = null;
    
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_pestanya_buscar);
		
		dl=new DataLayerIcairn(ActivityBuscar.this);
		con = new Consultas(getApplicationContext());
		
		
		
		// The order matters: the widget fields are null until obtenerControles runs, and filling
		// the widgets before escucharEventos means the initial setProgress calls do not go through
		// the listeners.
		obtenerControles();
		recargarGUI();
		escucharEventos();
		
		
		
	}
	
	/**
	 * Makes every widget show the current Globales values; it runs at creation and again after a
	 * reset, and it rebuilds each spinner's adapter and listener each time.
	 */
	private void recargarGUI()
	{
		inicializarChecksPuntosExternos();
		// Each slider's progress is the stored value itself, so a distance of 5 shows as progress
		// 5 and the label reads 5 Kms.
		barraDistancia.setProgress(Globales.getRadioBusqueda());
		lblDistancia.setText("Mostrando elementos a: " + Globales.getRadioBusqueda() + " Kms");
		barraTiempoRecorridoSendero.setProgress(Globales.getFiltroTiempoSendero());
		lblTiempoRecorrido.setText("Máximo tiempo de recorrido: "+Globales.getFiltroTiempoSendero()+" horas");
		barraLongitud.setProgress(Globales.getFiltroDistanciaSendero());
		lblLongitudRecorrido.setText("Máxima longitud del recorrido: " + Globales.getFiltroDistanciaSendero() + " Kms");
		// Each combo loader reads its saved id from Globales to choose the starting position, so
		// the filter values must be set before this point.
		cargarComboDificultadesSenderos();
		cargarComboTiposSenderos();
		cargarComboModalidadesSenderos();
		cargarComboTipologiasSenderos();
		cargarComboCategoriasPuntos();
		cargarComboRutaPDIS();
		cargarComboOrdenarPDIS();
		cargarComboOrdenarRutas();
	}
	
	private void escucharEventos()
	{
		// Copies the three external-source check boxes into Globales only when the button is
		// pressed, unlike the other controls, which write to Globales as they change.
		btnFiltrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Globales.setMostrarPanoramio(checkPanoramio.isChecked());
				Globales.setMostrarWikipedia(checkWikipedia.isChecked());
				Globales.setMostrarYoutube(checkYoutube.isChecked());
				crearMostrarDialogoCarga();
				
				// The reload runs off the main thread; Globales is read afterwards to decide
				// whether to close this screen.
				new Thread()
				{
					public void run()
					{
						try
						{
							// Points are reloaded before routes; if either call throws, the error
							// is logged and the remaining steps still run.
							con.recargarListaGlobalPuntos();
							con.recargarListaSenderos();
						}
						catch(Exception ex)
						{
							Log.d("Milog", "Excepcion producida al recargar puntos o senderos: " + ex.toString());
						}
						
						// Posts to myHandler so the tab switch runs on the thread that created the
						// Handler, not on this worker thread.
						myHandler.sendEmptyMessage(0);
						dia.dismiss();
						
						// When the flag is set it is cleared first, then the activity finishes, so
						// the next search does not close the screen by itself.
						if(Globales.isAbrirBusquedaSolo())
						{
							Globales.setAbrirBusquedaSolo(false);
							finish();
						}
					}
				}.start();
			}
		});
		
		btnResetearFiltros.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Resets the filters in Globales, then recargarGUI shows them; the listeners are
				// attached by now, so a setProgress that changes a slider's value goes back
				// through onProgressChanged and writes that value into Globales again.
				Globales.resetearFiltrosAMiAlrededor();
				recargarGUI();
				Toast.makeText(getApplicationContext(), "Filtros borrados", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Stores the whole text of the box in Globales on every edit, so Globales always holds the
		// latest search text without waiting for the filter button.
		tbBuscar.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				Globales.setTextoBusqueda(tbBuscar.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// The search radius is written on every progress change, whether the user or setProgress
		// caused it; stopping a drag only refreshes the label.
		barraDistancia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				lblDistancia.setText("Mostrando elementos a: " + Globales.getRadioBusqueda() + " Kms");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Globales.setRadioBusqueda(progress);
				lblDistancia.setText("Mostrando elementos a: " + Globales.getRadioBusqueda() + " Kms");
			}
		});
		
		// The maximum walking time in hours is stored and shown straight from progress; a value of
		// 3 reads as 3 horas.
		barraTiempoRecorridoSendero.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Globales.setFiltroTiempoSendero(progress);
				lblTiempoRecorrido.setText("Máximo tiempo de recorrido: "+progress+" horas");
			}
		});
		
		// The maximum route length in Kms is stored on each change, and the label reads it back
		// from Globales.
		barraLongitud.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Globales.setFiltroDistanciaSendero(progress);
				lblLongitudRecorrido.setText("Máxima longitud del recorrido: " + Globales.getFiltroDistanciaSendero() + " Kms");
			}
		});
	}
	
	/**
	 * Looks up every widget from layout_pestanya_buscar; it must run after setContentView, or
	 * findViewById returns null.
	 */
	private void obtenerControles()
	{
		btnFiltrar = (Button) findViewById(R.id.btnOK);
		btnResetearFiltros = (Button) findViewById(R.id.btnReset);
		barraDistancia = (SeekBar) findViewById(R.id.barraDeslizanteDistancia);
		lblDistancia = (TextView) findViewById(R.id.lblDistancia);
		tbBuscar = (EditText) findViewById(R.id.tbBuscar);
		cbDificultadSendero = (Spinner) findViewById(R.id.cbDificultad);
		cbTipoSendero = (Spinner) findViewById(R.id.cbTipo);
		cbModalidadSendero = (Spinner) findViewById(R.id.cbModalidad);
		cbTipologiaSendero = (Spinner) findViewById(R.id.cbTipologia);
		cbCategoriaPunto = (Spinner) findViewById(R.id.cbCategoria);
		cbRutaPDIS = (Spinner) findViewById(R.id.cbRutaPDIS);
		cbOrdenarPDIs = (Spinner) findViewById(R.id.cbOrdenarPDIS);
		cbOrdenarRutas = (Spinner) findViewById(R.id.cbOrdenarRutas);
		
		barraTiempoRecorridoSendero = (SeekBar) findViewById(R.id.barraTiempo);
		lblTiempoRecorrido = (TextView) findViewById(R.id.lblTiempoRecorrido);
		barraLongitud = (SeekBar) findViewById(R.id.barraLongitud);
		lblLongitudRecorrido = (TextView) findViewById(R.id.lblLongitudRuta);
		checkPanoramio = (CheckBox)findViewById(R.id.checkBoxPanoramio);
		checkWikipedia = (CheckBox)findViewById(R.id.checkBoxWikipedia);
		checkYoutube = (CheckBox)findViewById(R.id.checkBoxYoutube);
	}
	
	/**
	 * Sets each check box to match its Globales flag, true or false, so a reset also clears boxes
	 * that the stored values turn off.
	 */
	private void inicializarChecksPuntosExternos()
	{
		if (Globales.isMostrarPanoramio())
			checkPanoramio.setChecked(true);
		else
			checkPanoramio.setChecked(false);
			
		if (Globales.isMostrarWikipedia())
			checkWikipedia.setChecked(true);			
		else
			checkWikipedia.setChecked(false);
			
		if (Globales.isMostrarYoutube())
			checkYoutube.setChecked(true);
		else
			checkYoutube.setChecked(false);
			
	}
		
	
	
	/**
	 * Binds the difficulty spinner, and the tipo, modalidad and tipología loaders below follow the
	 * same pattern: load items, find the position whose id matches the saved filter, bind an
	 * adapter, select that position, then store the id of any item the user picks.
	 */
	private void cargarComboDificultadesSenderos()
	{
		int indiceSel = 0;
		
		final DificultadSendero[] items = cargarDificultadesSenderos();
		
		// The last matching item wins; if no id matches, the index stays 0, which is the id -1
		// no-filter entry.
		for (int i = 0; i < items.length; i++)
		{
			DificultadSendero item = items[i];
			
			if (item.getId() == Globales.getIdFiltroDificultadSenderos())
			{
				indiceSel = i;
			}
		}
		
		ArrayAdapter<DificultadSendero> adapter = new ArrayAdapter<DificultadSendero>(
				this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbDificultadSendero.setAdapter(adapter);
		// The selection is set before the listener is attached, so this call does not go through
		// the listener.
		cbDificultadSendero.setSelection(indiceSel);
		// The listener reads the final items array by position, which matches the adapter order,
		// so position 0 stores -1.
		cbDificultadSendero
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						DificultadSendero ds = items[position];
						Globales.setIdFiltroDificultadSenderos(ds.getId());
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
	}
	
	private void cargarComboTiposSenderos()
	{
		int indiceSel = 0;
		
		final Tipo[] items = cargarTiposSenderos();
		
		for (int i = 0; i < items.length; i++)
		{
			Tipo item = items[i];
			
			if (item.getId() == Globales.getIdFiltroTipoSendero())
			{
				indiceSel = i;
			}
		}
		
		ArrayAdapter<Tipo> adapter = new ArrayAdapter<Tipo>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbTipoSendero.setAdapter(adapter);
		cbTipoSendero.setSelection(indiceSel);
		cbTipoSendero
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						Tipo ts = items[position];
						Globales.setIdFiltroTipoSendero(ts.getId());
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
	}
	
	private void cargarComboModalidadesSenderos()
	{
		int indiceSel = 0;
		
		final ModalidadSendero[] items = cargarModalidadesSenderos();
		
		for (int i = 0; i < items.length; i++)
		{
			ModalidadSendero item = items[i];
			
			if (item.getId() == Globales.getIdFiltroModalidadSendero())
			{
				indiceSel = i;
			}
		}
		
		ArrayAdapter<ModalidadSendero> adapter = new ArrayAdapter<ModalidadSendero>(
				this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbModalidadSendero.setAdapter(adapter);
		cbModalidadSendero.setSelection(indiceSel);
		cbModalidadSendero
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						ModalidadSendero ms = items[position];
						Globales.setIdFiltroModalidadSendero(ms.getId());
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
	}
	
	private void cargarComboTipologiasSenderos()
	{
		int indiceSel = 0;
		
		final Tipo[] items = cargarTipologiasSenderos();
		
		for (int i = 0; i < items.length; i++)
		{
			Tipo item = items[i];
			
			if (item.getId() == Globales.getIdFiltroTipologiaSendero())
			{
				indiceSel = i;
			}
		}
		
		ArrayAdapter<Tipo> adapter = new ArrayAdapter<Tipo>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbTipologiaSendero.setAdapter(adapter);
		cbTipologiaSendero.setSelection(indiceSel);
		cbTipologiaSendero
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						Tipo tis = items[position];
						Globales.setIdFiltroTipologiaSendero(tis.getId());
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
	}
	
	private void cargarComboCategoriasPuntos()
	{		
		// Categories are not searched for a matching id, because their ids are -1 to 11 in order.
		final Tipo[] items = cargarCategoriasPuntos();
		
		ArrayAdapter<Tipo> adapter = new ArrayAdapter<Tipo>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbCategoriaPunto.setAdapter(adapter);
		// Position equals category id plus one: a saved id of 3 (Paisajes) gives position 4, and
		// -1 gives position 0, the all-categories entry.
		cbCategoriaPunto.setSelection(Globales.getIdFiltroCategoriaPunto()+1);
		cbCategoriaPunto
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						Tipo tis = items[position];
						Globales.setIdFiltroCategoriaPunto(tis.getId());
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
	}
	
	/**
	 * Replaces the route spinner reference; after this, a later recargarGUI binds the route items
	 * to the spinner passed in here.
	 */
	public void setCbRutaPDIS(Spinner cbRutaPDIS){
		this.cbRutaPDIS=cbRutaPDIS;
	}
	public Spinner getCbRutaPDIS(){return cbRutaPDIS;}
	
	/**
	 * Binds the route spinner like the other combos, except that cargarRutas can return null when
	 * there are no routes.
	 */
	private void cargarComboRutaPDIS()
	{
		final Tipo[] items = cargarRutas();
		
		// Without routes the spinner is left unbound and the saved route filter is not changed.
		if(items!=null)
		{
		
			int indiceSel = 0;	
			for (int i = 0; i < items.length; i++)
			{
				Tipo item = items[i];
				if (item.getId() == Globales.getIdFiltroRutaPDI())
				{
					indiceSel = i;
				}
			}
			
			ArrayAdapter<Tipo> adapter = new ArrayAdapter<Tipo>(this,android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cbRutaPDIS.setAdapter(adapter);
			cbRutaPDIS.setSelection(indiceSel);
			cbRutaPDIS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				
				
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
				{
					Tipo tis = items[position];
					Globales.setIdFiltroRutaPDI(tis.getId());
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		else
		{
			Log.d("Milog", "El array de rutas es nulo");
		}
	}
	
	private void cargarComboOrdenarPDIS()
	{
		
		final Tipo[] items = cargarTiposDeOrdenacionPuntos();
		
		ArrayAdapter<Tipo> adapter = new ArrayAdapter<Tipo>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbOrdenarPDIs.setAdapter(adapter);
		// Ordering ids match positions 0 to 4, so the saved id is used directly as the position.
		cbOrdenarPDIs.setSelection(Globales.getIdOrdenarPuntosPor());
		cbOrdenarPDIs
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						Tipo tis = items[position];
						Globales.setIdOrdenarPuntosPor(tis.getId());
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
	}
	
	private void cargarComboOrdenarRutas()
	{		
		final Tipo[] items = cargarTiposDeOrdenacionRutas();
		
		ArrayAdapter<Tipo> adapter = new ArrayAdapter<Tipo>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbOrdenarRutas.setAdapter(adapter);
		// Route ordering ids run 0 to 3 and equal their positions, the same as for points.
		cbOrdenarRutas.setSelection(Globales.getIdOrdenarRutasPor());
		cbOrdenarRutas
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						Tipo tis = items[position];
						Globales.setIdOrdenarRutasPor(tis.getId());
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
	}
	
	/**
	 * Reads all difficulty rows into an array for the spinner; slot 0 is always the id -1
	 * no-filter entry and the table rows follow in cursor order.
	 */
	private DificultadSendero[] cargarDificultadesSenderos()
	{
		// This default is what the method returns when the table is empty or the query returns
		// null.
		DificultadSendero[] arrayDificultades = {new DificultadSendero(-1, "Cualquier dificultad")};
		try
		{
			String consulta = "SELECT _id, denominacion FROM dificultades_senderos";
			c = dl.consulta(consulta);
			
			// With no rows (a null cursor) the method returns an array holding only the no-filter
			// entry.
			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				// One extra slot holds the no-filter entry: with 4 rows the array has 5 items, and
				// the rows fill slots 1 to 4.
				arrayDificultades = new DificultadSendero[c.getCount() + 1];
				int i = 1;
				
				// A la cero se añade la opción sin filtro (id -1)
				
				arrayDificultades[0] = new DificultadSendero(-1,
						"Cualquier dificultad");
				
				do
				{
					DificultadSendero ds = new DificultadSendero();
					// Columns are looked up by name, so the query must select _id and
					// denominacion.
					ds.setId(c.getInt(c.getColumnIndex("_id")));
					ds.setDenominacion(c.getString(c.getColumnIndex("denominacion")));
					arrayDificultades[i] = ds;
					i++;
				}
				while (c.moveToNext());
			}
		}
		catch (Exception ex)
		{
			// An exception shows its text in a long toast, and the method still returns
			// arrayDificultades.
			Toast.makeText(ActivityBuscar.this, ex.toString(), Toast.LENGTH_LONG)
					.show();
		}
		finally
		{
			// The cursor is closed and the field reference cleared.
			if (c != null)
				c.close();
			c = null;
		}
		return arrayDificultades;
	}
	
	/**
	 * Loads the route types the same way as difficulties, with Cualquier tipo at slot 0 and id -1.
	 */
	private Tipo[] cargarTiposSenderos()
	{
		Tipo[] arrayTipos = {new Tipo(-1, "Cualquier tipo")};
		try
		{
			String consulta = "SELECT _id, denominacion FROM tipos_senderos";
			c = dl.consulta(consulta);
			
			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				arrayTipos = new Tipo[c.getCount() + 1];
				int i = 1;
				
				// A la cero se añade la opción sin filtro (id -1)
				
				arrayTipos[0] = new Tipo(-1, "Cualquier tipo");
				
				do
				{
					Tipo ds = new Tipo();
					ds.setId(c.getInt(c.getColumnIndex("_id")));
					ds.setDenominacion(c.getString(c.getColumnIndex("denominacion")));
					arrayTipos[i] = ds;
					i++;
				}
				while (c.moveToNext());
			}
		}
		catch (Exception ex)
		{
			Toast.makeText(ActivityBuscar.this, ex.toString(), Toast.LENGTH_LONG)
					.show();
		}
		finally
		{
			if (c != null)
				c.close();
			c = null;
		}
		return arrayTipos;
	}
	
	/**
	 * Loads the modalities from modalidades_senderos the same way, with Cualquier modalidad at
	 * slot 0 and id -1.
	 */
	private ModalidadSendero[] cargarModalidadesSenderos()
	{
		ModalidadSendero[] arrayModalidades = {new ModalidadSendero(-1, "Cualquier modalidad")};
		try
		{
			String consulta = "SELECT _id, denominacion FROM modalidades_senderos";
			c = dl.consulta(consulta);
			
			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				arrayModalidades = new ModalidadSendero[c.getCount() + 1];
				int i = 1;
				
				// A la cero se añade la opción sin filtro (id -1)
				
				arrayModalidades[0] = new ModalidadSendero(-1,
						"Cualquier modalidad");
				
				do
				{
					ModalidadSendero ds = new ModalidadSendero();
					ds.setId(c.getInt(c.getColumnIndex("_id")));
					ds.setDenominacion(c.getString(c.getColumnIndex("denominacion")));
					arrayModalidades[i] = ds;
					i++;
				}
				while (c.moveToNext());
			}
		}
		catch (Exception ex)
		{
			Toast.makeText(ActivityBuscar.this, ex.toString(), Toast.LENGTH_LONG)
					.show();
		}
		finally
		{
			if (c != null)
				c.close();
			c = null;
		}
		return arrayModalidades;
	}
	
	/**
	 * Loads the tipologías from tipologias_senderos the same way, with Cualquier tipología at slot
	 * 0 and id -1.
	 */
	private Tipo[] cargarTipologiasSenderos()
	{
		Tipo[] arrayTipologias = {new Tipo(-1, "Cualquier tipología")};
		try
		{
			String consulta = "SELECT _id, denominacion FROM tipologias_senderos";
			c = dl.consulta(consulta);
			
			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				arrayTipologias = new Tipo[c.getCount() + 1];
				int i = 1;
				
				// A la cero se añade la opción sin filtro (id -1)
				
				arrayTipologias[0] = new Tipo(-1, "Cualquier tipología");
				
				do
				{
					Tipo ds = new Tipo();
					ds.setId(c.getInt(c.getColumnIndex("_id")));
					ds.setDenominacion(c.getString(c.getColumnIndex("denominacion")));
					arrayTipologias[i] = ds;
					i++;
				}
				while (c.moveToNext());
			}
		}
		catch (Exception ex)
		{
			Toast.makeText(ActivityBuscar.this, ex.toString(), Toast.LENGTH_LONG)
					.show();
		}
		finally
		{
			if (c != null)
				c.close();
			c = null;
		}
		return arrayTipologias;
	}
	
	/**
	 * Fixed categories whose ids rise by one from -1, so a category's position is always its id
	 * plus one; cargarComboCategoriasPuntos depends on this.
	 */
	private Tipo[] cargarCategoriasPuntos()
	{
		Tipo[] arrayCategorias = null;
		
		arrayCategorias = new Tipo[]{
				new Tipo(-1, "Todas las categorias"),
				new Tipo(0, "Etnográficos"),
				new Tipo(1, "Fauna"),
				new Tipo(2, "Flora"),
				new Tipo(3, "Paisajes"),
				new Tipo(4, "Patrimonios"),
				new Tipo(5, "Señales"),
				new Tipo(6, "Núcleos"),
				new Tipo(7, "Cumbres"),
				new Tipo(8, "Información"),
				new Tipo(9, "Infraestructura"),
				new Tipo(10, "Ocio"),
				new Tipo(11, "Punto Interés")
		};
		
		return arrayCategorias;
	}
	
	/**
	 * Point ordering choices; each id equals its array index, and the stored id is later used as a
	 * spinner position.
	 */
	private Tipo[] cargarTiposDeOrdenacionPuntos()
	{
		Tipo[] arrayOrdenar = null;
		
		arrayOrdenar = new Tipo[]{
				new Tipo(0, "Por categoría"),
				new Tipo(1, "Por nombre (a-z)"),
				new Tipo(2, "Por nombre (z-a)"),
				new Tipo(3, "Por distancia (ascendente)"),
				new Tipo(4, "Por distancia (descendente)")
		};
		
		return arrayOrdenar;
	}
	
	/**
	 * Route ordering choices, ids 0 to 3 equal to their positions, read back the same way as the
	 * point ordering.
	 */
	private Tipo[] cargarTiposDeOrdenacionRutas()
	{
		Tipo[] arrayOrdenar = null;
		
		arrayOrdenar = new Tipo[]{
				new Tipo(0, "Por nombre (a-z)"),
				new Tipo(1, "Por nombre (z-a)"),
				new Tipo(2, "Por longitud (ascendente)"),
				new Tipo(3, "Por longitud (descendente)")
		};
		
		return arrayOrdenar;
	}
	
	/**
	 * Loads route names from senderos for the route filter, with Cualquier ruta at slot 0 and id
	 * -1.
	 */
	private Tipo[] cargarRutas()
	{
		// Unlike the other loaders there is no one-entry default: with no rows, or when an
		// exception is caught, the method returns null unless the array was already created.
		Tipo[] arrayRutas = null;
		try
		{
            String consulta = "SELECT _id, nombre FROM senderos";
            c=dl.consulta(consulta);
			if(c!=null&&c.getCount() > 0)
			{
				c.moveToFirst();
				arrayRutas = new Tipo[c.getCount() + 1];
				int i = 1;
				
				// A la cero se añade la opción sin filtro (id -1)
				arrayRutas[0] = new Tipo(-1, "Cualquier ruta");
				
				do
				{
					Tipo ds = new Tipo();
					ds.setId(c.getInt(c.getColumnIndex("_id")));
					// Route labels come from the nombre column, not denominacion.
					ds.setDenominacion(c.getString(c.getColumnIndex("nombre")));
					arrayRutas[i] = ds;
					i++;
				}
				while (c.moveToNext());
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (c != null)
				c.close();
			c = null;
		}
		return arrayRutas;
	}
	
	/**
	 * Created when the activity is built, so its messages are handled on the main thread; any
	 * message switches ActivityListado's tab host to tab 0.
	 */
	private Handler myHandler = new Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			ActivityListado.mTabHost.setCurrentTab(0);
		}
    };
    
    /**
     * Shows a spinner-style dialog that cannot be cancelled, so it stays up until the filter
     * thread dismisses it.
     */
    private void crearMostrarDialogoCarga()
	{
		dia = new ProgressDialog(this);
		dia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dia.setCancelable(false);
		dia.setMessage("Buscando elementos...");
		dia.show();
	}

}
