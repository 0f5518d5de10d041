/*
 * Checks the More screen and each screen or outside intent its buttons lead to. more starts the
 * app and opens More through the navigation bar, and most tests begin there. The About page is
 * checked through the HTML last loaded into its web views, and the privacy link through the web
 * view client. My Progress is checked through pie counts, padlock icons, badges and the share of
 * the bar drawn as done. bar and level come from NavigationJobsTest's helpers.
 */
package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.evvenix.brainpopeslandroid.data.ApplicationManager;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;
import com.evvenix.brainpopeslandroid.views.shapes.ProgressShape;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

/** More and the screens it opens. */
public class MoreJobsTest extends AppDriver {

	/** From the start (Free lessons) to More through the navigation bar. */
	Activity more() {
		startApp();
		// startApp lands on Free lessons, and the first button of its navigation bar opens More.
		tap(findAll(((EslActivity) current()).navigationRow.layout, EslButton.class).get(0));
		return runUntilScreen("MoreActivity");
	}

	/** The about text (first) and the privacy policy (second). */
	List<WebView> webViews() {
		return findAll(current().getWindow().getDecorView(), WebView.class);
	}

	static String page(WebView v) {
		// The last HTML loaded with a base URL is the page the web view shows.
		return shadowOf(v).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void moreShowsItsButtonsAndAboutTextAndOpensFreeLessons() {
		more();
		for (String caption : new String[] { "FREE LESSONS", "QUICK TOUR", "MY PROGRESS", "GRAMMAR INDEX", "CONTACT US", "FAQ" })
			assertTrue(caption, button(caption) != null);
		assertTrue(shows("More EvveNix ELL") && shows("About EvveNix ELL"));
		assertTrue(page(webViews().get(0)).contains("Short animated lessons for learners of English"));
		tap(button("FREE LESSONS"));
		runUntilScreen("FreeLessonsActivity");
	}

	@Test
	public void quickTourPlaysTheIndexTourMovieThenReturnsToMore() {
		more();
		tap(button("QUICK TOUR"));
		Activity tour = runUntilScreen("FeatureMovieActivity");
		ShadowVideoView video = shadowOf(findAll(tour.getWindow().getDecorView(), VideoView.class).get(0));
		// The tour's video path is set only after the screen opens, so the test waits for it
		// before checking its start.
		runUntil("tour movie", () -> video.getVideoPath() != null);
		assertTrue(video.getVideoPath().startsWith("https://www.esl-host.example/movies/tour.mp4?"));
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		runFor(200);
		// Completion of the tour goes back to More.
		video.getOnCompletionListener().onCompletion(null);
		runUntilScreen("MoreActivity");
	}

	@Test
	public void aboutLanguageChoiceShowsItsTextAndFlagAndIsKept() {
		more();
		// The first button beside the about text is the language flag.
		EslButton flag = findAll((View) webViews().get(0).getParent(), EslButton.class).get(0);
		tap(flag);
		assertTrue(shows("Choose Your Language"));
		tap(button("Fran\u00E7ais"));
		assertFalse(shows("Choose Your Language"));
		assertTrue(page(webViews().get(0)).contains("De courtes le\u00E7ons"));
		// The flag bitmap's description names the drawable it was made from.
		assertTrue(shadowOf(((BitmapDrawable) flag.iconView.getDrawable()).getBitmap()).getDescription().contains("flag_french"));
		// The choice is kept under currentAboutLanguage, which is why More is French again after
		// leaving and coming back.
		assertEquals("French", RuntimeEnvironment.getApplication()
				.getSharedPreferences(ApplicationManager.EslPreferences, 0).getString("currentAboutLanguage", null));
		// Back on More later, the text is still French.
		tap(findAll(((EslActivity) current()).navigationRow.layout, EslButton.class).get(0));
		runUntilScreen("FreeLessonsActivity");
		tap(findAll(((EslActivity) current()).navigationRow.layout, EslButton.class).get(0));
		runUntilScreen("MoreActivity");
		assertTrue(page(webViews().get(0)).contains("De courtes le\u00E7ons"));
	}

	@Test
	public void privacyPolicyLinkOpensThePolicyAndCloseHidesIt() {
		more();
		WebView about = webViews().get(0), policy = webViews().get(1);
		assertEquals(View.INVISIBLE, policy.getVisibility());
		assertTrue(page(about).contains("<a href=\"evvenix://privacy_policy\">Privacy Policy</a>"));
		// The user taps the link: the web view asks its client.
		assertTrue(shadowOf(about).getWebViewClient().shouldOverrideUrlLoading(about, "evvenix://privacy_policy"));
		assertEquals(View.VISIBLE, policy.getVisibility());
		assertTrue(page(policy).contains("We collect no personal data.<br/>Progress is kept"));
		ImageButton close = findAll(current().getWindow().getDecorView(), ImageButton.class).get(0);
		tap(close);
		// Closing hides the policy again and its close button with it.
		runUntil("policy closed", () -> policy.getVisibility() == View.INVISIBLE && !close.isShown());
	}

	@Test
	public void contactUsStartsAnEmailChooserAndFaqTheBrowser() {
		more();
		tap(button("CONTACT US"));
		// Contact Us sends a chooser that wraps a mail intent addressed to the support address.
		Intent chooser = outsideIntents.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		tap(button("FAQ"));
		Intent faq = outsideIntents.get(1);
		assertEquals(Intent.ACTION_VIEW, faq.getAction());
		assertEquals("http://www.site.example/faq/?app=true&faq=android-app", faq.getDataString());
	}

	@Test
	public void appInfoShowsTheManifestVersion() {
		more();
		// The third child of the FAQ button's parent is the button that opens App Info.
		tap(((ViewGroup) button("FAQ").getParent()).getChildAt(2));
		runUntilScreen("InfoActivity");
		assertTrue(shows("App Info") && shows("EvveNix ELL version 1.0"));
	}

	static List<EslButton> pies(View root) {
		// Collects every PieShape button, shown or hidden.
		List<EslButton> pies = new ArrayList<>();
		for (EslButton b : findAll(root, EslButton.class))
			if (b.shapeView instanceof PieShape)
				pies.add(b);
		return pies;
	}

	/** The share of the overall bar drawn as done. */
	static float bar(View root) {
		ProgressShape bar = findAll(root, ProgressShape.class).get(0);
		ShadowCanvas c = NavigationJobsTest.drawn(bar);
		// A single rounded rect means only the track was drawn, so the share is 0. Otherwise the
		// first rect is the full track and the last the done part, and the share is their width
		// ratio.
		if (c.getRoundRectPaintHistoryCount() == 1)
			return 0;
		ShadowCanvas.RoundRectPaintHistoryEvent all = c.getDrawnRoundRect(0), done = c.getLastDrawnRoundRect();
		return (done.right - done.left) / (all.right - all.left);
	}

	/** The grey and the blue badge, in that order. */
	static List<ImageView> badges(View root) {
		ViewGroup table = (ViewGroup) findAll(root, ProgressShape.class).get(0).getParent();
		List<ImageView> b = new ArrayList<>();
		// Only ImageView children are kept, in child order.
		for (int i = 0; i < table.getChildCount(); i++)
			if (table.getChildAt(i) instanceof ImageView)
				b.add((ImageView) table.getChildAt(i));
		return b;
	}

	@Test
	public void myProgressShowsAPiePerLessonPadlocksTheBarAndTheBadge() {
		// Lesson 1.1.1 has every feature done (quiz "11111"); lesson 1.2.1 has one done.
		LessonResult done = new LessonResult(1, 1, 1, 1, 1, 1, 1, 1, 0, "11111", "free", "NO");
		LessonManager.getInstance().update(done);
		LessonManager.getInstance().update(new LessonResult(1, 2, 1, 1, 0, 0, 0, 0, 0, "", "free", "NO"));
		more();
		tap(button("MY PROGRESS"));
		Activity card = runUntilScreen("ReportCardActivity");
		View root = card.getWindow().getDecorView();
		assertTrue(shows("My Progress"));
		List<EslButton> pies = pies(root);
		// One pie per lesson of the level: 30.
		assertEquals(30, pies.size());
		// pieCount is the number of done features. pies.get(5) carries 1.2.1's single done
		// feature.
		assertEquals(6, ((PieShape) pies.get(0).shapeView).pieCount);
		assertEquals(1, ((PieShape) pies.get(5).shapeView).pieCount);
		// The first pie's icon is hidden, and the second pie's icon is shown.
		assertEquals(View.GONE, pies.get(0).iconView.getVisibility());
		assertEquals(View.VISIBLE, pies.get(1).iconView.getVisibility());
		// 7 done features out of 30 lessons × 6 = 180, so 7/180 of the bar, within 0.01.
		assertEquals(7 / 180f, bar(root), 0.01);
		// The grey badge shows and the blue one is hidden.
		assertEquals(View.VISIBLE, badges(root).get(0).getVisibility());
		assertEquals(View.INVISIBLE, badges(root).get(1).getVisibility());

		// The same pie views are updated for level 2, which has no results: 0 done, a padlock on
		// pie 4 and an empty bar.
		tap(NavigationJobsTest.level(root, 2));
		assertEquals(0, ((PieShape) pies.get(0).shapeView).pieCount);
		assertEquals(View.VISIBLE, pies.get(4).iconView.getVisibility());
		assertEquals(0, bar(root), 0);
	}

	@Test
	public void grammarIndexListsUnitsAndLessonsAndARowOpensTheLessonMenu() {
		more();
		tap(button("GRAMMAR INDEX"));
		Activity grammar = runUntilScreen("GrammarIndexActivity");
		assertTrue(shows("Grammar Index") && shows("Unit 1") && shows("At School 1") && shows("Simple Present"));
		ListView list = findAll(grammar.getWindow().getDecorView(), ListView.class).get(0);
		ImageView icon = list.getChildAt(1).findViewById(R.id.icon3333);
		// The row's icon is set later, so the test waits for it before tapping a row.
		runUntil("icon", () -> icon.getDrawable() != null);
		// Row 2 opens lesson 1.1.2's menu, which is locked.
		tap(findAll(list.getChildAt(2), EslButton.class).get(0));
		assertTrue(shows("Level 1 Unit 1 Lesson 2") && shows("UPGRADE REQUIRED"));
	}
}
