/*
 * Callbacks the controls use to make the player play, pause or seek.
 */
package com.evvenix.brainpopeslandroid.views;

public interface MovieControlsInterface {
    void controlsPlay();

    void controlsPause();

    void controlsSeekTo(float progress);
}
