/*
 * Builds side-menu rows in the same way as AdaptadorMenuLateral, with a header style for the first
 * row and a body style for the rest; it differs only in the background color of the non-header
 * rows.
 */
package com.ObneRo.futbolpro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class AdaptadorMenuLateralSinNick extends ArrayAdapter<MenuLateral> {

	private Context context;

	public AdaptadorMenuLateralSinNick(Context context, List<MenuLateral> objects) {
		super(context, 0, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is given, so both branches below reset
		// every style field to overwrite what a reused row carried.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.elemento_menulateral, null);

		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		RelativeLayout fondomenu = (RelativeLayout) convertView.findViewById(R.id.fondomenulateral);

		MenuLateral item = getItem(position);

		icon.setImageResource(item.getIconId());

		// Position 0 gets cabalet.TTF at size 30; all other rows get alegre.ttf at size 25, each
		// loaded from assets on every call.
		if (position == 0) {
			Typeface fuentepersonalizada = Typeface.createFromAsset(context.getAssets(), "cabalet.TTF");
			name.setTypeface(fuentepersonalizada);
			name.setTextColor(Color.parseColor("#FFFFFF"));
			name.setTextSize(30);

			fondomenu.setBackgroundColor(Color.parseColor("#19506E"));
		} else {
			// fuente moderna
			Typeface fuentemoderna = Typeface.createFromAsset(context.getAssets(), "alegre.ttf");

			name.setTypeface(fuentemoderna);
			name.setTextSize(25);
			name.setTextColor(Color.parseColor("#FFFFFF"));

			// This background color is the only difference from AdaptadorMenuLateral.
			fondomenu.setBackgroundColor(Color.parseColor("#C2171D"));
		}

		name.setText(item.getName());

		return convertView;
	}

}
