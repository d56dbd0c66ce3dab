/*
 * Tests how MenuOnline sorts matches into its four lists and counters, keeps local rows in step
 * with the server, works with the server stopped, and clears finished and old matches. Each test
 * builds rows in the nuevopartido database and matches on the server, opens the menu, and waits on
 * the looper until the screen or database reaches the expected state.
 */
package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ListasTest {

	private Jugadores j;

	@Before
	public void setUp() throws Exception {
		j = new Jugadores();
	}

	/**
	 * Reads the match ids a list's adapter holds, in order; the list is empty while the adapter is
	 * not yet set, so callers can poll before the refresh ends.
	 */
	private static List<String> ids(MenuOnline menu, int lista) {
		ListView vista = (ListView) menu.findViewById(lista);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; vista.getAdapter() != null && i < vista.getAdapter().getCount(); i++) {
			ids.add(((Partidas) vista.getAdapter().getItem(i)).getIdPartida());
		}
		return ids;
	}

	private static String texto(MenuOnline menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	@Test
	public void listasPorEstadoYRefrescoDelServidor() throws Exception {
		// Four matches: one waiting on the rival, one where the rival has already scored 2, the
		// rival's invitation to this player, and one this player finished by scoring 3 of 3.
		String esperaRival = j.partida(j.miId, j.rival, 3);
		String miTurno = j.partida(j.miId, j.rival, 5);
		Entorno.llamar("actualizarSiMarcaGoles", "idPartida", miTurno, "nickJugador", j.rival, "golesMarcados", "2");
		String invitacion = j.partida(j.idRival, j.yo, 3);
		String terminada = j.partida(j.miId, j.rival, 3);
		Entorno.llamar("actualizarSiMarcaGoles", "idPartida", terminada, "nickJugador", j.yo, "golesMarcados", "3");
		// miTurno is stored as Estado 2 yet, after the server refresh, ends in listViewMiTurno
		// with Estado 1 and GolesOponente 2.
		Entorno.insertarPartida(esperaRival, 2, j.miId, j.idRival, j.yo, j.rival, 3, 1, 0);
		Entorno.insertarPartida(miTurno, 2, j.miId, j.idRival, j.yo, j.rival, 5, 0, 0);
		Entorno.insertarPartida(invitacion, 0, j.idRival, j.miId, j.yo, j.rival, 3, 0, 0);
		Entorno.insertarPartida(terminada, 3, j.miId, j.idRival, j.yo, j.rival, 3, 3, 0);

		MenuOnline menu = Entorno.menu();
		// Each counter reaches 1 only once the refresh from the server has sorted all four rows.
		Entorno.esperar(() -> Arrays.asList("1", "1", "1", "1").equals(Arrays.asList(texto(menu, R.id.marcadorPartidasActivas),
				texto(menu, R.id.marcadorPartidasPendientes), texto(menu, R.id.marcadorTurnoOponente),
				texto(menu, R.id.marcadorPartidasFinalizadas))));

		assertEquals(Arrays.asList(miTurno), ids(menu, R.id.listViewMiTurno));
		assertEquals(Arrays.asList(invitacion), ids(menu, R.id.listViewMiTurnoEspera));
		assertEquals(Arrays.asList(esperaRival), ids(menu, R.id.listViewTurnoOponente));
		assertEquals(Arrays.asList(terminada), ids(menu, R.id.listViewTerminadas));
		// UNION ALL keeps both one-row results in order, Estado first and then GolesOponente.
		assertEquals(Arrays.asList("1", "2"), Entorno.consultar("nuevopartido",
				"SELECT Estado FROM nuevopartido WHERE IdPartida = ? UNION ALL SELECT GolesOponente FROM nuevopartido WHERE IdPartida = ?",
				miTurno, miTurno));
		assertEquals(Arrays.asList("1"), Entorno.consultar("nuevopartido",
				"SELECT GolesPendientes FROM nuevopartido WHERE IdPartida = ?", esperaRival));

		// On demand, from the options menu: the rival's goals follow the server.
		Entorno.llamar("marcaGol", "idPartida", esperaRival, "idJugador", j.rival, "golesMarcados", "1");
		// Pressing refresh in the options menu brings the rival's goal into GolesOponente.
		shadowOf(menu).clickMenuItem(R.id.actualizarPartidas);
		Entorno.esperar(() -> Entorno.consultar("nuevopartido",
				"SELECT GolesOponente FROM nuevopartido WHERE IdPartida = ?", esperaRival).equals(Arrays.asList("1")));

		// With the server down the lists still show what the device holds, a turn kept offline too.
		String pendiente = j.partida(j.miId, j.rival, 7);
		Entorno.insertarPartida(pendiente, 4, j.miId, j.idRival, j.yo, j.rival, 7, 1, 0);
		// The finally resumes the server and clears MenuOnline.partidapendiente, a static that
		// would otherwise carry into later tests.
		j.servidor.parar();
		try {
			MenuOnline sinServidor = Entorno.menu();
			Entorno.esperar(() -> ids(sinServidor, R.id.listViewTurnoOponente).equals(Arrays.asList(esperaRival, pendiente)));
			assertEquals(Arrays.asList(miTurno), ids(sinServidor, R.id.listViewMiTurno));
		} finally {
			j.servidor.reanudar();
			MenuOnline.partidapendiente = false;
		}
	}

	@Test
	public void refrescoSinPartidasGuardadas() throws Exception {
		// A new process and no match stored yet: the refresh reaches the server, so an invitation that
		// arrives meanwhile shows when the lists are refreshed from the options menu.
		MenuOnline.listaPartidasActivas = null;
		MenuOnline menu = Entorno.menu();
		// pd2 is a static progress dialog; waiting for it to close means the first refresh ended
		// before the invitation is added.
		Entorno.esperar(() -> !MenuOnline.pd2.isShowing());
		String invitacion = j.partida(j.idRival, j.yo, 3);
		Entorno.insertarPartida(invitacion, 0, j.idRival, j.miId, j.yo, j.rival, 3, 0, 0);
		shadowOf(menu).clickMenuItem(R.id.actualizarPartidas);
		Entorno.esperar(() -> ids(menu, R.id.listViewMiTurnoEspera).equals(Arrays.asList(invitacion)));
	}

	@Test
	public void pulsarUnPartidoDelOponente() throws Exception {
		// A match in Estado 2 dated today: a long press shows a toast that it was updated today,
		// and a click starts the statistics screen for the rival's nick.
		String id = j.partida(j.miId, j.rival, 3);
		Entorno.insertarPartida(id, 2, j.miId, j.idRival, j.yo, j.rival, 3, 0, 0);
		MenuOnline menu = Entorno.menu();
		Entorno.esperar(() -> ids(menu, R.id.listViewTurnoOponente).contains(id));
		ListView lista = (ListView) menu.findViewById(R.id.listViewTurnoOponente);
		shadowOf(lista).populateItems();

		lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(0), 0, 0);
		assertEquals("Partida actualizada hoy\nAvisa al jugador para continuar la partida", ShadowToast.getTextOfLatestToast());

		shadowOf(lista).performItemClick(0);
		Intent estadisticas = Entorno.siguienteActividad();
		assertEquals(j.rival, estadisticas.getStringExtra("nickOponente"));
		Entorno.abrir(estadisticas);
		// With no row for this rival the statistics screen only shows a toast; once the row holds
		// 5 played and 3 won, the rival's wins show as 5 - 3 = 2.
		assertEquals("No hay estadísticas con este oponente todavía", ShadowToast.getTextOfLatestToast());

		Entorno.consultar("estadisticaspartidos", "INSERT INTO estadisticaspartidos (NickOponente, Partidos, Victorias,"
				+ " GolesFavor, GolesContra) VALUES (?, 5, 3, 12, 9)", j.rival);
		EstadisticasPartidos cara = (EstadisticasPartidos) Entorno.abrir(estadisticas);
		assertEquals("5", ((TextView) cara.findViewById(R.id.partidosEstadisticas)).getText().toString());
		assertEquals("3", ((TextView) cara.findViewById(R.id.misVictorias)).getText().toString());
		assertEquals("2", ((TextView) cara.findViewById(R.id.victoriasOponente)).getText().toString());
		assertEquals("12", ((TextView) cara.findViewById(R.id.misgolesFavor)).getText().toString());
		assertEquals("9", ((TextView) cara.findViewById(R.id.golesFavorOponente)).getText().toString());
	}

	@Test
	public void misEstadisticasYNivel() throws Exception {
		// The estadisticas row is set to 8 played and 6 won; the first drawer entry's icon is then
		// logrodos and evaluarNivel asks for 10 wins to reach level 3.
		Entorno.consultar("estadisticas", "UPDATE estadisticas SET Partidos = 8, Victorias = 6, Derrotas = 2,"
				+ " GolesFavor = 20, GolesContra = 11, Porcentaje = 75");
		MenuOnline menu = Entorno.menu();
		ListView cajon = (ListView) menu.findViewById(R.id.list_view);
		assertEquals(R.drawable.logrodos, ((MenuLateral) cajon.getAdapter().getItem(0)).getIconId());
		menu.evaluarNivel(null);
		assertEquals("Para alcanzar el nivel 3: tienes que conseguir 10 victorias", ShadowToast.getTextOfLatestToast());

		// Drawer entry 3 opens Estadisticas after a delay, hence 1 s of looper time; back then
		// returns to MenuOnline.
		shadowOf(cajon).performItemClick(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Estadisticas estadisticas = (Estadisticas) Entorno.abrir(Entorno.siguienteActividad());
		assertEquals("8", ((TextView) estadisticas.findViewById(R.id.partidosEstadisticas)).getText().toString());
		assertEquals("6", ((TextView) estadisticas.findViewById(R.id.victoriasEstadisticas)).getText().toString());
		assertEquals("2", ((TextView) estadisticas.findViewById(R.id.derrotasEstadisticas)).getText().toString());
		assertTrue(((TextView) estadisticas.findViewById(R.id.porcentajeEstadisticas)).getText().toString().startsWith("75"));
		estadisticas.onBackPressed();
		assertEquals(MenuOnline.class.getName(), Entorno.siguienteActividad().getComponent().getClassName());
	}

	@Test
	public void borrarTerminadosYCaducarAntiguos() throws Exception {
		String terminada = j.partida(j.miId, j.rival, 3);
		String antigua = j.partida(j.miId, j.rival, 3);
		Entorno.insertarPartida(terminada, 3, j.miId, j.idRival, j.yo, j.rival, 3, 3, 1);
		Entorno.insertarPartida(antigua, 2, j.miId, j.idRival, j.yo, j.rival, 3, 0, 0);
		// Moving the year back by two makes the refresh set antigua's Estado to 20 and leave it
		// out of the rival's-turn list.
		Entorno.consultar("nuevopartido", "UPDATE nuevopartido SET Anio = Anio - 2 WHERE IdPartida = ?", antigua);
		// More than 100 finished matches kept.
		for (int i = 0; i < 100; i++) {
			Entorno.insertarPartida("terminada" + i, 3, j.miId, j.idRival, j.yo, j.rival, 3, 3, 0);
		}

		MenuOnline menu = Entorno.menu();
		Entorno.esperar(() -> Entorno.consultar("nuevopartido", "SELECT Estado FROM nuevopartido WHERE IdPartida = ?",
				antigua).equals(Arrays.asList("20")));
		assertEquals(Arrays.asList(), ids(menu, R.id.listViewTurnoOponente));
		// All 101 finished rows are listed: terminada plus the 100 added.
		Entorno.esperar(() -> ids(menu, R.id.listViewTerminadas).size() == 101);

		// Confirming borrarPartidas deletes every finished row, so only antigua, at Estado 20,
		// remains.
		menu.borrarPartidas(null);
		Entorno.pulsar("SI");
		Entorno.esperar(() -> Entorno.consultar("nuevopartido", "SELECT IdPartida FROM nuevopartido").equals(Arrays.asList(antigua)));
	}
}
