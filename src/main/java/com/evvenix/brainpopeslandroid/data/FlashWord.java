package com.evvenix.brainpopeslandroid.data;

/**
 * Flash word - an element of the "words to know" section of the lesson.
 * Has a text, an image and an audio clip
 * Nothing interesting in here
 */
public class FlashWord {
    public String text;
    public String soundUrl;
    public String imageUrl;

    /**
     * Filled from one entry of the lesson Words array. Any field is null when its key is missing.
     */
    public FlashWord(String text, String soundUrl, String imageUrl) {
        this.text = text;
        this.soundUrl = soundUrl;
        this.imageUrl = imageUrl;
    }
}
