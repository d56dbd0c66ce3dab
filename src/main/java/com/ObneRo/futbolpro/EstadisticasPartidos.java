/*
 * Shows the head-to-head record between the player and one opponent, read from
 * estadisticaspartidos.db in the app's external files directory. onCreate takes both nicknames
 * from the intent, binds and styles the views, then calls recuperarEstadisticas. That method
 * queries the row for the opponent's nickname, derives the opponent's wins and fills the labels.
 * When no row exists, only the names are shown and a toast says there are no statistics yet.
 */
package com.ObneRo.futbolpro;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

//Esta clase muestra las estadísticas de los jugadores

public class EstadisticasPartidos extends Activity{
		
		/**
		 * Static values from the last query; they survive the activity and are kept when no row
		 * matches.
		 */
		static int partidosTotales = 0;
		static int victoriasEst = 0;
		static int derrotasEst = 0;
		static int golesFavorEst = 0;
		static int golesContraEst = 0;
		static String nick = "";
		static String nickOponente = "";
		static int porcentajeEst = 0;	
		
	    private TextView miJugador;
	    private TextView jugadorOponente;
	    private TextView partidosJugados;
	    private TextView victorias;
	    private TextView victoriasOponente;
	    private TextView misgolesFavor;
	    private TextView golesFavorOponente;
	        
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.estadisticaspartidos);
			
			Bundle datos = this.getIntent().getExtras();
			nick = datos.getString("nick");
			// Read under the key "nickOponente" with a capital O; a missing key gives null.
			nickOponente = datos.getString("nickOponente");
			
		    miJugador = (TextView) findViewById(R.id.miJugadorEst);
		    jugadorOponente = (TextView) findViewById(R.id.jugadorOponenteEst);
		    partidosJugados = (TextView) findViewById(R.id.partidosEstadisticas);
		    victorias = (TextView) findViewById(R.id.misVictorias);
		    victoriasOponente = (TextView) findViewById(R.id.victoriasOponente);
		    misgolesFavor = (TextView) findViewById(R.id.misgolesFavor);
		    golesFavorOponente = (TextView) findViewById(R.id.golesFavorOponente);
		    
		    
		    // These four labels only receive the font and never get text from the code here.
		    TextView cajapartidosuna = (TextView) findViewById(R.id.cajapartidosuna);
		    TextView cajapartidosdos = (TextView) findViewById(R.id.cajapartidosdos);
		    TextView cajapartidostres = (TextView) findViewById(R.id.cajapartidostres);
		    TextView cajapartidoscuatro = (TextView) findViewById(R.id.cajapartidoscuatro);
		    
		    
		    Typeface fuentemenu = Typeface.createFromAsset(getAssets(), "anita.ttf");
			miJugador.setTypeface(fuentemenu);
		    jugadorOponente.setTypeface(fuentemenu);
		    partidosJugados.setTypeface(fuentemenu);
		    victorias.setTypeface(fuentemenu);
		    victoriasOponente.setTypeface(fuentemenu);
		    misgolesFavor.setTypeface(fuentemenu);
		    golesFavorOponente.setTypeface(fuentemenu);
		    cajapartidosuna.setTypeface(fuentemenu);
		    cajapartidosdos.setTypeface(fuentemenu);
		    cajapartidostres.setTypeface(fuentemenu);
		    cajapartidoscuatro.setTypeface(fuentemenu);
		    

		    
		    // This runs after the lookups because it writes into the bound TextViews.
		    recuperarEstadisticas();
		    
		}	
		
public void recuperarEstadisticas(){
			
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
        String ruta_archivo = ruta_valida+"/estadisticaspartidos.db";
        File bbdd=new File(ruta_archivo);
        // The file must already exist, since OPEN_READWRITE without a create flag does not create
        // it.
        SQLiteDatabase db=SQLiteDatabase.openDatabase(bbdd.getPath(),null,SQLiteDatabase.OPEN_READWRITE);

        if(db!=null)
        {
            String [] campos=new String[]{"Partidos","Victorias","GolesFavor","GolesContra"};
            String filtroselect = "NickOponente = ?";
            // The nickname is bound to the placeholder as a value, so quotes in it can't change
            // the SQL; String.valueOf turns a null nickname into the text "null", which is then
            // searched for.
            String [] argumentos=new String[]{String.valueOf(nickOponente)};
            Cursor c=db.query("estadisticaspartidos", campos, filtroselect, argumentos, null, null, null);

            if(c!=null)
            {
            	// Only the first matching row is used, and any further rows for the same nickname
            	// are ignored.
            	if(c.moveToFirst()){
            		partidosTotales = c.getInt(0);
            		victoriasEst = c.getInt(1);
            		golesFavorEst = c.getInt(2);
            		golesContraEst = c.getInt(3);
            		
            	    // Every game that isn't a win counts as the opponent's win; for example, 10
            	    // games with 6 wins shows 4 for the opponent.
            	    derrotasEst = partidosTotales - victoriasEst;
            		
            	    miJugador.setText(nick);
            	    jugadorOponente.setText(nickOponente);
            	    partidosJugados.setText(Integer.toString(partidosTotales));
            	    victorias.setText(Integer.toString(victoriasEst));
            	    victoriasOponente.setText(Integer.toString(derrotasEst));
            	    misgolesFavor.setText(Integer.toString(golesFavorEst));
            	    // The player's goals against are displayed as the opponent's goals for.
            	    golesFavorOponente.setText(Integer.toString(golesContraEst));
            	    
            	}
            	else{
            		// The counters keep their layout text, while the static fields still hold
            		// numbers from an earlier opponent.
            		miJugador.setText(nick);
            		jugadorOponente.setText(nickOponente);
        	    	Toast toast1 = 
        	              Toast.makeText(getApplicationContext(),
        	                              "No hay estadísticas con este oponente todavía", Toast.LENGTH_SHORT);
        	            toast1.show();
            	}
            
            }

            c.close();
            db.close();
        }
        
	}

}
