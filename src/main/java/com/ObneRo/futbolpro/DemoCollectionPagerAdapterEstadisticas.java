/*
 * Supplies a four-page statistics pager. As a FragmentStatePagerAdapter it may drop pages far from
 * the current one and call getItem again later, so each call builds a fresh fragment.
 */
package com.ObneRo.futbolpro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The 4 pages of the pager: page n shows DemoObjectFragmentEstadisticas number n + 1.
 */
public class DemoCollectionPagerAdapterEstadisticas extends FragmentStatePagerAdapter {

	public DemoCollectionPagerAdapterEstadisticas(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		return DemoObjectFragmentEstadisticas.create(i + 1);
	}

	@Override
	public int getCount() {
		return 4;
	}
}
