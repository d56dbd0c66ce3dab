/*
 * Sends this device's push registration id to the server's registrarIdGCM call as its only
 * parameter, idGCM, and ignores whatever the server answers.
 */
package com.ObneRo.futbolpro;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the device's push registration id to the game server.
 */
public class JHHelper {

	/** Blocking: call it from a worker thread. The reply is ignored. */
	public static void registerTomcat(Context ctx, String regId) {
		Map<String, String> parametros = new HashMap<String, String>();
		parametros.put("idGCM", regId);
		ServicioWeb.callServer("registrarIdGCM", parametros);
	}
}
