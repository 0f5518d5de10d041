package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

public class StartTest extends AppDriver {

	@Test
	public void launcherReachesHomeThroughTheStandInServer() {
		Activity home = startApp();
		assertEquals("FreeLessonsActivity", home.getClass().getSimpleName());
	}
}
