package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvenix.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BackAndUpdateTest extends AppDriver {

	@Test
	public void newerVersionIsOfferedUpToDisplayCountTimes() {
		StubServer.override("/idevice/specs.php", 200, "{\"version_code\": 2, \"version_name\": \"2.0\", \"version_description\": "
				+ "\"New lessons.\", \"market_url\": \"market://details?id=ell\", \"force_upgrade\": \"N\", \"display_count\": 1}");
		startApp();
		assertTrue(shows("Upgrade v2.0"));
		tap(button("Upgrade"));
		assertEquals("market://details?id=ell", outsideIntents.get(0).getDataString());

		// The next launch gets the same answer, but the offer was shown display_count times already.
		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		runUntilScreen("HomeActivity", "FreeLessonsActivity");
		assertFalse(shows("Upgrade v2.0"));
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("EslPreferences", 0)
				.getInt("last_upgrade_version_count", 0));
	}

	@Test
	public void anOfferWithoutAMarketUrlOpensNothingOnUpgrade() {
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
		current().onBackPressed();
		runUntilScreen("FreeLessonsActivity");

		current().onBackPressed();
		assertTrue(shows("This will exit the EvveNix ELL app. Are you sure?"));
		tap(button("No"));
		assertFalse(shows("This will exit the EvveNix ELL app. Are you sure?"));
		assertEquals("FreeLessonsActivity", current().getClass().getSimpleName());
	}
}
