/*
 * Supplies a nine-page match pager. The pager asks only for indexes below getCount, so create only
 * ever receives 1 to 9, each time as a new fragment.
 */
package com.ObneRo.futbolpro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The 9 pages of the pager: page n shows DemoObjectFragmentPartido number n + 1.
 */
public class DemoCollectionPagerAdapterPartido extends FragmentStatePagerAdapter {

	public DemoCollectionPagerAdapterPartido(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		return DemoObjectFragmentPartido.create(i + 1);
	}

	@Override
	public int getCount() {
		return 9;
	}
}
