/*
 * Holds a VideoView in a black row. The view is a square as tall as the row and centered
 * horizontally, and startMovie points it at a URL and starts playback.
 */
package com.evvenix.brainpopeslandroid.screens.rows;

import android.content.Context;
import android.widget.VideoView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.utils.SecurityHandler;

public class MovieRow extends ScreenRow{

    public VideoView videoView;
    private ScreenInfo info;

    public MovieRow(Context context, ScreenInfo info) {
        super(context, 4);

        videoView = new VideoView(context);
    }


    @Override
    public void setup() {
        layout.setBackgroundColor(EslColors.BLACK);


        DS.setViewRect(videoView, DS.screenWidth/2 - this.height/2, 0, height,height);
        layout.addView(videoView);
    }


    public void startMovie(String url){
        // The SecurityHandler token is appended after a "?", so the path given to the video view
        // carries it as its query part.
        videoView.setVideoPath(url + "?" + SecurityHandler.getInstance().getToken());
        videoView.start();
    }
}
