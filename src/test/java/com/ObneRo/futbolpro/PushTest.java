/*
 * Robolectric tests of how the app handles pushes between the player and a rival: a challenge
 * arriving and being accepted or refused from its notification or from the menu, and the rival's
 * answers, turn reports, reminders and final result. A push is made by calling
 * envioNotificacionGCM on the server through Entorno and is then delivered to this device's GCM id
 * with entregarPushes, which must report exactly one. The effects are read back from
 * notifications, the match state, the server row, the pushes the rival received and the local
 * statistics tables.
 */
package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Jugadores j;

	@Before
	public void setUp() throws Exception {
		j = new Jugadores();
	}

	/** The rival's device challenges me: the match on the server and the "Si" push; its id. */
	private String retoDelRival(String goles) throws Exception {
		// The goal count travels as a string in the push and as an int to the server, hence the
		// parse; a non-numeric value would throw here.
		String id = j.partida(j.idRival, j.yo, Integer.parseInt(goles));
		Entorno.llamar("envioNotificacionGCM", "idGCM", j.miGcm, "miidGCM", j.gcmRival, "mensaje", j.rival + " te reta a un partido",
				"idJugadorVisit", j.yo, "idPartida", id, "idJugadorLocal", j.idRival, "idJugadorOponente", j.miId,
				"nickJugadorLocal", j.rival, "golesPartido", goles, "tiradasRestantes", "3", "tiradasPartido", "3",
				"golesInicio", "0", "estadoInicio", "2", "nuevoPartido", "Si");
		assertEquals(1, Entorno.entregarPushes(j.miGcm));
		return id;
	}

	/** A push from the rival's device to mine, delivered. */
	private void pushDelRival(String... claveValor) throws Exception {
		// Copies the key-value pairs into an array two slots longer so the idGCM key and this
		// device's id fill the end; callers must pass an even count.
		String[] parametros = Arrays.copyOf(claveValor, claveValor.length + 2);
		parametros[claveValor.length] = "idGCM";
		parametros[claveValor.length + 1] = j.miGcm;
		Entorno.llamar("envioNotificacionGCM", parametros);
		assertEquals(1, Entorno.entregarPushes(j.miGcm));
	}

	private static String texto(Notification n) {
		// Reads the notification body only; the title is read separately where a test needs it.
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void retoRecibidoYAceptadoDesdeLaNotificacion() throws Exception {
		String id = retoDelRival("5");
		// A received challenge stays in state "0" until it is answered.
		assertEquals("0", Entorno.estado(id));
		Notification n = Entorno.notificacion();
		assertEquals(j.rival + " te reta a un partido", texto(n));
		// The sound must be the tone stored in the notificacion table.
		assertEquals(Uri.parse(Entorno.consultar("notificacion", "SELECT Tono FROM notificacion").get(0)), n.sound);
		Intent toque = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AceptarPartido.class.getName(), toque.getComponent().getClassName());

		AceptarPartido aceptar = (AceptarPartido) Entorno.abrir(toque);
		// Five seconds of looper time let the screen load the match before its names and goal
		// target are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(j.rival, ((TextView) aceptar.findViewById(R.id.avatar1)).getText().toString());
		assertEquals(j.yo, ((TextView) aceptar.findViewById(R.id.avatar2)).getText().toString());
		assertEquals("5 GOLES", ((TextView) aceptar.findViewById(R.id.goles_partido)).getText().toString());
		// Accepting moves the match to state "2", sends the rival a push with estadoInicio 6,
		// gives the server turno to the rival and then returns to MenuOnline.
		aceptar.aceptarPartido(null);
		Entorno.esperar(() -> "2".equals(Entorno.estado(id)));

		List<Map<String, String>> alRival = j.pushesAlRival();
		assertEquals("No", alRival.get(0).get("nuevoPartido"));
		assertEquals("6", alRival.get(0).get("estadoInicio"));
		assertEquals(j.idRival, Entorno.enServidor(id).getString("turno"));
		Entorno.esperar(() -> aceptar.isFinishing());
		assertEquals(MenuOnline.class.getName(), Entorno.siguienteActividad().getComponent().getClassName());
	}

	@Test
	public void retoRechazadoDesdeLaNotificacion() throws Exception {
		String id = retoDelRival("3");
		AceptarPartido aceptar = (AceptarPartido) Entorno.abrir(shadowOf(Entorno.notificacion().contentIntent).getSavedIntent());
		// Refusing asks for confirmation; after ACEPTAR the match goes to state "20", and the
		// rival gets estadoInicio 9 with my nick.
		aceptar.cancelarPartido(null);
		Entorno.pulsar("ACEPTAR");
		Entorno.esperar(() -> "20".equals(Entorno.estado(id)));
		Map<String, String> alRival = j.pushesAlRival().get(0);
		assertEquals("9", alRival.get("estadoInicio"));
		assertEquals(j.yo, alRival.get("miNick"));
	}

	@Test
	public void aceptarYRechazarDesdeElMenu() throws Exception {
		String aceptado = retoDelRival("3");
		String rechazado = retoDelRival("7");
		MenuOnline menu = Entorno.menu();
		ListView invitaciones = (ListView) menu.findViewById(R.id.listViewMiTurnoEspera);
		// Both invitations must be listed before the click; row 0 is expected to be the first
		// challenge, which is accepted with SI.
		Entorno.esperar(() -> invitaciones.getAdapter() != null && invitaciones.getAdapter().getCount() == 2);

		shadowOf(invitaciones).performItemClick(0);
		Entorno.pulsar("SI");
		Entorno.esperar(() -> "2".equals(Entorno.estado(aceptado)));
		assertEquals("6", j.pushesAlRival().get(0).get("estadoInicio"));
		assertEquals(j.idRival, Entorno.enServidor(aceptado).getString("turno"));

		MenuOnline otra = Entorno.menu();
		ListView quedan = (ListView) otra.findViewById(R.id.listViewMiTurnoEspera);
		Entorno.esperar(() -> quedan.getAdapter() != null && quedan.getAdapter().getCount() == 1);
		shadowOf(quedan).performItemClick(0);
		// For the remaining row the first dialog is answered NO and the next SI, which ends in
		// state "20" and a push to the rival.
		Entorno.pulsar("NO");
		Entorno.pulsar("SI");
		Entorno.esperar(() -> "20".equals(Entorno.estado(rechazado)));
		Entorno.esperar(() -> !j.pushesAlRival().isEmpty());
	}

	@Test
	public void respuestasTurnosFinYAvisoDelRival() throws Exception {
		// My own challenge gets the rival's answers as pushes: estadoInicio 6 moves it to state
		// "1" with an accepted notice, and 9 moves the second one to "20" with a refused notice.
		String aceptado = j.miReto(2, 3);
		pushDelRival("mensaje", "", "idJugadorVisit", j.yo, "idPartida", aceptado, "idJugadorLocal", j.miId,
				"idJugadorOponente", j.idRival, "nickJugadorLocal", j.rival, "golesPartido", "3", "tiradasRestantes", "3",
				"tiradasPartido", "3", "golesInicio", "0", "estadoInicio", "6", "nuevoPartido", "No");
		assertEquals("1", Entorno.estado(aceptado));
		assertEquals(j.rival + " ha aceptado el partido", texto(Entorno.notificacion()));

		String rechazado = j.miReto(2, 3);
		pushDelRival("mensaje", "", "idJugadorVisit", j.yo, "idPartida", rechazado, "idJugadorLocal", "",
				"idJugadorOponente", "", "nickJugadorLocal", j.rival, "golesPartido", "3", "tiradasRestantes", "3",
				"tiradasPartido", "3", "golesInicio", "", "estadoInicio", "9", "nuevoPartido", "No");
		assertEquals("20", Entorno.estado(rechazado));
		assertEquals(j.rival + " ha rechazado el partido", texto(Entorno.notificacion()));

		// The rival's turn: 2 goals, 2-1 for the rival; no row changes.
		pushDelRival("mensaje", "2", "idJugadorVisit", "", "idPartida", aceptado, "idJugadorLocal", "",
				"idJugadorOponente", j.rival, "nickJugadorLocal", "", "golesPartido", "2", "tiradasRestantes", "",
				"tiradasPartido", "", "golesInicio", "1", "estadoInicio", "", "nuevoPartido", "No");
		// With golesInicio 1 and mensaje 2, the title reads Pierdes 1-2, my goals first.
		Notification turno = Entorno.notificacion();
		assertEquals("Futbol Pro - Pierdes 1-2", turno.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("2 goles marcados por " + j.rival, texto(turno));
		assertEquals("1", Entorno.estado(aceptado));

		// The Aviso push only shows its message as a notification.
		pushDelRival("mensaje", j.rival + " te avisa para continuar", "miidGCM", j.gcmRival, "idJugadorVisit", j.yo,
				"idPartida", aceptado, "idJugadorLocal", j.idRival, "idJugadorOponente", j.miId, "nickJugadorLocal", j.rival,
				"golesPartido", "0", "tiradasRestantes", "0", "tiradasPartido", "0", "golesInicio", "0",
				"estadoInicio", "2", "nuevoPartido", "Aviso");
		assertEquals(j.rival + " te avisa para continuar", texto(Entorno.notificacion()));

		// The rival wins 3-1: the loss.
		pushDelRival("mensaje", "", "idJugadorVisit", "", "idPartida", aceptado, "idJugadorLocal", "3",
				"idJugadorOponente", j.rival, "nickJugadorLocal", j.yo, "golesPartido", "3", "tiradasRestantes", "",
				"tiradasPartido", "", "golesInicio", "1", "estadoInicio", "", "nuevoPartido", "Fin");
		// Fin moves the match to state "3" and records the 1-3 loss in estadisticas and
		// estadisticaspartidos, the streak drops to 0, and the notification offers a rematch
		// action.
		assertEquals("3", Entorno.estado(aceptado));
		Notification fin = Entorno.notificacion();
		assertEquals("Has perdido el partido 1-3", texto(fin));
		assertEquals("Echar la revancha", fin.actions[0].title.toString());
		assertEquals(Arrays.asList("1/0/1/1/3"), Entorno.consultar("estadisticas",
				"SELECT Partidos || '/' || Victorias || '/' || Derrotas || '/' || GolesFavor || '/' || GolesContra FROM estadisticas"));
		assertEquals(Arrays.asList(j.rival + "/1/0/1/3"), Entorno.consultar("estadisticaspartidos",
				"SELECT NickOponente || '/' || Partidos || '/' || Victorias || '/' || GolesFavor || '/' || GolesContra FROM estadisticaspartidos"));
		assertEquals(Arrays.asList("0"), Entorno.consultar("victoriasseguidas", "SELECT VictoriasSeguidas FROM victoriasseguidas"));
	}
}
