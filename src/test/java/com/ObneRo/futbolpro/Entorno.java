package com.ObneRo.futbolpro;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMBaseIntentService;

import servidor.ServidorJuego;

/** What the tests share: the game server stand-in on loopback, waits on the main looper and push delivery. */
final class Entorno {

	private static ServidorJuego servidor;

	private Entorno() {
	}

	/** The stand-in, started once and named in ServicioWeb's setting before ServicioWeb loads. */
	static synchronized ServidorJuego servidor() throws Exception {
		if (servidor == null) {
			servidor = ServidorJuego.iniciar(0);
			System.setProperty("futbolpro.servidor", servidor.direccion());
		}
		return servidor;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	static void esperar(BooleanSupplier condicion) throws InterruptedException {
		long limite = System.currentTimeMillis() + 10000;
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > limite) {
				throw new AssertionError("condición no cumplida a tiempo");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Delivers the pushes waiting for a device as the push service does, and runs the service they start. */
	static int entregarPushes(String idGCM) throws Exception {
		int entregados = 0;
		for (Map<String, String> push : servidor().tomarPushes(idGCM)) {
			Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
			intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			for (Map.Entry<String, String> extra : push.entrySet()) {
				intent.putExtra(extra.getKey(), extra.getValue());
			}
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
			shadowOf(Looper.getMainLooper()).idle();
			ejecutarServicios();
			entregados++;
		}
		return entregados;
	}

	/** Runs the services started so far, as Android would (Robolectric only records them). */
	static void ejecutarServicios() throws Exception {
		Method manejar = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		manejar.setAccessible(true);
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			manejar.invoke(Robolectric.buildService(GCMIntentService.class, intent).create().get(), intent);
		}
	}
}
