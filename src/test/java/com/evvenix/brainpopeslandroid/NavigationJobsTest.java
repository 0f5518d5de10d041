/*
 * Drives the Home, Free lessons, level index and navigation bar screens. Each test may seed
 * progress through LessonManager and the firstLaunch preference, and every test that does so seeds
 * it before startApp. It then starts the app, finds views by type under the current window's decor
 * view, taps them, and checks shown text, button flags and which screen opened. The helpers
 * withShape, level, carousel and bar narrow that search to one kind of button. drawn and texts
 * read what a view drew, and info reads the level, unit and lesson of the current EslActivity.
 */
package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.brainpopeslandroid.data.ApplicationManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.screens.FreeLessonsActivity;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.EslNumberCircle;
import com.evvenix.brainpopeslandroid.views.IndexLessonContainer;
import com.evvenix.brainpopeslandroid.views.ScreenshotView;
import com.evvenix.brainpopeslandroid.views.SnapScrollView;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;
import com.evvenix.brainpopeslandroid.views.shapes.PlayButtonShape;
import com.evvenix.brainpopeslandroid.views.shapes.ShapeRoundedRect;
import com.evvenix.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home, Free lessons, the level index and the navigation bar. */
public class NavigationJobsTest extends AppDriver {

	/** A device that has opened a lesson before: the start goes to Home. */
	static void usedBefore() {
		// Mode 0 is the private mode. commit writes synchronously, so the flag is stored before
		// the test starts the app.
		RuntimeEnvironment.getApplication().getSharedPreferences(ApplicationManager.EslPreferences, 0).edit()
				.putBoolean("firstLaunch", false).commit();
	}

	/** The shown EslButton whose shape is of this type, the n-th in drawing order. */
	EslButton withShape(Class<? extends View> shape, int n) {
		// The n-- == 0 check runs only after the shape matches, so n counts matching buttons only.
		// n = 0 gives the first PieShape button, and n = 1 skips one match and gives the second.
		for (EslButton b : findAll(current().getWindow().getDecorView(), EslButton.class))
			if (shape.isInstance(b.shapeView) && n-- == 0)
				return b;
		// Null when fewer than n + 1 buttons have that shape. Callers read shapeView or tap the
		// result without a check.
		return null;
	}

	ScreenInfo info() {
		// The cast throws ClassCastException on a screen that is not an EslActivity.
		return ((EslActivity) current()).info;
	}

	@Test
	public void homeTabsShowLastViewedAndNextLessonAndPlayIt() {
		usedBefore();
		LessonManager lm = LessonManager.getInstance();
		// The movie feature is set while 2.1.1 is current, which the NEXT LESSON tab later shows
		// as one pie slice. 1.6.5 is set last and is the lesson shown as LAST VIEWED.
		lm.setCurrentLesson(2, 1, 1);
		lm.setFeatureValue(Screens.FEATURE_MOVIE, 1);
		lm.setCurrentLesson(1, 6, 5);
		Activity home = startApp();
		assertEquals("HomeActivity", home.getClass().getSimpleName());
		assertTrue(shows("LAST VIEWED") && shows("Sports 5") && shows("1.6.5 Reading"));
		// The last viewed lesson is locked: once its preview is in, still no play.
		EslButton play = withShape(PlayButtonShape.class, 0);
		// The preview image is the first child of the play button's parent.
		ImageView preview = (ImageView) ((ViewGroup) play.getParent()).getChildAt(0);
		runUntil("preview", () -> preview.getDrawable() != null);
		assertFalse(play.isShown());

		tap(button("NEXT LESSON"));
		assertTrue(shows("Shopping 1") && shows("2.1.1 Simple Present"));
		assertEquals(1, ((PieShape) withShape(PieShape.class, 0).shapeView).pieCount);
		// The play button found on the LAST VIEWED tab is reused here. After the switch it becomes
		// shown for 2.1.1, and tapping it opens that lesson's movie.
		runUntil("play", play::isShown);
		tap(play);
		runUntilScreen("FeatureMovieActivity");
		assertEquals(2, info().level);
		assertEquals(1, info().unit);
		assertEquals(1, info().lesson);
	}

	/** The LEVEL tab or button with this number. */
	static EslButton level(View root, int n) {
		// A button counts only if its label is LEVEL and its EslNumberCircle digit is the number
		// as a string, for example n = 3 matches digit "3". The cast assumes every LEVEL button
		// draws an EslNumberCircle.
		for (EslButton b : findAll(root, EslButton.class))
			if ("LEVEL".equals(textOf(b)) && ("" + n).equals(((EslNumberCircle) b.shapeView).digit))
				return b;
		// Null when no LEVEL button shows that digit.
		return null;
	}

	EslButton level(int n) {
		return level(current().getWindow().getDecorView(), n);
	}

	@Test
	public void homeWithoutTheIndexSaysSoAndRetryLoadsIt() {
		// Every host answers the index path with 500 and no body. Without usedBefore, a start
		// otherwise reaches Free lessons, but here it stops on Home with the connection error.
		StubServer.override("/ipad.plist", 500, "");
		assertEquals("HomeActivity", startApp().getClass().getSimpleName());
		assertTrue(shows("OOPS!") && shows("CAN'T CONNECT") && shows("Check your connection and try again"));
		// Cleared before Retry, so the retry is served the real index file.
		StubServer.clearOverrides();
		tap(button("Retry"));
		// Retry goes back through the splash, which now loads the index and moves on to Free
		// lessons.
		runUntilScreen("SplashActivity");
		runUntilScreen("FreeLessonsActivity");
		assertTrue(shows("1.1.1 Simple Present"));
	}

	@Test
	public void freeLessonsCarouselAutoplaysSlidesSwipesAndPlays() {
		LessonManager lm = LessonManager.getInstance();
		// 1.2.1 with its movie done is the slide that autoplay reaches and that shows one pie
		// slice.
		lm.setCurrentLesson(1, 2, 1);
		lm.setFeatureValue(Screens.FEATURE_MOVIE, 1);
		Activity free = startApp();
		assertEquals("FreeLessonsActivity", free.getClass().getSimpleName());
		assertTrue(shows("FREE LESSONS") && shows("At School 1") && shows("1.1.1 Simple Present"));
		// Nothing is tapped: the carousel advances from 1.1.1 to 1.2.1 by itself.
		runUntil("autoplay", () -> shows("1.2.1 Articles"));
		assertEquals(1, ((PieShape) withShape(PieShape.class, 0).shapeView).pieCount);

		SnapScrollView carousel = findAll(free.getWindow().getDecorView(), SnapScrollView.class).get(0);
		ViewGroup row = (ViewGroup) carousel.getParent();
		// In the carousel's row, child 1 is the back arrow and child 2 is the forward arrow.
		View left = row.getChildAt(1), right = row.getChildAt(2);
		tap(right);
		assertTrue(shows("1.3.1 Can and Can't"));
		// Lets the slide finish before the next input.
		runFor(300);
		tap(left);
		assertTrue(shows("1.2.1 Articles"));
		runFor(300);

		// A quick swipe from right to left shows the next unit.
		swipe(carousel, MotionEvent.ACTION_UP);
		// The host draws frames while the carousel snaps to the page.
		View screen = free.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Each poll draws the whole screen once before checking the text, so the carousel gets a
		// frame to move toward the snapped page.
		runUntil("swipe", () -> {
			screen.draw(frame);
			return shows("1.3.1 Can and Can't");
		});
		runFor(300);

		// Taps play only on the slot holding unit 3.
		for (ScreenshotView s : findAll(free.getWindow().getDecorView(), ScreenshotView.class))
			if (s.unit == 3)
				tap(s.playButton);
		runUntilScreen("FeatureMovieActivity");
		assertEquals(1, info().level);
		assertEquals(3, info().unit);
		assertEquals(1, info().lesson);
	}

	@Test
	public void freeLessonsPausedMidSlideFinishesTheSlideOnResume() {
		FreeLessonsActivity free = (FreeLessonsActivity) startApp();
		// blockEvents is true while a slide is under way, so this waits until the pause falls
		// mid-slide.
		runUntil("a slide", () -> free.blockEvents);
		controller.pause();
		controller.resume();
		// Within a second of the resume the slide must have ended, so input is unblocked and 1.2.1
		// is shown.
		runFor(1000);
		assertFalse(free.blockEvents);
		assertTrue(shows("1.2.1 Articles"));
	}

	/** A quick swipe from right to left across the carousel, ended by the given action. */
	private void swipe(View carousel, int endAction) {
		// For a carousel 800 wide, x = 600. The moves at 10 to 50 ms reach 525, 450, 375, 300 and
		// 225, and the end event lands at 150 at 60 ms. That is 450 px in 60 ms, quick enough to
		// count as a fling.
		int y = carousel.getHeight() / 2, x = carousel.getWidth() * 3 / 4;
		carousel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			carousel.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x - i * x / 8, y, 0));
		carousel.dispatchTouchEvent(MotionEvent.obtain(0, 60, endAction, x / 4, y, 0));
	}

	/** The units in the carousel's three slots, sorted. */
	List<String> carousel() {
		List<String> units = new ArrayList<>();
		for (ScreenshotView s : findAll(current().getWindow().getDecorView(), ScreenshotView.class))
			units.add(s.level + "." + s.unit);
		// A null comparator sorts in natural String order, so the check does not depend on the
		// slot order.
		units.sort(null);
		return units;
	}

	@Test
	public void aCarouselSwipeCancelledByTheSystemStillSnapsToTheNextUnit() {
		Activity free = startApp();
		assertTrue(shows("1.1.1 Simple Present"));
		SnapScrollView carousel = findAll(free.getWindow().getDecorView(), SnapScrollView.class).get(0);
		// Ends with ACTION_CANCEL instead of ACTION_UP, as when the system takes the gesture away.
		swipe(carousel, MotionEvent.ACTION_CANCEL);
		View screen = free.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Twenty rounds of one drawn frame and 50 ms of run time, one second in all, give the snap
		// time to finish.
		for (int t = 0; t < 1000; t += 50) {
			screen.draw(frame);
			runFor(50);
		}
		assertTrue(shows("1.2.1 Articles"));
	}

	@Test
	public void freeLessonsLevelTabsUnitDotsAndArrowsThenSeeAllLessons() {
		LessonManager lm = LessonManager.getInstance();
		// 3.1.1 has two features done, which its slide later shows as two pie slices.
		lm.setCurrentLesson(3, 1, 1);
		lm.setFeatureValue(Screens.FEATURE_MOVIE, 1);
		lm.setFeatureValue(Screens.FEATURE_FLASH_WORDS, 1);
		startApp();
		// The parent of the first rounded-rect button is the unit row. Per the comment below,
		// indexes 0 to 5 are unit dots, 6 is the back arrow and 7 is the forward arrow.
		ViewGroup units = (ViewGroup) withShape(ShapeRoundedRect.class, 0).getParent();
		// Six unit dots, then the unit arrows back and forward (rebuilt on each choice).
		tap(units.getChildAt(7));
		assertTrue(shows("My Family 1") && shows("1.2.1 Articles"));
		// The three slots hold the chosen unit and its neighbours on either side.
		assertEquals(Arrays.asList("1.1", "1.2", "1.3"), carousel());
		// Index 5 is the sixth dot, unit 6.
		tap(units.getChildAt(5));
		assertTrue(shows("1.6.1 Can and Can't"));
		// Forward from the last unit of level 1 crosses into level 2, unit 1. The selected level's
		// tab is then disabled.
		tap(units.getChildAt(7));
		assertTrue(shows("2.1.1 Simple Present"));
		assertFalse(level(2).buttonEnabled);
		// Back from 2.1 returns to 1.6 and disables level 1's tab instead.
		tap(units.getChildAt(6));
		assertTrue(shows("1.6.1 Can and Can't") && !level(1).buttonEnabled);

		tap(level(3));
		assertTrue(shows("Travel 1") && shows("3.1.1 Simple Present"));
		assertEquals(2, ((PieShape) withShape(PieShape.class, 0).shapeView).pieCount);
		tap(button("SEE ALL LESSONS"));
		runUntilScreen("IndexActivity");
		assertEquals(3, info().level);
	}

	/** What a view draws on a canvas (the legacy canvas records it). */
	static ShadowCanvas drawn(View v) {
		// Math.max(1, ...) keeps a view with no size from reaching Bitmap.createBitmap with a zero
		// dimension, which throws IllegalArgumentException.
		Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
		v.draw(c);
		return shadowOf(c);
	}

	static List<String> texts(ShadowCanvas c) {
		List<String> t = new ArrayList<>();
		// The texts come back in the order they were drawn.
		for (int i = 0; i < c.getTextHistoryCount(); i++)
			t.add(c.getDrawnTextEvent(i).text);
		return t;
	}

	@Test
	public void levelIndexShowsATilePerLessonAndATileOpensTheLessonMenu() {
		usedBefore();
		LessonManager.getInstance().setCurrentLesson(3, 2, 1);
		LessonManager.getInstance().setFeatureValue(Screens.FEATURE_MOVIE, 1);
		startApp();
		// On Home, tapping the level 3 tab opens that level's index.
		tap(level(3));
		Activity index = runUntilScreen("IndexActivity");
		assertEquals(3, info().level);
		// The button for the level being shown is disabled.
		assertFalse(level(3).buttonEnabled);
		List<IndexLessonContainer> tiles = findAll(index.getWindow().getDecorView(), IndexLessonContainer.class);
		// Thirty tiles at five lessons a unit is six units. Tile index = (unit - 1) * 5 + (lesson
		// - 1), so unit 2 lesson 1 is tile 5 and lesson 3 is tile 7.
		assertEquals(30, tiles.size());
		// Unit 2: lesson 1 is free with one feature done, lesson 3 is locked.
		ShadowCanvas free = drawn(tiles.get(5)), locked = drawn(tiles.get(7));
		assertEquals(Arrays.asList("FREE", "1", "Science 1"), texts(free));
		// One feature done draws a 60-degree arc, a sixth of the circle.
		assertEquals(60f, free.getDrawnArc(0).sweepAngle, 0);
		assertEquals(Arrays.asList("3", "Science 3"), texts(locked));
		// String.valueOf turns a missing tag into "null", so untagged images are skipped instead
		// of throwing.
		runUntil("previews", () -> {
			for (ImageView v : findAll(current().getWindow().getDecorView(), ImageView.class))
				if (String.valueOf(v.getTag()).endsWith("preview3.png") && v.getDrawable() != null)
					return true;
			return false;
		});

		tap(level(1));
		assertEquals(1, info().level);
		// The level change opens a new IndexActivity, so the tiles are looked up again on it.
		tiles = findAll(runUntilScreen("IndexActivity").getWindow().getDecorView(), IndexLessonContainer.class);
		// Tile 1 is unit 1, lesson 2. Its first button opens the lesson menu, which asks for an
		// upgrade because the lesson is not free.
		tap(findAll(tiles.get(1), EslButton.class).get(0));
		assertTrue(shows("At School 2") && shows("Level 1 Unit 1 Lesson 2") && shows("UPGRADE REQUIRED"));
	}

	List<EslButton> bar() {
		// Only buttons inside the navigation row count, not those elsewhere on the screen.
		return findAll(((EslActivity) current()).navigationRow.layout, EslButton.class);
	}

	@Test
	public void navigationBarOffersHomeAndMoreAndShowsTheLevelOnLessonScreens() {
		usedBefore();
		LessonManager.getInstance().setCurrentLesson(2, 3, 1);
		startApp();
		// Home's bar has one button, and it opens More.
		assertEquals(1, bar().size());
		tap(bar().get(0));
		runUntilScreen("MoreActivity");
		// Home only: LOG OUT shows in More's place only while logged in.
		assertEquals(1, bar().size());
		assertFalse(shows("LOG OUT"));
		// On More, the single button leads back Home.
		tap(bar().get(0));
		runUntilScreen("HomeActivity");
		EslButton play = withShape(PlayButtonShape.class, 0);
		runUntil("play", play::isShown);
		tap(play);
		EslActivity movie = (EslActivity) runUntilScreen("FeatureMovieActivity");
		// A lesson screen's bar has two buttons, and the second one opens More.
		assertEquals(2, bar().size());
		assertEquals("LEVEL", textOf(findAll(movie.navigationRow.layout, EslLabel.class).get(0)));
		// The digit is the level of the current lesson, 2.3.1.
		assertEquals("2", findAll(movie.navigationRow.layout, EslNumberCircle.class).get(0).digit);
		tap(bar().get(1));
		runUntilScreen("MoreActivity");
	}
}
