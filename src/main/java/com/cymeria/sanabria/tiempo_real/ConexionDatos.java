package com.cymeria.sanabria.tiempo_real;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Connectivity checks built on the mobile and Wi-Fi network states and on a plain HTTP request.
 */
public class ConexionDatos {

	public static boolean hayConexion(Context ctx)
	{
		boolean bRetorno = false;
		ConnectivityManager connec =  (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Un dispositivo sin red móvil (tableta solo Wi-Fi) no tiene NetworkInfo de ese tipo: su estado queda null
		NetworkInfo.State estadoMovil = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() : null;
		NetworkInfo.State estadoWifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() : null;
		
		// A network counts as up while it is still CONNECTING, so true here does not mean traffic
		// can flow yet.
		if( estadoMovil == android.net.NetworkInfo.State.CONNECTED ||
				estadoWifi == android.net.NetworkInfo.State.CONNECTED || 
				estadoMovil == android.net.NetworkInfo.State.CONNECTING ||
				estadoWifi == android.net.NetworkInfo.State.CONNECTING ){
			bRetorno = true;
		} else if( estadoMovil == android.net.NetworkInfo.State.DISCONNECTED  ||
				estadoWifi == android.net.NetworkInfo.State.DISCONNECTED  ){
			bRetorno = false;
		}
		return bRetorno;
	}
	
	
	
	/**
	 * Reads only the first two entries of getAllNetworkInfo(), in whatever order the platform
	 * returns them (fewer if the device lists fewer).
	 */
	public static boolean hayConexion2(Context ctx) {   
		boolean bTieneConexion = false;  

		ConnectivityManager connec = (ConnectivityManager) ctx   
				.getSystemService(Context.CONNECTIVITY_SERVICE);   

		NetworkInfo[] redes = connec.getAllNetworkInfo();   

		for ( int i = 0; i < Math.min(2, redes.length); i++) {   
			if ( redes[i].getState() == NetworkInfo.State.CONNECTED ) {   
				bTieneConexion = true;   
			}   
		}   

		return (bTieneConexion);   
	}
	
	public static boolean hayConexion3(Context ctx){
		boolean bRetorno = false;
		ConnectivityManager connec =  (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Como en hayConexion, una red que el dispositivo no tiene da estado null
		NetworkInfo.State estadoMovil = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() : null;
		NetworkInfo.State estadoWifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() : null;
		
		// Unlike hayConexion, the mobile network counts only when CONNECTED and Wi-Fi only when
		// CONNECTING.
		if( estadoMovil == android.net.NetworkInfo.State.CONNECTED ||
				estadoWifi == android.net.NetworkInfo.State.CONNECTING ){
			bRetorno = true;
		} else if( estadoMovil == android.net.NetworkInfo.State.DISCONNECTED  ||
				estadoWifi == android.net.NetworkInfo.State.DISCONNECTED  ){
			bRetorno = false;
		}
		return bRetorno;
	}
	
	
	
	private static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active network only means one is selected, not that it reaches the internet.
		return cm.getActiveNetworkInfo() != null;
	}

	private enum NetStatus {
		NONET,
		FAULTYURL,
		NETOK,
		CONN_MISSING
	};

	/**
	 * Any HTTP response at all yields NETOK; only an IOException, including the 5 second connect
	 * timeout, yields NONET.
	 */
	private static NetStatus checkNet(Context ctx) {
		if (!isOnline(ctx))
			return NetStatus.CONN_MISSING;
		try {
			URL url = new URL("http://www.google.com");
			HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
			urlc.setConnectTimeout(1000 * 5);
			urlc.connect();

			if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return NetStatus.NETOK;
			} else {
				return NetStatus.NETOK;
			}
		} catch (MalformedURLException e1) {
			return NetStatus.FAULTYURL;
		} catch (IOException e) {
			return NetStatus.NONET;
		}
	}
}
