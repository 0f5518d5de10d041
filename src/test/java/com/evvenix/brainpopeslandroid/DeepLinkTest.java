package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evvenix.brainpopeslandroid.data.UriHandler;
import com.evvenix.brainpopeslandroid.screens.EslActivity;

import org.junit.Test;

public class DeepLinkTest extends AppDriver {

	private static Intent link(String uri) {
		// An ACTION_VIEW intent carrying the parsed URI is the way an outside link reaches the
		// app.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	private static void assertLesson(int level, int unit, int lesson, ScreenInfo info) {
		// Comparing as one "level.unit.lesson" string makes a failure show all three numbers
		// together.
		assertEquals(level + "." + unit + "." + lesson, info.level + "." + info.unit + "." + info.lesson);
	}

	@Test
	public void coldLinkOpensTheLessonMovie() {
		launch(link("evvenix://level2/unit3/lesson1"));
		EslActivity movie = (EslActivity) runUntilScreen("FeatureMovieActivity");
		assertLesson(2, 3, 1, movie.info);
	}

	@Test
	public void warmLinkOpensTheNamedFeatureAndALockedLessonStaysHome() {
		startApp();
		launch(link("evvenix://level1/unit1/lesson2/quiz"));
		// Waits until the handler has consumed the link (hasUri is false) and a start screen is
		// current. It then runs 2000 ms more, to show that no lesson opens late.
		runUntil("the locked link handled", () -> !UriHandler.getInstance().hasUri
				&& current().getClass().getSimpleName().matches("HomeActivity|FreeLessonsActivity"));
		runFor(2000);
		assertTrue(current().getClass().getSimpleName().matches("HomeActivity|FreeLessonsActivity"));

		// This second link is to an open lesson, so its named feature screen, Flash Words, opens.
		launch(link("evvenix://level1/unit2/lesson1/flashwords"));
		EslActivity words = (EslActivity) runUntilScreen("FeatureFlashWordsActivity");
		assertLesson(1, 2, 1, words.info);
	}

	private static UriHandler parse(Intent intent) {
		Activity host = new Activity();
		host.setIntent(intent);
		UriHandler.getInstance().checkUri(host);
		return UriHandler.getInstance();
	}

	@Test
	public void linkTakesTheLastCharacterOfHostAndFirstTwoSegmentsAndOptionalFeature() {
		// Traced: the host "level3" gives level 3 from its last character, "unit4" and "lesson5"
		// give 4 and 5, and "readit" becomes the type.
		UriHandler uri = parse(link("evvenix://level3/unit4/lesson5/readit"));
		assertTrue(uri.hasUri);
		assertEquals("3.4.5 readit", uri.level + "." + uri.unit + "." + uri.lesson + " " + uri.type);
		uri = parse(link("evvenix://level1/unit6/lesson2"));
		// With no feature segment, the type falls back to movie.
		assertEquals("1.6.2 movie", uri.level + "." + uri.unit + "." + uri.lesson + " " + uri.type);
		// A link that stops at the unit, or an intent with no data at all, leaves hasUri false.
		assertFalse(parse(link("evvenix://level1/unit6")).hasUri);
		assertFalse(parse(new Intent(Intent.ACTION_MAIN)).hasUri);
	}
}
