/*
 * Plays the video at the URI given in the "urlVideo" extra in a VideoView, starting playback as
 * soon as the activity is created.
 */
package com.cymeria.sanabria.mapa;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.cymeria.sanabria.R;

public class MostrarVideo extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_video);
        
        // Obtenemos el parámetro que nos será enviado mediante Intent:
        Bundle datosRecuperados = getIntent().getExtras();
        String urlVideo = datosRecuperados.getString("urlVideo");
        
        // The string is parsed as given, so either a local or a remote URI string is accepted.
        Uri uri = Uri.parse(urlVideo); 
        VideoView elVideo = (VideoView) findViewById(R.id.viewVideo);
        elVideo.setVideoURI(uri);
        elVideo.start();
		
	}
}
