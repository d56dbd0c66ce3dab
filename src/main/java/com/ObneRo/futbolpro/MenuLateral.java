/*
 * Immutable pair of a label and a drawable resource id for one side-menu row, read back from the
 * drawer's adapter.
 */
package com.ObneRo.futbolpro;

/**
 * One row of the side menu: its text and its icon.
 */
public class MenuLateral {

	private String name;
	private int iconId;

	public MenuLateral(String name, int iconId) {
		this.name = name;
		this.iconId = iconId;
	}

	public String getName() {
		return name;
	}

	public int getIconId() {
		return iconId;
	}
}
