/*
 * Rules menu screen: gives its title a custom font and size, then each of four View handlers
 * starts one paging activity, namely PasarVistaReglas, PasarVistaOponente, PasarVistaEstadisticas
 * or PasarVistaOnline.
 */
package com.ObneRo.futbolpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MenuReglas extends Activity {
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	 	  super.onCreate(savedInstanceState);
	 	  setContentView(R.layout.menureglas);
		  TextView titulo = (TextView) findViewById(R.id.etiqueta_reglas);
		  // The one-argument setTextSize uses scaled pixels, so 35 follows the user's font-size
		  // setting.
		  titulo.setTextSize(35);
 	      Typeface fuentemenu = Typeface.createFromAsset(getAssets(), "alvefont.ttf");
	      titulo.setTypeface(fuentemenu);
	  
	}
	
	/**
	 * Public with a single View parameter, the signature an android:onClick binding needs;
	 * MenuReglas does not finish, so Back returns here.
	 */
	public void opcionPartido(View view) {
		
    	Intent intento = new Intent(MenuReglas.this, PasarVistaReglas.class);
        startActivity(intento);

    }
	
	public void opcionOponente(View view) {
		
    	Intent intento = new Intent(MenuReglas.this, PasarVistaOponente.class);
        startActivity(intento);

    }
	
	public void opcionEstadisticas(View view) {
		
    	Intent intento = new Intent(MenuReglas.this, PasarVistaEstadisticas.class);
        startActivity(intento);

    }
	
	public void opcionOnline(View view) {
		
    	Intent intento = new Intent(MenuReglas.this, PasarVistaOnline.class);
        startActivity(intento);

    }


}
