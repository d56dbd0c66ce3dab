/*
 * Builds each side-menu row from a MenuLateral item, showing its icon and name, with the first row
 * in a header style and every other row in a body style.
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

public class AdaptadorMenuLateral extends ArrayAdapter<MenuLateral> {

	private Context context;

	public AdaptadorMenuLateral(Context context, List<MenuLateral> objects) {
		super(context, 0, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is given. Because of this, both branches
		// below set font, size, color and background, so a reused row loses its previous style.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.elemento_menulateral, null);

		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		RelativeLayout fondomenu = (RelativeLayout) convertView.findViewById(R.id.fondomenulateral);

		MenuLateral item = getItem(position);

		icon.setImageResource(item.getIconId());

		// Position 0 uses cabalet.TTF at size 30 with its own background color; all other rows use
		// alegre.ttf at size 25 with a second color.
		if (position == 0) {
			// The font is loaded from assets on every getView call rather than cached.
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

			fondomenu.setBackgroundColor(Color.parseColor("#6E9FD4"));
		}

		name.setText(item.getName());

		return convertView;
	}

}
