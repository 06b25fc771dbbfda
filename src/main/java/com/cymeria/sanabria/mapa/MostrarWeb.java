package com.cymeria.sanabria.mapa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cymeria.sanabria.R;

/**
 * Shows the page at the "url" extra with JavaScript enabled, and reports load progress in the
 * title bar.
 */
public class MostrarWeb extends Activity {
	WebView web;
	ProgressDialog pd;
	String url;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		final Activity activity = this;
		
		// requestFeature must be called before setContentView, or the window throws an exception.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
        
        setContentView(R.layout.layout_web);
        
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        
        // Obtenemos el parámetro que nos será enviado mediante Intent:
        Bundle datosRecuperados = getIntent().getExtras();
        url = datosRecuperados.getString("url");
        
        web = (WebView)findViewById(R.id.webview);
        
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url);
        
        web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Shows the loading title and updates the progress bar
				activity.setTitle("Cargando...");
				// Window progress runs from 0 to 10000, so the WebView's 0 to 100 percent is
				// multiplied by 100. At 10000 the bar hides itself.
				activity.setProgress(progress * 100); // Make the bar disappear after URL is loaded
				
				// Change the title once loading has finished
				if (progress == 100) 
					activity.setTitle("Página cargada");
			}
		});
		
	}
}
