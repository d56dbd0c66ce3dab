/*
 * Runs the online match menu. It reads the player's profile and matches from SQLite files in the
 * app's external files directory, asks a web service through ServicioWeb for fresh scores and
 * turns, writes them back, and lists the matches in tabs by their Estado column. The Estado values
 * handled are 0 for an invitation awaiting my answer, 1 for my turn, 2 for the opponent's turn, 3
 * for finished, 4 and 5 for a turn or an ending stored locally that still has to reach the server,
 * and 20 for a refused or expired match that no list shows. Almost all state sits in static
 * fields, so it outlives an activity instance and is read by whichever step runs next. Each server
 * call runs on a new thread and returns to the UI thread through runOnUiThread, where it starts
 * the next step; creating a match runs crearPartidaOptimizada, then notificacionPartidoOponente,
 * then crearPartidoSD, then actualizarPartidos.
 */
package com.ObneRo.futbolpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.revmob.RevMob;
import com.revmob.ads.fullscreen.RevMobFullscreen;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuOnline extends BaseGameActivity implements View.OnClickListener {

	/**
	 * GCM sender id passed to GCMRegistrar.register when the device has no stored registration id
	 * yet.
	 */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private ProgressDialog progressDialog;

	/**
	 * Static so that onOptionsItemSelected and onBackPressed can reach the drawer. Both views are
	 * looked up again in every onResume, so they point at the current instance's views only after
	 * that call.
	 */
	static DrawerLayout drawerLayout;
	static ListView listView;
	/**
	 * Drawer labels, index for index with the drawer rows built in onResume. comprobarNick
	 * overwrites element 0 with the nick prefixed by four spaces, or with the text "NO TIENES
	 * NICK". onCreateOptionsMenu, onResume and the drawer click handler compare element 0 with
	 * that text to tell whether a profile exists.
	 */
	static String[] opciones = {
		" ", "Nuevo partido", "Reglas e Información", "Estadísticas", "Logros", "Clasificación", "Tono Notificación" };
	private RevMobFullscreen fullscreen;

	/**
	 * Recreated in every onResume and registered as the drawer listener. Its drawer-opened and
	 * drawer-closed callbacks change the action bar title and rebuild the options menu.
	 */
	ActionBarDrawerToggle mToggle;

	/**
	 * Tab lists bound in onCreate: miTurno shows Estado 1 rows, miTurnoEspera Estado 0,
	 * turnoContrario Estado 2 and 4, and partidoTerminado Estado 3 and 5.
	 */
	private ListView turnoContrario, miTurno, nuevaPartido, miTurnoEspera, partidoTerminado;

	/**
	 * elementosNuevaPartida is created in onCreate and cleared by actualizarPartidasAuto and
	 * mostrarListaTerminadas before each rebuild, so onCreate must run before either of them.
	 */
	static List elementosNuevaPartida, elementosNuevoJugador;

	/**
	 * partidas counts the rows seen by mostrarLista and only ever grows there, so callers reset it
	 * to 0 first. estadoActual holds the Estado that compruebaEstadoPartida last read.
	 */
	static int partidas = 0, estadoActual = 0;
	/**
	 * Shared results of server calls and of local lookups, read by whichever step runs next. The
	 * server callbacks treat a null string as a failed call.
	 */
	static String miNick = "", miIdJugador = "", miidGCM = "", idPartidaRecuperado = "", idJugadorRecuperado = "",
	idJugadorCasa = "", nickOponente = "", buscarJugador = "", idPartidaServidor = "", idJugadorOponente = "",
	idJugadorMioEmpezar = "", idJugadorOponenteEmpezar = "", idGCMOponente = "", golesPartidoServidor = "",
	partidaServidorFinalizada = "", miTurnoServidor = "", golesPartido = "", tiradasPartido = "", tiradasRestantes = "",
	golesInicio = "", estadoInicio = "";

	/**
	 * partidaCreada, partidasactivas and partidasterminadas are set by listaPartidas and are read
	 * and cleared in onResume. partidoCreado keeps one intent from creating a second match when
	 * onResume runs again. noActualizar, when true, skips the refresh in onResume's first pass.
	 */
	static boolean listamostrada = false, partidasactivas = false, partidasterminadas = false, nuevoPartido = false,
	onCreate = false, partidaCreada = false, finPartido = false, partidoCreado = false, noActualizar = false;

	private Logger log = Logger.getAnonymousLogger();

	/**
	 * Ids of every row in nuevopartido, whatever its Estado, rebuilt by listaPartidas and sent as
	 * idPartidas by actualizarPartidos. The reply is read id by id in this order.
	 */
	static List<String> listaPartidasActivas;
	/**
	 * Last JSON reply from actualizarPartidas; null means the call failed.
	 */
	static String listapartidasjugando;
	/**
	 * JSON reply of crearPartidaOptimizada, holding idJugadorOponente, idGcmJugadorOponente and
	 * idNuevaPartida.
	 */
	static String nuevapartidaoptimizada;

	/**
	 * These arrays map a list position to an IdPartida. Each is filled from index 0 in cursor
	 * order when its list is built, so it holds at most 100 rows (partidosFinalizados is made as
	 * long as its list), and entries past the current list length are left over from earlier lists.
	 */
	static String[] partidosActivos = new String[100];
	static String[] partidosActivosEspera = new String[100];
	static String[] partidosTurnoOponente = new String[100];
	static String[] partidosFinalizados = new String[100];

	private RevMob revmob;

	/**
	 * Progress dialog of the current server step. Each step shows a new dialog and stores it here,
	 * and every callback dismisses whatever dialog this field holds when it runs, so chained steps
	 * each close the dialog they opened when they run one after another.
	 */
	static ProgressDialog pd2 = null;

	/**
	 * idPartidaEmpezar is filled by datosPartida, and idPartidaSinServidor by
	 * datosPartidaSinServidor for the match whose turn is still unsent.
	 */
	static String idPartida = "", idPartidaSinServidor = "", idPartidaEmpezar = "";
	/**
	 * tirosGame, golesGame, misGoles and golesContrario hold the row loaded by datosPartida and
	 * become the extras passed to PartidoOnline.
	 */
	static int tirosGame = 0, golesGame = 0, golesRecuperadosCasa = 0, golesRecuperadosVisitante = 0, misGoles = 0,
	golesContrario = 0, golesInicioEmpezar = 0;

	/**
	 * Count labels for the tabs, set from the adapters' getCount in mostrarListaAux.
	 * mostrarListaTerminadas sets all of them except the finished count to 0.
	 */
	TextView marcadorPartidasActivas, marcadorTurnoOponente, marcadorPartidasFinalizadas, marcadorPartidasPendientes, tituloJugadores;

	/**
	 * Delay in milliseconds before a drawer choice at positions 1 to 3 opens its screen.
	 */
	public static int MILISEGUNDOS_ESPERA = 300;

	public static int MILISEGUNDOS_SINSERVIDOR = 2000;

	/**
	 * Delay in milliseconds, after onResume sees finPartido, before the score and achievements are
	 * sent to the games service.
	 */
	public static int MILISEGUNDOS_SUMAR_PUNTOS = 1500;

	static int pruebaNotificacion = 1;

	/**
	 * True when the pending row found last had Estado 5 (an ending) and false for Estado 4 (a
	 * turn). It chooses between notificacionFinPartido and notificacionCambioTurno.
	 */
	static boolean finalpartidoSinServidor = false;

	/**
	 * Goals of the pending turn as text, sent as golesMarcados by actualizarGolesServidor.
	 */
	static String golesMarcados = "";

	/**
	 * Copied from the pending row by datosPartidaSinServidor: target goals, my goals, opponent
	 * goals and GolesSinServidor.
	 */
	static int golesGameSinServidor = 0, misGolesSinServidor = 0, golesContrarioSinServidor = 0, golessinservidor = 0;

	/**
	 * Text forms of the goal counts, read by the notification threads.
	 */
	static String golJugadorUnoString = "", golTotalesOponenteString = "", golesPartidoString = "";

	/**
	 * IdPartida of the last Estado 4 or 5 row met while the lists were built. actualizarPartidas
	 * sends this match when servidorcaido is set.
	 */
	static String partidaSinServidor = "";

	static int vueltas = 0;

	/**
	 * servidorcaido routes actualizarPartidas to the pending-match path. It is set when a refresh
	 * fails twice or an Estado 4 or 5 row is listed, and cleared in onResume and after a pending
	 * notification is sent. partidapendiente blocks opening a MI TURNO match until that
	 * notification goes out.
	 */
	static boolean servidorcaido = false, partidapendiente = false;

	/**
	 * Value of the "oponente" extra. "azar" makes onResume store the opponent in oponentesazar.db
	 * before creating the match.
	 */
	static String modoOponente = "";

	/*ESTADISTICAS*/
	static int oponentesAzarTotal = 0, partidosTotales = 0, victorias = 0, derrotas = 0, golesFavor = 0, golesContra = 0,
	porcentaje = 0, victoriasSeguidas = 0;
	/**
	 * Counters and flags copied from the first estadisticas row by recuperarRestoLogros.
	 * tresGoles, cincoGoles and sieteGoles unlock their achievement when equal to "si".
	 */
	static String tresGoles = "", cincoGoles = "", sieteGoles = "";

	/*RANKING ONLINE*/
	static long puntosLeaderBoard = 0L;
	/**
	 * Goal target of the match just finished, from the "golesPartido" extra. Targets of 3, 5 and 7
	 * add 1, 2 and 3 points to puntosLeaderBoard.
	 */
	static int golesLeaderBoard = 0;

	/**
	 * Set once any path in onResume has started a server refresh, so the fallback at the end of
	 * onResume does not start a second one.
	 */
	static boolean actualizadosPartidos = false;

	/*NIVEL*/
	static int victoriasTotales = 0;

	/**
	 * Row tapped in the pending list. It is read when a button of dialog 1 or 2 is pressed, to
	 * look up partidosActivosEspera.
	 */
	static int posicionPartida = 0;

	/*RECUPERAR GCM*/
	static String iDjugadorCasa = "";

	/*OPONENTE*/
	static String nickOponentePendiente = "";

	/*ELIMINAR PARTIDOS CON EL PASO DEL TIEMPO*/
	static int mYear = 0, mMonth = 0, mDay = 0, diaPartida = 0, mesPartida = 0, anioPartida = 0;
	/**
	 * Set by evaluarEliminarPartidas for the row being checked and reset after each row in
	 * partidasActivasOponente. partidaAntigua is the id that cancelarPartidaAntigua marks with
	 * Estado 20.
	 */
	static boolean cancelarPartida = false;
	static String partidaAntigua = "";
	/**
	 * GolesMios of the row read by compararGoles, or 0 when that row is missing.
	 */
	static int misGolesLocal = 0;

	/**
	 * How many of my goals the server lacks, written to the GolesPendientes column by
	 * actualizarDatosPartido.
	 */
	static int golesPendientes = 0;

	/*REVANCHA*/
	static String oponenteRevancha = "";
	/**
	 * Goal target of a rematch, from the "golesrevancha" extra. It is used as golesMax and as
	 * GolesPartido of the new row.
	 */
	static int golesRevancha = 0;
	static boolean revanchaAbierta = false;

	/*AVISO*/
	static String opcionAviso = "update", oponenteAviso = "";
	/**
	 * Warnings still allowed today to this opponent: 2 minus the stored NumAvisos. opcionAviso
	 * above tells notificacionAvisoOponente whether to update or insert the aviso row.
	 */
	static int avisosRestantes = 0;
	/**
	 * True when the stored counter belongs to an earlier day, so enviarAvisoOponenteUpdate
	 * restarts it at 1 instead of adding 1.
	 */
	static boolean inicializarAviso = false;
	/**
	 * Text of dialog 4, set before showDialog(4).
	 */
	static String mensajeAviso = "";
	static String idgcm = "";

	/**
	 * Binds the tab lists and their click handlers and registers with GCM; the lists are filled
	 * later, in onResume. The handlers map a tapped position to an IdPartida through the id
	 * arrays, which are filled in the same cursor order as the adapters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuonline);

		GCMRegistrar.checkDevice(this);
		// Make sure the manifest was properly set - comment out this line
		// while developing the app, then uncomment it when it's ready.
		GCMRegistrar.checkManifest(this);

		// register returns before any id exists. This activity does not read the new id here; it
		// takes its own id, miidGCM, from perfil.db in comprobarNick.
		if (GCMRegistrar.getRegistrationId(this).equals("")) {
			// Automatically registers application on startup.
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			// Device is already registered on GCM.
			Log.v("futbolpro", "Ya esta registrado");
		}

		listamostrada = false;

		miTurno = (ListView) findViewById(R.id.listViewMiTurno);
		miTurnoEspera = (ListView) findViewById(R.id.listViewMiTurnoEspera);
		turnoContrario = (ListView) findViewById(R.id.listViewTurnoOponente);
		partidoTerminado = (ListView) findViewById(R.id.listViewTerminadas);
		marcadorPartidasActivas = (TextView) findViewById(R.id.marcadorPartidasActivas);
		marcadorTurnoOponente = (TextView) findViewById(R.id.marcadorTurnoOponente);
		marcadorPartidasPendientes = (TextView) findViewById(R.id.marcadorPartidasPendientes);
		marcadorPartidasFinalizadas = (TextView) findViewById(R.id.marcadorPartidasFinalizadas);

		// Get TabHost object
		Resources res = getResources(); // Resource object to get Drawables
		// setup() must come before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity. Three tabs are added, each showing one of the content views bound above.
		TabHost tabs = (TabHost) findViewById(android.R.id.tabhost);
		tabs.setup();

		// Pestaña 1
		TabHost.TabSpec spec = tabs.newTabSpec("mitab1");
		spec.setContent(R.id.tab1);
		spec.setIndicator("MI TURNO",
				res.getDrawable(android.R.drawable.ic_media_play));
		tabs.addTab(spec);

		// Pestaña 2
		spec = tabs.newTabSpec("mitab2");
		spec.setContent(R.id.tab2);
		spec.setIndicator("TURNO OPONENTE",
				res.getDrawable(android.R.drawable.ic_media_pause));
		tabs.addTab(spec);

		// Pestaña 4
		spec = tabs.newTabSpec("mitab4");
		spec.setContent(R.id.tab4);
		spec.setIndicator("PARTIDOS TERMINADOS",
				res.getDrawable(android.R.drawable.btn_dialog));
		tabs.addTab(spec);

		// Opens on the first tab, MI TURNO.
		tabs.setCurrentTab(0);

		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Log.i("AndroidTabsDemo", "Pulsada pestania: " + tabId);
			}
		});

		// Must exist before actualizarPartidasAuto or mostrarListaTerminadas clear it.
		elementosNuevaPartida = new ArrayList<Object>();

		miTurno.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {

				// The position indexes partidosActivos, which partidasActivas fills in the same
				// cursor order as this list's adapter, so the id matches the tapped row.
				idPartidaServidor = partidosActivos[position];

				// While an Estado 4 or 5 match is still unsent, no MI TURNO match may be opened.
				// The player must refresh first, and the refresh sends the pending match.
				if (partidapendiente) {

					Toast.makeText(getApplicationContext(), "Hay una partida pendiente, primero hay que actualizar", Toast.LENGTH_LONG).show();

				} else {

					// Loads the row into tirosGame, golesGame, misGoles and golesContrario, which
					// become the extras below. If the id has no row, those fields keep the
					// previous match's values.
					datosPartida(idPartidaServidor);

					// Cleared so that the next intent carrying a new match can create it.
					partidoCreado = false;

					Intent intento = new Intent(view.getContext(), PartidoOnline.class);
					intento.putExtra("tiradas", tirosGame);
					intento.putExtra("goles", golesGame);
					intento.putExtra("misgoles", misGoles);
					intento.putExtra("golescontrario", golesContrario);
					intento.putExtra("nick", miNick);
					intento.putExtra("idPartida", idPartidaServidor);
					intento.putExtra("activity", "MenuOnline");
					startActivity(intento);
					// Finished, so this menu is not kept behind PartidoOnline.
					finish();

				}
			}
		});

		turnoContrario.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {

				// Opponent's-turn rows map through partidosTurnoOponente. datosPartida sets
				// nickOponente, which the statistics screen receives.
				String identPartida = partidosTurnoOponente[position];

				datosPartida(identPartida);

				Intent intento = new Intent(view.getContext(), EstadisticasPartidos.class);
				intento.putExtra("modo", "online");
				intento.putExtra("nick", miNick);
				intento.putExtra("nickOponente", nickOponente);
				startActivity(intento);

			}
		});

		// A long press shows how long the match has been idle. compararFechas compares the Dia,
		// Mes and Anio loaded by datosPartida with today's date, which fechaActual set in
		// onResume.
		turnoContrario.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos, long id) {

				String identPartida = partidosTurnoOponente[pos];

				datosPartida(identPartida);

				compararFechas();
				return true;
			}
		});

		miTurnoEspera.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {

				// Saved before the dialog opens because dialog 1 is built once and its buttons
				// read posicionPartida only when pressed.
				posicionPartida = position;

				showDialog(1);

			}
		});

		partidoTerminado.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {

				// Finished rows map through partidosFinalizados, which partidasFinalizadas
				// rebuilds with one slot per row.
				String identPartida = partidosFinalizados[position];

				datosPartida(identPartida);

				Intent intento = new Intent(view.getContext(), EstadisticasPartidos.class);
				intento.putExtra("modo", "online");
				intento.putExtra("nick", miNick);
				intento.putExtra("nickOponente", nickOponente);
				startActivity(intento);

			}
		});

		// Tells the next onResume that it is the first after creation, so it runs the list-refresh
		// branch once and then clears the flag.
		onCreate = true;

		revanchaAbierta = false;

	}

	/**
	 * Submits a fixed score of 11 to the highscores leaderboard when the games client is
	 * connected; otherwise it only shows a toast.
	 */
	public void subirPuntuacion(View v) {

		if (getApiClient().isConnected()) {

			Games.Leaderboards.submitScore(getApiClient(),
					getString(R.string.leaderboard_highscores), 11);
		} else {
			Toast.makeText(getApplicationContext(),
					"Conexión a Google+ no establecida", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/*
	 * Get score of the current user at the highscores leaderboard (`R.string.leaderboard_highscores`),
	 * add the finished match's points to it and submit the sum.
	 */
	private void loadScoreOfLeaderBoard() {

		// Loads my all-time public score asynchronously. The callback runs later, after
		// sumarPuntuacionLeaderBoards has returned.
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(),
				getString(R.string.leaderboard_highscores),
				LeaderboardVariant.TIME_SPAN_ALL_TIME,
				LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(
				new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

					@Override
					public void onResult(final Leaderboards.LoadPlayerScoreResult scoreResult) {

						// Check correct operation status
						if (isScoreResultValid(scoreResult)) {
							// Got score successfully so read score.
							puntosLeaderBoard = scoreResult.getScore().getRawScore();
						}

						// If the load failed, puntosLeaderBoard keeps its earlier value. A 3-goal
						// match adds 1, a 5-goal match adds 2, a 7-goal match adds 3, and any
						// other target adds nothing; the sum is submitted in every case. For
						// example, a stored score of 40 with golesLeaderBoard 5 gives 42, which is
						// submitted.
						if( golesLeaderBoard == 3){

							puntosLeaderBoard = puntosLeaderBoard+1;

						} else if( golesLeaderBoard == 5){

							puntosLeaderBoard = puntosLeaderBoard+2;

						} else if( golesLeaderBoard == 7){

							puntosLeaderBoard = puntosLeaderBoard+3;

						}

						Games.Leaderboards.submitScore(getApiClient(),
								getString(R.string.leaderboard_highscores), puntosLeaderBoard);
					}
				});

	}

	/**
	 * Simple method to wrap checking of the validity of score result in case of poor internet connection, etc.
	 *
	 * @param scoreResult - GameServices score result object.
	 * @return boolean whether result is valid.
	 */
	private boolean isScoreResultValid(final Leaderboards.LoadPlayerScoreResult scoreResult) {

		return scoreResult != null && scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK
				&& scoreResult.getScore() != null;
	}

	/**
	 * Each branch asks mToggle first. The first branch takes every item the toggle handles as well
	 * as the home item, so the later branches are decided by item id alone: new player, Google
	 * sign-in toggle, refresh, share, and a page opened in Web.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		/*
		The action bar home/up action should open or close the drawer.
		mToggle will take care of this.
		*/
		if (mToggle.onOptionsItemSelected(item) || item.getItemId() == android.R.id.home) {

			if (drawerLayout.isDrawerOpen(listView)) {
				drawerLayout.closeDrawers();
			} else {
				drawerLayout.openDrawer(listView);
			}

			return true;
		} else

		if (mToggle.onOptionsItemSelected(item) || item.getItemId() == R.id.nuevojugador) {

			nuevoJugador();
			return true;

		} else

		if (mToggle.onOptionsItemSelected(item) || item.getItemId() == R.id.iniciarSesionGoogle) {

			iniciarSesionGoogle();

			return true;

		} else

		if (mToggle.onOptionsItemSelected(item) || item.getItemId() == R.id.actualizarPartidas) {

			actualizarPartidas();

			return true;

		} else

		if (mToggle.onOptionsItemSelected(item) || item.getItemId() == R.id.compartir) {

			compartir();

			return true;

		} else

		if (mToggle.onOptionsItemSelected(item) || item.getItemId() == R.id.app) {

			String url = "play.google.com/store/apps/developer?id=ExampleStudio";

			Intent intento = new Intent(MenuOnline.this, Web.class);
			intento.putExtra("direccion", url);
			startActivity(intento);

			return true;

		} else
		{
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Offers the app's share text through the system chooser to any plain-text target.
	 */
	public void compartir(){

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Descárgate Futbol Pro - Está genial! A ver si puedes superar mi puntuación!");
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.ObneRo.futbolpro" );
		startActivity(Intent.createChooser(intent, "COMPARTE FUTBOL PRO"));

	}

	/**
	 * Opens nick registration and closes this menu.
	 */
	public void nuevoJugador(){

		Intent intento=new Intent(this,RegistroNick.class);
		startActivity(intento);
		finish();

	}

	/**
	 * Picks the menu by whether a profile exists, relying on comprobarNick in onResume having set
	 * opciones[0]. The drawer callbacks call invalidateOptionsMenu, which runs this method again.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(opciones[0].equals("NO TIENES NICK")){
			getMenuInflater().inflate(R.menu.main, menu);
		}else{

			getMenuInflater().inflate(R.menu.menuiniciargoogle, menu);

		}
		return true;
	}

	// Guardar la información mediante un Bundle
	@Override
	protected void onSaveInstanceState(Bundle guardarEstado){

		super.onSaveInstanceState(guardarEstado);

		// Only a constant 0 is saved; the menu's real state lives in static fields, which persist
		// while the process runs.
		int error=0;

		// El bundle es un contenedor sencillo de parejas nombre-valor.
		guardarEstado.putInt("estado", error);

	}

	// Restaurar la información aquí
	@Override
	protected void onRestoreInstanceState(Bundle recEstado){

		super.onRestoreInstanceState(recEstado);

		// The restored value is read and discarded.
		recEstado.getInt("estado");

	}

	/**
	 * Rebuilds everything on each return: the date, the profile and the drawer. Then the intent's
	 * extras decide whether to create a match, add leaderboard points, open the rematch dialog, or
	 * just refresh. It expects an intent whose extras set "activity", and also "revancha" when
	 * "activity" is "Revancha".
	 */
	@Override
	protected void onResume(){

		super.onResume();

		// Sets mYear, mMonth and mDay, which the expiry checks and the dates written into new rows
		// use.
		fechaActual();

		actualizadosPartidos = false;

		servidorcaido = false;

		// Must run before the drawer is built and before conseguirIdJugador, since it sets miNick,
		// miIdJugador, miidGCM and opciones[0].
		comprobarNick();

		// The drawer views are looked up again here, so the static fields refer to this instance.
		listView = (ListView) findViewById(R.id.list_view);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setBackgroundColor(Color.parseColor("#45444F"));

		// Configurar Drawer Toggle
		mToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(R.string.app_name);
				invalidateOptionsMenu();
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(R.string.drawer_open);
				invalidateOptionsMenu();
			}
		};
		// The toggle shows the drawer icon and receives the drawer's open and close events.
		mToggle.setDrawerIndicatorEnabled(true);
		drawerLayout.setDrawerListener(mToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// Sincroniza el indicador del drawer con su estado actual
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mToggle.syncState();
			}
		});

		// Row 0 is the nick with an avatar for the player's level. Rows 1 to 6 follow opciones and
		// match the positions the click handler tests.
		ArrayList<MenuLateral> items = new ArrayList<MenuLateral>();

		if (opciones[0].equals("NO TIENES NICK")) {

			items.add(new MenuLateral(opciones[0], R.drawable.sinavatar));

		} else {

			recuperarVictorias();

			// Levels by total wins: 0, 1–4, 5–9, 10–24, 25–49, 50–99, 100–249, 250–499, 500–749,
			// 750–999, and 1000 or more. For example, 12 wins shows logrotres.
			if (victoriasTotales == 0) {

				items.add(new MenuLateral(opciones[0], R.drawable.logrocero));

			}else if (victoriasTotales >= 1 && victoriasTotales <= 4) {

				items.add(new MenuLateral(opciones[0], R.drawable.logrouno));

			}else if (victoriasTotales >= 5 && victoriasTotales <= 9) {

				items.add(new MenuLateral(opciones[0], R.drawable.logrodos));

			}else if (victoriasTotales >= 10 && victoriasTotales <= 24) {

				items.add(new MenuLateral(opciones[0], R.drawable.logrotres));

			}else if (victoriasTotales >= 25 && victoriasTotales <= 49) {

				items.add(new MenuLateral(opciones[0], R.drawable.logrocuatro));

			}else if (victoriasTotales >= 50 && victoriasTotales <= 99) {

				items.add(new MenuLateral(opciones[0], R.drawable.logrocinco));

			}else if (victoriasTotales >= 100 && victoriasTotales <= 249) {

				items.add(new MenuLateral(opciones[0], R.drawable.logroseis));

			}else if (victoriasTotales >= 250 && victoriasTotales <= 499) {

				items.add(new MenuLateral(opciones[0], R.drawable.logrosiete));

			}else if (victoriasTotales >= 500 && victoriasTotales <= 749) {

				items.add(new MenuLateral(opciones[0], R.drawable.logroocho));

			}else if (victoriasTotales >= 750 && victoriasTotales <= 999) {

				items.add(new MenuLateral(opciones[0], R.drawable.logronueve));

			}else if (victoriasTotales >= 1000) {

				items.add(new MenuLateral(opciones[0], R.drawable.logrodiez));

			}

		}

		items.add(new MenuLateral(opciones[1], android.R.drawable.ic_input_add));
		items.add(new MenuLateral(opciones[2], android.R.drawable.ic_menu_info_details));
		items.add(new MenuLateral(opciones[3], android.R.drawable.ic_menu_sort_by_size));
		items.add(new MenuLateral(opciones[4], android.R.drawable.star_big_on));
		items.add(new MenuLateral(opciones[5], android.R.drawable.ic_menu_myplaces));
		items.add(new MenuLateral(opciones[6], android.R.drawable.ic_lock_silent_mode_off));

		// Without a nick, the drawer uses AdaptadorMenuLateralSinNick; both cases use the same
		// grey background.
		if (opciones[0].equals("NO TIENES NICK")) {

			listView.setBackgroundColor(Color.parseColor("#666666"));
			listView.setAdapter(new AdaptadorMenuLateralSinNick(this, items));

		}else{

			listView.setBackgroundColor(Color.parseColor("#666666"));
			listView.setAdapter(new AdaptadorMenuLateral(this, items));

		}

		// With no nick, any row but the header only shows a toast. Otherwise position 1 chooses an
		// opponent, 2 opens the rules, 3 statistics, 4 achievements (request code 1), 5 the
		// leaderboard (request code 2), and 6 the ringtone picker (request code 5). Positions 1 to
		// 3 open after MILISEGUNDOS_ESPERA.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView adapter, View view, int position, long id) {

				if (opciones[0].equals("NO TIENES NICK")) {
					if (position != 0) {

						Toast.makeText(MenuOnline.this, "Primero tienes que crear tu nick", Toast.LENGTH_SHORT).show();

					}
				} else {

					if (position != 0) {

						if (position == 1) {
							abrirActivityRetraso(MILISEGUNDOS_ESPERA);
						} else if (position == 2) {
							abrirReglasRetraso(MILISEGUNDOS_ESPERA);
						} else if (position == 3) {
							abrirEstadisticasRetraso(MILISEGUNDOS_ESPERA);
						} else if (position == 4) {
							// Achievements and the leaderboard need a connected games client;
							// without one, only a toast is shown.
							if (getApiClient().isConnected()) {
								startActivityForResult(Games.Achievements
										.getAchievementsIntent(getApiClient()), 1);
							} else {
								Toast.makeText(
										MenuOnline.this,
										"Para poder ver tus logros conseguidos, por favor inicia sesión en Google+",
										Toast.LENGTH_LONG).show();
							}
						} else if (position == 5) {
							if (getApiClient().isConnected()) {
								startActivityForResult(Games.Leaderboards
										.getLeaderboardIntent(
												getApiClient(),
												getString(R.string.leaderboard_highscores)),
										2);
							} else {
								Toast.makeText(
										MenuOnline.this,
										"Para poder ver tu clasificación online,por favor inicia sesión en Google+",
										Toast.LENGTH_LONG).show();
							}
						} else {
							getNotifications();
						}

					}

				}

				// The drawer stays open when the header row is tapped.
				if (position > 0) {
					drawerLayout.closeDrawers();
				}

			}

		});

		getActionBar().setDisplayHomeAsUpEnabled(true);

		boolean realizados = false;

		// Read from the intent that started this instance, so the same extras are seen on every
		// onResume until the activity is recreated.
		Bundle datos= this.getIntent().getExtras();

		nuevoPartido = false;
		// When "modo" was put as a String, as abrirMenuOnline does with "nada", Bundle.getBoolean
		// returns false.
		nuevoPartido = datos.getBoolean("modo");

		modoOponente = datos.getString("oponente");
		finPartido = datos.getBoolean("finpartido");
		// Goal target of the match just ended, used by loadScoreOfLeaderBoard.
		golesLeaderBoard = datos.getInt("golesPartido");

		nickOponente = datos.getString("nickoponente");
		buscarJugador = " ";

		String activity = datos.getString("activity");

		String revancha = datos.getString("revancha");

		// After a finished match, the score and achievement update runs MILISEGUNDOS_SUMAR_PUNTOS
		// later on the main thread.
		if (finPartido) {

			sumarPuntuacionRetraso(MILISEGUNDOS_SUMAR_PUNTOS);

		}

		// Arriving from a rematch notification: cancels notification 1, keeps the opponent and the
		// target, and asks with dialog 3 when "revancha" is "si". The activity is then treated as
		// "Reglas", so the refresh below is allowed.
		if (activity.equals("Revancha")) {

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(1);

			oponenteRevancha = datos.getString("oponenterevancha");
			golesRevancha = datos.getInt("golesrevancha");

			if (revancha.equals("si")) {

				showDialog(3);

			} else{

				revanchaAbierta = false;

			}

			activity = "Reglas";

			revanchaAbierta = true;

		}

		if (!activity.equals("ElegirOponente") && (activity.equals("Reglas")||activity.equals("Opciones")
				||activity.equals("Estadisticas")||activity.equals("Logros"))){

			// Al volver desde estas pantallas se permite actualizar los partidos
			noActualizar = false;

		}

		//Recuperar IdJugador
		idJugadorCasa = conseguirIdJugador(miNick);

		// A new match is made only while partidoCreado is false, because the intent and its "modo"
		// extra stay the same on later onResume calls. idJugadorCasa, looked up just above from
		// perfil.db by nick, is the host id the creation calls send.
		if (nuevoPartido) {
			if (!partidoCreado) {

				// The pending list is filled now because the creation flow runs on other threads
				// and only rebuilds all lists when it ends.
				ArrayList<Partidas> partidasActivasMiTurnoEspera = partidasEspera();
				miTurnoEspera.setAdapter(new AdaptadorNuevaPartida(this, partidasActivasMiTurnoEspera));

				// A recent opponent's ids come from oponentesrecientes.db. Otherwise the server
				// looks the opponent up by nick in crearPartidaOptimizada.
				if (activity.equals("ElegirDificultadReciente")) {

					recuperarOponenteReciente();

					actualizadosPartidos = true;

				} else{

					if (modoOponente.equals("azar")) {
						insertarOponenteAzar();
					}

					crearPartidaOptimizada();

					// Marked done now, although the refresh only runs when either creation chain
					// ends in crearPartidoSD, so the fallback below does not start a parallel one.
					actualizadosPartidos = true;

				}

				nuevoPartido = false;

				partidoCreado = true;

				// Skips the first-pass branch below, which would otherwise refresh as well.
				realizados = true;

			}
		}

		// Builds listaPartidasActivas and sets partidaCreada, partidasactivas and
		// partidasterminadas for the branch below.
		listaPartidas();

		// First pass after creation. With at least one live match, it refreshes from the server;
		// with only finished or cancelled rows, it shows the finished tab at once and the fallback
		// below still refreshes. For example, rows with Estado 3 and 20 leave partidasactivas
		// false, so only mostrarListaTerminadas runs here.
		if (onCreate && !realizados) {

			if (partidaCreada && partidasactivas && !noActualizar) {

				consultaAuxNickOponente();
				consultaIDPartida();
				actualizarPartidos();

				actualizadosPartidos = true;

			}

			if (partidasterminadas) {

				mostrarListaTerminadas();

			}

			// Cleared so that later onResume calls skip this branch and listaPartidas starts from
			// false flags.
			onCreate = false;
			partidaCreada = false;
			partidasactivas = false;
			partidasterminadas = false;
			noActualizar = false;

		}

		// Any onResume that has not started a refresh yet starts one here, including the first
		// pass when only finished rows exist.
		if (!actualizadosPartidos) {

			actualizarPartidos();
			actualizadosPartidos = true;

		}

		finPartido = false;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		/**
		 * The action bar home/up should open or close the drawer.
		 * ActionBarDrawerToggle will take care of this.
		 * */
		mToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Asks obtenerJugador (opcion 0) for the id of nickOponente and stores it in
	 * idJugadorOponente, then goes on to the GCM lookup. A null reply stops with a toast.
	 */
	public void comprobarIdVisitante(){

		pd2 = ProgressDialog
				.show(this, "1/5  Comprobando ID oponente", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "obtenerJugador";
				String opcionElegida = Integer.toString(0);
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("nickJugador", nickOponente);
				paramsWS.put("opcion", opcionElegida);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						idJugadorOponente = resultado;
						pd2.dismiss();
						if (idJugadorOponente == null) {

							Toast.makeText(
									getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

							pd2.dismiss();

						} else {

							comprobarIdGCMVisitante();

						}

					}
				});

			}

		}).start();

	}

	/**
	 * Asks obtenerJugador (opcion 2) for the GCM id of oponenteAviso, the player being warned, and
	 * on success sends the warning. No progress dialog is shown for this call.
	 */
	public void comprobarIdGCMVisitante(){

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "obtenerJugador";
				String opcionElegida = Integer.toString(2);
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("nickJugador", oponenteAviso);
				paramsWS.put("opcion", opcionElegida);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						idGCMOponente = resultado;
						if (idGCMOponente == null) {

							Toast.makeText(
									getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

						} else {

							notificacionAvisoOponente();

						}

					}
				});

			}

		}).start();

	}

	/**
	 * obtenerJugador (opcion 2) gives the GCM id of nickOponente. On success, cambiaTurnoInicio
	 * switches the turn, empezarPartido notifies the opponent, and the row becomes Estado 2.
	 */
	public void comprobarIdGCMVisitanteDos(){

		pd2 = ProgressDialog
				.show(this, "1/3  Comprobando GCM oponente", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "obtenerJugador";
				String opcionElegida = Integer.toString(2);
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("nickJugador", nickOponente);
				paramsWS.put("opcion", opcionElegida);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						idGCMOponente = resultado;
						pd2.dismiss();
						if (idGCMOponente == null) {

							Toast.makeText(
									getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

						} else {

							cambiaTurnoInicio();

						}

					}
				});

			}

		}).start();

	}

	/**
	 * Creates the match on the server with both player ids and the goal target from the "goles"
	 * extra; the reply is the new match id. On success the turn is switched and the opponent
	 * notified, which ends by storing the row locally.
	 */
	public void crearPartidoServidor(){

		int golesPartido = this.getIntent().getExtras().getInt("goles");

		golesPartidoServidor = Integer.toString(golesPartido);

		pd2 = ProgressDialog
				.show(this, "3/5  Creando nuevo partido", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "crearPartida";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idJugadorAnfitrion", idJugadorCasa);
				paramsWS.put("idJugadorInvitado", idJugadorOponente);
				paramsWS.put("golesMax", golesPartidoServidor);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						pd2.dismiss();
						idPartidaServidor = resultado;

						if (idPartidaServidor == null) {

							pd2.dismiss();

						} else {

							cambiaTurnoPartida();

						}

					}
				});

			}

		}).start();

	}

	/**
	 * Sends the invitation through envioNotificacionGCM with nuevoPartido "Si". The strings are
	 * filled before the thread starts because the thread reads them from static fields. A new
	 * match starts with tiradasRestantes equal to tiradas, golesInicio 0 and estadoInicio 2; goles
	 * 5 and tiradas 3 send "5", "3", "3", "0" and "2". The reply is not read, and the local row is
	 * written once the call returns.
	 */
	public void notificacionPartidoOponente(){

		Bundle datos= this.getIntent().getExtras();

		int golesPartidoint = datos.getInt("goles");

		int tiradasPartidoint = datos.getInt("tiradas");
		int tiradasRestantesint = tiradasPartidoint;

		golesPartido = Integer.toString(golesPartidoint);
		tiradasPartido = Integer.toString(tiradasPartidoint);
		tiradasRestantes = Integer.toString(tiradasRestantesint);
		tiradasPartido = Integer.toString(tiradasRestantesint);
		golesInicio = Integer.toString(0);
		estadoInicio = Integer.toString(2);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "envioNotificacionGCM";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("miidGCM", miidGCM);
				paramsWS.put("idGCM", idGCMOponente);
				paramsWS.put("mensaje", miNick+" te reta a un partido");
				paramsWS.put("idJugadorVisit", nickOponente);
				paramsWS.put("idPartida", idPartidaServidor);
				paramsWS.put("idJugadorLocal", idJugadorCasa);
				paramsWS.put("idJugadorOponente", idJugadorOponente);
				paramsWS.put("nickJugadorLocal", miNick);
				paramsWS.put("golesPartido", golesPartido);
				paramsWS.put("tiradasRestantes", tiradasRestantes);
				paramsWS.put("tiradasPartido", tiradasPartido);
				paramsWS.put("golesInicio", golesInicio);
				paramsWS.put("estadoInicio", estadoInicio);
				paramsWS.put("nuevoPartido", "Si");
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						crearPartidoSD();

					}

				});

			}

		}).start();

	}

	/**
	 * Inserts the new match with Estado 2, because after the invitation it is the opponent's move.
	 * Counts are concatenated into the SQL, while ids and nicks are bound. For example, goles 5
	 * and tiradas 3 give VALUES (?,2,?,?,?,?,5,3,3,0,0,0,0,0,day,month,year,0).
	 */
	public void crearPartidoSD(){

		Bundle datos= this.getIntent().getExtras();

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			// fechaActual runs again so the stored date is today's.
			fechaActual();

			int golesPartido, tiradasPartido, tiradasRestantes,estado, golesMios, golesOponente;

			golesPartido = datos.getInt("goles");
			tiradasPartido = datos.getInt("tiradas");
			tiradasRestantes = datos.getInt("tiradas");

			estado = 2;

			golesMios = 0;
			golesOponente = 0;

			String sql = "INSERT INTO nuevopartido (IdPartida,Estado,IdLocal,IdOponente,"
					+ "NickMio,NickOponente,GolesPartido,TiradasPartido,TiradasRestantes"
					+ ",GolesMios,GolesOponente,GolesTurno,GolesSinServidor,Empezado,Dia,Mes,Anio,GolesPendientes) VALUES (?,"
					+ estado
					+ ",?,?,?,?,"
					+ golesPartido
					+ "," + tiradasPartido
					+ "," + tiradasRestantes
					+ "," + golesMios
					+ "," + golesOponente
					+ "," + golesOponente
					+ "," + 0
					+ "," + 0
					+ "," + mDay
					+ "," + mMonth
					+ "," + mYear
					+ "," +  0 + ")";

			db.execSQL(sql, new Object[] { String.valueOf(idPartidaServidor), String.valueOf(idJugadorCasa),
					String.valueOf(idJugadorOponente), String.valueOf(miNick), String.valueOf(nickOponente) });

			db.close();

		}

		// consultaAuxNickOponente and consultaIDPartida set nickOponente and idPartidaServidor
		// from the first row the table returns. The full refresh then rebuilds every list.
		consultaAuxNickOponente();
		consultaIDPartida();
		actualizarPartidos();
		actualizadosPartidos = true;

	}

	/**
	 * Same insert for a rematch: the target is golesRevancha, both shot counts are 3, and the
	 * opponent is oponenteRevancha. After the refresh starts, the menu restarts itself through
	 * abrirMenuOnline.
	 */
	public void crearPartidoSDRevancha(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			fechaActual();

			int golesPartido, tiradasPartido, tiradasRestantes,estado, golesMios, golesOponente;

			golesPartido = golesRevancha;
			tiradasPartido = 3;
			tiradasRestantes = 3;
			estado = 2;
			golesMios = 0;
			golesOponente = 0;

			String sql = "INSERT INTO nuevopartido (IdPartida,Estado,IdLocal,IdOponente,"
					+ "NickMio,NickOponente,GolesPartido,TiradasPartido,TiradasRestantes"
					+ ",GolesMios,GolesOponente,GolesTurno,GolesSinServidor,Empezado,Dia,Mes,Anio,GolesPendientes) VALUES (?,"
					+ estado
					+ ",?,?,?,?,"
					+ golesPartido
					+ "," + tiradasPartido
					+ "," + tiradasRestantes
					+ "," + golesMios
					+ "," + golesOponente
					+ "," + golesOponente
					+ "," + 0
					+ "," + 0
					+ "," + mDay
					+ "," + mMonth
					+ "," + mYear
					+ "," +  0 + ")";

			db.execSQL(sql, new Object[] { String.valueOf(idPartidaServidor), String.valueOf(idJugadorCasa),
					String.valueOf(idJugadorOponente), String.valueOf(miNick), String.valueOf(oponenteRevancha) });

			db.close();

		}

		consultaAuxNickOponente();
		consultaIDPartida();
		actualizarPartidos();
		actualizadosPartidos = true;
		abrirMenuOnline();

	}

	public void totalPartidos(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			Cursor c = db.query("nuevopartido", campos, null,
					null, null, null, null);

			if (c != null && c.moveToFirst() && c.isLast()) {

				c.getInt(0);

			}

			c.close();
			db.close();
		}

	}

	/**
	 * Opens difficulty selection for an online match and closes this menu.
	 */
	public void pruebaNuevoElemento(View view) {

		Intent intento = new Intent(view.getContext(), ElegirDificultad.class);
		intento.putExtra("modo", "online");
		intento.putExtra("nick", miNick);
		startActivity(intento);
		finish();

	}

	/**
	 * Asks compruebaPartidaJugador, sending idJugadorCasa under the key idPartida, and keeps the
	 * reply in idPartidaRecuperado.
	 */
	public void recuperarIDPartida(View view){

		idPartidaRecuperado = "";

		pd2 = ProgressDialog
			.show(this, "Recuperando ID del partido", "Espera unos segundos...", true,
					false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "compruebaPartidaJugador";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idJugadorCasa);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						pd2.dismiss();
						idPartidaRecuperado = resultado;

						if (partidaServidorFinalizada != null) {
						}

					}
				});

			}

		}).start();

	}

	/**
	 * Opens confirmation dialog 0, whose SI button runs quitarPartidas.
	 */
	public void borrarPartidas(View view){

		showDialog(0);

	}

	/**
	 * Deletes only Estado 3 rows. Estado 5 rows, whose ending has not reached the server, stay;
	 * the refresh then rebuilds the lists.
	 */
	public void quitarPartidas(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String sql = "DELETE FROM nuevopartido WHERE Estado = 3";

			db.execSQL(sql);
			db.close();
		}

		actualizarPartidos();

	}

	/**
	 * Deletes every pending invitation (Estado 0), without notifying anyone and without rebuilding
	 * the lists.
	 */
	public void quitarPartidasEspera(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String sql = "DELETE FROM nuevopartido WHERE Estado = 0";

			db.execSQL(sql);
			db.close();
		}

	}

	/**
	 * Deletes every opponent's-turn row (Estado 2) without rebuilding the lists.
	 */
	public void quitarPartidasContrario(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String sql = "DELETE FROM nuevopartido WHERE Estado = 2";

			db.execSQL(sql);
			db.close();
		}

	}

	/**
	 * Checks the current match on the server. When compruebaPartidaFinalizada answers neither null
	 * nor "true", it goes on to the turn check.
	 */
	public void simularGCM(View view){

		partidaServidorFinalizada = "";

		pd2 = ProgressDialog
				.show(this, "Comprobando estado del partido", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "compruebaPartidaFinalizada";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartidaServidor);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						pd2.dismiss();

						partidaServidorFinalizada = resultado;

						if (partidaServidorFinalizada != null && !partidaServidorFinalizada.equals("true")) {

							comprobarTurnoServidor();

						}
					}

				});

			}

		}).start();

	}

	/**
	 * When compruebaTurnoPartida answers "true" for my id, a local row still marked 0 or 2 becomes
	 * Estado 1, so after the next rebuild it shows under MI TURNO. For example, an Estado 2 row
	 * whose turn the server gives to me moves from TURNO OPONENTE to MI TURNO.
	 */
	public void comprobarTurnoServidor(){

		miTurnoServidor = "";

		pd2 = ProgressDialog
				.show(this, "3/3  Comprobando turno del partido", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "compruebaTurnoPartida";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartidaServidor);
				paramsWS.put("idJugador", idJugadorCasa);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						pd2.dismiss();

						miTurnoServidor = resultado;

						if (miTurnoServidor != null) {

							if (miTurnoServidor.equals("true")) {

								// Reads the local Estado into estadoActual; if the row is missing,
								// the previous value stays.
								compruebaEstadoPartida();

								if (estadoActual == 0 || estadoActual == 2) {

									actualizarAListaActiva();

								}

							}

						}
					}

				});

			}

		}).start();

	}

	/**
	 * Opens the match in idPartidaServidor like a MI TURNO tap, but keeps this menu open and sends
	 * no golescontrario extra.
	 */
	public void seguirPartido(){

		if (partidapendiente) {

			Toast.makeText(getApplicationContext(), "Hay una partida pendiente, primero hay que actualizar", Toast.LENGTH_LONG).show();

		}else{

			String identPartida = idPartidaServidor;

			datosPartida(identPartida);

			partidoCreado = false;

			Intent intento = new Intent(this, PartidoOnline.class);
			intento.putExtra("tiradas", tirosGame);
			intento.putExtra("goles", golesGame);
			intento.putExtra("misgoles", misGoles);
			intento.putExtra("nick", miNick);
			intento.putExtra("idPartida", identPartida);
			intento.putExtra("activity", "MenuOnline");
			startActivity(intento);

		}

	}

	/**
	 * Reads the Estado of idPartidaServidor into estadoActual.
	 */
	public void compruebaEstadoPartida(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect, new String[] { String.valueOf(idPartidaServidor) },
					null, null, null);

			if (c != null && c.moveToFirst()) {

				estadoActual = c.getInt(1);

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Moves idPartidaServidor to MI TURNO (Estado 1); the lists change only when they are rebuilt.
	 */
	public void actualizarAListaActiva(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String sql = "UPDATE nuevopartido SET Estado = 1 WHERE IdPartida = ?";

			db.execSQL(sql, new Object[] { String.valueOf(idPartidaServidor) });

			db.close();

		}

	}

	/**
	 * Moves idPartidaServidor to the opponent's turn (Estado 2).
	 */
	public void actualizarAListaDeEspera(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String sql = "UPDATE nuevopartido SET Estado = 2 WHERE IdPartida = ?";

			db.execSQL(sql, new Object[] { String.valueOf(idPartidaServidor) });

			db.close();

		}

	}

	/**
	 * The query result is not used; the visible effect is the call to mostrarLista.
	 */
	public void actualizarEstadoPartidas(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			Cursor c = db.query("nuevopartido", campos, null,
					null, null, null, null);

			if (c != null) {

				c.moveToFirst();

			}

			c.close();
			db.close();

		}

		mostrarLista();

	}

	/**
	 * Counts every row into partidas, keeps the first row's opponent nick, and builds the four
	 * lists when there is at least one row. partidas is not reset here: from 0, three rows give 3,
	 * but a second call without a reset gives 6.
	 */
	public void mostrarLista(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			Cursor c = db.query("nuevopartido", campos, null,
					null, null, null, null);

			if (c != null && c.moveToFirst()) {

				do {

					partidas++;

					if (partidas == 1) {

						nickOponente = c.getString(5);

					}

				} while (c.moveToNext());

			}

			c.close();
			db.close();

			if (partidas > 0) {

				mostrarListaAux();

			}

		}

	}

	/**
	 * nickOponente becomes the NickOponente of the first row returned, or keeps its value when the
	 * table is empty.
	 */
	public void consultaAuxNickOponente(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "NickOponente" };

			Cursor c = db.query("nuevopartido", campos, null,
					null, null, null, null);

			if (c != null && c.moveToFirst()) {

				nickOponente = c.getString(0);

			}

			c.close();
			db.close();

		}

	}

	/**
	 * idPartidaServidor becomes the first row's IdPartida, or keeps its value when the table is
	 * empty.
	 */
	public void consultaIDPartida(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida" };

			Cursor c = db.query("nuevopartido", campos, null,
					null, null, null, null);

			if (c != null && c.moveToFirst()) {

				idPartidaServidor = c.getString(0);

			}

			c.close();
			db.close();

		}

	}

	/**
	 * partidasactivas and partidasterminadas are only ever set here, never cleared; onResume
	 * clears them after use.
	 */
	public void listaPartidas(){

		partidaCreada = false;

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			Cursor c = db.query("nuevopartido", campos, null,
					null, null, null, null);

			// Empty when no match is stored, so the refresh still asks the server.
			listaPartidasActivas = new ArrayList<String>();

			if (c != null && c.moveToFirst()) {

				while (!c.isAfterLast()) {

					listaPartidasActivas.add(c.getString(0));

					// Estados 0, 1, 2, 4 y 5 cuentan como partidas activas
					if (c.getInt(1) < 3 || c.getInt(1) == 4 || c.getInt(1) == 5) {

						partidasactivas = true;

					}

					c.moveToNext();

				}

				if (!partidasactivas) {

					partidasterminadas = true;

				}

				partidaCreada = true;

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Returns the IdJugador stored for the nick in perfil.db, or "" when no row matches.
	 */
	public String conseguirIdJugador(String nickJugador){

		idJugadorRecuperado = "";

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/perfil.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdJugador", "Nick" };

			String nickJug = nickJugador;

			String filtroselect = "Nick = ?";

			Cursor c = db.query("perfil", campos, filtroselect,
					new String[] { String.valueOf(nickJug) }, null, null, null);

			if (c != null && c.moveToFirst()) {

				idJugadorRecuperado = c.getString(0);

			}

			c.close();
			db.close();

		}

		return idJugadorRecuperado;

	}

	/**
	 * Copies one row into the static match fields. When no row matches, every field keeps the
	 * earlier match's value.
	 */
	public void datosPartida(String identificador){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno",
					"Dia", "Mes", "Anio"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(identificador) }, null, null, null);

			if (c != null && c.moveToFirst()) {

				idPartidaEmpezar = c.getString(0);
				idJugadorMioEmpezar = c.getString(2);
				idJugadorOponenteEmpezar = c.getString(3);
				nickOponente = c.getString(5);
				golesGame = c.getInt(6);
				tirosGame = c.getInt(7);
				misGoles = c.getInt(9);
				golesContrario = c.getInt(10);
				diaPartida = c.getInt(12);
				mesPartida = c.getInt(13);
				anioPartida = c.getInt(14);

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Loads the unsent match and passes its GolesSinServidor straight to actualizarGolesServidor,
	 * which starts the server update.
	 */
	public void datosPartidaSinServidor(String identificador){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno",
					"GolesSinServidor"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(identificador) }, null, null, null);

			if (c != null && c.moveToFirst()) {

				idPartidaSinServidor = c.getString(0);
				idJugadorMioEmpezar = c.getString(2);
				idJugadorOponenteEmpezar = c.getString(3);
				nickOponente = c.getString(5);
				golesGameSinServidor = c.getInt(6);
				tirosGame = c.getInt(7);
				misGolesSinServidor = c.getInt(9);
				golesContrarioSinServidor = c.getInt(10);
				golessinservidor = c.getInt(12);

				actualizarGolesServidor(golessinservidor);

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Searches the server for the typed nick, upper-cased. It refuses empty input, the all-space
	 * inputs listed in the test, my own nick, and any nick outside 6 to 10 characters; "ABCDE" has
	 * 5 characters and only shows a toast.
	 */
	public void mostrarJugadoresEncontrados(View view){

		EditText nickServidor = (EditText) findViewById(R.id.jugadorServidor);

		nickOponente = nickServidor.getText().toString().toUpperCase();

		if (!nickOponente.equals("") && !nickOponente.equals(" ") && !nickOponente.equals("  ")
				&& !nickOponente.equals("   ") && !nickOponente.equals("    ") && !nickOponente.equals("     ")
				&& !nickOponente.equals("      ") && !nickOponente.equals("       ") && !nickOponente.equals("        ")
				&& !nickOponente.equals("         ") && !nickOponente.equals("           ")) {

			if (nickOponente.equals(miNick)) {

				Toast.makeText(getApplicationContext(), "Este nick es el tuyo. Por favor introduce otro", Toast.LENGTH_SHORT).show();

			} else if (nickOponente.length() >= 6 && nickOponente.length() <= 10) {

				pd2 = ProgressDialog
						.show(this, "Buscando oponente", "Espera unos segundos...", true,
								false);

				new Thread(new Runnable() {

					String resultado = " ";

					public void run() {

						// Do your long-running tasks here

						String methodWS = "obtenerJugador";
						Map<String, String> paramsWS = new HashMap<String, String>();
						paramsWS.put("nickJugador", nickOponente);
						// Call the web service and wait for the JSON response
						resultado = ServicioWeb
								.callServer(methodWS, paramsWS);

						MenuOnline.this.runOnUiThread(new Runnable() {
							public void run() {

								pd2.dismiss();

								buscarJugador = resultado;

								retorno();

							}
						});

					}

				}).start();

			} else {

				Toast.makeText(getApplicationContext(), "El nick debe tener entre 6 y 10 caracteres", Toast.LENGTH_SHORT).show();

			}

		} else {

			Toast.makeText(getApplicationContext(), "Por favor introduce un oponente", Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Shows the found nick as the only item. A reply of "no" means the nick does not exist, and a
	 * null reply shows nothing.
	 */
	public void retorno(){

		nuevaPartido.setAdapter(null);
		elementosNuevoJugador.clear();

		if (buscarJugador != null) {

			if (buscarJugador.equals("no")) {

				Toast.makeText(getApplicationContext(), "Este nick no existe. Por favor introduce otro", Toast.LENGTH_LONG).show();

			} else {

				elementosNuevoJugador.add(new Item(nickOponente));
				nuevaPartido.setAdapter(new AdaptadorNuevoJugador(this, elementosNuevoJugador));
				buscarJugador = " ";

			}

		}

	}

	/**
	 * Manual refresh. When servidorcaido is set, it pushes the unsent match instead, and the lists
	 * are rebuilt when that flow ends.
	 */
	public void actualizarPartidas(){

		if (servidorcaido) {

			datosPartidaSinServidor(partidaSinServidor);

		} else {

			consultaAuxNickOponente();
			consultaIDPartida();
			actualizarPartidos();
			actualizadosPartidos = true;

		}

	}

	/**
	 * Signs out when signed in; otherwise starts the games helper's user-initiated sign-in.
	 */
	public void iniciarSesionGoogle(){

		if (isSignedIn()) {

			signOut();

			Toast.makeText(getApplicationContext(), "Sesión cerrada en Google+", Toast.LENGTH_LONG).show();

		} else {

			beginUserInitiatedSignIn();

		}

	}

	/**
	 * Clears all adapters, resets partidas and rebuilds from nuevopartido. With no rows,
	 * mostrarLista builds nothing, so the lists stay empty and the counters keep their old text.
	 */
	public void actualizarPartidasAuto(){

		miTurno.setAdapter(null);
		miTurnoEspera.setAdapter(null);
		turnoContrario.setAdapter(null);
		partidoTerminado.setAdapter(null);
		elementosNuevaPartida.clear();
		partidas = 0;
		mostrarLista();

	}

	/**
	 * Sends an unsent turn. With goals scored, actualizarSiMarcaGoles records them first;
	 * GolesSinServidor 2 sends "2". With none, actualizarDatosServidor only switches the turn.
	 * Either way, on success the opponent's GCM id is read from oponentesrecientes.db and the
	 * matching notification goes out.
	 */
	public void actualizarGolesServidor(int golesmarcadosSinServidor){

		int golesTurno;

		golesTurno = golesmarcadosSinServidor;

		if (golesTurno > 0) {

			pd2 = ProgressDialog.show(this, "Actualizando partida pendiente", "Espera unos segundos...",
					true, false);

			golesMarcados = Integer.toString(golesTurno);

			new Thread(new Runnable() {

				String resultado = " ";

				public void run() {

					// Do your long-running tasks here

					String methodWS = "actualizarSiMarcaGoles";
					Map<String, String> paramsWS = new HashMap<String, String>();
					paramsWS.put("idPartida", idPartidaSinServidor);
					paramsWS.put("nickJugador", miNick);
					paramsWS.put("golesMarcados", golesMarcados);

					// Call the web service and wait for the JSON response
					resultado = ServicioWeb.callServer(methodWS,
							paramsWS);

					MenuOnline.this.runOnUiThread(new Runnable() {
						public void run() {

							pd2.dismiss();

							if (resultado == null) {

								Toast.makeText(
										getApplicationContext(),
										"Error al actualizar partida pendiente. Por favor inténtalo más tarde",
										Toast.LENGTH_LONG).show();

							} else {

								// recuperarGCMoponente only reads the local table, so it finishes
								// before the notification thread starts.
								recuperarGCMoponente();

								if (finalpartidoSinServidor) {

									notificacionFinPartido();

								}else{

									notificacionCambioTurno();

								}

							}

						}
					});

				}

			}).start();

		} else{

			actualizarDatosServidor();

		}

	}

	/**
	 * Switches the turn of the unsent match. On a null reply nothing more happens and
	 * servidorcaido stays set, so the next refresh tries again.
	 */
	public void actualizarDatosServidor(){

		pd2 = ProgressDialog.show(this, "Actualizando partida pendiente", "Espera unos segundos...",
				true, false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "cambiaTurnoPartida";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartidaSinServidor);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(methodWS,
						paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						pd2.dismiss();

						if (resultado != null) {

							recuperarGCMoponente();

							if (finalpartidoSinServidor) {

								notificacionFinPartido();

							}else{

								notificacionCambioTurno();

							}

						}

					}
				});

			}

		}).start();

	}

	/**
	 * Looks up the opponent's GCM id on the server, then sends the ending or turn notification
	 * chosen by finalpartidoSinServidor.
	 */
	public void comprobarIdGCMVisitanteSinServidor(){

		pd2 = ProgressDialog
				.show(this, "Comprobar ID oponente pendiente", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "obtenerJugador";
				String opcionElegida = Integer.toString(2);
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("nickJugador", nickOponente);
				paramsWS.put("opcion", opcionElegida);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						idGCMOponente = resultado;
						pd2.dismiss();

						if (finalpartidoSinServidor) {

							notificacionFinPartido();

						}else{

							notificacionCambioTurno();

						}

					}
				});

			}

		}).start();

	}

	/**
	 * Rejects an invitation: fetches the inviter's GCM id, then rechazarNuevaPartida marks the row
	 * and notifies the inviter.
	 */
	public void comprobarIdGCMOponente(){

		pd2 = ProgressDialog
				.show(this, "Cancelando partida", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "obtenerJugador";
				String opcionElegida = Integer.toString(2);
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("nickJugador", nickOponente);
				paramsWS.put("opcion", opcionElegida);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						idGCMOponente = resultado;
						pd2.dismiss();
						if (idGCMOponente == null) {

							Toast.makeText(
									getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

						} else {

							rechazarNuevaPartida();

						}

					}
				});

			}

		}).start();

	}

	/**
	 * Starts a rematch: fetches oponenteRevancha's GCM id, then creates the rematch.
	 */
	public void comprobarIdGCMOponenteRevancha(){

		pd2 = ProgressDialog
				.show(this, "Recuperando datos", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "obtenerJugador";
				String opcionElegida = Integer.toString(2);
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("nickJugador", oponenteRevancha);
				paramsWS.put("opcion", opcionElegida);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						idGCMOponente = resultado;
						pd2.dismiss();
						if (idGCMOponente == null) {

							Toast.makeText(
									getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

						} else {

							crearRevanchaOptimizada();

						}

					}
				});

			}

		}).start();

	}

	/**
	 * Tells the opponent the match ended ("Fin"). The keys carry other data than their names:
	 * idJugadorLocal holds my goals, idJugadorOponente my nick, nickJugadorLocal the opponent's
	 * nick, and golesInicio the opponent's goals. Once the call returns, the row becomes Estado 3,
	 * the pending flags clear and a refresh runs.
	 */
	public void notificacionFinPartido(){

		// comprobarNick runs first so miNick is current.
		comprobarNick();

		golJugadorUnoString = Integer.toString(misGolesSinServidor);
		golTotalesOponenteString = Integer.toString(golesContrarioSinServidor);
		golesPartidoString = Integer.toString(golesGameSinServidor);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "envioNotificacionGCM";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idGCM", idGCMOponente);
				paramsWS.put("mensaje", "");
				paramsWS.put("idJugadorVisit", "");
				paramsWS.put("idPartida", idPartidaSinServidor);
				paramsWS.put("idJugadorLocal", golJugadorUnoString);
				paramsWS.put("idJugadorOponente", miNick);
				paramsWS.put("nickJugadorLocal", nickOponente);
				paramsWS.put("golesPartido", golesPartidoString);
				paramsWS.put("tiradasRestantes", "");
				paramsWS.put("tiradasPartido", "");
				paramsWS.put("golesInicio", golTotalesOponenteString);
				paramsWS.put("estadoInicio", "");
				paramsWS.put("nuevoPartido", "Fin");
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						actualizarEstadoFinPartido();

						servidorcaido = false;

						partidapendiente = false;

						consultaAuxNickOponente();
						consultaIDPartida();
						actualizarPartidos();
						actualizadosPartidos = true;

					}

				});

			}

		}).start();

	}

	/**
	 * Tells the opponent it is their turn ("No"). mensaje carries this turn's goals, golesPartido
	 * my total and golesInicio the opponent's total. The row then goes back to Estado 2 and a
	 * refresh runs.
	 */
	public void notificacionCambioTurno(){

		golesPartidoString = Integer.toString(golessinservidor);
		golJugadorUnoString = Integer.toString(misGolesSinServidor);
		golTotalesOponenteString = Integer.toString(golesContrarioSinServidor);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "envioNotificacionGCM";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idGCM", idGCMOponente);
				paramsWS.put("mensaje", golesPartidoString);
				paramsWS.put("idJugadorVisit", "");
				paramsWS.put("idPartida", idPartidaSinServidor);
				paramsWS.put("idJugadorLocal", "");
				paramsWS.put("idJugadorOponente", miNick);
				paramsWS.put("nickJugadorLocal", "");
				paramsWS.put("golesPartido", golJugadorUnoString);
				paramsWS.put("tiradasRestantes", "");
				paramsWS.put("tiradasPartido", "");
				paramsWS.put("golesInicio", golTotalesOponenteString);
				paramsWS.put("estadoInicio", "");
				paramsWS.put("nuevoPartido", "No");
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						actualizarEstadoFinTurno();

						servidorcaido = false;

						partidapendiente = false;

						consultaAuxNickOponente();
						consultaIDPartida();
						actualizarPartidos();
						actualizadosPartidos = true;

					}

				});

			}

		}).start();

	}

	/**
	 * Sets Estado 2 for idPartidaSinServidor, only if that row exists.
	 */
	public void actualizarEstadoFinTurno(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect, new String[] { String.valueOf(idPartidaSinServidor) },
					null, null, null);

			if (c != null && c.moveToFirst()) {

				String sql = "UPDATE nuevopartido SET Estado = 2 WHERE IdPartida = ?";

				db.execSQL(sql, new Object[] { String.valueOf(idPartidaSinServidor) });

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Sets Estado 3 for idPartidaSinServidor, only if that row exists.
	 */
	public void actualizarEstadoFinPartido(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect, new String[] { String.valueOf(idPartidaSinServidor) },
					null, null, null);

			if (c != null && c.moveToFirst()) {

				String sql = "UPDATE nuevopartido SET Estado = 3 WHERE IdPartida = ?";

				db.execSQL(sql, new Object[] { String.valueOf(idPartidaSinServidor) });

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Records a randomly drawn opponent with Jugado 'no'. recuperarOponenteAzarLogros counts only
	 * rows with 'si'.
	 */
	public void insertarOponenteAzar(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesazar.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String sql = "INSERT INTO oponentesazar (Nick,Jugado) VALUES (?,'no')";

			db.execSQL(sql, new Object[] { String.valueOf(nickOponente) });

			db.close();

		}

	}

	/**
	 * Counts rows with Jugado 'si' into oponentesAzarTotal and unlocks the achievement whose exact
	 * count it hits: 3, 5, 10 or 25. The count is added to the field's current value, so
	 * sumarPuntuacionLeaderBoards resets the field afterwards.
	 */
	public void recuperarOponenteAzarLogros(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesazar.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "Nick", "Jugado"};

			String jugado = "si";

			String filtroselect = "Jugado = '" + jugado + "'";

			Cursor c = db.query("oponentesazar", campos,
					filtroselect, null, null, null, null);

			if (c != null) {

				// This first pass only moves the cursor; moveToFirst below restarts at the first
				// row for the count.
				while (!c.isAfterLast()) {

					c.moveToNext();

				}

				// Five matching rows give oponentesAzarTotal 5 and unlock cinco_oponentes_azar.
				if (c != null && c.moveToFirst()) {

					oponentesAzarTotal++;

					while (c.moveToNext()) {

						oponentesAzarTotal++;

					}
				}

				if (oponentesAzarTotal == 3) {

					Games.Achievements
							.unlock(getApiClient(),
									getString(R.string.tres_oponentes_azar));

				} else if (oponentesAzarTotal == 5) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.cinco_oponentes_azar));

				} else if (oponentesAzarTotal == 10) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.diez_oponentes_azar));

				} else if (oponentesAzarTotal == 25) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.veinticinco_oponentes_azar));

				}

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Reads the first estadisticas row and unlocks achievements. Each else-if chain unlocks at
	 * most one achievement per group per call; each clean-sheet flag unlocks its own. Matches,
	 * wins and streaks need an exact count, while total goals use ranges.
	 */
	public void recuperarRestoLogros(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/estadisticas.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "Partidos", "Victorias", "VictoriasSeguidas", "Derrotas", "GolesFavor", "GolesContra",
				"TresGoles", "CincoGoles", "SieteGoles","Porcentaje"};

			Cursor c = db.query("estadisticas", campos, null,
					null, null, null, null);

			if (c != null && c.moveToFirst()) {

				partidosTotales = c.getInt(0);
				victorias =c.getInt(1);
				victoriasSeguidas = c.getInt(2);
				derrotas = c.getInt(3);
				golesFavor = c.getInt(4);
				golesContra = c.getInt(5);
				tresGoles = c.getString(6);
				cincoGoles = c.getString(7);
				sieteGoles = c.getString(8);
				porcentaje = c.getInt(9);

				// Only exact counts unlock here: 26 matches unlock nothing, so a milestone unlocks
				// only on a call where the count equals it.
				if (partidosTotales == 1) {

					Games.Achievements
						.unlock(getApiClient(),
								getString(R.string.un_partido));

				} else if (partidosTotales == 10) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.diez_partidos));

				}
				 else if (partidosTotales == 25) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.veinticinco_partidos));

				}
				 else if (partidosTotales == 50) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.cincuenta_partidos));

				}
				 else if (partidosTotales == 75) {

					Games.Achievements
						.unlock(getApiClient(),
								getString(R.string.setentaycinco_partidos));

				}
				else if (partidosTotales == 100) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.cien_partidos));

				}
				 else if (partidosTotales == 250) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.doscientoscincuenta_partidos));

				}
				 else if (partidosTotales == 500) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.quinientos_partidos));

				}
				 else if (partidosTotales == 750) {

					Games.Achievements
						.unlock(getApiClient(),
								getString(R.string.setecientoscincuenta_partidos));

				}
				 else if (partidosTotales == 1000) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.mil_partidos));

				}

				if (tresGoles.equals("si")) {

					Games.Achievements
						.unlock(getApiClient(),
								getString(R.string.tres_goles_a_cero));

				}

				if (cincoGoles.equals("si")) {

					Games.Achievements
						.unlock(getApiClient(),
								getString(R.string.cinco_goles_a_cero));

				}

				if (sieteGoles.equals("si")) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.siete_goles_a_cero));

				}

				if (victorias == 1) {

					Games.Achievements
						.unlock(getApiClient(),
								getString(R.string.una_victoria));

				} else if (victorias == 5) {

					Games.Achievements
						.unlock(getApiClient(),
								getString(R.string.cinco_victorias));

				} else if (victorias == 10) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.diez_victorias));

				}else if (victorias == 25) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.veinticinco_victorias));

				}else if (victorias == 50) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.cincuenta_victorias));

				}else if (victorias == 100) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.cien_victorias));

				}else if (victorias == 250) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.doscientascincuenta_victorias));

				}else if (victorias == 500) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.quinientas_victorias));

				}else if (victorias == 1000) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.mil_victorias));

				}

				if (victoriasSeguidas == 3) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.tres_victorias_seguidas));

				}else if (victoriasSeguidas == 5) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.cinco_victorias_seguidas));

				}else if (victoriasSeguidas == 10) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.diez_victorias_seguidas));

				}else if (victoriasSeguidas == 25) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.veinticinco_victorias_seguidas));

				}

				// Goals use ranges instead: 30 goals unlock veinticinco_goles, and every later
				// call with 25 to 49 goals unlocks it again.
				if (golesFavor >= 10 && golesFavor < 25) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.diez_goles));

				}else if (golesFavor >= 25 && golesFavor < 50) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.veinticinco_goles));

				}else if (golesFavor >= 50 && golesFavor < 100) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.cincuenta_goles));

				}else if (golesFavor >= 100 && golesFavor < 250) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.cien_goles));

				}else if (golesFavor >= 250 && golesFavor < 500) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.doscientoscincuenta_goles));

				}else if (golesFavor >= 500 && golesFavor < 1000) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.quinientos_goles));

				}else if (golesFavor >= 1000) {

					Games.Achievements
					.unlock(getApiClient(),
							getString(R.string.mil_goles));

				}

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Runs after a finished match when the games client is connected; otherwise the player is told
	 * to sign in so progress is not lost.
	 */
	public void sumarPuntuacionLeaderBoards(){

		if (getApiClient().isConnected()) {

			// The score load is asynchronous: its callback adds this match's points to the
			// stored score and submits the sum.
			loadScoreOfLeaderBoard();

			recuperarOponenteAzarLogros();

			recuperarRestoLogros();

			// Reset after use because recuperarOponenteAzarLogros adds to it.
			oponentesAzarTotal = 0;

		}else{

			Toast.makeText(
					getApplicationContext(),
					"Para no perder tus logros conseguidos y tu clasificación online, por favor inicia sesión en Google+",
					Toast.LENGTH_LONG).show();

		}

	}

	public void pruebaGoogle(){

	}

	/**
	 * Reads Victorias from the first estadisticas row into victoriasTotales; with no row, the
	 * value is unchanged.
	 */
	public void recuperarVictorias() {

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/estadisticas.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "Victorias" };

			Cursor c = db.query("estadisticas", campos, null, null, null, null,
					null);

			if (c != null && c.moveToFirst()) {

				victoriasTotales = c.getInt(0);

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Shows the target for the next level, using the same bands as the drawer avatar. For example,
	 * 7 wins fall in 5–9 and show the target of 10 wins for level 3.
	 */
	public void evaluarNivel(View view){

		if (victoriasTotales == 0) {

			Toast.makeText(
					getApplicationContext(),
					"Para alcanzar el nivel 1: tienes que conseguir 1 victoria",
					Toast.LENGTH_LONG).show();

		}else if (victoriasTotales >= 1 && victoriasTotales <= 4) {

			Toast.makeText(
					getApplicationContext(),
					"Para alcanzar el nivel 2: tienes que conseguir 5 victorias",
					Toast.LENGTH_LONG).show();

		}else if (victoriasTotales >= 5 && victoriasTotales <= 9) {

			Toast.makeText(
					getApplicationContext(),
					"Para alcanzar el nivel 3: tienes que conseguir 10 victorias",
					Toast.LENGTH_LONG).show();

		}else if (victoriasTotales >= 10 && victoriasTotales <= 24) {

			Toast.makeText(
					getApplicationContext(),
					"Para alcanzar el nivel 4: tienes que conseguir 25 victorias",
					Toast.LENGTH_LONG).show();

		}else if (victoriasTotales >= 25 && victoriasTotales <= 49) {

			Toast.makeText(
					getApplicationContext(),
					"Para alcanzar el nivel 5: tienes que conseguir 50 victorias",
					Toast.LENGTH_LONG).show();

		}else if (victoriasTotales >= 50 && victoriasTotales <= 99) {

			Toast.makeText(
					getApplicationContext(),
					"Para alcanzar el nivel 6: tienes que conseguir 100 victorias",
					Toast.LENGTH_LONG).show();

		}else if (victoriasTotales >= 100 && victoriasTotales <= 249) {

			Toast.makeText(
					getApplicationContext(),
					"Para alcanzar el nivel 7: tienes que conseguir 250 victorias",
					Toast.LENGTH_LONG).show();

		}else if (victoriasTotales >= 250 && victoriasTotales <= 499) {

			Toast.makeText(
					getApplicationContext(),
					"Para alcanzar el nivel 8: tienes que conseguir 500 victorias",
					Toast.LENGTH_LONG).show();

		}else if (victoriasTotales >= 500 && victoriasTotales <= 749) {

			Toast.makeText(
					getApplicationContext(),
					"Para alcanzar el nivel 9: tienes que conseguir 750 victorias",
					Toast.LENGTH_LONG).show();

		}else if (victoriasTotales >= 750 && victoriasTotales <= 999) {

			Toast.makeText(
					getApplicationContext(),
					"Para alcanzar el nivel 10: tienes que conseguir 1000 victorias",
					Toast.LENGTH_LONG).show();

		}else if (victoriasTotales >= 1000) {

			Toast.makeText(
					getApplicationContext(),
					"Has conseguido todos los niveles. Eres una auténtica máquina. ENHORABUENA!!!",
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Marks the invitation Estado 20, which no list shows and the refresh never updates, then
	 * notifies the inviter.
	 */
	public void rechazarNuevaPartida() {

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect, new String[] { String.valueOf(idPartidaServidor) },
					null, null, null);

			if (c != null && c.moveToFirst()) {

				String sql = "UPDATE nuevopartido SET Estado = 20 WHERE IdPartida = ?";

				db.execSQL(sql, new Object[] { String.valueOf(idPartidaServidor) });

			}

			c.close();
			db.close();

		}

		cancelarPartida();

	}

	/**
	 * Marks an expired opponent's-turn match Estado 20. It is called while partidasActivasOponente
	 * walks its own cursor over the same file.
	 */
	public void cancelarPartidaAntigua(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect, new String[] { String.valueOf(partidaAntigua) },
					null, null, null);

			if (c != null && c.moveToFirst()) {

				String sql = "UPDATE nuevopartido SET Estado = 20 WHERE IdPartida = ?";

				db.execSQL(sql, new Object[] { String.valueOf(partidaAntigua) });

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Sends the cancellation with estadoInicio "9" and nuevoPartido "No". golesPartido,
	 * tiradasRestantes and tiradasPartido are whatever those fields last held. After the call, the
	 * lists are refreshed.
	 */
	public void cancelarPartida(){

		pd2 = ProgressDialog
				.show(this, "Notificando al oponente", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "envioNotificacionGCM";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idGCM", idGCMOponente);
				paramsWS.put("mensaje", "");
				paramsWS.put("idJugadorVisit", nickOponente);
				paramsWS.put("idPartida", idPartidaServidor);
				paramsWS.put("idJugadorLocal", "");
				paramsWS.put("idJugadorOponente", "");
				paramsWS.put("nickJugadorLocal", miNick);
				paramsWS.put("golesPartido", golesPartido);
				paramsWS.put("tiradasRestantes", tiradasRestantes);
				paramsWS.put("tiradasPartido", tiradasPartido);
				paramsWS.put("golesInicio", "");
				paramsWS.put("estadoInicio", "9");
				paramsWS.put("nuevoPartido", "No");
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						pd2.dismiss();

						actualizarPartidos();
						actualizadosPartidos = true;

					}

				});

			}

		}).start();

	}

	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {

	}

	@Override
	public void onClick(View v) {

	}

	private void updateDisplay() {

	}

	/**
	 * For example, 5 March gives mDay 5, and mMonth 3 after the shift below.
	 */
	public void fechaActual() {

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Calendar cuenta los meses desde 0
		mMonth = mMonth + 1;

	}

	/**
	 * Decides whether an opponent's-turn match is old enough to cancel, comparing the row's date
	 * with the one fechaActual set. Months count as 30 days, February as 28 and December as 31,
	 * and more than 10 days of waiting cancels. For example, a match from 25 April seen on 4 May
	 * gives 30 − 25 + 4 = 9 and stays; on 6 May it gives 11 and is cancelled. A match from the
	 * current month is never cancelled.
	 */
	public void evaluarEliminarPartidas(){

		int diferenciaAnio = (mYear-anioPartida);
		int diferenciaMes = (mMonth - mesPartida);
		int diferenciaDia = (mDay - diaPartida);

		if (diferenciaAnio > 1) {

			cancelarPartida = true;

		} else if (diferenciaAnio == 1 && mMonth >= 2) {

			cancelarPartida = true;

		} else if (diferenciaAnio== 1 && mesPartida == 12) {

			// The year-1 branch with mMonth ≥ 2 comes first, so this December case is reached only
			// in January. For example, 25 December to 6 January gives 31 − 25 + 6 = 12, so the
			// match is cancelled.
			diferenciaDia = 31-diaPartida;
			diferenciaDia = diferenciaDia+mDay;

			if (diferenciaDia > 10) {

				cancelarPartida = true;

			}

		} else if (diferenciaAnio == 1 && mesPartida < 12) {

			cancelarPartida = true;

		} else if (diferenciaAnio == 0 && diferenciaMes > 1) {

			cancelarPartida = true;

		} else if (diferenciaAnio == 0 && diferenciaMes == 1) {

			// A match from the 29th of February or from the 31st counts 0 days in its own month.
			if (mesPartida == 2) {

				if (diaPartida == 29) {

					diferenciaDia = 0;

				}else{

					diferenciaDia = 28-diaPartida;

				}

			}else {

				if (diaPartida == 31) {

					diferenciaDia = 0;

				}else{

					diferenciaDia = 30-diaPartida;

				}

			}

			diferenciaDia = diferenciaDia+mDay;

			if (diferenciaDia > 10) {

				cancelarPartida = true;

			}

		}

	}

	/**
	 * Shows how long the match has waited, using the same month lengths as
	 * evaluarEliminarPartidas; a duration of 0 is Toast.LENGTH_SHORT. For example, a match from
	 * the 3rd seen on the 5th of the same month shows "2 días". Cases not tested here show
	 * nothing.
	 */
	public void compararFechas(){

		int diferenciaAnio = (mYear-anioPartida);
		int diferenciaMes = (mMonth - mesPartida);
		int diferenciaDia = (mDay - diaPartida);

		if (diferenciaMes == 0 && diferenciaDia == 0) {

			Toast.makeText(
					getApplicationContext(),
					"Partida actualizada hoy\nAvisa al jugador para continuar la partida",
					0).show();

		} else if (diferenciaMes == 0 && diferenciaDia == 1) {

			Toast.makeText(
					getApplicationContext(),
					"Tiempo inactiva: "+diferenciaDia+" día\nAvisa al jugador para continuar la partida",
					0).show();

		} else if (diferenciaMes == 0 && diferenciaDia > 1) {

			Toast.makeText(
					getApplicationContext(),
					"Tiempo inactiva: "+diferenciaDia+ " días\nAvisa al jugador para continuar la partida",
					0).show();

		} else if (diferenciaAnio== 1 && mesPartida == 12) {

			diferenciaDia = 31-diaPartida;
			diferenciaDia = diferenciaDia+mDay;

			if (diferenciaDia == 1) {

				Toast.makeText(
						getApplicationContext(),
						"Tiempo inactiva: "+diferenciaDia+" día\nAvisa al jugador para continuar la partida",
						0).show();

			}else{

				Toast.makeText(
						getApplicationContext(),
						"Tiempo inactiva: "+diferenciaDia+" días\nAvisa al jugador para continuar la partida",
						0).show();

			}

		} else if (diferenciaAnio == 0 && diferenciaMes == 1) {

			if (mesPartida == 2) {

				if (diaPartida == 29) {

					diferenciaDia = 0;

				}else{

					diferenciaDia = 28-diaPartida;

				}

			}else {

				if (diaPartida == 31) {

					diferenciaDia = 0;

				}else{

					diferenciaDia = 30-diaPartida;

				}

			}

			diferenciaDia = diferenciaDia+mDay;

			if (diferenciaDia == 1) {

				Toast.makeText(
						getApplicationContext(),
						"Tiempo inactiva: "+diferenciaDia+" día\nAvisa al jugador para continuar la partida",
						0).show();

			}else{

				Toast.makeText(
						getApplicationContext(),
						"Tiempo inactiva: "+diferenciaDia+" días\nAvisa al jugador para continuar la partida",
						0).show();

			}

		}

	}

	/**
	 * Sets misGolesLocal to the row's GolesMios, or 0 when the row is missing.
	 */
	public void compararGoles(String partidaServidor){

		String partidaServidorComparar = partidaServidor;

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			misGolesLocal = 0;

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios",
					"GolesOponente","GolesTurno","GolesSinServidor","Empezado"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect, new String[] { String.valueOf(partidaServidorComparar) },
					null, null, null);

			if (c != null && c.moveToFirst()) {

				misGolesLocal = c.getInt(9);

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Creates a match by opponent nick in one call. The reply JSON gives the opponent's id, GCM id
	 * and the new match id, and the invitation is then sent. If the JSON cannot be read, only a
	 * stack trace is printed and no local row is written.
	 */
	public void crearPartidaOptimizada(){

		int golesPartido = this.getIntent().getExtras().getInt("goles");

		golesPartidoServidor = Integer.toString(golesPartido);

		pd2 = ProgressDialog
				.show(this, "Creando partido", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String infoPartidaJSON = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "crearPartidaOptimizada";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idJugadorAnfitrion", idJugadorCasa);
				paramsWS.put("nickJugadorOponente", nickOponente);
				paramsWS.put("golesMax", golesPartidoServidor);
				// Call the web service and wait for the JSON response
				infoPartidaJSON = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						nuevapartidaoptimizada = infoPartidaJSON;
						if(nuevapartidaoptimizada == null){

							Toast.makeText(
									getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

							pd2.dismiss();

						}else{

							try {

								JSONObject json = new JSONObject(nuevapartidaoptimizada);

								idJugadorOponente = json.getString("idJugadorOponente");
								idGCMOponente = json.getString("idGcmJugadorOponente");

								idPartidaServidor =  json.getString("idNuevaPartida") ;

								notificacionPartidoOponente();
								pd2.dismiss();

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						pd2.dismiss();
					}
				});

			}

		}).start();

	}

	/**
	 * Accepts an invitation: crearPartidaMenuOnline returns the inviter's GCM id, and
	 * empezarPartido then tells the inviter the match has started.
	 */
	public void crearPartidaMenuOnline(){

		pd2 = ProgressDialog
				.show(this, "Creando partido", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "crearPartidaMenuOnline";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("nickJugadorOponente", nickOponente);
				paramsWS.put("idPartida", idPartidaServidor);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						if (resultado == null) {
							Toast.makeText(
									getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();
							pd2.dismiss();
						} else {

							idGCMOponente = resultado;

							empezarPartido();

						}

						pd2.dismiss();
					}
				});

			}

		}).start();

	}

	/**
	 * Creates a match with a recent opponent whose ids came from oponentesrecientes.db. The reply
	 * is the new match id, and the invitation is sent next.
	 */
	public void crearPartidoOponenteReciente(){

		int golesPartido = this.getIntent().getExtras().getInt("goles");

		golesPartidoServidor = Integer.toString(golesPartido);

		pd2 = ProgressDialog
				.show(this, "Creando partido", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			@Override
			public void run() {

				// Do your long-running tasks here

				String methodWS = "crearPartidaOponenteReciente";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idJugadorAnfitrion", idJugadorCasa);
				paramsWS.put("idJugadorInvitado", idJugadorOponente);
				paramsWS.put("golesMax", golesPartidoServidor);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						pd2.dismiss();
						idPartidaServidor = resultado;

						if (idPartidaServidor == null) {

							pd2.dismiss();

						} else {

							notificacionPartidoOponente();

						}

					}
				});

			}

		}).start();

	}

	/**
	 * Reads nickOponente's GCM id from oponentesrecientes.db; idGCMOponente keeps its old value
	 * when no row matches.
	 */
	public void recuperarGCMoponente(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesrecientes.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IDGcm"};

			String filtroselect = "Nick = ?";

			Cursor c = db.query("oponentesrecientes", campos, filtroselect,
					new String[] { String.valueOf(nickOponente) }, null, null, null);

			if (c != null && c.moveToFirst()) {

				idGCMOponente = c.getString(0);

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Opens the system notification ringtone picker with nothing preselected. The choice arrives
	 * in onActivityResult with request code 5.
	 */
	public void getNotifications() {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra( RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION );
		intent.putExtra( RingtoneManager.EXTRA_RINGTONE_TITLE, "Seleccionar tono notificación" );
		intent.putExtra( RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
		startActivityForResult( intent, 5);
	}

	/**
	 * Only the ringtone result (code 5) is handled; the achievements (1) and leaderboard (2)
	 * screens return nothing used here.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, final Intent result ) {
		if( resultCode == Activity.RESULT_OK && requestCode == 5 ) {
			Uri uri  = result.getParcelableExtra( RingtoneManager.EXTRA_RINGTONE_PICKED_URI );
			if( uri != null ) {
				String sonido_elegido = uri.toString();
				guardarTono(sonido_elegido);
			}

		}
	}

	/**
	 * The UPDATE has no WHERE clause, so every row of notificacion gets the new tone, and an empty
	 * table stores nothing.
	 */
	public void guardarTono(String tono){

		String tono_notificacion;

		tono_notificacion = tono;

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/notificacion.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String sql = "UPDATE notificacion SET Tono = ?";

			db.execSQL(sql, new Object[] { String.valueOf(tono_notificacion) });

			db.close();

		}

	}

	/**
	 * Same creation call as crearPartidaOptimizada, with the rematch opponent and target.
	 */
	public void crearRevanchaOptimizada(){

		golesPartidoServidor = Integer.toString(golesRevancha);

		pd2 = ProgressDialog
				.show(this, "Creando partido", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String infoPartidaJSON = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "crearPartidaOptimizada";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idJugadorAnfitrion", idJugadorCasa);
				paramsWS.put("nickJugadorOponente", oponenteRevancha);
				paramsWS.put("golesMax", golesPartidoServidor);
				// Call the web service and wait for the JSON response
				infoPartidaJSON = ServicioWeb
						.callServer(methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {
						nuevapartidaoptimizada = infoPartidaJSON;
						if(nuevapartidaoptimizada == null){

							Toast.makeText(
									getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

							pd2.dismiss();

						}else{

							try {

								JSONObject json = new JSONObject(nuevapartidaoptimizada);

								idJugadorOponente = json.getString("idJugadorOponente");
								idGCMOponente = json.getString("idGcmJugadorOponente");

								idPartidaServidor =  json.getString("idNuevaPartida") ;

								notificacionRevanchaOponente();
								pd2.dismiss();

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						pd2.dismiss();
					}
				});

			}

		}).start();

	}

	/**
	 * Rematch invitation: the target is golesRevancha, and both shot counts are fixed to 3,
	 * overwriting the "tiradas" extra read above.
	 */
	public void notificacionRevanchaOponente(){

		Bundle datos= this.getIntent().getExtras();

		datos.getInt("goles");

		int tiradasPartidoint = datos.getInt("tiradas");

		golesPartido = Integer.toString(golesRevancha);
		tiradasPartido = Integer.toString(tiradasPartidoint);
		tiradasRestantes = Integer.toString(3);
		tiradasPartido = Integer.toString(3);
		golesInicio = Integer.toString(0);
		estadoInicio = Integer.toString(2);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "envioNotificacionGCM";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("miidGCM", miidGCM);
				paramsWS.put("idGCM", idGCMOponente);
				paramsWS.put("mensaje", miNick+" te reta a un partido");
				paramsWS.put("idJugadorVisit", oponenteRevancha);
				paramsWS.put("idPartida", idPartidaServidor);
				paramsWS.put("idJugadorLocal", idJugadorCasa);
				paramsWS.put("idJugadorOponente", idJugadorOponente);
				paramsWS.put("nickJugadorLocal", miNick);
				paramsWS.put("golesPartido", golesPartido);
				paramsWS.put("tiradasRestantes", tiradasRestantes);
				paramsWS.put("tiradasPartido", tiradasPartido);
				paramsWS.put("golesInicio", golesInicio);
				paramsWS.put("estadoInicio", estadoInicio);
				paramsWS.put("nuevoPartido", "Si");
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						crearPartidoSDRevancha();

					}

				});

			}

		}).start();

	}

	/**
	 * Restarts the menu. "activity" is "Estadisticas", so onResume allows the refresh, and "modo"
	 * put as a String reads as false, so no match is created.
	 */
	public void abrirMenuOnline(){

		finish();

		Intent i = new Intent(this, MenuOnline.class);
		i.putExtra("modo", "nada");
		i.putExtra("activity", "Estadisticas");
		i.putExtra("servidorcaido", false);
		startActivity(i);

	}

	/**
	 * The warning button sits inside a row of turnoContrario. Its parent view gives the row
	 * position, which indexes partidosTurnoOponente.
	 */
	public void avisoOponente(View v){

		View parentRow = (View) v.getParent();
		final int position = turnoContrario.getPositionForView(parentRow);

		String identPartida = partidosTurnoOponente[position];

		datosPartida(identPartida);

		oponenteAviso = nickOponente;

		fechaActual();

		validarAviso();

	}

	/**
	 * Allows two warnings per opponent per day, counted in aviso.db. A row from today with
	 * NumAvisos 1 leaves 1 and shows dialog 4; NumAvisos 2 leaves 0 and shows dialog 5. A row
	 * whose stored date does not cover today starts again at 2 with inicializarAviso set, and no
	 * row means a new one will be inserted.
	 */
	public void validarAviso(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/aviso.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "NickOponente", "NumAvisos", "Dia", "Mes","Anio"};

			String filtroselect = "NickOponente = ?";

			Cursor c = db.query("aviso", campos,
					filtroselect, new String[] { String.valueOf(nickOponente) }, null, null, null);

			if (c != null) {

				if (c.moveToFirst()) {

					int avisos = c.getInt(1);
					int diaAviso = c.getInt(2);
					int mesAviso = c.getInt(3);
					int anioAviso = c.getInt(4);

					avisosRestantes = 2-avisos;

					inicializarAviso = false;

					// Mismo día del último aviso: se mantiene el contador
					if (mYear<=anioAviso && mMonth<=mesAviso && mDay<=diaAviso) {

						if (avisosRestantes == 1) {

							opcionAviso = "update";
							inicializarAviso = false;
							mensajeAviso = "¿Quieres enviar un aviso para que continúe el partido?\nTe queda 1 aviso por enviar hoy a este oponente";
							showDialog(4);

						}else if(avisosRestantes == 0){

							showDialog(5);

						}

					}else{

						// New day: the counter restarts, and enviarAvisoOponenteUpdate writes 1.
						avisosRestantes = 2;
						opcionAviso = "update";
						inicializarAviso = true;
						mensajeAviso = "¿Quieres enviar un aviso para que continúe el partido?\nTe quedan 2 avisos por enviar hoy a este oponente";
						showDialog(4);

					}

				} else{

					avisosRestantes = 2;
					opcionAviso = "insert";
					mensajeAviso = "¿Quieres enviar un aviso para que continúe el partido?\nTe quedan 2 avisos por enviar hoy a este oponente";
					showDialog(4);

				}

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Stores the count after a sent warning, together with today's date: 1 when the day changed,
	 * otherwise one more than before.
	 */
	public void enviarAvisoOponenteUpdate(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/aviso.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "NickOponente", "NumAvisos", "Dia", "Mes","Anio"};

			String filtroselect = "NickOponente = ?";

			Cursor c = db.query("aviso", campos,
					filtroselect, new String[] { String.valueOf(nickOponente) }, null, null, null);

			if (c != null && c.moveToFirst()) {

				int avisosEnviados = c.getInt(1);

				if (inicializarAviso) {

					avisosEnviados = 1;

				}else{

					avisosEnviados = avisosEnviados+1;

				}

				// The count and the date are concatenated into the SQL; only the nick is bound.
				db.execSQL("UPDATE aviso SET NumAvisos = "+avisosEnviados+", Dia = "+mDay+", Mes = "+mMonth+", Anio = "+mYear+" WHERE NickOponente = ?",
						new Object[] { String.valueOf(nickOponente) });

			}

			c.close();
			db.close();

		}

	}

	/**
	 * First warning to this opponent: stores count 1 with today's date.
	 */
	public void enviarAvisoOponenteInsert(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/aviso.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String sql = "INSERT INTO aviso (NickOponente,NumAvisos,Dia,Mes,Anio) VALUES (?,1,"
					+ mDay + ","
					+ mMonth + ","
					+ mYear + ")";

			db.execSQL(sql, new Object[] { String.valueOf(nickOponente) });

			db.close();

		}

	}

	/**
	 * Sends the warning ("Aviso") for idPartidaEmpezar, which datosPartida set in avisoOponente.
	 * The count in aviso.db is written only after a non-null reply. Dialog 4 is removed so the
	 * next warning rebuilds it with new text.
	 */
	public void notificacionAvisoOponente(){

		Bundle datos= this.getIntent().getExtras();

		int golesPartidoint = datos.getInt("goles");

		int tiradasPartidoint = datos.getInt("tiradas");
		int tiradasRestantesint = tiradasPartidoint;

		golesPartido = Integer.toString(golesPartidoint);
		tiradasPartido = Integer.toString(tiradasPartidoint);
		tiradasRestantes = Integer.toString(tiradasRestantesint);
		tiradasPartido = Integer.toString(tiradasRestantesint);
		golesInicio = Integer.toString(0);
		estadoInicio = Integer.toString(2);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "envioNotificacionGCM";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("miidGCM", miidGCM);
				paramsWS.put("idGCM", idGCMOponente);
				paramsWS.put("mensaje", miNick+" te avisa para continuar");
				paramsWS.put("idJugadorVisit", nickOponente);
				paramsWS.put("idPartida", idPartidaEmpezar);
				paramsWS.put("idJugadorLocal", idJugadorCasa);
				paramsWS.put("idJugadorOponente", idJugadorOponente);
				paramsWS.put("nickJugadorLocal", miNick);
				paramsWS.put("golesPartido", golesPartido);
				paramsWS.put("tiradasRestantes", tiradasRestantes);
				paramsWS.put("tiradasPartido", tiradasPartido);
				paramsWS.put("golesInicio", golesInicio);
				paramsWS.put("estadoInicio", estadoInicio);
				paramsWS.put("nuevoPartido", "Aviso");
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						if (resultado == null) {

							Toast.makeText(
									getApplicationContext(),
									"Error al conectar al servidor. Inténtalo más tarde",
									Toast.LENGTH_LONG).show();

						}else{

							Toast.makeText(
									getApplicationContext(),
									"Aviso enviado a " +oponenteAviso,
									Toast.LENGTH_SHORT).show();

							removeDialog(4);

							if (opcionAviso.equals("update")) {

								enviarAvisoOponenteUpdate();

							}else{

								enviarAvisoOponenteInsert();
							}

						}

					}

				});

			}

		}).start();

	}

	@Override
	public void onBackPressed() {
		/*
		Si el drawer está abierto, pulsar el botón atrás tendrá como comportamiento el cierre del drawer.
		Si el drawer no está abierto, se cierra la actividad.
		*/
		if (drawerLayout.isDrawerOpen(listView)) {
			drawerLayout.closeDrawers();
		} else {

			finish();

		}
	}

	/**
	 * Opens statistics and closes this menu, whereas abrirReglas keeps it open.
	 */
	public void abrirEstadisticas(){

		Intent intento = new Intent(this, Estadisticas.class);
		intento.putExtra("modo", "online");
		intento.putExtra("nick", miNick);
		startActivity(intento);

		finish();

	}

	public void abrirReglas(){

		Intent intento = new Intent(this, MenuReglas.class);
		intento.putExtra("modo", "online");
		intento.putExtra("nick", miNick);
		startActivity(intento);

	}

	/**
	 * Sends the ids of every local row to actualizarPartidas. The reply is a JSON object keyed by
	 * match id; each key holds an array whose first element has golesJugador1, golesJugador2,
	 * jugador1, jugador2 and turno, such as key "17" for match 17. Each entry is written by
	 * actualizarDatosPartido, and a null reply retries once through actualizarPartidosDos.
	 */
	public void actualizarPartidos() {

		pd2 = ProgressDialog.show(this, "Actualizando los partidos", "Espera unos segundos...",
				true, false);

		new Thread(new Runnable() {

			String infoPartidaJSON = " ";

			public void run() {
				// Do your long-running tasks here

				String methodWS = "actualizarPartidas";
				Map<String, List<String>> paramsWS = new HashMap<String, List<String>>();

				paramsWS.put("idPartidas", listaPartidasActivas);
				// Call the web service and wait for the JSON response
				infoPartidaJSON = ServicioWeb.callServerList(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						listapartidasjugando = infoPartidaJSON;

						if(listapartidasjugando == null){

							pd2.dismiss();

							actualizarPartidosDos();

						}else{

							// When json is not null
							try {

								JSONObject json = new JSONObject(listapartidasjugando);

								//Recorremos todos los elementos
								for(String elementos: listaPartidasActivas){
									// An id missing from the reply throws JSONException, which
									// ends the loop, so later ids are not updated.
									JSONArray jArray = json.getJSONArray(elementos);
									int i = 0;
									JSONObject json_data = jArray.getJSONObject(i);
									Log.i("datosPartida","golesJugador1: "+ json_data.getString("golesJugador1")
											+ ", golesJugador2: "+ json_data.getString("golesJugador2")
											+ ", turno: "+ json_data.getString("turno"));

									String golesJugador1 = (json_data.getString("golesJugador1"));
									String golesJugador2 = (json_data.getString("golesJugador2"));

									String jugador1 = (json_data.getString("jugador1"));
									String jugador2 = (json_data.getString("jugador2"));

									String turno= (json_data.getString("turno"));

									actualizarDatosPartido(elementos,golesJugador1,golesJugador2, turno,jugador1, jugador2);

								}

							}catch (JSONException e) {
								e.printStackTrace();
							}

						}
						pd2.dismiss();
						// Rebuilds the lists even when parsing failed.
						actualizarPartidasAuto();

					}

				});
			}

		}).start();

	}

	/**
	 * Second try of the same call. A second null reply sets servidorcaido, so the next manual
	 * refresh takes the pending-match path.
	 */
	public void actualizarPartidosDos() {

		pd2 = ProgressDialog.show(this, "Actualizando los partidos", "Espera unos segundos...",
				true, false);

		new Thread(new Runnable() {

			String infoPartidaJSON = " ";

			public void run() {
				// Do your long-running tasks here

				String methodWS = "actualizarPartidas";
				Map<String, List<String>> paramsWS = new HashMap<String, List<String>>();

				paramsWS.put("idPartidas", listaPartidasActivas);
				// Call the web service and wait for the JSON response
				infoPartidaJSON = ServicioWeb.callServerList(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						listapartidasjugando = infoPartidaJSON;

						if(listapartidasjugando == null){

							pd2.dismiss();
							servidorcaido = true;

						}else{

							// When json is not null
							pd2.dismiss();

							try {

								JSONObject json = new JSONObject(listapartidasjugando);

								//Recorremos todos los elementos
								for(String elementos: listaPartidasActivas){
									JSONArray jArray = json.getJSONArray(elementos);
									int i = 0;
									JSONObject json_data = jArray.getJSONObject(i);
									Log.i("datosPartida","golesJugador1: "+ json_data.getString("golesJugador1")
											+ ", golesJugador2: "+ json_data.getString("golesJugador2")
											+ ", turno: "+ json_data.getString("turno"));

									String golesJugador1 = (json_data.getString("golesJugador1"));
									String golesJugador2 = (json_data.getString("golesJugador2"));

									String jugador1 = (json_data.getString("jugador1"));
									String jugador2 = (json_data.getString("jugador2"));

									String turno= (json_data.getString("turno"));

									actualizarDatosPartido(elementos,golesJugador1,golesJugador2, turno,jugador1, jugador2);

								}

							}catch (JSONException e) {
								e.printStackTrace();
							}

						}

						actualizarPartidasAuto();

					}

				});
			}

		}).start();

	}

	/**
	 * Writes one match from the server reply into its local row, only for rows with Estado above 0
	 * other than 3, 4, 5 and 20. When the local GolesMios is higher than the server's count, the
	 * local count is kept and the gap is stored in GolesPendientes; local 3 and server 1 give
	 * GolesMios 3 and GolesPendientes 2. Otherwise the server counts are taken and GolesPendientes
	 * is 0.
	 */
	public void actualizarDatosPartido(String idPartida, String golesJugador1, String golesJugador2, String turno,
		 String jugador1, String jugador2){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida +"/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,SQLiteDatabase.OPEN_READWRITE);

		String idPArtidaact = idPartida;
		String golesJugador1act = golesJugador1;
		String golesJugador2act = golesJugador2;
		String turnoact = turno;
		String jugador1act = jugador1;

		if(db!=null){

			String[] campos = {"IdPartida","Estado",
					"IdLocal","IdOponente","NickMio",
					"NickOponente", "GolesPartido","TiradasPartido",
					"TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect,
					new String[] { String.valueOf(idPArtidaact) },null, null, null);

			if (c != null && c.moveToFirst()) {

				int estado = c.getInt(1);

				// Solo se actualizan las partidas en juego
				if (estado != 3 && estado != 4 && estado != 5 && estado != 20 && estado > 0) {

					String turnotoca = miIdJugador;

					int turnoAhora = 1;

					// turno holds the id of the player to move; equal to miIdJugador, read from
					// perfil.db by comprobarNick, gives Estado 1, otherwise Estado 2.
					if (turnotoca.equals(turnoact)) {

						turnoAhora = 1;

					}else{

						turnoAhora = 2;

					}

					golesPendientes = 0;

					if (miIdJugador.equals(jugador1act)) {

						int golesCompararUno = Integer.parseInt(golesJugador1act);

						compararGoles(idPArtidaact);

						if (misGolesLocal > golesCompararUno) {

							golesPendientes = misGolesLocal - golesCompararUno;

							String golesLocal = Integer.toString(misGolesLocal);

							db.execSQL("UPDATE nuevopartido SET GolesOponente = ?, GolesMios = ?, Estado = "+turnoAhora+", GolesPendientes = "+golesPendientes+" WHERE IdPartida = ?",
									new Object[] { golesJugador2act, golesLocal, String.valueOf(idPArtidaact) });

						}else{

							db.execSQL("UPDATE nuevopartido SET GolesOponente = ?, GolesMios = ?, Estado = "+turnoAhora+", GolesPendientes = "+golesPendientes+" WHERE IdPartida = ?",
									new Object[] { golesJugador2act, golesJugador1act, String.valueOf(idPArtidaact) });

						}

					}else{

						int golesCompararDos = Integer.parseInt(golesJugador2act);

						compararGoles(idPArtidaact);

						if (misGolesLocal > golesCompararDos) {

							golesPendientes = misGolesLocal - golesCompararDos;

							String golesLocal = Integer.toString(misGolesLocal);

							db.execSQL("UPDATE nuevopartido SET GolesOponente = ?, GolesMios = ?, Estado = "+turnoAhora+", GolesPendientes = "+golesPendientes+" WHERE IdPartida = ?",
									new Object[] { golesJugador1act, golesLocal, String.valueOf(idPArtidaact) });

						}else{

							db.execSQL("UPDATE nuevopartido SET GolesOponente = ?, GolesMios = ?, Estado = "+turnoAhora+", GolesPendientes = "+golesPendientes+" WHERE IdPartida = ?",
									new Object[] { golesJugador1act, golesJugador2act, String.valueOf(idPArtidaact) });

						}

					}

				}

			}

			c.close();
			db.close();

		}

		// Rebuilds the lists after each id, even when the row was not found, so a reply with n ids
		// rebuilds n times, plus once more in actualizarPartidos.
		actualizarPartidasAuto();
	}

	/**
	 * Step after crearPartidoServidor: switches the turn on the server, ignores the reply, and
	 * sends the invitation.
	 */
	public void cambiaTurnoPartida(){

		pd2 = ProgressDialog
				.show(this, "4/5  Cambiando turno partida", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "cambiaTurnoPartida";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartidaServidor);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(methodWS,
						paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						pd2.dismiss();

						notificacionPartidoOponente();

					}
				});

			}

		}).start();

	}

	/**
	 * Step after comprobarIdGCMVisitanteDos: switches the turn on the server, then notifies the
	 * opponent.
	 */
	public void cambiaTurnoInicio(){

		pd2 = ProgressDialog
				.show(this, "2/3  Cambiando turno partida", "Espera unos segundos...", true,
						false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "cambiaTurnoPartida";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartidaServidor);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(methodWS,
						paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						pd2.dismiss();

						empezarPartido();

					}
				});

			}

		}).start();

	}

	/**
	 * Tells the opponent the match has started (estadoInicio "6"), using golesGame and the player
	 * ids loaded by datosPartida. Afterwards the row becomes Estado 2.
	 */
	public void empezarPartido(){

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String golespartido = Integer.toString(golesGame);

				String methodWS = "envioNotificacionGCM";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idGCM", idGCMOponente);
				paramsWS.put("mensaje", "");
				paramsWS.put("idJugadorVisit", nickOponente);
				paramsWS.put("idPartida", idPartidaServidor);
				paramsWS.put("idJugadorLocal", idJugadorMioEmpezar);
				paramsWS.put("idJugadorOponente", idJugadorOponenteEmpezar);
				paramsWS.put("nickJugadorLocal", miNick);
				paramsWS.put("golesPartido", golespartido);
				paramsWS.put("tiradasRestantes", tiradasRestantes);
				paramsWS.put("tiradasPartido", tiradasPartido);
				paramsWS.put("golesInicio", "0");
				paramsWS.put("estadoInicio", "6");
				paramsWS.put("nuevoPartido", "No");
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						cambiaEstadoAOponente();

					}

				});

			}

		}).start();

	}

	/**
	 * Sets Estado 2 for idPartidaServidor and rebuilds the lists, only if that row exists.
	 */
	public void cambiaEstadoAOponente(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios", "GolesOponente","GolesTurno"};

			String filtroselect = "IdPartida = ?";

			Cursor c = db.query("nuevopartido", campos, filtroselect, new String[] { String.valueOf(idPartidaServidor) },
					null, null, null);

			if (c != null && c.moveToFirst()) {

				String sql = "UPDATE nuevopartido SET Estado = 2 WHERE IdPartida = ?";

				db.execSQL(sql, new Object[] { String.valueOf(idPartidaServidor) });

				actualizarPartidasAuto();

			}

			c.close();
			db.close();

		}

	}

	/**
	 * Handler() binds to the calling thread's looper. These helpers are called from the drawer
	 * click handler or onResume on the main thread, so the screen opens there after the delay.
	 */
	public void abrirActivityRetraso(int milisegundos) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				abrirMenu();
			}
		}, milisegundos);

	}

	/**
	 * Same delayed start as abrirActivityRetraso, for statistics; abrirReglasRetraso and
	 * sumarPuntuacionRetraso below follow the same pattern.
	 */
	public void abrirEstadisticasRetraso(int milisegundos) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				abrirEstadisticas();
			}
		}, milisegundos);

	}

	public void abrirReglasRetraso(int milisegundos) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				abrirReglas();
			}
		}, milisegundos);

	}

	public void sumarPuntuacionRetraso(int milisegundos) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				sumarPuntuacionLeaderBoards();
			}
		}, milisegundos);

	}

	public void pruebaGames(int milisegundos) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				pruebaGoogle();
			}
		}, milisegundos);

	}

	/**
	 * Opens opponent choice, clears partidoCreado so the next creation intent is honoured, and
	 * closes this menu.
	 */
	public void abrirMenu(){

		Intent intento = new Intent(this, ElegirOponente.class);
		intento.putExtra("nick", miNick);
		startActivity(intento);
		partidoCreado = false;
		finish();

	}

	/**
	 * Takes the first perfil row whose Nick is not a single space as my profile and returns
	 * whether one exists. Without one, miNick and opciones[0] become "NO TIENES NICK", which the
	 * rest of the class tests.
	 */
	public boolean comprobarNick(){

		boolean encontrado = false;

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/perfil.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdJugador", "Nick","IdGCM" };

			String filtroselect = "Nick != ' ' ";

			Cursor c = db.query("perfil", campos, filtroselect,
					null, null, null, null);

			if (c != null) {

				if (c.moveToFirst()) {
					encontrado = true;

					miIdJugador = c.getString(0);
					miNick = c.getString(1);
					miidGCM = c.getString(2);

					opciones[0] = "    "+miNick;

				}else{

					miNick = "NO TIENES NICK";
					opciones[0] = miNick;
				}

			}

			c.close();
			db.close();

		}

		return encontrado;

	}

	/**
	 * Uses the recent-opponent ids stored for nickOponente to create the match. With no matching
	 * row, only a toast is shown and no match is made.
	 */
	public void recuperarOponenteReciente(){

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/oponentesrecientes.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartidos", "Nick", "IDJugador","IDGcm" };

			String filtroselect = "Nick = ?";

			Cursor c = db.query("oponentesrecientes", campos, filtroselect,
					new String[] { String.valueOf(nickOponente) }, null, null, null);

			if (c != null) {

				if (c.moveToFirst()) {

					idJugadorOponente = c.getString(2);
					idGCMOponente = c.getString(3);

					crearPartidoOponenteReciente();

				} else {

					Toast.makeText(
							getApplicationContext(),
							"Ha ocurrido un problema al intentar crear la partida. Inténtalo de nuevo",
							Toast.LENGTH_LONG).show();

				}

			}

			c.close();
			db.close();

		}

	}

	// --------------------------------------------------------------------------Alertdialog----------------------------------------------------------------//

	@Override
	public Dialog onCreateDialog(int id) {

		// Each dialog is built once per id by the activity's managed dialogs and reused by later
		// showDialog calls until removeDialog. Id 5, and any other id above 4, gives the
		// warning-limit dialog.
		Dialog dialogo = null;

		if (id == 0) {

			dialogo = eliminarPartidas();

		}else if (id == 1) {

			dialogo = aceptarNuevaPartida();

		}else if (id == 2) {

			dialogo = cancelarNuevaPartida();

		}else if (id == 3) {

			dialogo = revancha();

		}else if (id == 4) {

			dialogo = avisoOponente();

		}else {

			dialogo = avisosSuperados();

		}

		return dialogo;
	}

	/**
	 * SI deletes finished matches; NO only closes the dialog.
	 */
	private AlertDialog eliminarPartidas() {

		AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);

		miConstructor.setTitle("Eliminar partidos");
		miConstructor.setMessage("¿Borramos los partidos terminados?");
		miConstructor.setCancelable(true);

		miConstructor.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

					}
				});

		miConstructor.setPositiveButton("SI", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				quitarPartidas();

			}
		});

		return miConstructor.create();

	}

	/**
	 * NO asks for confirmation of the rejection with dialog 2; SI accepts the invitation at
	 * posicionPartida.
	 */
	private AlertDialog aceptarNuevaPartida() {

		AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);

		miConstructor.setTitle("Aceptar nuevo partido");
		miConstructor.setMessage("¿Aceptas el partido?");
		miConstructor.setCancelable(true);

		miConstructor.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						showDialog(2);

					}
				});

		miConstructor.setPositiveButton("SI", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				idPartidaServidor = partidosActivosEspera[posicionPartida];

				datosPartida(idPartidaServidor);

				crearPartidaMenuOnline();

			}
		});

		return miConstructor.create();

	}

	/**
	 * SI rejects the invitation at posicionPartida: GCM lookup, Estado 20, then notification.
	 */
	private AlertDialog cancelarNuevaPartida() {

		AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);

		miConstructor.setTitle("Rechazar nuevo partido");
		miConstructor.setMessage("¿Quieres rechazar el partido?");
		miConstructor.setCancelable(true);

		miConstructor.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

					}
				});

		miConstructor.setPositiveButton("SI", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				idPartidaServidor = partidosActivosEspera[posicionPartida];

				datosPartida(idPartidaServidor);

				comprobarIdGCMOponente();

			}
		});

		return miConstructor.create();

	}

	/**
	 * Title and message are fixed when the dialog is built. removeDialog(4) after NO or after a
	 * sent warning makes the next showDialog(4) build it again with the new text.
	 */
	private AlertDialog avisoOponente() {

		AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);

		miConstructor.setTitle("Aviso de prueba para "+oponenteAviso);
		miConstructor.setMessage(mensajeAviso);
		miConstructor.setCancelable(true);

		miConstructor.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						removeDialog((4));

					}
				});

		miConstructor.setPositiveButton("SI", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				comprobarIdGCMVisitante();

			}
		});

		return miConstructor.create();

	}

	/**
	 * Shown when today's two warnings to this opponent are used up.
	 */
	private AlertDialog avisosSuperados() {

		AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);

		miConstructor.setTitle("Limite de avisos diarios superado");
		miConstructor.setMessage("Has mandado hoy 2 avisos a "+oponenteAviso);
		miConstructor.setCancelable(true);

		miConstructor.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();

			}
		});

		return miConstructor.create();

	}

	/**
	 * NO restarts the menu; SI creates the rematch with oponenteRevancha and golesRevancha.
	 */
	private AlertDialog revancha() {

		AlertDialog.Builder miConstructor = new AlertDialog.Builder(this);

		miConstructor.setTitle("Revancha");
		miConstructor.setMessage("¿Quieres jugar la revancha?");
		miConstructor.setCancelable(true);

		miConstructor.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						abrirMenuOnline();

					}
				});

		miConstructor.setPositiveButton("SI", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				comprobarIdGCMOponenteRevancha();

			}
		});

		return miConstructor.create();

	}

	/**
	 * Same as pruebaNuevoElemento, and also clears partidoCreado.
	 */
	public void nuevaPartida(){

		Intent intento = new Intent(this, ElegirDificultad.class);
		intento.putExtra("modo", "online");
		intento.putExtra("nick", miNick);
		startActivity(intento);
		partidoCreado = false;
		finish();

	}

	/**
	 * Each list helper fills its id array in the same cursor order as its adapter, so tap
	 * positions map to match ids. partidasActivasOponente runs before partidasFinalizadas, so when
	 * both an Estado 4 and an Estado 5 row exist, the Estado 5 one ends up in partidaSinServidor.
	 */
	public void mostrarListaAux(){

		ArrayList<Partidas> partidasActivasMiTurnoEspera = partidasEspera();
		miTurnoEspera.setAdapter(new AdaptadorNuevaPartida(this,
				partidasActivasMiTurnoEspera));

		ArrayList<Partidas> partidasActivasMiTurno = partidasActivas();
		miTurno.setAdapter(new AdaptadorNuevaPartida(this,
				partidasActivasMiTurno));

		ArrayList<Partidas> partidasActivasTurnoOponente = partidasActivasOponente();
		turnoContrario.setAdapter(new AdaptadorNuevaPartidaAviso(this,
				partidasActivasTurnoOponente));

		ArrayList<Partidas> partidasFinalizadas = partidasFinalizadas();
		partidoTerminado.setAdapter(new AdaptadorNuevaPartida(
				this, partidasFinalizadas));

		String partidasAct = Integer.toString(miTurno.getCount());
		marcadorPartidasActivas.setText(partidasAct);

		String partidasEspera = Integer.toString(miTurnoEspera.getCount());
		marcadorPartidasPendientes.setText(partidasEspera);

		String partidasOpo = Integer.toString(turnoContrario.getCount());
		marcadorTurnoOponente.setText(partidasOpo);

		String partidasFin = Integer.toString(partidoTerminado.getCount());
		marcadorPartidasFinalizadas.setText(partidasFin);

	}

	/**
	 * Shows only the finished tab, with the other counters set to 0.
	 */
	public void mostrarListaTerminadas(){

		miTurno.setAdapter(null);
		elementosNuevaPartida.clear();
		partidas = 0;
		ArrayList<Partidas> partidasFinalizadas = partidasFinalizadas();
		partidoTerminado.setAdapter(new AdaptadorNuevaPartida(
				this, partidasFinalizadas));

		String partidasAct = Integer.toString(0);
		marcadorPartidasActivas.setText(partidasAct);

		String partidasEspera = Integer.toString(0);
		marcadorPartidasPendientes.setText(partidasEspera);

		String partidasOpo = Integer.toString(0);
		marcadorTurnoOponente.setText(partidasOpo);

		String partidasFin = Integer.toString(partidoTerminado.getCount());
		marcadorPartidasFinalizadas.setText(partidasFin);

	}

	/**
	 * Returns Estado 0 rows and fills partidosActivosEspera from index 0.
	 */
	public ArrayList<Partidas> partidasEspera() {

		ArrayList<Partidas> listaPartidasMiTurno = new ArrayList<Partidas>();

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios",
					"GolesOponente", "GolesTurno","GolesSinServidor"};

			String filtroselect = "Estado = 0";

			Cursor c = db.query("nuevopartido", campos, filtroselect,
					null, null, null, null);

			if (c != null && c.moveToFirst()) {

				int i = 0;
				do {

					Partidas partida = new Partidas();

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
					partida.setGolesTurno(c.getInt(11));
					partida.setGolesSinServidor(c.getInt(12));

					partidosActivosEspera[i] = c.getString(0);

					listaPartidasMiTurno.add(partida);

					i=i+1;

				} while (c.moveToNext());

			}

			c.close();
			db.close();

		}

		return listaPartidasMiTurno;

	}

	/**
	 * Returns Estado 1 rows and fills partidosActivos from index 0.
	 */
	public ArrayList<Partidas> partidasActivas() {

		ArrayList<Partidas> listaPartidasMiTurno = new ArrayList<Partidas>();

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios",
					"GolesOponente", "GolesTurno","GolesSinServidor"};

			String filtroselect = "Estado = 1";

			Cursor c = db.query("nuevopartido", campos, filtroselect,
					null, null, null, null);

			if (c != null && c.moveToFirst()) {

				int i = 0;
				do {

					Partidas partida = new Partidas();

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
					partida.setGolesTurno(c.getInt(11));
					partida.setGolesSinServidor(c.getInt(12));

					partidosActivos[i] = c.getString(0);

					listaPartidasMiTurno.add(partida);

					i=i+1;

				} while (c.moveToNext());

			}

			c.close();
			db.close();

		}

		return listaPartidasMiTurno;

	}

	/**
	 * Returns Estado 2 and 4 rows. Each row's date is checked; an expired row is marked Estado 20
	 * and left out, and i counts only kept rows, so positions still match the adapter. For
	 * example, three rows where the second has expired give two entries, with ids at indexes 0 and
	 * 1.
	 */
	public ArrayList<Partidas> partidasActivasOponente() {

		ArrayList<Partidas> listaPartidasTurnoOponente = new ArrayList<Partidas>();

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios",
					"GolesOponente", "GolesTurno","GolesSinServidor", "Dia","Mes","Anio"};

			String filtroselect = "Estado = 2 OR Estado = 4";

			Cursor c = db.query("nuevopartido", campos, filtroselect,
					null, null, null, null);

			if (c != null && c.moveToFirst()) {

				int i = 0;
				do {

					// An Estado 4 row is a turn still to be sent, so finalpartidoSinServidor is
					// false.
					if (c.getInt(1) == 4) {

						partidaSinServidor = c.getString(0);
						finalpartidoSinServidor = false;
						partidapendiente = true;
						servidorcaido = true;

					}

					Partidas partida = new Partidas();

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
					partida.setGolesTurno(c.getInt(11));
					partida.setGolesSinServidor(c.getInt(12));
					partida.setDia(c.getInt(13));
					partida.setMes(c.getInt(14));
					partida.setAnio(c.getInt(15));

					diaPartida = c.getInt(13);
					mesPartida = c.getInt(14);
					anioPartida = c.getInt(15);

					// Reads diaPartida, mesPartida and anioPartida, set just above.
					evaluarEliminarPartidas();

					if (!cancelarPartida) {

						partidosTurnoOponente[i] = c.getString(0);

						listaPartidasTurnoOponente.add(partida);

						i=i+1;

					}else{

						partidaAntigua = c.getString(0);

						cancelarPartidaAntigua();

					}

					// Reset for every row so one expired match does not mark the next.
					cancelarPartida = false;

				} while (c.moveToNext());

			}

			c.close();
			db.close();

		}

		return listaPartidasTurnoOponente;

	}

	/**
	 * Returns Estado 3 and 5 rows; an Estado 5 row marks an ending not yet sent.
	 */
	public ArrayList<Partidas> partidasFinalizadas() {

		ArrayList<Partidas> listaPartidasFinalizadas = new ArrayList<Partidas>();

		String ruta_valida = getExternalFilesDir(null).getAbsolutePath();
		String ruta_archivo = ruta_valida + "/nuevopartido.db";

		File bbdd = new File(ruta_archivo);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bbdd.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

		if (db != null) {

			String[] campos = { "IdPartida", "Estado", "IdLocal",
					"IdOponente", "NickMio", "NickOponente", "GolesPartido",
					"TiradasPartido", "TiradasRestantes", "GolesMios",
					"GolesOponente", "GolesTurno","GolesSinServidor"};

			String filtroselect = "Estado = 3 OR Estado = 5";

			Cursor c = db.query("nuevopartido", campos, filtroselect,
					null, null, null, null);

			if (c != null && c.moveToFirst()) {

				// One slot per finished match, however many are kept.
				partidosFinalizados = new String[c.getCount()];

				int i = 0;
				do {

					// An Estado 5 row is an ending still to be sent, so finalpartidoSinServidor is
					// true.
					if (c.getInt(1) == 5) {

						partidaSinServidor = c.getString(0);
						finalpartidoSinServidor = true;
						partidapendiente = true;
						servidorcaido = true;

					}

					Partidas partida = new Partidas();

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

					// Si no he llegado a los goles del partido, los ha marcado el oponente
					if(c.getInt(6) != c.getInt(9)){

						// For example, a target of 5 with 3 of mine shows the opponent with 5.
						partida.setGolesOponente(c.getInt(6));

					}else{

						partida.setGolesOponente(c.getInt(10));

					}

					partida.setGolesTurno(c.getInt(11));
					partida.setGolesSinServidor(c.getInt(12));

					partidosFinalizados[i] = c.getString(0);

					listaPartidasFinalizadas.add(partida);

					i=i+1;

				} while (c.moveToNext());

			}

			c.close();
			db.close();

		}

		return listaPartidasFinalizadas;

	}

	/**
	 * Asks recuperarGolesOponente for the opponent's goals, then asks for mine. A null reply sets
	 * 0 and stops before the second call.
	 */
	public void golesOponente() {

		pd2 = ProgressDialog.show(this, "1/3  Recuperando goles oponente", "Espera unos segundos...",
				true, false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "recuperarGolesOponente";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartidaServidor);
				paramsWS.put("nickJugador", nickOponente);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						pd2.dismiss();

						if (resultado == null) {

							golesRecuperadosVisitante = 0;

						} else{
							golesRecuperadosVisitante = Integer.parseInt(resultado);

							golesMios();

						}

					}
				});

			}

		}).start();

	}

	/**
	 * Stores my goals from recuperarGolesMios in golesRecuperadosCasa, or 0 on a null reply.
	 */
	public void golesMios() {

		pd2 = ProgressDialog.show(this, "2/3  Recuperando mis goles", "Espera unos segundos...",
				true, false);

		new Thread(new Runnable() {

			String resultado = " ";

			public void run() {

				// Do your long-running tasks here

				String methodWS = "recuperarGolesMios";
				Map<String, String> paramsWS = new HashMap<String, String>();
				paramsWS.put("idPartida", idPartidaServidor);
				paramsWS.put("nickJugador", miNick);
				// Call the web service and wait for the JSON response
				resultado = ServicioWeb.callServer(
							methodWS, paramsWS);

				MenuOnline.this.runOnUiThread(new Runnable() {
					public void run() {

						pd2.dismiss();

						if (resultado == null) {

							golesRecuperadosCasa = 0;

						} else{
							golesRecuperadosCasa = Integer.parseInt(resultado);

						}

					}
				});

			}

		}).start();

	}

}
