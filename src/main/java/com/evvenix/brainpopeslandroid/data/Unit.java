/*
 * Groups the lessons of one unit within a level; the lesson list starts empty.
 */
package com.evvenix.brainpopeslandroid.data;

import java.util.ArrayList;

public class Unit {
	public ArrayList<Lesson> lessons;
	public int unit;
	public int level;
	
	public Unit(int l, int u) {
		lessons = new ArrayList<Lesson>();
		unit = u;
		level = l;
	}
}
