/*
 * Lets the player pick how many goals a match lasts (3, 5 or 7) and then opens the MenuOnline
 * screen to create that match. onCreate copies the mode, opponent type, player count and both
 * nicknames from the launching intent into static fields, and these must be set before the
 * confirmation dialog runs. The radio buttons and onResume keep goles_elegidos in line with the
 * checked button. After the yes/no dialog is confirmed, the match request is sent to MenuOnline
 * along with the goal count, while back returns to ElegirOponente.
 */
package com.ObneRo.futbolpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

//Esta clase permite elegir el número de goles para el partido y salir a la clase principal MenuOnline

public class ElegirDificultad extends Activity{
	
/**
 * These fields are static, so they outlive the activity and keep the values of an earlier launch
 * until onCreate or a click overwrites them.
 */
static int jugadores = 0; 
static int paquete = 0; 
static int pantalla = 0; 
static String modo = null;
static boolean dificultadMedia = false;
static boolean dificultadDificil = false;
static boolean tiempoMedio = false;
static boolean tiempoDificil = false;
static boolean nuevapartida = false;
static String dificultad_elegida = null;	
static String nickOponente = "", miNick = "", oponente = "";
/**
 * goles_elegidos starts at 3 to match the button checked by default; this class never reassigns
 * tiradas_elegidas, so it sends whatever value the field holds, 3 unless changed elsewhere.
 */
static int tiradas_elegidas = 3, goles_elegidos = 3;
private TextView textoDificultad;
private Button boton1;
private Button boton2;
private Button boton3;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.elegirdificultad);

	// The launching intent must carry extras, and "oponente" must be non-null, because the
	// dialog's yes handler calls equals on it.
	Bundle datos = this.getIntent().getExtras(); 
	modo = datos.getString("modo");
	oponente = datos.getString("oponente");
	jugadores = datos.getInt("jugadores");
	nickOponente = datos.getString("nickoponente");
	miNick = datos.getString("nick");

	TextView etiquetagoles = (TextView) findViewById(R.id.etiqueta_goles);	
    Typeface fuente = Typeface.createFromAsset(getAssets(), "anita.ttf");
	etiquetagoles.setTypeface(fuente);
	
	RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
	  // Clearing and then checking the three-goal button makes three the default, so it agrees
	  // with the initial goles_elegidos.
	  rg.clearCheck();
	  rg.check(R.id.tresgoles);
	  rg.getCheckedRadioButtonId();
	  RadioButton rbTresGoles = (RadioButton) findViewById(R.id.tresgoles);
	  RadioButton rbCincoGoles = (RadioButton) findViewById(R.id.cincogoles);
	  RadioButton rbSieteGoles = (RadioButton) findViewById(R.id.sietegoles);
	  
	  Typeface fuente2 = Typeface.createFromAsset(getAssets(), "antypan.TTF");
	  rbTresGoles.setTypeface(fuente2);
	  rbCincoGoles.setTypeface(fuente2);
	  rbSieteGoles.setTypeface(fuente2);
	  
	  // One listener serves all three buttons and maps the clicked id to a goal count; an id
	  // outside the three leaves the count unchanged.
	  View.OnClickListener listener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            
	        	switch(v.getId()){
	            
	            case R.id.tresgoles:
	            goles_elegidos = 3;
	            break;
	        
	            case R.id.cincogoles:
                goles_elegidos = 5;
                break;
           
	            case R.id.sietegoles:
                goles_elegidos = 7;
                break;
	            }
	            
	                }
	  };
	  rbTresGoles.setOnClickListener(listener);
	  rbCincoGoles.setOnClickListener(listener);
	  rbSieteGoles.setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	    // Every resume takes the goal count from the checked radio button: 3 after onCreate, or the
	    // player's choice, which the radio group keeps across a pause or a recreation.
	    int marcado = ((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId();
	    goles_elegidos = marcado == R.id.sietegoles ? 7 : marcado == R.id.cincogoles ? 5 : 3;
	    
	}

/**
 * The public signature with a View parameter lets a layout click attribute call it; it asks for
 * the managed dialog with id 0.
 */
public void jugar (View view){
	showDialog(0); 
}

/**
 * Activity's managed dialogs call this only the first time an id is shown and then reuse the
 * result; every id gets the same confirmation dialog.
 */
@Override
public Dialog onCreateDialog(int id) {
    final AlertDialog dialogo;
    switch(id)
    { 
    case 0:
        dialogo = abrirPartida();
        break;
    default:
        dialogo = abrirPartida();
    }
    return dialogo;  
}

private AlertDialog abrirPartida()
{
    AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);
    miConstructor.setTitle("Nuevo Partido");
    miConstructor.setMessage("¿Creamos el nuevo partido?");
    miConstructor.setCancelable(true);
    
    miConstructor.setNegativeButton("NO", new DialogInterface.OnClickListener(){
              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                  dialog.dismiss();
              }
          }  );
    // An opponent of "reciente" is handled by nuevaPartidaReciente; any other value goes to
    // nuevaPartida, which splits it further.
    miConstructor.setPositiveButton("SI", new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        	if(oponente.equals("reciente")){
        		nuevaPartidaReciente();
        	}
        	else{
            nuevaPartida();
            }
        }
    }  );

    return miConstructor.create();
}

/**
 * The flag is sent as a boolean "modo" extra, whereas the incoming "modo" was read as a String;
 * for example, an opponent of "nuevo" is forwarded as "nuevo", and any other value is forwarded as
 * "azar".
 */
public void nuevaPartida(){
	nuevapartida = true;

	if(oponente.equals("nuevo")) {
     	Intent intento = new Intent(this, MenuOnline.class);
    	intento.putExtra("modo", nuevapartida);
    	intento.putExtra("tiradas", tiradas_elegidas);
    	intento.putExtra("oponente", "nuevo");
    	intento.putExtra("goles", goles_elegidos);
    	intento.putExtra("nick", miNick);
    	intento.putExtra("nickoponente", nickOponente);
     	intento.putExtra("activity", "ElegirDificultad");
    	startActivity(intento);
    	// Finishing removes this screen from the back stack, so leaving MenuOnline does not come
    	// back here.
    	finish();
 		
	}
	else {
     	Intent intento = new Intent(this, MenuOnline.class);
    	intento.putExtra("modo", nuevapartida);
    	intento.putExtra("tiradas", tiradas_elegidas);
    	intento.putExtra("oponente", "azar");
    	intento.putExtra("goles", goles_elegidos);
    	intento.putExtra("nick", miNick);
    	intento.putExtra("nickoponente", nickOponente);
     	intento.putExtra("activity", "ElegirDificultad");
    	startActivity(intento);
    	finish();

	}
}

/**
 * Same extras as nuevaPartida, except the opponent is "reciente" and the activity tag is
 * "ElegirDificultadReciente".
 */
public void nuevaPartidaReciente(){
	nuevapartida = true;

	Intent intento = new Intent(this, MenuOnline.class);
	intento.putExtra("modo", nuevapartida);
	intento.putExtra("tiradas", tiradas_elegidas);
	intento.putExtra("oponente", "reciente");
	intento.putExtra("goles", goles_elegidos);
	intento.putExtra("nick", miNick);
	intento.putExtra("nickoponente", nickOponente);
	intento.putExtra("activity", "ElegirDificultadReciente");
	startActivity(intento);
	finish();
 		
}

@Override
public void onBackPressed() {
    volveratras();
}

public void volveratras(){
	// This local variable hides the static nuevapartida, so false is sent while the static flag
	// keeps its value; only the nick is carried back.
	boolean nuevapartida = false;
 	Intent intento = new Intent(this, ElegirOponente.class);
	intento.putExtra("modo", nuevapartida);
	intento.putExtra("activity", "ElegirOponente");
	intento.putExtra("nick", miNick);
	startActivity(intento);
	finish();
}

}
