/*
 * Handles push messages about online matches: each one becomes a system notification and updates
 * local SQLite files in the app's external files directory. onMessage reads the string extras and
 * passes them to lanzaNotificacion, which branches on nuevoPartido: "Si" stores a new match, "No"
 * handles a rejection (estadoInicio "9"), an acceptance ("6") or a turn update, "Aviso" shows a
 * plain notice, and any other value is treated as a lost match. The lost-match path runs a fixed
 * chain of calls: cambioEstadoFin, recuperarEstadisticas, actualizarestadisticas,
 * recuperarOponenteAzar, recuperarEstadisticasPartidos and actualizarVictoriasSeguidas. Each step
 * reads the static nick and counter fields set by the steps before it. Registration passes the id
 * to JHHelper.registerTomcat and saves it in perfil.db when that table has no row yet.
 */
package com.ObneRo.futbolpro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.File;
import java.util.Calendar;

public class GCMIntentService extends GCMBaseIntentService
  {
  /**
   * Filled by fechaActual and read by crearPartidoSD when it builds its insert, so fechaActual
   * must run first; mMonth holds 1 to 12, not Calendar's zero-based month.
   */
  private int mDay, mMonth, mYear;
  /**
   * Set only in the lost-match branch of lanzaNotificacion; being static, each lost match
   * overwrites the previous pair.
   */
  static PendingIntent pendingIntentMenu, pendingIntentRevancha;
  /**
   * nickRecogido is the profile nick read by comprobarNick; nickCasa and nickFuera are the own and
   * opponent nicks after comprobarNick may swap them; nickAzar keeps the raw miNick from the
   * message for the oponentesazar lookup. All are static, so every message overwrites them.
   */
  static String nickRecogido = "", nickCasa = "", nickFuera = "", nickAzar = "";
  /**
   * Written by onRegistered just before recuperarIDGCM, because insertarIDGCM reads it instead of
   * taking a parameter.
   */
  private static String idGCM = "";
  /**
   * Shared counters reused across the stat chain: first loaded with the global totals from
   * estadisticas.db, then overwritten with one opponent's totals from estadisticaspartidos.db, so
   * their meaning depends on which step last ran.
   */
  static int partidosTotales = 0, victorias = 0, derrotas = 0, golesFavor = 0, golesContra = 0, porcentaje = 0;
  /**
   * golesJugadorCasa and golesJugadorFuera hold the own and opponent goals of the match just lost;
   * they are set before cambioEstadoFin starts the chain that adds them to both stat tables.
   */
  static int golesJugadorCasa = 0, golesJugadorFuera = 0, golesTotalesPartido = 0, victoriasSeguidas = 0;
  /**
   * Loaded from estadisticas by recuperarEstadisticas as strings; the update step does not write
   * them back.
   */
  static String tresGoles = "", cincoGoles = "", sieteGoles = "";
  /**
   * Tone string read from notificacion.db on every message; it replaces defaultSound before any
   * notification is built.
   */
  static String tono_elegido = "";
  
  /**
   * Starts as the system's default notification sound, but lanzaNotificacion reassigns it from
   * recuperarTono each time, so this initial value is only in effect until the first message.
   */
  static Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
  
  /**
   * Passed to the base class constructor, which uses it as the sender id for registration.
   */
  private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
  
	public GCMIntentService()
	  {
	  super(SENDER_ID);
	  }
	
	@Override
	protected void onError(Context ctx, String registrationId)
	  {
	  // Errors are only logged; no retry or state change happens here.
	  Log.d("futbolpro", "Error recibido");
	  }
	
  @Override
  protected void onMessage(Context ctx, Intent intent)
    { 	  
  	    
  	// Every payload value arrives as a string extra; Bundle.getString gives null for a missing
  	// key, and lanzaNotificacion calls equals on nuevoPartido, so that key must always be present.
  	String idgcmoponente, msg, idJugadorVisit, idPartida, idJugadorLocal, idJugadorOponente, miNick, golesPartido, tiradasRestantes, tiradasPartido, golesInicio, estadoInicio, nuevoPartido;
  	
  	idgcmoponente = intent.getExtras().getString("idGCM");
    msg = intent.getExtras().getString("msg");
    idJugadorVisit = intent.getExtras().getString("idjugadorvisit");
    idPartida = intent.getExtras().getString("idPartida");
    idJugadorLocal = intent.getExtras().getString("idJugadorLocal");
    idJugadorOponente = intent.getExtras().getString("idJugadorOponente");
    miNick = intent.getExtras().getString("miNick");
    // Captured before comprobarNick runs, so nickAzar keeps the received nick even if the swap
    // later moves it into nickFuera.
    nickAzar = miNick;
    golesPartido = intent.getExtras().getString("golesPartido");
    tiradasRestantes = intent.getExtras().getString("tiradasRestantes");
    tiradasPartido = intent.getExtras().getString("tiradasPartido");
    golesInicio = intent.getExtras().getString("golesInicio");
    estadoInicio = intent.getExtras().getString("estadoInicio");
    nuevoPartido = intent.getExtras().getString("nuevoPartido");    
  	    	  	  	
  	Log.d("futbolpro","MENSAJE:"+msg);
  	Log.d("futbolpro","ID PARTIDA FINAL:"+idPartida);
  	Log.d("futbolpro","ID JUGADOR LOCAL FINAL:"+idJugadorLocal);
  	Log.d("futbolpro","ID JUGADOR VISITANTE FINAL:"+idJugadorOponente);
  	Log.d("futbolpro","NICK JUGADOR LOCAL FINAL:"+miNick);
  	Log.d("futbolpro","NICK JUGADOR VISITANTE FINAL:"+idJugadorVisit);
  	Log.d("futbolpro","GOLES PARTIDO FINAL:"+golesPartido);
  	Log.d("futbolpro","TIRADAS RESTANTES FINAL:"+tiradasRestantes);
  	Log.d("futbolpro","TIRADAS PARTIDO FINAL:"+tiradasPartido);
  	Log.d("futbolpro","GOLES INICIO FINAL:"+golesInicio);
  	Log.d("futbolpro","ESTADO INICIO FINAL:"+estadoInicio);
  	Log.d("futbolpro","NUEVO PARTIDO:"+nuevoPartido);
      
    // All notification and database work happens in lanzaNotificacion; onMessage only unpacks and
    // logs.
    lanzaNotificacion(ctx, idgcmoponente, msg, idJugadorVisit, idPartida, idJugadorLocal, idJugadorOponente, miNick, golesPartido, tiradasRestantes, tiradasPartido, golesInicio, estadoInicio, nuevoPartido );
    
    }
  
	@Override
	protected void onRegistered(Context ctx, String regId)
	  {
    Log.d("futbolpro","Registro recibido");
    // The server call comes first, then the id is kept in the static field so recuperarIDGCM can
    // store it locally.
    JHHelper.registerTomcat(ctx, regId);
    idGCM = regId;
    recuperarIDGCM();
	  }
	
	@Override
	protected void onUnregistered(Context ctx, String regId)
	  {
	  // Unregistration is only logged; perfil.db keeps whatever IdGCM it has.
	  Log.d("futbolpro","Baja");
	  }
  
	/**
	 * Chooses one of five outcomes from nuevoPartido and estadoInicio, updates the matching
	 * database rows and posts one notification. Every branch notifies with id 1, so a new
	 * notification from this service replaces the one before it.
	 */
	public void lanzaNotificacion( Context ctx, String idgcmoponente, String msg, String idJugadorVisit, String idPartida, String idJugadorLocal, 
			String idJugadorOponente, String miNick, String golesPartido, String tiradasRestantes, String tiradasPartido, String golesInicio, String estadoInicio, String nuevoPartido )
	  {
  	String mensajecorto="", idGCMoponente, mensaje, nickOponente, idPartido, idJugadorCasa, idJugadorFuera, nickMio, golesPartida;  	
  	String tiradasRestante, tiradasPartida, golesIni, estadoIni, newPartido;
    
  	// nickCasa and nickFuera must be set before comprobarNick, which compares nickCasa with the
  	// profile nick and may swap them. Example: profile nick "alpha", miNick "beta" gives nickCasa
  	// "alpha" and nickFuera "beta".
  	nickCasa = miNick;
  	nickFuera = idJugadorVisit;
  	comprobarNick(); 
    
    // Read before any branch so all five notifications use the stored tone; recuperarTono returns
    // "" when notificacion has no row.
    tono_elegido = recuperarTono();
  	defaultSound = Uri.parse(tono_elegido);
    
  	// Local copies of the parameters; nickOponente and nickMio come from the static fields after
  	// comprobarNick, not straight from the message.
  	idGCMoponente = idgcmoponente;
    mensaje = msg;
    nickOponente = nickFuera;
    idPartido = idPartida; 
    idJugadorCasa = idJugadorLocal;
    idJugadorFuera = idJugadorOponente;
    nickMio = nickCasa; 
    golesPartida = golesPartido;
    tiradasRestante = tiradasRestantes;
    tiradasPartida = tiradasPartido;
    golesIni = golesInicio;
    estadoIni = estadoInicio;
    newPartido = nuevoPartido;
    
    // "Si" means an invitation to a new match: the row is written to nuevopartido.db before the
    // notification, so AceptarPartido can find it when the user taps.
    if (newPartido.equals("Si"))
    	{
    	Log.i("Id del nuevo partido",idPartido);    
      // Inserts the match with Estado 0; see crearPartidoSD for the column values.
      crearPartidoSD(idPartido, idJugadorCasa, idJugadorFuera, nickMio, nickOponente, golesPartida, tiradasPartida, tiradasRestantes, golesIni);
      
      Context context = getApplicationContext();      
      // AceptarPartido receives the full match data, with modo false, so it can act on the
      // invitation without another lookup.
      Intent miIntent = new Intent(this, AceptarPartido.class);
      miIntent.putExtra("modo", false);
      miIntent.putExtra("idGCM", idGCMoponente);
      miIntent.putExtra("nick", nickOponente);
      miIntent.putExtra("idPartida", idPartido);
      miIntent.putExtra("idJugadorLocal", idJugadorCasa);
      miIntent.putExtra("idJugadorOponente", idJugadorFuera);
      miIntent.putExtra("miNick", nickMio);
      miIntent.putExtra("golesPartido", golesPartida);
      miIntent.putExtra("tiradasRestantes", tiradasRestante);
	    miIntent.putExtra("tiradasPartido", tiradasPartida);
	    miIntent.putExtra("golesInicio", golesIni);
	    miIntent.putExtra("estadoInicio", estadoIni);
      // Request code 0 is used by every PendingIntent in this class.
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, miIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
      Notification miNotification = new Notification.Builder(context)
          .setContentTitle("Futbol Pro")
          .setContentText(mensaje)
	        .setTicker("Nuevo partido")
	        .setSound(defaultSound)
          .setWhen(System.currentTimeMillis())
          .setContentIntent(pendingIntent)
          .setAutoCancel(true)
          .setSmallIcon(R.drawable.invitacionpartido)
          .setLights(Color.GREEN, 500, 2000)
          .build();
      
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);   
      // Same id 1 as every other branch, so this invitation replaces any earlier notification from
      // this service.
      notificationManager.notify(1, miNotification);            	
      GCMBroadcastReceiver.completeWakefulIntent(miIntent);
    	}
    else if (newPartido.equals("No"))
    	{
    	// Estado "9" from the sender means the opponent rejected the match; the local row is set
    	// to Estado 20 before the user sees it.
    	if (estadoIni.equals("9"))
    		{
        Intent miIntent = new Intent(this, MenuOnline.class);      
	      miIntent.putExtra("idPartida", idPartido);
	      miIntent.putExtra("activity", "cancelar");
	      miIntent.putExtra("revancha", "no");
	      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, miIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
	      cambioEstadoCancelar(idPartido);
	      String[] lineList = new String[1];	  
	      lineList[0] = "1";
        // Uses the raw miNick parameter, not nickMio, so the text names the nick as received even
        // when comprobarNick swapped the fields.
        lineList[0] = miNick + " ha rechazado el partido";
        
        Notification.Builder builder = new Notification.Builder(this)
        .setSmallIcon(R.drawable.invitacionpartido)          
        .setAutoCancel(true)
        .setTicker("Partido cancelado")
        .setSound(defaultSound)
        .setContentTitle("Futbol Pro")
        .setContentText(lineList[0])
        .setContentIntent(pendingIntent)
        .setLights(Color.GREEN, 500, 2000);

        // InboxStyle shows the single line when the notification is expanded; the collapsed text
        // comes from setContentText.
        Notification.InboxStyle n = new Notification.InboxStyle(builder)
            .setBigContentTitle("Futbol Pro");
        
        for (String line : lineList)
            {
            n.addLine(line);
            }
        
        Notification notiflista = n.build();

        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	      notifManager.notify(1 , notiflista);
	      GCMBroadcastReceiver.completeWakefulIntent(miIntent);
    		}
    	else
    		{
    		// Both values are parsed here for every non-rejection "No" message, so a non-numeric
    		// golesPartido or golesInicio throws NumberFormatException even on the acceptance
    		// path.
    		int golesRecibidos = Integer.parseInt(golesPartida);
    		int golesIniciales = Integer.parseInt(golesIni);
    		String[] lineList = new String[1];
    		if (estadoIni.equals("6"))
    			{
    			}
        Intent miIntent = new Intent(this, MenuOnline.class);      
	      miIntent.putExtra("idPartida", idPartido);
	      miIntent.putExtra("activity", "GCM");
	      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, miIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
	      // Estado "6" means the opponent accepted: the row moves to Estado 1 and the notification
	      // says the match begins.
	      if (estadoIni.equals("6"))
	    	  {	       
	        cambioEstado(idPartido);
	  	    lineList = new String[1];	  
	        lineList[0] = "1";
        lineList[0] = miNick + " ha aceptado el partido";
        
        Notification.Builder builder = new Notification.Builder(this)

        .setSmallIcon(R.drawable.invitacionpartido)
        .setAutoCancel(true)
	    	  .setTicker("Comienza el partido")
        .setContentTitle("Futbol Pro")
        .setContentText(lineList[0])
        .setSound(defaultSound)
        .setContentIntent(pendingIntent)
        .setLights(Color.GREEN, 500, 2000);

        
        Notification.InboxStyle n = new Notification.InboxStyle(builder)
            .setBigContentTitle("Futbol Pro");
        for (String line : lineList)
            {
            n.addLine(line);
            }    
        
        Notification notiflista = n.build();
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	      notifManager.notify(1 , notiflista);
	      GCMBroadcastReceiver.completeWakefulIntent(miIntent);
	    	  }
	    	else
	    		{
	    		// Any other estadoInicio is a turn update: line one reports the goals the opponent
	    		// just scored, line two the running score, which also goes into the title.
	    		lineList = new String[2];
	    		lineList[0] = "1";
	        lineList[1] = "2";
	        // mensaje carries the goal count as text; only the exact string "1" takes the singular
	        // form.
	        if (mensaje.equals("1"))
	        	{
	        	lineList[0] = mensaje+" gol marcado por "+idJugadorFuera;
	        	}
	        else
	        	{
	        	lineList[0] = mensaje+" goles marcados por "+idJugadorFuera;
	        	}
	        
	        // golesPartido is read as the opponent's goals and golesInicio as the user's. Example:
	        // golesPartido "3", golesInicio "1" gives "Pierdes 1-3"; swapped, it gives "Ganas
	        // 3-1"; both "2" gives "Empate a 2".
	        int gLocal = Integer.parseInt(golesPartido);
	        int gOponente = Integer.parseInt(golesInicio);
	        
	        if (gLocal == gOponente)
	        	{
	        	lineList[1] = "Empate a "+golesPartido;
	        	}
	          else if (gLocal > gOponente)
	          	{
	        	lineList[1] = "Pierdes "+gOponente+"-"+gLocal;
	          	}
	          else
	          	{
	        	lineList[1] = "Ganas "+gOponente+"-"+gLocal;
	          	}
	        
        Notification.Builder builder = new Notification.Builder(this)
	        .setSmallIcon(R.drawable.invitacionpartido)
	        .setAutoCancel(true)
		    	  .setTicker("Continua el partido")
            .setSound(defaultSound)
	        .setContentTitle("Futbol Pro - "+lineList[1])
	        .setContentText(lineList[0])
	        .setContentIntent(pendingIntent)
	        .setLights(Color.GREEN, 500, 2000);

	        // The summary text marks that the user now has to move.
	        Notification.InboxStyle n = new Notification.InboxStyle(builder)
	            .setBigContentTitle("Futbol Pro")
	            .setSummaryText("Es tu turno");
	        
	        for (String line : lineList)
	            {
	            n.addLine(line);
	            }
	        
	        Notification notiflista = n.build();
	        
	        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		      notifManager.notify(1 , notiflista);
		      GCMBroadcastReceiver.completeWakefulIntent(miIntent);
	    		}
    		}
    	}
    else if (!newPartido.equals("Aviso"))
    	{
    	// Example: golesPartido "3", golesInicio "1" set golesJugadorCasa 1 and golesJugadorFuera
    	// 3, and the text reads "Has perdido el partido 1-3".
    	int golesLocal = Integer.parseInt(golesPartido);
      int golesOponente = Integer.parseInt(golesInicio);
      golesJugadorCasa = golesOponente;
      golesJugadorFuera = golesLocal;  
    	// Overrides the nick chosen by comprobarNick: per-opponent statistics are keyed by the
    	// opponent id from the message.
    	nickFuera = idJugadorFuera;
    	// Must follow the assignments above, because the stat chain it starts reads
    	// golesJugadorCasa, golesJugadorFuera and nickFuera.
    	cambioEstadoFin(idPartido);              
      Intent miIntent = new Intent(this, MenuOnline.class);
      miIntent.putExtra("idPartida", idPartido);          
      miIntent.putExtra("activity", "GCM");
      miIntent.putExtra("revancha", "no");
      miIntent.putExtra("oponenterevancha", idJugadorFuera);
      miIntent.putExtra("golesrevancha", golesLocal);
                      
      // Built and stored for the menu path; the notification below uses pendingIntentRevancha for
      // both the tap and the button.
      pendingIntentMenu = PendingIntent.getActivity(this, 0, miIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
            
      Intent miIntentRevancha = new Intent(this, MenuOnline.class); 
      miIntentRevancha.putExtra("idPartida", idPartido);
      miIntentRevancha.putExtra("activity", "Revancha");
      miIntentRevancha.putExtra("revancha", "si");
      miIntentRevancha.putExtra("oponenterevancha", idJugadorFuera);
      miIntentRevancha.putExtra("golesrevancha", golesLocal);                        
      
      // Same target and extras keys as the menu intent, but activity "Revancha" and revancha "si".
      pendingIntentRevancha = PendingIntent.getActivity(this, 0, miIntentRevancha,Intent.FLAG_ACTIVITY_NEW_TASK);
      
      String[] lineList = new String[2];
      lineList[0] = "1";
      lineList[1] = "2";
                 
      mensaje = "Has perdido el partido " +golesOponente+"-"+golesLocal;
      lineList[0] = mensaje;
      lineList[1] = "contra "+idJugadorFuera;
      // The opponent id becomes the suffix of the title, for example "Futbol Pro - " followed by
      // that id.
      mensajecorto = idJugadorFuera;
      
      Notification.Builder builder = new Notification.Builder(this)
          .setTicker("Fin del partido")
          .setWhen(System.currentTimeMillis())
          .setContentIntent(pendingIntentRevancha)
          .setSound(defaultSound)
          .setContentTitle("Futbol Pro - "+mensajecorto)
          .setContentText(lineList[0])
          .setSmallIcon(R.drawable.invitacionpartido)
          .setLights(Color.GREEN, 500, 2000);
      
      // setButtons reads the static pendingIntentRevancha, so it must be assigned first. Tapping
      // the notification and pressing the action button both fire pendingIntentRevancha. No
      // auto-cancel is set, so the notification stays after a tap.
      setButtons(builder);
      
      Notification.InboxStyle n = new Notification.InboxStyle(builder)
          .setBigContentTitle("Futbol Pro");
      
      for (String line : lineList)
          {
          n.addLine(line);
          }
      
      Notification notiflista = n.build();
      
      NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notifManager.notify(1 , notiflista);
      GCMBroadcastReceiver.completeWakefulIntent(miIntentRevancha);      
    	}
    else 
    	{
    	// "Aviso" is a plain notice: the server text is shown as is and opens MenuOnline for the
    	// match; no database change is made.
    	Context context = getApplicationContext();      
      Intent miIntent = new Intent(this, MenuOnline.class);      
      miIntent.putExtra("idPartida", idPartido);
      miIntent.putExtra("activity", "GCM");
      miIntent.putExtra("revancha", "no");
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, miIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
      Notification miNotification = new Notification.Builder(context)
          .setContentTitle("Futbol Pro")
          .setContentText(mensaje)
	        .setTicker("Aviso de partido")
	        .setSound(defaultSound)
          .setWhen(System.currentTimeMillis())
          .setContentIntent(pendingIntent)
          .setAutoCancel(true)
          .setSmallIcon(R.drawable.invitacionpartido)
          .setLights(Color.GREEN, 500, 2000)
          .build();
      
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);   
      notificationManager.notify(1, miNotification);            	
      GCMBroadcastReceiver.completeWakefulIntent(miIntent);
    	}
   }
  
  /**
   * Sets Estado 1 for one match in nuevopartido.db; the id is bound as a parameter, so it may hold
   * any characters. Matches no row if the id is unknown.
   */
  public void cambioEstado(String idPartido)
	  {
  	String idPartidoActivo = idPartido;
  	//Abro la base de datos 'nuevopartido.db' en modo escritura
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";
		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{		        
      //Actualizamos el registro en la base de datos
      String sql = "UPDATE nuevopartido SET Estado = 1 "
                 + "WHERE IdPartida = ?";
                    
      db2.execSQL(sql, new Object[] {idPartidoActivo});
      
      db2.close();
			}
	  }
  
  /**
   * Same update as cambioEstado but with Estado 20, used when the opponent rejects the match.
   */
  public void cambioEstadoCancelar(String idPartido)
	  {
  	String idPartidoActivo = idPartido;
  	//Abro la base de datos 'nuevopartido.db' en modo escritura
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";
		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{		        
      //Actualizamos el registro en la base de datos
      String sql = "UPDATE nuevopartido SET Estado = 20 "
                 + "WHERE IdPartida = ?";
                    
      db2.execSQL(sql, new Object[] {idPartidoActivo});
      
      db2.close();
			}
	  }
  
  /**
   * Sets Estado 3 for the finished match, then starts the stat chain; the chain runs only after
   * the row is closed so later steps open their own files.
   */
  public void cambioEstadoFin(String idPartido)
	  {
  	String idPartidoActivo = idPartido;
  	//Abro la base de datos 'nuevopartido.db' en modo escritura
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";
		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{		        
      //Actualizamos el registro en la base de datos
      String sql = "UPDATE nuevopartido SET Estado = 3 "
                 + "WHERE IdPartida = ?";
                    
      db2.execSQL(sql, new Object[] {idPartidoActivo});
      
      db2.close();
      
      recuperarEstadisticas();
			}
	  }
  
	/**
	 * Loads the first row of estadisticas into the static counters and, only when such a row
	 * exists, calls actualizarestadisticas. With an empty table the rest of the chain, including
	 * the per-opponent and streak updates, does not run.
	 */
	public void recuperarEstadisticas()
	  {
  	String[] campos = new String[] {"Partidos","Victorias","VictoriasSeguidas","Derrotas","GolesFavor","GolesContra","TresGoles","CincoGoles","SieteGoles","Porcentaje"};
  	//Abro la base de datos 'estadisticas.db' usando la ruta absoluta de getExternalFilesDir
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
    String ruta_archivo = ruta_valida + "/estadisticas.db";
    File bbdd = new File(ruta_archivo);
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{
			Cursor c = db2.query("estadisticas", campos, null, null, null, null, null); 
			
			if (c != null)
				{
			  if (c.moveToFirst())
			    {
				  partidosTotales = c.getInt(0);
				  victorias = c.getInt(1);
				  victoriasSeguidas = c.getInt(2);
				  derrotas = c.getInt(3);
				  golesFavor = c.getInt(4);
				  golesContra = c.getInt(5);
				  tresGoles = c.getString(6);
				  cincoGoles = c.getString(7);
				  sieteGoles = c.getString(8);
				
				  porcentaje = c.getInt(9);		
				  // Runs while this method still holds its cursor and connection on the same file;
				  // the update opens a second connection and closes it before returning here.
				  actualizarestadisticas();
			    }
				}
			c.close();
			db2.close();
			}
	  }
	
	/**
	 * Records one loss in the global totals using the counters loaded by recuperarEstadisticas,
	 * then continues the chain with recuperarOponenteAzar.
	 */
	public void actualizarestadisticas()
 	  {
	  int mis_goles = 0, goles_oponente = 0;
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
  	String ruta_archivo = ruta_valida + "/estadisticas.db";
  	File bbdd = new File(ruta_archivo);
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{
			//Se registra la derrota y se reinicia la racha de victorias
			partidosTotales += 1;
			derrotas += 1;
			victoriasSeguidas = 0;
			
			golesFavor += golesJugadorCasa;
			golesContra += golesJugadorFuera;
			
			mis_goles = golesFavor;
			goles_oponente = golesContra;
			
			// partidosTotales was incremented first, so the divisor is at least 1 when the stored
			// count is not negative. Integer division truncates: 4 wins out of 9+1 matches gives
			// 40, 2 out of 5+1 gives 33.
			porcentaje = (victorias*100)/partidosTotales;
			
			// The UPDATE has no WHERE clause, so every row of estadisticas gets the same values;
			// Victorias and the goal-milestone columns are left unchanged. All values are ints, so
			// concatenating them into the SQL text keeps it valid.
			String sql = "UPDATE estadisticas SET "
				+ "Partidos = "+partidosTotales+", "
				+ "VictoriasSeguidas = "+victoriasSeguidas+", "
				+ "Derrotas = "+derrotas+", "
	    	+ "GolesFavor = "+mis_goles+", "
	    	+ "GolesContra = "+goles_oponente+", "
				+ "Porcentaje = "+porcentaje;
    	db2.execSQL(sql);
    	db2.close();
			}
		// Called after the connection is closed and whether or not the open succeeded.
		recuperarOponenteAzar();
 	  }
	
	/**
	 * Looks up nickAzar in oponentesazar.db; when the row exists with Jugado "no" it is marked
	 * played. A missing row is only logged. Either way the chain goes on to the per-opponent
	 * statistics.
	 */
	public void recuperarOponenteAzar()
  	{
  	String[] campos = new String[] {"Nick", "Jugado"};
  	//Abro la base de datos 'oponentesazar.db' usando la ruta absoluta de getExternalFilesDir
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
    String ruta_archivo = ruta_valida + "/oponentesazar.db";
    File bbdd = new File(ruta_archivo);
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{
    	//Creamos el filtro del select
  		String filtroselect = "Nick = ?";
    	
    	Cursor c = db2.query("oponentesazar", campos, filtroselect, new String[] {String.valueOf(nickAzar)}, null, null, null); 
    	if (c != null)
				{
		  	if (c.moveToFirst())
    			{
		  		// Only the exact value "no" triggers the update; any other stored value, including
		  		// "si", leaves the row as it is.
		  		if (c.getString(1).equals("no"))
		  			{
		  			actualizarOponentesAzar();
		  			}		  				
    			}
		  	else
		  		{
		  		Log.i("Ye jugado una partida con este jugador", nickAzar);
		  		}
				}
			c.close();
			db2.close();
			}
		recuperarEstadisticasPartidos();
  	}
	
	/**
	 * Opens its own connection while the caller's cursor on the same file is still open, and sets
	 * Jugado to "si" for nickAzar.
	 */
	public void actualizarOponentesAzar()
		{
		String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesazar.db";
		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{
			String jugado = "si";
			//Actualizamos el registro en la base de datos
			String sql = "UPDATE oponentesazar SET Jugado = ? "
	             + "WHERE Nick = ?";
	                    
			db2.execSQL(sql, new Object[] {jugado, nickAzar});
			db2.close();
			}
		}
	
	/**
	 * Looks up the opponent's row in estadisticaspartidos.db by nickFuera; an existing row is
	 * updated, a missing one is inserted with this match as its first. Then the winning streak is
	 * reset.
	 */
	public void recuperarEstadisticasPartidos()
    {
    String[] campos = new String[] {"Partidos", "Victorias", "GolesFavor", "GolesContra"};
    //Abro la base de datos 'estadisticaspartidos.db' usando la ruta absoluta de getExternalFilesDir
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
    String ruta_archivo = ruta_valida + "/estadisticaspartidos.db";
    File bbdd = new File(ruta_archivo);
    SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    if (db2!=null)
      {
      //Creamos el filtro del select
        String filtroselect = "NickOponente = ?";
    
      Cursor c = db2.query("estadisticaspartidos", campos, filtroselect, new String[] {String.valueOf(nickFuera)}, null, null, null); 
      if (c != null)
        {
        if (c.moveToFirst())
          {
          // These shared statics still hold the global totals at this point; they are reset and
          // reloaded with this opponent's values, which actualizarestadisticasPartidos then
          // increments.
          partidosTotales = 0;
          victorias = 0;
          golesFavor = 0;
          golesContra = 0;
          
          partidosTotales = c.getInt(0);
          victorias = c.getInt(1);
          golesFavor = c.getInt(2);
          golesContra = c.getInt(3);		
          actualizarestadisticasPartidos();
          }
        else
          {		  		
          insertarEstadisticasPartidos();
          }
        }
      c.close();
      db2.close();
      }
    // Runs after the per-opponent step whether the row was found or inserted.
    actualizarVictoriasSeguidas();
    }
	
	/**
	 * Creates the opponent's row with Partidos 1 and Victorias 0, because this path only runs for
	 * a loss; the goal columns take this match's goals, for example 1 for and 3 against.
	 */
	public void insertarEstadisticasPartidos()
    {
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
    String ruta_archivo = ruta_valida + "/estadisticaspartidos.db";
    File bbdd = new File(ruta_archivo);
    SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    if (db2!=null)
      {
      // The two goal counts are ints concatenated into the SQL text, while the nick is bound to
      // the single ? so any characters in it are kept literal.
      String sql = "INSERT INTO estadisticaspartidos (NickOponente,Partidos,Victorias,GolesFavor,GolesContra) VALUES " +
            "(?,1,0,"+golesJugadorCasa+","+golesJugadorFuera+")";
      db2.execSQL(sql, new Object[] {nickFuera});
      
      db2.close();
      }
    }
	
	/**
	 * Adds one match and this match's goals to the opponent's totals loaded by
	 * recuperarEstadisticasPartidos. Victorias is not written, since a loss does not change it.
	 * Example: 4 matches, 6 for, 9 against, plus a 1-3 loss gives 5, 7 and 12.
	 */
	public void actualizarestadisticasPartidos()
    {
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
    String ruta_archivo = ruta_valida + "/estadisticaspartidos.db";
    File bbdd = new File(ruta_archivo);
    SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    if (db2!=null)
      {
      partidosTotales += 1;			
      golesFavor += golesJugadorCasa;
      golesContra += golesJugadorFuera;
      
      String sql = "UPDATE estadisticaspartidos SET "
                 + "Partidos = "+partidosTotales+", "
                 + "GolesFavor = "+golesFavor+", "
                 + "GolesContra = "+golesContra+" "
                 + "WHERE NickOponente = ?";
      db2.execSQL(sql, new Object[] {nickFuera});
      db2.close();
      }
    }
	
	/**
	 * Last step of the chain: sets VictoriasSeguidas to 0 in every row of victoriasseguidas.db,
	 * since the match was lost.
	 */
	public void actualizarVictoriasSeguidas()
    {
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
    String ruta_archivo = ruta_valida + "/victoriasseguidas.db";
    File bbdd = new File(ruta_archivo);
    SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    if (db2!=null)
      {
      String sql = "UPDATE victoriasseguidas SET VictoriasSeguidas = 0";      
      db2.execSQL(sql);
      db2.close();
      }
    }
	
	/**
	 * Reads the first profile nick; if it differs from nickCasa, the received nick is treated as
	 * the opponent's and moved to nickFuera, and the profile nick becomes nickCasa. With no
	 * profile row, both fields stay as lanzaNotificacion set them.
	 */
	public void comprobarNick()
	  {
		String[] campos = new String[] {"Nick"};
		//Abro la base de datos 'perfil.db' usando la ruta absoluta de getExternalFilesDir
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
    String ruta_archivo = ruta_valida + "/perfil.db";
    File bbdd = new File(ruta_archivo);
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{
		  Cursor c = db2.query("perfil", campos, null, null, null, null, null); 
		  
		  if (c !=null)
			  {
    	  if (c.moveToFirst())
    		  {
    		  // Only the first row is read; further rows in perfil are ignored.
    		  nickRecogido = c.getString(0);
    		  
    		  //Si el nick del perfil no coincide con nickCasa, el recibido pasa a ser el del oponente
    		  if(!nickRecogido.equals(nickCasa))
    		  	{
    		  	nickFuera = nickCasa;
    		  	nickCasa = nickRecogido;
    		  	}
    	    }
			  }
    	c.close();
    	db2.close();
			}		
	  }
	
	/**
	 * Saves idGCM only when perfil has no rows; an existing profile keeps its stored IdGCM even
	 * when a new registration id arrives.
	 */
	public void recuperarIDGCM()
	  {
		String[] campos = new String[] {"IdGCM"};
		//Abro la base de datos 'perfil.db' usando la ruta absoluta de getExternalFilesDir
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
    String ruta_archivo = ruta_valida + "/perfil.db";
    File bbdd = new File(ruta_archivo);
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{
		  Cursor c = db2.query("perfil", campos, null, null, null, null, null);
		  if (c != null)
			  {
			  // An empty cursor means no profile yet, which is the only case that inserts.
			  if (!c.moveToFirst())
			    {
			    //Si aun no hay perfil, se guarda el IdGCM
			    insertarIDGCM();
			    }
		    }
		  c.close();
		  db2.close();
			}
	  }
	
	/**
	 * Creates the first profile row with single-space placeholders for IdJugador and Nick and the
	 * registration id bound to the ?.
	 */
	public void insertarIDGCM()
	  {
	  String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
	  String ruta_archivo = ruta_valida + "/perfil.db";
	  File bbdd = new File(ruta_archivo);
	  SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	  if (db2!=null)
		  {
		  //Insertamos el registro en la base de datos
	    String sql = "INSERT INTO perfil (IdJugador,Nick,IdGCM) VALUES " +
	              "(' ',' ',?)";
	    db2.execSQL(sql, new Object[] {idGCM});
	    db2.close();
		  }
	  }
	
	/**
	 * Inserts a new match row in nuevopartido.db with Estado 0, today's date and all goal and
	 * progress counters at zero. Both TiradasPartido and TiradasRestantes start at the parsed
	 * tiradasPartida. Text values are bound to the ? marks in the order IdPartida, IdLocal,
	 * IdOponente, NickMio, NickOponente, so that order must match the array passed to execSQL.
	 */
	public void crearPartidoSD(String idPartido, String idJugadorCasa, String idJugadorFuera, String nickMio, String nickOponente, String golesPartida, String tiradasPartida, String tiradasRestantes, String golesIni)
	  { 
	  String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
  	String ruta_archivo = ruta_valida + "/nuevopartido.db";
  	File bbdd = new File(ruta_archivo);
    SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{
	  	// Must run before the SQL string is built, because the string reads mDay, mMonth and
	  	// mYear.
	  	fechaActual();
	  	int estadoInicial = 0, golesPartido, tiradasPartido, golesMios = 0, golesOponente = 0;
	  	
	  	// Non-numeric golesPartida or tiradasPartida throws NumberFormatException before anything
	  	// is inserted.
	  	golesPartido = Integer.parseInt(golesPartida);
	  	tiradasPartido = Integer.parseInt(tiradasPartida);
    
	  	//Insertamos el registro en la base de datos
	    String sql = "INSERT INTO nuevopartido (IdPartida,Estado,IdLocal,IdOponente,NickMio,NickOponente,GolesPartido,"
	    		+ "TiradasPartido,TiradasRestantes,"
	    		+ "GolesMios,GolesOponente,GolesTurno,GolesSinServidor,Empezado,"
                    + "Dia,Mes,Anio,GolesPendientes) "
	    		+ "VALUES (?,"+estadoInicial+",?,?,?,?," 
	                + golesPartido+"," + tiradasPartido+"," +tiradasPartido+","
	    		+ ""+golesMios+","+golesOponente+","+golesOponente+",0,0,"
                        + ""+mDay+","+mMonth+","+mYear+",0)";
	    db2.execSQL(sql, new Object[] {idPartido, idJugadorCasa, idJugadorFuera, nickMio, nickOponente});
	    db2.close();
			}
	  }
	
	/**
	 * Takes the current date from the device calendar in its default time zone.
	 */
	public void fechaActual()
	  { 
	  final Calendar c = Calendar.getInstance();
	  mYear = c.get(Calendar.YEAR);
    mMonth = c.get(Calendar.MONTH);
    mDay = c.get(Calendar.DAY_OF_MONTH);
    // Calendar.MONTH counts from 0, so adding 1 stores March as 3 instead of 2.
    mMonth += 1; 		  
	  }
	
	/**
	 * Returns the Tono column of the first notificacion row, or "" when the table has no rows.
	 */
	public String recuperarTono()
	  {
		String[] campos = new String[] {"Tono"};
		String tono_notificacion = "";
		//Abro la base de datos 'notificacion.db' usando la ruta absoluta de getExternalFilesDir
    String ruta_valida = this.getExternalFilesDir(null).getAbsolutePath();
    String ruta_archivo = ruta_valida + "/notificacion.db";
    File bbdd = new File(ruta_archivo);
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2!=null)
			{
		  Cursor c = db2.query("notificacion", campos, null, null, null, null, null); 
		  if (c != null)    
			  {
    	  if (c.moveToFirst())
    		  {
    		  tono_notificacion = c.getString(0);
    	    }
			  }
    	c.close();
    	db2.close();
			}
		return tono_notificacion;
	  }
	
	/**
	 * Adds one action button that fires pendingIntentRevancha.
	 */
	private void setButtons(Notification.Builder builder) {
      builder.addAction(android.R.drawable.presence_online, "Echar la revancha", pendingIntentRevancha);
    }
}
