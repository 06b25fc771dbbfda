package com.cymeria.sanabria.acceso_a_datos;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.cymeria.sanabria.logica_app.Globales;
import com.cymeria.sanabria.tiempo_real.SD;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Clase con los métodos CRUD para acceder a la BBDD de la aplicac'on.
 * 
 */
public class DataLayerIcairn { 
	
	/******************** ATRIBUTOS ********************/

	private DbHelper _dbHelper;
	private Context contexto;
	private SQLiteDatabase db;

	int progress = 0;
	
	/******************** MÉTODOS ********************/
	
	/**
	 * Constructor de la clase
	 * @param c Contexto de la app
	 */
	public DataLayerIcairn(Context c) {
		set_dbHelper(new DbHelper(c, "icairn.db", null, 0));
		setContexto(c);
	}
	
	/**
	 * Realiza una consulta sobre la BD de la app y si encuentra algo retorna un Cursor con el resultado.
	 * 
	 * @param consulta Sentencia a ejecutar (SELECT)
	 * @return Cursor si existe al menos una fila, null en caso contrario o si hay errores de base de datos.
	 */
	public Cursor consulta(String consulta) {
		return consulta(consulta, null);
	}
	
	/**
	 * Igual que consulta(String), con los valores de los ? de la sentencia como parámetros (selectionArgs).
	 */
	public Cursor consulta(String consulta, String[] parametros) {
		
		Cursor cursor;
		// BD propia de cada consulta (no la del objeto): el cursor devuelto la cierra al cerrarse
		SQLiteDatabase db = null;
		
		try {
			
			// The database file lives on external storage, not in the app's private database
			// folder, so the DbHelper built in the constructor is never used to open it.
			db = SQLiteDatabase.openDatabase(
					Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_ICAIRN, 
					null, 
					SQLiteDatabase.OPEN_READONLY);
			
			// Si hay datos, se devuelve el cursor.
			final SQLiteDatabase bd = db;
			cursor = new CursorWrapper(db.rawQuery(consulta, parametros)) {
				// Al cerrar el cursor devuelto se cierra su BD
				@Override
				public void close() {
					super.close();
					bd.close();
				}
			};
			
			// Only a non-empty result is returned, already positioned on its first row; an empty
			// result gives null, the same value as an error, so callers cannot tell them apart.
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				// La BD queda abierta para el cursor devuelto (no se cierra abajo)
				db = null;
			}
			else {
				return null;
			}
		}
		catch(SQLiteException ex){
			Log.d("Milog","Error en metodo consulta(): " + ex.getMessage());
			return null;
		}finally{
			// Sin cursor que devolver (vacío o error) se cierra aquí la BD.
			if(db != null){
				db.close();
			}
		}
		
		return cursor;		
	}	
	
	/**
	 * Realiza una consulta sobre la BD con la precondición de que esta ya se ha abierto en modo lectura. Por tanto existe ya una instancia de la db accesible desde este método.
	 * 
	 * @param consulta Sentencia a ejecutar (SELECT)
	 * @return Cursor con el resultado (puede estar vacío), null si hay errores de base de datos.
	 */
	public Cursor consultaLigera(String consulta) {
		
		Cursor cursor = null;
		
		try {
		// Requires abrirBD_Lectura or abrirBD_LecturaEscritura to have run first; if db was never
		// assigned this throws NullPointerException, which the SQLiteException catch does not
		// handle.
		cursor = db.rawQuery(consulta, null);
			
		}
		catch(SQLiteException ex){
			Log.d("Milog","Error en metodo consultaLigera(): " + ex.getMessage());
		}		
		
		return cursor;		
	}	
	
	/**
	 * Ejecuta UPDATEs, INSERTs o DELETEs sobre la BD. Si se produce algún error, se restaura la copia de seguridad previa de la BD.
	 * 
	 * @param sql Script con las sentencias a ejecutar. Estas deben estar separadas por el carácter ~
	 * @return 1 si todas las sentencias se ejecutan correctamente, 0 si hay errores
	 */
	public int ejecutarSQL(String sql) throws Exception{			
		
		int res = 1;
		// Solo se restaura la copia si esta se ha hecho entera en esta llamada
		boolean hayCopia = false;

		progress = 0;

		try {	
			
			// Copia de seguridad previa de la BD para recuperar datos en caso de error.
			SD.copiar(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_ICAIRN), 
					new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_ICAIRN +".bak"));		
			hayCopia = true;
				
			db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_ICAIRN, null, SQLiteDatabase.OPEN_READWRITE);				
		
			// Ejecuto sentencias separadas por el carácter ~
			byte[] sqlByteArray = sql.getBytes();
			// StringTokenizer skips empty tokens, so "a~~b" or a trailing "~" runs only "a" and
			// "b". A "~" inside a string literal splits that statement too.
			StringTokenizer token = new StringTokenizer(new String(sqlByteArray,"UTF-8"),"~"); 
			
			while (token.hasMoreTokens()) {  
				String tmp = token.nextToken();
				// Each statement commits on its own, with no transaction; on failure, rollback
				// comes only from the backup file.
				db.execSQL(tmp);
				Log.d("Milog","Ejecutada: " + tmp.substring(0, Math.min(15, tmp.length())));
		    }			
		}
		catch(Exception ex) {			
			
			// Closed before the backup is copied back, so the open connection does not overwrite
			// the restored file.
			if(db != null){
				db.close();
			}					
			res = 0;
			
			Log.d("Milog","Excepción al actualizar la BD: " + ex.toString());
			
			try{
				// Recuperar BD con los contenidos anteriores en caso de error		
				if(hayCopia)
					SD.copiar(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_ICAIRN +".bak"), 
							new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_ICAIRN));
				
				// The backup is removed only after a failed run; after success the ".bak" file
				// remains until the next call overwrites it.
				SD.rmFile(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_ICAIRN +".bak");
			}
			catch(IOException e) {}
		}
		
		// Runs on both paths; after a failure db was already closed above, and closing it again
		// does nothing.
		if(db != null){
			db.close();
		}
		
		return res;
	}
	
	/**
	 * Ejecuta una sentencia SQL sobre la BD con la precondición de que esta ya se ha abierto en modo lectura-escritura. Por tanto existe ya una instancia de la db accesible desde este método.
	 * 
	 * @param sentencia Instrucción SQL a ejecutar
	 */
	public void ejecutarSentenciaSQL(String sentencia) throws Exception {

		db.execSQL(sentencia);
	}
	
	/**
	 * Inicia una transacción sobre la base de datos, con la precondición de que la BD está abierta
	 * en modo lectura-escritura. Las acciones podrán deshacerse.
	 * 
	 * @throws Exception Excepción de base de datos.
	 */
	public void iniciarTransaccion() throws Exception {

		// Must be paired with finalizarTransaccion, usually in a finally block, or the connection
		// keeps the transaction open.
		db.beginTransaction();
	}
	
	/**
	 * Establece que la transacción activa ha sido exitosa y puede confirmarse.
	 * 
	 * @throws Exception Excepción de base de datos.
	 */
	public void confirmarTransaccion() throws Exception {

		db.setTransactionSuccessful();
	}	
	
	/**
	 * Finaliza la transacción que está activa sobre la BD. Por defecto se deshacen
	 * todas las acciones realizadas en ella, excepto si se ha llamado antes a confirmarTransaccion().
	 */
	public void finalizarTransaccion() {

		db.endTransaction();
	}
	
	/**
	 * Abre la BD con acceso de lectura-escritura 
	 */
	public void abrirBD_LecturaEscritura() throws Exception {

		// Replaces db without closing any database it held before.
		db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_ICAIRN, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	/**
	 * Abre la BD con acceso de solo lectura 
	 */
	public void abrirBD_Lectura() {

		try {
			 // On failure db keeps its earlier value, which may be null or an already closed
			 // database, so later consultaLigera calls fail.
			 db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_ICAIRN, null, SQLiteDatabase.OPEN_READONLY);
		 } catch(Exception ex) {
			 
			Log.d("Milog","Excepcion al abrir BD en modo solo lectura: " + ex.toString());

		}
	}
	
	/**
	 * Cierra la BD 
	 */
	public void cerrarBD() {
		
		 try {
			 if (db != null)
				 db.close();
		 } catch(Exception ex) {
			 Log.d("Milog","Excepcion al cerrar BD: " + ex.toString());
		 }
	}	
	
	/************ GETTERS Y SETTERS **************/
	
	public void set_dbHelper(DbHelper _dbHelper) {
		this._dbHelper = _dbHelper;
	}

	public DbHelper get_dbHelper() {
		return _dbHelper;
	}

	public void setContexto(Context contexto) {
		this.contexto = contexto;
	}

	public Context getContexto() {
		return contexto;
	}
}
