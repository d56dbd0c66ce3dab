/*
 * Shows an incoming match challenge between two nicknames, animates the screen in two timed steps,
 * and lets the player accept or reject it. Match data arrives as Intent extras in onResume and is
 * copied into static fields that later steps and background threads read. Accepting asks the
 * server to change the turn (retrying once through cambiaTurnoPartidaSegunda on a null reply).
 * Then empezarPartido sends a notification with estadoInicio 6, and aceptarElPartido updates the
 * local SQLite row and opens MenuOnline. Rejecting goes through a confirmation dialog;
 * cancelarPartida then sends the notification with estadoInicio 9 and writes Estado 20 before
 * opening MenuOnline.
 */
package com.ObneRo.futbolpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AceptarPartido extends Activity {

	/**
	 * Static fields hold the match state for the whole process, so worker threads and UI callbacks
	 * read them without passing arguments; each onResume overwrites them from the current Intent.
	 */
	static String miNick = null;
	//recoger los datos de la partida
	static String idPartida = "";
	static String idGCM = "";
	static String idJugadorLocal = "";
	static String idJugadorVisitante = "";

	static String nickCasa = "";
	static String nickOponente = "";
	static String estado = "";
	static String golesPartido = "";
	static String tiradasPartido = "";
	static String tiradasRestantes = "";
	static String golesCasa = "";
	static String golesOponente = "";
	static String iDjugadorCasa = "";

	/**
	 * Integer copies of the string fields, filled by parseInt in onResume; estadoActual is filled
	 * instead from the local database by compruebaEstadoPartida and stays 0 until a matching row
	 * is read.
	 */
	static int estadoint = 0;
	static int golespartidoint = 0;
	static int tiradaspartidoint = 0;
	static int tiradasrestantesint = 0;
	static int golesmiosint = 0;
	static int golesoponenteint = 0;
	static int estadoActual = 0;

	// PUSH
	@SuppressWarnings("unused")
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Delays for the two animation steps, both counted from onResume: the versus button appears at
	 * 1000 ms and the buttons and goal summary at 1500 ms, 500 ms later.
	 */
	public static int MILISEGUNDOS_UNO = 1000;
	public static int MILISEGUNDOS_DOS = 1500;

	/**
	 * One shared progress dialog; each server step replaces it before starting its thread and
	 * dismisses it from the UI thread, so a dismiss closes whichever dialog was shown last.
	 */
	static ProgressDialog pd2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; all data binding happens in onResume, so it reruns and
		// replays the animations whenever the activity returns to the foreground.
		setContentView(R.layout.aceptarpartido);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// recojo los valores de la partida que llegan en el intent
		Bundle datos = this.getIntent().getExtras();
		//recoger los datos de la partida
		idGCM = datos.getString("idGCM");
		idPartida = datos.getString("idPartida");
		idJugadorLocal = datos.getString("idJugadorLocal");
		// The visitor id comes from the extra named idJugadorOponente.
		idJugadorVisitante = datos.getString("idJugadorOponente");

		// idGCM is later passed to empezarPartido and sent as the idGCM parameter of the
		// notification call.
		nickCasa = datos.getString("miNick");

		nickOponente = datos.getString("nick");
		estado = datos.getString("estadoInicio");
		golesPartido = datos.getString("golesPartido");
		tiradasPartido = datos.getString("tiradasPartido");
		tiradasRestantes = datos.getString("tiradasRestantes");
		golesCasa = datos.getString("golesInicio");
		// Both goal counters read the same golesInicio extra, so they start with equal values.
		golesOponente = datos.getString("golesInicio");


		// parseInt throws NumberFormatException when an extra is missing or not a plain integer:
		// "3" gives 3, but null or "3 " fails.
		estadoint = Integer.parseInt(estado);
		golespartidoint = Integer.parseInt(golesPartido);
		tiradaspartidoint = Integer.parseInt(tiradasPartido);
		tiradasrestantesint = Integer.parseInt(tiradasRestantes);
		golesmiosint = Integer.parseInt(golesCasa);
		golesoponenteint = Integer.parseInt(golesOponente);

		TextView avatar1 = (TextView) findViewById(R.id.avatar1);
		TextView avatar2 = (TextView) findViewById(R.id.avatar2);
		
		Button revancha = (Button) findViewById(R.id.revancha);
		Button cancelar = (Button) findViewById(R.id.cancelarPartido);
		Button versus = (Button) findViewById(R.id.boton_versus);
		TextView goles_partido = (TextView) findViewById(R.id.goles_partido);

		Typeface fuentebotones = Typeface.createFromAsset(getAssets(),
				"Aero.ttf");

		
		// The local player's nick goes on avatar2 and the opponent's on avatar1.
		avatar2.setText(nickCasa);
		avatar1.setText(nickOponente);
		
		
		// For golesPartido "3" this shows "3 GOLES".
		goles_partido.setText(golespartidoint + " GOLES");

		// Hidden here and revealed by the delayed callbacks; an invisible view receives no clicks,
		// so accept and reject cannot be tapped before their entrance animation.
		revancha.setVisibility(View.INVISIBLE);
		cancelar.setVisibility(View.INVISIBLE);
		versus.setVisibility(View.INVISIBLE);
		
		
		goles_partido.setVisibility(View.INVISIBLE);

		revancha.setTypeface(fuentebotones);
		cancelar.setTypeface(fuentebotones);
		goles_partido.setTypeface(fuentebotones);
		
		avatar1.setTypeface(fuentebotones);
		avatar2.setTypeface(fuentebotones);
		goles_partido.setTypeface(fuentebotones);



		// creo una objeto de animación
		Animation animacion = AnimationUtils.loadAnimation(this,
				R.anim.sacarparteuno);
		Animation animaciondos = AnimationUtils.loadAnimation(this,
				R.anim.sacarpartedos);

		// inicio los objetos VIEW con la animación correspondiente
		avatar1.startAnimation(animacion);
		avatar2.startAnimation(animaciondos);
		
	

		// Both delays start now rather than one after the other.
		abrirActivityRetraso(MILISEGUNDOS_UNO);
		abrirActivityRetrasoDos(MILISEGUNDOS_DOS);

	}

	/**
	 * A Handler created on the UI thread posts to that thread's looper, so animacionuno runs on
	 * the UI thread and may touch views.
	 */
	public void abrirActivityRetraso(int milisegundos) {

		// Este handler sirve para ejecutar una tarea pasado x tiempo
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animacionuno();
			}
		}, milisegundos);
	}

	/**
	 * The button is made visible before its animation starts, otherwise the animation would play
	 * on a hidden view.
	 */
	public void animacionuno() {
		Button versus = (Button) findViewById(R.id.boton_versus);
		Animation animacioncinco = AnimationUtils.loadAnimation(this,
				R.anim.conjuntouno);

		versus.setVisibility(View.VISIBLE);

		versus.startAnimation(animacioncinco);
	}

	public void abrirActivityRetrasoDos(int milisegundos) {

		// Este handler sirve para ejecutar una tarea pasado x tiempo
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animaciondos();
			}
		}, milisegundos);
	}

	/**
	 * Reveals the accept button, cancel button and goal count together, all driven by the same
	 * animation instance.
	 */
	public void animaciondos() {
		Button revancha = (Button) findViewById(R.id.revancha);
		Button cancelar = (Button) findViewById(R.id.cancelarPartido);
		TextView goles_partido =(TextView) findViewById(R.id.goles_partido);
		Animation animaciondiez = AnimationUtils.loadAnimation(this,
				R.anim.resumen);

		revancha.setVisibility(View.VISIBLE);
		cancelar.setVisibility(View.VISIBLE);
		goles_partido.setVisibility(View.VISIBLE);

		revancha.startAnimation(animaciondiez);
		cancelar.startAnimation(animaciondiez);
		goles_partido.startAnimation(animaciondiez);
	}
	
	/**
	 * Takes a View so it can serve as a click handler; the accept chain always starts with the
	 * server turn change.
	 */
	public void aceptarPartido(View view) {
	
		cambiaTurnoPartida();
		
	}
	
	/**
	 * Final accept step, reached only after the notification call returns non-null. If the local
	 * row's Estado is 0, it becomes 2 and MenuOnline opens; otherwise the screen just closes.
	 */
	public void aceptarElPartido(){		
		
		compruebaEstadoPartida();

		if(estadoActual==0){
			cambioEstadoAOponente();
		}else{
			finish();
		}
	}

	/**
	 * showDialog(0) builds the dialog through onCreateDialog the first time and reuses it on later
	 * calls.
	 */
	public void cancelarPartido(View view) {

		showDialog(0);

	}

	/**
	 * Opens nuevopartido.db in the app's external files directory and sets Estado to 2 only when a
	 * row with this idPartida exists; the query serves purely as an existence check. menuOnline
	 * runs afterwards whether or not a row was found.
	 */
	public void cambioEstadoAOponente() {
		// Abro la base de datos
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();

		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = {"IdPartida", "Estado", "IdLocal","IdOponente","NickMio","NickOponente","GolesPartido","TiradasPartido","TiradasRestantes","GolesMios","GolesOponente","GolesTurno"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null, null);

			if (c != null) {
				// Pregunte si hay algún dato que leer en la primera línea
				if (c.moveToFirst()) {

					db.execSQL("UPDATE nuevopartido SET Estado = 2 WHERE IdPartida = ?",
							new Object[] { String.valueOf(idPartida) });

				}
			}

			c.close();
			db.close();
		}

		menuOnline();

	}
	
	/**
	 * Same steps as cambioEstadoAOponente but writes Estado 20; reached after the rejection
	 * notification succeeds.
	 */
	public void cambioEstadoAOponenteCancelar() {
		// Abro la base de datos
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();

		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = {"IdPartida", "Estado", "IdLocal","IdOponente","NickMio","NickOponente","GolesPartido","TiradasPartido","TiradasRestantes","GolesMios","GolesOponente","GolesTurno"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null, null);

			if (c != null) {
				// Pregunte si hay algún dato que leer en la primera línea
				if (c.moveToFirst()) {

					db.execSQL("UPDATE nuevopartido SET Estado = 20 WHERE IdPartida = ?",
							new Object[] { String.valueOf(idPartida) });

				}
			}

			c.close();
			db.close();
		}

		menuOnline();

	}
	
	/**
	 * Looks up the opponent by nick through obtenerJugador with option 2, stores the reply as
	 * idGCM, then starts the accept chain with cambiaTurnoPartida.
	 */
	public void comprobarIdGCMVisitante() {
		
		pd2 = ProgressDialog.show(this, "1/3  Comprobando oponente",
				"Espera unos segundos...", true, false);
		
		// The network call runs on a worker thread, and the result comes back through
		// runOnUiThread because dialogs and views may only be changed on the UI thread.
		new Thread(new Runnable() {
			
			// Kept as a field of the runnable so the inner UI runnable can read the reply after
			// the call.
			String resultado = " ";

			@Override
			public void run() {

				String methodWS = "obtenerJugador";
				String opcionElegida = Integer.toString(2);
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("nickJugador", nickOponente);
				paramsWS.put("opcion", opcionElegida);

				// Conectar al servidor para enviar esos valores en map.
				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {

						// Cerramos la barra de progreso
						pd2.dismiss();

						// The reply string is stored unchanged as the notification target id.
						idGCM = resultado;
						
						cambiaTurnoPartida();

					}
				});
			}
		}).start();
		
	}
	
	/**
	 * First server step of accepting. A null reply counts as failure and triggers exactly one
	 * retry through cambiaTurnoPartidaSegunda. Any non-null reply disables both buttons, so a
	 * second tap cannot start the chain again, and then sends the notification.
	 */
	public void cambiaTurnoPartida() {
		
		pd2 = ProgressDialog.show(this, "Creando partido",
				"Espera unos segundos...", true, false);
		
		new Thread(new Runnable() {
			
			String resultado = " ";

			@Override
			public void run() {

				String methodWS = "cambiaTurnoPartida";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartida);

				// Conectar al servidor para enviar esos valores en map.
				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {

						// Cerramos la barra de progreso
						pd2.dismiss();

						if (resultado == null) {

							cambiaTurnoPartidaSegunda();

						} else {
							
							Button revancha = (Button) findViewById(R.id.revancha);
							Button cancelar = (Button) findViewById(R.id.cancelarPartido);
							
							revancha.setEnabled(false);
							cancelar.setEnabled(false);
							
							empezarPartido(idGCM);

						}
					}
				});
			}
		}).start();
		
	}
	
	/**
	 * Retry of the turn change. A second null reply shows an error toast and stops there, with the
	 * buttons still enabled so the player can tap accept again.
	 */
	public void cambiaTurnoPartidaSegunda() {
		
		pd2 = ProgressDialog.show(this, "1/2  Cambiando turno partida",
				"Espera unos segundos...", true, false);
		
		new Thread(new Runnable() {
			
			String resultado = " ";

			@Override
			public void run() {

				String methodWS = "cambiaTurnoPartida";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartida);

				// Conectar al servidor para enviar esos valores en map.
				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {

						// Cerramos la barra de progreso
						pd2.dismiss();

						if (resultado == null) {

							Toast.makeText(getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

						} else {
							
							empezarPartido(idGCM);
							
						}
					}
				});
			}
		}).start();
		
	}

	/**
	 * Sends the notification to the given id with all match fields, estadoInicio 6 and
	 * nuevoPartido No. Success continues to aceptarElPartido and a null reply shows a toast; this
	 * step shows no progress dialog of its own.
	 */
	public void empezarPartido(String idGCM) {

		// Copied into a static field so the worker thread below can read it.
		iDjugadorCasa = idGCM;

		new Thread(new Runnable() {

			String resultado = " ";

			@Override
			public void run() {

				String methodWS = "envioNotificacionGCM";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idGCM", iDjugadorCasa);
				paramsWS.put("mensaje", "");
				paramsWS.put("idJugadorVisit", nickOponente);
				paramsWS.put("idPartida", idPartida);
				paramsWS.put("idJugadorLocal", idJugadorLocal);
				paramsWS.put("idJugadorOponente", idJugadorVisitante);
				paramsWS.put("nickJugadorLocal", nickCasa);
				paramsWS.put("golesPartido", golesPartido);
				paramsWS.put("tiradasRestantes", tiradasRestantes);
				paramsWS.put("tiradasPartido", tiradasPartido);
				paramsWS.put("golesInicio", golesCasa);
				paramsWS.put("estadoInicio", "6");
				paramsWS.put("nuevoPartido", "No");

				// Conectar al servidor para enviar esos valores en map.
				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				// Actualizo el interfaz de la Aplicación
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (resultado == null) {

							Toast.makeText(getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

						} else {
							
							aceptarElPartido();

						}

					}
				});
			}
		}).start();

	}

	/**
	 * Rejection path: the same notification fields as empezarPartido, but with estadoInicio 9 and
	 * its own progress dialog; on success the local row gets Estado 20 and MenuOnline opens.
	 */
	public void cancelarPartida(String idGCM) {

		pd2 = ProgressDialog.show(this, "Cancelando partida",
				"Espera unos segundos...", true, false);

		iDjugadorCasa = idGCM;

		new Thread(new Runnable() {

			String resultado = " ";

			@Override
			public void run() {

				String methodWS = "envioNotificacionGCM";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idGCM", iDjugadorCasa);
				paramsWS.put("mensaje", "");
				paramsWS.put("idJugadorVisit", nickOponente);
				paramsWS.put("idPartida", idPartida);
				paramsWS.put("idJugadorLocal", idJugadorLocal);
				paramsWS.put("idJugadorOponente", idJugadorVisitante);
				paramsWS.put("nickJugadorLocal", nickCasa);
				paramsWS.put("golesPartido", golesPartido);
				paramsWS.put("tiradasRestantes", tiradasRestantes);
				paramsWS.put("tiradasPartido", tiradasPartido);
				paramsWS.put("golesInicio", golesCasa);
				paramsWS.put("estadoInicio", "9");
				paramsWS.put("nuevoPartido", "No");

				// Conectar al servidor para enviar esos valores en map.
				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				// Actualizo el interfaz de la Aplicación
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						pd2.dismiss();

						if (resultado == null) {

							Toast.makeText(getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

						} else {
							
							cambioEstadoAOponenteCancelar();

						}

					}
				});
			}
		}).start();

	}
	
	/**
	 * Opens MenuOnline with modo false, the local nick, this activity's name and servidorcaido
	 * false, then finishes so Back does not return here.
	 */
	public void menuOnline() {
		boolean nuevapartida = false;

		Intent intento = new Intent(
				com.ObneRo.futbolpro.AceptarPartido.this, MenuOnline.class);

		intento.putExtra("modo", nuevapartida);
		intento.putExtra("nick", nickCasa);
		intento.putExtra("activity", "AceptarPartido");
		intento.putExtra("servidorcaido", false);

		startActivity(intento);

		// se cierra esta activity
		finish();

	}
	
	/**
	 * Back closes the screen without any server call or database change.
	 */
	@Override
	public void onBackPressed() {

		finish();

	}

	/**
	 * Reads column index 1 of campos (Estado) for the idPartida row into estadoActual. If no row
	 * matches, estadoActual keeps whatever value it already held.
	 */
	public void compruebaEstadoPartida() {
			// Abro la base de datos
			String ruta_valida = getExternalFilesDir(null).getAbsolutePath();

			String ruta_archivo = ruta_valida + "/nuevopartido.db";

			File bbdd = new File(ruta_archivo);

			SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
					SQLiteDatabase.OPEN_READWRITE);

			if (db != null) {

				String[] campos = {"IdPartida", "Estado", "IdLocal","IdOponente","NickMio","NickOponente","GolesPartido","TiradasPartido","TiradasRestantes","GolesMios","GolesOponente","GolesTurno"};

				String filtroselect = "IdPartida = ?";

				Cursor c = db.query("nuevopartido", campos, filtroselect,
						new String[] { String.valueOf(idPartida) }, null, null, null);

				if (c != null) {
					// Pregunta si hay algún dato que leer en la primera línea
					if (c.moveToFirst()) {

						// estado del registro
						estadoActual = c.getInt(1);

					}
				}

				c.close();
				db.close();
			}
	}
	
	/**
	 * Every id gets the same rejection dialog.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		if (id == 0) {
			return cancelarPartido();
		} else {
			return cancelarPartido();
		}
	}
	
	/**
	 * Confirmation dialog: CANCELAR only closes it, and ACEPTAR starts cancelarPartida with the
	 * current idGCM.
	 */
	private AlertDialog cancelarPartido() {
		AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);

		miConstructor.setTitle("Rechazar nuevo partido");

		miConstructor.setMessage("¿Quieres rechazar el partido?");

		miConstructor.setCancelable(true);

		miConstructor.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		miConstructor.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				cancelarPartida(idGCM);

			}
		});

		return miConstructor.create();
	}

}
