package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorJuego;

@RunWith(RobolectricTestRunner.class)
public class ServicioWebTest {

	private ServidorJuego servidor;

	@Before
	public void setUp() throws Exception {
		servidor = Entorno.servidor();
	}

	@Test
	public void crearJugadorYLuegoObtenerlo() {
		String id = Entorno.llamar("crearJugador", "nickJugador", "SERVIDOR1", "idGCM", "gcm-s1");
		assertTrue(id.matches("\\d+"));
		// opcion 1 answers whether the nick exists, si or no; opcion 2 gives its GCM id.
		assertEquals("si", Entorno.llamar("obtenerJugador", "nickJugador", "SERVIDOR1", "opcion", "1"));
		assertEquals("gcm-s1", Entorno.llamar("obtenerJugador", "nickJugador", "SERVIDOR1", "opcion", "2"));
		assertEquals("no", Entorno.llamar("obtenerJugador", "nickJugador", "NOEXISTE", "opcion", "1"));
	}

	@Test
	public void actualizarPartidasDevuelveCadaIdPedido() throws Exception {
		String anfitrion = Entorno.llamar("crearJugador", "nickJugador", "SERVIDOR2", "idGCM", "gcm-s2");
		Entorno.llamar("crearJugador", "nickJugador", "SERVIDOR3", "idGCM", "gcm-s3");
		JSONObject creada = new JSONObject(Entorno.llamar("crearPartidaOptimizada",
				"idJugadorAnfitrion", anfitrion, "nickJugadorOponente", "SERVIDOR3", "golesMax", "3"));
		String idPartida = creada.getString("idNuevaPartida");
		// Two values under one key; 999 names no match.
		Map<String, List<String>> lista = Collections.singletonMap("idPartidas", Arrays.asList(idPartida, "999"));

		JSONObject partidas = new JSONObject(ServicioWeb.callServerList("actualizarPartidas", lista));

		JSONObject partida = partidas.getJSONArray(idPartida).getJSONObject(0);
		assertEquals(anfitrion, partida.getString("jugador1"));
		// A new match starts on the invitee's turn.
		assertEquals(creada.getString("idJugadorOponente"), partida.getString("turno"));
		assertEquals("0", partida.getString("golesJugador1"));
		// An unknown id still gets an entry, with an empty turn.
		assertEquals("", partidas.getJSONArray("999").getJSONObject(0).getString("turno"));
	}

	@Test
	public void sinServidorDevuelveNull() throws Exception {
		servidor.parar();
		try {
			assertNull(Entorno.llamar("obtenerJugador", "nickJugador", "SERVIDOR1", "opcion", "1"));
		} finally {
			// Restarted in finally so a failed assert does not leave the server down for later
			// tests.
			servidor.reanudar();
		}
		// The server answers an unknown method with a 500 fault, which the client also turns into
		// null.
		assertNull(Entorno.llamar("metodoQueNoExiste"));
	}
}
