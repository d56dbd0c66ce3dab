/*
 * Paging screen for the pages of DemoCollectionPagerAdapterOnline, with previous and next actions
 * in the options menu. A page change or a resume invalidates the menu, and onCreateOptionsMenu
 * then rebuilds it from the current page: it picks the next action's label, enables previous after
 * the first page and sets the static salir flag. onOptionsItemSelected uses salir to close the
 * screen after stepping forward from page 3, and Up navigation goes to MenuOnline.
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

public class PasarVistaOnline extends FragmentActivity {

    private DemoCollectionPagerAdapterOnline mPagerAdapter;
    private ViewPager mPager;

    /**
     * Shared by all instances through static; it only holds the page state from the last menu
     * rebuild.
     */
    static boolean salir = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vistasreglas);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new  DemoCollectionPagerAdapterOnline(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Pages can also change by swiping, so the menu is invalidated here too, not only from the
        // menu actions.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidateOptionsMenu();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume; the menu is rebuilt so onCreateOptionsMenu sets it again from
        // the current page.
        salir = false;
        invalidateOptionsMenu();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_screen_slide, menu);

        // The finish label appears only on the adapter's last page; with 4 pages that is page 3,
        // and pages 0 to 2 show the next label.
        MenuItem next = menu.add(0, R.id.action_next, 0, mPager.getCurrentItem() == mPagerAdapter.getCount() - 1
                ? R.string.action_finish
                : R.string.action_next);
        next.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        MenuItem prev = menu.findItem(R.id.action_previous);
        // The inflated resource must provide action_previous, because findItem's result is used
        // without a null check; it is disabled on page 0.
        prev.setEnabled(mPager.getCurrentItem() > 0);

        // Page 3 is a fixed index, independent of the adapter's count.
        if (mPager.getCurrentItem() != 3)
        {
            salir = false;
        }
        else
        {
            salir = true;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_previous:

                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                return true;
            case R.id.action_next:

                mPager.setCurrentItem(mPager.getCurrentItem() + 1);

                // On page 3 salir is true, so the next action moves forward and then finishes; on
                // pages 0 to 2 it only moves forward.
                if (salir){
                    finish();
                }

                return true;
            case android.R.id.home:
                NavUtils.navigateUpTo(this, new Intent(this, MenuOnline.class));
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

}
