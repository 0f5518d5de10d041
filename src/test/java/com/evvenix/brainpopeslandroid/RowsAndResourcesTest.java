/*
 * Checks that Utilities.getResId finds a drawable id by name and gives -1 for an unknown name. It
 * also checks that the first screen's rows stack top to bottom without gaps.
 */
package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.utils.Utilities;

import org.junit.Test;

public class RowsAndResourcesTest extends AppDriver {

	@Test
	public void drawablesAreFoundByNameAndAnUnknownNameGivesMinusOne() {
		assertEquals(R.drawable.icon_close, Utilities.getResId("icon_close", R.drawable.class));
		assertEquals(-1, Utilities.getResId("no_such_icon", R.drawable.class));
	}

	@Test
	public void rowsStackFromTheNavigationBarDownWithinTheScreen() {
		EslActivity screen = (EslActivity) startApp();
		assertEquals(DS.rowAHeight, screen.rows[0].height);
		int y = 0;
		// Each row's y and layout top equal the summed heights of the rows above it: 0 for the
		// first row, then rowAHeight, and so on.
		for (int i = 0; i < screen.nrRows; i++) {
			assertEquals(y, screen.rows[i].y);
			assertEquals(y, screen.rows[i].layout.getTop());
			y += screen.rows[i].height;
		}
		assertTrue(y <= DS.screenHeight);
	}
}
