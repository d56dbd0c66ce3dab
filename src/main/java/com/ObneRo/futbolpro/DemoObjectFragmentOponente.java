/*
 * Builds one page of a paged opponent screen from a page number. create stores the number in the
 * argument bundle, onCreate copies it into mPageNumber, and onCreateView picks a layout and fills
 * its text views by that number. Pages 2 to 4 share one layout and differ only in the string
 * resources placed in it. Page 1 and every other number use a second layout, whose title gets an
 * asset font and a fixed color. The number must reach the fragment through create, because
 * onCreate reads it from the arguments before any view is built.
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

/**
 * Instances of this class are fragments representing a single
 * object in our collection.
 */
public class DemoObjectFragmentOponente extends Fragment {
    /**
     * Bundle key under which create stores the page number and onCreate reads it back.
     */
    public static final String ARG_OBJECT = "object";
    /**
     * Page number copied from the arguments in onCreate; onCreateView branches on it and
     * getPageNumber returns it.
     */
    private int mPageNumber;



    /**
     * Factory that puts pageNumber into the argument bundle rather than a constructor, because
     * arguments survive when the system recreates the fragment through the empty constructor.
     * Example: create(3) later renders the third-page strings.
     */
    public static Fragment create(int pageNumber) {
        Fragment fragment = new DemoObjectFragmentOponente();
        Bundle args = new Bundle();
        args.putInt(ARG_OBJECT, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor kept empty so the framework can re-instantiate the fragment;
     * state arrives only through the arguments.
     */
    public DemoObjectFragmentOponente() {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by create; without them getArguments() is null and this line
        // throws. A bundle lacking the key yields 0 from getInt, which onCreateView treats like
        // page 1.
        mPageNumber = getArguments().getInt(ARG_OBJECT);
    }





    /**
     * Chooses the layout by mPageNumber. Page 1 and any value other than 2, 3 or 4 (for example 0
     * or 7) get fragment_oponente_uno, while 2, 3 and 4 get fragment_oponente_dos with different
     * strings. Each text view id looked up must exist in the inflated layout, or findViewById
     * returns null and the chained call throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
     {

        //----PRIMER PAGINA OPONENTE
        if (mPageNumber == 1){

            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself; container only supplies layout parameters.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_oponente_uno, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginaunocuatro));


            //----TITULO
            ((TextView) rootView.findViewById(R.id.titulooponenteuno)).setText((getString(R.string.oponenteuno)));
            ((TextView) rootView.findViewById(R.id.titulooponenteuno)).setTextSize(30);
            TextView txt = (TextView) rootView.findViewById(R.id.titulooponenteuno);
            // The font is read from the app assets on every call; getActivity() is usable here
            // because onCreateView runs while the fragment is attached.
            Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "anderson.ttf");
            txt.setTypeface(font);
            // parseColor turns the six-digit hex string into an opaque ARGB int for setTextColor.
            int color = Color.parseColor("#252E72");
            txt.setTextColor(color);

            return rootView;


        }

        //----SEGUNDA PAGINA OPONENTE
        else if (mPageNumber == 2){

            // Pages 2 to 4 reuse this layout: titulooponentedos gets its text, a size of 25 sp and
            // a parsed color, and titulooponente gets only its text.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_oponente_dos, container, false);

            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginadoscuatro));


            //----TITULO OPONENTE
            ((TextView) rootView.findViewById(R.id.titulooponentedos)).setText((getString(R.string.oponentetres)));
            ((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextSize(25);

            ((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextColor(Color.parseColor("#3D3D3D"));

            ((TextView) rootView.findViewById(R.id.titulooponente)).setText((getString(R.string.oponentedos)));



            return rootView;


        }

        //----TERCERA PAGINA OPONENTE
        else if (mPageNumber == 3){

            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_oponente_dos, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginatrescuatro));


            //----TITULO OPONENTE
            ((TextView) rootView.findViewById(R.id.titulooponentedos)).setText((getString(R.string.oponentecinco)));
            ((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextSize(25);

            ((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextColor(Color.parseColor("#3D3D3D"));

            ((TextView) rootView.findViewById(R.id.titulooponente)).setText((getString(R.string.oponentecuatro)));



            return rootView;


        }

        //----CUARTA PAGINA OPONENTE
        else if (mPageNumber == 4){

            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_oponente_dos, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginacuatrocuatro));


            //----TITULO OPONENTE
            ((TextView) rootView.findViewById(R.id.titulooponentedos)).setText((getString(R.string.oponentesiete)));
            ((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextSize(25);

            ((TextView) rootView.findViewById(R.id.titulooponentedos)).setTextColor(Color.parseColor("#3D3D3D"));

            ((TextView) rootView.findViewById(R.id.titulooponente)).setText((getString(R.string.oponenteseis)));



            return rootView;


        }




        //----PRIMER PAGINA OPONENTE
        else {

            // Fallback for unmatched numbers, repeating the page 1 setup so the pager always
            // receives a view; edits to page 1 must be made here too to keep both in step.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_oponente_uno, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginaunocuatro));


            //----TITULO
            ((TextView) rootView.findViewById(R.id.titulooponenteuno)).setText((getString(R.string.oponenteuno)));
            ((TextView) rootView.findViewById(R.id.titulooponenteuno)).setTextSize(30);
            TextView txt = (TextView) rootView.findViewById(R.id.titulooponenteuno);
            Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "anderson.ttf");
            txt.setTypeface(font);
            int color = Color.parseColor("#252E72");
            txt.setTextColor(color);


            return rootView;


        }

    }








    /**
     * Returns the number fixed in onCreate; before onCreate runs it is still 0.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
