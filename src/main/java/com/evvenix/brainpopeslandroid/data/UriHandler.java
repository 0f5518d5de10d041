/*
 * Reads a deep-link URI from the launching activity's intent and remembers the lesson and feature
 * it names. goUriLesson later opens that feature screen once. checkUri must run first, because
 * goUriLesson does nothing until a link has been parsed.
 */
package com.evvenix.brainpopeslandroid.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;

import java.util.List;

public class UriHandler {
    public static UriHandler instance = null;
    public String cat2;
    public String cat3;
    public String type;
    public String cat1;

    public int lesson;
    public int unit;
    public int level;

    public boolean hasUri;
    public boolean startedApp = false;

    public static UriHandler getInstance() {
        if (instance == null) {
            instance = new UriHandler();
        }

        return instance;
    }

    /**
     * Resets the parsed values on every call, so an intent without a usable link clears any
     * earlier one. The link needs at least two path segments, and a third segment, if present,
     * names the feature; otherwise the feature is movie.
     */
    public void checkUri(Activity activity) {
        Intent intent = activity.getIntent();
        lesson = 0;
        unit = 0;
        level = 0;
        type = null;
        hasUri = false;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments == null) {
                return;
            }
            if (pathSegments.size() < 2) {
                return;
            }

            if (pathSegments.size() == 2) {
                type = "movie";
            } else {
                type = pathSegments.get(2);
            }
            cat1 = uri.getHost();
            cat2 = pathSegments.get(0);
            cat3 = pathSegments.get(1);

            try {
                if (cat1 != null && cat1.length() > 0) {
                    level = Integer.parseInt(cat1.substring(cat1.length() - 1));
                }

                if (cat2 != null && cat2.length() > 0) {
                    unit = Integer.parseInt(cat2.substring(cat2.length() - 1));
                }

                if (cat3 != null && cat3.length() > 0) {
                    lesson = Integer.parseInt(cat3.substring(cat3.length() - 1));
                }
            } catch (NumberFormatException e) {
                // A link whose names do not end in a digit is not a lesson link.
                return;
            }

            hasUri = true;
        }

        if (startedApp) {

        }
    }

    /**
     * Clears hasUri before routing so the same link opens only once.
     */
    public void goUriLesson(EslActivity activity) {
        if (!hasUri) {
            return;
        }

        hasUri = false;

        // Types are compared ignoring case, and "movie" or any unknown type falls back to the
        // movie screen. The route names are the feature names that LessonResult.getValueForFeature
        // uses.
        String route = "FeatureMovieActivity";

        if (type.equalsIgnoreCase("hisi")) {
            route = "FeatureHearItSayItActivity";
        }

        if (type.equalsIgnoreCase("flashwords")) {
            route = "FeatureFlashWordsActivity";
        }

        if (type.equalsIgnoreCase("grammar")) {
            route = "FeatureGrammarActivity";
        }

        if (type.equalsIgnoreCase("vocabulary")) {
            route = "FeatureVocabularyActivity";

        }
        if (type.equalsIgnoreCase("readit")) {
            route = "FeatureReadItActivity";

        }

        if (type.equalsIgnoreCase("quiz")) {
            route = "FeatureQuizActivity";
        }

        ScreenInfo screen = new ScreenInfo(route);
        screen.level = level;
        screen.unit = unit;
        screen.lesson = lesson;
        ScreenManager.gotoScreen(activity, screen);
    }
}
