/*
 * Base for lesson feature screens, which adds feature rows in slots 1 and 2 on top of the
 * navigation row before the shared layout is built. After layout it posts a lesson load: the
 * content is fetched behind the overlay, a page is tracked for known screen types, and then the
 * overlay is hidden, or a retry/exit dialog is shown on failure. A completion check can be
 * requested; it runs three seconds later and shows the completion view once the lesson result's
 * progress equals 6. The pending check is cancelled on pause and posted again on resume until the
 * lesson is complete.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.evvenix.analytics.BPAnalytics;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.screens.rows.FeatureRow;
import com.evvenix.brainpopeslandroid.screens.rows.FeatureTitleRow;
import com.evvenix.brainpopeslandroid.utils.EslCallback;
import com.evvenix.brainpopeslandroid.views.EslDialog;
import com.evvenix.brainpopeslandroid.views.LessonCompletedView;

public abstract class EslLessonBaseActivity extends EslActivity {

    public static String TAG = "EslLessonBaseActivity";

    Lesson currentLesson;
    LessonResult currentResult;
    FeatureRow featureRow;
    FeatureTitleRow featureTitleRow;

    /**
     * True once progress is 6, set either in setupView or by checkNow; it keeps the completion
     * view from being added twice.
     */
    public boolean didComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Handler checkHandler = new Handler();
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkNow();
        }
    };
    /**
     * Set once and never cleared here, so later calls to checkCompleted are ignored, while
     * onResume still reposts the check until didComplete is true.
     */
    private boolean checking = false;

    public void checkCompleted() {
        if (checking)
            return;
        checking = true;

        checkHandler.postDelayed(checkRunnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pending check is dropped when the screen is paused, and scheduled again on resume.
        checkHandler.removeCallbacks(checkRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reposts only a check that was requested and has not yet found the lesson complete.
        if (checking && !didComplete)
            checkHandler.postDelayed(checkRunnable, 3000);
    }

    /**
     * Does nothing unless progress equals 6 and didComplete is still false; it then sets
     * didComplete before adding the view, so the view appears at most once.
     */
    public void checkNow() {

        if (currentResult.getProgress() != 6) {
            return;
        }
        else {
            if (didComplete) {
                return;
            }
            else {
                didComplete = true;
            }
        }

        LessonCompletedView lv = new LessonCompletedView(this, currentLesson);
        this.screen.addView(lv);
    }

    @Override
    public void setupView() {
        // The rows must be set before super.setupView, whose layout loop reads rows and nrRows.
        // Together with the navigation row in slot 0, slots 0 to 2 are filled.
        currentLesson = Content.getInstance().getLesson(info.level, info.unit, info.lesson);
        LessonManager.getInstance().setCurrentLesson(info.level, info.unit, info.lesson);
        currentResult = LessonManager.getInstance().getResult();

        if (currentResult.getProgress() == 6)
        {
            didComplete = true;
        }
        else {
            didComplete = false;
        }

        // Both rows share one handler, which builds the next ScreenInfo from the chosen screen
        // name and the current info.
        FeatureRow.FeatureSelectionHandler clickHandler = new FeatureRow.FeatureSelectionHandler() {
            @Override
            public void featureSelected(String screen) {

                ScreenInfo newInfo = new ScreenInfo(screen, info);
                ScreenManager.gotoScreen(EslLessonBaseActivity.this, newInfo);
            }
        };

        featureRow = new FeatureRow(this, info, clickHandler);
        featureTitleRow = new FeatureTitleRow(this, info, clickHandler);

        setRow(featureRow, 1);
        setRow(featureTitleRow, 2);

        super.setupView();

        // The load is posted to run 50 ms after setupView returns, by which time the overlay and
        // screen layer exist.
        Handler h = new Handler();
        Runnable l = new Runnable() {
            @Override
            public void run() {
                loadLesson();
            }
        };
        h.postDelayed(l, 50);
    }

    public void loadLesson() {

        // The about-movie screen skips content loading and is marked loaded at once.
        if (info.screenType.equalsIgnoreCase("FeatureAboutMovieActivity"))
        {
            lessonLoaded();
            return;
        }

        showLoading("Loading Lesson "+info.level + "." + info.unit + "." + info.lesson +"...");

        Content.getInstance().loadLesson(info.level, info.unit, info.lesson, new EslCallback() {
            @Override
            public void success(Object data) {
                Lesson l = Content.getInstance().getLesson(info.level, info.unit, info.lesson);
                Log.v("MOVIE", "NO WLesson " + info.level + "." + info.unit + "." + info.lesson + " movie URL = " + l.movieUrl);

                // The flag is set on the instance fetched again from Content after the load
                // finishes.
                l.isLoaded = true;

                String section = null;

                // Maps each known screen type to an analytics section; any other type leaves
                // section null, and nothing is tracked.
                if (info.screenType.equalsIgnoreCase("FeatureMovieActivity"))
                {
                    section = "movie";
                }
                if (info.screenType.equalsIgnoreCase("FeatureFlashWordsActivity"))
                {
                    section = "flashwords";
                }
                if (info.screenType.equalsIgnoreCase("FeatureGrammarActivity"))
                {
                    section = "grammarmovie";
                }
                if (info.screenType.equalsIgnoreCase("FeatureHearItSayItActivity"))
                {
                    section = "hearitsayit";
                }
                if (info.screenType.equalsIgnoreCase("FeatureQuizActivity"))
                {
                    section = "youcandoit";
                }
                if (info.screenType.equalsIgnoreCase("FeatureReadItActivity"))
                {
                    section = "readit";
                }
                if (info.screenType.equalsIgnoreCase("FeatureVocabularyActivity"))
                {
                    section = "wordsmovie";
                }

                if (section != null)
                {
                    // Uses currentLesson, which setupView fetched before the load.
                    BPAnalytics.getInstance().trackPage(currentLesson.dataUrl, section);
                }

                lessonLoaded();

            }

            @Override
            public void failure(Object data) {
                lessonFailed();
            }
        });
    }

    public void lessonLoaded() {
        loaded = true;
        hideLoading();
    }

    public void lessonFailed() {
        loaded = false;
        hideLoading();

        // Button index 0 ends the whole process through System.exit; any other index reloads the
        // screen.
        EslDialog.EslDialogHandler handler = new EslDialog.EslDialogHandler() {
            @Override
            public void buttonSelected(int i) {
                if (i == 0)
                    System.exit(0);
                else
                    ScreenManager.reload(EslLessonBaseActivity.this);
            }
        };

        screen.addView(new EslDialog(this, handler, "CAN'T CONNECT", "Tap 'Retry' to try again.", "Cancel", "Retry"));
    }

}
