/*
 * Checks the lesson access rules, the features of each lesson and the next-lesson order, and how
 * Home and the More screens show them. Each test sets its purchases, results or current lesson
 * before startApp, so the app's first screen already reflects them. AppDriver resets the
 * singletons and owned SKUs before each test. Some tests query the managers directly, and others
 * tap through the screens with AppDriver's helpers.
 */
package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.purchasing.IabHelper;
import com.evvenix.brainpopeslandroid.purchasing.PurchaseManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.views.EslButton;

import org.junit.Test;

/** The rules the jobs rest on: which lessons can be viewed, the features of a lesson, the next lesson. */
public class AccessRulesTest extends AppDriver {

	/**
	 * Asks ProfileManager about level, unit and lesson numbers, each counted from 1.
	 */
	static boolean canView(int level, int unit, int lesson) {
		return ProfileManager.getInstance().canView(level, unit, lesson);
	}

	@Test
	public void unpaidOnlyLessonOneOfEachUnitIsFreeAndALockedNextLessonOffersFreeLessons() {
		// NavigationJobsTest.usedBefore runs before the app starts, so its state is in place when
		// the first screen is chosen.
		NavigationJobsTest.usedBefore();
		startApp();
		// Lesson 1 of a unit is open without payment on all three levels tested.
		assertTrue(canView(1, 1, 1) && canView(2, 4, 1) && canView(3, 6, 1));
		// The three checks are joined with ||, so any one lesson being viewable fails the test.
		assertFalse(canView(1, 1, 2) || canView(2, 4, 5) || canView(3, 6, 5));
		// Home on 1.1.1: the next lesson 1.1.2 is locked, so the tab offers the free lessons.
		assertTrue(shows("FIRST LESSON"));
		// From Free lessons, FIRST LESSON leads back to Home.
		tap(button("FREE LESSONS"));
		runUntilScreen("FreeLessonsActivity");
		tap(button("FIRST LESSON"));
		runUntilScreen("HomeActivity");
	}

	@Test
	public void aLevelPurchaseOpensThatLevelOnly() {
		// The static SKU set is cleared before each test, and the SKU is added before startApp so
		// the purchase is owned from the start.
		IabHelper.ownedSkus.add(PurchaseManager.SKU_LEVEL2_ACCESS);
		startApp();
		assertTrue(canView(2, 1, 3) && canView(2, 6, 5));
		// Lesson 1.1.3 is not a lesson 1, so it stays locked with only level 2 bought, as does
		// 3.6.5.
		assertFalse(canView(1, 1, 3) || canView(3, 6, 5));
	}

	@Test
	public void fullAccessOpensEveryLessonAndAFullLevelEarnsTheBadge() {
		IabHelper.ownedSkus.add(PurchaseManager.SKU_FULL_ACCESS);
		// Records a result for all 30 lessons of level 2, 6 units of 5, before the app starts.
		for (int unit = 1; unit <= 6; unit++)
			for (int lesson = 1; lesson <= 5; lesson++)
				LessonManager.getInstance().update(new LessonResult(2, unit, lesson, 1, 1, 1, 1, lesson < 5 ? 1 : 0,
						lesson < 5 ? 0 : 1, "11111", "free", "NO"));
		// Lesson 1.2 can be viewed, so the start opens Home.
		startApp();
		// startApp accepts Home or Free lessons, so this pins the start to Home.
		assertEquals("HomeActivity", current().getClass().getSimpleName());
		assertTrue(canView(1, 1, 2) && canView(3, 6, 5));
		// On Home the bar adds no Home button, so its first EslButton is More.
		tap(findAll(((EslActivity) current()).navigationRow.layout, EslButton.class).get(0));
		runUntilScreen("MoreActivity");
		tap(button("MY PROGRESS"));
		View root = runUntilScreen("ReportCardActivity").getWindow().getDecorView();
		// The level-2 badge is hidden until level 2 is selected. It then shows with the bar at 1,
		// while the level-1 badge stays hidden.
		assertEquals(View.INVISIBLE, MoreJobsTest.badges(root).get(1).getVisibility());
		tap(NavigationJobsTest.level(root, 2));
		assertEquals(1f, MoreJobsTest.bar(root), 0.001);
		assertEquals(View.VISIBLE, MoreJobsTest.badges(root).get(1).getVisibility());
		assertEquals(View.INVISIBLE, MoreJobsTest.badges(root).get(0).getVisibility());
		for (EslButton pie : MoreJobsTest.pies(root))
			assertEquals(View.GONE, pie.iconView.getVisibility());
	}

	@Test
	public void lessonsOneToFourHaveGrammarAndLessonFiveReadIt() {
		String[] withGrammar = { Screens.FEATURE_MOVIE, Screens.FEATURE_HEAR_IT_SAY_IT, Screens.FEATURE_VOCABULARY,
				Screens.FEATURE_FLASH_WORDS, Screens.FEATURE_GRAMMAR, Screens.FEATURE_QUIZ };
		String[] withReadIt = withGrammar.clone();
		// Lesson 5 swaps Grammar for Read it in the fifth place only.
		withReadIt[4] = Screens.FEATURE_READ_IT;
		for (int lesson = 1; lesson <= 5; lesson++) {
			String[] features = new String[6];
			for (int i = 0; i < 6; i++)
				features[i] = Screens.getFeatureForIndex(i, lesson);
			// For lesson 3 the array must equal withGrammar, and for lesson 5 it must equal
			// withReadIt.
			assertArrayEquals(lesson < 5 ? withGrammar : withReadIt, features);
		}
		// Grammar and Read it fill the same one of a lesson's six results.
		assertEquals(4, Screens.getFeatureIndex(Screens.FEATURE_GRAMMAR));
		assertEquals(4, Screens.getFeatureIndex(Screens.FEATURE_READ_IT));
		assertEquals(5, Screens.getFeatureIndex(Screens.FEATURE_QUIZ));
	}

	/**
	 * Gives a lesson number such as "1.1.3", or null when no lesson follows.
	 */
	static String next(int level, int unit, int lesson) {
		Lesson next = LessonManager.getInstance().getNextLesson(Content.getInstance().getLesson(level, unit, lesson));
		return next == null ? null : next.getLessonNumber();
	}

	@Test
	public void theNextLessonCrossesUnitsAndLevelsAndEndsAfterTheLast() {
		NavigationJobsTest.usedBefore();
		// The current lesson is set to the last one before the start, so Home shows it as last
		// viewed.
		LessonManager.getInstance().setCurrentLesson(3, 6, 5);
		Activity home = startApp();
		// Traces the order: 1.1.2 to 1.1.3 within a unit, 1.2.5 to 1.3.1 across units, 1.6.5 to
		// 2.1.1 across levels, and nothing after 3.6.5.
		assertEquals("1.1.3", next(1, 1, 2));
		assertEquals("1.3.1", next(1, 2, 5));
		assertEquals("2.1.1", next(1, 6, 5));
		assertEquals("3.1.1", next(2, 6, 5));
		assertNull(next(3, 6, 5));
		// Home on the very last lesson: no next lesson tab.
		assertEquals("HomeActivity", home.getClass().getSimpleName());
		assertTrue(shows("LAST VIEWED") && shows("3.6.5 Reading"));
		// Unlike the unpaid start, where a locked next lesson brings FREE LESSONS, the last lesson
		// shows neither tab.
		assertTrue(button("NEXT LESSON") == null && button("FREE LESSONS") == null);
	}
}
