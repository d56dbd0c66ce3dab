/*
 * Shows one page of a statistics pager, choosing the layout and text from a page number. create
 * stores the number in the fragment's arguments, onCreate reads it back into mPageNumber, and
 * onCreateView branches on it. Pages 1 to 4 have their own text, and any other number falls to a
 * default that uses page 1's layout. Because the number travels in the arguments bundle, it comes
 * back when the system recreates the fragment.
 */
package com.ObneRo.futbolpro;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DemoObjectFragmentEstadisticas extends Fragment {

	/**
	 * Bundle key for the page number; create writes it and onCreate reads it.
	 */
	public static final String ARG_OBJECT = "object";

	// The fragment's page number, which is set to the argument value for ARG_OBJECT.
	private int mPageNumber;

	/**
	 * Use this factory rather than the bare constructor: onCreate calls getArguments() and would
	 * fail on a fragment whose arguments were never set. For example, create(3) returns a fragment
	 * whose bundle maps "object" to 3.
	 */
	public static Fragment create(int pageNumber) {
		
		Fragment fragment = new DemoObjectFragmentEstadisticas();
		Bundle args = new Bundle();
		args.putInt(ARG_OBJECT, pageNumber);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the key were absent, getInt would give 0, which lands in the default branch.
		mPageNumber = getArguments().getInt(ARG_OBJECT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup rootView;
		
		// Page 1 and the default both use fragment_oponente_uno with the anderson font; pages 2 to
		// 4 share fragment_oponente_dos and differ only in their strings.
		if (mPageNumber == 1){
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_oponente_uno, container, false);
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.paginaunocuatro));
			((TextView) rootView.findViewById(R.id.titulooponenteuno)).setText(getString(R.string.estadisticasuno));
			((TextView) rootView.findViewById(R.id.titulooponenteuno)).setTextSize(30);
			TextView txt = (TextView) rootView.findViewById(R.id.titulooponenteuno);
			// The font file must exist under exactly this name in the app's assets.
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "anderson.ttf");
			txt.setTypeface(font);
			txt.setTextColor(Color.parseColor("#252E72"));		
			
		}else if (mPageNumber == 2){
			// Pages 2 to 4 set their heading and second line on the shared layout and leave the
			// default font in place.
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_oponente_dos, container, false);
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.paginadoscuatro));
			((TextView) rootView.findViewById(R.id.titulooponente)).setText(getString(R.string.estadisticasdos));
			((TextView) rootView.findViewById(R.id.titulooponentedos)).setText(getString(R.string.estadisticastres));
			((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextSize(25);
			((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextColor(Color.parseColor("#3D3D3D"));
	
		}else if (mPageNumber == 3){
			// Trace: create(3) gives mPageNumber 3, so this branch fills the shared layout with
			// paginatrescuatro, estadisticascuatro and estadisticascinco.
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_oponente_dos, container, false);
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.paginatrescuatro));
			((TextView) rootView.findViewById(R.id.titulooponente)).setText(getString(R.string.estadisticascuatro));
			((TextView) rootView.findViewById(R.id.titulooponentedos)).setText(getString(R.string.estadisticascinco));
			((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextSize(25);
			((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextColor(Color.parseColor("#3D3D3D"));
	
		}else if (mPageNumber == 4){
			// Page 4 keeps page 3's estadisticascuatro heading and changes only the page label and
			// the second line.
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_oponente_dos, container, false);
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.paginacuatrocuatro));
			((TextView) rootView.findViewById(R.id.titulooponente)).setText(getString(R.string.estadisticascuatro));
			((TextView) rootView.findViewById(R.id.titulooponentedos)).setText(getString(R.string.estadisticasseis));
			((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextSize(25);
			((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextColor(Color.parseColor("#3D3D3D"));
	
		}else{
			// Reached for 0, 5 or any other number: the layout and page label match page 1, but
			// the heading reads oponenteuno instead of estadisticasuno.
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_oponente_uno, container, false);
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.paginaunocuatro));
			((TextView) rootView.findViewById(R.id.titulooponenteuno)).setText(getString(R.string.oponenteuno));
			((TextView) rootView.findViewById(R.id.titulooponenteuno)).setTextSize(30);
			TextView txt = (TextView) rootView.findViewById(R.id.titulooponenteuno);
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "anderson.ttf");
			txt.setTypeface(font);
			txt.setTextColor(Color.parseColor("#252E72"));		
			
		}
		return rootView;
	}

	/**
	 * Returns the number read in onCreate, so it is 0 before onCreate has run.
	 */
	public int getPageNumber() {
		return mPageNumber;
	}
	
}
