package com.evvenix.brainpopeslandroid.data;

/**
 * Video for "Hear it, say it" section of the lesson.
 * It has a video URL and a video preview image
 */
public class HearItSayItVideo {
    public String videoUrl;
    public String previewImageUrl;

    /**
     * previewImageUrl comes from the thumbnail_url key. Either field is null when its key is
     * missing.
     */
    public HearItSayItVideo(String videoUrl, String previewImageUrl) {
        this.videoUrl = videoUrl;
        this.previewImageUrl = previewImageUrl;
    }
}
