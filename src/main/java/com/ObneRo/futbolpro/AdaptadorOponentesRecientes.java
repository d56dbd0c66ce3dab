package com.ObneRo.futbolpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter with one row per recent opponent, drawn with the elemento_oponentereciente layout; the
 * row's tituloJugadores holds the nick that ElegirOponente reads back on a click.
 */
public class AdaptadorOponentesRecientes extends BaseAdapter {

	private Context context;
	private ArrayList<OponentesRecientes> items;

	public AdaptadorOponentesRecientes(Context context, ArrayList<OponentesRecientes> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public OponentesRecientes getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.elemento_oponentereciente, parent, false);
		}
		((TextView) v.findViewById(R.id.tituloJugadores)).setText(items.get(position).getNick());
		return v;
	}
}
