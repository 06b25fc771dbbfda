/*
 * Prepares and manages the app folder on external storage. comprobarCarpetas must run first. It
 * stores the Context in a static field that the copy, update and dialog helpers read, records in
 * static flags which subfolders and database files already exist, and then calls
 * generarEstructuraDirectorios. That method creates missing folders and either copies each
 * database from raw resources or refreshes it through a version check. The flags are only ever set
 * to true, so they carry over between calls.
 */
package com.cymeria.sanabria.tiempo_real;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.logica_app.Globales;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SD {
	
	/**
	 * Read by generarEstructuraDirectorios to decide what to create. Nothing in this class sets
	 * tieneRaiz to true, so creating the root folder is always attempted.
	 */
	private static boolean tieneRaiz=false;
	private static boolean tieneCarpetaImagenes=false;
	private static boolean tieneCarpetaVideos=false;
	private static boolean tieneCarpetaLocuciones=false;
	private static boolean tieneFicheroBdIcairn=false;
	private static boolean tieneFicheroBdMyContents=false;
	
	/**
	 * Set only by comprobarCarpetas. copiarRecursoASD and the private helpers call methods on it,
	 * so using them before that call throws; in copiarRecursoASD the exception is caught and
	 * logged and false is returned.
	 */
	private static Context contexto = null;
	
	public static boolean tieneSD(Context contexto){
		// Checks only that the external storage path exists, not whether it is mounted or
		// writable.
		File dirSD = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		
		if(dirSD.exists())
			return true;
		else
			return false;
	}
	
	public static boolean comprobarCarpetas(Context ctx){
		contexto=ctx;
		String[] archivos;
		File rutaRaiz;
		
		File dirIcairn = new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD);
		// When the app folder is missing, no flag changes in this call, and
		// generarEstructuraDirectorios creates whatever is still flagged absent.
		if(dirIcairn.exists()){
			rutaRaiz = new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/");
			archivos = rutaRaiz.list();
			
			// Subdirectories named imagenes, audios or videos set the folder flags. Plain files
			// matching the two database names set the file flags. Any other entry is ignored.
			for(int i=0;i<archivos.length;i++){
				File archivoTemp = new File(rutaRaiz, archivos[i].toString());
				if(archivoTemp.isDirectory()){
					if(archivos[i].equals("imagenes"))
						tieneCarpetaImagenes=true;
					else if(archivos[i].equals("audios"))
						tieneCarpetaLocuciones=true;
					else if(archivos[i].equals("videos"))
						tieneCarpetaVideos=true;
				}
				else{
					// Una BD ya presente no se copia de nuevo desde los recursos (se actualiza)
					if(archivos[i].equals(Globales.NOMBRE_BBDD_ICAIRN))
						tieneFicheroBdIcairn=true;
					else if(archivos[i].equals(Globales.NOMBRE_BBDD_MIS_CONTENIDOS))
						tieneFicheroBdMyContents=true;
				}
			}
			
			
			return generarEstructuraDirectorios();
		}
		else
			return generarEstructuraDirectorios();
	}
	
	
	/**
	 * Deletes every entry directly inside the folder named by tipo ("imagenes", "videos" or
	 * "locuciones"); any other value does nothing. A missing folder makes list() return null and
	 * is skipped. File.delete leaves non-empty subfolders in place.
	 */
	public static void eliminarTodosFicheros(String tipo){
		
		String[] archivos;
		File ruta;
		
		if(tipo.equals("imagenes")){
			ruta = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Globales.CARPETA_SD+"/"+"imagenes/");
			archivos = ruta.list();
			if(archivos!=null){
				for(int i=0;i<archivos.length;i++){
					File archivoTemp = new File(ruta, archivos[i].toString());
					archivoTemp.delete();
				}
			}
		}
		else if(tipo.equals("videos")){
			ruta = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Globales.CARPETA_SD+"/"+"videos/");
			archivos = ruta.list();
			if(archivos!=null){
				for(int i=0;i<archivos.length;i++){
					File archivoTemp = new File(ruta, archivos[i].toString());
					archivoTemp.delete();
				}
			}
		}
		else if(tipo.equals("locuciones")){
			ruta = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Globales.CARPETA_SD+"/"+"locuciones/");
			archivos = ruta.list();
			if(archivos!=null){
				for(int i=0;i<archivos.length;i++){
					File archivoTemp = new File(ruta, archivos[i].toString());
					archivoTemp.delete();
				}
			}
		}
	}
	
	/**
	 * mkdir only returns false for a folder that already exists, so repeating it is harmless. Each
	 * database file that is absent is copied from its raw resource, and each one present goes
	 * through actualizarBDExistente. Returns true whatever the copies report.
	 */
	private static boolean generarEstructuraDirectorios(){
		if(!tieneRaiz){
			File f = new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD);
			f.mkdir();
		}
		if(!tieneCarpetaImagenes){
			File f = new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/imagenes");
			f.mkdir();
		}
		if(!tieneCarpetaVideos){
			File f = new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/videos");
			f.mkdir();
		}
		if(!tieneCarpetaLocuciones){
			File f = new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/audios");
			f.mkdir();
		}
		if(!tieneFicheroBdIcairn){
			copiarBDDeRecursosASD(Globales.RES_ID_BBDD_ICAIRN, Globales.NOMBRE_BBDD_ICAIRN);
		}
		else{
			actualizarBDExistente(Globales.NOMBRE_BBDD_ICAIRN);
		}
		if(!tieneFicheroBdMyContents){
			copiarBDDeRecursosASD(Globales.RES_ID_BBDD_MIS_CONTENIDOS, Globales.NOMBRE_BBDD_MIS_CONTENIDOS);
		}
		else{
			actualizarBDExistente(Globales.NOMBRE_BBDD_MIS_CONTENIDOS);
		}
		
		return true;
	}
	
	/**
	 * Reads the version the data layer reports, moves the current file aside as name+"_antes",
	 * copies the resource in its place and reads the version again. Differing versions keep the
	 * new copy. Equal versions restore the backup. Returns true in every case.
	 */
	private static boolean actualizarBDExistente(String nombreBBDD){
		DataLayerIcairn dl = new DataLayerIcairn(contexto);
		
		String consultaVersion = "SELECT bd_version FROM metadatos_apps";
		String versionOriginal = "";
		boolean hayQueActualizar = false;
		
		// An empty result or a null cursor marks the update as needed before any comparison. If
		// reading throws, versionOriginal keeps its initial value.
		Cursor c = dl.consulta(consultaVersion);
		try{
			if(c!=null){
				Log.d("Milog", "El cursor no es nulo");
				if(c.moveToFirst()){
					versionOriginal=c.getString(c.getColumnIndex("bd_version"));
				}
				else
					hayQueActualizar = true;
			}
			else
				hayQueActualizar = true;
		}
		catch(Exception e){
		}
		finally{
			if(c!=null)
				c.close();
		}
		File ficheroOriginal = new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/"+nombreBBDD);
		boolean resRename = ficheroOriginal.renameTo(new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/"+nombreBBDD+"_antes"));
		// If the rename fails, nothing is copied and the existing file stays untouched.
		if(resRename){
			
			// Copia el recurso de la BD que se actualiza
			copiarBDDeRecursosASD(nombreBBDD.equals(Globales.NOMBRE_BBDD_ICAIRN) ? Globales.RES_ID_BBDD_ICAIRN : Globales.RES_ID_BBDD_MIS_CONTENIDOS, nombreBBDD);
			c = dl.consulta(consultaVersion);
			try{
				if(c!=null){
					Log.d("Milog", "El cursor no es nulo");
					if(c.moveToFirst()){
						if(!c.getString(c.getColumnIndex("bd_version")).equals(versionOriginal))
							hayQueActualizar = true;
					}
				}
			}
			catch(Exception e){
			}
			finally{
				if(c!=null)
					c.close();
			}
			
			// Example: stored version "3" and resource version "4" differ, so the fresh copy stays
			// and the backup is deleted. With "3" against "3", the fresh copy is deleted and the
			// backup is renamed back.
			if(hayQueActualizar){
				Log.d("Milog","Hay que actualizar");
				
				File fOrig = new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/"+nombreBBDD+"_antes");
				fOrig.delete();
			}
			else{
				Log.d("Milog","No hay que actualizar");
				File fNuevo = new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/"+nombreBBDD);
				fNuevo.delete();
				File fOrig = new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/"+nombreBBDD+"_antes");
				fOrig.renameTo(new File(Environment.getExternalStorageDirectory()+"/"+Globales.CARPETA_SD+"/"+nombreBBDD));
			}
		
		
		}
		
		
		return true;
	}
	
	/**
	 * Sizes a buffer from available(), fills it with one read and writes it to the app folder,
	 * replacing any file of that name. On any exception it shows the blocking dialog and returns
	 * false.
	 */
	private static boolean copiarBDDeRecursosASD(int idRecurso, String nombreBBDD){
		boolean resOperacion = false;
		try{
			InputStream ins = contexto.getResources().openRawResource(idRecurso);
			int size = ins.available();
			byte[] buffer = new byte[size];
			ins.read(buffer);
			ins.close();
			FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ Globales.CARPETA_SD+"/"+nombreBBDD);
			fos.write(buffer);
			fos.close();
			resOperacion = true;
		}
		catch(Exception e){
			mostrarMensajeNoTieneBD();
			resOperacion = false;
		}
		return resOperacion;
	}
	
	/**
	 * Extracts only the first entry of the zipped raw resource to rutaDestinoFichero, ignoring
	 * that entry's name, through 8 KiB buffers. An archive with no entries writes nothing and
	 * still returns true.
	 */
	private static boolean descomprimirRecurso(int recursoRaw, String rutaDestinoFichero){
		  try {
			    InputStream fis = contexto.getResources().openRawResource(recursoRaw);
			    if(fis!=null){
				    ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fis, 8*1024));
				    ZipEntry entry;
				    
				    if ((entry = zin.getNextEntry()) != null) 
				    {
				    	FileOutputStream fos = new FileOutputStream(new File(rutaDestinoFichero));
				    	BufferedOutputStream dest = new BufferedOutputStream(fos, 8*1024);
				    	byte data[] = new byte[8*1024];
				    	int count;

				    	while ((count = zin.read(data, 0, 8*1024)) != -1) {
				    		dest.write(data, 0, count);
				    	}
				    	dest.flush();
				    	dest.close();
				    }
				    zin.close();
				    
				    return true;
			    }
			    else
			    	return false;
		    
	    
		    } 
		  	catch (Exception ex) {
		      Log.d("Milog","Excepcion al descomrpimir fichero de BD: "+ex.toString());
		      return false;
		    }		  
	}

	
	/**
	 * Same single-buffer copy as copiarBDDeRecursosASD, but a failure is only logged and reported
	 * as false, with no dialog.
	 */
	public static boolean copiarRecursoASD(int idRecurso, String nombreFichero){
		boolean resOperacion = false;
		try{
			InputStream ins = contexto.getResources().openRawResource(idRecurso);
			int size = ins.available();
			byte[] buffer = new byte[size];
			ins.read(buffer);
			ins.close();
			FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ Globales.CARPETA_SD+"/"+nombreFichero);
			fos.write(buffer);
			fos.close();
			resOperacion = true;
		}
		catch(Exception e){
			Log.d("Milog","Excepcion al copiar fichero de recursos a la SD: "+e.toString());
			resOperacion = false;
		}
		return resOperacion;
	}
	
	
	
	
	/**
	 * Needs a Context that can show a window. Without a cancel option it closes only through its
	 * single button.
	 */
	private static void mostrarMensajeNoTieneBD(){
		AlertDialog.Builder ad=new AlertDialog.Builder(contexto);
		ad.setTitle("No hay tarjeta SD");
		ad.setMessage("Necesitas tener una tarjeta SD para arrancar iCairn");
		ad.setCancelable(false);
		ad.setNeutralButton("Aceptar",null);
		ad.show();
	}
	
	/**
	 * Streams src into dst in 1024-byte chunks until read reports no more data, creating or
	 * overwriting dst. I/O errors propagate to the caller.
	 */
	public static void copiar(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
	
	/**
	 * Returns the result of File.delete, which is false for a missing file or a non-empty
	 * directory.
	 */
	public static boolean eliminarFichero(String src){
		File f = new File(src);
		return f.delete();
	}
	@SuppressWarnings("deprecation")
	public static double getFreeBytesOnSD(){
         StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
         // The cast makes the product a double, so large cards cannot overflow int. For example,
         // 1000 free blocks of 4096 bytes give 4096000.0.
         double sdAvailSize = (double)stat.getAvailableBlocks()
                 * stat.getBlockSize();
         return sdAvailSize;
         
	}
	
	
	public static void rmFile(String ruta){
		File f = new File(ruta);
		try{
			// Only existing regular files are deleted; directories are left alone, and any
			// exception is ignored.
			if(f.exists() && f.isFile()){
				Log.d("Milog","Voy a borrar un fichero: "+ruta);
				f.delete();
			}
		}
		catch(Exception e){
			
		}
	}
	
	
}
