/*
 * Builds one page of a paged match screen from a page number. create stores the number in the
 * argument bundle, onCreate copies it into mPageNumber, and onCreateView inflates the layout for
 * pages 1 to 9 and sets its strings, text sizes, colors and asset fonts. Any other number,
 * including the 0 that a missing argument gives, renders the page 1 layout. Pages 4 to 7 also
 * restyle a fixed set of buttons with one asset font and put a second asset font on one title.
 * Each branch looks up view ids that must exist in the layout it inflates.
 */
package com.ObneRo.futbolpro;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Instances of this class are fragments representing a single
 * object in our collection.
 */
public class DemoObjectFragmentPartido extends Fragment {
    /**
     * Bundle key shared by create, which writes the page number, and onCreate, which reads it.
     */
    public static final String ARG_OBJECT = "object";
    /**
     * Page number read once in onCreate and used by onCreateView to pick the branch; 1 to 9 each
     * have their own layout.
     */
    private int mPageNumber;



    /**
     * Factory that stores pageNumber in the fragment arguments, which the framework keeps when it
     * recreates the fragment through the empty constructor. Example: create(5) makes onCreateView
     * inflate fragment_partido_cinco.
     */
    public static Fragment create(int pageNumber) {
        Fragment fragment = new DemoObjectFragmentPartido();
        Bundle args = new Bundle();
        args.putInt(ARG_OBJECT, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor that the framework needs to re-instantiate the fragment; the
     * page number comes only from the arguments.
     */
    public DemoObjectFragmentPartido() {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when create has set it, so this line depends on that
        // factory. A bundle without the key gives 0, which falls through to the final else.
        mPageNumber = getArguments().getInt(ARG_OBJECT);
    }





    /**
     * A single if/else chain on mPageNumber. Each branch inflates its own layout, sets
     * android.R.id.text1 to a page string, styles the titles and returns the root, so exactly one
     * view is built per call. A value outside 1 to 9, such as 0 or 12, reaches the last branch and
     * gets page 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
     {





        //----PRIMER PAGINA PARTIDO
        if (mPageNumber == 1){

            // attachToRoot is false because the fragment manager attaches the returned view;
            // container only provides layout parameters.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_partido_uno, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginaunosiete));


            //----TITULO PARTIDO
            ((TextView) rootView.findViewById(R.id.titulopartidouno)).setText((getString(R.string.partidouno)));
            ((TextView) rootView.findViewById(R.id.titulopartidouno)).setTextSize(30);
            TextView txt = (TextView) rootView.findViewById(R.id.titulopartidouno);
            // The font is loaded from assets on every onCreateView call; getActivity() is usable
            // here because the view is created while the fragment is attached.
            Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "anderson.ttf");
            txt.setTypeface(font);
            // parseColor converts the six-digit hex string into an opaque ARGB int for
            // setTextColor.
            int color = Color.parseColor("#252E72");
            txt.setTextColor(color);

            return rootView;


        }


        //----SEGUNDA PAGINA PARTIDO
        else if (mPageNumber == 2){

            // Pages 2 and 3 set only the page string and a single title at 25 sp, using the same
            // color string as pages 4 to 8.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_partido_dos, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginadossiete));


            //----TITULO PARTIDO
            ((TextView) rootView.findViewById(R.id.titulopartidodos)).setText((getString(R.string.partidodos)));
            ((TextView) rootView.findViewById(R.id.titulopartidodos)).setTextSize(25);

            ((TextView) rootView.findViewById(R.id.titulopartidodos)).setTextColor(Color.parseColor("#3D3D3D"));



            return rootView;


        }

        //----TERCERA PAGINA PARTIDO
        else if (mPageNumber == 3){

            // Page 3 has its own layout, fragment_partido_tres, and its own title id,
            // titulopartidotres, which must exist in that layout.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_partido_tres, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginatressiete));


            //----TITULO PARTIDO
            ((TextView) rootView.findViewById(R.id.titulopartidotres)).setText((getString(R.string.partidotres)));
            ((TextView) rootView.findViewById(R.id.titulopartidotres)).setTextSize(25);

            ((TextView) rootView.findViewById(R.id.titulopartidotres)).setTextColor(Color.parseColor("#3D3D3D"));



            return rootView;


        }

        //----CUARTA PAGINA PARTIDO
        else if (mPageNumber == 4){

            // Page 4 has two titles: titulopartidocuatro at 22 sp and titulopartidocinco at 35 sp,
            // both in the color string shared by pages 2 to 8.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_partido_cuatro, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginacuatrosiete));


            //----TITULO PARTIDO
            ((TextView) rootView.findViewById(R.id.titulopartidocuatro)).setText((getString(R.string.partidocuatro)));
            ((TextView) rootView.findViewById(R.id.titulopartidocuatro)).setTextSize(22);

            ((TextView) rootView.findViewById(R.id.titulopartidocuatro)).setTextColor(Color.parseColor("#3D3D3D"));



            //----TITULO PARTIDO CINCO
            ((TextView) rootView.findViewById(R.id.titulopartidocinco)).setText((getString(R.string.partidocinco)));
            ((TextView) rootView.findViewById(R.id.titulopartidocinco)).setTextSize(35);

            ((TextView) rootView.findViewById(R.id.titulopartidocinco)).setTextColor(Color.parseColor("#3D3D3D"));


            //---CAMBIAR TIPO DE BOTON ATHEIST
            //------INICIALIZAR VARIABLE
            Button boton2 = (Button) rootView.findViewById(R.id.boton_veintiuno);
            // Six buttons in all (boton2 through boton7) come from fragment_partido_cuatro; each
            // id must exist there, or the styling calls below throw on null.
            Button boton3 = (Button) rootView.findViewById(R.id.boton_cincuenta);
            Button boton4 = (Button) rootView.findViewById(R.id.boton_sesenta);
            Button boton5 = (Button) rootView.findViewById(R.id.boton_setenta);
            Button boton6 = (Button) rootView.findViewById(R.id.boton_ochenta);
            Button boton7 = (Button) rootView.findViewById(R.id.boton_noventa);



            //------LEER TIPO DE LETRA DESDE ASSETS
            Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "atheist.ttf");

            //------ASIGNAR TIPO DE LETRA A BOTON

            boton2.setTypeface(font);
            // All six buttons share the one Typeface object loaded for this branch.
            boton3.setTypeface(font);
            boton4.setTypeface(font);
            boton5.setTypeface(font);
            boton6.setTypeface(font);
            boton7.setTypeface(font);

            //------ASIGNAR DIMENSION DE TEXTO A BOTON
            boton2.setTextSize(35);
            // setTextSize with a plain number uses scaled pixels, so 35 follows the user's font
            // scale setting.
            boton3.setTextSize(35);
            boton4.setTextSize(35);
            boton5.setTextSize(35);
            boton6.setTextSize(35);
            boton7.setTextSize(35);


            //-----CAMBIAR TIPO DE LETRA ALL STAR
            //------LEER TIPO DE LETRA DESDE ASSETS
            Typeface font2 = Typeface.createFromAsset( getActivity().getAssets(), "allstar.ttf");
            // Only titulopartidocinco gets the second font. The call replaces just its typeface
            // and keeps the text, size and color set earlier.
            TextView txt5 = (TextView) rootView.findViewById(R.id.titulopartidocinco);
            txt5.setTypeface(font2);





            return rootView;


        }

        //----QUINTA PAGINA PARTIDO
        else if (mPageNumber == 5){

            // Page 5 mirrors page 4, with titulopartidoseis at 25 sp and titulopartidosiete at 22
            // sp, and nine buttons instead of six.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_partido_cinco, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginacincosiete));


            //----TITULO PARTIDO
            ((TextView) rootView.findViewById(R.id.titulopartidoseis)).setText((getString(R.string.partidoseis)));
            ((TextView) rootView.findViewById(R.id.titulopartidoseis)).setTextSize(25);

            ((TextView) rootView.findViewById(R.id.titulopartidoseis)).setTextColor(Color.parseColor("#3D3D3D"));



            //----TITULO PARTIDO SIETE
            ((TextView) rootView.findViewById(R.id.titulopartidosiete)).setText((getString(R.string.partidosiete)));
            ((TextView) rootView.findViewById(R.id.titulopartidosiete)).setTextSize(22);

            ((TextView) rootView.findViewById(R.id.titulopartidosiete)).setTextColor(Color.parseColor("#3D3D3D"));




            //---CAMBIAR TIPO DE BOTON ATHEIST
            //------INICIALIZAR VARIABLE
            Button boton2 = (Button) rootView.findViewById(R.id.boton_once);
            // Nine buttons in total, boton2 through boton10, each of which must be present in
            // fragment_partido_cinco.
            Button boton3 = (Button) rootView.findViewById(R.id.boton_veintidos);
            Button boton4 = (Button) rootView.findViewById(R.id.boton_treintaytres);
            Button boton5 = (Button) rootView.findViewById(R.id.boton_cuarentaycuatro);
            Button boton6 = (Button) rootView.findViewById(R.id.boton_cincuentaycinco);
            Button boton7 = (Button) rootView.findViewById(R.id.boton_sesentayseis);
            Button boton8 = (Button) rootView.findViewById(R.id.boton_setentaysiete);
            Button boton9 = (Button) rootView.findViewById(R.id.boton_ochentayocho);
            Button boton10 = (Button) rootView.findViewById(R.id.boton_noventaynueve);



            //------LEER TIPO DE LETRA DESDE ASSETS
            Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "atheist.ttf");

            //------ASIGNAR TIPO DE LETRA A BOTON

            boton2.setTypeface(font);
            // Font and size are set button by button in pairs; the result matches page 4, where
            // all fonts are set first and then all sizes.
            boton2.setTextSize(35);
            boton3.setTypeface(font);
            boton3.setTextSize(35);
            boton4.setTypeface(font);
            boton4.setTextSize(35);
            boton5.setTypeface(font);
            boton5.setTextSize(35);
            boton6.setTypeface(font);
            boton6.setTextSize(35);
            boton7.setTypeface(font);
            boton7.setTextSize(35);
            boton8.setTypeface(font);
            boton8.setTextSize(35);
            boton9.setTypeface(font);
            boton9.setTextSize(35);
            boton10.setTypeface(font);
            boton10.setTextSize(35);

            //-----CAMBIAR TIPO DE LETRA ALL STAR
            //------LEER TIPO DE LETRA DESDE ASSETS
            Typeface font2 = Typeface.createFromAsset( getActivity().getAssets(), "allstar.ttf");
            // The second font goes on the 25 sp title titulopartidoseis, while titulopartidosiete
            // keeps its default typeface.
            TextView txt6 = (TextView) rootView.findViewById(R.id.titulopartidoseis);
            txt6.setTypeface(font2);

            return rootView;


        }

        //----SEXTA PAGINA PARTIDO
        else if (mPageNumber == 6){

            // Page 6 follows the page 5 pattern, with titulopartidoocho and titulopartidonueve and
            // seven buttons.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_partido_seis, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginaseissiete));


            //----TITULO PARTIDO
            ((TextView) rootView.findViewById(R.id.titulopartidoocho)).setText((getString(R.string.partidoocho)));
            ((TextView) rootView.findViewById(R.id.titulopartidoocho)).setTextSize(25);

            ((TextView) rootView.findViewById(R.id.titulopartidoocho)).setTextColor(Color.parseColor("#3D3D3D"));



            //----TITULO PARTIDO NUEVE
            ((TextView) rootView.findViewById(R.id.titulopartidonueve)).setText((getString(R.string.partidonueve)));
            ((TextView) rootView.findViewById(R.id.titulopartidonueve)).setTextSize(22);

            ((TextView) rootView.findViewById(R.id.titulopartidonueve)).setTextColor(Color.parseColor("#3D3D3D"));




            //---CAMBIAR TIPO DE BOTON ATHEIST
            //------INICIALIZAR VARIABLE
            Button boton1 = (Button) rootView.findViewById(R.id.boton_veintitres);
            // Seven buttons, boton1 through boton7, all required in fragment_partido_seis.
            Button boton2 = (Button) rootView.findViewById(R.id.boton_treintaycuatro);
            Button boton3 = (Button) rootView.findViewById(R.id.boton_cuarentaycinco);
            Button boton4 = (Button) rootView.findViewById(R.id.boton_cincuentayseis);
            Button boton5 = (Button) rootView.findViewById(R.id.boton_sesentaysiete);
            Button boton6 = (Button) rootView.findViewById(R.id.boton_setentayocho);
            Button boton7 = (Button) rootView.findViewById(R.id.boton_ochentaynueve);




            //------LEER TIPO DE LETRA DESDE ASSETS
            Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "atheist.ttf");

            //------ASIGNAR TIPO DE LETRA A BOTON

            boton1.setTypeface(font);
            // Each of the seven buttons gets the shared font and a size of 35 sp, as on pages 4
            // and 5.
            boton1.setTextSize(35);
            boton2.setTypeface(font);
            boton2.setTextSize(35);
            boton3.setTypeface(font);
            boton3.setTextSize(35);
            boton4.setTypeface(font);
            boton4.setTextSize(35);
            boton5.setTypeface(font);
            boton5.setTextSize(35);
            boton6.setTypeface(font);
            boton6.setTextSize(35);
            boton7.setTypeface(font);
            boton7.setTextSize(35);

            //-----CAMBIAR TIPO DE LETRA ALL STAR
            //------LEER TIPO DE LETRA DESDE ASSETS
            Typeface font2 = Typeface.createFromAsset( getActivity().getAssets(), "allstar.ttf");
            // The second font is applied to titulopartidoocho, the 25 sp title.
            TextView txt8 = (TextView) rootView.findViewById(R.id.titulopartidoocho);
            txt8.setTypeface(font2);

            return rootView;


        }

        //----SEPTIMA PAGINA PARTIDO
        else if (mPageNumber == 7){

            // Page 7 keeps the two-title pattern but restyles a single button, boton_uno.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_partido_siete, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginasietesiete));


            //----TITULO PARTIDO
            ((TextView) rootView.findViewById(R.id.titulopartidodiez)).setText((getString(R.string.partidodiez)));
            ((TextView) rootView.findViewById(R.id.titulopartidodiez)).setTextSize(25);

            ((TextView) rootView.findViewById(R.id.titulopartidodiez)).setTextColor(Color.parseColor("#3D3D3D"));



            //----TITULO PARTIDO ONCE
            ((TextView) rootView.findViewById(R.id.titulopartidoonce)).setText((getString(R.string.partidoonce)));
            ((TextView) rootView.findViewById(R.id.titulopartidoonce)).setTextSize(22);

            ((TextView) rootView.findViewById(R.id.titulopartidoonce)).setTextColor(Color.parseColor("#3D3D3D"));




            //---CAMBIAR TIPO DE BOTON ATHEIST
            //------INICIALIZAR VARIABLE
            Button boton1 = (Button) rootView.findViewById(R.id.boton_uno);



            //------LEER TIPO DE LETRA DESDE ASSETS
            Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "atheist.ttf");

            //------ASIGNAR TIPO DE LETRA A BOTON

            boton1.setTypeface(font);
            // At 35 sp, this button matches the buttons on pages 4 to 6.
            boton1.setTextSize(35);


            //-----CAMBIAR TIPO DE LETRA ALL STAR
            //------LEER TIPO DE LETRA DESDE ASSETS
            Typeface font2 = Typeface.createFromAsset( getActivity().getAssets(), "allstar.ttf");
            // titulopartidodiez, the 25 sp title, gets the second font.
            TextView txt8 = (TextView) rootView.findViewById(R.id.titulopartidodiez);
            txt8.setTypeface(font2);

            return rootView;


        }

        //----OCTAVA PAGINA PARTIDO
        else if (mPageNumber == 8){

            // Pages 8 and 9 set only one title each and load no asset fonts. Here
            // titulopartidodoce receives R.string.partidotrece, as written.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_partido_ocho, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginaochoocho));


            //----TITULO PARTIDO
            ((TextView) rootView.findViewById(R.id.titulopartidodoce)).setText((getString(R.string.partidotrece)));
            ((TextView) rootView.findViewById(R.id.titulopartidodoce)).setTextSize(25);

            ((TextView) rootView.findViewById(R.id.titulopartidodoce)).setTextColor(Color.parseColor("#3D3D3D"));



            return rootView;


        }

        //----NOVENA PAGINA PARTIDO
        else if (mPageNumber == 9){

            // Page 9 colors its title with a color string different from the one used on pages 2
            // to 8, and titulopartidotrece receives R.string.partidodoce.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_partido_nueve, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginanuevenueve));


            //----TITULO PARTIDO
            ((TextView) rootView.findViewById(R.id.titulopartidotrece)).setText((getString(R.string.partidodoce)));
            ((TextView) rootView.findViewById(R.id.titulopartidotrece)).setTextSize(25);

            ((TextView) rootView.findViewById(R.id.titulopartidotrece)).setTextColor(Color.parseColor("#D90000"));



            return rootView;


        }









        //----PRIMER PAGINA PARTIDO
        else {

            // Fallback for numbers outside 1 to 9, repeating page 1 so the pager always gets a
            // view; changes to page 1 must be made in both branches to stay in step.
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_partido_uno, container, false);


            ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                    getString(R.string.paginaunosiete));


            //----TITULO PARTIDO
            ((TextView) rootView.findViewById(R.id.titulopartidouno)).setText((getString(R.string.partidouno)));
            ((TextView) rootView.findViewById(R.id.titulopartidouno)).setTextSize(30);
            TextView txt = (TextView) rootView.findViewById(R.id.titulopartidouno);
            Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "anderson.ttf");
            txt.setTypeface(font);
            int color = Color.parseColor("#252E72");
            txt.setTextColor(color);


            return rootView;


        }

    }








    /**
     * Returns the number set in onCreate; it is 0 until onCreate has run.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
