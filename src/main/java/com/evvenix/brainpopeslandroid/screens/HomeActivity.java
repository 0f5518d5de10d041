/*
 * Builds the home screen: a row for choosing between the last-viewed and next lesson, a preview
 * screenshot with a spinner and play button, a title row with description and progress pie, and a
 * levels row. setupView registers the rows, calls super.setupView, then fills the views. If the
 * content index is not loaded, it shows an error state and a retry dialog and stops. Otherwise it
 * reads the last-viewed lesson from LessonManager, builds the two toggle buttons and hands the
 * lesson to updateLesson. updateLesson is the one place that fills the title, description, pie and
 * screenshot and records the displayed lesson, which the play button later opens.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.data.UriHandler;
import com.evvenix.brainpopeslandroid.screens.rows.FreeLessonsUnitsRow;
import com.evvenix.brainpopeslandroid.screens.rows.HomeLevelsRow;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslDialog;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.EslSpinner;
import com.evvenix.brainpopeslandroid.views.EslText;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public final class HomeActivity extends EslActivity {

    /**
     * Last-viewed lesson, taken from LessonManager in setupView; the left button reloads its
     * lesson from these three fields.
     */
    public int currentLevel = 1;
    public int currentUnit = 1;
    public int currentLesson = 1;

    /**
     * Lesson currently displayed, written only by updateLesson and read by the play button action.
     */
    public int activeLevel = 1;
    public int activeUnit = 1;
    public int activeLesson = 1;

    ScreenRow lessonRow;
    ScreenRow screenshotRow;
    ScreenRow titleRow;
    ScreenRow navigationRow;
    ScreenRow bottomRow;
    HomeLevelsRow levelsRow;
    FreeLessonsUnitsRow unitsRow;
    EslButton pie;

    EslLabel title;
    EslText description;
    EslSpinner spinner;

    EslButton lastButton;
    EslButton nextButton;

    EslButton playButton;
    ImageView screenshot;

    private Lesson nextLesson;

    @Override
    public void setupView() {
        // Sets the started flag on the shared UriHandler instance each time the home view is
        // built.
        UriHandler.getInstance().startedApp = true;

        lessonRow = new ScreenRow(this, 1);
        screenshotRow = new ScreenRow(this, 4);
        titleRow = new ScreenRow(this, 2);
        levelsRow = new HomeLevelsRow(this);
        bottomRow = new ScreenRow(this, 5, DS.remainingHeight);

        // Rows are registered with positions 1 to 4 before super.setupView; their layouts are only
        // styled and filled after that call.
        setRow(lessonRow, 1);
        setRow(screenshotRow, 2);
        setRow(titleRow, 3);
        setRow(levelsRow, 4);

        super.setupView();

        screen.setBackgroundColor(EslColors.WHITE);
        lessonRow.layout.setBackgroundColor(EslColors.WHITE);
        screenshotRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);
        titleRow.layout.setBackgroundColor(EslColors.WHITE);

        screenshot = new ImageView(this);
        // Centres a square image of scale(600) horizontally at the top of the row, e.g. a
        // 1080-wide screen with scale(600)=600 gives x = 540 - 300 = 240.
        DS.setViewRect(screenshot, DS.screenWidth/2 - DS.scale(600)/2, 0, DS.scale(600), DS.scale(600));
        screenshot.setScaleType(ImageView.ScaleType.FIT_XY);
        screenshotRow.layout.addView(screenshot);

        // Centred on the screenshot: horizontal screen centre, half the image height down, size
        // scale(40).
        spinner = new EslSpinner(this, DS.screenWidth/2, DS.scale(600)/2, DS.scale(40));
        screenshotRow.layout.addView(spinner);

        // Opens the movie for the active (displayed) lesson, not the last-viewed one, so it
        // follows the left/right toggle.
        playButton = Buttons.playMovieButton(this, screenshotRow,new EslButton.ButtonAction() {
            @Override
            public void action(EslButton button) {
                ScreenInfo info = new ScreenInfo("FeatureMovieActivity");
                info.level  = activeLevel;
                info.unit   = activeUnit;
                info.lesson = activeLesson;
                ScreenManager.gotoScreen(HomeActivity.this, info);
            }
        });

        screenshotRow.layout.addView(playButton);
        // Stays hidden until a load callback in updateLesson decides whether it may show.
        playButton.setVisibility(View.GONE);

        // The title sits scale(29) above the row's middle and the description starts scale(7)
        // above it; the description width leaves scale(100) on the right, where the pie is placed
        // at screenWidth - scale(50).
        title = EslLabel.textItem(this, "",
                DS.realCommonLeftMargin,
                titleRow.height/2-DS.scale(29),
                EslColors.HOME_TITLE, 30,
                Utilities.interstate_black,
                Paint.Align.LEFT, Gravity.TOP);

        description = EslText.textItem(this, "",
                new EslRect(DS.realCommonLeftMargin, titleRow.height/2-DS.scale(7),
                        DS.screenWidth - DS.scale(100) - DS.realCommonLeftMargin, DS.scale(110)),
                EslColors.HOME_DESCRIPTION, 20,
                Typeface.SANS_SERIF, Gravity.CENTER_VERTICAL | Gravity.LEFT);

        titleRow.layout.addView(title);
        titleRow.layout.addView(description);

        // Without a loaded index this branch shows a default image, an OOPS label and a dialog,
        // then returns, so pie, lastButton and nextButton stay null and updateLesson is never
        // reached.
        if (!Content.indexLoaded) {
            screenshot.setImageBitmap(DS.getImage(this, "image_default_screenshot", DS.scale(600), DS.scale(600)));

            lessonRow.layout.addView(EslLabel.textItem(this, "OOPS!",
                    DS.screenWidth/2, lessonRow.height/2,
                    EslColors.DARK_BLUE, 30,
                    Utilities.interstate_black_condensed,
                    Paint.Align.CENTER, Gravity.CENTER_VERTICAL));
            title.setText("CAN'T CONNECT");
            spinner.setHidden(true);

            screen.addView(new EslDialog(this, new EslDialog.EslDialogHandler() {
                @Override
                public void buttonSelected(int buttonIndex) {
                    // Button 0 (Cancel) leaves the error screen as is; any other index (Retry)
                    // goes back to SplashActivity.
                    if (buttonIndex==0) {}
                    else                ScreenManager.gotoScreen(HomeActivity.this, "SplashActivity");
                }
            }, "Problem!", "Check your connection and try again", "Cancel", "Retry"));
            return;
        }

        // Style for the tab that can be tapped: light text on dark blue, darker when pressed.
        final ButtonHandler activeHandler = new ButtonHandler() {
            @Override
            public void downState(EslButton b) {
                b.setTextColor(EslColors.LIGHT_BLUE);
                b.setRectColor(EslColors.DARK_BLUE_PRESSED);
            }

            @Override
            public void upState(EslButton b) {
                b.setTextColor(EslColors.LIGHT_BLUE);
                b.setRectColor(EslColors.DARK_BLUE);
            }
        };

        // Style for the tab whose lesson is being shown: dark text on white, inverted to white on
        // light blue when pressed.
        final ButtonHandler inactiveHandler = new ButtonHandler() {
            @Override
            public void downState(EslButton b) {
                b.setTextColor(EslColors.WHITE);
                b.setRectColor(EslColors.LIGHT_BLUE);
            }

            @Override
            public void upState(EslButton b) {
                b.setTextColor(EslColors.DARK_BLUE);
                b.setRectColor(EslColors.WHITE);
            }
        };

        // The last-viewed lesson is also made the current lesson in LessonManager before the
        // screen uses it.
        LessonResult lastResult = LessonManager.getInstance().getLastViewLesson();
        LessonManager.getInstance().setCurrentLesson(lastResult.level, lastResult.unit, lastResult.lesson);

        currentLevel  = lastResult.level;
        currentUnit   = lastResult.unit;
        currentLesson = lastResult.lesson;

        Lesson lesson = Content.getInstance().getLesson(currentLevel, currentUnit, this.currentLesson);

        // Progress pie on the right of the title row, vertically centred; updateLesson later
        // changes its pie count.
        this.pie = Buttons.pieButton(this, DS.screenWidth-DS.scale(50), titleRow.height/2, DS.scale(40), lesson.level, lesson.unit, lesson.lesson, 1, true);
        titleRow.layout.addView(this.pie);


        // When the product of level, unit and lesson is 90, only a centred LAST VIEWED label is
        // shown and no buttons are built. A product of 1, as for level 1, unit 1, lesson 1, labels
        // the left tab FIRST LESSON.
        final boolean noNextLesson = currentLevel * currentUnit * currentLesson == 90;
        final String lessonText = currentLevel * currentUnit * currentLesson == 1 ? "FIRST LESSON" : "LAST VIEWED";

        if (noNextLesson) {
            lessonRow.layout.addView(EslLabel.textItem(this, "LAST VIEWED",
                    DS.screenWidth/2, lessonRow.height/2,
                    EslColors.DARK_BLUE, 30,
                    Utilities.interstate_black_condensed,
                    Paint.Align.CENTER, Gravity.CENTER_VERTICAL));
        }

        else {
            // Centred over the left half, where the left button is placed.
            lessonRow.layout.addView(EslLabel.textItem(this, lessonText,
                    DS.screenWidth/4, lessonRow.height/2,
                    EslColors.DARK_BLUE, 30,
                    Utilities.interstate_black_condensed,
                    Paint.Align.CENTER, Gravity.CENTER_VERTICAL));

            // Left and right halves of the row, both scale(5) shorter than the row. The right
            // width is screenWidth - screenWidth/2 so an odd width is fully covered, e.g. 1081
            // gives 540 and 541.
            final EslRect leftButtonR     = new EslRect(0,
                    0,
                    DS.screenWidth / 2, lessonRow.height - DS.scale(5));
            final EslRect rightButtonR    = new EslRect(DS.screenWidth / 2,
                    0,
                    DS.screenWidth - DS.screenWidth / 2, lessonRow.height - DS.scale(5));
            final Typeface font           = Utilities.interstate_black;
            final EslRect leftButtonTR     = new EslRect(0,
                    0, DS.screenWidth - DS.screenWidth / 2, lessonRow.height);
            final EslRect rightButtonTR   = new EslRect(0,
                    0, DS.screenWidth - DS.screenWidth / 2, lessonRow.height);

            // A local that hides the nextLesson field; it is only used to decide permission and
            // the right tab's label.
            Lesson nextLesson = LessonManager.getInstance().getNextLesson(lesson);

            // Whether the profile may view the next lesson sets the right tab's label and action.
            // If the last-viewed lesson itself may not be viewed, the play button is hidden.
            final boolean canView = ProfileManager.getInstance().canView(nextLesson.level, nextLesson.unit, nextLesson.lesson);
            final boolean canCurrentView = ProfileManager.getInstance().canView(currentLevel, currentUnit, this.currentLesson);
            final String nextLessonText = (canView ? "NEXT LESSON" : "FREE LESSONS");
            if (!canCurrentView) this.playButton.setVisibility(View.GONE);

            // Final copy so the right button's anonymous action can capture the last-viewed
            // lesson.
            final Lesson copyLesson = lesson;
            lastButton = EslButton.button(this, 0, leftButtonR, lessonText, 25, font, leftButtonTR,null,null,null,inactiveHandler, new EslButton.ButtonAction() {
                @Override
                public void action(EslButton button) {
                    // The left tab becomes the shown tab. It disables itself, enables the right
                    // tab, swaps the two styles, repaints both in their up state, and shows the
                    // last-viewed lesson again.
                    lastButton.buttonEnabled = false;
                    nextButton.buttonEnabled = true;

                    lastButton.handler = inactiveHandler;
                    nextButton.handler = activeHandler;

                    lastButton.handler.upState(lastButton);
                    nextButton.handler.upState(nextButton);

                    Lesson currentLesson = Content.getInstance().getLesson(HomeActivity.this.currentLevel, HomeActivity.this.currentUnit, HomeActivity.this.currentLesson);
                    updateLesson(currentLesson);
                }
            });
            lessonRow.layout.addView(lastButton);
            // Starts disabled because the last-viewed lesson is the one displayed first.
            lastButton.buttonEnabled = false;

            nextButton = EslButton.button(this, 0, rightButtonR, nextLessonText, 25, font, rightButtonTR,null,null,null,activeHandler, new EslButton.ButtonAction() {
                @Override
                public void action(EslButton button) {
                    // Without permission for the next lesson, the tap opens FreeLessonsActivity
                    // with datum 1 and the tabs are not toggled.
                    if (!canView) {
                        ScreenInfo info = new ScreenInfo("FreeLessonsActivity");
                        info.datum = 1;
                        ScreenManager.gotoScreen(HomeActivity.this, info);
                    } else {
                        lastButton.buttonEnabled = true;
                        nextButton.buttonEnabled = false;

                        lastButton.handler = activeHandler;
                        nextButton.handler = inactiveHandler;

                        lastButton.handler.upState(lastButton);
                        nextButton.handler.upState(nextButton);

                        // The next lesson is looked up again from the captured last-viewed lesson
                        // on each tap.
                        Lesson nextLesson = LessonManager.getInstance().getNextLesson(copyLesson);
                        updateLesson(nextLesson);
                    }
                }
            });
            lessonRow.layout.addView(nextButton);
        }

        // Fills the screen with the last-viewed lesson once the buttons and pie exist.
        if (Content.indexLoaded) updateLesson(lesson);
    }

    /**
     * Records the lesson as active and sets the title and numbered description. The pie is set
     * from the stored result, the result is kept as the pie's tag, and the preview image loads
     * asynchronously. Needs pie to be non-null, so it must only run after the loaded-index path of
     * setupView.
     */
    public void updateLesson(Lesson lesson) {
        this.activeLesson = lesson.lesson;
        this.activeUnit   = lesson.unit;
        this.activeLevel  = lesson.level;

        this.title.setText(lesson.funTitle);
        this.description.setText(lesson.getLessonNumber()+" "+lesson.title);

        LessonResult result = LessonManager.getInstance().getResult(lesson.level, lesson.unit, lesson.lesson);
        PieShape shape = (PieShape)this.pie.shapeView;
        // A progress of -1 is drawn as 0, e.g. an unstarted lesson gives an empty pie; any other
        // value is used as is.
        shape.pieCount = result.getProgress()==-1?0:result.getProgress();
        shape.invalidate();
        pie.setTag(result);

        // Computed before the asynchronous load so every callback uses the permission of the
        // lesson requested here.
        final boolean canView = ProfileManager.getInstance().canView(this.activeLevel, this.activeUnit, this.activeLesson);

        // The spinner shows when loading starts. Failure, completion and cancellation each hide it
        // and show the play button only if the active lesson may be viewed.
        ImageLoader.getInstance().displayImage(lesson.previewImageUrl, screenshot, DS.bitmapOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                spinner.setHidden(false);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                spinner.setHidden(true);
                playButton.setVisibility(canView ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                spinner.setHidden(true);
                playButton.setVisibility(canView ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                spinner.setHidden(true);
                playButton.setVisibility(canView ? View.VISIBLE : View.GONE);
            }
        });

    }

}
