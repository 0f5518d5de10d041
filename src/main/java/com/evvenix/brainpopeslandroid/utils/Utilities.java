package com.evvenix.brainpopeslandroid.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.brainpopeslandroid.ESLAgeGateHelper;
import com.evvenix.brainpopeslandroid.EslApplication;
import com.evvenix.brainpopeslandroid.R;

/**
 * App-wide helpers: the fonts, the short UI sounds, string and network checks and resource
 * lookup by name.
 */
public class Utilities {

	private static Utilities instance = null;

	// The fonts, loaded by init from assets/fonts.
	public static Typeface interstate_black;
	public static Typeface interstate_black_condensed;
	public static Typeface interstate_bold;
	public static Typeface interstate_bold_condensed;

	/**
	 * Stays null until loadSounds runs, and the play methods do nothing until then.
	 */
	private SoundPool soundPool;
	private int clickSound, rightSound, wrongSound;

	public static Utilities getInstance() {
		if (instance == null)
			instance = new Utilities();
		return instance;
	}

	public void init(Context context) {
		interstate_black = loadFont(context, "interstate_black");
		interstate_black_condensed = loadFont(context, "interstate_black_condensed");
		interstate_bold = loadFont(context, "interstate_bold");
		interstate_bold_condensed = loadFont(context, "interstate_bold_condensed");
	}

	private Typeface loadFont(Context context, String name) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
	}

	/**
	 * The sounds are short and may overlap, so they share one SoundPool of a few streams.
	 */
	public void loadSounds(Context context) {
		SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		clickSound = pool.load(context, R.raw.click, 1);
		rightSound = pool.load(context, R.raw.right, 1);
		wrongSound = pool.load(context, R.raw.wrong, 1);
		soundPool = pool;
	}

	private void play(int sound) {
		if (soundPool == null)
			return;
		soundPool.play(sound, 1, 1, 1, 0, 1);
	}

	public void playClick() {
		play(clickSound);
	}

	public void playRight() {
		play(rightSound);
	}

	public void playWrong() {
		play(wrongSound);
	}

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True when the active network is connected, whatever its type.
	 */
	public static boolean haveNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) EslApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * The value of the public static int field variableName of c, such as an id of R.drawable, or
	 * -1 on any failure; the age gate's helper holds the lookup.
	 */
	public static int getResId(String variableName, Class<?> c) {
		return new ESLAgeGateHelper().getResId(variableName, c);
	}
}
