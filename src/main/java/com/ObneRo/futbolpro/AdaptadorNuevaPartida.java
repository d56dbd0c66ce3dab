/*
 * Binds a list of Partidas to the rows of a list widget. getCount, getItem and getItemId answer
 * the widget by position into the list given to the constructor. getView inflates or recycles an
 * elemento_nuevapartida row, finds its child views and copies one match's two nicknames, both
 * scores, its id and its goal count into them.
 */
package com.ObneRo.futbolpro;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class AdaptadorNuevaPartida extends BaseAdapter {

	//CONTEXTO DE APLICACION
	private Context context;
	//ITEMS
	private ArrayList<Partidas> items;
	private Cursor cursor;
	protected String nombre;

	
	//CONSTRUCTOR
	public AdaptadorNuevaPartida(Context context, ArrayList<Partidas> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Partidas getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is just the position, so the same id points to a different match once the list is
	 * reordered or changed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reutilizamos vistas
		View v = convertView;
		// A row is inflated only when the widget has no recycled one to hand over; a recycled row
		// already holds the same child views.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.elemento_nuevapartida, parent, false);
		}

		// Rellenamos datos
		TextView titulo, subtitulo, golesContrario, golesMios, partido;
		Button golesPartido;
		
		titulo = (TextView)v.findViewById(R.id.titulo);
		subtitulo= (TextView)v.findViewById(R.id.subtitulo);
		golesContrario= (TextView)v.findViewById(R.id.golesContrario);
		golesMios= (TextView)v.findViewById(R.id.golesMios);
		partido= (TextView)v.findViewById(R.id.identPartido);
		golesPartido= (Button)v.findViewById(R.id.goles_partido_elegidos);
		
		// With a null entry the row is returned as it came in, so a recycled row keeps the
		// previous match's text.
		Partidas i = items.get(position);
		if (i != null) {
			
			// TITULO DE LA CABECERA
		  // Texto
			Typeface fuentenueva = Typeface.createFromAsset(context.getAssets(),"cabalet.TTF");
			titulo.setTypeface(fuentenueva);
			titulo.setTextSize(20);
			subtitulo.setTextSize(20);
			subtitulo.setTypeface(fuentenueva);
			golesContrario.setTextSize(30);
			golesMios.setTextSize(30);
			golesContrario.setTypeface(fuentenueva);
			golesMios.setTypeface(fuentenueva);
			
			titulo.setText(i.getNickMio());
			subtitulo.setText(i.getNickOponente());
			// String.valueOf turns the numbers into text; a plain int passed to setText would be
			// read as a string resource id instead.
			golesContrario.setText(String.valueOf(i.getGolesOponente()));
			golesMios.setText(String.valueOf(i.getGolesMios()));
			partido.setText(String.valueOf(i.getIdPartida()));
			golesPartido.setText(String.valueOf(i.getGolesPartido()));
		}

		return v;
	}
}
