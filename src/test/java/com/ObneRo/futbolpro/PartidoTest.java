/*
 * Robolectric tests that play online match turns on the PartidoOnline screen and check the
 * messages, counters, local database rows, server fields and pushes each shot produces. Each test
 * makes an accepted match and opens it from the MI TURNO list of MenuOnline with jugar. Shots are
 * driven with tirar, which stops the clock and overwrites its text with a chosen reading, and with
 * pausa, which runs the main looper through the delay before the next shot. finDeTurno and
 * menuAbierto then wait for the screen to close and skip started activities until the MenuOnline
 * one appears.
 */
package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PartidoTest {

	private Jugadores j;

	@Before
	public void setUp() throws Exception {
		j = new Jugadores();
	}

	/** My match against the rival, accepted by the rival: my turn, my row in state 1; its id. */
	private String partidaAceptada(int goles) throws Exception {
		// miReto creates the challenge with the given goal target, and cambiaTurnoPartida then
		// hands the turn back so the match is listed under MI TURNO for jugar.
		String id = j.miReto(1, goles);
		Entorno.llamar("cambiaTurnoPartida", "idPartida", id);
		return id;
	}

	/** A click on the MI TURNO row of that match; the screen it opens. */
	private static PartidoOnline jugar(MenuOnline menu, String idPartida) throws Exception {
		ListView lista = (ListView) menu.findViewById(R.id.listViewMiTurno);
		// The list fills asynchronously, so the click waits until the match has a row; clicking
		// with -1 would hit no valid row.
		Entorno.esperar(() -> posicion(lista, idPartida) >= 0);
		shadowOf(lista).performItemClick(posicion(lista, idPartida));
		// The click only records the started intent; Entorno.abrir turns it into the PartidoOnline
		// screen the caller drives.
		return (PartidoOnline) Entorno.abrir(Entorno.siguienteActividad());
	}

	private static int posicion(ListView lista, String idPartida) {
		// Returns the index of the Partidas item carrying the id, or -1 while the adapter is still
		// null or the id is absent; callers poll it until it is not negative.
		for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
			if (((Partidas) lista.getAdapter().getItem(i)).getIdPartida().equals(idPartida)) {
				return i;
			}
		}
		return -1;
	}

	private static String texto(PartidoOnline po, int id) {
		return ((TextView) po.findViewById(id)).getText().toString();
	}

	/** One stop of the clock, read as the reading given; then the pause before the next state. */
	private static void tirar(PartidoOnline po, String lectura) throws Exception {
		Button tiro = (Button) po.findViewById(R.id.TiroUno);
		// The clock is started only when the button does not already read PARA, as after the
		// explicit start in reglasDelTiro, so a running clock gets just the stopping click.
		if (!tiro.getText().toString().equals("PARA")) {
			tiro.performClick();
		}
		// The short real sleeps let some time pass on the running clock between start and stop.
		Thread.sleep(30);
		tiro.performClick();
		Thread.sleep(30);
		// Pending looper work runs before the reading is written, so those updates cannot replace
		// it; the result is asserted only after the MILISEGUNDOS_ESPERA wait that follows.
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) po.findViewById(R.id.cronouno)).setText(lectura);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PartidoOnline.MILISEGUNDOS_ESPERA));
	}

	private static void pausa() {
		// Advances the looper by MILISEGUNDOS_SEGTIRO, after which the button shows the next
		// prompt such as TIRA DE NUEVO or TIRA EL PENALTY.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PartidoOnline.MILISEGUNDOS_SEGTIRO));
	}

	/** The turn passes to the rival and the screen goes back to MenuOnline. */
	private static void finDeTurno(PartidoOnline po, String idPartida) throws Exception {
		// Waiting for both state "2" and the screen finishing ensures the MenuOnline intent has
		// been started before menuAbierto looks for it.
		Entorno.esperar(() -> "2".equals(Entorno.estado(idPartida)) && po.isFinishing());
		menuAbierto();
	}

	/** The MenuOnline the match screen went back to. */
	private static Intent menuAbierto() {
		Intent siguiente;
		// Other started screens may sit ahead of MenuOnline in the queue, so intents are taken and
		// dropped until the class name matches; the loop expects one to be there.
		do {
			siguiente = Entorno.siguienteActividad();
		} while (!siguiente.getComponent().getClassName().equals(MenuOnline.class.getName()));
		return siguiente;
	}

	@Test
	public void reglasDelTiro() throws Exception {
		// A target of 7 goals keeps the three goals scored here from ending the match, so each
		// turn ends only when its shots run out.
		String id = partidaAceptada(7);
		PartidoOnline po = jugar(Entorno.menu(), id);
		assertEquals("COMIENZAS", texto(po, R.id.mensajesUno));

		// Exactly 00:00: an error, the screen starts again with nothing counted, and its clock runs.
		tirar(po, "00:00");
		Entorno.pulsar("OK");
		assertTrue(po.isFinishing());
		po = (PartidoOnline) Entorno.abrir(Entorno.siguienteActividad());
		assertEquals("3", texto(po, R.id.tiradasuno));
		((Button) po.findViewById(R.id.TiroUno)).performClick();
		// The lambda needs an effectively final variable and po is reassigned, hence the copy.
		PartidoOnline nueva = po;
		Entorno.esperar(() -> !texto(nueva, R.id.cronouno).equals("00:00"));

		// 03:01 hits the post: the shot is repeated and the counter stays at 3.
		tirar(po, "03:01");
		assertEquals("AL PALO", texto(po, R.id.mensajesUno));
		pausa();
		assertEquals("TIRA DE NUEVO", ((Button) po.findViewById(R.id.TiroUno)).getText().toString());
		assertEquals("3", texto(po, R.id.tiradasuno));

		// A goal: goals go from 0 to 1 and shots from 3 to 2.
		tirar(po, "04:00");
		assertEquals("GOL !!!", texto(po, R.id.mensajesUno));
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(texto(po, R.id.golesuno), texto(po, R.id.tiradasuno)));
		pausa();

		// 01:22 gives a penalty, and its kick at 01:37 misses; the penalty and its kick together
		// cost one shot, 2 to 1, with goals still at 1.
		tirar(po, "01:22");
		assertEquals("PENALTY !!!", texto(po, R.id.mensajesUno));
		pausa();
		assertEquals("TIRA EL PENALTY", ((Button) po.findViewById(R.id.TiroUno)).getText().toString());
		tirar(po, "01:37");
		assertEquals("FUERA", texto(po, R.id.mensajesUno));
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(texto(po, R.id.golesuno), texto(po, R.id.tiradasuno)));
		pausa();

		// 04:45 gives a free kick; scoring it at 04:47 brings goals to 2 and spends the last shot,
		// so the turn ends with 2 stored on the server.
		tirar(po, "04:45");
		assertEquals("FALTA !!!", texto(po, R.id.mensajesUno));
		pausa();
		assertEquals("TIRA LA FALTA", ((Button) po.findViewById(R.id.TiroUno)).getText().toString());
		tirar(po, "04:47");
		assertEquals("2", texto(po, R.id.golesuno));
		finDeTurno(po, id);
		assertEquals("2", Entorno.enServidor(id).getString("golesJugador1"));

		// The rival passes the turn back: penalty scored on even, free kick missed on even, a plain miss.
		Entorno.llamar("cambiaTurnoPartida", "idPartida", id);
		po = jugar(Entorno.menu(), id);
		tirar(po, "02:11");
		pausa();
		tirar(po, "02:40");
		assertEquals("3", texto(po, R.id.golesuno));
		pausa();
		tirar(po, "03:56");
		pausa();
		tirar(po, "03:58");
		assertEquals("FUERA", texto(po, R.id.mensajesUno));
		pausa();
		// The missed free kick and the plain miss leave goals at 3 and use up the shots, so the
		// server then stores 3.
		tirar(po, "02:37");
		assertEquals("3", texto(po, R.id.golesuno));
		finDeTurno(po, id);
		assertEquals("3", Entorno.enServidor(id).getString("golesJugador1"));
	}

	@Test
	public void finDeTurnoYPrimeraApertura() throws Exception {
		String id = partidaAceptada(3);
		PartidoOnline po = jugar(Entorno.menu(), id);
		// Opening the match for the first time adds the rival to oponentesrecientes with a count
		// of 1 and sets the nuevopartido row to Estado 1, Empezado 1.
		assertEquals(Arrays.asList("1/" + j.rival + "/" + j.idRival + "/" + j.gcmRival), Entorno.consultar("oponentesrecientes",
				"SELECT IdPartidos || '/' || Nick || '/' || IDJugador || '/' || IDGcm FROM oponentesrecientes"));
		assertEquals(Arrays.asList("1/1"), Entorno.consultar("nuevopartido",
				"SELECT Estado || '/' || Empezado FROM nuevopartido WHERE IdPartida = ?", id));

		// Three misses at 02:37 spend all three shots without a goal.
		for (int i = 0; i < 3; i++) {
			tirar(po, "02:37");
			pausa();
		}
		assertEquals("TURNO TERMINADO", texto(po, R.id.mensajesUno));
		finDeTurno(po, id);
		// After the turn the server gives turno to the rival, and the first push sent to the rival
		// is a turn push with nuevoPartido No, an empty estadoInicio and the sender's nick as
		// idJugadorOponente.
		assertEquals(j.idRival, Entorno.enServidor(id).getString("turno"));
		Map<String, String> push = j.pushesAlRival().get(0);
		assertEquals(Arrays.asList("No", "", "0", j.yo), Arrays.asList(push.get("nuevoPartido"), push.get("estadoInicio"),
				push.get("msg"), push.get("idJugadorOponente")));
	}

	@Test
	public void salirAMitadDeTurno() throws Exception {
		// 04:60 scores one goal of 5 before the turn is left halfway: CANCELAR on the back dialog
		// keeps the screen and ACEPTAR closes it, with the goal already on the server while turno
		// and the state "1" stay unchanged.
		String id = partidaAceptada(5);
		PartidoOnline po = jugar(Entorno.menu(), id);
		tirar(po, "04:60");
		pausa();
		po.onBackPressed();
		Entorno.pulsar("CANCELAR");
		assertFalse(po.isFinishing());
		po.onBackPressed();
		Entorno.pulsar("ACEPTAR");
		Entorno.esperar(po::isFinishing);
		assertEquals("1", Entorno.enServidor(id).getString("golesJugador1"));
		assertEquals(j.miId, Entorno.enServidor(id).getString("turno"));
		assertEquals("1", Entorno.estado(id));
	}

	@Test
	public void victoriaConSusEstadisticas() throws Exception {
		// The match is brought to 2 goals of 3 on the server and in nuevopartido before it is
		// opened, and the rival is added to oponentesazar as not played, so one more goal wins.
		String id = partidaAceptada(3);
		Entorno.llamar("actualizarSiMarcaGoles", "idPartida", id, "nickJugador", j.yo, "golesMarcados", "2");
		Entorno.llamar("cambiaTurnoPartida", "idPartida", id);
		Entorno.consultar("nuevopartido", "UPDATE nuevopartido SET GolesMios = 2, GolesTurno = 2 WHERE IdPartida = ?", id);
		Entorno.consultar("oponentesazar", "INSERT INTO oponentesazar (Nick, Jugado) VALUES (?, 'no')", j.rival);

		PartidoOnline po = jugar(Entorno.menu(), id);
		// 03:80 is the third goal, which ends the match with a win and state "3" instead of a turn
		// change.
		tirar(po, "03:80");
		assertEquals("HAS GANADO!!!", texto(po, R.id.mensajesUno));
		Entorno.esperar(() -> "3".equals(Entorno.estado(id)) && po.isFinishing());

		assertEquals("3", Entorno.enServidor(id).getString("golesJugador1"));
		Map<String, String> push = j.pushesAlRival().get(0);
		assertEquals(Arrays.asList("Fin", "3", "0", j.yo, j.rival), Arrays.asList(push.get("nuevoPartido"), push.get("golesPartido"),
				push.get("golesInicio"), push.get("idJugadorOponente"), push.get("miNick")));
		// Statistics after the win: one match, one win, no loss, 3 for and 0 against, the
		// three-goal mark set to si and 100 percent; the per-rival row, the streak of 1 and the
		// rival's oponentesazar row marked si follow from the same result.
		assertEquals(Arrays.asList("1/1/0/3/0/si/100"), Entorno.consultar("estadisticas", "SELECT Partidos || '/' || Victorias"
				+ " || '/' || Derrotas || '/' || GolesFavor || '/' || GolesContra || '/' || TresGoles || '/' || Porcentaje FROM estadisticas"));
		assertEquals(Arrays.asList(j.rival + "/1/1/3/0"), Entorno.consultar("estadisticaspartidos",
				"SELECT NickOponente || '/' || Partidos || '/' || Victorias || '/' || GolesFavor || '/' || GolesContra FROM estadisticaspartidos"));
		assertEquals(Arrays.asList("1/1"), Entorno.consultar("victoriasseguidas",
				"SELECT VictoriasSeguidas || '/' || VictoriasSeguidasTotal FROM victoriasseguidas"));
		assertEquals(Arrays.asList("si"), Entorno.consultar("oponentesazar", "SELECT Jugado FROM oponentesazar"));
		// The reopened menu carries finpartido and golesPartido 3, the same extras PlayGamesTest
		// passes to MenuOnline.
		Intent menu = menuAbierto();
		assertTrue(menu.getBooleanExtra("finpartido", false));
		assertEquals(3, menu.getIntExtra("golesPartido", 0));
	}

	@Test
	public void turnoSinServidorYSubidaDespues() throws Exception {
		// Two accepted matches: id is played here, and otra stays listed so the block on opening
		// it can be checked.
		String id = partidaAceptada(7);
		String otra = partidaAceptada(3);
		PartidoOnline po = jugar(Entorno.menu(), id);
		tirar(po, "04:90");
		pausa();
		// The server stops answering from here; the finally resumes it even when an assertion
		// fails, and the turn's end goes to state "4" with the goal kept locally in
		// GolesSinServidor.
		j.servidor.parar();
		MenuOnline menu;
		try {
			tirar(po, "02:37");
			pausa();
			tirar(po, "02:37");
			Entorno.esperar(() -> "4".equals(Entorno.estado(id)) && po.isFinishing());
			assertEquals(Arrays.asList("1"), Entorno.consultar("nuevopartido",
					"SELECT GolesSinServidor FROM nuevopartido WHERE IdPartida = ?", id));
			menu = (MenuOnline) Entorno.abrir(menuAbierto());
			ListView miTurno = (ListView) menu.findViewById(R.id.listViewMiTurno);
			// While a turn waits for upload, MenuOnline.partidapendiente is true and opening
			// another match is refused with a toast.
			Entorno.esperar(() -> posicion(miTurno, otra) >= 0 && MenuOnline.partidapendiente);
			shadowOf(miTurno).performItemClick(posicion(miTurno, otra));
			assertEquals("Hay una partida pendiente, primero hay que actualizar", ShadowToast.getTextOfLatestToast());
		} finally {
			j.servidor.reanudar();
		}
		// The server still reads 0 because the goal was never sent.
		assertEquals("0", Entorno.enServidor(id).getString("golesJugador1"));

		// Actualizar partidas uploads the pending turn: state "2", 1 goal on the server, turno to
		// the rival, a turn push, and the pending flag cleared.
		shadowOf(menu).clickMenuItem(R.id.actualizarPartidas);
		Entorno.esperar(() -> "2".equals(Entorno.estado(id)));
		assertEquals("1", Entorno.enServidor(id).getString("golesJugador1"));
		assertEquals(j.idRival, Entorno.enServidor(id).getString("turno"));
		assertEquals("No", j.pushesAlRival().get(0).get("nuevoPartido"));
		assertFalse(MenuOnline.partidapendiente);
	}
}
