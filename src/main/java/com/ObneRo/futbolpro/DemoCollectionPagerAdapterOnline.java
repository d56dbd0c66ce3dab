/*
 * Supplies a four-page pager of DemoObjectFragmentOnline pages. Pages the state-saving pager drops
 * are rebuilt by a new getItem call, so no fragment is kept here.
 */
package com.ObneRo.futbolpro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The 4 pages of the pager: page n shows DemoObjectFragmentOnline number n + 1.
 */
public class DemoCollectionPagerAdapterOnline extends FragmentStatePagerAdapter {

	public DemoCollectionPagerAdapterOnline(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		return DemoObjectFragmentOnline.create(i + 1);
	}

	@Override
	public int getCount() {
		return 4;
	}
}
