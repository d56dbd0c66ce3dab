/*
 * Robolectric tests of the app's first steps: the Intro screen creating its SQLite files in the
 * external files folder and opening MenuOnline, the GCM registration saving the profile, and
 * creating a nick through RegistroNick against a running ServidorJuego. Each test starts the
 * server in setUp. Outages are wrapped in try/finally so that reanudar runs even when an assertion
 * fails.
 */
package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gcm.GCMRegistrar;

import servidor.ServidorJuego;

@RunWith(RobolectricTestRunner.class)
public class RegistroTest {

	/**
	 * Tests call parar and reanudar on this server and read its registrados list.
	 */
	private ServidorJuego servidor;

	@Before
	public void setUp() throws Exception {
		servidor = Entorno.servidor();
	}

	@Test
	public void primerArranqueCreaLasBasesYAbreElMenu() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		File carpeta = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// Building Intro alone must create one database per name, each holding a table of the same
		// name.
		for (String base : Arrays.asList("perfil", "nuevopartido", "estadisticas", "estadisticaspartidos",
				"oponentesrecientes", "oponentesazar", "victoriasseguidas", "notificacion", "aviso")) {
			assertEquals(base, Arrays.asList(base), Entorno.consultar(base,
					"SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", base));
		}
		// The menu is not started at once; Intro opens MenuOnline and finishes only after two
		// seconds of looper time.
		assertNull(Entorno.siguienteActividad());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		Intent menu = Entorno.siguienteActividad();
		assertEquals(MenuOnline.class.getName(), menu.getComponent().getClassName());
		assertEquals("Intro", menu.getStringExtra("activity"));
		assertFalse(menu.getBooleanExtra("modo", true));
		assertTrue(intro.isFinishing());

		// A second start finds the files: what they hold stays.
		Entorno.consultar("perfil", "INSERT INTO perfil (IdJugador, Nick, IdGCM) VALUES ('1', 'GUARDADO', 'x')");
		Robolectric.buildActivity(Intro.class).setup();
		assertEquals(Arrays.asList("GUARDADO"), Entorno.consultar("perfil", "SELECT Nick FROM perfil"));
		assertTrue(new File(carpeta, "perfil.db").exists());

		// One file lost: it is made again, and the others keep what they hold.
		SQLiteDatabase.deleteDatabase(new File(carpeta, "nuevopartido.db"));
		Robolectric.buildActivity(Intro.class).setup();
		assertEquals(Arrays.asList("nuevopartido"), Entorno.consultar("nuevopartido",
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", "nuevopartido"));
		assertEquals(Arrays.asList("GUARDADO"), Entorno.consultar("perfil", "SELECT Nick FROM perfil"));
	}

	@Test
	public void registroPushGuardaElPerfilUnaSolaVez() throws Exception {
		Entorno.instalar();

		String id = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		// After install the GCM id is non-empty, known to the server and saved in perfil, while
		// Nick holds a single space until a nick is created.
		assertFalse(id.isEmpty());
		assertTrue(servidor.registrados().contains(id));
		assertEquals(Arrays.asList(id), Entorno.consultar("perfil", "SELECT IdGCM FROM perfil"));
		assertEquals(Arrays.asList(" "), Entorno.consultar("perfil", "SELECT Nick FROM perfil"));

		Entorno.abrir(new Intent(RuntimeEnvironment.getApplication(), MenuOnline.class)
				.putExtra("activity", "Intro").putExtra("modo", false));
		// Opening the menu again starts no service, so registration is not repeated once the id is
		// saved.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void registrarNick() throws Exception {
		String nick = Entorno.nickNuevo();
		MenuOnline sinNick = Entorno.instalar();
		// Without a nick, the options menu offers nuevojugador and drawer row 1 is refused with a
		// toast.
		assertNotNull(Entorno.menuOpciones(sinNick).findItem(R.id.nuevojugador));
		shadowOf((ListView) sinNick.findViewById(R.id.list_view)).performItemClick(1);
		assertEquals("Primero tienes que crear tu nick", ShadowToast.getTextOfLatestToast());
		shadowOf(sinNick).clickMenuItem(R.id.nuevojugador);
		RegistroNick registro = (RegistroNick) Entorno.abrir(Entorno.siguienteActividad());
		EditText campo = (EditText) registro.findViewById(R.id.editText1);

		// corto has five letters, below the 6 to 10 range.
		campo.setText("corto");
		registro.compruebaNick(null);
		assertEquals("El nick debe tener entre 6 y 10 caracteres", ShadowToast.getTextOfLatestToast());
		registro.limpiarNick(null);
		assertEquals("", campo.getText().toString());
		campo.setText(nick);
		registro.compruebaNick(null);
		// Answering NO to the confirmation clears the field and leaves the profile nick as a
		// single space.
		Entorno.pulsar("NO");
		assertEquals("", campo.getText().toString());
		assertEquals(Arrays.asList(" "), Entorno.consultar("perfil", "SELECT Nick FROM perfil"));

		// The server stops answering before the nick is created: the error, and no profile is kept.
		campo.setText(nick);
		registro.compruebaNick(null);
		// The test waits for the confirmation dialog, not the progress dialog, before stopping the
		// server, so only the creation call fails.
		Entorno.esperar(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		servidor.parar();
		try {
			Entorno.pulsar("SI");
			Entorno.esperar(() -> "Error al conectar al servidor. Intentalo de nuevo mas tarde"
					.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			servidor.reanudar();
		}
		// The failed creation keeps IdJugador and Nick as single spaces and leaves RegistroNick
		// open.
		assertEquals(Arrays.asList(" / "), Entorno.consultar("perfil", "SELECT IdJugador || '/' || Nick FROM perfil"));
		assertFalse(registro.isFinishing());

		// Installed with the lower-case form, the saved nick still equals the one from nickNuevo,
		// and the profile gets a numeric IdJugador, zeroed statistics, one streak row, one tone,
		// the nick in drawer row 0 and the Google sign-in item.
		MenuOnline conNick = Entorno.instalarConNick(nick.toLowerCase());

		String idJugador = Entorno.consultar("perfil", "SELECT IdJugador FROM perfil").get(0);
		assertTrue(idJugador.matches("\\d+"));
		assertEquals(Arrays.asList(nick), Entorno.consultar("perfil", "SELECT Nick FROM perfil"));
		assertEquals(Arrays.asList("0"), Entorno.consultar("estadisticas", "SELECT Partidos FROM estadisticas"));
		assertEquals(1, Entorno.consultar("victoriasseguidas", "SELECT * FROM victoriasseguidas").size());
		assertEquals(1, Entorno.consultar("notificacion", "SELECT Tono FROM notificacion").size());
		ListView cajon = (ListView) conNick.findViewById(R.id.list_view);
		assertEquals(nick, ((MenuLateral) cajon.getAdapter().getItem(0)).getName().trim());
		assertNotNull(Entorno.menuOpciones(conNick).findItem(R.id.iniciarSesionGoogle));

		// The same nick again is taken; with the server down, the error.
		RegistroNick otro = (RegistroNick) Entorno.abrir(new Intent(RuntimeEnvironment.getApplication(), RegistroNick.class));
		((EditText) otro.findViewById(R.id.editText1)).setText(nick);
		// The nick just registered is refused as taken; with the server stopped, the same check
		// shows the connection error.
		otro.compruebaNick(null);
		Entorno.esperar(() -> "Este nick ya existe. Por favor escoge otro".equals(ShadowToast.getTextOfLatestToast()));
		servidor.parar();
		try {
			otro.compruebaNick(null);
			Entorno.esperar(() -> "Error al conectar al servidor. Intentalo de nuevo mas tarde"
					.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			servidor.reanudar();
		}
	}
}
