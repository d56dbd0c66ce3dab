/*
 * Challenges an opponent the three ways ElegirOponente offers: a typed nick, a random pick and a
 * row of the recent opponents list. Each test installs the app under a nick from
 * Entorno.nickNuevo, opens ElegirOponente through MenuOnline, goes on to ElegirDificultad and
 * confirms a goal target with jugar. comprobarReto then waits for the nuevopartido table to hold
 * one match in state 2. It also checks the one push the server holds for the rival. retarAlAzar
 * replaces the shared server with its own on the same port and puts the shared one back in
 * finally.
 */
package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorJuego;

@RunWith(RobolectricTestRunner.class)
public class RetoTest {

	private ServidorJuego servidor;

	@Before
	public void setUp() throws Exception {
		// comprobarReto reads the rival's pushes from this server, so it must be the one the app
		// calls.
		servidor = Entorno.servidor();
	}

	/** Drawer entry "Nuevo partido": the ElegirOponente it opens. */
	private static ElegirOponente elegirOponente(MenuOnline menu) throws Exception {
		shadowOf((ListView) menu.findViewById(R.id.list_view)).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return (ElegirOponente) Entorno.abrir(Entorno.siguienteActividad());
	}

	private static void buscar(ElegirOponente eo, String nick) {
		((EditText) eo.findViewById(R.id.jugadorServidor)).setText(nick);
		// Runs the search with no view; its outcome shows only as the latest toast or as
		// elegirgolespartida becoming enabled, which callers check.
		eo.mostrarJugadoresEncontrados(null);
	}

	/**
	 * ElegirDificultad: the goal target, kept while the screen is left for a moment, then jugar and SI; the
	 * MenuOnline it opens, which creates the match.
	 */
	private static MenuOnline jugar(ElegirDificultad ed, int boton) throws Exception {
		((RadioButton) ed.findViewById(boton)).performClick();
		Entorno.pausarYReanudar(ed);
		ed.jugar(null);
		Entorno.pulsar("SI");
		return (MenuOnline) Entorno.abrir(Entorno.siguienteActividad());
	}

	/** The challenge push waiting for the opponent; checks its texts. */
	private static void comprobarReto(ServidorJuego servidor, String gcmRival, String yo, String goles) throws Exception {
		// The result must equal a one-element list, so the wait also needs exactly one match row.
		Entorno.esperar(() -> Entorno.consultar("nuevopartido", "SELECT Estado FROM nuevopartido").equals(Arrays.asList("2")));
		// tomarPushes empties the rival's box, so each challenge's push is counted once.
		List<Map<String, String>> pushes = servidor.tomarPushes(gcmRival);
		assertEquals(1, pushes.size());
		assertEquals("Si", pushes.get(0).get("nuevoPartido"));
		assertEquals(goles, pushes.get(0).get("golesPartido"));
		assertEquals(yo + " te reta a un partido", pushes.get(0).get("msg"));
		assertEquals(Entorno.consultar("nuevopartido", "SELECT IdPartida FROM nuevopartido").get(0), pushes.get(0).get("idPartida"));
	}

	@Test
	public void retarPorNick() throws Exception {
		String yo = Entorno.nickNuevo(), rival = Entorno.nickNuevo();
		// The rival's GCM id is fixed here so comprobarReto knows which push box to read.
		Entorno.llamar("crearJugador", "nickJugador", rival, "idGCM", "gcm-" + rival);
		ElegirOponente eo = elegirOponente(Entorno.instalarConNick(yo));

		// Two spaces count as no input; the next checks refuse the own nick and then 'corto',
		// which has 5 letters against the 6 to 10 allowed.
		buscar(eo, "  ");
		assertEquals("Por favor introduce un oponente", ShadowToast.getTextOfLatestToast());
		buscar(eo, yo);
		assertEquals("Este nick es el tuyo. Por favor introduce otro", ShadowToast.getTextOfLatestToast());
		buscar(eo, "corto");
		assertEquals("El nick debe tener entre 6 y 10 caracteres", ShadowToast.getTextOfLatestToast());
		// NADIEAQUI has 9 letters, so only the server can refuse it; that answer arrives later,
		// hence esperar rather than an assert.
		buscar(eo, "NADIEAQUI");
		Entorno.esperar(() -> "Este nick no existe. Por favor introduce otro".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(eo.findViewById(R.id.elegirgolespartida).isEnabled());
		// A lowercase search still finds the rival, and the label then shows the nick as it was
		// created.
		buscar(eo, rival.toLowerCase());
		Entorno.esperar(() -> eo.findViewById(R.id.elegirgolespartida).isEnabled());
		assertEquals(rival, ((TextView) eo.findViewById(R.id.jugadorencontrado)).getText().toString());

		// Back from ElegirDificultad: the own nick is still refused.
		eo.continuarPartida(null);
		((ElegirDificultad) Entorno.abrir(Entorno.siguienteActividad())).onBackPressed();
		// Going back starts a new ElegirOponente rather than returning to eo, so the searches
		// below run on that one.
		ElegirOponente otra = (ElegirOponente) Entorno.abrir(Entorno.siguienteActividad());
		buscar(otra, yo);
		assertEquals("Este nick es el tuyo. Por favor introduce otro", ShadowToast.getTextOfLatestToast());

		buscar(otra, rival);
		Entorno.esperar(() -> otra.findViewById(R.id.elegirgolespartida).isEnabled());
		otra.continuarPartida(null);
		jugar((ElegirDificultad) Entorno.abrir(Entorno.siguienteActividad()), R.id.cincogoles);
		comprobarReto(servidor, "gcm-" + rival, yo, "5");
	}

	@Test
	public void retarAlAzar() throws Exception {
		// The own server takes the shared one's port so the address the app already uses reaches
		// it.
		int puerto = new URL(servidor.direccion()).getPort();
		servidor.parar();
		// A new instance holds only the players this test creates, so the first random pick finds
		// too few.
		ServidorJuego propio = ServidorJuego.iniciar(puerto);
		try {
			String yo = Entorno.nickNuevo();
			ElegirOponente eo = elegirOponente(Entorno.instalarConNick(yo));
			eo.elegirJugadorAzar(null);
			Entorno.esperar(() -> "Tabla de jugadores insuficiente. Prueba pasado un rato".equals(ShadowToast.getTextOfLatestToast()));

			// Only the own nick and a recent opponent: three tries, none valid.
			String reciente = Entorno.nickNuevo();
			Entorno.llamar("crearJugador", "nickJugador", reciente, "idGCM", "gcm-" + reciente);
			// '2' is reciente's server id: the server numbers players from 1 as they are created,
			// and the own nick came first.
			Entorno.consultar("oponentesrecientes", "INSERT INTO oponentesrecientes (IdPartidos, Nick, IDJugador, IDGcm)"
					+ " VALUES (1, ?, '2', ?)", reciente, "gcm-" + reciente);
			eo.elegirJugadorAzar(null);
			Entorno.esperar(() -> "No se ha encontrado a un jugador al azar válido. Por favor inténtalo más tarde"
					.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(eo.findViewById(R.id.elegirgolespartidaAzar).isEnabled());

			// The server stops answering between the count and the pick.
			propio.parar();
			eo.mostrarJugadorAzar();
			Entorno.esperar(() -> "Error al conectar al servidor. Intentalo de nuevo mas tarde".equals(ShadowToast.getTextOfLatestToast()));
			propio.reanudar();

			// Every other player is valid now; the own nick is one pick in 30.
			Entorno.consultar("oponentesrecientes", "DELETE FROM oponentesrecientes");
			List<String> rivales = new ArrayList<String>(Arrays.asList(reciente));
			// The own nick, reciente and 28 more make 30 players, 29 of them valid picks.
			for (int i = 0; i < 28; i++) {
				String nick = Entorno.nickNuevo();
				rivales.add(nick);
				Entorno.llamar("crearJugador", "nickJugador", nick, "idGCM", "gcm-" + nick);
			}
			eo.elegirJugadorAzar(null);
			ImageButton continuar = (ImageButton) eo.findViewById(R.id.elegirgolespartidaAzar);
			Entorno.esperar(continuar::isEnabled);
			String elegido = ((TextView) eo.findViewById(R.id.jugadorencontradoAzar)).getText().toString();
			assertTrue(elegido, rivales.contains(elegido));

			eo.continuarPartidaAzar(null);
			jugar((ElegirDificultad) Entorno.abrir(Entorno.siguienteActividad()), R.id.sietegoles);
			comprobarReto(propio, "gcm-" + elegido, yo, "7");
			// The pick is stored once in oponentesazar, with Jugado still 'no'.
			assertEquals(Arrays.asList(elegido + "/no"), Entorno.consultar("oponentesazar", "SELECT Nick || '/' || Jugado FROM oponentesazar"));
		} finally {
			// The own server stops first so the port is free when the shared one restarts on it
			// for later tests.
			propio.parar();
			servidor.reanudar();
		}
	}

	@Test
	public void retarOponenteReciente() throws Exception {
		String yo = Entorno.nickNuevo(), rival = Entorno.nickNuevo();
		String idRival = Entorno.llamar("crearJugador", "nickJugador", rival, "idGCM", "gcm-" + rival);
		MenuOnline menu = Entorno.instalarConNick(yo);
		// The row is stored before ElegirOponente opens so its recent list already shows the
		// rival.
		Entorno.consultar("oponentesrecientes", "INSERT INTO oponentesrecientes (IdPartidos, Nick, IDJugador, IDGcm)"
				+ " VALUES (1, ?, ?, ?)", rival, idRival, "gcm-" + rival);
		ElegirOponente eo = elegirOponente(menu);
		ListView recientes = (ListView) eo.findViewById(R.id.oponentesrecientes);
		// Makes the ListView build its item views, which getChildAt needs.
		shadowOf(recientes).populateItems();
		assertEquals(rival, ((TextView) recientes.getChildAt(0).findViewById(R.id.tituloJugadores)).getText().toString());

		// Clicking the row skips the search and opens ElegirDificultad with the rival's nick as an
		// extra.
		shadowOf(recientes).performItemClick(0);
		Intent dificultad = Entorno.siguienteActividad();
		assertEquals(rival, dificultad.getStringExtra("nickoponente"));
		jugar((ElegirDificultad) Entorno.abrir(dificultad), R.id.tresgoles);
		comprobarReto(servidor, "gcm-" + rival, yo, "3");
	}
}
