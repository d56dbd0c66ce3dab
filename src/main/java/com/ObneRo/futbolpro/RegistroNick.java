/*
 * Registers the player's permanent online nick. compruebaNick checks that the uppercased nick has
 * 6 to 10 characters, and recuperarIDGCM reads the stored IdGCM from perfil.db. comprobarNick then
 * asks the web service on a background thread whether the nick exists; the answer "no" opens a
 * confirmation dialog. Confirming runs newPlayer, then insertarNickServidor, which creates the
 * player on the server and, back on the UI thread, writes the profile, the initial statistics, the
 * win-streak and notification-tone rows. It then opens MenuOnline. The static fields carry the
 * nick, the IdGCM, the server id and the progress dialog between the UI thread and the worker
 * threads, so each step depends on the one before it having set them.
 */
package com.ObneRo.futbolpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RegistroNick extends Activity {


    static String nickServidor = "";
    static String passJugador="";
    static String nickservidor = "";
    static String idJugadorOnline="";
    /**
     * Shared progress dialog: shown by comprobarNick and insertarNickServidor, and dismissed in
     * their UI callbacks or in iniciarModoOnline.
     */
    static ProgressDialog pd=null;
    static String idgcm="";
    /**
     * Default notification sound URI; insertarTono stores its string form as the initial tone.
     */
    static Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    EditText nickIntroducido;
    Button aceptar;
    Button limpiar;

   CriptoUtil criptoUtil=new CriptoUtil();



	@Override    
	protected void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.registronick);

		Toast.makeText(getApplicationContext(), "¡¡¡ ATENCION !!!", Toast.LENGTH_LONG).show();
		Toast.makeText(getApplicationContext(), "El nick que elijas ya no se podrá cambiar", Toast.LENGTH_LONG).show();
		Toast.makeText(getApplicationContext(), "El nick que elijas ya no se podrá cambiar", Toast.LENGTH_LONG).show();


		nickIntroducido=(EditText)findViewById(R.id.editText1);

		//definir la typeface de la fuente para los textviews
		TextView etiqueta=(TextView)findViewById(R.id.labeletiqueta);

		// cargamos la fuente desde assets y cogemos la fuente
		//los textos son la fuente del marcador
		Typeface fuentemenu = Typeface.createFromAsset(getAssets(),"allstar.ttf");

		//definimos la typeface del marcador de cada equipo
		etiqueta.setTypeface(fuentemenu);
		
	}


	/**
	 * Builds the cipher pass, split character and current timestamp into one string, then encrypts
	 * it with CriptoUtil's algorithm and key. Being static synchronized, two threads cannot
	 * interleave here.
	 */
	private static synchronized String getPassword()throws Exception{

		/**
		 * Again wait for 1 millisecond to prevent calling this method
		 * at the same time by two different threads and in same millisecond.
		 * It's optional
		 */
		try {
            TimeUnit.MILLISECONDS.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

		//will return pass as cipher pass + split character + timestamp
		String PASS=CriptoUtil.getCipherPass()+CriptoUtil.getCipherPassSplitCharacher()+getRandom();
		CriptoUtil criptoUtil=new CriptoUtil();
		return criptoUtil.cifrar(PASS,CriptoUtil.getAlgoritmo(), CriptoUtil.getClaveCifrado());

	}

	/**
	 * Returns the current time in milliseconds as text. The 1 ms sleep inside a synchronized
	 * method makes back-to-back calls from different threads fall in different milliseconds.
	 */
	private static synchronized String getRandom() {

		/**
		 * Wait for 1 millisecond to prevent calling this method
		 * at the same time by two different threads and in same millisecond.
		 * It's optional
		 */
		try {
			TimeUnit.MILLISECONDS.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return String.valueOf(Calendar.getInstance().getTimeInMillis());

	}
    /**
     * Hides the keyboard, then validates the length after uppercasing: "pepito" (6) moves on to
     * recuperarIDGCM, while "pepe" (4) only shows the toast.
     */
    public void compruebaNick (View view) throws Exception{
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nickIntroducido.getWindowToken(), 0);

        String nick=nickIntroducido.getText().toString().toUpperCase();

        if(nick.length()>=6 && nick.length()<=10){
            recuperarIDGCM(nick);}
        else
        Toast.makeText(getApplicationContext(),"El nick debe tener entre 6 y 10 caracteres",Toast.LENGTH_SHORT).show();
    }

    public void limpiarNick (View view){
        nickIntroducido.setText("");
    }


    

    
    /**
     * Must run after insertarNickServidor has set idJugadorOnline, since that static value is what
     * gets written. The UPDATE has no WHERE clause, so it overwrites IdJugador and Nick in every
     * row of perfil.
     */
    public void insertarNick(String nick) throws Exception{
    	
    	//obtenemos la ruta de la SD y el nombre del fichero que abriremos
			String ruta_valida=getExternalFilesDir(null).getAbsolutePath();
            String ruta_archivo=ruta_valida+"/perfil.db";

            //creamos el objeto de la bbdd y creamos una ruta de fichero definida
			//por la ruta valida y el nombre del fichero cargando la tabla
		    File bbdd = new File(ruta_archivo);
			//abrimos la base de datos pasando por parametro la ruta,el tercero es un cursor factory y el 4 es el modo de apertura(0 es modo escritura, 1 modo lectura
			SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(),  null, SQLiteDatabase.OPEN_READWRITE);
			
			//si la apertura ha sido correcta la instruccion no sera nula
			if (db != null){

				//declaramos la instruccion update
				String consulta="",idjugador=idJugadorOnline, nuevojugador=nick;

                consulta="UPDATE perfil SET IdJugador = ?, Nick = ?";
				
				//ejecutamos la insruccion en la base de datos creada con anterioridad
				db.execSQL(consulta, new Object[]{String.valueOf(idjugador), nuevojugador});
				
				//cerramos la base de datos
				db.close();
			
			}
    }
    

    //insertamos el jugador en el servidor
    public void insertarNickServidor(String nick) throws Exception{

        // The dialog is not cancelable, so the user cannot leave it. It stays up until the UI
        // callback or iniciarModoOnline dismisses it.
        pd= ProgressDialog.show(this, "Modo Online", "Configurando modo jugador...", true, false);


        // Copied into a static field so the worker thread and iniciarModoOnline can read the nick.
        nickServidor=nick;
        
        // The SOAP call blocks on the network, so it runs off the UI thread. Its result, the new
        // player id or null on any failure, goes into idJugadorOnline.
        Thread t = new Thread(new Runnable() {
        	
            @Override
            public void run(){

            	//nombre del metodo del servicio web
				String methodWS="crearJugador";

                //ingresamos los value pair en un hashmap para pasarlos como parametro
                Map<String, String> paramsWS = new HashMap<>();
                paramsWS.put("nickJugador", nickServidor);
                paramsWS.put("idGCM", idgcm);
            	
                //creamos el jugador en el servidor y obtenemos su id
                {idJugadorOnline=ServicioWeb.callServer(methodWS, paramsWS);
            	
                //hilo que afecta al modo UI
                runOnUiThread(new Runnable() {
                   
                    @Override
                    public void run() {
                    
                    //sin id del servidor no se guarda nada y se avisa del error
                    if (idJugadorOnline == null) {
                        // A null id means callServer failed, so nothing is written locally and the
                        // user stays on this screen.
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "Error al conectar al servidor. Intentalo de nuevo mas tarde", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // A failure saving the nick is only printed; the statistics rows and the move
                    // to MenuOnline still happen.
                    try {

                        //añadimos el nick a la base de datos
                        insertarNick(nickservidor);

                     } catch (Exception e) {
                        e.printStackTrace();}
                    
                        //insertamos las estadisticas
                    	insertarestadisticas();
                    	// Order matters only at the end: iniciarModoOnline dismisses pd and
                    	// finishes the activity, so it runs after the three inserts.
                    	insertarvictoriasseguidas();
                        insertarTono();
                    	iniciarModoOnline();}});}}});
		

		t.start();
				
				}

    
    //recuperamos el idgcm
public void recuperarIDGCM(String nickrecogido){

        // Reads only the first row's IdGCM. An empty table or an empty IdGCM stops the flow here,
        // with no message and no server check.
        String nick=nickrecogido;

        //obtenemos la ruta de la SD y el nombre del fichero que abriremos
        String ruta_valida=getExternalFilesDir(null).getAbsolutePath();
        String ruta_archivo=ruta_valida+"/perfil.db";

        //creamos el objeto de la bbdd y creamos una ruta de fichero definida
        //por la ruta valida y el nombre del fichero cargando la tabla
        File bbdd = new File(ruta_archivo);
        //abrimos la base de datos pasando por parametro la ruta,el tercero es un cursor factory y el 4 es el modo de apertura(0 es modo escritura, 1 modo lectura
        SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(),  null, SQLiteDatabase.OPEN_READWRITE);

        //si la apertura ha sido correcta
        if (db != null){

            //ejecutamos la instruccion en la base de datos esta vez tipo select
            //en los strings heredados iran el nombre de la tabla, un array de strings con los campos de la tabla
            //y los strings heredados restantes seran null
            //en el cursor guardaremos el resultado de la instruccion
            String [] campos = new String[] {"IdGCM"};
            Cursor c = db.query("perfil", campos, null, null, null, null, null);

            //si el cursor no es nulo
            if (c != null) {

                //con moveToFirst mandamos el cursor al primer puesto, donde se encuentra la informacion
                //y ademas si todo es correcto manda un true y podemos mostrar la informacion, si es false la bbdd esta vacia
                if (c.moveToFirst()) {

                    //cogemos la informacion de la primera celda del cursor que es fruto de la instruccion select
                    idgcm=c.getString(0);

                    //si el idgcm no esta vacio podemos seguir
                    if(!idgcm.equals(""))
                        //comprobamos si el nick ya existe en el servidor
                        comprobarNick(nick);

                }
            }
            //cerramos la base de datos
            c.close();
            db.close();
        }
    }


    /**
     * Shows pd, saves the nick in nickservidor for the worker thread, and queries obtenerJugador
     * with option 1. The UI callback turns the reply into one of three outcomes.
     */
    public void comprobarNick(String nick){


        // Like the registration dialog, this one cannot be cancelled and is dismissed first thing
        // in the UI callback.
        pd= ProgressDialog.show(this, "Validando nick", "Espera unos segundos...", true, false);

        nickservidor=nick;

        Thread t = new Thread(new Runnable() {

            //variable donde almacenaremos la respuesta del servicio web
            String resultado=" ";

            @Override
            public void run(){

                    //nombre del metodo del servicio web
                    String methodWS="obtenerJugador";

                    //obtenemos la opcion de busqueda de jugador
                    //1-sirve para verificar si el jugador existe en el servidor
                    //2-sirve para montar la clasificacion general de jugadores
                    String opcionElegida=Integer.toString(1);

                    //llenamos el array de parametros con el nick del jugador y la opcion de comprobar si el nick
                    //existe en el servidor
                    Map<String, String> paramsWS = new HashMap<>();
                    paramsWS.put("nickJugador", nickservidor);
                    paramsWS.put("opcion", opcionElegida);

                    //llamamos al servicio web con el
                    // nombre del metodo y el array donde almacenaremos los parametros
                    resultado=ServicioWeb.callServer(methodWS, paramsWS);

                    //hilo que afecta al modo UI
                runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    //respuesta del servidor que indica si el nick buscado existe o no
                    String buscarJugador=resultado;

                //desbloqueamos el hilo y ocultamos el progressdialog
                pd.dismiss();

                //si el resultado esta vacio es que hay problemas de conexion al servidor
                if (buscarJugador==null) {
                    // callServer returns null on any exception, so a network error, a bad response
                    // or a server fault all end up here.
                    Toast.makeText(getApplicationContext(), "Error al conectar al servidor. Intentalo de nuevo mas tarde", Toast.LENGTH_LONG).show();

                //si el nick que buscamos no existe creamos un nuevo jugador en el servidor
                } else if (buscarJugador.equals("no")) {

                    // "no" means the nick is free. showDialog(0) builds the dialog through
                    // onCreateDialog the first time and reuses that same dialog afterwards.
                    try {
                        //mostramos el dialog para confirmar la creacion del nick en el servidor
                        showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //si el nick ya existe avisamos mediante un toast
                    } else{
                                        // Any reply other than null or "no" is treated as the nick
                                        // already being taken.
                                        Toast.makeText(getApplicationContext(), "Este nick ya existe. Por favor escoge otro", Toast.LENGTH_LONG).show();

                        }}});}});


                t.start();




    }
    
    /**
     * idJugador holds the nick (nickServidor), not the server id, so the welcome toast greets the
     * player by nick.
     */
    public void iniciarModoOnline(){
    	
    	String idJugador=nickServidor;
    	
    	//liberamos el progreso y repintamos la pantalla
        pd.dismiss();
    	
    	//iniciamos el activity
    		
    		//creamos la clase a la que pasaremos los datos
        	Intent intento = new Intent(this, MenuOnline.class);
        	//le decimos al menu que no haga un nuevopartido
        	boolean nuevapartida=false;
        	//pasamos el signo por parametro
        	intento.putExtra("modo", nuevapartida);
            //desde que activity entramos
            intento.putExtra("activity","RegistroNick");
            //le pasaremos el nick del jugador
            intento.putExtra("nick",nickservidor);
        	//indicamos que el servidor no esta caido
        	intento.putExtra("servidorcaido", false);
        	//iniciamos el activity
        	startActivity(intento);
        	
        	
        	// finish() follows startActivity so this screen leaves the back stack. The toasts
        	// below use the application context and still show after the activity closes.
        	finish();
    	
    	Toast.makeText(getApplicationContext(),"Bienvenid@ "+idJugador,Toast.LENGTH_LONG).show();
    	Toast.makeText(getApplicationContext(),"En la seccion Nuevo Partido podras crear partidos con tus amigos",Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onBackPressed(){
    			
    			
    			// Back never returns to the previous screen: it always opens MenuOnline with the
    			// "NoValida" origin.
    			volveralmenu();
    		}
    
    /**
     * Uses the same extras as iniciarModoOnline except that the origin is "NoValida" and no nick
     * is passed.
     */
    public void volveralmenu(){
    
    	//creamos la clase a la que pasaremos los datos
    	Intent intento = new Intent(this, MenuOnline.class);
    	//le decimos al menu que no haga un nuevopartido
    	boolean nuevapartida=false;
    	//pasamos el signo por parametro
    	intento.putExtra("modo", nuevapartida);
    	//desde que activity entramos
    	intento.putExtra("activity", "NoValida");
    	//indicamos que el servidor no esta caido
    	intento.putExtra("servidorcaido", false);
    	//iniciamos el activity
    	startActivity(intento);
    		
    		finish();
    }



    public void insertarestadisticas(){
    	
    	//obtenemos la ruta de la SD y el nombre del fichero que abriremos
		String ruta_valida=getExternalFilesDir(null).getAbsolutePath();
        String ruta_archivo=ruta_valida+"/estadisticas.db";
        
        //creamos el objeto de la bbdd y creamos una ruta de fichero definida
		//por la ruta valida y el nombre del fichero cargando la tabla
	    File bbdd = new File(ruta_archivo);
		//abrimos la base de datos pasando por parametro la ruta,el tercero es un cursor factory y el 4 es el modo de apertura(0 es modo escritura, 1 modo lectura
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(),  null, SQLiteDatabase.OPEN_READWRITE);
		
		//si la apertura ha sido correcta la instruccion no sera nula
		if (db != null){

			//declaramos la instruccion insert con las estadisticas iniciales
			String consulta="";
			
			
			// Appends a fresh statistics row with zero counters and 'no' for the three goal flags.
			// Nothing checks for an existing row first, so each call adds one more.
			consulta="INSERT INTO estadisticas (Partidos,Victorias,VictoriasSeguidas,Derrotas,GolesFavor,GolesContra,TresGoles,CincoGoles,SieteGoles,Porcentaje) VALUES (0,0,0,0,0,0,'no','no','no',0)";
			
			//ejecutamos la insruccion en la base de datos creada con anterioridad
			db.execSQL(consulta);
			
			//cerramos la base de datos
			db.close();
		
		}
    }
    
    public void insertarvictoriasseguidas(){
    	
    	//obtenemos la ruta de la SD y el nombre del fichero que abriremos
		String ruta_valida=getExternalFilesDir(null).getAbsolutePath();
        String ruta_archivo=ruta_valida+"/victoriasseguidas.db";
        
        //creamos el objeto de la bbdd y creamos una ruta de fichero definida
		//por la ruta valida y el nombre del fichero cargando la tabla
	    File bbdd = new File(ruta_archivo);
		//abrimos la base de datos pasando por parametro la ruta,el tercero es un cursor factory y el 4 es el modo de apertura(0 es modo escritura, 1 modo lectura
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(),  null, SQLiteDatabase.OPEN_READWRITE);
		
		//si la apertura ha sido correcta la instruccion no sera nula
		if (db != null){

			//declaramos la instruccion insert con las victorias iniciales
			String consulta="";
			
			
			// Appends a row with both streak counters at zero. Like the statistics insert, it adds
			// a new row on every call.
			consulta="INSERT INTO victoriasseguidas (VictoriasSeguidas,VictoriasSeguidasTotal) VALUES (0,0)";
			
			//ejecutamos la insruccion en la base de datos creada con anterioridad
			db.execSQL(consulta);
			
			//cerramos la base de datos
			db.close();
		
		}
    
    }
    
    //creamos el dialog que confirma la creacion del nick
    @Override
    public Dialog onCreateDialog(int id) {
      
    	//el dialog al que apuntaremos
    	AlertDialog dialogo = null;
      
    	//identificador del dialogo pedido
      switch(id) {
       
      // Both the 0 case and the default build the same nick-confirmation dialog, so any id gets
      // it.
      case 0:
      //redefinimos el dialogo y le pasamos que se manda desde el onCreateDialog
      dialogo=crearJugadorNuevo();
      break;

	default:
      //redefinimos el dialogo y le pasamos que se manda desde el onCreateDialog
      dialogo=crearJugadorNuevo();
      break;
    }
       
      //devolvemos el dialogo completo

		return dialogo;
    }
    
    //creamos el dialogo que confirmara si nos quedamos o no con el nick elegido
    private AlertDialog crearJugadorNuevo(){
   
    	//creamos el constructor con este contexto a partir de una instancia alertdialog
    	AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);

    	//seteamos el titulo para el dialogo
    	miConstructor.setTitle("Nick disponible");

    	//seteamos el mensaje a mostrar
    	miConstructor.setMessage("¿Quieres este nick?");

    	//permitimos cancelar el dialogo con el boton atras del movil
    	miConstructor.setCancelable(true);

    	//indicamos el mensaje del boton negativo y su escuchar
    	miConstructor.setNegativeButton("NO",new DialogInterface.OnClickListener() {
    	//si se pulsa negativo se quita el dialogo y se descarta el nick
    	public void onClick(DialogInterface dialog, int which) {

    		//apagamos el dialog
    		dialog.dismiss();

            //reseteamos el nick
            nickIntroducido.setText("");

            //reseteamos la variable
            nickservidor="";

    	}});

    	//indicamos el mensaje del boton positico y su escuchar
    	miConstructor.setPositiveButton("SI",new DialogInterface.OnClickListener() {
    	//si se pulsa positivo se crea el jugador con el nick elegido
    	public void onClick(DialogInterface dialog, int which) {

    		//creamos el nuevo jugador
    		newPlayer();
    	}
    			});

    	//devolvemos el dialogo
    	return miConstructor.create(); 

    }
    
    /**
     * Called from the dialog's SI button; any exception from starting the registration is only
     * printed.
     */
    public void newPlayer(){

        try {
            insertarNickServidor(nickservidor);
        } catch (Exception e) {
            e.printStackTrace();}

    }

    public void insertarTono(){

        //obtenemos la ruta de la SD y el nombre del fichero que abriremos
        String ruta_valida=getExternalFilesDir(null).getAbsolutePath();
        String ruta_archivo=ruta_valida+"/notificacion.db";

        //creamos el objeto de la bbdd y creamos una ruta de fichero definida
        //por la ruta valida y el nombre del fichero cargando la tabla
        File bbdd = new File(ruta_archivo);
        //abrimos la base de datos pasando por parametro la ruta,el tercero es un cursor factory y el 4 es el modo de apertura(0 es modo escritura, 1 modo lectura
        SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(),  null, SQLiteDatabase.OPEN_READWRITE);

        //si la apertura ha sido correcta la instruccion no sera nula
        if (db != null){

            //declaramos la instruccion insert con el tono por defecto
            String consulta="";

            //cargamos el string del tono por defecto
            String sonido_defecto=defaultSound.toString();

            // Writes the default notification URI string as a quoted literal into a new row of
            // notificacion.
            consulta="INSERT INTO notificacion (Tono) VALUES ('"+sonido_defecto+"')";

            //ejecutamos la insruccion en la base de datos creada con anterioridad
            db.execSQL(consulta);

            //cerramos la base de datos
            db.close();

        }
    }
}
