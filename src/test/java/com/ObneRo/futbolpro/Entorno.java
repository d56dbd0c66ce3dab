/*
 * Shared helpers for the Robolectric tests: one local game server whose address the app reads from
 * a system property, builders for a fresh install with a registered nick, helpers to open
 * activities, press dialog buttons and wait on the main looper, direct SQL on the app's databases,
 * and delivery of the server's queued pushes through the real receiver and GCMIntentService.
 * Everything is static, so the server, the nick counter and Robolectric's queues of started
 * activities and services are shared by every test in the process; tests take intents from those
 * queues in the order the app started them.
 */
package com.ObneRo.futbolpro;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gcm.GCMBaseIntentService;

import servidor.ServidorJuego;

/** What the tests share: the game server stand-in on loopback, waits on the main looper and push delivery. */
final class Entorno {

	/**
	 * Created lazily by servidor() and kept for the whole process; tests may stop and resume it,
	 * but it is assigned only once.
	 */
	private static ServidorJuego servidor;

	private Entorno() {
	}

	/** The stand-in, started once and named in ServicioWeb's setting before ServicioWeb loads. */
	static synchronized ServidorJuego servidor() throws Exception {
		if (servidor == null) {
			// Every path into the app reaches this first (Jugadores does so in its constructor),
			// so the property is set before ServicioWeb first loads.
			servidor = ServidorJuego.iniciar(0);
			System.setProperty("futbolpro.servidor", servidor.direccion());
		}
		return servidor;
	}

	/**
	 * Counter kept for the process: the first nick is JUGADOR100, the next JUGADOR101, and so on.
	 */
	private static int nicks;

	/** A nick no other test has used on the shared server. */
	static String nickNuevo() {
		return "JUGADOR" + (100 + nicks++);
	}

	/** A fresh install: Intro, its splash, then MenuOnline with its push registration run. */
	static MenuOnline instalar() throws Exception {
		// Intro's splash starts MenuOnline after a delay, so the looper clock moves 2 s before the
		// started intent is taken; ejecutarServicios then runs the push registration the menu
		// started.
		Robolectric.buildActivity(Intro.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		MenuOnline menu = (MenuOnline) abrir(siguienteActividad());
		ejecutarServicios();
		return menu;
	}

	/** A fresh install whose player registers the nick given through RegistroNick; the menu it opens. */
	static MenuOnline instalarConNick(String nick) throws Exception {
		// Picks the new-player menu item, fills the nick and calls compruebaNick directly as its
		// button would, then confirms the dialog; once RegistroNick finishes, the MenuOnline it
		// started is opened.
		shadowOf(instalar()).clickMenuItem(R.id.nuevojugador);
		RegistroNick registro = (RegistroNick) abrir(siguienteActividad());
		((EditText) registro.findViewById(R.id.editText1)).setText(nick);
		registro.compruebaNick(null);
		pulsar("SI");
		esperar(registro::isFinishing);
		return (MenuOnline) abrir(siguienteActividad());
	}

	/** The options menu an activity shows now. */
	static android.view.Menu menuOpciones(Activity actividad) {
		// RoboMenu lets onCreateOptionsMenu run without a real action bar; the caller gets
		// whatever items the activity added.
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(actividad);
		actividad.onCreateOptionsMenu(menu);
		return menu;
	}

	/** The next activity the app started. */
	static Intent siguienteActividad() {
		// Takes the oldest recorded start off the queue, so each call moves one intent forward and
		// gives null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the activity an intent names, as Android would. */
	static Activity abrir(Intent intent) throws Exception {
		// The class comes from the intent's explicit component, so the intent must name one; setup
		// runs the whole start lifecycle and the idle then runs what it posted.
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity actividad = Robolectric.buildActivity(clase, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return actividad;
	}

	/** The screen left for a moment and come back to: paused, then resumed, as Android does. */
	static void pausarYReanudar(Activity actividad) {
		// Instrumentation calls the lifecycle methods directly, so onPause and then onResume run
		// without any stop between them.
		android.app.Instrumentation instrumentacion = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		instrumentacion.callActivityOnPause(actividad);
		instrumentacion.callActivityOnResume(actividad);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a dialog shown with a button with this text, and presses it. */
	static void pulsar(String texto) throws InterruptedException {
		// Waits first because dialogs often appear only after a server reply; the idle then runs
		// what the click posted.
		esperar(() -> boton(texto) != null);
		boton(texto).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches the shown dialogs newest first, so a button in the newest dialog wins over an older
	 * one with the same text; only AlertDialogs still showing count, and null means none matched.
	 */
	private static Button boton(String texto) {
		List<android.app.Dialog> dialogos = ShadowDialog.getShownDialogs();
		for (int i = dialogos.size() - 1; i >= 0; i--) {
			if (dialogos.get(i) instanceof AlertDialog && dialogos.get(i).isShowing()) {
				for (int boton : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
					Button b = ((AlertDialog) dialogos.get(i)).getButton(boton);
					if (b != null && b.getText().toString().equals(texto)) {
						return b;
					}
				}
			}
		}
		return null;
	}

	/** A call to the game server as another player's device makes it. */
	static String llamar(String metodo, String... claveValor) {
		Map<String, String> parametros = new java.util.HashMap<String, String>();
		// Arguments alternate key and value, so llamar("m", "a", "1") sends {a=1}; a repeated key
		// keeps its last value.
		for (int i = 0; i < claveValor.length; i += 2) {
			parametros.put(claveValor[i], claveValor[i + 1]);
		}
		return ServicioWeb.callServer(metodo, parametros);
	}

	/** A match row as MenuOnline writes it (3 shots, dated today). */
	static void insertarPartida(String idPartida, int estado, String idLocal, String idOponente, String nickMio,
			String nickOponente, int golesPartido, int golesMios, int golesOponente) {
		// Writes one nuevopartido row with GolesTurno equal to GolesMios, GolesSinServidor,
		// Empezado and GolesPendientes at 0, and today's date; Calendar months count from zero,
		// hence the +1. Numbers go in as strings because bind arguments are strings, and the
		// INSERT runs because consultar steps its cursor.
		java.util.Calendar hoy = java.util.Calendar.getInstance();
		consultar("nuevopartido", "INSERT INTO nuevopartido (IdPartida, Estado, IdLocal, IdOponente, NickMio, NickOponente,"
				+ " GolesPartido, TiradasPartido, TiradasRestantes, GolesMios, GolesOponente, GolesTurno, GolesSinServidor,"
				+ " Empezado, Dia, Mes, Anio, GolesPendientes) VALUES (?, ?, ?, ?, ?, ?, ?, 3, 3, ?, ?, ?, 0, 0, ?, ?, ?, 0)",
				idPartida, "" + estado, idLocal, idOponente, nickMio, nickOponente, "" + golesPartido, "" + golesMios,
				"" + golesOponente, "" + golesMios, "" + hoy.get(java.util.Calendar.DAY_OF_MONTH),
				"" + (hoy.get(java.util.Calendar.MONTH) + 1), "" + hoy.get(java.util.Calendar.YEAR));
	}

	/** MenuOnline opened again, as after the splash. */
	static MenuOnline menu() throws Exception {
		// Each call builds a new MenuOnline instance with the extras the splash gives it.
		return (MenuOnline) abrir(new Intent(RuntimeEnvironment.getApplication(), MenuOnline.class)
				.putExtra("activity", "Intro").putExtra("modo", false));
	}

	/** The app's notification (always id 1). */
	static android.app.Notification notificacion() {
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Notifications posted under the same id replace each other, so this is the app's latest
		// one.
		return shadowOf(nm).getNotification(1);
	}

	/** The Estado of a match row. */
	static String estado(String idPartida) {
		// get(0) throws when the id has no row.
		return consultar("nuevopartido", "SELECT Estado FROM nuevopartido WHERE IdPartida = ?", idPartida).get(0);
	}

	/** A match as the server holds it. */
	static org.json.JSONObject enServidor(String idPartida) throws Exception {
		// actualizarPartidas answers a JSON object keyed by match id, each key holding an array
		// whose first element is that match.
		return new org.json.JSONObject(llamar("actualizarPartidas", "idPartidas", idPartida)).getJSONArray(idPartida).getJSONObject(0);
	}

	/** The first column of each row a query gives on one of the app's databases. */
	static java.util.List<String> consultar(String base, String sql, String... argumentos) {
		java.util.List<String> filas = new java.util.ArrayList<String>();
		// Databases live in the app's external files directory as base plus .db; each call opens
		// the file read-write and closes it in finally, so INSERT and UPDATE statements also run
		// here and give an empty list.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), base + ".db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		try (Cursor c = db.rawQuery(sql, argumentos)) {
			while (c.moveToNext()) {
				filas.add(c.getString(0));
			}
		} finally {
			db.close();
		}
		return filas;
	}

	/** Runs the main looper, its clock going on, until the condition holds; fails after 10 s. */
	static void esperar(BooleanSupplier condicion) throws InterruptedException {
		// A 10 s wall-clock limit, while each round moves the looper's clock 100 ms and sleeps 20
		// ms so other threads, such as server replies, can progress; a condition that holds after
		// 1 s of looper time takes about ten rounds.
		long limite = System.currentTimeMillis() + 10000;
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > limite) {
				throw new AssertionError("condición no cumplida a tiempo");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Delivers the pushes waiting for a device as the push service does, and runs the service they start. */
	static int entregarPushes(String idGCM) throws Exception {
		int entregados = 0;
		// tomarPushes takes the pushes it returns, so a second delivery for the same id finds
		// none; each push becomes a RECEIVE broadcast to this package with its fields as extras,
		// which GCMBroadcastReceiver turns into a recorded service start that ejecutarServicios
		// runs.
		for (Map<String, String> push : servidor().tomarPushes(idGCM)) {
			Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
			intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			for (Map.Entry<String, String> extra : push.entrySet()) {
				intent.putExtra(extra.getKey(), extra.getValue());
			}
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
			shadowOf(Looper.getMainLooper()).idle();
			ejecutarServicios();
			entregados++;
		}
		return entregados;
	}

	/** Runs the services started so far, as Android would (Robolectric only records them). */
	static void ejecutarServicios() throws Exception {
		// onHandleIntent is protected in GCMBaseIntentService, hence the reflection; each recorded
		// start gets a newly created GCMIntentService, and services started while handling earlier
		// ones also run because the queue is read until it is empty.
		Method manejar = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		manejar.setAccessible(true);
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			manejar.invoke(Robolectric.buildService(GCMIntentService.class, intent).create().get(), intent);
		}
	}
}
