/*
 * Drives the running app through AppDriver to check the upgrade offer and the back button. Each
 * update test overrides the specs answer before startApp, because that answer is what decides
 * whether the offer appears. It then taps buttons found by caption or by shape and checks three
 * things: what the screen shows, which intents leave the app, and what is kept in the app's
 * preferences. The back tests walk the screen history down to the exit question. withShape returns
 * the first shown EslButton whose shape view has the given class.
 */
package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.shapes.FeatureShape;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;

import com.evvenix.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class BackAndUpdateTest extends AppDriver {

	@Test
	public void newerVersionIsOfferedUpToDisplayCountTimes() {
		// The stubbed spec offers version 2 with display_count 1, so the offer shows on this
		// launch only.
		StubServer.override("/idevice/specs.php", 200, "{\"version_code\": 2, \"version_name\": \"2.0\", \"version_description\": "
				+ "\"New lessons.\", \"market_url\": \"market://details?id=ell\", \"force_upgrade\": \"N\", \"display_count\": 1}");
		startApp();
		assertTrue(shows("Upgrade v2.0"));
		tap(button("Upgrade"));
		// Upgrade hands the spec's market_url to an intent leaving the app, and it is the first
		// such intent recorded.
		assertEquals("market://details?id=ell", outsideIntents.get(0).getDataString());

		// The next launch gets the same answer, but the offer was shown display_count times already.
		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		runUntilScreen("HomeActivity", "FreeLessonsActivity");
		assertFalse(shows("Upgrade v2.0"));
		// The stored counter reads 2 after two launches, although the offer showed only once, so
		// it counts suppressed launches too.
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("EslPreferences", 0)
				.getInt("last_upgrade_version_count", 0));
	}

	@Test
	public void anOfferWithoutAMarketUrlOpensNothingOnUpgrade() {
		// This spec has neither market_url nor display_count. The offer still shows, since Upgrade
		// can be tapped, but no intent is sent out.
		StubServer.override("/idevice/specs.php", 200, "{\"version_code\": 2, \"version_name\": \"2.0\"}");
		startApp();
		tap(button("Upgrade"));
		assertTrue(outsideIntents.isEmpty());
	}

	@Test
	public void backGoesToThePreviousScreenAndWithNoHistoryAsksToExit() {
		startApp();
		tap(button("SEE ALL LESSONS"));
		runUntilScreen("IndexActivity");
		// Calling onBackPressed on the current activity stands in for the back key.
		current().onBackPressed();
		runUntilScreen("FreeLessonsActivity");

		// Free lessons is now the bottom of the history, so back asks to exit instead of moving.
		current().onBackPressed();
		assertTrue(shows("This will exit the EvveNix ELL app. Are you sure?"));
		tap(button("No"));
		assertFalse(shows("This will exit the EvveNix ELL app. Are you sure?"));
		assertEquals("FreeLessonsActivity", current().getClass().getSimpleName());
	}

	@Test
	public void answeringNoToLeavingAScreenKeepsTheWayBack() {
		// Every media source reports 1000 ms with no preparation delay, so the lesson movie can be
		// prepared inside the test.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		startApp();
		tap(withShape(PieShape.class));
		tap(withShape(FeatureShape.class));
		EslActivity movie = (EslActivity) runUntilScreen("FeatureMovieActivity");
		// The test waits for loaded before it looks up the VideoView, then fires its prepared
		// listener by hand as a device player would.
		runUntil("the lesson", () -> movie.loaded);
		VideoView video = findAll(movie.getWindow().getDecorView(), VideoView.class).get(0);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());

		// A screen that refuses to be left asks first; No keeps the user there.
		movie.setLeaveText("Leave", "Leave this lesson?");
		// confirmExit makes back ask first, using the leave text set just above.
		movie.confirmExit = true;
		movie.onBackPressed();
		assertTrue(shows("Leave this lesson?"));
		tap(button("No"));
		assertEquals(movie, current());
		movie.confirmExit = false;
		// With confirmExit off, back leaves without asking. The app-exit question must not appear,
		// because there is history below the lesson.
		movie.onBackPressed();
		assertFalse(shows("This will exit the EvveNix ELL app. Are you sure?"));
		// The entry under the lesson is Home's (Home, now that a lesson has been opened).
		runUntilScreen("HomeActivity");
	}

	/**
	 * Returns null when no shown button draws that shape.
	 */
	private EslButton withShape(Class<? extends View> shape) {
		for (EslButton b : findAll(current().getWindow().getDecorView(), EslButton.class))
			if (shape.isInstance(b.shapeView) && b.isShown())
				return b;
		return null;
	}
}
