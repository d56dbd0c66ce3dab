/*
 * Holds one nick, and toString returns it so an ArrayAdapter can show it directly.
 */
package com.ObneRo.futbolpro;

/**
 * A player found on the server, by nick; the nick is what its list row shows.
 */
public class Item {

	private String nick;

	public Item(String nick) {
		this.nick = nick;
	}

	@Override
	public String toString() {
		return nick;
	}
}
