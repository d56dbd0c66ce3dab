package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMRegistrar;

import servidor.ServidorJuego;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private ServidorJuego servidor;
	private String yo, miId, miGcm, rival, idRival, gcmRival;

	@Before
	public void setUp() throws Exception {
		servidor = Entorno.servidor();
		yo = Entorno.nickNuevo();
		rival = Entorno.nickNuevo();
		gcmRival = "gcm-" + rival;
		idRival = Entorno.llamar("crearJugador", "nickJugador", rival, "idGCM", gcmRival);
		Entorno.instalarConNick(yo);
		miId = Entorno.consultar("perfil", "SELECT IdJugador FROM perfil").get(0);
		miGcm = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
	}

	/** The rival's device challenges me: the match on the server and the "Si" push; its id. */
	private String retoDelRival(String goles) throws Exception {
		String id = new JSONObject(Entorno.llamar("crearPartidaOptimizada", "idJugadorAnfitrion", idRival,
				"nickJugadorOponente", yo, "golesMax", goles)).getString("idNuevaPartida");
		Entorno.llamar("envioNotificacionGCM", "idGCM", miGcm, "miidGCM", gcmRival, "mensaje", rival + " te reta a un partido",
				"idJugadorVisit", yo, "idPartida", id, "idJugadorLocal", idRival, "idJugadorOponente", miId,
				"nickJugadorLocal", rival, "golesPartido", goles, "tiradasRestantes", "3", "tiradasPartido", "3",
				"golesInicio", "0", "estadoInicio", "2", "nuevoPartido", "Si");
		assertEquals(1, Entorno.entregarPushes(miGcm));
		return id;
	}

	/** My challenge to the rival, as MenuOnline leaves it: the match on the server and my row in state 2; its id. */
	private String miReto() throws Exception {
		String id = new JSONObject(Entorno.llamar("crearPartidaOptimizada", "idJugadorAnfitrion", miId,
				"nickJugadorOponente", rival, "golesMax", "3")).getString("idNuevaPartida");
		Entorno.insertarPartida(id, 2, miId, idRival, yo, rival, 3, 0, 0);
		return id;
	}

	/** A push from the rival's device to mine, delivered. */
	private void pushDelRival(String... claveValor) throws Exception {
		String[] parametros = Arrays.copyOf(claveValor, claveValor.length + 2);
		parametros[claveValor.length] = "idGCM";
		parametros[claveValor.length + 1] = miGcm;
		Entorno.llamar("envioNotificacionGCM", parametros);
		assertEquals(1, Entorno.entregarPushes(miGcm));
	}

	private static Notification notificacion() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1);
	}

	private static String texto(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static String estado(String idPartida) {
		return Entorno.consultar("nuevopartido", "SELECT Estado FROM nuevopartido WHERE IdPartida = ?", idPartida).get(0);
	}

	@Test
	public void retoRecibidoYAceptadoDesdeLaNotificacion() throws Exception {
		String id = retoDelRival("5");
		assertEquals("0", estado(id));
		Notification n = notificacion();
		assertEquals(rival + " te reta a un partido", texto(n));
		assertEquals(Uri.parse(Entorno.consultar("notificacion", "SELECT Tono FROM notificacion").get(0)), n.sound);
		Intent toque = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AceptarPartido.class.getName(), toque.getComponent().getClassName());

		AceptarPartido aceptar = (AceptarPartido) Entorno.abrir(toque);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(rival, ((TextView) aceptar.findViewById(R.id.avatar1)).getText().toString());
		assertEquals(yo, ((TextView) aceptar.findViewById(R.id.avatar2)).getText().toString());
		assertEquals("5 GOLES", ((TextView) aceptar.findViewById(R.id.goles_partido)).getText().toString());
		aceptar.aceptarPartido(null);
		Entorno.esperar(() -> "2".equals(estado(id)));

		List<Map<String, String>> alRival = servidor.tomarPushes(gcmRival);
		assertEquals("No", alRival.get(0).get("nuevoPartido"));
		assertEquals("6", alRival.get(0).get("estadoInicio"));
		JSONObject partida = new JSONObject(Entorno.llamar("actualizarPartidas", "idPartidas", id)).getJSONArray(id).getJSONObject(0);
		assertEquals(idRival, partida.getString("turno"));
		Entorno.esperar(() -> aceptar.isFinishing());
		assertEquals(MenuOnline.class.getName(), Entorno.siguienteActividad().getComponent().getClassName());
	}

	@Test
	public void retoRechazadoDesdeLaNotificacion() throws Exception {
		String id = retoDelRival("3");
		AceptarPartido aceptar = (AceptarPartido) Entorno.abrir(shadowOf(notificacion().contentIntent).getSavedIntent());
		aceptar.cancelarPartido(null);
		Entorno.pulsar("ACEPTAR");
		Entorno.esperar(() -> "20".equals(estado(id)));
		Map<String, String> alRival = servidor.tomarPushes(gcmRival).get(0);
		assertEquals("9", alRival.get("estadoInicio"));
		assertEquals(yo, alRival.get("miNick"));
	}

	@Test
	public void aceptarYRechazarDesdeElMenu() throws Exception {
		String aceptado = retoDelRival("3");
		String rechazado = retoDelRival("7");
		MenuOnline menu = (MenuOnline) Entorno.abrir(new Intent(RuntimeEnvironment.getApplication(), MenuOnline.class)
				.putExtra("activity", "Intro").putExtra("modo", false));
		ListView invitaciones = (ListView) menu.findViewById(R.id.listViewMiTurnoEspera);
		Entorno.esperar(() -> invitaciones.getAdapter() != null && invitaciones.getAdapter().getCount() == 2);

		shadowOf(invitaciones).performItemClick(0);
		Entorno.pulsar("SI");
		Entorno.esperar(() -> "2".equals(estado(aceptado)));
		assertEquals("6", servidor.tomarPushes(gcmRival).get(0).get("estadoInicio"));
		JSONObject partida = new JSONObject(Entorno.llamar("actualizarPartidas", "idPartidas", aceptado))
				.getJSONArray(aceptado).getJSONObject(0);
		assertEquals(idRival, partida.getString("turno"));

		MenuOnline otra = (MenuOnline) Entorno.abrir(new Intent(RuntimeEnvironment.getApplication(), MenuOnline.class)
				.putExtra("activity", "Intro").putExtra("modo", false));
		ListView quedan = (ListView) otra.findViewById(R.id.listViewMiTurnoEspera);
		Entorno.esperar(() -> quedan.getAdapter() != null && quedan.getAdapter().getCount() == 1);
		shadowOf(quedan).performItemClick(0);
		Entorno.pulsar("NO");
		Entorno.pulsar("SI");
		Entorno.esperar(() -> "20".equals(estado(rechazado)));
		Entorno.esperar(() -> !servidor.tomarPushes(gcmRival).isEmpty());
	}

	@Test
	public void respuestasTurnosFinYAvisoDelRival() throws Exception {
		String aceptado = miReto();
		pushDelRival("mensaje", "", "idJugadorVisit", yo, "idPartida", aceptado, "idJugadorLocal", miId,
				"idJugadorOponente", idRival, "nickJugadorLocal", rival, "golesPartido", "3", "tiradasRestantes", "3",
				"tiradasPartido", "3", "golesInicio", "0", "estadoInicio", "6", "nuevoPartido", "No");
		assertEquals("1", estado(aceptado));
		assertEquals(rival + " ha aceptado el partido", texto(notificacion()));

		String rechazado = miReto();
		pushDelRival("mensaje", "", "idJugadorVisit", yo, "idPartida", rechazado, "idJugadorLocal", "",
				"idJugadorOponente", "", "nickJugadorLocal", rival, "golesPartido", "3", "tiradasRestantes", "3",
				"tiradasPartido", "3", "golesInicio", "", "estadoInicio", "9", "nuevoPartido", "No");
		assertEquals("20", estado(rechazado));
		assertEquals(rival + " ha rechazado el partido", texto(notificacion()));

		// The rival's turn: 2 goals, 2-1 for the rival; no row changes.
		pushDelRival("mensaje", "2", "idJugadorVisit", "", "idPartida", aceptado, "idJugadorLocal", "",
				"idJugadorOponente", rival, "nickJugadorLocal", "", "golesPartido", "2", "tiradasRestantes", "",
				"tiradasPartido", "", "golesInicio", "1", "estadoInicio", "", "nuevoPartido", "No");
		Notification turno = notificacion();
		assertEquals("Futbol Pro - Pierdes 1-2", turno.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("2 goles marcados por " + rival, texto(turno));
		assertEquals("1", estado(aceptado));

		pushDelRival("mensaje", rival + " te avisa para continuar", "miidGCM", gcmRival, "idJugadorVisit", yo,
				"idPartida", aceptado, "idJugadorLocal", idRival, "idJugadorOponente", miId, "nickJugadorLocal", rival,
				"golesPartido", "0", "tiradasRestantes", "0", "tiradasPartido", "0", "golesInicio", "0",
				"estadoInicio", "2", "nuevoPartido", "Aviso");
		assertEquals(rival + " te avisa para continuar", texto(notificacion()));

		// The rival wins 3-1: the loss.
		pushDelRival("mensaje", "", "idJugadorVisit", "", "idPartida", aceptado, "idJugadorLocal", "3",
				"idJugadorOponente", rival, "nickJugadorLocal", yo, "golesPartido", "3", "tiradasRestantes", "",
				"tiradasPartido", "", "golesInicio", "1", "estadoInicio", "", "nuevoPartido", "Fin");
		assertEquals("3", estado(aceptado));
		Notification fin = notificacion();
		assertEquals("Has perdido el partido 1-3", texto(fin));
		assertEquals("Echar la revancha", fin.actions[0].title.toString());
		assertEquals(Arrays.asList("1/0/1/1/3"), Entorno.consultar("estadisticas",
				"SELECT Partidos || '/' || Victorias || '/' || Derrotas || '/' || GolesFavor || '/' || GolesContra FROM estadisticas"));
		assertEquals(Arrays.asList(rival + "/1/0/1/3"), Entorno.consultar("estadisticaspartidos",
				"SELECT NickOponente || '/' || Partidos || '/' || Victorias || '/' || GolesFavor || '/' || GolesContra FROM estadisticaspartidos"));
		assertEquals(Arrays.asList("0"), Entorno.consultar("victoriasseguidas", "SELECT VictoriasSeguidas FROM victoriasseguidas"));
	}
}
