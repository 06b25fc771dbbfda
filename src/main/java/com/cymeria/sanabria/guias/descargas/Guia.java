package com.cymeria.sanabria.guias.descargas;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.cymeria.sanabria.acceso_a_datos.DataLayerIcairn;
import com.cymeria.sanabria.logica_app.Globales;

// Contiene los datos de una guia que se va a mostrar en la ficha de la guia real.
// Puede rellenar sus datos locales desde la base de datos. Adicionalmente tiene todos los setter y getter
// pertinentes para rellenar los datos desde el cliente.
public class Guia {
	
	/**
	 * Guide id; used as the _id key of the espacios table in local queries.
	 */
	private int numero;
	private String nombre; // Nombre de la guía
	private String nickAutor; // Nick del autor de la guía
	private String urlLogo;
	private String descripcion;
	private boolean instalado;
	private Bitmap logo; // Imágen en Bitmap del logo
	
	private String versionLocal;
	/**
	 * Only set by rellenarDatosLocalesGuia; stays false until a local copy is found and the remote
	 * version is known.
	 */
	private boolean nuevaVersion;
	private String versionRemota;
	
	private long tamBytesImgLocal;
	private long tamBytesVidLocal;
	private long tamBytesLocLocal;
	private long tamBytesImgRemoto;
	private long tamBytesVidRemoto;
	private long tamBytesLocRemoto;
	
	private int numImgLocal;
	private int numVidLocal;
	private int numLocLocal;
	private int numImgRemoto;
	private int numVidRemoto;
	private int numLocRemoto;
	
	private boolean comprada; // Indica si se ha comprado la guía o no    
	
	/**
	 * 0 means free; the sale list shows "GRATIS" for it.
	 */
	private float precio; // Precio de la guía
	
	public Guia(){		
	}
	
	public Guia(int numero, String nombre, boolean instalado){		
		setNumero(numero);
		setNombre(nombre);
		setInstalado(instalado);
	}
	
	public void setNumero(int i){
		this.numero=i;
	}
	
	public int getNumero(){
		return this.numero;
	}
	
	public void setNombre(String nombre){
		this.nombre = nombre;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public void setInstalado(boolean b){
		this.instalado =b;
	}
	
	public boolean isInstalado(){
		return instalado;
	}
	
	public void setDescripcion(String desc){
		this.descripcion=desc;		
	}
	
	public String getDescripcion(){
		return this.descripcion;
	}
	
	public void setVersionLocal(String version){
		this.versionLocal=version;
	}
	
	public String getVersionLocal(){
		return this.versionLocal;
	}		
	
	public void setUrlLogo(String urlLogo){
		this.urlLogo = urlLogo;
	}
	
	public String getUrlLogo(){
		return this.urlLogo;
	}
	
	public void setLogo(Bitmap logo){
		this.logo = logo;
	}
	
	public Bitmap getLogo(){
		return logo;
	}
	
	public void setNuevaVersion (boolean b){
		this.nuevaVersion = b;
	}
	
	public boolean isNuevaVersion(){
		return this.nuevaVersion;
	}
	
	public void setVersionRemota(String version){
		this.versionRemota=version;
	}
	
	public String getVersionRemota(){
		return this.versionRemota;
	}
	
	public void setTamBytesImgLocal(long i){
		this.tamBytesImgLocal = i;
	}
	
	public long getTamBytesImgLocal(){
		return this.tamBytesImgLocal;
	}
	
	public void setTamBytesVidLocal(long i){
		this.tamBytesVidLocal=i;
	}
	
	public long getTamBytesVidLocal(){
		return this.tamBytesVidLocal;
	}
	
	public void setTamBytesLocLocal(long i){
		this.tamBytesLocLocal=i;
	}
	
	public long getTamBytesLocLocal(){
		return this.tamBytesLocLocal;
	}
	
	public void setTamBytesImgRemoto(long i){
		this.tamBytesImgRemoto =i;
	}
	
	public long getTamBytesImgRemoto(){
		return this.tamBytesImgRemoto;
	}
	
	public void setTamBytesVidRemoto(long i){
		this.tamBytesVidRemoto=i;
	}
	
	public long getTamBytesVidRemoto(){
		return this.tamBytesVidRemoto;
	}
	
	public void setTamBytesLocRemoto(long i){
		this.tamBytesLocRemoto=i;
	}
	
	public long getTamBytesLocRemoto(){
		return this.tamBytesLocRemoto;
	}
	
	public void setNumImgLocal(int i){
		this.numImgLocal = i;
	}
	
	public int getNumImgLocal(){
		return this.numImgLocal;
	}
	
	public void setNumVidLocal(int i){
		this.numVidLocal=i;
	}
	
	public int getNumVidLocal(){
		return this.numVidLocal;
	}
	
	public void setNumLocLocal(int i){
		this.numLocLocal=i;
	}
	
	public int getNumLocLocal(){
		return this.numLocLocal;
	}	
	
	public void setNumImgRemoto(int i){
		this.numImgRemoto = i;
	}
	
	public int getNumImgRemoto(){
		return this.numImgRemoto;
	}
	
	public void setNumVidRemoto(int i){
		this.numVidRemoto=i;
	}
	
	public int getNumVidRemoto(){
		return this.numVidRemoto;
	}
	
	public void setNumLocRemoto(int i){
		this.numLocRemoto=i;
	}
	
	public int getNumLocRemoto(){
		return this.numLocRemoto;
	}
	
	public float getPrecio() {
		return precio;
	}

	public void setPrecio(float precio) {
		this.precio = precio;
	}
	
	// Rellena los datos locales de la guía: si está instalada o no, num items locales, etc
	public void rellenarDatosLocalesGuia(Context ctx){	
		
		// Rellenamos datos locales ---------------------------------------------------------------------
		Cursor cRut;
		String consulta;
		
		Log.d("Milog","Al entrar al metodo rellenarDatosLocales");
		
		DataLayerIcairn dl;
		dl = new DataLayerIcairn(ctx);
		
		// Obtenemos una consulta con los datos locales
		
		// Si las guías están instaladas para todos los usuarios de la app, se busca sólo por el id de la guía
		if(Globales.GUIAS_ESTAN_INSTALADAS_PARA_TODOS_LOS_USUARIOS){			
			// The id is an int, so concatenating it keeps the query well formed.
			consulta = "SELECT _id, version, imagenes_numero, videos_numero, locuciones_numero, imagenes_bytes, videos_bytes, locuciones_bytes" +
					" FROM espacios WHERE _id = " + Integer.toString(getNumero());
		}
		else{ // Cada usuario tiene sus propias guías instaladas			
			// If no user id is stored this yields "= null", which matches no row, so the guide is
			// reported as not installed.
			String idUsuarioLogueado = Globales.preferences.getString("idUsuario", null);
			
			consulta = "SELECT _id, version, imagenes_numero, videos_numero, locuciones_numero, imagenes_bytes, videos_bytes, locuciones_bytes " +
					"FROM espacios WHERE _id = " + Integer.toString(getNumero()) + " AND id_usuario_que_lo_instalo = " + idUsuarioLogueado;
		}
		
		
		
		
		Log.d("Milog", "Antes de ejecutar consulta");
		cRut = dl.consulta(consulta);
		Log.d("Milog", "Despues de ejecutar consulta");

		try{		
			if(cRut != null){
				if(cRut.moveToFirst()){
					// Establecemos que la guía está instalada
					setInstalado(true);
					
					// Obtenemos y establecemos version local
					String version = cRut.getString(cRut.getColumnIndex("version"));
					setVersionLocal(version);	
					
					// Establecemos si hay o no nueva version disponible
					if(getVersionRemota() != null){
						// Any difference counts as an update, e.g. local "1.2" and remote "1.10"
						// both flag it; versions are not compared by order.
						if(!version.equals(getVersionRemota()))
							setNuevaVersion(true);
						else
							setNuevaVersion(false);
					}
					else // Si aún no ha cargado la version remota, entonces no se si hay nueva version o no, establezco que no
						setNuevaVersion(false);
					
					// Obtenemos y establecemos información local de los items
					setNumImgLocal (cRut.getInt(cRut.getColumnIndex("imagenes_numero")));
					// Column indexes are looked up by name, so the order of columns in the SELECT
					// does not matter.
					setNumVidLocal (cRut.getInt(cRut.getColumnIndex("videos_numero")));
					setNumLocLocal (cRut.getInt(cRut.getColumnIndex("locuciones_numero")));
					setTamBytesImgLocal (cRut.getLong(cRut.getColumnIndex("imagenes_bytes")));										
					setTamBytesVidLocal (cRut.getLong(cRut.getColumnIndex("videos_bytes")));
					setTamBytesLocLocal (cRut.getLong(cRut.getColumnIndex("locuciones_bytes")));
				}
				else{	
					// Establecemos que la guía no está instalada
					setInstalado(false);
				}
			}
			else{
				Log.d("Milog", "El cursor es nulo");
				
				// Establecemos que la guía no está instalada
				setInstalado(false);
			}			
		}
		catch(Exception ex){
    		// Exceptions are only logged, so fields set before the failure keep their new values
    		// and the rest keep their old ones.
    		Log.d("Milog", "Excepción al rellenar datos locales de la guía: " + ex.toString());    		
		}
		finally{
			// The cursor is closed in every path, including after an exception.
			if (cRut != null) {
				cRut.close();
			}
		}
	}

	public boolean isComprada() {
		return comprada;
	}

	public void setComprada(boolean comprada) {
		this.comprada = comprada;
	}

	public String getNickAutor() {
		return nickAutor;
	}

	public void setNickAutor(String nickAutor) {
		this.nickAutor = nickAutor;
	}
}
