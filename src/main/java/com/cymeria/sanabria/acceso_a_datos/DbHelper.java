/*
 * Defines the SQLiteOpenHelper for the app database: the constructor fixes the schema version and
 * cursor factory, and onCreate builds the whole schema from a series of CREATE TABLE IF NOT EXISTS
 * statements run one after another on the given database. No FOREIGN KEY constraints are declared,
 * so the order of the statements does not matter and columns such as ruta, epoca, especie or
 * municipio are plain values that nothing checks against the lookup tables. onUpgrade does
 * nothing, so a change to any table here only reaches databases where onCreate runs.
 */
package com.cymeria.sanabria.acceso_a_datos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Esta clase gestiona la versión de la base de datos utilizada en el dispositivo.
 * 
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Constructor de la clase. Se usa siempre la versión 1 y ninguna factoría de cursores.
	 * @param context Contexto de la app
	 */
	public DbHelper(
			Context context, 
			String name,
			SQLiteDatabase.CursorFactory factory, 
			int version) {
		
		// Only name is forwarded; factory and version are ignored, so a caller passing version 0
		// still gets version 1, which SQLiteOpenHelper needs because it rejects any version below
		// 1 with an IllegalArgumentException.
		super(context, name, null, 1);
	}
	
	/**
	 * Crea las tablas de la BD si estas no existen
	 * @param db Instancia de la BD donde se crean las tablas
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Tabla de metadatos de Android (locale)
		String sql = "CREATE TABLE IF NOT EXISTS \"android_metadata\" (\"locale\" TEXT DEFAULT 'es_ES')";
		// IF NOT EXISTS makes every statement here a no-op for a table already present, so
		// onCreate can run on a partly built database without failing.
		db.execSQL(sql);
		
		// Lookup tables like this one pair an integer _id with a short denominacion of at most 45
		// characters.
		sql = "CREATE TABLE IF NOT EXISTS [dificultades_rutas] ([_id] INTEGER  NOT NULL PRIMARY KEY,[denominacion] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS [epocas] ([_id] INTEGER  NOT NULL PRIMARY KEY,[denominacion] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS [espacios] ([_id] INTEGER  NOT NULL PRIMARY KEY,[nombre] VARCHAR(200)  NULL,[descripcion] TEXT  NULL)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS [especies_fauna] ([_id] INTEGER  NOT NULL PRIMARY KEY,[denominacion] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS [especies_flora] ([_id] INTEGER  NOT NULL PRIMARY KEY,[denominacion] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);
		
		// Here _id is a five-character text key, and all three geometry columns are NOT NULL, so
		// an insert without latitude, longitude and altitude fails.
		sql = "CREATE TABLE IF NOT EXISTS [etnograficos] ([_id] char(5)  UNIQUE NOT NULL PRIMARY KEY,[ruta] INTEGER  NULL,[nombre] VARCHAR(150)  NOT NULL,[descripcion] TEXT  NULL,[epoca] INTEGER  NOT NULL,[geom_latitud] FLOAT  NOT NULL,[geom_longitud] FLOAT  NOT NULL,[geom_altitud] FLOAT  NOT NULL)";
		db.execSQL(sql);
		
		// Unlike etnograficos and floras, faunas uses an integer _id and leaves every other column
		// nullable, so a fauna row can exist without a position.
		sql = "CREATE TABLE IF NOT EXISTS [faunas] ([_id] INTEGER  NOT NULL PRIMARY KEY,[ruta] INTEGER  NULL,[nombre] VARCHAR(150)  NULL,[descripcion] TEXT  NULL,[especie] INTEGER  NULL,[geom_latitud] FLOAT  NULL,[geom_longitud] FLOAT  NULL,[geom_altitud] FLOAT  NULL)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS [floras] ([_id] char(5)  NOT NULL PRIMARY KEY,[ruta] INTEGER  NULL,[nombre] VARCHAR(150)  NOT NULL,[descripcion] TEXT  NULL,[especie] INTEGER  NOT NULL,[geom_latitud] FLOAT  NOT NULL,[geom_longitud] FLOAT  NOT NULL,[geom_altitud] FLOAT  NOT NULL)";
		db.execSQL(sql);					
		
		sql = "CREATE TABLE IF NOT EXISTS [modalidades_rutas] ([_id] INTEGER  NOT NULL PRIMARY KEY,[denominacion] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);

		// The provincia column uses char(2), the same type as provincias._id, and
		// nucleos.municipio uses char(5) like municipios._id.
		sql = "CREATE TABLE IF NOT EXISTS [municipios] ([_id] char(5)  UNIQUE NOT NULL PRIMARY KEY,[nombre] VARCHAR(120)  NOT NULL,[provincia] char(2)  NOT NULL)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS [nucleos] ([_id] char(5)  UNIQUE NOT NULL PRIMARY KEY,[ruta] INTEGER  NULL,[nombre] VARCHAR(150)  NOT NULL,[descripcion] TEXT  NULL,[municipio] char(5)  NOT NULL)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS [paisajes] ([_id] char(5)  UNIQUE NOT NULL PRIMARY KEY,[ruta] INTEGER  NULL,[nombre] VARCHAR(150)  NOT NULL,[descripcion] TEXT  NULL,[tipo] INTEGER  NOT NULL,[geom_latitud] FLOAT  NOT NULL,[geom_longitud] FLOAT  NOT NULL,[geom_altitud] FLOAT  NOT NULL)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS [patrimonios] ([_id] char(5)  UNIQUE NOT NULL PRIMARY KEY,[ruta] INTEGER  NULL,[nombre] VARCHAR(150)  NOT NULL,[descripcion] TEXT  NULL,[arquitectura] INTEGER  NOT NULL,[epoca] INTEGER  NOT NULL,[geom_latitud] FLOAT  NOT NULL,[geom_longitud] FLOAT  NOT NULL,[geom_altitud] FLOAT  NOT NULL)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS [provincias] ([_id] char(2)  UNIQUE NOT NULL PRIMARY KEY,[nombre] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS [recursos] ([_id] INTEGER  PRIMARY KEY NOT NULL,[nombre] VARCHAR(150)  NOT NULL,[enlace] VARCHAR(255)  NOT NULL,[entidad] INTEGER  NOT NULL,[tipo] INTEGER  NOT NULL)";
		db.execSQL(sql);
		
		// SQLite gives NUMERIC(2,2) numeric affinity without enforcing the precision, so tiempo
		// can hold values outside two digits; nearly every senderos column accepts NULL.
		sql = "CREATE TABLE IF NOT EXISTS [senderos] ([_id] INTEGER  PRIMARY KEY NOT NULL,[nombre] VARCHAR(150)  NOT NULL,[descripcion] TEXT  NULL,[homologacion] VARCHAR(15)  NULL,[distancia] FLOAT  NULL,[tiempo] NUMERIC(2,2)  NULL,[observaciones] TEXT  NULL,[tipo] INTEGER  NULL,[modalidad] INTEGER  NULL,[dificultad] INTEGER  NULL,[tipologia] INTEGER  NULL,[geom_latitud] FLOAT  NULL,[geom_longitud] FLOAT  NULL,[geom_altitud] FLOAT  NULL,[espacio] INTEGER  NULL)";
		db.execSQL(sql);
		
		// senyales declares no PRIMARY KEY, so SQLite keeps its implicit rowid as the key, while
		// the UNIQUE constraint on _id still rejects a second row with the same _id.
		sql = "CREATE TABLE IF NOT EXISTS [senyales] ([_id] char(5)  UNIQUE NOT NULL,[ruta] INTEGER  NULL,[nombre] VARCHAR(150)  NOT NULL,[descripcion] TEXT  NULL,[tipo] INTEGER  NOT NULL,[geom_latitud] FLOAT  NOT NULL,[geom_longitud] FLOAT  NOT NULL,[geom_altitud] FLOAT  NOT NULL,[espacio] INTEGER  NULL)";
		db.execSQL(sql);
				
		sql = "CREATE TABLE IF NOT EXISTS [tipologias_rutas] ([_id] INTEGER  NOT NULL PRIMARY KEY,[denominacion] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);		

		sql = "CREATE TABLE IF NOT EXISTS [tipos_arquitectura] ([_id] INTEGER  NOT NULL PRIMARY KEY,[denominacion] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);	
		
		sql = "CREATE TABLE IF NOT EXISTS [tipos_paisajes] ([_id] INTEGER  NOT NULL PRIMARY KEY,[denominacion] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);	
		
		// Writing PRIMARY KEY NOT NULL in this order means the same as NOT NULL PRIMARY KEY in the
		// other lookup tables.
		sql = "CREATE TABLE IF NOT EXISTS [tipos_senderos] ([_id] INTEGER  PRIMARY KEY NOT NULL,[denominacion] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);	
		
		sql = "CREATE TABLE IF NOT EXISTS [tipos_senyales] ([_id] INTEGER  NOT NULL PRIMARY KEY,[denominacion] VARCHAR(45)  NOT NULL)";
		db.execSQL(sql);	
	}

	/**
	 * No realiza ninguna acción al cambiar la versión de la BD.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
	}
}
