/*
 * Shows recent opponents in a list, one elemento_oponentereciente row per entry, with the row text
 * set from each entry's nick.
 */
package com.ObneRo.futbolpro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter with one row per recent opponent, drawn with the elemento_oponentereciente layout; the
 * row's tituloJugadores holds the nick that ElegirOponente reads back on a click.
 */
public class AdaptadorOponentesRecientes extends ArrayAdapter<OponentesRecientes> {

	public AdaptadorOponentesRecientes(Context context, ArrayList<OponentesRecientes> items) {
		super(context, R.layout.elemento_oponentereciente, R.id.tituloJugadores, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class reuses convertView and first writes the item's toString into
		// tituloJugadores; the next line overwrites that text with getNick, so the row shows the
		// nick whatever toString returns.
		View fila = super.getView(position, convertView, parent);
		((TextView) fila.findViewById(R.id.tituloJugadores)).setText(getItem(position).getNick());
		return fila;
	}
}
