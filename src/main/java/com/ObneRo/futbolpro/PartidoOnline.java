/*
 * Runs one player's turn of an online shooting game. A stopwatch ticks on a background task, the
 * player stops it, and the hundredths digits of the shown time decide between goal, post, penalty,
 * free kick or miss. Match state lives in static fields that onResume loads from the
 * nuevopartido.db row for the idPartida extra and from the profile in perfil.db. Each shot that
 * ends an attempt writes the remaining shots and goals back to that row. When the shots run out or
 * the goal target is reached, the turn's goals go to the web service, the opponent is notified
 * through envioNotificacionGCM, the row's Estado is updated and control returns to MenuOnline; if
 * those calls return null, the row gets a separate Estado and the activity still returns. A win
 * also runs a chain of local statistics updates in which each step calls the next.
 */
package com.ObneRo.futbolpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Most match fields are static, so every instance of this activity shares them, and they keep
 * their values when reiniciarTirada starts a fresh instance. onCreate and onResume reset or reload
 * only some of them.
 */
public class PartidoOnline extends Activity {
	/**
	 * One stopwatch task per activity instance. An AsyncTask can be executed only once, so the
	 * click handler checks its status before calling execute.
	 */
	TareaCronometro tareaCronometro;
	Button tiroUno;
	TextView cronoDos;
	TextView cronoUno;
	TextView tiradasUno;
	TextView golesUno;
	TextView golesDos;
	TextView mensajesUno;
	TextView mensajesDos;
	TextView player_uno;

	TableLayout cpu;
	TableLayout playeruno;
	ViewFlipper flipperonline;

	LinearLayout layTiempos;
	LinearLayout layTableHeader;

	TextView tvLaps;

	// Variables que guardan tiempos medidos en milisegundos
	public static int MILISEGUNDOS_ESPERA = 100;
	/**
	 * Delays in milliseconds for the Handler posts. ESPERA comes before a stopped shot is judged.
	 * SEGTIRO comes before the second-shot button or the next shot is offered. SEGTIRO_DOS comes
	 * before the turn-end label and the server update. ACABAR and ACABAR_TURNO come before
	 * returning to the menu.
	 */
	public static int MILISEGUNDOS_SEGTIRO = 2000;
	public static int MILISEGUNDOS_SEGTIRO_DOS = 2000;
	public static int MILISEGUNDOS_FINAL = 2000;
	public static int MILISEGUNDOS_ACABAR = 2000;
	public static int MILISEGUNDOS_ACABAR_TURNO = 1000;
	public static int MILISEGUNDOS_TIRAR = 500;

	// Variables control
	static boolean segundoTiro = false;	
	/**
	 * Together with segundoTiro, this selects how evaluarTiroUno reads the next stop. segundoTiro
	 * false is a normal shot. segundoTiro true with penalty true is a penalty, scored on an even
	 * hundredths value. segundoTiro true with penalty false is a free kick, scored on an odd one.
	 */
	static boolean penalty = false;
	static int golesJugadorUno = 0;
	/**
	 * golesJugadorUno is my running goal total for the match. golesJugadorUnoAux is the baseline
	 * already known at the start of the turn. Their difference is what the server calls report as
	 * this turn's goals.
	 */
	static int golesJugadorUnoAux = 0;
	/**
	 * Opponent's goal total, shown in golesdos and added to golesContra in the statistics when the
	 * match is won.
	 */
	static int golesTotalesOponente = 0;
	static int estadoActual = 0;
	/**
	 * evaluarTiroUno resets this to true after every evaluation. A branch that scores, hits the
	 * post or earns a penalty or free kick clears it, so if it is still true when checked, the
	 * shot counts as a miss.
	 */
	static boolean fuera = true;
	/**
	 * Set true on every button click; onProgressUpdate writes the clock text only while it is
	 * true.
	 */
	static boolean esJugadorUno = true;
	/**
	 * Target goal count read from the GolesPartido column. Reaching it ends the match as a win.
	 */
	static int golesPartido = 0;	
	static int misGoles = 0;
	/**
	 * misGoles and golesContrario come from the database row. The GCM pair below comes from the
	 * intent extras. onResume picks one pair according to the "activity" extra.
	 */
	static int golesContrario = 0;
	static int misGolesGCM = 0;
	/**
	 * Filled from the "misGoles" and "golesOponente" extras, which default to 0 when absent.
	 */
	static int golesContrarioGCM = 0;
	static String idPartida = "";
	static String miNick = "";
	static String nickOponente = "";
	/**
	 * Opponent nick, taken from whichever of NickMio and NickOponente is not miNick.
	 */
	static String nickOponenteFinal = "";
	static String nickUno = "";
	static String nickDos = "";
	/**
	 * Opponent identifier, read from oponentesrecientes or fetched with obtenerJugador. It is sent
	 * as the idGCM parameter of every notification.
	 */
	static String idGCMOponente = "";
	static String golesMarcados = "";
	static String miTurnoServidor = "";
	
	/**
	 * String forms of the goal counts, built just before a notification is sent.
	 */
	static String golJugadorUno = "";
	static String golesPartidoString = "";
	static String golTotalesOponente = "";
	static boolean iniciadoUno = false;
	
	static boolean iniciadoDos = false;
	
	/**
	 * Set when a shot ends the attempt (goal or miss). Only then does evaluarTiroUno spend a shot
	 * and check for the end of the match or turn.
	 */
	static boolean tiraCPU = false;
	static int diez[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	static boolean nuevoTiroCpu = false;
	static int casoSegundoTiro = 0;
	/**
	 * True once golesJugadorUno reaches golesPartido. It chooses notificacionFinPartido over
	 * notificacionCambioTurno and lets the back key leave without the dialog.
	 */
	static boolean finPartido = false;
	/**
	 * Set when tiradas reaches zero; when it is already set, the exit dialog skips sending goals.
	 */
	static boolean finTurno = false;

	// Variables para cada tiempo
	int centesimas = 0;
	/**
	 * Parsed from the clock text in evaluarTiroUno: segundos from the "ss" part and centesimas
	 * from the two-digit "cc" part.
	 */
	int segundos = 0;

	/**
	 * Set true when the stopwatch task is started and false before it is cancelled.
	 */
	static boolean hiloAbierto = false;
	/**
	 * tiradas is the number of shots left in the current turn, loaded from TiradasRestantes.
	 * tiradasTotales is the per-turn count from TiradasPartido, which is restored when a turn
	 * ends.
	 */
	static int tiradas = 0;
	static int tiradasTotales = 0;
	/**
	 * Shared progress dialog. Each server call replaces it, and each UI callback dismisses
	 * whatever pd2 holds at that moment.
	 */
	static ProgressDialog pd2 = null;
	static ProgressDialog pd3 = null;
	
	//Estadisticas usuario
	static int partidosTotales = 0;
	/**
	 * These fields are reused across the statistics chain. recuperarEstadisticas loads the global
	 * totals into them, then recuperarEstadisticasPartidos overwrites partidosTotales, victorias,
	 * golesFavor and golesContra with the per-opponent row.
	 */
	static int victorias = 0;
	static int derrotas = 0;
	static int golesFavor = 0;
	static int golesContra = 0;
	static int porcentaje = 0;
	/**
	 * Value of the GolesTurno column, loaded by recuperarGolesTurno. The server-update methods
	 * declare a local variable with the same name, which hides this field inside them.
	 */
	static int golesTurno = 0;
	
	static int indicebucle = 1;	
	
	/**
	 * Goals reported in the turn-change notification, computed in notificacionCambioTurno.
	 */
	static String golesInformarString = "";
	/**
	 * Set when a row is marked as saved without the server; volveralmenu passes it to MenuOnline.
	 */
	static boolean servidorcaido = false;
	/**
	 * Identifier of the other player. It is IdOponente from the row unless that equals my own id,
	 * in which case IdLocal is used.
	 */
	static String idOponente = "";
	
	/**
	 * Copy of the Empezado column. A value of 0 makes recuperarDatosPartida register the opponent
	 * among the recent opponents.
	 */
	static int empezado = 1;
	/**
	 * My IdJugador from perfil.db, compared with the row's IdOponente to decide which id belongs
	 * to the other player.
	 */
	static String idMioPartida = "";
	
	//Victorias seguidas
	static int victoriasSeguidas = 0;
	
	//Goles Partido
	static String tresGoles = "";
	/**
	 * "si" flags from estadisticas, one per match size, set once a match of that size is won with
	 * the opponent on zero goals.
	 */
	static String cincoGoles = "";
	static String sieteGoles = "";
	
	/**
	 * Current win streak and best streak, read from and written back to victoriasseguidas.db.
	 */
	static int victorias_seguidas_tabla = 0;
	static int victorias_seguidas_totales = 0;
	
	/**
	 * GolesPendientes column for this match, reset to 0 before each read. It is added to the first
	 * goal report and to the stored GolesTurno.
	 */
	static int golesPendientes = 0;
	
	// Variables en las que guardo el dia actual con el formato adecuado, que es el que guardaré en BBDD y actualizare sus variables de objeto.
	static int mYear = 0;
	/**
	 * Today's date with a 1-based month, filled by fechaActual and written into the row's Dia, Mes
	 * and Anio.
	 */
	static int mMonth = 0;
	static int mDay = 0;	
	/**
	 * Set when a stop at 00:00 forces the shot to be repeated. It makes evaluarTiroUno skip the
	 * rest of the evaluation, and is cleared at the end of that method and in onResume.
	 */
	static boolean errorTirada = false;
	

	// Animacion
	private Animation inFromRightAnimation() {
		// Slides a view in from one parent width to the right over 200 ms while accelerating;
		// paired with outToLeftAnimation when the flipper advances.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(200);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * Slides a view out by one parent width to the left over 200 ms.
	 */
	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(200);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * Mirror of inFromRightAnimation: the view enters from one parent width to the left.
	 */
	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(200);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	/**
	 * Mirror of outToLeftAnimation: the view leaves toward the right.
	 */
	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(200);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds a fullscreen layout with a fixed orientation, creates the stopwatch task and resets
	 * the per-shot flags and goal counters. The rest of the match data is loaded in onResume,
	 * which runs after this method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.juegoonline);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		initialize();

		// Ocultar Tabla
		layTableHeader.setVisibility(View.INVISIBLE);

		// The task is only created here; the first click on TIRA executes it.
		tareaCronometro = new TareaCronometro();
		
		segundoTiro = false;	
		penalty = false;
		fuera = true;
		iniciadoUno = false;
		iniciadoDos = false;
		
		// Reset here, then overwritten in onResume by recuperarDatosPartida with the stored goal
		// count.
		golesJugadorUno = 0;
		golesJugadorUnoAux = 0;		
		golesPartido = 0;
		nuevoTiroCpu = false;
		finPartido = false;		
		
		

		// One button drives the whole shot through its label. TIRA or TIRA DE NUEVO starts the
		// clock. TIRA EL PENALTY or TIRA LA FALTA resumes it for the second shot. Any other label,
		// normally PARA, stops the clock and schedules the evaluation.
		tiroUno.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Button jugadorUno = (Button) v;

				esJugadorUno = true;

				if ((jugadorUno.getText().toString().compareTo("TIRA") == 0)
						|| (jugadorUno.getText().toString()
								.compareTo("TIRA DE NUEVO") == 0)) {
					// The background loop runs until salir is set, so after the first execute the
					// task stays RUNNING. A second execute would throw IllegalStateException.
					if (tareaCronometro.getStatus() != AsyncTask.Status.RUNNING) {
						tareaCronometro.execute();
						hiloAbierto = true;
					}

					// Takes effect only while the clock is stopped, so it restarts the time from
					// zero.
					tareaCronometro.iniciar();

					tiroUno.setEnabled(true);
					tiroUno.setText("PARA");	
					
					segundoTiro = false;

				} else if ((jugadorUno.getText().toString()
						.compareTo("TIRA EL PENALTY") == 0)
						|| (jugadorUno.getText().toString()
								.compareTo("TIRA LA FALTA") == 0)) {
					// Resumes from the stopped time instead of restarting, because the pause is
					// added to timeStopped.
					tareaCronometro.continuar();

					tiroUno.setText("PARA");	
					
					segundoTiro = true;

				} else {
					// Se para el crono y se evalua el tiro
					jugadorUno.setEnabled(false);

					// Stops the clock and disables the button. The result is judged from
					// cronoUno's text, not from the task's fields, after a MILISEGUNDOS_ESPERA
					// delay.
					tareaCronometro.pararUno();					
					abrirActivityRetraso(MILISEGUNDOS_ESPERA);
				}
			}

		});

	}

	@Override
	protected void onSaveInstanceState(Bundle guardarEstado) {
		// Salvando nuestra información a través de pares Llave-Valor
		super.onSaveInstanceState(guardarEstado);
		// Stores a constant 0 under "estado". Match state comes from the static fields and the
		// database, not from this bundle.
		int estado = 0;
		guardarEstado.putInt("estado", estado);
	}

	@Override
	protected void onRestoreInstanceState(Bundle recEstado) {
		// Cargando un estado previo de la lógica del programa
		super.onRestoreInstanceState(recEstado);
		recEstado.getInt("estado");
	}

	/**
	 * Reloads the match in a fixed order. comprobarNick runs first because recuperarDatosPartida
	 * compares miNick with the row's nicks. recuperarDatosPartida runs before
	 * recuperarGCMoponente, which looks up by nickOponente. recuperarGolesPendientes runs before
	 * actualizarGolesTurno, which adds the pending goals.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		finTurno = false;
		errorTirada = false;

		// Obtengo el nick
		comprobarNick();

				
		// The extras must hold idPartida and activity; getInt returns 0 for a missing misGoles or
		// golesOponente.
		Bundle datos = this.getIntent().getExtras();		

		idPartida = datos.getString("idPartida");
		
		// Has to follow the idPartida assignment above, because the query filters on it.
		recuperarGolesPendientes();
		
		misGolesGCM = datos.getInt("misGoles");
		golesContrarioGCM = datos.getInt("golesOponente");

		// Recuperar datos Estados
		recuperarDatosPartida(idPartida);

		// Recuperar GCM del oponente.
		recuperarGCMoponente();

		// Nick Jugador
		player_uno.setText(nickUno);
				
		// Equal counts mean no shot of this turn has been spent yet. The turn's baseline is then
		// stored as GolesTurno; for example, misGoles 4 plus 1 pending goal stores 5.
		if (tiradasTotales==tiradas) {			
			actualizarGolesTurno();
		}
		
		// Marks this match's row with Estado 1 whenever the screen resumes.
		actualizarAListaActiva();

		// The GCM path takes both goal counts from the extras; any other caller uses the values
		// read from the database.
		if (datos.getString("activity").equals("GCM")) {
			golesOponenteokGCM();
		} else {
			// Recuperar los goles del oponente.
			golesOponenteok();
		}

		// The button and counter font is loaded from the app's assets.
		Typeface fuentebotones = Typeface.createFromAsset(getAssets(),
				"Aero.ttf");

		tiradasUno.setTypeface(fuentebotones);
		golesUno.setTypeface(fuentebotones);
		mensajesUno.setTypeface(fuentebotones);
		tiroUno.setTypeface(fuentebotones);

		tiradasUno.setText(String.valueOf(tiradas));
		golesUno.setText(String.valueOf(golesJugadorUno));

		// COMIENZAS appears only when the remaining-shots label reads exactly 3; any other count
		// shows CONTINUA.
		if (tiradasUno.getText().equals("3")) {
			mensajesUno.setText("COMIENZAS");
		} else {
			mensajesUno.setText("CONTINUA");
		}

	}

	/**
	 * Binds the view fields, so it must run after setContentView. golesDos and golesUno are looked
	 * up again in some methods before use.
	 */
	private void initialize() {

		cronoUno = (TextView) findViewById(R.id.cronouno);
		mensajesUno = (TextView) findViewById(R.id.mensajesUno);
		mensajesDos = (TextView) findViewById(R.id.mensajesDos);		
		tiradasUno = (TextView) findViewById(R.id.tiradasuno);
		tiroUno = (Button) findViewById(R.id.TiroUno);
		cpu = (TableLayout) findViewById(R.id.cpu);
		playeruno = (TableLayout) findViewById(R.id.playerUno);
		layTiempos = (LinearLayout) findViewById(R.id.ras);
		layTableHeader = (LinearLayout) findViewById(R.id.plas);
		golesUno = (TextView) findViewById(R.id.golesuno);
		golesDos = (TextView) findViewById(R.id.golesdos);
		player_uno = (TextView) findViewById(R.id.player_uno);
	}

	// Obtengo una cadena "ss:cc" con el tiempo transcurrido desde startTime
	// hasta timeNow, restando timeStopped milisegundos.
	private String obtenerTiempoTranscurrido(long startTime, long timeNow,
			long timeStopped) {
		// Paused time is subtracted from the elapsed time. Hours and minutes are split off and
		// dropped, so only the seconds within the current minute appear. For example, 75456 ms
		// gives 1 minute, 15 seconds and 456 ms.
		long diferencia = timeNow - startTime - timeStopped;
		int horas = (int) diferencia / 3600000;
		diferencia = diferencia % 3600000;
		int minutos = (int) diferencia / 60000;
		diferencia = diferencia % 60000;
		int segundos = (int) diferencia / 1000;

		int milis = (int) (diferencia % 1000);
		
		// Formateo milis a 2 decimales
		try {
			// The milliseconds are padded to three digits and only the first two are kept, which
			// truncates them to hundredths. 456 becomes "45" and 7 becomes "00". The 75456 ms
			// example therefore returns "15:45".
			String js = String.format("%03d", milis).substring(0, 2);
			milis = Integer.parseInt(js);

		} catch (IndexOutOfBoundsException outOfBounds) {
			Log.d("DEPURANDO", "IndexOutOfBoundsException catched");
		}

		return String.format("%02d:%02d", segundos, milis);
	}

	@Override
	public void onBackPressed() {
		// Once the match is over, back leaves directly; otherwise the confirmation dialog with id
		// 0 is shown.
		if (finPartido) {
			hiloAbierto = false;
			tareaCronometro.onCancelled();
			volveralmenu();
		} else {
			showDialog(0);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog dialogo;
		// Every id produces the same exit dialog.
		switch (id) {
		case 0:
			dialogo = cancelarPartido();
			break;
		default:
			dialogo = cancelarPartido();
			break;
		}
		return dialogo;
	}

	/**
	 * The positive CANCELAR button only closes the dialog. The negative ACEPTAR button sends this
	 * turn's goals through actualizarGolesServidorAux, which also returns to the menu. When
	 * finTurno is already set, ACEPTAR only closes the dialog.
	 */
	private AlertDialog cancelarPartido() {
		AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);
		miConstructor.setTitle("Salir");
		miConstructor.setMessage("¿Quieres interrumpir el partido?");
		miConstructor.setCancelable(true); // Para que al presionar atrás
												// desaparezca el menu

		miConstructor.setPositiveButton("CANCELAR",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

		miConstructor.setNegativeButton("ACEPTAR",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!finTurno) {
							actualizarGolesServidorAux();
						}
					}

				});

		return miConstructor.create();

	}

	/**
	 * Each of these helpers posts one Runnable on a new Handler tied to the calling thread's
	 * looper, which is the UI thread here, so the action runs on that thread after the delay.
	 */
	public void abrirActivityRetraso(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				evaluarTiroUno();
			}
		}, milisegundos);
	}
	
	/**
	 * Calls the task's onCancelled directly. That sets salir, so the background loop ends, and
	 * finishes this activity; volveralmenu then starts MenuOnline.
	 */
	public void abrirActivityRetrasoFin(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {				
				hiloAbierto = false;
				tareaCronometro.onCancelled();
				volveralmenu();
			}
		}, milisegundos);
	}
	
	
	/**
	 * Same exit sequence as abrirActivityRetrasoFin, used after a turn-change notification with
	 * the shorter ACABAR_TURNO delay.
	 */
	public void abrirActivityRetrasoFinOnline(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {				
							
				hiloAbierto = false;
				tareaCronometro.onCancelled();					
				volveralmenu();
			}
		}, milisegundos);
	}
	

	/**
	 * Advances the flipper with the right-to-left slide pair.
	 */
	public void abrirActivityRetrasoFinal(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {				
				// ANIMACION
				flipperonline.setInAnimation(inFromRightAnimation());
				flipperonline.setOutAnimation(outToLeftAnimation());
				flipperonline.showNext();
			}
		}, milisegundos);
	}
	

	/**
	 * Offers the next shot. The clock text goes back to 00:00 only when the previous shot ended
	 * the attempt.
	 */
	public void abrirActivityRetrasoSeguir(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mensajesUno.setText("TIRA");

				tiroUno.setEnabled(true);
				tiroUno.setVisibility(View.VISIBLE);
				
				if (tiraCPU) {
					cronoUno.setText("00:00");
				}

			}
		}, milisegundos);
	}

	/**
	 * Sends the turn's goals after the delay, once the turn-end label has been shown.
	 */
	public void actualizarServidorRetraso(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				actualizarGolesServidor();
			}
		}, milisegundos);
	}

	/**
	 * Shows the turn-end label after the delay; that label in turn schedules the server update.
	 */
	public void finalConGol(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sacarRotuloTerminado();
			}
		}, milisegundos);
	}

	/**
	 * The next three helpers show the second-shot button after the delay, giving the message
	 * animation time to play.
	 */
	public void activarBotonTirar(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activadoBotonTirar();
			}
		}, milisegundos);
	}

	public void activarBotonPenalty(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activadoBotonPenalty();
			}
		}, milisegundos);
	}

	public void activarBotonFalta(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activadoBotonFalta();
			}
		}, milisegundos);
	}


	/**
	 * Runs the end-of-match work after the win message has been on screen for the delay.
	 */
	public void operacionesFinPartido(int milisegundos) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finDelPartido();
			}
		}, milisegundos);
	}

	/**
	 * The TIRA DE NUEVO label sends the next click through the start branch, so the clock restarts
	 * from zero.
	 */
	public void activadoBotonTirar() {
		tiroUno.setVisibility(View.VISIBLE);
		tiroUno.setEnabled(true);
		tiroUno.setText("TIRA DE NUEVO");
	}

	/**
	 * The penalty label sends the next click through the resume branch with segundoTiro set.
	 */
	public void activadoBotonPenalty() {
		tiroUno.setVisibility(View.VISIBLE);
		tiroUno.setText("TIRA EL PENALTY");

		tiroUno.setEnabled(true);

	}

	/**
	 * The free-kick label uses the same resume branch as the penalty; penalty is false here, so
	 * odd hundredths score.
	 */
	public void activadoBotonFalta() {
		tiroUno.setVisibility(View.VISIBLE);
		tiroUno.setText("TIRA LA FALTA");

		tiroUno.setEnabled(true);

	}

	/**
	 * Starts the server report and then, without waiting for its result, the local statistics
	 * chain.
	 */
	public void finDelPartido() {
		actualizarGolesServidor();		
		recuperarEstadisticas();	
	}

	/**
	 * Shows the turn-end label, then sends the turn's goals after SEGTIRO_DOS.
	 */
	public void sacarRotuloTerminado() {
		
		// Animacion
		Animation animaciondos = null;
		animaciondos = AnimationUtils.loadAnimation(this, R.anim.conjuntouno);
		mensajesUno.startAnimation(animaciondos);
		mensajesUno.setText("TURNO TERMINADO");
		mensajesUno.setTextSize(25);
		
		actualizarServidorRetraso(MILISEGUNDOS_SEGTIRO_DOS);
	}

	/**
	 * Judges the stopped shot from cronoUno's "ss:cc" text. A first shot scores on cc 0, 50, 60,
	 * 70, 80 or 90, except at 00:00, which forces a repeat. It hits the post on 1, earns a penalty
	 * on 11, 22 up to 99, and earns a free kick on 23, 34 up to 89. Any other value leaves fuera
	 * true, which is a miss. The lists share no value, so at most one branch runs.
	 */
	public void evaluarTiroUno() {

		// Animacion
		Animation animaciondos = null;

		// Extraigo las centesimas y los segundos
		String resultado = cronoUno.getText().toString().substring(3, 5);
		String segundos_crono = cronoUno.getText().toString().substring(0, 2);

		// Lo convierto en numero
		centesimas = Integer.parseInt(resultado);
		
		segundos = Integer.parseInt(segundos_crono);

		if (segundoTiro == false) {
			if ((centesimas == 0) || (centesimas == 50) || (centesimas == 60)
					|| (centesimas == 70) || (centesimas == 80)
					|| (centesimas == 90)) {
				// Error tiempo 00:00
				if ((centesimas == 0) && (segundos == 0)) {
					crearDialogoReiniciar();
					errorTirada = true;
				} 
				else {
					// Animacion				
					animaciondos = AnimationUtils.loadAnimation(this,
							R.anim.animaciones);
					mensajesUno.startAnimation(animaciondos);
	
					golesJugadorUno++;
					golesUno.setText(Integer.toString(golesJugadorUno));
	
					mensajesUno.setText("GOL !!!");
	
					tiroUno.setText("TIRA");	
					
					tiroUno.setEnabled(false);
					tiroUno.setVisibility(View.INVISIBLE);
	
					fuera = false;
	
					tiraCPU = true;
				}
			}
	
			// Hitting the post is neither a goal nor a miss. tiraCPU stays false, so no shot is
			// spent, and the button comes back as TIRA DE NUEVO after SEGTIRO.
			if (centesimas == 1) {
				// Animacion				
				animaciondos = AnimationUtils.loadAnimation(this,
						R.anim.sacarpartedos);
				mensajesUno.startAnimation(animaciondos);
	
				mensajesUno.setText("AL PALO");
	
				tiroUno.setText("");	
				
				tiroUno.setVisibility(View.INVISIBLE);
	
				activarBotonTirar(MILISEGUNDOS_SEGTIRO);
	
				fuera = false;
				tiraCPU = false;
			}
	
			// A penalty sets segundoTiro and penalty, so the next click resumes the clock and the
			// next stop is read as a second shot.
			if ((centesimas == 11) || (centesimas == 22) || (centesimas == 33)
					|| (centesimas == 44) || (centesimas == 55)
					|| (centesimas == 66) || (centesimas == 77)
					|| (centesimas == 88) || (centesimas == 99)) {
				// Animacion				
				animaciondos = AnimationUtils.loadAnimation(this,
						R.anim.sacarpartedos);
				mensajesUno.startAnimation(animaciondos);
	
				mensajesUno.setText("PENALTY !!!");
	
				tiroUno.setText("");			
	
				tiroUno.setVisibility(View.INVISIBLE);
	
				activarBotonPenalty(MILISEGUNDOS_SEGTIRO);
				segundoTiro = true;
				penalty = true;
	
				fuera = false;
				tiraCPU = false;
			}
	
			// A free kick sets segundoTiro with penalty false, so the second shot scores on an odd
			// value.
			if ((centesimas == 23) || (centesimas == 34) || (centesimas == 45)
					|| (centesimas == 56) || (centesimas == 67)
					|| (centesimas == 78) || (centesimas == 89)) {
				// Animacion				
				animaciondos = AnimationUtils.loadAnimation(this,
						R.anim.sacarpartedos);
				mensajesUno.startAnimation(animaciondos);
	
				mensajesUno.setText("FALTA !!!");
	
				tiroUno.setText("");			
	
				tiroUno.setVisibility(View.INVISIBLE);
	
				activarBotonFalta(MILISEGUNDOS_SEGTIRO);
				segundoTiro = true;
				penalty = false;
	
				fuera = false;
				tiraCPU = false;
			}
		} else {
			// Penalty: an even hundredths value scores. For example, 34 % 2 = 0 is a goal, while
			// 35 leaves fuera true and counts as a miss. The adjustment keeps the remainder within
			// 0 to 1 even for a negative value.
			if (penalty) {
				int result = centesimas % 2;
				if (result < 0) {
					result += 2;
				}
				if (result == 0) {
					// Animacion				
					animaciondos = AnimationUtils.loadAnimation(this,
							R.anim.animaciones);
					mensajesUno.startAnimation(animaciondos);
	
					golesJugadorUno++;
					golesUno.setText(Integer.toString(golesJugadorUno));
	
					mensajesUno.setText("GOL !!!");
	
					tiroUno.setText("TIRA");	
					
					tiroUno.setEnabled(false);
					tiroUno.setVisibility(View.INVISIBLE);
	
					fuera = false;
	
					tiraCPU = true;
	
				}
	
			} else {
				// Free kick: the reverse rule, so 35 scores and 34 is a miss.
				int result = centesimas % 2;
				if (result < 0) {
					result += 2;
				}
				if (result == 1) {
					// Animacion					
					animaciondos = AnimationUtils.loadAnimation(this,
							R.anim.animaciones);
					mensajesUno.startAnimation(animaciondos);
	
					golesJugadorUno++;
					golesUno.setText(Integer.toString(golesJugadorUno));
	
					mensajesUno.setText("GOL !!!");
	
					tiroUno.setText("TIRA");	
					
					tiroUno.setEnabled(false);
					tiroUno.setVisibility(View.INVISIBLE);
	
					fuera = false;
	
					tiraCPU = true;
	
				}
			}
			
		}

		// The whole tail is skipped after a 00:00 error, so nothing is counted or saved.
		if (!errorTirada) {
		
			if (fuera) {
				// Animacion				
				animaciondos = AnimationUtils.loadAnimation(this,
						R.anim.conjuntouno);
				mensajesUno.startAnimation(animaciondos);
	
				// A miss resets the clock state and puts the button back to TIRA.
				tareaCronometro.reiniciarUno();
	
				mensajesUno.setText("FUERA");
	
				tiroUno.setEnabled(false);
	
				tiroUno.setVisibility(View.INVISIBLE);
	
				tiraCPU = true;
	
			}
	
			// En todo caso cambiamos el estado de las variables segundoTiro y fuera
			segundoTiro = false;
			// Both flags are reset after every evaluated shot, so a later miss is detected again
			// and the next shot is read as a first shot.
			fuera = true;
		
			// Only a goal or a miss spends a shot. actualizarPartido decrements and saves, then
			// finPartido decides whether to continue, win or end the turn. At the end of a turn,
			// tiradas is forced to 0 again and today's date is saved on the row.
			if (tiraCPU) {
				actualizarPartido();
				finPartido();
				if (!finPartido) {
					finTurno();
					if (finTurno) {						
						tiradas = 0;
						fechaActual();						
					}
				} 
			}		
			
		}

		errorTirada = false;

	}
	

	/**
	 * Chooses one of three outcomes. With goals below the target and shots left, the next shot is
	 * offered after SEGTIRO. Reaching the target wins and schedules the end-of-match work.
	 * Otherwise the turn ends, the label is updated and finalConGol leads to the server report.
	 */
	public void finPartido() {
		if (finTurno) {
			// actualizarPartido has already restored tiradas to the full count for the next turn.
			// Forcing 0 here stops that count from reading as shots left. For example, with 3
			// shots per turn, after the third miss tiradas is 3 on entry and 0 from here.
			tiradas = 0;
		}

		if ((golesJugadorUno != golesPartido) && (tiradas != 0)) {			
			abrirActivityRetrasoSeguir(MILISEGUNDOS_SEGTIRO);
			finPartido = false;

		} else if (golesJugadorUno == golesPartido) {
			mensajesUno.setText("HAS GANADO!!!");
			tiroUno.setEnabled(false);
			tiroUno.setText(" ");
			tiroUno.setVisibility(View.INVISIBLE);

			finPartido = true;
			
			operacionesFinPartido(MILISEGUNDOS_SEGTIRO);
		}
			// Fin turno
			else {
				finTurno();
				if (finTurno) {
					// The message keeps GOL !!! if the last shot scored and is replaced with FUERA
					// otherwise. finTurno is cleared here, and evaluarTiroUno sets it again right
					// after because tiradas is 0.
					if (mensajesUno.getText().toString().equals("GOL !!!")) {
							
						tiradasUno.setText("0");
						tiroUno.setText(" ");
						finTurno = false;
						
						finalConGol(MILISEGUNDOS_SEGTIRO_DOS);					
						
					} else {
						mensajesUno.setText("FUERA");
	
						tiradasUno.setText("0");
						tiroUno.setText(" ");
						finTurno = false;
						
						finalConGol(MILISEGUNDOS_SEGTIRO_DOS);
					} 
				}
			}
	}
	

	/**
	 * Only sets the flag; nothing in this method clears it.
	 */
	public void finTurno() {
		if (tiradas == 0) {
			finTurno = true;
		}

	}

	/**
	 * Reports the turn change with cambiaTurnoPartida on a background thread and handles the
	 * result on the UI thread. A null result is treated as an unreachable server: the row is
	 * marked with Estado 5 after a finished match or Estado 4 after a turn, and the activity
	 * leaves. Any other result continues with the matching notification.
	 */
	public void actualizarDatosServidor() {
		// Actualizar progress dialog
		pd2 = ProgressDialog.show(PartidoOnline.this, "Actualizando partido",
				"Espera unos segundos...", true, false);

		Thread recuperarTiradasPartido = new Thread(new Runnable() {
			String resultado = " ";

			@Override
			public void run() {
				// - call ServicioWeb
				String methodWS = "cambiaTurnoPartida";

				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartida);

				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				// Actualizar en el thread de UI.
				PartidoOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						pd2.dismiss();
						if (resultado==null) {
							if (finPartido) {
								actualizarEstadoFinPartidoSinServidor();
							} else {
								actualizarEstadoFinTurnoSinServidor();
							}
							
							abrirActivityRetrasoFin(MILISEGUNDOS_ACABAR);
						} else {
							if (finPartido) {	
								notificacionFinPartido();
							} else {
								notificacionCambioTurno();
							}
						}
					}
				});

			}
		});
		recuperarTiradasPartido.start();
	}	
	

	public void actualizarGolesServidor() {
		int golesTurno = 0;

		// Goals scored this turn plus the pending ones. For example, golesJugadorUno 6, baseline 4
		// and 1 pending sends "3". With nothing to send, only the turn change is reported.
		golesTurno = (golesJugadorUno - golesJugadorUnoAux);

		golesTurno = golesTurno + golesPendientes;

		if (golesTurno > 0) {
			// Actualizar progress dialog
			pd2 = ProgressDialog.show(PartidoOnline.this,
					"Actualizando partido", "Espera unos segundos...", true,
					false);

			golesMarcados = Integer.toString(golesTurno);

			Thread recuperarTiradasPartido = new Thread(new Runnable() {
				String resultado = " ";

				@Override
				public void run() {
					// - call ServicioWeb
					String methodWS = "actualizarSiMarcaGoles";

					Map<String, String> paramsWS = new HashMap<String, String>();
					paramsWS.put("idPartida", idPartida);
					paramsWS.put("nickJugador", miNick);
					paramsWS.put("golesMarcados", golesMarcados);

					resultado = ServicioWeb.callServer(methodWS, paramsWS);

					// Actualizar en el thread de UI.
					PartidoOnline.this.runOnUiThread(new Runnable() {
						public void run() {
							pd2.dismiss();
							// On a null result the report is retried once through
							// actualizarGolesServidorSegunda, which leaves out the pending goals.
							if (resultado==null) {
								actualizarGolesServidorSegunda();								
							} else {
								if (finPartido) {	
									notificacionFinPartido();
								} else {
									notificacionCambioTurno();
								}
							}							
						}
					});

				}
			});
			recuperarTiradasPartido.start();
		} else {
			actualizarDatosServidor();
		}
	}	
	
	
	
	/**
	 * Second attempt at the goal report, counting only this turn's own goals. A second null result
	 * falls back to local marking and leaves. If those goals are zero, it goes straight to the
	 * turn-change call.
	 */
	public void actualizarGolesServidorSegunda() {
		int golesTurno = 0;

		golesTurno = (golesJugadorUno - golesJugadorUnoAux);

		if (golesTurno > 0) {
			// Actualizar progress dialog
			pd2 = ProgressDialog.show(PartidoOnline.this,
					"Actualizando partido", "Espera unos segundos...", true,
					false);

			golesMarcados = Integer.toString(golesTurno);

			Thread recuperarTiradasPartido = new Thread(new Runnable() {
				String resultado = " ";

				@Override
				public void run() {
					// - call ServicioWeb
					String methodWS = "actualizarSiMarcaGoles";

					Map<String, String> paramsWS = new HashMap<String, String>();
					paramsWS.put("idPartida", idPartida);
					paramsWS.put("nickJugador", miNick);
					paramsWS.put("golesMarcados", golesMarcados);

					resultado = ServicioWeb.callServer(methodWS, paramsWS);

					// Actualizar en el thread de UI.
					PartidoOnline.this.runOnUiThread(new Runnable() {
						public void run() {
							pd2.dismiss();
							if (resultado==null) {
								if (finPartido) {
									actualizarEstadoFinPartidoSinServidor();
								} else {
									actualizarEstadoFinTurnoSinServidor();
								}
								
								abrirActivityRetrasoFin(MILISEGUNDOS_ACABAR);
							} else {
								if (finPartido) {	
									notificacionFinPartido();
								} else {
									notificacionCambioTurno();
								}
							}
						}
					});

				}
			});
			recuperarTiradasPartido.start();
		} else {
			actualizarDatosServidor();
		}
	}	

	// Al salir del partido, sumar al servidor los goles marcados en el turno.
	public void actualizarGolesServidorAux() {
		// Sends this turn's goals with the marcaGol method under idJugador. It returns to the menu
		// and finishes whatever the result, and does the same at once when there is nothing to
		// send.
		int golesTurno = 0;

		golesTurno = (golesJugadorUno - golesJugadorUnoAux);

		if (golesTurno > 0) {
			// Actualizar progress dialog
			pd2 = ProgressDialog.show(PartidoOnline.this,
					"Actualizando partido", "Espera unos segundos...", true,
					false);

			golesMarcados = Integer.toString(golesTurno);

			Thread marcaGol = new Thread(new Runnable() {
				String resultado = " ";

				@Override
				public void run() {
					// - call ServicioWeb
					String methodWS = "marcaGol";

					Map<String, String> paramsWS = new HashMap<String, String>();
					paramsWS.put("idPartida", idPartida);
					paramsWS.put("idJugador", miNick);
					paramsWS.put("golesMarcados", golesMarcados);

					resultado = ServicioWeb.callServer(methodWS, paramsWS);

					// Actualizar en el thread de UI.
					PartidoOnline.this.runOnUiThread(new Runnable() {
						public void run() {
							pd2.dismiss();
							// MenuOnline is started before onCancelled finishes this activity.
							volveralmenu();
							hiloAbierto = false;
							tareaCronometro.onCancelled();							
						}
					});

				}
			});
			marcaGol.start();
		} else {			
			volveralmenu();
			hiloAbierto = false;
			tareaCronometro.onCancelled();
			
		}
	}

	// Hace dos llamadas al servidor:
	// - Solicitar goles del oponente -- IdPartida,NickOponente
	// - Solicitar goles propios -- IdPartida,NickMio
	public void golesOponente() {
		// The two requests run one after the other: golesMios starts only from this callback,
		// after the opponent's total is on screen. Integer.parseInt throws if the service returns
		// null or non-numeric text.
		pd2 = ProgressDialog.show(PartidoOnline.this,
				"Recuperando goles oponente", "Espera unos segundos...", true,
				false);

		Thread recuperarTiradasPartido = new Thread(new Runnable() {
			String resultado = " ";

			@Override
			public void run() {
				// - call ServicioWeb
				String methodWS = "recuperarGolesOponente";

				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartida);
				paramsWS.put("nickJugador", nickOponente);

				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				// Actualizar en el thread de UI.
				PartidoOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						pd2.dismiss();

						golesTotalesOponente = Integer.parseInt(resultado);

						golesDos = (TextView) findViewById(R.id.golesdos);
						golesDos.setText(Integer.toString(golesTotalesOponente));

						// Poner el nickOponente en la palabra equipo uno
						mensajesDos.setText(nickOponente);
						
						golesMios();

						

					}
				});

			}
		});		
		recuperarTiradasPartido.start();
	}

	/**
	 * Asks the same service method for my own total and stores it as the turn baseline
	 * golesJugadorUnoAux.
	 */
	public void golesMios() {
		pd2 = ProgressDialog
				.show(PartidoOnline.this, "Recuperando mis goles",
						"Espera unos segundos...", true, false);

		Thread recuperarMisTiradasPartido = new Thread(new Runnable() {
			String resultado = " ";

			@Override
			public void run() {
				// - call ServicioWeb
				String methodWS = "recuperarGolesOponente";

				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartida);
				paramsWS.put("nickJugador", miNick);

				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				// Actualizar en el thread de UI.
				PartidoOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						pd2.dismiss();

						int golesMiosAnteriores = Integer.parseInt(resultado);

						golesJugadorUnoAux = golesMiosAnteriores;
					}
				});

			}
		});
		recuperarMisTiradasPartido.start();
	}
	
	
	/**
	 * GCM path: both totals come from the extras, and my total becomes the turn baseline.
	 */
	public void golesOponenteokGCM() {

		golesTotalesOponente = golesContrarioGCM;

		golesDos = (TextView) findViewById(R.id.golesdos);
		golesDos.setText(Integer.toString(golesTotalesOponente));

		// Poner el nickOponente en la palabra equipo uno
		mensajesDos.setText(nickOponente);


		golesJugadorUnoAux = misGolesGCM;


	}

	/**
	 * Database path: the opponent total comes from GolesOponente, and golesMiosok copies misGoles
	 * as the baseline.
	 */
	public void golesOponenteok() {

		golesTotalesOponente = golesContrario;

		golesDos = (TextView) findViewById(R.id.golesdos);
		golesDos.setText(Integer.toString(golesTotalesOponente));

		// Poner el nickOponente en la palabra equipo uno
		mensajesDos.setText(nickOponente);

		golesMiosok();

	}

	public void golesMiosok() {
		golesJugadorUnoAux = misGoles;
	}

	/**
	 * Fetches the opponent's identifier with obtenerJugador and opcion 2 behind a progress dialog,
	 * then sends the notification that matches finPartido.
	 */
	public void comprobarIdGCMVisitante() {
		pd2 = ProgressDialog.show(PartidoOnline.this,
				"Comprobar ID oponente", "Espera unos segundos...", true,
				false);
		Thread compIdGCMOponente = new Thread(new Runnable() {
			String resultado = " ";

			@Override
			public void run() {
				// call ServicioWeb
				String methodWS = "obtenerJugador";
				String opcionElegida = Integer.toString(2);
				// Agrego a un Map todos mis parametros de entrada
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("nickJugador", nickOponente);
				paramsWS.put("opcion", opcionElegida);

				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				// Actualizar en el thread de UI.
				PartidoOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						idGCMOponente = resultado;
						pd2.dismiss();
						// Envio notificación.
						if (finPartido) {	
							notificacionFinPartido();
						} else {
							notificacionCambioTurno();
						}

					}
				});

			}
		});
		compIdGCMOponente.start();
	}	
	
	
	/**
	 * Same lookup without a dialog. Its callback runs totalOponentesRecientes, so the
	 * recent-opponents row is written with the fetched identifier.
	 */
	public void idGCMVisitanteRecientes() {

		Thread compIdGCMOponente = new Thread(new Runnable() {
			String resultado = " ";

			@Override
			public void run() {
				// call ServicioWeb
				String methodWS = "obtenerJugador";
				String opcionElegida = Integer.toString(2);
				// Agrego a un Map todos mis parametros de entrada
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("nickJugador", nickOponente);
				paramsWS.put("opcion", opcionElegida);

				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				// Actualizar en el thread de UI.
				PartidoOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						idGCMOponente = resultado;
						
						totalOponentesRecientes();

					}
				});

			}
		});
		compIdGCMOponente.start();
	}


	/**
	 * Sends the end-of-match message with nuevoPartido set to "Fin". The values travel under keys
	 * whose names differ from their contents: idJugadorLocal carries my goal total,
	 * idJugadorOponente my nick, nickJugadorLocal the opponent's nick and golesInicio the
	 * opponent's total. Whatever the service returns, the callback marks the row Estado 3 and
	 * leaves after ACABAR.
	 */
	public void notificacionFinPartido() {		
	
		// Reloads miNick from the profile before it is sent.
		comprobarNick();

		golJugadorUno = Integer.toString(golesJugadorUno);
		golTotalesOponente = Integer.toString(golesTotalesOponente);
		golesPartidoString = Integer.toString(golesPartido);

		final String mensaje = "";
		final String idJugadorVisitante = mensaje;
		final String idPartidaNoti = idPartida;
		final String idJugadorLocal = golJugadorUno;
		final String idJugadorOponente = miNick;
		final String nickJugadorLocal = nickOponente;
		final String tiradasPartidoNoti = mensaje;
		final String tiradasRestantesNoti = mensaje;
		final String golesInicio = golTotalesOponente;
		final String estadoInicioNoti = "";

		final String nuevoPartido = "Fin";
		
		Thread btEnvioNotificacionGCM = new Thread(new Runnable() {
			String resultado = " ";

			@Override
			public void run() {
				// - call ServicioWeb
				String methodWS = "envioNotificacionGCM";

				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idGCM", idGCMOponente);
				paramsWS.put("mensaje", mensaje);
				paramsWS.put("idJugadorVisit", idJugadorVisitante);
				paramsWS.put("idPartida", idPartidaNoti);
				paramsWS.put("idJugadorLocal", idJugadorLocal);
				paramsWS.put("idJugadorOponente", idJugadorOponente);
				paramsWS.put("nickJugadorLocal", nickJugadorLocal);
				paramsWS.put("golesPartido", golesPartidoString);
				paramsWS.put("tiradasRestantes", tiradasRestantesNoti);
				paramsWS.put("tiradasPartido", tiradasPartidoNoti);
				paramsWS.put("golesInicio", golesInicio);
				paramsWS.put("estadoInicio", estadoInicioNoti);
				paramsWS.put("nuevoPartido", nuevoPartido);

				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				// Actualizar en el thread de UI.
				PartidoOnline.this.runOnUiThread(new Runnable() {
					public void run() {	
						actualizarEstadoFinPartido();
						abrirActivityRetrasoFin(MILISEGUNDOS_ACABAR);
					}
				});

			}
		});
		btEnvioNotificacionGCM.start();		
	}
	
	

	/**
	 * Sends the turn-change message with nuevoPartido "No". The message text is the on-screen goal
	 * count minus the stored GolesTurno baseline; for example, 7 shown and 5 stored reports "2".
	 * golesPartido carries my total and golesInicio the opponent's. Whatever the result, the
	 * callback marks the row Estado 2 and leaves after ACABAR_TURNO.
	 */
	public void notificacionCambioTurno() {
		
		recuperarGolesTurno();
		
		golesUno = (TextView) findViewById(R.id.golesuno);
		String golesStringTurno = (String) golesUno.getText();
		int golesTotalesTurno = Integer.parseInt(golesStringTurno);		
		int golesInformarTurno = (golesTotalesTurno-golesTurno);
		
		golesInformarString = Integer.toString(golesInformarTurno);		

		golJugadorUno = Integer.toString(golesJugadorUno);
		golTotalesOponente = Integer.toString(golesTotalesOponente);

		final String idJugadorVisitante = "";
		final String idPartidaNoti = idPartida;
		final String idJugadorLocal = "";
		final String idJugadorOponente = miNick;
		final String nickJugadorLocal = "";
		
		final String tiradasRestantesNoti = "";
		final String tiradasPartidoNoti = "";
		
		final String estadoInicioNoti = "";
		
		final String nuevoPartido = "No";

		Thread btEnvioNotificacionGCM = new Thread(new Runnable() {
			String resultado = " ";

			@Override
			public void run() {
				// - call ServicioWeb
				String methodWS = "envioNotificacionGCM";

				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idGCM", idGCMOponente);
				paramsWS.put("mensaje", golesInformarString);
				paramsWS.put("idJugadorVisit", idJugadorVisitante);
				paramsWS.put("idPartida", idPartidaNoti);
				paramsWS.put("idJugadorLocal", idJugadorLocal);
				paramsWS.put("idJugadorOponente", idJugadorOponente);
				paramsWS.put("nickJugadorLocal", nickJugadorLocal);
				paramsWS.put("golesPartido", golJugadorUno);
				paramsWS.put("tiradasRestantes", tiradasRestantesNoti);
				paramsWS.put("tiradasPartido", tiradasPartidoNoti);
				paramsWS.put("golesInicio", golTotalesOponente);
				paramsWS.put("estadoInicio", estadoInicioNoti);
				paramsWS.put("nuevoPartido", nuevoPartido);

				resultado = ServicioWeb.callServer(methodWS, paramsWS);

				// Actualizar en el thread de UI.
				PartidoOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						finPartido = false;

						actualizarEstadoFinTurno();
						
						abrirActivityRetrasoFinOnline(MILISEGUNDOS_ACABAR_TURNO);
					}
				});

			}
		});
		btEnvioNotificacionGCM.start();
	}



	// Actualiza las tiradas restantes y los goles en la BBDD local.
	public void actualizarPartido() {

		// Spends the shot; reaching zero marks the end of the turn.
		tiradas--;
		
		if (tiradas ==0) {
			finTurno = true;
		}
		
		// Every database here is a file in the app's external files directory. openDatabase with
		// OPEN_READWRITE opens an existing file without creating it.
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "IdPartida", "Estado",
					"IdLocal", "IdOponente", "NickMio",
					"NickOponente",	"GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente", "GolesTurno" };

			String filtroselect = "IdPartida = ?";

			// The row is queried only to confirm that it exists before the update.
			Cursor c = db2.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null,
					null);

			if (c != null) {
				if (c.moveToFirst()) {					

					// At the end of a turn, the stored and displayed count go back to the full
					// per-turn number for the next turn; for example, after the third of 3 shots
					// it stores 3, not 0.
					if (finTurno) {
						tiradas = tiradasTotales;
					}						
					
					db2.execSQL("UPDATE nuevopartido SET " + "TiradasRestantes = " + tiradas + ", "
							+ "GolesMios = " + golesJugadorUno
							+ " WHERE IdPartida = ?",
							new Object[] { String.valueOf(idPartida) });
					
					tiradasUno.setText(String.valueOf(tiradas));
				}
			}
			c.close();
			db2.close();
		}
	}
	
	
	/**
	 * Writes Estado 2 once the turn-change notification has been sent.
	 */
	public void actualizarEstadoFinTurno() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "IdPartida", "Estado",
					"IdLocal", "IdOponente", "NickMio",
					"NickOponente",	"GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente", "GolesTurno" };

			String filtroselect = "IdPartida = ?";

			Cursor c = db2.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null,
					null);

			if (c != null) {
				if (c.moveToFirst()) {					
					db2.execSQL("UPDATE nuevopartido SET " + "Estado = 2" + 
							" WHERE IdPartida = ?",
							new Object[] { String.valueOf(idPartida) });						
				}
			}
			c.close();
			db2.close();
		}
	}
	
	
	/**
	 * Writes Estado 3 once the end-of-match notification has been sent.
	 */
	public void actualizarEstadoFinPartido() {

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "IdPartida", "Estado",
					"IdLocal", "IdOponente", "NickMio",
					"NickOponente",	"GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente", "GolesTurno" };

			String filtroselect = "IdPartida = ?";

			Cursor c = db2.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null,
					null);

			if (c != null) {
				if (c.moveToFirst()) {					
					db2.execSQL("UPDATE nuevopartido SET " + "Estado = 3" + 
							" WHERE IdPartida = ?",
							new Object[] { String.valueOf(idPartida) });						
				}
			}
			c.close();
			db2.close();
		}
	}
	
	
	/**
	 * Marks a turn whose report got a null result with Estado 4. GolesSinServidor holds the
	 * unreported goals, computed as in notificacionCambioTurno: the on-screen total minus
	 * GolesTurno.
	 */
	public void actualizarEstadoFinTurnoSinServidor() {
		
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			
			recuperarGolesTurno();
			
			golesUno = (TextView) findViewById(R.id.golesuno);
			String golesStringTurno = (String) golesUno.getText();
			int golesTotalesTurno = Integer.parseInt(golesStringTurno);		
			int golesInformarTurno = (golesTotalesTurno-golesTurno);
			
			String[] campos = new String[] { "IdPartida", "Estado",
					"IdLocal", "IdOponente", "NickMio",
					"NickOponente",	"GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente", "GolesTurno", "GolesSinServidor" };

			String filtroselect = "IdPartida = ?";

			Cursor c = db2.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null,
					null);

			if (c != null) {
				if (c.moveToFirst()) {					
					db2.execSQL("UPDATE nuevopartido SET " + "Estado = 4, GolesSinServidor = "
							+ golesInformarTurno + " WHERE IdPartida = ?",
							new Object[] { String.valueOf(idPartida) });						
					
					servidorcaido = true;
				}
			}
			c.close();
			db2.close();	

		}
	}
	

	/**
	 * Marks a finished match whose report got a null result with Estado 5.
	 */
	public void actualizarEstadoFinPartidoSinServidor() {

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "IdPartida", "Estado",
					"IdLocal", "IdOponente", "NickMio",
					"NickOponente",	"GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente", "GolesTurno" };

			String filtroselect = "IdPartida = ?";

			Cursor c = db2.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null,
					null);

			if (c != null) {
				if (c.moveToFirst()) {					
					db2.execSQL("UPDATE nuevopartido SET " + "Estado = 5" + 
							" WHERE IdPartida = ?",
							new Object[] { String.valueOf(idPartida) });						
					
					servidorcaido = true;
				}
			}
			c.close();
			db2.close();		

		}
	}
	

	/**
	 * Loads the match row into the static fields. Column indexes follow the order of campos, so 6
	 * is GolesPartido, 7 TiradasPartido, 8 TiradasRestantes and 13 Empezado. If the row is
	 * missing, every field keeps its previous value.
	 */
	public void recuperarDatosPartida(String identificador) {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;
		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "IdPartida", "Estado",
					"IdLocal", "IdOponente", "NickMio",
					"NickOponente",	"GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente", "GolesTurno", "GolesSinServidor", "Empezado" };

			String filtroselect = "IdPartida = ?";

			Cursor c = db2.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(identificador) }, null, null,
					null);

			if (c != null) {
				if (c.moveToFirst()) {					
					idOponente = c.getString(3);
					
					if (idMioPartida.equals(idOponente)) {
						idOponente = c.getString(2);
					}
					
					tiradasTotales = c.getInt(7);
					tiradas = c.getInt(8);
					golesPartido = c.getInt(6);
					misGoles = c.getInt(9);
					golesContrario = c.getInt(10);
					nickUno = c.getString(4);
					nickDos = c.getString(5);
					
					empezado = c.getInt(13);
					
					TextView goles_partido = (TextView) findViewById(R.id.goles_partido);
					// A target of 3 or 5 shows its own badge; any other value shows the seven-goal
					// badge.
					if (golesPartido==3) {
						goles_partido.setBackgroundResource(R.drawable.tresgoles);
					} else if (golesPartido==5) {
						goles_partido.setBackgroundResource(R.drawable.cincogoles);
					} else {
						goles_partido.setBackgroundResource(R.drawable.sietegoles);
					}						

					// Compruebo que yo soy jugador uno si entonces en mi
					// vista coloco player uno
					if (miNick.equals(nickUno)) {
						nickOponente = nickDos;
						nickOponenteFinal = nickOponente;
					} else {
						nickOponente = nickUno;
						nickOponenteFinal = nickOponente;
					}

					golesJugadorUno = misGoles;				
					
					// For a match not yet started, the opponent is registered asynchronously among
					// the recent opponents. The database flag is set later by
					// actualizarPartidoOponenteReciente, while the in-memory copy is set to 1 at
					// once.
					if (empezado== 0) {
						idGCMVisitanteRecientes();
					}
					
					empezado = 1;
				}
			}
			c.close();
			db2.close();
		}
	}
	

	@SuppressWarnings("deprecation")
	public void volveralmenu() {
		
		// Starts MenuOnline with the match outcome, goal counts, nick and the server-down flag. It
		// does not finish this activity; each caller pairs it with tareaCronometro.onCancelled,
		// which does.
		boolean nuevapartida = false;

		Intent intento = new Intent(this, MenuOnline.class);
		intento.putExtra("modo", nuevapartida);
		intento.putExtra("activity", "PartidoOnline");
		intento.putExtra("goles", golesJugadorUno);
		intento.putExtra("finpartido", finPartido);
		intento.putExtra("golesPartido", golesPartido);
		intento.putExtra("nick", miNick);
		intento.putExtra("servidorcaido", servidorcaido);	
		
		startActivity(intento);
		
	}

	/**
	 * Takes the first perfil row whose Nick is not a single space, stores its nick and id, and
	 * returns whether such a row exists. With no match, miNick and idMioPartida keep their old
	 * values.
	 */
	public boolean comprobarNick() {
		boolean encontrado = false;

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/perfil.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "IdJugador", "Nick" };
			String filtroselect = "Nick != " + "' '" + " ";

			Cursor c = db2.query("perfil", campos, filtroselect, null, null, null,
					null);

			if (c != null) {
				if (c.moveToFirst()) {
					encontrado = true;
					miNick = c.getString(1);
					idMioPartida = c.getString(0);
				}
			}
			c.close();
			db2.close();
		}
		return encontrado;
	}

	/**
	 * Sets Estado 1 on this match's row with no prior existence check; a missing row simply
	 * updates nothing.
	 */
	public void actualizarAListaActiva() {

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

		if (db2 != null) {
			String sql = "";
			
			sql = "UPDATE nuevopartido SET " + "Estado = 1" + 
					" WHERE IdPartida = ?" ;
			
			db2.execSQL(sql, new Object[] { String.valueOf(idPartida) });
			db2.close();	
			
		}

	}
	
	/**
	 * First step of the win statistics chain: estadisticas, shutout flags, random opponent,
	 * per-opponent stats, then win streak. Each step calls the next at its end. If the
	 * estadisticas table has no row, none of the later steps run.
	 */
	public void recuperarEstadisticas() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/estadisticas.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

			db2 = SQLiteDatabase
					.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			if (db2 != null) {
				String[] campos = new String[] { "Partidos", "Victorias",
						"VictoriasSeguidas", "Derrotas",
						"GolesFavor", "GolesContra", "TresGoles", "CincoGoles", "SieteGoles", "Porcentaje" };

				// Unfiltered query; only the first row is read, and the later updates have no
				// WHERE clause, so they apply to every row.
				Cursor c = db2.query("estadisticas", campos, null, null, null, null,
						null);

				if (c != null) {
					if (c.moveToFirst()) {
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

						actualizarestadisticas();
					}
				}
				c.close();
				db2.close();
			}
		}

	/**
	 * Counts a win: one more match, win and streak step. Goals for grow by golesPartido, which
	 * equals my total at a win, and goals against by the opponent's total. The percentage uses
	 * integer division; for example, 7 wins in 11 matches stores 63.
	 */
	public void actualizarestadisticas() {

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/estadisticas.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String sql = "";
			partidosTotales = partidosTotales + 1;
			victorias = victorias + 1;
			victoriasSeguidas = victoriasSeguidas + 1;
			golesFavor = golesFavor + golesPartido;
			
			golesContra = golesContra + golesTotalesOponente;
			
			porcentaje = (100 * victorias) / partidosTotales;
			
			sql = "UPDATE estadisticas " + "SET " + "Partidos = "
					+ partidosTotales + ", " + "Victorias = " + victorias
					+ ", " + "VictoriasSeguidas = " + victoriasSeguidas + ", " + "GolesFavor = "
					+ golesFavor + ", " + "GolesContra = "
					+ golesContra + ", " + "Porcentaje = "
					+ porcentaje;
			
			db2.execSQL(sql);
			db2.close();			
		}
		
		actualizarestadisticasRestantes();
	}
	
	/**
	 * Sets a shutout flag only when the opponent scored 0, once per match size of 3, 5 or 7,
	 * skipping a flag already set to "si".
	 */
	public void actualizarestadisticasRestantes() {
		getIntent().getExtras();
		

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/estadisticas.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String sql = "";	
			
			String actualizar = "si";

			if (golesTotalesOponente==0) {
				if (golesPartido == 3) {
					if (!tresGoles.equals("si")) {						
						sql = "UPDATE estadisticas " + "SET "
								+ "TresGoles = '" + actualizar + "'"; 
						db2.execSQL(sql);
					}
				} else if (golesPartido == 5) {
					if (!cincoGoles.equals("si")) {
						sql = "UPDATE estadisticas " + "SET "
								+ "CincoGoles = '" + actualizar + "'"; 
						db2.execSQL(sql);
					}
				} else if (golesPartido == 7) {
					if (!sieteGoles.equals("si")) {
						sql = "UPDATE estadisticas " + "SET "
								+ "SieteGoles = '" + actualizar + "'"; 
						db2.execSQL(sql);
					}
				}
			}

			
			db2.close();
		}
		
		recuperarOponenteAzar();
	}
	
	/**
	 * If the opponent is listed as a random opponent still marked "no", it is marked as played.
	 * The chain then continues with the per-opponent statistics.
	 */
	public void recuperarOponenteAzar() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesazar.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "Nick", "Jugado" };
			String filtroselect = "Nick = ?";

			Cursor c = db2.query("oponentesazar", campos, filtroselect,
					new String[] { String.valueOf(nickOponente) }, null, null,
					null);
			if (c != null) {
				if (c.moveToFirst()) {
					if (c.getString(1).equals("no")) {
						actualizarOponentesAzar();
					}
				}
			}
			c.close();
			db2.close();
		}
		recuperarEstadisticasPartidos();
	}
	
	
	public void actualizarOponentesAzar() {
		getIntent().getExtras();
		
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesazar.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String sql = "";
			String jugado = "si";			
			sql = "UPDATE oponentesazar " + "SET " + "Jugado = '"
					+ jugado + "'" + " " 
					+ "WHERE Nick = ?"	;
			
			db2.execSQL(sql, new Object[] { String.valueOf(nickOponente) });
			db2.close();			
		}
	}	
	
	
	
	
	/**
	 * Loads the statistics row for this opponent into the shared fields, overwriting the global
	 * totals already saved, and updates it. When no row exists, a new one is inserted.
	 */
	public void recuperarEstadisticasPartidos() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/estadisticaspartidos.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "Partidos", "Victorias", "GolesFavor", "GolesContra" };
			String filtroselect = "NickOponente" + " = ?";

			Cursor c = db2.query("estadisticaspartidos", campos, filtroselect,
					new String[] { String.valueOf(nickOponente) }, null, null,
					null);

			if (c != null) {
			
				if (c.moveToFirst()) {
					partidosTotales = 0;
					victorias = 0;						
					golesFavor = 0;						
					golesContra = 0;
				
					partidosTotales = c.getInt(0);
					victorias = c.getInt(1);						
					golesFavor = c.getInt(2);
					golesContra = c.getInt(3);					
					
					actualizarestadisticasPartidos();												
				} else {
					insertarEstadisticasPartidos();
				}
				
			}
			c.close();
			db2.close();
		}
		
		recuperarVictoriasSeguidas();
	}
	
	
	/**
	 * First result against this opponent: one match and one win, with goals taken from the target
	 * and the opponent's total.
	 */
	public void insertarEstadisticasPartidos() {

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/estadisticaspartidos.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String sql = "";			
			
			sql = "INSERT INTO estadisticaspartidos (NickOponente,Partidos,Victorias,GolesFavor,GolesContra) VALUES "
					+ "(?,"
					+ 1
					+ ","
					+ 1
					+ ","
					+ golesPartido
					+ ","
					+ golesTotalesOponente + ")";
			
			db2.execSQL(sql, new Object[] { String.valueOf(nickOponente) });
			db2.close();			
		}
	}
	
	/**
	 * Adds one match, one win and this match's goals to the per-opponent totals that were just
	 * loaded.
	 */
	public void actualizarestadisticasPartidos() {
		getIntent().getExtras();
		

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/estadisticaspartidos.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String sql = "";
			partidosTotales = partidosTotales + 1;
			victorias = victorias + 1;
			golesFavor = golesFavor + golesPartido;
			golesContra = golesContra + golesTotalesOponente;
			
			sql = "UPDATE estadisticaspartidos " + "SET " + "Partidos = "
					+ partidosTotales + ", " + "Victorias = " + victorias
					+ ", " + "GolesFavor = "
					+ golesFavor + ", " + "GolesContra = "
					+ golesContra + " "
					+ "WHERE NickOponente = ?"	;
				
			db2.execSQL(sql, new Object[] { String.valueOf(nickOponente) });
			db2.close();		
		}
		
	}
	
	
	// El objetivo de esta función es:
	// 1. Actualiza el valor de IdPartidos del oponente:
	// - Si ya esta el oponente ponerlo a 1.
	// - Si no esta el Oponente insertarlo con IdPartidos a 1.
	// 2. Incrementa el valor de IdPartidos del resto de Oponentes almacenados.
	// 3. Marca el partido como empezado.
	public void totalOponentesRecientes() {
		
		// The opponent is set to or inserted with 1 first, then every other stored opponent is
		// incremented by one. The current opponent therefore holds 1 and the others grow by one
		// per newly started match.
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesrecientes.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "IdPartidos", "Nick", "IDJugador", "IDGcm" };
			String filtroselect = "Nick" + " = ?";

			Cursor c = db2.query("oponentesrecientes", campos, filtroselect,
					new String[] { String.valueOf(nickOponente) }, null, null,
					null);

			if (c != null) {
			
				if (c.moveToFirst()) {
					actualizarPartidosReciente();					
				} else {
					insertarOponenteReciente();
				}
				
				actualizarPartidosRecienteRestantes();
				// Sets Empezado on the match row so the registration is not repeated on the next
				// resume.
				actualizarPartidoOponenteReciente();
			}
			c.close();
			db2.close();
		}
	}
	
	
	/**
	 * Stores the opponent with the ids set earlier: idOponente from recuperarDatosPartida and
	 * idGCMOponente from idGCMVisitanteRecientes.
	 */
	public void insertarOponenteReciente() {

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesrecientes.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String sql = "";			
			
			// Se inserta con IdPartidos a uno

			sql = "INSERT INTO oponentesrecientes (IdPartidos,Nick,IDJugador,IDGcm) VALUES "
					+ "(" + 1 + ",?,?,?)";
			
			db2.execSQL(sql, new Object[] { String.valueOf(nickOponente),
					String.valueOf(idOponente), String.valueOf(idGCMOponente) });
			db2.close();			
		}
	}
	
	/**
	 * Resets an opponent already in the list back to 1.
	 */
	public void actualizarPartidosReciente() {
		getIntent().getExtras();
	

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesrecientes.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

		if (db2 != null) {
			String sql = "";
			
			// Si ya está, se pone a uno
			
			int uno = 1;
			sql = "UPDATE oponentesrecientes SET " + "IdPartidos = " + uno + " WHERE Nick = ?";
			
			db2.execSQL(sql, new Object[] { String.valueOf(nickOponente) });
			db2.close();			
		}
	}

	
	/**
	 * Walks every opponent except the current one and writes its IdPartidos plus one, matching
	 * rows by Nick.
	 */
	public void actualizarPartidosRecienteRestantes() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesrecientes.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "IdPartidos", "Nick" };
			String filtroselect = "Nick" + " != ?";

			Cursor c = db2.query("oponentesrecientes", campos, filtroselect,
					new String[] { String.valueOf(nickOponente) }, null, null,
					null);

			if (c != null) {
			
				if (c.moveToFirst()) {
					while ( !c.isAfterLast() ) {
						int numeroIDpartido = c.getInt(0);
						String nick = c.getString(1);
						String sql = "";
						numeroIDpartido++;
						
						sql = "UPDATE oponentesrecientes SET " + "IdPartidos = " + numeroIDpartido + " WHERE Nick = ?";
						
						db2.execSQL(sql, new Object[] { String.valueOf(nick) });
						
						c.moveToNext();
					}										
				} 
				
			}
			c.close();
			db2.close();
		}
	}
	
	/**
	 * Opens EstadisticasPartidos in online mode for my nick and the current opponent.
	 */
	@SuppressWarnings("deprecation")
	public void estadisticasJugadores(View v) {

		Intent intento = new Intent(this, EstadisticasPartidos.class);
		intento.putExtra("modo", "online");
		intento.putExtra("nick", miNick);
		intento.putExtra("nickOponente", nickOponente);
		startActivity(intento);
	}
	
	
	/**
	 * Stores misGoles plus the pending goals as GolesTurno. The in-memory misGoles is increased
	 * too, and golesMiosok later copies it into the baseline, so on the database path the baseline
	 * includes the pending goals.
	 */
	public void actualizarGolesTurno() {
		getIntent().getExtras();		

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String sql = "";

			misGoles = misGoles+golesPendientes;
			
			sql = "UPDATE nuevopartido SET " + "GolesTurno = " + misGoles + " WHERE IdPartida = ?" ;
			
			db2.execSQL(sql, new Object[] { String.valueOf(idPartida) });
			db2.close();	
			
		}

	}
	
	
	/**
	 * Reads GolesTurno for this match; if no row is found, the previous value is kept.
	 */
	public void recuperarGolesTurno() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "IdPartida", "Estado",
					"IdLocal", "IdOponente", "NickMio",
					"NickOponente",	"GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente", "GolesTurno" };

			String filtroselect = "IdPartida = ?";

			Cursor c = db2.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null,
					null);

			if (c != null) {
				if (c.moveToFirst()) {					
					golesTurno = c.getInt(11);
				}
			}
			c.close();
			db2.close();
		}
	}
	
	
	/**
	 * Sets Empezado to 1 on this match's row if the row exists.
	 */
	public void actualizarPartidoOponenteReciente() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "Empezado" };
			String filtroselect = "IdPartida" + " = ?";

			Cursor c = db2.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null,
					null);

			if (c != null) {
			
				if (c.moveToFirst()) {
					int uno = 1;					
					String sql = "UPDATE nuevopartido SET " + "Empezado = " + uno + " WHERE IdPartida = ?" ;
					
					db2.execSQL(sql, new Object[] { String.valueOf(idPartida) });
					
				}
				
			}
			c.close();
			db2.close();
		}		
	}
	
	/**
	 * Adds one to the current streak, then saves it. With a streak of 4 and a best of 4, the new 5
	 * replaces both; with 2 and a best of 5, only the streak becomes 3. Nothing is saved if the
	 * table has no row.
	 */
	public void recuperarVictoriasSeguidas() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/victoriasseguidas.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "VictoriasSeguidas", "VictoriasSeguidasTotal" };
			

			Cursor c = db2.query("victoriasseguidas", campos, null, null, null, null,
					null);

			if (c != null) {
				if (c.moveToFirst()) {
					victorias_seguidas_tabla = c.getInt(0);
					victorias_seguidas_totales = c.getInt(1);
					
					victorias_seguidas_tabla++;

					actualizarVictoriasSeguidas();
				}
			}
			c.close();
			db2.close();
		}
	}
	
	public void actualizarVictoriasSeguidas() {
		getIntent().getExtras();

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/victoriasseguidas.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String sql = "";			
			
			// The best streak is raised only when the new streak exceeds it.
			if (victorias_seguidas_tabla>victorias_seguidas_totales) {
				sql = "UPDATE victoriasseguidas " + "SET " + "VictoriasSeguidas = " + victorias_seguidas_tabla + ", "
						+ "VictoriasSeguidasTotal = " + victorias_seguidas_tabla;
						
				db2.execSQL(sql);
				db2.close();
		
			} else {
				sql = "UPDATE victoriasseguidas " + "SET " + "VictoriasSeguidas = " + victorias_seguidas_tabla;
						
				db2.execSQL(sql);
				db2.close();
		
			}
									
			
		}

	}

	public void recuperarGolesPendientes() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

		// Cleared before the read so that a missing row or database leaves 0, not the value from
		// another match.
		golesPendientes = 0;
		
		if (db2 != null) {
			String[] campos = new String[] { "GolesPendientes" };
			String filtroselect = "IdPartida = ?";

			Cursor c = db2.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null,
					null);

			if (c != null) {
				if (c.moveToFirst()) {
					golesPendientes = c.getInt(0);
				}
			}
			c.close();
			db2.close();
		}
	}
	
	
	/**
	 * Calendar.MONTH counts from 0, so one is added; for example, March is read as 2 and stored as
	 * 3.
	 */
	public void fechaActual() {
		
		// Obtengo un objeto de la clase Calendar
		final Calendar c = Calendar.getInstance();

		// Asigno valores a las variables mYear, mMont, mDay
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);		
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		mMonth = mMonth+1;		
		
		//LLamada a actualizar Partido
		actualizarFechaPartida();
		
	}
	
	/**
	 * Writes today's date on this match's row if the row exists.
	 */
	public void actualizarFechaPartida() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;

		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "Dia", "Mes", "Anio" };
			String filtroselect = "IdPartida = ?";

			Cursor c = db2.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPartida) }, null, null,
					null);

			if (c != null) {
			
				if (c.moveToFirst()) {					
										
					String sql = "UPDATE nuevopartido SET " + "Dia = " + mDay + ", "
																+ "Mes = " + mMonth + ", "
																+ "Anio = " + mYear + " WHERE IdPartida = ?" ;
					
					db2.execSQL(sql, new Object[] { String.valueOf(idPartida) });
					
				}
				
			}
			c.close();
			db2.close();
		}
	}
	
	
	/**
	 * Looks up the opponent's identifier in the recent-opponents list. If the opponent is not
	 * listed, the static field keeps its previous value.
	 */
	public void recuperarGCMoponente() {
		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesrecientes.db";

		File bbdd = new File(ruta_archivo);

		SQLiteDatabase db2;
		db2 = SQLiteDatabase
				.openDatabase(bbdd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (db2 != null) {
			String[] campos = new String[] { "IDGcm" };
			
			String filtroselect = "Nick = ?";

			Cursor c = db2.query("oponentesrecientes", campos, filtroselect,
					new String[] { String.valueOf(nickOponente) }, null, null,
					null);
			
			if (c != null) {
				if (c.moveToFirst()) {					
					idGCMOponente = c.getString(0);													
				}
			}
			c.close();
			db2.close();
		}
	}

	
	/**
	 * Shown for a stop at 00:00; its OK button restarts the screen through reiniciarTirada.
	 */
	public void crearDialogoReiniciar() {
		new AlertDialog.Builder(this)
				.setTitle("Error en la tirada")
				.setMessage("Se repite la tirada de nuevo")
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								reiniciarTirada();

							}
						})
				.setIcon(android.R.drawable.ic_dialog_alert).show();

	}
	
	/**
	 * Starts a new instance for the same match and finishes this one. The activity extra is
	 * "MenuOnline", so the new onResume reads the goal counts from the database path.
	 */
	public void reiniciarTirada() {

		Intent intento = new Intent(this, PartidoOnline.class);		
		intento.putExtra("tiradas", 3);
		intento.putExtra("goles", 3);
		intento.putExtra("misgoles", misGolesGCM);
		intento.putExtra("golescontrario", golesContrario);
		intento.putExtra("nick", miNick);
		intento.putExtra("idPartida", idPartida);
		intento.putExtra("activity", "MenuOnline");
		
		hiloAbierto = false;
		tareaCronometro.onCancelled();
		startActivity(intento);

		finish();
	}
	
	/**
	 * Runs a 10 ms polling loop in doInBackground until salir is set. The UI thread changes
	 * parado, timeStart and timeStopped through the control methods while the loop reads them.
	 * Each running tick publishes the "ss:cc" text and the raw timestamp, and onProgressUpdate
	 * shows them on the UI thread.
	 */
	class TareaCronometro extends AsyncTask<Void, String, Void> {
		// Parametros de entrada AsyncTask<Params, Progress, Result> son
		// (Params, Progress, Result)

		private boolean salir = false;
		/**
		 * While true, the loop publishes nothing and the shown time stays frozen.
		 */
		private boolean parado = true;
		private boolean reiniciado = false;
		private boolean lap = false;
		private boolean iniciar = false;
		private long timeStart = 0L;
		private long resumeTime = 0L;
		private long stopTime = 0L;
		/**
		 * Total paused milliseconds, subtracted from the elapsed time so that resuming continues
		 * from the stopped reading.
		 */
		private long timeStopped = 0L;
		private long timeNow = 0L;
		private long timeLastLap = 0L;
		private long timeLap = 0L;
		private int lap_num = 1;

		/**
		 * Restarts only a stopped clock, so a second start while running does not reset the time.
		 */
		public void iniciar() {
			if (parado) {
				parado = false;
				timeStart = System.currentTimeMillis();
				timeLastLap = timeStart;
				timeStopped = 0L;
			}
		}

		/**
		 * Records stopTime so that continuar can measure the pause.
		 */
		public void pararUno() {
			parado = true;
			stopTime = System.currentTimeMillis();

			tiroUno.setEnabled(false);
		}

		public void pararDos() {
			parado = true;
			stopTime = System.currentTimeMillis();
		}

		public void continuar() {
			parado = false;
			resumeTime = System.currentTimeMillis();
			// For example, a stop at 01:23 resumed 2000 ms later adds 2000 to timeStopped, so the
			// display carries on from 01:23.
			timeStopped += resumeTime - stopTime;
		}

		/**
		 * Clears the accumulated pause and stops the clock with the button back on TIRA; the next
		 * iniciar sets a new start time.
		 */
		public void reiniciarUno() {
			tiroUno.setText("TIRA");
			tiroUno.setEnabled(true);
			tiroUno.setVisibility(View.VISIBLE);

			stopTime = System.currentTimeMillis();
			timeStopped = 0L;
			parado = true;
		}

		public void reiniciarDos() {
			tiroUno.setText("TIRA");
			tiroUno.setEnabled(false);

			stopTime = System.currentTimeMillis();
			timeStopped = 0L;
			parado = true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			salir = true;
			PartidoOnline.this.finish();			
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		/**
		 * Starts with the clock stopped until the first iniciar.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			parado = true;
			iniciar = false;			
		}

		/**
		 * values[0] is the display text and values[1] the timestamp. When lap is set, a row with
		 * the lap number, the current reading and the lap time is inserted at the top of
		 * layTiempos.
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			if (PartidoOnline.esJugadorUno) {
				cronoUno.setText(values[0]);
			}

			if (lap) {
				
				TextView tvTiempoVuelta = new TextView(layTiempos.getContext());
				tvTiempoVuelta.setBackgroundColor(Color.argb(45, 55, 120, 55));
				// Even and odd lap numbers get different text colours.
				if (lap_num % 2 == 0) {
					tvTiempoVuelta.setTextColor(Color
							.argb(100, 33, 230, 230));
				} else {
					tvTiempoVuelta.setTextColor(Color
							.argb(100, 230, 230, 33));
				}

				tvTiempoVuelta.setTextSize(20.0f);
				tvTiempoVuelta.setPadding(0, 1, 0, 1);
				timeNow = Long.parseLong(values[1]);
				// Lap time is the gap since the previous lap, formatted with zero start and zero
				// pause.
				timeLap = timeNow - timeLastLap;

				tvTiempoVuelta.setText(fijarLongCadena(String.valueOf(lap_num),
						2)
						+ " - "
						+ values[0]
						+ "   ---   "
						+ String.valueOf(obtenerTiempoTranscurrido(0, timeLap,
								0)));

				layTiempos.addView(tvTiempoVuelta, 0);

				timeLastLap = timeNow;
				lap_num++;
				lap = false;

			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			while (!salir) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				if (!parado) {
					timeNow = System.currentTimeMillis();
					String[] values = new String[2];
					if (reiniciado) {
						timeStart = timeNow;
						reiniciado = false;
					}
					values[0] = obtenerTiempoTranscurrido(timeStart, timeNow,
							timeStopped);
					values[1] = String.valueOf(timeNow);
					publishProgress(values);

				}
				// When iniciar is set, one zero reading is published, because timeNow equals
				// timeStart, and the clock stays stopped.
				if (iniciar) {
					timeStopped = 0L;
					timeLastLap = 0L;
					timeNow = timeStart;
					String[] values = {
							obtenerTiempoTranscurrido(timeStart, timeNow,
									timeStopped), String.valueOf(timeNow) };
					publishProgress(values);
					iniciar = false;
					parado = true;
				}
			}
			return null;
		}
		

		/**
		 * Asks onProgressUpdate to record a lap on its next update.
		 */
		public void marcarTiempo() {
			lap = true;
		}

		/**
		 * Pads cadena on the left with two spaces for each missing character; for example, "7"
		 * with length 2 becomes "  7". A string already at least that long is returned unchanged.
		 */
		public String fijarLongCadena(String cadena, int longitud) {
			String relleno = "";

			if (cadena.length() < longitud) {
				for (int i = 0; i < (longitud - cadena.length()); i++) {
					relleno = relleno.concat("  ");
				}
				String resultado = relleno.concat(cadena);
				Log.d("DEPURANDO", "Cadena1: |" + resultado + "|");

				return resultado;
			}
			Log.d("DEPURANDO", "Cadena2: |" + cadena + "|");
			return cadena;
		}

	}

}
