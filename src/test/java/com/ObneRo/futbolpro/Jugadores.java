/*
 * Sets up two players for each test. The rival is created on the server by direct calls with a GCM
 * id built from its nick, and this device installs the app and registers a fresh nick, after which
 * its player id and push id are read back. pushesAlRival shows what the rival's device would
 * receive, while partida and miReto create matches on the server and, for miReto, the device's row
 * too.
 */
package com.ObneRo.futbolpro;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMRegistrar;

import servidor.ServidorJuego;

/** This device's player, installed with a nick, and a rival whose device is played by calls to the server. */
final class Jugadores {

	/**
	 * Field initialisers run before the constructor body, so both nicks come from the counter
	 * first; yo gets the lower number, e.g. JUGADOR100 and rival JUGADOR101.
	 */
	final String yo = Entorno.nickNuevo(), rival = Entorno.nickNuevo(), gcmRival = "gcm-" + rival;
	final String idRival, miId, miGcm;
	final ServidorJuego servidor;

	Jugadores() throws Exception {
		// servidor() runs before the install so the app finds the server address already set.
		servidor = Entorno.servidor();
		idRival = Entorno.llamar("crearJugador", "nickJugador", rival, "idGCM", gcmRival);
		Entorno.instalarConNick(yo);
		// Read after the nick is registered, from the first row of perfil.
		miId = Entorno.consultar("perfil", "SELECT IdJugador FROM perfil").get(0);
		miGcm = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
	}

	/** The pushes the server holds for the rival's device, taken. */
	List<Map<String, String>> pushesAlRival() {
		return servidor.tomarPushes(gcmRival);
	}

	/** A match created on the server by one player against the other; its id. */
	String partida(String idAnfitrion, String nickOponente, int goles) throws Exception {
		return new JSONObject(Entorno.llamar("crearPartidaOptimizada", "idJugadorAnfitrion", idAnfitrion,
				"nickJugadorOponente", nickOponente, "golesMax", "" + goles)).getString("idNuevaPartida");
	}

	/** My challenge to the rival: the match on the server and my row in the state given; its id. */
	String miReto(int estado, int goles) throws Exception {
		// The match is created on the server with this device's player as host; the row starts
		// with 0 goals for both sides.
		String id = partida(miId, rival, goles);
		Entorno.insertarPartida(id, estado, miId, idRival, yo, rival, goles, 0, 0);
		return id;
	}
}
