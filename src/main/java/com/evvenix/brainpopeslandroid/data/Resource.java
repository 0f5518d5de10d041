/*
 * Describes one quiz asset to fetch by URL and type, image or audio, with a load state that starts
 * idle. Lesson.getQuizAssets creates these and flags the question images.
 */
package com.evvenix.brainpopeslandroid.data;

import android.widget.ImageView;

public class Resource {
	public static final int RESOURCE_TYPE_IMAGE = 0;
	public static final int RESOURCE_TYPE_AUDIO = 1;
	
	public static final int LOAD_STATE_IDLE = 0;
	public static final int LOAD_STATE_WORKING = 1;
	public static final int LOAD_STATE_SUCCESS = 2;
	public static final int LOAD_STATE_FAILED = 3;
	
	public String url;
	public byte[] audio;
	public ImageView image;
	public int type;
	public int loadState;
	public boolean isQuestionImage;
	public boolean isWide;
	public DataLoader loader;
	
	public Resource(String u, int t) {
		url = u;
		type = t;
		isQuestionImage = false;
		loadState = LOAD_STATE_IDLE;
	}
}
