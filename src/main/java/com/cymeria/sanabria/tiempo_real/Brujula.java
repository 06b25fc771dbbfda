/*
 * Reports whether the device lists a sensor of the orientation type. It scans every sensor from
 * the system SensorManager and stops at the first match.
 */
package com.cymeria.sanabria.tiempo_real;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

public class Brujula {
	
	public static boolean tieneBrujula(Context contexto){
		boolean tiene = false;
		Sensor s = null;
		SensorManager mSensorManager = (SensorManager)contexto.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> listaSensores = mSensorManager.getSensorList(Sensor.TYPE_ALL);
		for(int c=0;c<listaSensores.size();c++){
			// Only TYPE_ORIENTATION counts, so a device with just a magnetic-field sensor returns
			// false.
			if(listaSensores.get(c).getType() == Sensor.TYPE_ORIENTATION){
				s = listaSensores.get(c);
				tiene=true;
				break;
			}
		}
		return tiene;
		
	}
	
}
