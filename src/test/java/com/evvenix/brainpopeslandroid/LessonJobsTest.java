/*
 * Runs a lesson's features inside the app under Robolectric and checks each one's stored result
 * where the user sees it, in the lesson menu. Most tests reach a feature through openFeature
 * (start, pie, menu row). They then play the host's part: firing VideoView prepared and completion
 * listeners, advancing time with runFor, and tapping views found by type, shape or click listener.
 * menu reads each FeatureShape row's private fields by reflection. DeviceRecorder and
 * playersAsOnADevice make recorders and players act as on a device. The @Before step resets the
 * media info and the shared recorder list for each test.
 */
package com.evvenix.brainpopeslandroid;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.evvenix.brainpopeslandroid.data.quiz.ScoreResultSquare;
import com.evvenix.brainpopeslandroid.data.quiz.ScoreView;
import com.evvenix.brainpopeslandroid.purchasing.IabHelper;
import com.evvenix.brainpopeslandroid.purchasing.PurchaseManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.screens.FeatureHearItSayItActivity;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslNumberCircle;
import com.evvenix.brainpopeslandroid.views.EvveNixSeekBar;
import com.evvenix.brainpopeslandroid.views.FeatureDialog;
import com.evvenix.brainpopeslandroid.views.IndexLessonContainer;
import com.evvenix.brainpopeslandroid.views.LessonCompletedView;
import com.evvenix.brainpopeslandroid.views.MovieControls;
import com.evvenix.brainpopeslandroid.views.shapes.CloseShape;
import com.evvenix.brainpopeslandroid.views.shapes.FeatureShape;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;
import com.evvenix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Jobs 7-15: the lesson menu and a free lesson's features, each to its stored result. */
@Config(shadows = LessonJobsTest.DeviceRecorder.class)
public class LessonJobsTest extends AppDriver {

	/**
	 * The stub lesson's questions, in order. answerQuiz waits for each text in turn, so this order
	 * must match the stub's.
	 */
	private static final String[] QUESTIONS = { "Which word is a color?", "Which picture shows a box?",
			"What shape is in the picture?", "How many circles are there?", "Listen and choose the picture." };

	@Before
	public void hostPlaysSounds() {
		// Sources report 1000 ms with no delay. The recorder list is static, so it is cleared
		// here, or it would carry over from earlier tests.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		DeviceRecorder.made.clear();
	}

	/** The host's recorder: as on a device, stop leaves the recording in its file; every one made is kept. */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		/**
		 * Shared across every recorder created in a test; its size counts setOutputFile calls.
		 */
		static final List<DeviceRecorder> made = new ArrayList<>();

		@Implementation
		protected void setOutputFile(String path) {
			made.add(this);
			super.setOutputFile(path);
		}

		@Implementation
		protected void stop() {
			super.stop();
			try {
				// The empty file makes the recording's path exist after stop. The IOException is
				// rethrown unchecked, because stop declares no checked exception.
				new File(getOutputPath()).createNewFile();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void lessonMenuListsAFreeLessonsFeaturesAndAsksToUpgradeForALockedOne() throws Exception {
		startApp();
		tap(button("SEE ALL LESSONS"));
		runUntilScreen("IndexActivity");
		// Tile 2 is a locked lesson: its panel shows the description and upgrade buttons but no
		// feature rows.
		tap(tile(2));
		// screenText wraps every shown text in bars, so matching between bars checks one whole
		// text view.
		assertTrue(screenText().contains("|At School: a short movie. Then words and a quiz.|"));
		assertTrue(shows("UPGRADE REQUIRED") && button("LOG IN") != null && button("UPGRADE") != null);
		assertTrue(menu().isEmpty());
		tap(withShape(CloseShape.class).get(0));
		tap(tile(1));
		// Each row is its title followed by 1 (done) or 0. The quiz's score is an empty string,
		// which gives "Quiz " with a trailing space.
		assertEquals(asList("Movie 0", "Hear It Say It! 0", "Vocabulary 0", "Flash Words 0", "Grammar 0", "Quiz "), menu());
	}

	@Test
	public void anIndexWithoutPrivacyPolicyOrDescriptionsLoadsAndALockedLessonsMenuOpens() throws Exception {
		String index = new String(Files.readAllBytes(Paths.get("stubs/content/www.esl-host.example/ipad.plist")), "UTF-8");
		// Removes both keys, with their string values, from the real stub index, to show that the
		// index still loads and a locked menu still opens.
		StubServer.override("/ipad.plist", 200, index.replaceAll("<key>(Privacy_Policy|Movie_Description)</key><string>[^<]*</string>", ""));
		startApp();
		tap(button("SEE ALL LESSONS"));
		runUntilScreen("IndexActivity");
		tap(tile(2));
		assertTrue(shows("UPGRADE REQUIRED"));
	}

	@Test
	public void lessonMenuCloseAndProgressButtonsAreSquaresOfTwiceTheirRadius() {
		startApp();
		tap(withShape(PieShape.class).get(0));
		// 100 ms lets the menu lay out before its sizes are read.
		runFor(100);
		EslButton close = withShape(CloseShape.class).get(0), pie = withShape(PieShape.class).get(1);
		// Each side is twice the radius passed to DS.scale: 30 for the close button and 40 for the
		// menu's pie, which is the second PieShape shown.
		assertEquals(2 * DS.scale(30), close.getWidth());
		assertEquals(2 * DS.scale(30), close.getHeight());
		assertEquals(2 * DS.scale(40), pie.getWidth());
		assertEquals(2 * DS.scale(40), pie.getHeight());
	}

	@Test
	public void closingTheLessonMenuByATapOutsideResumesThePlayingMovie() {
		openFeature(0, "FeatureMovieActivity");
		VideoView video = findAll(decor(), VideoView.class).get(0);
		shadowOf(video).setDuration(60000);
		// The movie is made to play (60 s duration, prepared) before the menu opens, and opening
		// the menu pauses it.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		tap(withShape(PieShape.class).get(0));
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		View outside = findAll(decor(), FeatureDialog.class).get(0).getChildAt(0);
		// A touch down at (1, 1) on the dialog's first child lands outside the panel. That closes
		// the menu, and the movie starts again.
		outside.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(findAll(decor(), FeatureDialog.class).isEmpty());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void movieStoresMovieDoneAtItsEnd() throws Exception {
		openFeature(0, "FeatureMovieActivity");
		VideoView video = findAll(decor(), VideoView.class).get(0);
		assertEquals("https://www.esl-host.example/movies/movie.mp4?", shadowOf(video).getVideoPath());
		shadowOf(video).setDuration(60000);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		// The tap moves the movie to 30000 of its 60000 ms, which the labels show as 0:30 and
		// 1:00.
		tap(findAll(decor(), EvveNixSeekBar.class).get(0));
		runFor(200);
		assertEquals(30000, video.getCurrentPosition());
		assertTrue(shows("0:30") && shows("1:00"));
		// playPause returns whichever icon shows, so each tap hits the icon that is current.
		tap(playPause());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		tap(playPause());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		endMovie();
		assertEquals("Movie 1", menu().get(0));
	}

	@Test
	public void vocabularyAndGrammarMoviesPlayTheirOwnMovieAndStoreTheirOwnColumn() throws Exception {
		// Row 2, Vocabulary, uses the same movie screen but has its own title, movie path and
		// result column.
		openFeature(2, "FeatureMovieActivity");
		assertTrue(shows("1.1.1 Vocabulary"));
		assertEquals("https://www.esl-host.example/movies/words.mp4?", shadowOf(findAll(decor(), VideoView.class).get(0)).getVideoPath());
		endMovie();
		// After the movie ends the lesson menu is showing, so row 4 (Grammar) can be tapped
		// directly.
		tap(withShape(FeatureShape.class).get(4));
		waitForLesson("FeatureMovieActivity");
		assertTrue(shows("1.1.1 Grammar - Simple Present"));
		assertEquals("https://www.esl-host.example/movies/facts.mp4?", shadowOf(findAll(decor(), VideoView.class).get(0)).getVideoPath());
		endMovie();
		// Movie stays at 0: each movie screen wrote only its own column.
		assertEquals(asList("Movie 0", "Hear It Say It! 0", "Vocabulary 1", "Flash Words 0", "Grammar 1", "Quiz "), menu());
	}

	@Test
	public void hearItSayItStoresItWhenEveryClipIsChecked() throws Exception {
		openFeature(1, "FeatureHearItSayItActivity");
		checkEveryClip();
		tap(withShape(PieShape.class).get(0));
		assertEquals("Hear It Say It! 1", menu().get(1));
	}

	@Test
	public void hearItSayItReleasesTheMicrophoneProbeAndARecordingCutShortByAClip() {
		openFeature(1, "FeatureHearItSayItActivity");
		// The clip views are captured before recording, while they are still shown and clickable.
		List<View> clips = clickable();
		playClip(0);
		// Record is tapped once, then another clip is picked, which cuts the recording short. That
		// makes two recorders, the probe and the recording, and both must end released.
		tap(hisiButtons().get(1));
		tap(clips.get(1));
		runFor(100);
		assertEquals(2, DeviceRecorder.made.size());
		for (DeviceRecorder recorder : DeviceRecorder.made)
			assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
	}

	@Test
	public void hearItSayItStaysReadyWhenTheRecordingCannotBeOpened() {
		// Must run before the screen creates its players, because it works through the create
		// listener.
		playersAsOnADevice();
		openFeature(1, "FeatureHearItSayItActivity");
		List<EslButton> buttons = hisiButtons();
		playClip(0);
		tap(buttons.get(1));
		tap(buttons.get(1));
		// Record is tapped twice, which starts and stops a recording and leaves its file. The file
		// is then deleted, so play cannot open it.
		assertTrue(new File(((FeatureHearItSayItActivity) current()).getAudioFile(0)).delete());
		tap(buttons.get(2));
		runFor(500);
		// After that failure, both record and play stay enabled.
		assertTrue(buttons.get(1).buttonEnabled && buttons.get(2).buttonEnabled);
	}

	@Test
	public void flashWordsStoreThemWhenEveryCardHasBeenSeen() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects every player created, so the newest one's state can be checked after a card is
		// tapped.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		openFeature(3, "FeatureFlashWordsActivity");
		List<View> cards = clickable();
		assertEquals(3, cards.size());
		tap(cards.get(0));
		runFor(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		runFor(500);
		// 600 ms after the tap, the card's first child is gone and its word shows.
		assertEquals(View.GONE, ((ViewGroup) cards.get(0)).getChildAt(0).getVisibility());
		assertTrue(shows("ball"));
		tap(button("FLIP CARDS"));
		runFor(600);
		assertEquals(View.VISIBLE, ((ViewGroup) cards.get(0)).getChildAt(0).getVisibility());
		tap(button("FLIP CARDS"));
		// Flipping twice shows the remaining words, box and tree, so every card counts as seen.
		runFor(600);
		assertTrue(shows("box") && shows("tree"));
		tap(withShape(PieShape.class).get(0));
		assertEquals("Flash Words 1", menu().get(3));
	}

	@Test
	public void flashWordsWithoutWordsSayNoCardsWereFound() {
		// A lesson with a description but no words.
		StubServer.override("/lessons/lesson.plist", 200, "<plist version=\"1.0\"><dict><key>Movie_Description</key><string>Words"
				+ "</string></dict></plist>");
		startApp();
		tap(withShape(PieShape.class).get(0));
		tap(withShape(FeatureShape.class).get(3));
		runUntilScreen("FeatureFlashWordsActivity");
		runUntil("the error", () -> shows("No flash cards were found."));
	}

	@Test
	public void readItOnPaidLesson5ScoresFirstTriesAndStoresIt() throws Exception {
		// Owning the full-access SKU unlocks paid lessons, so tile 5 opens its menu.
		IabHelper.ownedSkus.add(PurchaseManager.SKU_FULL_ACCESS);
		startApp();
		tap(button("LEVEL"));
		runUntilScreen("IndexActivity");
		tap(tile(5));
		// On lesson 5 the fifth row is Read It! instead of Grammar.
		assertEquals("Read It! 0", menu().get(4));
		tap(withShape(FeatureShape.class).get(4));
		waitForLesson("FeatureReadItActivity");
		assertTrue(screenText().contains("Sam has a red ball and a blue box."));
		tap(button("VIEW QUESTIONS"));
		answer(1);
		assertTrue(shows("What color is the ball?"));
		answer(0);
		answer(1);
		// Three taps over two questions give 1 / 2, because only first tries are scored.
		assertTrue(shows("Read It! Score: 1 / 2"));
		tap(withShape(PieShape.class).get(0));
		assertEquals("Read It! 1", menu().get(4));
	}

	@Test
	public void quizRecordsAWrongFirstTryAsZeroStoresTheScoreAndRetakes() throws Exception {
		playersAsOnADevice();
		openFeature(5, "FeatureQuizActivity");
		runUntil(QUESTIONS[0], () -> shows(QUESTIONS[0]));
		// Answer 0 is wrong for question 1, so the question stays. answerQuiz then gets it right
		// on a retry and gets the other four right first time.
		answer(0);
		assertTrue(shows(QUESTIONS[0]));
		answerQuiz();
		assertTrue(shows("Quiz Score: 4/5"));
		assertEquals(10, findAll(decor(), ScoreResultSquare.class).size());
		// One digit per question: 0 for question 1's wrong first try, 1 for each of the others,
		// giving 4/5.
		assertEquals("01111", LessonManager.getInstance().getResult(1, 1, 1).quiz);
		// The first button in the score view retakes the quiz; all right first time then scores
		// 5/5.
		tap(findAll(findAll(decor(), ScoreView.class).get(0), EslButton.class).get(0));
		answerQuiz();
		assertTrue(shows("Quiz Score: 5/5"));
		tap(withShape(PieShape.class).get(0));
		assertEquals("Quiz 5/5", menu().get(5));
	}

	@Test
	public void aQuizWithNothingToDownloadStartsAtOnce() {
		// With no audio or image URLs there is nothing to download, so the question shows without
		// a wait.
		StubServer.override("/lessons/lesson.plist", 200, "<plist version=\"1.0\"><dict><key>Movie_Description</key><string>Words"
				+ "</string><key>QUIZ</key><dict><key>Quiz_data</key><array><dict><key>Question_Text</key><string>" + QUESTIONS[0]
				+ "</string><key>Answer_Index</key><integer>1</integer><key>Answers</key><array><dict><key>Answer_Text</key>"
				+ "<string>run</string></dict><dict><key>Answer_Text</key><string>blue</string></dict></array></dict></array></dict></dict></plist>");
		openFeature(5, "FeatureQuizActivity");
		assertTrue(shows(QUESTIONS[0]));
		// Answer_Index 1, "blue", is the right one, so one question gives 1/1.
		answer(1);
		assertTrue(shows("Quiz Score: 1/1"));
	}

	@Test
	public void anImageQuestionWithThreeAnswersShowsThreeLetters() {
		openFeature(5, "FeatureQuizActivity");
		runUntil(QUESTIONS[0], () -> shows(QUESTIONS[0]));
		// 2 is question 1's right letter (see answerQuiz), which moves the quiz on to question 2
		// and its three image answers.
		answer(2);
		runUntil(QUESTIONS[1], () -> shows(QUESTIONS[1]));
		runFor(500);
		assertEquals(3, withShape(EslNumberCircle.class).size());
	}

	@Test
	public void aQuizWhoseSoundFailsSaysSoAndLeavingReleasesItsPlayer() throws Exception {
		// The question's audio fails to load, and the quiz shows its error.
		StubServer.override("/lessons/lesson.plist", 200, "<plist version=\"1.0\"><dict><key>Movie_Description</key><string>Words"
				+ "</string><key>QUIZ</key><dict><key>Quiz_data</key><array><dict><key>Question_Text</key><string>" + QUESTIONS[4]
				+ "</string><key>Question_Audio_URL</key><string>https://www.esl-host.example/sounds/missing.mp3</string>"
				+ "<key>Answer_Index</key><integer>0</integer><key>Answers</key><array><dict><key>Answer_Image_URL</key>"
				+ "<string>https://www.esl-host.example/images/tree.png</string></dict></array></dict></array></dict></dict></plist>");
		startApp();
		tap(withShape(PieShape.class).get(0));
		tap(withShape(FeatureShape.class).get(5));
		runUntilScreen("FeatureQuizActivity");
		runUntil("the error", () -> shows("There was a problem loading the quiz."));
		// The private player is read before the activity is left. END means it was released on the
		// way out.
		MediaPlayer player = (MediaPlayer) field(current(), "player");
		current().onBackPressed();
		runUntilScreen("HomeActivity", "FreeLessonsActivity");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void featureRowAndTitleArrowsMoveBetweenTheLessonsFeatures() {
		openFeature(0, "FeatureMovieActivity");
		// In bar 1, the feature row, index 2 is Vocabulary. In bar 2, the title arrows, 1 moves
		// forward and 0 moves back. Traced: Vocabulary, then Flash Words, then back to Vocabulary.
		tap(bar(1).get(2));
		waitForLesson("FeatureMovieActivity");
		assertTrue(shows("1.1.1 Vocabulary"));
		tap(bar(2).get(1));
		waitForLesson("FeatureFlashWordsActivity");
		assertTrue(shows("1.1.1 Flash Words"));
		tap(bar(2).get(0));
		waitForLesson("FeatureMovieActivity");
		// Movie and Vocabulary share FeatureMovieActivity, so only the screen type tells them
		// apart.
		assertEquals(Screens.FEATURE_VOCABULARY, ScreenManager.getCurrentInfo().screenType);
	}

	@Test
	public void lessonCompletedShowsOnceWhenAllSixAreDoneAndLeadsToTheNextFreeLesson() throws Exception {
		// Completes the six features in turn: Hear It Say It!, Flash Words, Quiz, Movie,
		// Vocabulary and Grammar.
		openFeature(1, "FeatureHearItSayItActivity");
		checkEveryClip();
		gotoFeature(3, "FeatureFlashWordsActivity");
		tap(button("FLIP CARDS"));
		// Must be set before the quiz screen creates its players.
		playersAsOnADevice();
		gotoFeature(5, "FeatureQuizActivity");
		answerQuiz();
		gotoFeature(0, "FeatureMovieActivity");
		endMovie();
		tap(withShape(FeatureShape.class).get(2));
		waitForLesson("FeatureMovieActivity");
		endMovie();
		// Five of six are done, so no completed view yet.
		assertTrue(findAll(decor(), LessonCompletedView.class).isEmpty());
		tap(withShape(FeatureShape.class).get(4));
		waitForLesson("FeatureMovieActivity");
		endMovie();
		// Ending Grammar's movie a second time adds no second completed view.
		endMovie();
		assertEquals(1, findAll(decor(), LessonCompletedView.class).size());
		tap(button("SEE NEXT FREE LESSON"));
		waitForLesson("FeatureMovieActivity");
		// The next free lesson is unit 2's, opened at its movie.
		assertEquals(2, ScreenManager.getCurrentInfo().unit);
	}

	/** Lesson 1.1.1's menu from the Free lessons pie (where startApp lands), then its feature on this row. */
	private void openFeature(int row, String screen) {
		startApp();
		tap(withShape(PieShape.class).get(0));
		// row is the menu position: 0 Movie, 1 Hear It Say It!, 2 Vocabulary, 3 Flash Words, 4
		// Grammar, 5 Quiz.
		tap(withShape(FeatureShape.class).get(row));
		waitForLesson(screen);
	}

	/** Moves on through the feature row under the navigation bar. */
	private void gotoFeature(int index, String screen) {
		tap(bar(1).get(index));
		waitForLesson(screen);
	}

	private void waitForLesson(String screen) {
		runUntilScreen(screen);
		// A screen can be current before its lesson data arrives, so callers touch its views only
		// once loaded is true.
		runUntil("the lesson", () -> ((EslActivity) current()).loaded);
	}

	/** The host's part: the movie is ready at 60 s, plays to near its end, and ends. */
	private void endMovie() {
		VideoView video = findAll(decor(), VideoView.class).get(0);
		shadowOf(video).setDuration(60000);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		// Seeking to 58000 ms and running 300 ms lets the screen see the movie near its end before
		// completion fires.
		video.seekTo(58000);
		runFor(300);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		runFor(100);
	}

	/** Each clip: picked, played after its cue, then recorded, played back and checked. */
	private void checkEveryClip() {
		VideoView video = findAll(decor(), VideoView.class).get(0);
		List<View> clips = clickable();
		assertEquals(2, clips.size());
		// The pie's parent holds the bottom row: index 1 record, 2 play, 3 check.
		List<EslButton> buttons = findAll((View) withShape(PieShape.class).get(0).getParent(), EslButton.class);
		for (int i = 0; i < 2; i++) {
			tap(clips.get(i));
			runFor(100);
			assertEquals("https://www.esl-host.example/movies/clip" + (i + 1) + ".mp4?", shadowOf(video).getVideoURIString());
			shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
			// 1100 ms covers the cue before the clip plays.
			runFor(1100);
			assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
			shadowOf(video).getOnCompletionListener().onCompletion(null);
			runFor(1100);
			// Check stays disabled until the clip has been recorded and played back.
			assertFalse(buttons.get(3).buttonEnabled);
			// Two record taps start and stop the recording. Play then runs 1500 ms before check.
			tap(buttons.get(1));
			tap(buttons.get(1));
			tap(buttons.get(2));
			runFor(1500);
			tap(buttons.get(3));
			runFor(100);
		}
	}

	/** The clip is picked, prepared, played and ended, so the record button is ready. */
	private void playClip(int i) {
		tap(clickable().get(i));
		runFor(100);
		VideoView video = findAll(decor(), VideoView.class).get(0);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		runFor(1100);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		runFor(1100);
	}

	/** Hear It Say It's bottom row: the pie, then record, play and check. */
	private List<EslButton> hisiButtons() {
		return findAll((View) withShape(PieShape.class).get(0).getParent(), EslButton.class);
	}

	/** From here on players report start() before a source as an error, as a device's do, instead of failing. */
	private static void playersAsOnADevice() {
		// Applies only to players created after this call.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	/** Every question right first time, each in its layout. */
	private void answerQuiz() {
		// The right letter for each question, in QUESTIONS order.
		int[] right = { 2, 1, 0, 1, 2 };
		for (int q = 0; q < 5; q++) {
			String question = QUESTIONS[q];
			runUntil(question, () -> shows(question));
			answer(right[q]);
		}
	}

	/** Taps answer letter i once the question's answers unblock, then lets the right / wrong animation run out. */
	private void answer(int i) {
		runFor(500);
		tap(withShape(EslNumberCircle.class).get(i));
		runFor(2700);
	}

	private View decor() {
		return current().getWindow().getDecorView();
	}

	/** Shown EslButtons drawing this shape: pies, lesson menu rows, answer letters. */
	private List<EslButton> withShape(Class<? extends View> shape) {
		List<EslButton> found = new ArrayList<>();
		for (EslButton b : findAll(decor(), EslButton.class))
			if (shape.isInstance(b.shapeView) && b.isShown())
				found.add(b);
		return found;
	}

	/** The buttons of a lesson screen's row: 1 the feature row, 2 the title bar's arrows. */
	private List<EslButton> bar(int row) {
		// rows[row].layout holds the row's buttons in order.
		return findAll(((EslActivity) current()).rows[row].layout, EslButton.class);
	}

	private List<View> clickable() {
		List<View> found = new ArrayList<>();
		for (View v : findAll(decor(), View.class))
			if (v.hasOnClickListeners() && v.isShown())
				found.add(v);
		return found;
	}

	/** The level index's tile for lesson n of unit 1. */
	private EslButton tile(int n) {
		// n is 1-based, so tile 1 is the first IndexLessonContainer.
		return findAll(findAll(decor(), IndexLessonContainer.class).get(n - 1), EslButton.class).get(0);
	}

	/** The movie's play or pause icon, whichever shows. */
	private View playPause() {
		MovieControls controls = findAll(decor(), MovieControls.class).get(0);
		for (int i = 0; i < controls.getChildCount(); i++)
			if (controls.getChildAt(i) instanceof ImageView && controls.getChildAt(i).isShown()
					&& ((ImageView) controls.getChildAt(i)).getDrawable() != null)
				return controls.getChildAt(i);
		// Null when no shown ImageView has a drawable.
		return null;
	}

	private String screenText() {
		// Every text is wrapped in '|' on both sides, so a caller can match one whole text as
		// |text|.
		StringBuilder text = new StringBuilder("|");
		for (View v : findAll(decor(), View.class))
			if (textOf(v) != null && v.isShown())
				text.append(textOf(v)).append('|');
		return text.toString();
	}

	/** The open lesson menu's rows: a feature's name and its ✓ (1) or not (0), or the quiz score. */
	private List<String> menu() throws Exception {
		List<String> rows = new ArrayList<>();
		for (FeatureShape row : findAll(decor(), FeatureShape.class))
			rows.add(field(row, "title") + " " + (field(row, "quizValue") != null ? field(row, "quizValue") : field(row, "value")));
		return rows;
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only in the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
