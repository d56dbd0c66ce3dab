/*
 * Walks every help pager reachable from MenuReglas and checks its page labels, its Previous and
 * Next menu items, and that Finish closes it. paginasDeAyuda opens MenuReglas from MenuOnline's
 * list item at position 2. It then hands that same instance to recorrer once per help option, with
 * 9, 4, 4 and 4 pages. recorrer starts the pager through the option, then checks each page and
 * clicks Next. etiquetas reads the labels the pager holds.
 */
package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

	/** The page labels the pager shows now. */
	private static List<String> etiquetas(ViewPager pager) {
		List<String> etiquetas = new ArrayList<String>();
		// ViewPager keeps neighbouring pages as children too, so this list can hold several
		// labels, and callers test it with contains.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View etiqueta = pager.getChildAt(i).findViewById(android.R.id.text1);
			etiquetas.add(((TextView) etiqueta).getText().toString());
		}
		return etiquetas;
	}

	/** Opens a pager from MenuReglas and pages through it with Next until Finish closes it. */
	private static void recorrer(MenuReglas reglas, Consumer<MenuReglas> opcion, int paginas) throws Exception {
		opcion.accept(reglas);
		Activity pasar = Entorno.abrir(Entorno.siguienteActividad());
		ViewPager pager = (ViewPager) pasar.findViewById(R.id.pager);
		for (int pagina = 0; pagina < paginas; pagina++) {
			// Lets pending main-thread work run, so the page reached by the last click is laid out
			// before its label is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(etiquetas(pager).contains("Página " + (pagina + 1) + " de " + paginas));
			Menu menu = Entorno.menuOpciones(pasar);
			// Previous is off only on the first page: with 4 pages it reads false, true, true,
			// true.
			assertEquals(pagina > 0, menu.findItem(R.id.action_previous).isEnabled());
			assertEquals(pagina == paginas - 1 ? "Terminar" : "Siguiente", menu.findItem(R.id.action_next).getTitle().toString());
			assertFalse(pasar.isFinishing());
			if (pagina == paginas - 1) {
				// Left for a moment and come back to: Finish still closes the pager.
				Entorno.pausarYReanudar(pasar);
			}
			shadowOf(pasar).clickMenuItem(R.id.action_next);
		}
		assertTrue(pasar.isFinishing());
	}

	@Test
	public void paginasDeAyuda() throws Exception {
		Entorno.servidor();
		MenuOnline menu = Entorno.instalarConNick(Entorno.nickNuevo());
		shadowOf((ListView) menu.findViewById(R.id.list_view)).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MenuReglas reglas = (MenuReglas) Entorno.abrir(Entorno.siguienteActividad());

		recorrer(reglas, r -> r.opcionPartido(null), 9);
		recorrer(reglas, r -> r.opcionOponente(null), 4);
		recorrer(reglas, r -> r.opcionEstadisticas(null), 4);
		recorrer(reglas, r -> r.opcionOnline(null), 4);
	}
}
