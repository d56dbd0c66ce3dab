/*
 * Runs the app start-up from end to end on the JVM: main runs the Telefono class through JUnit,
 * which boots Intro, lets its splash pass, opens the MenuOnline it started and runs the push
 * registration service. It then prints the server's push registrations, the title, the side-menu
 * entries, the tab labels and the four counters, and renders the window to a PNG. The exit code is
 * 0 only if that run passed, and failure traces go to stderr.
 */
package com.ObneRo.futbolpro;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test): starts the app as a phone would, with Robolectric as the host and the
 * game server stand-in on loopback; prints what MenuOnline shows and saves it as target/menuonline.png.
 */
public class Arranque {

	public static void main(String[] args) {
		// JUnitCore is used so the Robolectric runner builds its Android environment; calling
		// arrancar directly would have none.
		Result resultado = JUnitCore.runClasses(Telefono.class);
		resultado.getFailures().forEach(fallo -> System.err.println(fallo.getTrace()));
		System.exit(resultado.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Telefono {

		@Test
		public void arrancar() throws Exception {
			// Calling servidor() first starts the local game server and sets its address property
			// before any app code reads it.
			System.out.println("Servidor de juego (stand-in): " + Entorno.servidor().direccion());
			Robolectric.buildActivity(Intro.class).setup();
			// Advances the main looper's clock by 2 s so the splash's delayed start of the next
			// screen runs; the intent it started is then taken from the shadow application.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			MenuOnline pantalla = Robolectric.buildActivity(MenuOnline.class, menu).setup().get();
			// Robolectric only records started services, so the registration service is run here;
			// 3 s of looper time then let the results it posted reach the screen.
			Entorno.ejecutarServicios();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

			System.out.println("Registros push en el servidor: " + Entorno.servidor().registrados());
			System.out.println("Título: " + pantalla.getActionBar().getTitle());
			ListView cajon = (ListView) pantalla.findViewById(R.id.list_view);
			for (int i = 0; i < cajon.getAdapter().getCount(); i++) {
				System.out.println("Menú lateral: " + ((MenuLateral) cajon.getAdapter().getItem(i)).getName());
			}
			// Robolectric's TabHost keeps the tabs to itself: their labels come from it, and only the
			// current tab's content is shown, as a phone does.
			TabHost pestanas = (TabHost) pantalla.findViewById(android.R.id.tabhost);
			for (String etiqueta : new String[] { "mitab1", "mitab2", "mitab4" }) {
				TabHost.TabSpec pestana = shadowOf(pestanas).getSpecByTag(etiqueta);
				System.out.println("Pestaña: " + shadowOf(pestana).getIndicatorLabel());
				pantalla.findViewById(shadowOf(pestana).getContentViewId()).setVisibility(
						pestana == shadowOf(pestanas).getCurrentTabSpec() ? View.VISIBLE : View.GONE);
			}
			for (int id : new int[] { R.id.marcadorPartidasActivas, R.id.marcadorPartidasPendientes,
					R.id.marcadorTurnoOponente, R.id.marcadorPartidasFinalizadas }) {
				System.out.println("Marcador: " + ((TextView) pantalla.findViewById(id)).getText());
			}

			View vista = pantalla.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size from setup, and NATIVE graphics mode
			// makes draw render real pixels into it.
			Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
			vista.draw(new Canvas(imagen));
			File png = new File("target/menuonline.png");
			// The target directory must already exist, or FileOutputStream throws;
			// try-with-resources closes the stream even if compress fails.
			try (FileOutputStream salida = new FileOutputStream(png)) {
				imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
			}
			System.out.println("Pantalla guardada en " + png.getPath());
		}
	}
}
