/*
 * Builds one page of the online-features pager from a page number, using the same create/onCreate
 * handshake through the "object" argument as the statistics pager. onCreateView picks a layout for
 * each page and sets a drawable as the heading's background. It clears the heading text so only
 * the image shows, and pages 2 to 4 add a second line of text below it.
 */
package com.ObneRo.futbolpro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DemoObjectFragmentOnline extends Fragment {

	public static final String ARG_OBJECT = "object";

	// The fragment's page number, which is set to the argument value for ARG_OBJECT.
	private int mPageNumber;

	/**
	 * Factory that puts pageNumber into the arguments; onCreate depends on those arguments being
	 * present.
	 */
	public static Fragment create(int pageNumber) {
		
		Fragment fragment = new DemoObjectFragmentOnline();
		Bundle args = new Bundle();
		args.putInt(ARG_OBJECT, pageNumber);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; onCreateView uses the stored value each time the view is rebuilt.
		mPageNumber = getArguments().getInt(ARG_OBJECT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup rootView;
		
		// Page 1 and the default share fragment_oponente_uno with the googleplaygames image; pages
		// 2 to 4 use fragment_online_uno.
		if (mPageNumber == 1){
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_oponente_uno, container, false);
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.paginaunocuatro));
			((TextView) rootView.findViewById(R.id.titulooponenteuno)).setBackgroundResource(R.drawable.googleplaygames);
			((TextView) rootView.findViewById(R.id.titulooponenteuno)).setText("");
			
		}else if (mPageNumber == 2){
			// The heading text is emptied so the logros background image is all that shows in it.
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_online_uno, container, false);
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.paginadoscuatro));
			((TextView) rootView.findViewById(R.id.tituloonline)).setBackgroundResource(R.drawable.logros);
			((TextView) rootView.findViewById(R.id.tituloonline)).setText("");
			((TextView) rootView.findViewById(R.id.tituloonlinedos)).setText(getString(R.string.onlinetres));
			((TextView) rootView.findViewById(R.id.tituloonlinedos)).setTextSize(25);
			((TextView) rootView.findViewById(R.id.tituloonlinedos)).setTextColor(Color.parseColor("#3D3D3D"));

		}else if (mPageNumber == 3){
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_online_uno, container, false);
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.paginatrescuatro));
			((TextView) rootView.findViewById(R.id.tituloonline)).setBackgroundResource(R.drawable.clasificacion);
			((TextView) rootView.findViewById(R.id.tituloonline)).setText("");
			((TextView) rootView.findViewById(R.id.tituloonlinedos)).setText(getString(R.string.onlinecuatro));
			((TextView) rootView.findViewById(R.id.tituloonlinedos)).setTextSize(25);
			((TextView) rootView.findViewById(R.id.tituloonlinedos)).setTextColor(Color.parseColor("#3D3D3D"));

		}else if (mPageNumber == 4){
			// Uses the same image as page 3; this page differs in its text and in the colour of
			// the second line.
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_online_uno, container, false);
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.paginacuatrocuatro));
			((TextView) rootView.findViewById(R.id.tituloonline)).setBackgroundResource(R.drawable.clasificacion);
			((TextView) rootView.findViewById(R.id.tituloonline)).setText("");
			((TextView) rootView.findViewById(R.id.tituloonlinedos)).setText(getString(R.string.onlinecinco));
			((TextView) rootView.findViewById(R.id.tituloonlinedos)).setTextSize(25);
			((TextView) rootView.findViewById(R.id.tituloonlinedos)).setTextColor(Color.parseColor("#D90000"));

		}else{
			// Any number outside 1 to 4 ends up here, looking like page 1 but with the
			// paginaunotres label.
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_oponente_uno, container, false);
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.paginaunotres));
			((TextView) rootView.findViewById(R.id.titulooponenteuno)).setBackgroundResource(R.drawable.googleplaygames);
			((TextView) rootView.findViewById(R.id.titulooponenteuno)).setText("");
			
		}
		return rootView;
	}

	/**
	 * Stays 0 until onCreate has read the argument.
	 */
	public int getPageNumber() {
		return mPageNumber;
	}
	
}
