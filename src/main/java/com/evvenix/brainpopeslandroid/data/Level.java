/*
 * Groups the units of one level; the unit list starts empty and callers fill it.
 */
package com.evvenix.brainpopeslandroid.data;

import java.util.ArrayList;

public class Level {
	public ArrayList<Unit> units;
	public int level;
	
	public Level(int l) {
		units = new ArrayList<Unit>();
		level = l;
	}
}
