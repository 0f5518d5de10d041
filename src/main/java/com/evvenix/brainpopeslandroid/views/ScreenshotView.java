/*
 * Shows a lesson's preview image with a loading spinner, plus a play button that opens the feature
 * movie for the current level and unit at lesson 1. setLevelAndUnit swaps the content: it recycles
 * the previous bitmap, looks up lesson 1 through Content and starts an asynchronous Universal
 * Image Loader request. That request's listener toggles the spinner and the loaded flag. The play
 * action reads the level and unit fields when tapped, so it follows the latest setLevelAndUnit
 * call.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ScreenshotView extends RelativeLayout {

    public ImageView screenshot;
    public EslButton playButton;
    public EslSpinner spinner;
    public int level;
    public int unit;
    public String title;
    private EslActivity mActivity;
    /**
     * loaded becomes true only in onLoadingComplete. A failed, cancelled or still-running load
     * leaves it false, so the next setLevelAndUnit call for the same unit requests the image
     * again.
     */
    public boolean loaded;

    public ScreenshotView(Context theContext, EslActivity activity) {
        super(theContext);

        mActivity = activity;

        screenshot = new ImageView(theContext);
        DS.setViewRect(screenshot, 0, 0, DS.scale(600), DS.scale(600));
        screenshot.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(screenshot);

        // The spinner is centred in the 600 by 600 image area, at 300,300 scaled.
        spinner = new EslSpinner(theContext, DS.scale(300), DS.scale(600)/2, DS.scale(40));
        addView(spinner);
        spinner.setHidden(true);

        playButton = Buttons.newPlayMovieButton(theContext, new EslButton.ButtonAction() {
            @Override
            public void action(EslButton button) {

                // level and unit are read at tap time, not captured when the button is built.
                ScreenInfo s = new ScreenInfo("FeatureMovieActivity");
                s.level = level;
                s.unit = unit;
                s.lesson = 1;
                Log.v("MOVIE", "STARTING WITH CL = " + level + " AND CU = " + unit);
                ScreenManager.gotoScreen(mActivity, s);
            }
        });

        addView(playButton);
    }


    public void setLevelAndUnit(int l, int u) {

        // The early return applies only when the same level and unit already finished loading.
        if (level == l && unit == u && loaded) {
            return;
        }

        loaded = false;

        level = l;
        unit = u;

        // The bitmap is detached from the ImageView before it is recycled, so the view never tries
        // to draw a recycled bitmap.
        Drawable d1 = screenshot.getDrawable();
        if (d1 instanceof BitmapDrawable) {
            Bitmap bm1 = ((BitmapDrawable) d1).getBitmap();
            screenshot.setImageBitmap(null);

            if (bm1 != null) {
                bm1.recycle();
            }
        }

        // The preview always comes from lesson 1 of the unit; the title is kept only for the log
        // lines in the listener.
        Lesson lesson = Content.getInstance().getLesson(l, u, 1);
        title = lesson.title;

        Log.v("CRASH", "Loading image for level " + l + " and unit " + u);
        ImageLoader.getInstance().displayImage(lesson.previewImageUrl, screenshot,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        spinner.setHidden(true);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {
                        spinner.setHidden(false);
                        Log.v("LOADED", "Started image with title " + title);
                        loaded = false;
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason){
                        loaded = false;
                        Log.v("LOADED", "Failed image with title " + title);
                        spinner.setHidden(true);
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage){
                        loaded = true;
                        Log.v("LOADED", "Completed image with title " + title);
                        spinner.setHidden(true);
                    }
                });

    }

    /**
     * Detaches the current play button from its parent and assigns a new button, with the same
     * movie action built on mActivity, to the field.
     */
    public void updatePlayButton() {
        ViewGroup p = (ViewGroup)playButton.getParent();
        p.removeView(playButton);

        playButton = Buttons.newPlayMovieButton(mActivity, new EslButton.ButtonAction() {
            @Override
            public void action(EslButton button) {

                ScreenInfo s = new ScreenInfo("FeatureMovieActivity");
                s.level = level;
                s.unit = unit;
                s.lesson = 1;
                Log.v("MOVIE", "STARTING WITH CL = " + level + " AND CU = " + unit);
                ScreenManager.gotoScreen(mActivity, s);
            }
        });
    }
}
