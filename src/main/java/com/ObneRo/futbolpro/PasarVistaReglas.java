/*
 * Pages through a set of rule screens in a ViewPager backed by DemoCollectionPagerAdapterPartido,
 * with previous and next/finish buttons in the action bar. Every page change invalidates the
 * options menu, so onCreateOptionsMenu runs again and rebuilds the buttons for the current page.
 * It also sets the static salir flag, which onOptionsItemSelected reads to decide whether a next
 * press should close the activity. onResume clears the flag and forces one more rebuild.
 */
package com.ObneRo.futbolpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class PasarVistaReglas extends FragmentActivity {

    private ViewPager mPager;
    private DemoCollectionPagerAdapterPartido mPagerAdapter;
    /**
     * Set only by the menu rebuild and read by the next button; true means the next press also
     * finishes the activity. Being static, it is shared by every instance of this activity.
     */
    static boolean salir=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.vistasreglas);
            mPager = (ViewPager) findViewById(R.id.pager);
            mPagerAdapter = new DemoCollectionPagerAdapterPartido(getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            // Without this listener the menu built for the first page would stay, so
            // previous/finish would not follow the current page.
            mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                            // When changing pages, reset the action bar actions since they are dependent
                            // on which page is currently active.
                            invalidateOptionsMenu();
                    }
            }); 
    }
    
    @Override
	protected void onResume() {
        	super.onResume();
        	// Cleared before the menu rebuild, which sets it again from the page shown when
        	// returning to the activity.
        	salir=false;
        	invalidateOptionsMenu();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        	super.onCreateOptionsMenu(menu);
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.activity_screen_slide, menu);

            // On page 0 the previous button is disabled, so only indices above 0 can step back.
            menu.findItem(R.id.action_previous).setEnabled(mPager.getCurrentItem() > 0);

            // Add either a "next" or "finish" button to the action bar, depending on which page
            // is currently selected.
            MenuItem item = menu.add(Menu.NONE, R.id.action_next, Menu.NONE,
                            (mPager.getCurrentItem() == mPagerAdapter.getCount() - 1)
                                            ? R.string.action_finish
                    	                    : R.string.action_next);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                            MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                            // The flag depends on the fixed index 8, not on getCount(): on page 8
                            // salir becomes true, and on any other page it is false.
                            if (mPager.getCurrentItem()!=8) salir=false;
                            else salir=true;
                            return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
                case android.R.id.home:
                        // This ID represents the Home or Up button. Use NavUtils to allow users
                        // to navigate up one level in the application structure.
                        NavUtils.navigateUpTo(this, new Intent(this, MenuOnline.class));
                        return true;

                case R.id.action_previous:
                        // Go to the previous step in the wizard. If there is no previous step,
                        // setCurrentItem will do nothing.
                        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                        // Stepping back moves away from the closing page; the page change also
                        // rebuilds the menu and recomputes the flag.
                        salir=false;
                        return true;

                case R.id.action_next:
                        // Advance to the next step in the wizard; on the last page the activity finishes.
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                        // The page is advanced first, then salir from the menu built for the page
                        // that was showing decides: e.g. on page 8 the press calls
                        // setCurrentItem(9) and then finish().
                        if(salir) finish();
                        return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
