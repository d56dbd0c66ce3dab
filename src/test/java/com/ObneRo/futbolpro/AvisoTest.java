package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gcm.GCMRegistrar;

import servidor.ServidorJuego;

@RunWith(RobolectricTestRunner.class)
public class AvisoTest {

	private ServidorJuego servidor;
	private String yo, miId, rival, idRival, gcmRival;

	@Before
	public void setUp() throws Exception {
		servidor = Entorno.servidor();
		yo = Entorno.nickNuevo();
		rival = Entorno.nickNuevo();
		gcmRival = "gcm-" + rival;
		idRival = Entorno.llamar("crearJugador", "nickJugador", rival, "idGCM", gcmRival);
		Entorno.instalarConNick(yo);
		miId = Entorno.consultar("perfil", "SELECT IdJugador FROM perfil").get(0);
	}

	private String miReto(int estado) throws Exception {
		String id = new JSONObject(Entorno.llamar("crearPartidaOptimizada", "idJugadorAnfitrion", miId,
				"nickJugadorOponente", rival, "golesMax", "5")).getString("idNuevaPartida");
		Entorno.insertarPartida(id, estado, miId, idRival, yo, rival, 5, 0, 0);
		return id;
	}

	private static MenuOnline menu() throws Exception {
		return (MenuOnline) Entorno.abrir(new Intent(RuntimeEnvironment.getApplication(), MenuOnline.class)
				.putExtra("activity", "Intro").putExtra("modo", false));
	}

	private static Notification notificacion() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1);
	}

	@Test
	public void avisarDosVecesAlDia() throws Exception {
		miReto(2);
		MenuOnline menu = menu();
		ListView lista = (ListView) menu.findViewById(R.id.listViewTurnoOponente);
		Entorno.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
		shadowOf(lista).populateItems();
		for (String quedan : Arrays.asList("Te quedan 2 avisos", "Te queda 1 aviso")) {
			lista.getChildAt(0).findViewById(R.id.boton_aviso).performClick();
			Entorno.esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			assertEquals("Aviso de prueba para " + rival, shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
			Entorno.pulsar("SI");
			Entorno.esperar(() -> ("Aviso enviado a " + rival).equals(ShadowToast.getTextOfLatestToast()));
			List<Map<String, String>> pushes = servidor.tomarPushes(gcmRival);
			assertEquals("Aviso", pushes.get(0).get("nuevoPartido"));
			assertEquals(yo + " te avisa para continuar", pushes.get(0).get("msg"));
			ShadowToast.reset();
			ShadowDialog.reset();
		}
		assertEquals(Arrays.asList("2"), Entorno.consultar("aviso", "SELECT NumAvisos FROM aviso WHERE NickOponente = ?", rival));
		lista.getChildAt(0).findViewById(R.id.boton_aviso).performClick();
		Entorno.esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Limite de avisos diarios superado", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void revanchaTrasPerder() throws Exception {
		String perdida = miReto(1);
		String miGcm = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		Entorno.llamar("envioNotificacionGCM", "idGCM", miGcm, "mensaje", "", "idJugadorVisit", "", "idPartida", perdida,
				"idJugadorLocal", "5", "idJugadorOponente", rival, "nickJugadorLocal", yo, "golesPartido", "5",
				"tiradasRestantes", "", "tiradasPartido", "", "golesInicio", "2", "estadoInicio", "", "nuevoPartido", "Fin");
		Entorno.entregarPushes(miGcm);
		Intent revancha = shadowOf(notificacion().actions[0].actionIntent).getSavedIntent();

		Entorno.abrir(revancha);
		Entorno.pulsar("NO");
		assertEquals(MenuOnline.class.getName(), Entorno.siguienteActividad().getComponent().getClassName());

		Entorno.abrir(revancha);
		Entorno.pulsar("SI");
		Entorno.esperar(() -> Entorno.consultar("nuevopartido", "SELECT Estado FROM nuevopartido WHERE IdPartida != ?",
				perdida).equals(Arrays.asList("2")));
		String nueva = Entorno.consultar("nuevopartido", "SELECT IdPartida FROM nuevopartido WHERE IdPartida != ?", perdida).get(0);
		Map<String, String> reto = servidor.tomarPushes(gcmRival).get(0);
		assertEquals(Arrays.asList("Si", nueva, "5"), Arrays.asList(reto.get("nuevoPartido"), reto.get("idPartida"), reto.get("golesPartido")));
		JSONObject partida = new JSONObject(Entorno.llamar("actualizarPartidas", "idPartidas", nueva)).getJSONArray(nueva).getJSONObject(0);
		assertEquals(miId, partida.getString("jugador1"));
		assertEquals(idRival, partida.getString("jugador2"));
	}

	@Test
	public void tonoDeNotificacion() throws Exception {
		MenuOnline menu = menu();
		shadowOf((ListView) menu.findViewById(R.id.list_view)).performItemClick(6);
		Intent selector = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, selector.getAction());
		Uri tono = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(menu).receiveResult(selector, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tono));
		assertEquals(Arrays.asList(tono.toString()), Entorno.consultar("notificacion", "SELECT Tono FROM notificacion"));

		String miGcm = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		Entorno.llamar("envioNotificacionGCM", "idGCM", miGcm, "mensaje", rival + " te avisa para continuar",
				"nuevoPartido", "Aviso", "estadoInicio", "2", "idJugadorVisit", yo, "nickJugadorLocal", rival);
		Entorno.entregarPushes(miGcm);
		assertEquals(tono, notificacion().sound);
	}

	@Test
	public void compartirYPaginaDelDesarrollador() throws Exception {
		MenuOnline menu = menu();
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
