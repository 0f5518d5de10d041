/*
 * A RelativeLayout subclass that only passes the context to its parent.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.content.Context;
import android.widget.RelativeLayout;

public class FreeLessonsArea extends RelativeLayout {
	public FreeLessonsArea(Context _context) {
		super(_context);
	}
}
