/*
 * Lists players found on the server, one row each; ArrayAdapter writes each Item's toString, which
 * is its nick, into the tituloJugadores text.
 */
package com.ObneRo.futbolpro;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter with one row per Item (a player found on the server), showing its nick in the
 * elemento_oponentereciente row.
 */
public class AdaptadorNuevoJugador extends ArrayAdapter<Item> {

	public AdaptadorNuevoJugador(Context context, List<Item> items) {
		super(context, R.layout.elemento_oponentereciente, R.id.tituloJugadores, items);
	}
}
