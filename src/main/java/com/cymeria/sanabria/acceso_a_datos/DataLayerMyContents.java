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
public class DataLayerMyContents {
	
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
	public DataLayerMyContents(Context c) {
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
		
		Cursor cursor;
		// BD propia de cada consulta (no la del objeto): el cursor devuelto la cierra al cerrarse
		SQLiteDatabase db = null;
		
		try {
			
			// Same flow as DataLayerIcairn, but on the file NOMBRE_BBDD_MIS_CONTENIDOS inside
			// CARPETA_SD on external storage.
			db = SQLiteDatabase.openDatabase(
					Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_MIS_CONTENIDOS, 
					null, 
					SQLiteDatabase.OPEN_READONLY);
			
			// Si hay datos, se devuelve el cursor.
			final SQLiteDatabase bd = db;
			cursor = new CursorWrapper(db.rawQuery(consulta, null)) {
				// Al cerrar el cursor devuelto se cierra su BD
				@Override
				public void close() {
					super.close();
					bd.close();
				}
			};
			
			// An empty result returns null, just like a database error, so the caller cannot tell
			// the two cases apart.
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
		// Requires an earlier abrirBD_* call; if db is null the NullPointerException is not caught
		// here.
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
			SD.copiar(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_MIS_CONTENIDOS), 
					new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_MIS_CONTENIDOS +".bak"));		
			hayCopia = true;
				
			db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_MIS_CONTENIDOS, null, SQLiteDatabase.OPEN_READWRITE);				
		
			// Ejecuto sentencias separadas por el carácter ~
			byte[] sqlByteArray = sql.getBytes();
			// Consecutive or trailing "~" separators produce no empty statement; a "~" inside an
			// SQL literal breaks the statement in two.
			StringTokenizer token = new StringTokenizer(new String(sqlByteArray,"UTF-8"),"~"); 
			
			while (token.hasMoreTokens()) {  
				String tmp = token.nextToken();
				// There is no transaction: statements already run stay applied until the backup is
				// copied back over the file.
				db.execSQL(tmp);
				Log.d("Milog","Ejecutada: " + tmp.substring(0, Math.min(15, tmp.length())));
		    }			
		}
		catch(Exception ex) {			
			
			// The database must be closed before the ".bak" copy replaces the file.
			if(db != null){
				db.close();
			}					
			res = 0;
			
			Log.d("Milog","Excepción al actualizar la BD: " + ex.toString());
			
			try{
				// Recuperar BD con los contenidos anteriores en caso de error		
				if(hayCopia)
					SD.copiar(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_MIS_CONTENIDOS +".bak"), 
							new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_MIS_CONTENIDOS));
				
				// Deleted only after a restore; after a successful run the backup stays on disk.
				SD.rmFile(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_MIS_CONTENIDOS +".bak");
			}
			catch(IOException e) {}
		}
		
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

		// Each call must be followed by finalizarTransaccion, and confirmarTransaccion before it,
		// for the changes to be kept.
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
		
		// The previous db is overwritten without being closed first.
		db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_MIS_CONTENIDOS, null, SQLiteDatabase.OPEN_READWRITE);
		
	}
	
	/**
	 * Abre la BD con acceso de solo lectura 
	 */
	public void abrirBD_Lectura() {
		
		 try {
			 // If opening fails, db still points to whatever it held before, possibly null.
			 db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ Globales.CARPETA_SD +"/"+ Globales.NOMBRE_BBDD_MIS_CONTENIDOS, null, SQLiteDatabase.OPEN_READONLY);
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
