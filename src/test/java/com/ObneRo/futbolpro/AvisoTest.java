/*
 * Robolectric tests of the reminder, rematch, ringtone and share flows started from MenuOnline.
 * Each one drives the real screens against the local game server through Entorno and a fresh
 * Jugadores pair.
 */
package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AvisoTest {

	private Jugadores j;

	/**
	 * A new pair of nicks for each test, because the server is shared by all tests; the
	 * constructor also installs the app and registers this device's nick.
	 */
	@Before
	public void setUp() throws Exception {
		j = new Jugadores();
	}

	@Test
	public void avisarDosVecesAlDia() throws Exception {
		// Estado 2 places the match in listViewTurnoOponente, the list whose rows carry
		// boton_aviso.
		j.miReto(2, 5);
		MenuOnline menu = Entorno.menu();
		ListView lista = (ListView) menu.findViewById(R.id.listViewTurnoOponente);
		// The list fills only after the server refresh, so wait for exactly one row; populateItems
		// then creates the row views, which getChildAt(0) needs.
		Entorno.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
		shadowOf(lista).populateItems();
		// Each pass presses the reminder, confirms with SI and checks the Aviso push the rival's
		// device would get; resetting toasts and dialogs stops the next pass from matching the
		// previous pass's ones.
		for (String quedan : Arrays.asList("Te quedan 2 avisos", "Te queda 1 aviso")) {
			lista.getChildAt(0).findViewById(R.id.boton_aviso).performClick();
			Entorno.esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			assertEquals("Aviso de prueba para " + j.rival, shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
			Entorno.pulsar("SI");
			Entorno.esperar(() -> ("Aviso enviado a " + j.rival).equals(ShadowToast.getTextOfLatestToast()));
			List<Map<String, String>> pushes = j.pushesAlRival();
			assertEquals("Aviso", pushes.get(0).get("nuevoPartido"));
			assertEquals(j.yo + " te avisa para continuar", pushes.get(0).get("msg"));
			ShadowToast.reset();
			ShadowDialog.reset();
		}
		// After two sends the device's aviso table holds 2 for this rival, and a third press shows
		// the daily-limit dialog instead of a confirmation.
		assertEquals(Arrays.asList("2"), Entorno.consultar("aviso", "SELECT NumAvisos FROM aviso WHERE NickOponente = ?", j.rival));
		lista.getChildAt(0).findViewById(R.id.boton_aviso).performClick();
		Entorno.esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Limite de avisos diarios superado", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void revanchaTrasPerder() throws Exception {
		// Estado 1 with 5 goals; the call that follows asks the server to push a Fin message to
		// this device, as the rival's device would after the match ends.
		String perdida = j.miReto(1, 5);
		Entorno.llamar("envioNotificacionGCM", "idGCM", j.miGcm, "mensaje", "", "idJugadorVisit", "", "idPartida", perdida,
				"idJugadorLocal", "5", "idJugadorOponente", j.rival, "nickJugadorLocal", j.yo, "golesPartido", "5",
				"tiradasRestantes", "", "tiradasPartido", "", "golesInicio", "2", "estadoInicio", "", "nuevoPartido", "Fin");
		// Delivering the push runs GCMIntentService, which posts notification 1; its first action
		// holds the rematch intent, read back through the PendingIntent's shadow.
		Entorno.entregarPushes(j.miGcm);
		Intent revancha = shadowOf(Entorno.notificacion().actions[0].actionIntent).getSavedIntent();

		// The rematch screen is opened twice: NO returns to MenuOnline, SI creates a new match.
		Entorno.abrir(revancha);
		Entorno.pulsar("NO");
		assertEquals(MenuOnline.class.getName(), Entorno.siguienteActividad().getComponent().getClassName());

		Entorno.abrir(revancha);
		Entorno.pulsar("SI");
		// The new match is the only row besides the lost one; Estado 2 is waited for because the
		// row only appears after the server answers.
		Entorno.esperar(() -> Entorno.consultar("nuevopartido", "SELECT Estado FROM nuevopartido WHERE IdPartida != ?",
				perdida).equals(Arrays.asList("2")));
		String nueva = Entorno.consultar("nuevopartido", "SELECT IdPartida FROM nuevopartido WHERE IdPartida != ?", perdida).get(0);
		// The rival gets a Si push with the new id and the lost match's 5 goals, and on the server
		// this device's player is jugador1 and the rival jugador2.
		Map<String, String> reto = j.pushesAlRival().get(0);
		assertEquals(Arrays.asList("Si", nueva, "5"), Arrays.asList(reto.get("nuevoPartido"), reto.get("idPartida"), reto.get("golesPartido")));
		JSONObject partida = Entorno.enServidor(nueva);
		assertEquals(j.miId, partida.getString("jugador1"));
		assertEquals(j.idRival, partida.getString("jugador2"));
	}

	@Test
	public void tonoDeNotificacion() throws Exception {
		MenuOnline menu = Entorno.menu();
		// Drawer entry 6 opens the system ringtone picker for a result; the test plays the picker
		// by returning a chosen URI with RESULT_OK.
		shadowOf((ListView) menu.findViewById(R.id.list_view)).performItemClick(6);
		Intent selector = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, selector.getAction());
		Uri tono = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(menu).receiveResult(selector, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tono));
		// The chosen URI is stored in the Tono column of the notificacion database, and the next
		// notification, made from an Aviso push, uses it as its sound.
		assertEquals(Arrays.asList(tono.toString()), Entorno.consultar("notificacion", "SELECT Tono FROM notificacion"));

		Entorno.llamar("envioNotificacionGCM", "idGCM", j.miGcm, "mensaje", j.rival + " te avisa para continuar",
				"nuevoPartido", "Aviso", "estadoInicio", "2", "idJugadorVisit", j.yo, "nickJugadorLocal", j.rival);
		Entorno.entregarPushes(j.miGcm);
		assertEquals(tono, Entorno.notificacion().sound);
	}

	@Test
	public void compartirYPaginaDelDesarrollador() throws Exception {
		MenuOnline menu = Entorno.menu();
		// Share opens a chooser with its title and a wrapped intent carrying the store page as
		// text; the app item then opens Web.
		shadowOf(menu).clickMenuItem(R.id.compartir);
		Intent selector = Entorno.siguienteActividad();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		assertEquals("COMPARTE FUTBOL PRO", selector.getStringExtra(Intent.EXTRA_TITLE));
		Intent compartir = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.ObneRo.futbolpro",
				compartir.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(menu).clickMenuItem(R.id.app);
		Web web = (Web) Entorno.abrir(Entorno.siguienteActividad());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		WebView vista = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://play.google.com/store/apps/developer?id=ExampleStudio", shadowOf(vista).getLastLoadedUrl());
	}
}
