/*
 * Shows the static about screen: onCreate only sets its layout.
 */
package com.cymeria.sanabria.listado;

import android.app.Activity;
import android.os.Bundle;

import com.cymeria.sanabria.R;

public class ActivityAcercaDe extends Activity{
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_acerca_de);				
	}


}
