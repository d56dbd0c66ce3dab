package com.ObneRo.futbolpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

public class ElegirOponente extends Activity {

	TextView marcadorPartidasActivas;
	TextView marcadorTurnoOponente;
	TextView marcadorPartidasFinalizadas;
	
	private ListView nuevoOponente;
	private ListView oponenteAzar;
	private ListView oponentesRecientes;

	static ListView listView;
	
	private ProgressDialog progressDialog;
	
	TextView tituloJugadores;
	
	private Logger log = Logger.getAnonymousLogger();
	
	// Navigation drawer declaration
	static DrawerLayout drawerLayout;
	
	static int partidas = 0;
	static int estadoActual=0;
	static String miNick = "";
	static String idPartidaRecuperado = "";
	static String idJugadorRecuperado = "";
	static String idJugadorCasa = "";
	static String nickOponente = "";
	static String buscarJugador = "";
	static String idPartidaServidor = "";
	static String idJugadorOponente = "";
	static String idGCMOponente = "";
	static String golesPartidoServidor = "";
	static String partidaServidorFinalizada = "";
	static String miTurnoServidor = "";
	static String golesPartido = "";
	static String tiradasPartido = "";
	static String tiradasRestantes = "";
	static String golesInicio = "";
	static String estadoInicio = "";
	static boolean listamostrada = false;
	static String idPartida = "";
	static int tirosGame = 0;
	static int golesGame = 0;
	static int golesRecuperadosCasa = 0;
	static int golesRecuperadosVisitante = 0;
	static int misGoles = 0;
	static boolean nuevoPartido = false;
	static boolean partidaCreada = false;
	static boolean finPartido = false;
	static boolean partidoCreado = false;
	static String[] partidosActivos = new String[100];
	static ProgressDialog pd2 = null;
	static String [] opciones = new String[]{ " ", "Reglas del partido", "Opciones", "Estadisticas", "Logros" };
	static String jugadoresTotalesString = "";
	static int jugadoresTotales = 0;
	static int jugadorAzar = 0;
	static int jugadorAzarDos = 0;
	static int intentosAzar = 0;
	static boolean azarReciente = false;
	
	// Array para el listado de los nuevos oponentes de tipo Item
	static List elementosNuevoOponente;
	
	// Array para el listado de los jugadores encontrados
	static List elementosNuevoJugador;
   
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elegiroponente);
        
        // recuperamos el boton de continuar partida
     	ImageButton continuar = (ImageButton) findViewById(R.id.elegirgolespartida);
     			
     	// recuperamos el boton de continuar partida con oponente al azar
     	ImageButton botonOponenteAzar = (ImageButton) findViewById(R.id.elegirgolespartidaAzar);
     	
     	TextView etiqueta = (TextView) findViewById(R.id.introduceOponente);
     	TextView etiquetaOponente = (TextView) findViewById(R.id.etiquetaOponente);
     	TextView etiquetaOponenteAzar = (TextView) findViewById(R.id.etiquetaOponenteAzar);
     	TextView etiquetaOponenteEncontrado = (TextView) findViewById(R.id.etiquetaOponenteEncontrado);
     	
     	
     	// Se asigna la fuente a utilizar
     	
     	Typeface fuentemenu = Typeface.createFromAsset(getAssets(), "allstar.ttf"); 
     	etiqueta.setTypeface(fuentemenu);
     	etiquetaOponente.setTypeface(fuentemenu);
     	etiquetaOponenteAzar.setTypeface(fuentemenu);
     	etiquetaOponenteEncontrado.setTypeface(fuentemenu);
     	
     	// el boton de continuar se bloquea al principio
    	continuar.setEnabled(false);
    	
    	// el boton de continuar se bloquea al principio cuando se le asigna un oponente al azar
    	botonOponenteAzar.setEnabled(false);
    	
    	// al principio la lista de oponentes no se muestra
    	listamostrada = false;
    	
        // recuperamos el listview de los oponentes recientes
        oponentesRecientes = (ListView) findViewById(R.id.oponentesrecientes);
              
         // recuperamos variables referidas al drawable resources que utilizaremos para el tabhost
        Resources res = getResources();
        // creacion del tabhost que consta de tres tabs
        TabHost tabs = (TabHost)findViewById(android.R.id.tabhost);
        // setup() must be called before addTab on a TabHost found by id. Tabs are added in order,
        // so index 0 is NUEVO OPONENTE.
        tabs.setup();
        TabHost.TabSpec spec;
       
        // para cada tab se declaran estos pasos
        // Creamos el tab
        spec = tabs.newTabSpec("mitab1");
        // asociamos el tab con el id
        spec.setContent(R.id.oponentetab1);
        // titulo e icono del tab
        spec.setIndicator("NUEVO OPONENTE", res.getDrawable(android.R.drawable.ic_media_play));
        // se incluye el tab en el tabhost
        tabs.addTab(spec);
       
        // tab 2
        spec = tabs.newTabSpec("mitab2");
        spec.setContent(R.id.oponentetab2);
        spec.setIndicator("OPONENTE AL AZAR", res.getDrawable(android.R.drawable.ic_media_pause));
        tabs.addTab(spec);
       
        // tab 3
        spec = tabs.newTabSpec("mitab3");
        spec.setContent(R.id.oponentetab3);
        spec.setIndicator("OPONENTES RECIENTES", res.getDrawable(android.R.drawable.ic_input_add));
        tabs.addTab(spec);
       
        // tab por defecto a mostrar en el inicio
        tabs.setCurrentTab(0);
       
        // al pasar de un tab a otro se registra en el log el identificador del tab elegido
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        	
           public void onTabChanged(String tabId) {
               Log.i("AndroidTabsDemo", "Pulsada pesta\u00c3\u00b1a: "+ tabId);
           }
        });
        
        // se rellena la lista con los nuevos oponentes
        elementosNuevoOponente = new ArrayList();
        
        // se rellena la lista con los nuevos jugadores encontrados
        elementosNuevoJugador = new ArrayList();
   
        // Se declara el listener para los oponentes recientes
        oponentesRecientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		
            public void onItemClick(AdapterView<?> adapter, View view,
        		  int position, long arg) {
            	// Se lanza la partida nueva con el oponente reciente elegido
            	TextView textoTitulo = (TextView) view.findViewById(R.id.tituloJugadores);
            	// The nick is read from the row view, so each row layout must contain a TextView
            	// with the id tituloJugadores.
            	nickOponente = textoTitulo.getText().toString();
            	
        		nuevaPartidaReciente();
		  }
		});
	
        // el teclado se mantiene oculto al entrar en la pantalla
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

	// Gestiona la pulsacion del boton home para abrir o cerrar el menu lateral
   public boolean onOptionsItemSelected(MenuItem item) {
		// drawerLayout and listView are static and must be assigned before the home button is
		// pressed.
		switch (item.getItemId()) {
		case android.R.id.home:
			// Drawer toggle
			if (drawerLayout.isDrawerOpen(listView))
				drawerLayout.closeDrawers();
			else
				drawerLayout.openDrawer(listView);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menuelegiroponente, menu);
		return true;
	}
	
	// Guarda el estado de la actividad
	protected void onSaveInstanceState(Bundle guardarEstado) { 
		super.onSaveInstanceState(guardarEstado);
		// The saved state is always 0, whatever the screen shows.
		guardarEstado.putInt("estado", 0);
	}
	
	// Rescata los valores guardados anteriormente
	protected void onRestoreInstanceState(Bundle recEstado) {
		super.onRestoreInstanceState(recEstado);
		recEstado.getInt("estado");
	}
	
	protected void onResume() {
		super.onResume();
		Bundle elbundle = this.getIntent().getExtras();
		// The intent that starts this activity must carry extras with a "nick" entry, because
		// getExtras is used without a check. miNick is read again on every resume.
		miNick = elbundle.getString("nick");
		// The search result is set back to " " so that an earlier reply is never read as a new
		// one.
		buscarJugador = " ";
		actualizarPartidasAuto();
	}
	
	// Consulta la tabla de partidos guardados
	public void totalPartidos(){
		
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"IdPartida", "Estado", "IdLocal", "IdOponente", "NickMio", "NickOponente", "GolesPartido", "TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente"};
		    Cursor c = db.query ("nuevopartido", campos, null, null, null, null, null);
		    // moveToFirst followed by isLast is true only when the table has exactly one row.
		    if (c != null && c.moveToFirst() && c.isLast()) { 
		    	// Recuperamos los datos del unico registro
		    	c.getInt(0);
		    } 
		    c.close();
		    db.close(); 
	    } 
	}

	public void pruebaNuevoElemento(View view){
		
		// Navegamos al activity que elige la dificultad
    	Intent siguiente = new Intent(view.getContext(), ElegirDificultad.class);
    	siguiente.putExtra("modo", "online");
    	siguiente.putExtra("nick", miNick);
    	startActivity(siguiente);
    	finish();
	}
	
	public void recuperarIDPartida(View view) {
		
		// Se recupera el id del partido (se usara para cualquier consulta)
		idPartidaRecuperado = "";
		pd2 = ProgressDialog.show(this, "Recuperando ID del partido", "Espera unos segundos...", true, false);
		Thread thread = new Thread(new Runnable() {
			String resultado = " ";

			@Override
			public void run() {
				String methodWS = "compruebaPartidaJugador";
				Map<String, String> paramsWS = new HashMap<String, String>();
				// The server call runs on a worker thread. Every UI change, including dismissing
				// pd2, happens inside runOnUiThread.
				paramsWS.put("idPartida", idJugadorCasa);
				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				runOnUiThread(new Runnable() {
					public void run() {
						pd2.dismiss();
						idPartidaRecuperado = resultado;
					}
				});
			}
		});

		thread.start();
	}
	
	public void simularGCM(View view) {
			// Se comprueba si ha cambiado de estado la partida (para saber si se ha finalizado, en cuyo caso ya no se puede continuar jugando)
			partidaServidorFinalizada = "";
			pd2 = ProgressDialog.show(this, "Comprobando estado del partido", "Espera unos segundos...", true, false);
			Thread threadFinalizado = new Thread(new Runnable() {
				String resultado = " ";

				@Override
				public void run() {
					String methodWS = "compruebaPartidaFinalizada";
					Map<String, String> paramsWS = new HashMap<String, String>();
					paramsWS.put("idPartida", idPartidaServidor);
					resultado = ServicioWeb.callServer(methodWS, paramsWS);

					runOnUiThread(new Runnable() {
						public void run() {
							// The dialog is dismissed before comprobarTurnoServidor shows its own
							// dialog in pd2. Reversing the order would dismiss the new dialog and
							// leave the old one open.
							pd2.dismiss();
							partidaServidorFinalizada = resultado;
							
							// si la partida no ha finalizado se comprueba el turno
							if (partidaServidorFinalizada != null && !partidaServidorFinalizada.equals("true")) {
								comprobarTurnoServidor();
								}
						}
					});
				}
			});

			threadFinalizado.start(); 
		}
	
	public void comprobarTurnoServidor() {
		// Se comprueba si se puede seguir jugando el partido en curso
		miTurnoServidor = "";
		pd2 = ProgressDialog.show(this, "Comprobando turno del partido", "Espera unos segundos...", true, false);
		Thread threadTurno = new Thread(new Runnable() {
			String resultado = " ";
													
			@Override
			public void run() {
				String methodWS = "compruebaTurnoPartida";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartidaServidor);
				paramsWS.put("idJugador", idJugadorCasa);
				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				runOnUiThread(new Runnable() {
					public void run() {
						pd2.dismiss();
						miTurnoServidor = resultado;
						
						// Only the exact reply "true" counts as this player's turn. A null reply,
						// from a failed call, does nothing.
						if (miTurnoServidor != null && miTurnoServidor.equals("true")) {
							// si es nuestro turno la partida pasa a la lista activa
							compruebaEstadoPartida();
							
							// compruebaEstadoPartida runs synchronously here, so estadoActual is
							// already up to date. Only rows in state 0 or 2 are moved to state 1.
							// If no row matches, estadoActual keeps the value from an earlier
							// match.
							if (estadoActual == 0 || estadoActual == 2) {
								actualizarAListaActiva();
							}
						}
					}
				});
			}
		});

		threadTurno.start(); 
	}
	
	public void seguirPartido() {
		String identPartida = idPartidaServidor;
        
		// datosPartida must run before the intent is built, because the extras come from the
		// static fields it fills.
		datosPartida(identPartida);
        
        partidoCreado = false;
    	
		// Navegamos al activity del partido online
        Intent siguiente = new Intent(this, PartidoOnline.class);
        siguiente.putExtra("tiradas", tirosGame);
        siguiente.putExtra("goles", golesGame);
        siguiente.putExtra("misgoles", misGoles);
     	siguiente.putExtra("nick", miNick);
     	siguiente.putExtra("idPartida", identPartida);
     	startActivity(siguiente);
		
	}
	
	// Consulta el estado guardado de la partida actual
	public void compruebaEstadoPartida(){
		
		// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"IdPartida", "Estado", "IdLocal", "IdOponente", "NickMio", "NickOponente", "GolesPartido", "TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente"};
	    	String filtroselect = "IdPartida = ?";
		    Cursor c = db.query ("nuevopartido", campos, filtroselect, new String[] {String.valueOf(idPartidaServidor)}, null, null, null);
		    if (c != null && c.moveToFirst()){ 		
	    		// Column 1 is Estado because of the order of campos. The states in this class are
	    		// 0 (read by partidasEspera), 1 (set by actualizarAListaActiva), 2 (set by
	    		// actualizarAListaDeEspera) and 3 (read by partidasFinalizadas).
	    		estadoActual = c.getInt(1); 
	    	} 
		    c.close();
		    db.close(); 
	    } 
	}
	
	// Sentencia que actualiza el estado a lista activa
	public void actualizarAListaActiva(){
		
		// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
		    String sql = "UPDATE nuevopartido SET Estado = 1 WHERE IdPartida = ?";
		    db.execSQL(sql, new Object[] {String.valueOf(idPartidaServidor)});
		    db.close(); 
	    } 
	}
	
	// Sentencia que actualiza el estado a lista de espera
	public void actualizarAListaDeEspera(){
		
		// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
		    String sql = "UPDATE nuevopartido SET Estado = 2 WHERE IdPartida = ?";
		    db.execSQL(sql, new Object[] {String.valueOf(idPartidaServidor)});
		    db.close(); 
	    } 
	}
	
	// Si hay partidas guardadas se comprueba el turno en el servidor y despues se muestra la lista
	public void actualizarEstadoPartidas(){
		
		// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"IdPartida", "Estado", "IdLocal", "IdOponente", "NickMio", "NickOponente", "GolesPartido", "TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente"};
		    Cursor c = db.query ("nuevopartido", campos, null, null, null, null, null);
		    if (c != null && c.moveToFirst()){ 
		    	// comprobarTurnoServidor is asynchronous and only uses idPartidaServidor.
		    	// mostrarLista below runs at once without waiting for the server reply.
		    	comprobarTurnoServidor();
		    } 
		    c.close();
		    db.close(); 
	    } 
	    mostrarLista();
	}
	
	public void mostrarLista(){
		// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"oponentesrecientes.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"IdPartidos"};
		    Cursor c = db.query ("oponentesrecientes", campos, null, null, null, null, null);
		    if (c != null && c.moveToFirst()){ 		    	
		    	while (!c.isAfterLast()) {
		    		// partidas is static and keeps adding up between calls. Only whether it ends
		    		// above zero matters here.
		    		partidas++;
		    		c.moveToNext();
		    	}
		    } 
		    c.close();
		    db.close(); 
		    // The adapter is only set when the table has rows. Otherwise the list stays as
		    // actualizarPartidasAuto left it.
		    if (partidas>0) {
				mostrarListaAux();
			}
	    } 
	}
	
	public void consultaAuxNickOponente(){
		// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"NickOponente"};
		    Cursor c = db.query ("nuevopartido", campos, null, null, null, null, null);
		    if (c != null && c.moveToFirst()){ 		    	
		    	// The query has no filter, so this takes the first row the cursor returns. On an
		    	// empty table nickOponente keeps its previous value.
		    	nickOponente = c.getString(0);
		    } 
		    c.close();
		    db.close(); 
	    } 
	}
	
	public void consultaIDPartida(){
		// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"IdPartida"};
		    Cursor c = db.query ("nuevopartido", campos, null, null, null, null, null);
		    if (c != null && c.moveToFirst()){ 		    	
		    	// This also takes the first row only. With no rows, idPartidaServidor is left
		    	// unchanged.
		    	idPartidaServidor = c.getString(0);
		    } 
		    c.close();
		    db.close(); 
	    } 
	}
	
	public String conseguirIdJugador(String nickJugador){
		
		idJugadorRecuperado = "";
		
		// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"perfil.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"IdJugador", "Nick"};
	    	String nickJug = nickJugador;
	    	String filtroselect = "Nick = ?";
		    Cursor c = db.query ("perfil", campos, filtroselect, new String[] {String.valueOf(nickJug)}, null, null, null);
		    if (c != null && c.moveToFirst()){ 
		    	// Column 0 is IdJugador. The method returns "" when no profile row has exactly
		    	// this nick.
		    	idJugadorRecuperado = c.getString(0); 
		    } 
		    c.close();
		    db.close(); 
	    } 
	    return idJugadorRecuperado;
	}
	
	public void datosPartida(String identificador){

		// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"IdPartida", "Estado", "IdLocal", "IdOponente", "NickMio", "NickOponente", "GolesPartido", "TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente"};
	    	String filtroselect = "IdPartida = ?";
		    Cursor c = db.query ("nuevopartido", campos, filtroselect, new String[] {String.valueOf(identificador)}, null, null, null);
		    if (c != null && c.moveToFirst()){ 		    	
		    		// Recuperamos los datos del primer registro
		    		golesGame = c.getInt(6); 
		    		tirosGame = c.getInt(7); 
		    		misGoles = c.getInt(9);
		    	} 
		    c.close();
		    db.close(); 
	    } 
	}
	
    
    public void mostrarJugadoresEncontrados(View view) {
    	
    	// Referencia al boton que muestra el nick del oponente
		TextView etiquetaOponente = (TextView) findViewById(R.id.etiquetaOponente);
		TextView jugadorOponente = (TextView) findViewById(R.id.jugadorencontrado);
		ImageButton botonOponente = (ImageButton) findViewById(R.id.elegirgolespartida);
		
		// se oculta el boton del oponente
		etiquetaOponente.setVisibility(View.INVISIBLE);
		etiquetaOponente.setTextSize(25);
		jugadorOponente.setVisibility(View.INVISIBLE);
		botonOponente.setVisibility(View.INVISIBLE);
    	
    	// recuperamos el nick del jugador por el q buscaran al oponente
    	EditText nickServidor = (EditText) findViewById(R.id.jugadorServidor);
    	// The nick is upper-cased before any check, so the comparison with miNick and the query
    	// both use the upper-case form.
    	nickOponente = nickServidor.getText().toString().toUpperCase();
    	
    	// The listed blank strings get the empty-input message. Everything else must then be 6 to
    	// 10 characters long, so "ABCDEF" (6) is searched and "ABCDE" (5) is not.
    	if (nickOponente.equals("") || nickOponente.equals(" ") || nickOponente.equals("  ") || nickOponente.equals("   ")
    			|| nickOponente.equals("    ") || nickOponente.equals("     ") || nickOponente.equals("      ") || nickOponente.equals("       ")
    			|| nickOponente.equals("        ") || nickOponente.equals("         ") || nickOponente.equals("           ")){
    		Toast.makeText(getApplicationContext(), "Por favor introduce un oponente", Toast.LENGTH_SHORT).show();
    	} else {
    		// The user is not allowed to search for their own nick as an opponent.
    		if (nickOponente.equals(miNick)){
    			Toast.makeText(getApplicationContext(), "Este nick es el tuyo. Por favor introduce otro", Toast.LENGTH_SHORT).show();
	    	} else {
	    		// se introduce entre 6 y 10 caracteres
	    		if (nickOponente.length() >= 6 && nickOponente.length() <= 10) {
	    			
					// este es el webservice que busca al oponente introducido
			    	pd2 = ProgressDialog.show(this, "Buscando oponente", "Espera unos segundos...", true, false);
					Thread thread = new Thread(new Runnable() {
						String resultado = " ";
						
						@Override
						public void run() {
							// parametros: el nick del oponente y la opcion elegida (1)
							String methodWS = "obtenerJugador";
							String opcionElegida = Integer.toString(1);
							Map<String, String> paramsWS = new HashMap<String, String>();
							paramsWS.put("nickJugador", nickOponente);
							paramsWS.put("opcion", opcionElegida);
							resultado = ServicioWeb.callServer(methodWS, paramsWS);
				           
							//aqui ya estoy en el hilo de ejecucion principal
							runOnUiThread(new Runnable() {
								public void run() {
									pd2.dismiss();
									//mostramos el resultado
									buscarJugador = resultado;
									retorno();
								}
							});
						}
					});
				           
					thread.start();
	    		} else {
	    			// This message covers any length outside 6 to 10 characters once the blank and
	    			// self checks have passed.
	    			Toast.makeText(getApplicationContext(), "El nick debe tener entre 6 y 10 caracteres", Toast.LENGTH_SHORT).show();
	    		}		
	    	}
    	}	   
    }
    
    public void retorno() {
    	// se esconde el teclado
    	esconderTeclado();
    	
    	TextView jugadorEncontrado = (TextView) findViewById(R.id.jugadorencontrado);
    	
    	// limpiamos la lista de los nuevos jugadores encontrados
    	elementosNuevoJugador.clear(); 
    	
    	// The list of found players is cleared first, so it holds at most one item. A null reply
    	// means the call failed, and "no" means the nick does not exist. Any other reply is taken
    	// as found.
    	if (buscarJugador == null) {
    		Toast.makeText(getApplicationContext(), "Error al conectar al servidor. Intentalo mas tarde", Toast.LENGTH_LONG).show();
    	} else {
    		if (buscarJugador.equals("no")){
    			Toast.makeText(getApplicationContext(), "Este nick no existe. Por favor introduce otro", Toast.LENGTH_LONG).show();
    		} else {
    			
    			// Referencia al boton que muestra el nick del oponente
    			TextView etiquetaOponente = (TextView) findViewById(R.id.etiquetaOponente);
    			TextView jugadorOponente = (TextView) findViewById(R.id.jugadorencontrado);
    			ImageButton botonOponente = (ImageButton) findViewById(R.id.elegirgolespartida);
    			
    			// se muestra el boton del oponente
    			etiquetaOponente.setVisibility(View.VISIBLE);
    			jugadorOponente.setVisibility(View.VISIBLE);
    			botonOponente.setVisibility(View.VISIBLE);
    			
	    		// se crea el item a mostrar en la listview de elegir oponente
	    		elementosNuevoJugador.add(new Item(nickOponente));
	    		jugadorEncontrado.setText(nickOponente);
	    		jugadorEncontrado.setTextColor(Color.parseColor("#212121"));
	    		
	    		// Referencia al boton que permite elegir los goles de la partida
		    	ImageButton continuar = (ImageButton) findViewById(R.id.elegirgolespartida);
		    	
		    	// el boton de continuar el partido ahora lo desbloqueamos
		    	continuar.setEnabled(true);
		    	
		    	// The reply is set back to " " once it has been shown, so that a later retorno
		    	// does not act on it again.
		    	buscarJugador = " ";
    		}   		
    	}
    }
    
    public void continuarPartida(View view) {
    	
    	nuevaPartida();
    }

    public void continuarPartidaAzar(View view) {

    	// lanzamos la partida con el oponente al azar
    	nuevaPartidaAzar();
    }
    
    public void actualizarPartidas(View view) {

		// llamada de prueba al webservice
		Thread thread;
		
		thread = new Thread(new Runnable() {
			String resultado = null;

			@Override
			public void run() {
				String methodWS = "pruebaMetodo";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("inString1", "1234_Espa\u00c3\u00b1a");

				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				//aqui ya estoy en el hilo de ejecucion principal
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}
		});

		thread.start();       
    }
    
    // se limpia la lista de oponentes recientes y se vuelve a rellenar abriendo la base de datos
    
    public void actualizarPartidasAuto() {
    	
    	// The adapter and item list are cleared and the counter is set to zero before the table is
    	// read again. Without the reset, an earlier count would be added to the new one.
    	oponentesRecientes.setAdapter(null);
    	elementosNuevoOponente.clear(); 
    	partidas = 0;
    	mostrarLista();	
    }
    
    @Override
    public Dialog onCreateDialog(int id) {
    	
    	// Every dialog id gets the same new-match dialog.
    	if(id==0)
    		return abrirPartida();
    	
    	return abrirPartida();
    }
    
    private AlertDialog abrirPartida(){
		 
    	 AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);
         miConstructor.setTitle("Nuevo Partido");
         miConstructor.setMessage("\u00c2\u00bfJugamos un nuevo partido?");
         miConstructor.setCancelable(true);
         // The positive button is labelled "NO" and only closes the dialog. The negative button,
         // labelled "SI", starts the new match.
         miConstructor.setPositiveButton(
         	"NO",
         	new DialogInterface.OnClickListener() {
					
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();										
				}
			});
         miConstructor.setNegativeButton(
         	"SI",
         	new DialogInterface.OnClickListener() {
					
				public void onClick(DialogInterface dialog, int which) {
					nuevaPartida();
				}
			});	
         return miConstructor.create();
    	
    }
    
    public void nuevaPartida(){
    	
		// Navegamos al activity que muestra la lista de dificultades de los rivales
    	Intent siguiente = new Intent(this, ElegirDificultad.class);
    	siguiente.putExtra("modo", "online");
    	// The "oponente" extra is what separates the three launch paths: "nuevo", "azar" and
    	// "reciente". All three pass the current nickOponente.
    	siguiente.putExtra("oponente", "nuevo");
     	siguiente.putExtra("nick", miNick);
     	siguiente.putExtra("nickoponente", nickOponente);
     	startActivity(siguiente);
     	partidoCreado = false;
     	// finish() removes this screen from the back stack, so going back from ElegirDificultad
     	// does not return here.
     	finish();
    }
    
    public void nuevaPartidaAzar(){
    			
		// Navegamos al activity que muestra la lista de dificultades de los rivales
    	Intent siguiente = new Intent(this, ElegirDificultad.class);
    	siguiente.putExtra("modo", "online");
    	siguiente.putExtra("oponente", "azar");
     	siguiente.putExtra("nick", miNick);
     	siguiente.putExtra("nickoponente", nickOponente);
     	startActivity(siguiente);
     	partidoCreado = false;
     	finish();
    }
    
    public void nuevaPartidaReciente(){
    	
		// Navegamos al activity que muestra la lista de dificultades de los rivales
    	Intent siguiente = new Intent(this, ElegirDificultad.class);
    	siguiente.putExtra("modo", "online");
    	siguiente.putExtra("oponente", "reciente");
     	siguiente.putExtra("nick", miNick);
     	siguiente.putExtra("nickoponente", nickOponente);
     	startActivity(siguiente);
     	partidoCreado = false;
     	finish();
    }
    
    //Muestra la lista de oponentes recientes
    
	public void mostrarListaAux(){
		
		ArrayList<OponentesRecientes> oponentesrecientes = todosOponentes();
		oponentesRecientes.setAdapter(new AdaptadorOponentesRecientes(this, oponentesrecientes));
	}
	
	// recupera las partidas en las que es nuestro turno
	
	public ArrayList<Partidas> partidasEspera(){
		
		ArrayList<Partidas> listaPartidasMiTurno = new ArrayList();
		
		// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"IdPartida", "Estado", "IdLocal", "IdOponente", "NickMio", "NickOponente", "GolesPartido", "TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente"};
	    	// Only rows in state 0 are listed here. partidasActivasOponente reads state 2 and
	    	// partidasFinalizadas reads state 3, with the same column order.
	    	String filtroselect = "Estado = 0";
	    	Cursor c = db.query ("nuevopartido", campos, filtroselect, null, null, null, null);
		    if (c != null && c.moveToFirst()){ 		    	
		    	int i = 0;
		    	while (!c.isAfterLast()) {
		    		Partidas partida = new Partidas();
		    		// Recuperamos los datos del registro

		    		partida.setIdPartida(c.getString(0));
		    		partida.setEstado(c.getInt(1));
		    		partida.setIdMio(c.getString(2));
		    		partida.setIdOponente(c.getString(3));
		    		partida.setNickMio(c.getString(4));
		    		partida.setNickOponente(c.getString(5));
		    		partida.setGolesPartido(c.getInt(6));
		    		partida.setTiradasPartido(c.getInt(7));
		    		partida.setTiradasRestantes(c.getInt(8));
		    		partida.setGolesMios(c.getInt(9));
		    		partida.setGolesOponente(c.getInt(10));
		    		
		    		// partidosActivos has 100 slots and i follows cursor order, so this relies on
		    		// at most 100 rows in state 0.
		    		partidosActivos[i] = c.getString(0);
		    		listaPartidasMiTurno.add(partida);
		    		c.moveToNext();
		    		i++;
		    	}
		    } 
		    c.close();
		    db.close(); 
	    }
	   return listaPartidasMiTurno; 
	}
	
	public ArrayList<OponentesRecientes> todosOponentes(){
		
		ArrayList<OponentesRecientes> todosoponentes = new ArrayList();
		
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"oponentesrecientes.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"IdPartidos", "Nick", "IDJugador", "IDGcm"};
	    	Cursor c = db.query ("oponentesrecientes", campos, null, null, null, null, null);
		    if (c != null && c.moveToFirst()){ 		    	
		    	while (!c.isAfterLast()) {
		    		
		    		OponentesRecientes oponentes = new OponentesRecientes();
		    		// Recuperamos los datos del registro

		    		oponentes.setIdPartidos(c.getInt(0));
		    		oponentes.setNick(c.getString(1));
		    		oponentes.setIDJugador(c.getString(2));
		    		oponentes.setIDGcm(c.getString(3));
		    		todosoponentes.add(oponentes);
		    		c.moveToNext();
		    	}
		    } 
		    c.close();
		    db.close(); 
	    }
	   return todosoponentes; 
	}
	
	// recupera las partidas donde queda esperar al oponente
	
		public ArrayList<Partidas> partidasActivasOponente(){
			
			ArrayList<Partidas> listaPartidasTurnoOponente = new ArrayList();
			
			// ruta de la base de datos
			String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
		    File bbdd = new File(ruta_archivo);
		    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		    if (db != null){
		    	String[] campos  = new String[] {"IdPartida", "Estado", "IdLocal", "IdOponente", "NickMio", "NickOponente", "GolesPartido", "TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente"};
		    	String filtroselect = "Estado = 2";
		    	Cursor c = db.query ("nuevopartido", campos, filtroselect, null, null, null, null);
			    if (c != null && c.moveToFirst()){ 		    	
			    	while (!c.isAfterLast()) {
			    		Partidas partida = new Partidas();
			    		// Recuperamos los datos del registro

			    		partida.setIdPartida(c.getString(0));
			    		partida.setEstado(c.getInt(1));
			    		partida.setIdMio(c.getString(2));
			    		partida.setIdOponente(c.getString(3));
			    		partida.setNickMio(c.getString(4));
			    		partida.setNickOponente(c.getString(5));
			    		partida.setGolesPartido(c.getInt(6));
			    		partida.setTiradasPartido(c.getInt(7));
			    		partida.setTiradasRestantes(c.getInt(8));
			    		partida.setGolesMios(c.getInt(9));
			    		partida.setGolesOponente(c.getInt(10));
			    		listaPartidasTurnoOponente.add(partida);
			    		c.moveToNext();
			    	}
			    } 
			    c.close();
			    db.close(); 
		    }
		   return listaPartidasTurnoOponente; 
		}
		
		// recupera las partidas finalizadas
		
				public ArrayList<Partidas> partidasFinalizadas(){
					
					ArrayList<Partidas> listaPartidasFinalizadas = new ArrayList();
					
					// ruta de la base de datos
					String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"nuevopartido.db";
				    File bbdd = new File(ruta_archivo);
				    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				    if (db != null){
				    	String[] campos  = new String[] {"IdPartida", "Estado", "IdLocal", "IdOponente", "NickMio", "NickOponente", "GolesPartido", "TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente"};
				    	String filtroselect = "Estado = 3";
				    	Cursor c = db.query ("nuevopartido", campos, filtroselect, null, null, null, null);
					    if (c != null && c.moveToFirst()){ 		    	
					    	while (!c.isAfterLast()) {
					    		Partidas partida = new Partidas();
					    		// Recuperamos los datos del registro

					    		partida.setIdPartida(c.getString(0));
					    		partida.setEstado(c.getInt(1));
					    		partida.setIdMio(c.getString(2));
					    		partida.setIdOponente(c.getString(3));
					    		partida.setNickMio(c.getString(4));
					    		partida.setNickOponente(c.getString(5));
					    		partida.setGolesPartido(c.getInt(6));
					    		partida.setTiradasPartido(c.getInt(7));
					    		partida.setTiradasRestantes(c.getInt(8));
					    		partida.setGolesMios(c.getInt(9));
					    		partida.setGolesOponente(c.getInt(10));
					    		listaPartidasFinalizadas.add(partida);
					    		c.moveToNext();
					    	}
					    } 
					    c.close();
					    db.close(); 
				    }
				   return listaPartidasFinalizadas; 
				}
	
	public void esconderTeclado() {
		EditText nickServidor = (EditText) findViewById(R.id.jugadorServidor);
		// The keyboard is hidden through the window token of the nick field, so this needs that
		// view to be attached to the window.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nickServidor.getWindowToken(), 0);
	}
	
    @Override
	public void onBackPressed() {
    	
    	volveralmenu();     
    }
    
    public void volveralmenu(){
    	
    	boolean nuevapartida = false;
    	
		// Volvemos al menu online
    	Intent siguiente = new Intent(this, MenuOnline.class);
    	// Here "modo" is a boolean, while the other launches send the string "online". MenuOnline
    	// has to read it as a boolean on this path.
    	siguiente.putExtra("modo", nuevapartida);
    	siguiente.putExtra("activity", "ElegirOponente");
    	siguiente.putExtra("servidorcaido", false);
    	startActivity(siguiente);
    	finish();
    }
    
    // Elige el oponente al azar y muestra el resultado por pantalla
    
    public void elegirJugadorAzar(View view) {
    	
    	intentosAzar = 0;
    	azarReciente = false;
    	
		TextView etiquetaOponenteEncontrado = (TextView) findViewById(R.id.etiquetaOponenteEncontrado);
		TextView jugadorOponenteAzar = (TextView) findViewById(R.id.jugadorencontradoAzar);
		
		etiquetaOponenteEncontrado.setVisibility(View.INVISIBLE);
		etiquetaOponenteEncontrado.setTextSize(25);
		jugadorOponenteAzar.setVisibility(View.INVISIBLE);
		jugadorOponenteAzar.setVisibility(View.INVISIBLE);
		
		elegirJugadorAzarAuto();
    }
    
    public void elegirJugadorAzarAuto() {
    
	    // Each pick, retry or rejection adds one to intentosAzar, so a search makes at most three
	    // server picks (0, 1, 2). elegirJugadorAzar and a valid pick set it back to 0.
	    if (intentosAzar < 3) {

			pd2 = ProgressDialog.show(this, "Oponente al azar", "Eligiendo oponente...", true, false);

			Thread threadazar = new Thread(new Runnable(){
		          @Override
	        	  public void run(){
		        	  						
		        	  String methodWS = "obtenerTotalJugadores";
		        	  Map<String, String> paramsWS = new HashMap<String, String>();
		        	  
		        	  jugadoresTotalesString = ServicioWeb.callServer(methodWS, paramsWS);
		        	  
		        	  //aqui ya estoy en el hilo de ejecucion principal 
		        	  
			            runOnUiThread(new Runnable() {
			                public void run() {
			                	pd2.dismiss();
			                	if (jugadoresTotalesString == null) {
									Toast.makeText(getApplicationContext(), "Error al conectar al servidor. Intentalo de nuevo mas tarde", Toast.LENGTH_LONG).show();
			                	} else {
			                		// The reply must be a plain decimal integer, since parseInt
			                		// accepts nothing else.
			                		jugadoresTotales = Integer.parseInt(jugadoresTotalesString);
									// At least two players are needed, because one of them may be
									// this user's own nick, which is rejected below.
									if (jugadoresTotales < 2) {
										Toast.makeText(getApplicationContext(), "Tabla de jugadores insuficiente. Prueba pasado un rato", Toast.LENGTH_LONG).show();
									} else {
										// se elige un numero de jugador al azar y se recupera su nick del servidor
										Random numeroAzar = new Random();
										// The range is [0, jugadoresTotales). The increment in
										// mostrarJugadorAzar moves it into the server's one-based
										// numbering.
										jugadorAzar = numeroAzar.nextInt(jugadoresTotales);
										mostrarJugadorAzar();
									}
			                	}
			                }
			            });
			          }
		        	});

			threadazar.start();		
	    } else {
	    	// After three failed picks the continue button is both disabled and hidden, so no
	    	// earlier opponent can be started from this tab.
	    	Toast.makeText(getApplicationContext(), "No se ha encontrado a un jugador al azar válido. Por favor inténtalo más tarde", Toast.LENGTH_LONG).show();
	    	// se desabilita el boton de continuar
			ImageButton botonOponenteAzar = (ImageButton) findViewById(R.id.elegirgolespartidaAzar);
			botonOponenteAzar.setEnabled(false);
			botonOponenteAzar.setVisibility(View.INVISIBLE);
	    }
    }
    
    public void mostrarJugadorAzar() {

		// pd2 is one static dialog shared by every request. Each show replaces the reference, and
		// each callback dismisses whichever dialog is current.
		pd2 = ProgressDialog.show(this, "Oponente al azar", "Recuperando oponente...", true, false);

		Thread threadazar = new Thread(new Runnable(){
	          @Override
      	  public void run(){
	        	  
	        	  String methodWS = "obtenerJugadorByNumberId";
	        	  
	        	  // The random index from nextInt is zero-based, but the number sent as numberId
	        	  // is one-based. With 5 players, nextInt(5) gives 0 to 4 and the ids sent are 1
	        	  // to 5. The increment runs on the worker thread before the id is turned into a
	        	  // string.
	        	  jugadorAzar++;
	        	  
	        	  String jugadorAzarString = Integer.toString(jugadorAzar);
	        	  Map<String, String> paramsWS = new HashMap<String, String>();
	        	  // Indicamos los datos necesarios
	        	  paramsWS.put("numberId", jugadorAzarString);
	        	  
	        	  // From here jugadoresTotalesString holds the nick the server returns for that
	        	  // number, not a player count. The same static field carries both values.
	        	  jugadoresTotalesString = "";
	        	  jugadoresTotalesString = ServicioWeb.callServer(methodWS, paramsWS);
	        	  
	        	  //aqui ya estoy en el hilo de ejecucion principal 
	        	  
		            runOnUiThread(new Runnable() {
		                public void run() {
		                	pd2.dismiss();
		                	
		                	// Picking this user's own nick counts as a failed attempt and starts a
		                	// new random pick through elegirJugadorAzarAuto.
		                	if (jugadoresTotalesString == null) {
								Toast.makeText(getApplicationContext(), "Error al conectar al servidor. Intentalo de nuevo mas tarde", Toast.LENGTH_LONG).show();
		                	} else if (jugadoresTotalesString.equals(miNick)) {
		                		Toast.makeText(getApplicationContext(), "Oponente elegido no válido: se ha elegido tu jugador", Toast.LENGTH_SHORT).show();
		                		intentosAzar++;
		                		elegirJugadorAzarAuto();
		                	} else {		                	
			                	// se comprueba que el jugador no sea uno de los oponentes recientes
			                	validarOponentesRecientes();
			                	
			                	// validarOponentesRecientes must run first, because it is the only
			                	// place in this path that sets azarReciente. A reply of "no" is
			                	// treated like a rejected pick and also uses up one attempt.
			                	if (azarReciente || jugadoresTotalesString.equals("no")) {
			                		// se intenta repetir el proceso hasta 3 veces como máximo
			                		intentosAzar++;
					    			elegirJugadorAzarAuto();
			                	} else {
			                		// Se ha contrado un oponente al azar válido
			                		// Referencia al boton que muestra el nick del oponente
					    			TextView etiqueta = (TextView) findViewById(R.id.etiquetaOponenteAzar);
					    			TextView etiquetaOponenteEncontrado = (TextView) findViewById(R.id.etiquetaOponenteEncontrado);
					    			TextView jugadorOponenteAzar = (TextView) findViewById(R.id.jugadorencontradoAzar);
					    			ImageButton botonOponentAzarEncontradoAzar = (ImageButton) findViewById(R.id.elegirgolespartidaAzar);
				    				
				    				etiqueta.setVisibility(View.VISIBLE);
				    				etiquetaOponenteEncontrado.setVisibility(View.VISIBLE);
				    				jugadorOponenteAzar.setVisibility(View.VISIBLE);
					    			jugadorOponenteAzar.setTextColor(Color.parseColor("#212121"));
					    			botonOponentAzarEncontradoAzar.setVisibility(View.VISIBLE);
				    				
				    				// Iniciamos de nuevo las variables relativas al azar
				    				intentosAzar = 0;
				    				azarReciente = false;
				    				
				    				TextView jugadorAzar = (TextView) findViewById(R.id.jugadorencontradoAzar);
				    				// The found nick is shown in the same TextView that was hidden
				    				// at the start of elegirJugadorAzar.
				    				jugadorAzar.setText(jugadoresTotalesString);
				    				
				    				// se desbloquea el boton de continuar
				    				botonOponentAzarEncontradoAzar.setEnabled(true);
				    				
				    				// nickOponente is what nuevaPartidaAzar passes on as
				    				// "nickoponente", so it must be set before the continue button
				    				// can be pressed.
				    				nickOponente = jugadoresTotalesString;
			                	}	
		                	}
		                	// Escondemos el teclado
		                	esconderTeclado();
		                }
		            });
		          }
	        	});

		threadazar.start();		
}
    

 // se recorre la lista de oponentes recientes para comprobar que el oponente mostrado no sea uno de ellos
    
    public void validarOponentesRecientes(){

    	// ruta de la base de datos
		String ruta_archivo = getExternalFilesDir(null).getAbsolutePath()+"/"+"oponentesrecientes.db";
	    File bbdd = new File(ruta_archivo);
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	    if (db != null){
	    	String[] campos  = new String[] {"IdPartidos", "Nick", "IDJugador", "IDGcm"};
		    Cursor c = db.query ("oponentesrecientes", campos, null, null, null, null, null);
		    if (c != null && c.moveToFirst()){
		    	String jugadorencontrado = "";
		    	do {
		    		// Recuperamos los datos del jugador
		    		jugadorencontrado = c.getString(1);	    		
		    		
		    		// The match is exact and case-sensitive against the Nick column. Every row is
		    		// checked, so several matches show several toasts but leave the same result.
		    		if (jugadoresTotalesString.equals(jugadorencontrado)) {
		    			Toast.makeText(getApplicationContext(), "Oponente elegido no válido: ya has jugado con el", Toast.LENGTH_SHORT).show();		    			
		    			azarReciente = true;
		    		}
		    	} while (c.moveToNext());
		    } 
		    c.close();
		    db.close(); 
	    }
	}      
}
