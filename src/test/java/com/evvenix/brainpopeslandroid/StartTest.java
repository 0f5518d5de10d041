/*
 * Covers start-up from launch to Home or Free lessons. A first launch reaches Free lessons with
 * the index loaded and no dialog, and so does a device with a two-letter model name. A garbage
 * collection may run while network answers wait on the main thread, and backgrounding during the
 * load must not stop the splash. A failing update check keeps the splash retrying until it
 * answers, and an update link holds the splash behind an Upgrade dialog.
 */
package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

public class StartTest extends AppDriver {

	/**
	 * Every override in this class targets this update-check path.
	 */
	private static final String UPDATE = "/idevice/app_update.json";

	@Test
	public void launcherReachesFreeLessonsOnFirstLaunchWithTheIndexLoaded() {
		assertEquals("FreeLessonsActivity", startApp().getClass().getSimpleName());
		assertTrue(Content.indexLoaded);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aDeviceWithAModelNameShorterThanThreeLettersStarts() {
		ShadowBuild.setModel("X1");
		assertEquals("FreeLessonsActivity", startApp().getClass().getSimpleName());
	}

	@Test
	public void answersWaitingForTheMainThreadOutliveAGarbageCollection() throws InterruptedException {
		// Launches without the launcher category, then runs only 50 ms so the requests are still
		// in flight.
		launch(new android.content.Intent(android.content.Intent.ACTION_MAIN));
		runFor(50);
		// The start-up's answers arrive and wait on the main looper while the collector runs.
		Thread.sleep(1000);
		// The sleep lets the answers queue up before the collection runs.
		System.gc();
		runUntilScreen("HomeActivity", "FreeLessonsActivity");
	}

	@Test
	public void splashKeepsRetryingTheUpdateCheckUntilItAnswers() {
		StubServer.override(UPDATE, 500, "");
		launch(new android.content.Intent(android.content.Intent.ACTION_MAIN));
		// Twenty seconds of failed checks leave the app on the splash.
		runFor(20000);
		assertEquals("SplashActivity", current().getClass().getSimpleName());

		StubServer.clearOverrides();
		// Clearing the override is enough: a later retry succeeds without a relaunch.
		runUntilScreen("HomeActivity", "FreeLessonsActivity");
	}

	@Test
	public void splashGoesOnAfterTheAppIsBackgroundedWhileLoadingAndReturned() {
		launch(new android.content.Intent(android.content.Intent.ACTION_MAIN));
		runUntil("the index", () -> Content.indexLoaded);
		// Stopped right after the index loads, then held in the background for three seconds
		// before returning.
		controller.pause().stop();
		runFor(3000);
		controller.restart().start().resume();
		runUntilScreen("HomeActivity", "FreeLessonsActivity");
	}

	@Test
	public void aNonEmptyUpdateLinkShowsTheUpgradeDialogAndHoldsTheSplash() {
		// A non-empty ellAndroid link is what triggers the upgrade dialog.
		StubServer.override(UPDATE, 200, "{\"ellAndroid\": \"https://www.app-vendor.example/store\"}");
		launch(new android.content.Intent(android.content.Intent.ACTION_MAIN));
		runUntil("the upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Upgrade", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The dialog keeps the splash from moving on for twenty seconds.
		runFor(20000);
		assertEquals("SplashActivity", current().getClass().getSimpleName());
	}
}
