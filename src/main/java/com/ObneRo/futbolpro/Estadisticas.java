/*
 * Shows the player's overall statistics, read from two SQLite files in the app's external files
 * directory. onCreate reads the nick, binds the views and sets their font, then calls
 * recuperarEstadisticas. That method fills the counters from estadisticas.db and then calls
 * recuperarVictoriasSeguidas, which adds the longest winning streak from victoriasseguidas.db.
 * Both readers write straight into the views, so the views must be bound before either runs. Back
 * returns to MenuOnline.
 */
package com.ObneRo.futbolpro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

//Esta clase muestra las estadísticas de los jugadores

public class Estadisticas extends Activity{
		
		/**
		 * Static counters that hold the last values read; they survive the activity and are only
		 * replaced when a row is found.
		 */
		static int partidosTotales = 0;
		static int victoriasEst = 0;
		static int victoriasSeguidasEst = 0;
		static int derrotasEst = 0;
		static int golesFavorEst = 0;
		static int golesContraEst = 0;
		static int porcentajeEst = 0;	
		static String nick = "";
		static int victorias_seguidas_tabla = 0;
		
	    private TextView miNick;
	    private TextView partidosJugados;
	    private TextView victorias;
	    private TextView victoriasseguidas;
	    private TextView derrotas;
	    private TextView golesFavor;
	    private TextView golesContra;
	    private TextView porcentaje;
	    private TextView max_victorias_seguidas;
	        
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.estadisticas);
			
			Bundle datos = this.getIntent().getExtras();
			// The nick is only displayed; neither query filters on it.
			nick = datos.getString("nick");
			
		    miNick = (TextView) findViewById(R.id.nickEstadisticas);
		    partidosJugados = (TextView) findViewById(R.id.partidosEstadisticas);
		    victorias = (TextView) findViewById(R.id.victoriasEstadisticas);
		    victoriasseguidas = (TextView) findViewById(R.id.victoriasSeguidas);
		    victoriasseguidas = (TextView) findViewById(R.id.victoriasSeguidas);
		    max_victorias_seguidas = (TextView) findViewById(R.id.victorias_Maxseguidas);
		    derrotas = (TextView) findViewById(R.id.derrotasEstadisticas);
		    golesFavor = (TextView) findViewById(R.id.golesFavorEstadisticas);
		    golesContra = (TextView) findViewById(R.id.golesContraEstadisticas);
		    porcentaje = (TextView) findViewById(R.id.porcentajeEstadisticas);
		    
		    TextView etiquetajugados = (TextView) findViewById(R.id.etiquetajugados);
		    TextView etiquetavictorias = (TextView) findViewById(R.id.etiquetavictorias);
		    TextView etiquetavictoriasseguidas = (TextView) findViewById(R.id.etiquetavictoriasseguidas);
		    TextView etiquetavictoriamaxsseguidas = (TextView) findViewById(R.id.etiquetavictorias_maxseguidas);
		    TextView etiquetaderrotas = (TextView) findViewById(R.id.etiquetaderrotas);
		    TextView etiquetagolesfavor = (TextView) findViewById(R.id.etiquetagolesfavor);
		    TextView etiquetagolescontra = (TextView) findViewById(R.id.etiquetagolescontra);
		    TextView etiquetaporcentaje = (TextView) findViewById(R.id.etiquetaporcentaje);
		    
		    Typeface fuentemenu = Typeface.createFromAsset(getAssets(), "anita.ttf");
			miNick.setTypeface(fuentemenu);
		    partidosJugados.setTypeface(fuentemenu);
		    victorias.setTypeface(fuentemenu);
		    victoriasseguidas.setTypeface(fuentemenu);
		    max_victorias_seguidas.setTypeface(fuentemenu);
		    derrotas.setTypeface(fuentemenu);
		    golesFavor.setTypeface(fuentemenu);
		    golesContra.setTypeface(fuentemenu);
		    porcentaje.setTypeface(fuentemenu);
		    etiquetajugados.setTypeface(fuentemenu);
		    etiquetavictorias.setTypeface(fuentemenu);
		    etiquetavictoriasseguidas.setTypeface(fuentemenu);
		    etiquetavictoriamaxsseguidas.setTypeface(fuentemenu);
		    etiquetaderrotas.setTypeface(fuentemenu);
		    etiquetagolesfavor.setTypeface(fuentemenu);
		    etiquetagolescontra.setTypeface(fuentemenu);
		    etiquetaporcentaje.setTypeface(fuentemenu);
		    
		    // This must follow the view lookups because the readers call setText on those fields.
		    recuperarEstadisticas();

		    
		}	
		
public void recuperarEstadisticas(){

		
		// openDatabase with OPEN_READWRITE and no create flag requires the file to exist already;
		// SQLiteDatabase throws when it can't open it.
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
        String ruta_archivo = ruta_valida+"/estadisticas.db";
        File bbdd=new File(ruta_archivo);
        SQLiteDatabase db=SQLiteDatabase.openDatabase(bbdd.getPath(),null,SQLiteDatabase.OPEN_READWRITE);

        if(db!=null)
        {
            String [] campos=new String[]{"Partidos","Victorias","VictoriasSeguidas","Derrotas","GolesFavor","GolesContra","Porcentaje"};
            // No selection or ordering is given and only moveToFirst is used, so the first stored
            // row supplies every value; an empty table leaves the views with their layout text.
            Cursor c=db.query("estadisticas", campos, null, null, null, null, null);

            if(c!=null)
            {
            	if(c.moveToFirst()){
            		// Column indexes follow the order of campos: 0 is Partidos and 6 is
            		// Porcentaje, which is read as an integer and shown without a percent sign.
            		partidosTotales = c.getInt(0);
            		victoriasEst = c.getInt(1);
            		victoriasSeguidasEst = c.getInt(2);
            		derrotasEst = c.getInt(3);
            		golesFavorEst = c.getInt(4);
            		golesContraEst = c.getInt(5);
            		porcentajeEst = c.getInt(6);
            		
            	    // The nick label is filled only when a row exists.
            	    miNick.setText(nick);
            	    partidosJugados.setText(Integer.toString(partidosTotales));
            	    victorias.setText(Integer.toString(victoriasEst));
            	    victoriasseguidas.setText(Integer.toString(victoriasSeguidasEst));
            	    derrotas.setText(Integer.toString(derrotasEst));
            	    golesFavor.setText(Integer.toString(golesFavorEst));
            	    golesContra.setText(Integer.toString(golesContraEst));
            	    porcentaje.setText(Integer.toString(porcentajeEst));
            	    
            	}
            
            }

            c.close();
            db.close();
        }
        
        // The streak lookup runs after the first database is closed, whether or not a row was
        // found.
        recuperarVictoriasSeguidas();
	}

public void recuperarVictoriasSeguidas(){
	
	
	String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
    String ruta_archivo = ruta_valida+"/victoriasseguidas.db";
    File bbdd=new File(ruta_archivo);
    SQLiteDatabase db=SQLiteDatabase.openDatabase(bbdd.getPath(),null,SQLiteDatabase.OPEN_READWRITE);

    if(db!=null)
    {
        String [] campos=new String[]{"VictoriasSeguidasTotal"};
        // Same first-row read as above, on the single column VictoriasSeguidasTotal.
        Cursor c=db.query("victoriasseguidas", campos, null, null, null, null, null);

        if(c!=null)
        {
        	if(c.moveToFirst()){
        		victorias_seguidas_tabla = c.getInt(0);
        		
        		// This is the longest streak, which is separate from the current streak shown from
        		// estadisticas.db.
        		max_victorias_seguidas.setText(Integer.toString(victorias_seguidas_tabla));
        	}
        
        }

        c.close();
        db.close();
    }
    
}

@Override
public void onBackPressed() {
    volveralmenu();
}


/**
 * Returns to MenuOnline with modo false, the tag "Estadisticas" and servidorcaido false; no nick
 * is passed along.
 */
public void volveralmenu(){
	boolean nuevapartida = false;
 	Intent intento = new Intent(this, MenuOnline.class);
	intento.putExtra("modo", nuevapartida);
	intento.putExtra("activity", "Estadisticas");
 	intento.putExtra("servidorcaido", false);
	startActivity(intento);
	finish();
}

}
