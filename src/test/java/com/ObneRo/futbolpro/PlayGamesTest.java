/*
 * Robolectric tests of the Google Play Games link in MenuOnline: signing in and out from the
 * options menu, the score and achievements sent when the menu opens after a won match, and the
 * achievements and leaderboard screens reached from the side drawer. The Games and GoogleApiClient
 * classes used here keep their connection, unlocked achievements and leaderboard scores as shared
 * state, so setUp resets all three and installs a player with a new nick before each test.
 */
package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	@Before
	public void setUp() throws Exception {
		Entorno.servidor();
		new GoogleApiClient().disconnect();
		Games.Achievements.unlocked.clear();
		Games.Leaderboards.scores.clear();
		Entorno.instalarConNick(Entorno.nickNuevo());
	}

	/**
	 * Opens MenuOnline as it is opened on return from PartidoOnline; finpartido and golesPartido
	 * say whether a match was just won and with how many goals.
	 */
	private static MenuOnline menu(boolean finPartido, int goles) throws Exception {
		return (MenuOnline) Entorno.abrir(new Intent(RuntimeEnvironment.getApplication(), MenuOnline.class)
				.putExtra("activity", "PartidoOnline").putExtra("modo", false)
				.putExtra("finpartido", finPartido).putExtra("golesPartido", goles));
	}

	@Test
	public void iniciarYCerrarSesion() throws Exception {
		MenuOnline menu = menu(false, 0);
		// The same menu item toggles the session: the first click signs in, and the second signs
		// out with a toast.
		shadowOf(menu).clickMenuItem(R.id.iniciarSesionGoogle);
		assertTrue(menu.isSignedIn());
		shadowOf(menu).clickMenuItem(R.id.iniciarSesionGoogle);
		assertFalse(menu.isSignedIn());
		assertEquals("Sesión cerrada en Google+", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void puntosYLogrosTrasGanar() throws Exception {
		// The statistics sit at 10 matches, 5 wins, a streak of 3 and 12 goals, with three random
		// rivals played, so a win with 5 goals reaches the seven achievements listed below.
		Entorno.consultar("estadisticas", "UPDATE estadisticas SET Partidos = 10, Victorias = 5, VictoriasSeguidas = 3,"
				+ " GolesFavor = 12, TresGoles = 'si', CincoGoles = 'si'");
		for (String nick : Arrays.asList("AZARUNO", "AZARDOS", "AZARTRES")) {
			Entorno.consultar("oponentesazar", "INSERT INTO oponentesazar (Nick, Jugado) VALUES (?, 'si')", nick);
		}
		menu(true, 5);
		// Two seconds of looper time let the menu's delayed work run; signed out, it only shows a
		// toast and unlocks nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Para no perder tus logros conseguidos y tu clasificación online, por favor inicia sesión en Google+",
				ShadowToast.getTextOfLatestToast());
		assertTrue(Games.Achievements.unlocked.isEmpty());

		new GoogleApiClient().connect();
		// A stored high score of 40 becomes 42 after the win, and the expected list also fixes the
		// order of the unlocks.
		Games.Leaderboards.scores.put("leaderboard_highscores", 40L);
		menu(true, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Collections.singletonMap("leaderboard_highscores", 42L), Games.Leaderboards.scores);
		assertEquals(Arrays.asList("tres_oponentes_azar", "diez_partidos", "tres_goles_a_cero", "cinco_goles_a_cero", "cinco_victorias",
				"tres_victorias_seguidas", "diez_goles"), Arrays.asList(Games.Achievements.unlocked.toArray()));
	}

	@Test
	public void pantallasDeLogrosYClasificacion() throws Exception {
		MenuOnline menu = menu(false, 0);
		ListView cajon = (ListView) menu.findViewById(R.id.list_view);
		// Drains the activities started for a result while the menu opened, so the later null
		// check sees only what the drawer clicks start.
		while (shadowOf(menu).getNextStartedActivityForResult() != null) {
			// the screens started before this one
		}
		// Signed out, drawer rows 4 and 5 only show a toast and start nothing.
		shadowOf(cajon).performItemClick(4);
		assertEquals("Para poder ver tus logros conseguidos, por favor inicia sesión en Google+", ShadowToast.getTextOfLatestToast());
		shadowOf(cajon).performItemClick(5);
		assertEquals("Para poder ver tu clasificación online,por favor inicia sesión en Google+", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());

		// After signing in, the same rows start the Play Games screens with request codes 1 and 2.
		shadowOf(menu).clickMenuItem(R.id.iniciarSesionGoogle);
		shadowOf(cajon).performItemClick(4);
		ShadowActivity.IntentForResult logros = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Arrays.asList("com.google.android.gms.games.VIEW_ACHIEVEMENTS", 1),
				Arrays.asList(logros.intent.getAction(), logros.requestCode));
		shadowOf(cajon).performItemClick(5);
		ShadowActivity.IntentForResult clasificacion = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Arrays.asList("com.google.android.gms.games.VIEW_LEADERBOARD", 2),
				Arrays.asList(clasificacion.intent.getAction(), clasificacion.requestCode));
	}
}
