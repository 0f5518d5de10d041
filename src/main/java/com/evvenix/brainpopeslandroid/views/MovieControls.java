/*
 * Draws a movie control bar: play and pause icons sharing one spot, elapsed and total time labels,
 * a seek bar and, on most screens, a pie progress button. play, pause and stop set a state code,
 * and updateState swaps the icons to match. With notify set, play and pause also call the
 * MovieControlsInterface delegate, so taps reach the player while player-driven updates can pass
 * false. The player feeds progress as a fraction through updateProgress and the duration through
 * setTotalTime, and the time labels are recomputed from both.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;

import java.util.Formatter;
import java.util.Locale;

public class MovieControls extends RelativeLayout {

    private EslButton pieButton;

    private EvveNixSeekBar seekBar;

    private ImageView playButton, pauseButton;
    private ImageView fullScreenButton;
    private View.OnTouchListener playPauseOnTouchListener;

    private MovieControlsInterface delegate;

    private EslLabel currentTimeLabel;
    private EslLabel endTimeLabel;
    /**
     * Duration in milliseconds; it stays 0 until setTotalTime is called.
     */
    private int totalTimeMs;
    /**
     * The formatter below writes into this builder, which stringForTime clears before each use.
     */
    StringBuilder mFormatBuilder = new StringBuilder();
    Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    /**
     * Last primary progress as a fraction of the movie, kept so that secondary-progress updates
     * redraw the labels with it.
     */
    private float progress;
    private static final int STATE_PREPARING = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_STOPPED = 4;
    private static final int STATE_INVISIBLE = 5;
    /**
     * Holds one of the STATE_ codes; updateState reacts only to PAUSED, PLAYING, STOPPED and
     * PREPARING.
     */
    private int state;

    /**
     * Any state but PLAYING, including PREPARING, PAUSED and STOPPED, toggles to play, and both
     * directions notify the delegate.
     */
    public void togglePlayPause() {
        Utilities.getInstance().playClick();
        if (state == STATE_PLAYING) {
            pause(true);
        } else {
            play(true);
        }
    }

    public void popup() {
        // Runs the pie button's tap action directly; pieButton exists only when the constructor's
        // screenType check passed.
        pieButton.action.action(this.pieButton);
    }

    public void stop(boolean notify) {
        // Only updates the icons; no delegate call is made.
        state = STATE_STOPPED;
        updateState();
    }

    public void play(boolean notify) {
        state = STATE_PLAYING;
        updateState();
        if (notify) {
            delegate.controlsPlay();
        }
    }

    public void pause(boolean notify) {
        state = STATE_PAUSED;
        updateState();
        if (notify) {
            delegate.controlsPause();
        }
    }

    private void updateState() {
        // PAUSED shows the play icon, while PLAYING and STOPPED show the pause icon in the same
        // rect. PREPARING only blanks the time labels, and other codes change nothing.
        switch (state) {
            case STATE_PAUSED:
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                break;
            case STATE_PLAYING:
            case STATE_STOPPED:
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                break;
            case STATE_PREPARING:
                currentTimeLabel.setText("-:--");
                endTimeLabel.setText("-:--");
                break;
        }
    }

    public void updateProgress(float progress) {
        Log.v("CONTORLS", "Updating progress to " + progress);
        // Not clamped, unlike secondary progress: 0.25 with a 200000 ms total shows 0:50.
        this.progress = progress;
        seekBar.setProgress(progress);
        updateTimeLabels();
    }

    public void updateSecondaryProgress(float progress) {
        // Clamped to 0..1, so 1.3 becomes 1.0; the labels are refreshed from the stored primary
        // progress, not from this value.
        if (progress < 0.0f) {progress = 0.0f;}
        if (progress > 1.0f) {progress = 1.0f;}
        seekBar.setSecondaryProgress(progress);
        updateTimeLabels();
    }

    public MovieControls(Context context, LessonResult tResult, int x, int y, int width, int height,
                         MovieControlsInterface delegate, final ScreenInfo screenInfo) {
        super(context);

        this.delegate = delegate;


        int margin = DS.realCommonLeftMargin;
        int pad = DS.scale(20);
        int pieSize = DS.scale(40);
        int barH = DS.scale(50);
        int barR = DS.scale(10);
        int barT = DS.scale(25);
        int timeLabelW = DS.scale(50);
        int labelPad = DS.scale(10);
        int buttonSize = DS.scale(50);

        int barX;
        int pieY;
        int barY;
        int barW;

        //with enough height the pie goes below the bar, otherwise beside it
        if (pad + barH + pad + pieSize + pad < height) {
            // Stacked layout when 20+50+20+40+20 = 150 units fit: bar at the top, pie at the
            // bottom. barX is margin + 120, covering the play button, the current-time slot and
            // two pads. The width mirrors that on the right but gives back 60, so barW = width -
            // 2*margin - 180.
            barY = pad;
            pieY = height - pad - pieSize;
            barX = margin + buttonSize + labelPad + timeLabelW + labelPad;
            barW = width - barX * 2 + buttonSize + labelPad;
        } else {
            // Side layout: the bar is centred on height/2 and shrinks by a further 90 units, to
            // width - 2*margin - 270, to leave room beside it.
            pieY = height / 2;
            barY = pieY - barH / 2;
            barX = margin + buttonSize + labelPad + timeLabelW + labelPad;
            barW = width - barX * 2 + buttonSize - labelPad * 2 - labelPad * 2 - pieSize;
        }
        // Vertical middle of the bar; the buttons and time labels are centred on it.
        int barMY = barY + barH / 2;

        if(screenInfo.screenType != "FeatureAboutMovieActivity") {
            // Right-aligned pie button built from the lesson result's level, unit and lesson; when
            // the screenType check fails it is skipped and pieButton stays null.
            pieButton = Buttons.pieButton(context, width - pieSize - DS.realCommonLeftMargin, pieY, pieSize, tResult.level, tResult.unit, tResult.lesson, Buttons.PIE_BUTTON_TYPE_WHITEBLUE);
            addView(pieButton);
        }

        seekBar = new EvveNixSeekBar(context, barX, barY, barW, barH, barR, barT);

        addView(seekBar);

        playButton = new ImageView(context);
        pauseButton = new ImageView(context);
        fullScreenButton = new ImageView(context);

        Bitmap bitmap;

        bitmap = DS.getImage(context, "icon_play", buttonSize, buttonSize);
        playButton.setImageBitmap(bitmap);

        bitmap = DS.getImage(context, "icon_pause", buttonSize, buttonSize);
        pauseButton.setImageBitmap(bitmap);

        // Play and pause share one rect, vertically centred on barMY; only visibility decides
        // which shows.
        DS.setViewRect(playButton, margin, barMY - buttonSize / 2, buttonSize, buttonSize);
        DS.setViewRect(pauseButton, margin, barMY - buttonSize / 2, buttonSize, buttonSize);

        addView(pauseButton);
        addView(playButton);
        addView(fullScreenButton);

        // Hidden at first so the play icon shows; PREPARING in updateState does not touch the
        // icons.
        pauseButton.setVisibility(View.GONE);

        // Each label is centred in a 50-unit slot, one between the play button and the bar, the
        // other at barX + barW + labelPad + timeLabelW/2.
        currentTimeLabel = EslLabel.textItem(context, "0:00", margin + buttonSize + labelPad + timeLabelW / 2, barMY, EslColors.BLACK, 24, Typeface.SANS_SERIF, Paint.Align.CENTER, Gravity.CENTER_VERTICAL);
        endTimeLabel = EslLabel.textItem(context, "0:00", margin + buttonSize + labelPad + timeLabelW + labelPad + barW + labelPad + timeLabelW / 2, barMY, EslColors.BLACK, 24, Typeface.SANS_SERIF, Paint.Align.CENTER, Gravity.CENTER_VERTICAL);

        playPauseOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts on the press only, so one tap toggles once; returning true keeps the rest
                // of the gesture here.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MovieControls.this.togglePlayPause();
                }

                return true;
            }
        };

        pauseButton.setOnTouchListener(playPauseOnTouchListener);
        playButton.setOnTouchListener(playPauseOnTouchListener);

        addView(currentTimeLabel);
        addView(endTimeLabel);

        // PREPARING replaces the 0:00 texts with -:-- until progress or the total time is set.
        state = STATE_PREPARING;
        updateState();
    }

    /**
     * Stores index as the PieShape's pieCount and invalidates it to redraw; like popup, it needs
     * pieButton to exist.
     */
    public void updatePie(int index){
        ((PieShape)this.pieButton.shapeView).pieCount = index;
        ((PieShape)this.pieButton.shapeView).invalidate();
    }

    public void updateTimeLabels() {
        String curText;
        // Elapsed time is progress times the total, truncated to whole milliseconds.
        curText = stringForTime((int)(progress * totalTimeMs));
        currentTimeLabel.setText(curText);
        endTimeLabel.setText(stringForTime(totalTimeMs));
    }

    public void setTotalTime(int timeMs) {
        totalTimeMs = timeMs;
        updateTimeLabels();
    }

    private String stringForTime(int timeMs) {
        // Example: 3723000 ms is 3723 s and gives 1:02:03, while 125000 ms gives 2:05 because
        // hours is 0.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Clears the shared builder; otherwise each result would also contain every earlier one.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%01d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * The seek bar reports drags to this listener directly rather than through the delegate.
     */
    public void setSeekListener(EvveNixSeekBar.OnSeekBarChangeListener l) {
        seekBar.setOnSeekBarChangeListener(l);
    }
}
