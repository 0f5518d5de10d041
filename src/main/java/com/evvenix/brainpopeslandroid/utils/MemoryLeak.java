package com.evvenix.brainpopeslandroid.utils;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Debug tracker of live objects, mostly activities. It only holds weak references, so an object
 * still counted after it was removed and collected points to a leak. It only logs.
 */
public class MemoryLeak {

	private static final String TAG = "MemoryLeak";

	private static final ArrayList<WeakReference<Object>> objects = new ArrayList<WeakReference<Object>>();

	/**
	 * Starts tracking afresh.
	 */
	public static synchronized void start() {
		objects.clear();
		Log.v(TAG, "Tracking started");
	}

	public static synchronized void addObject(Object object) {
		if (object == null)
			return;
		objects.add(new WeakReference<Object>(object));
		Log.v(TAG, "Added " + object.getClass().getSimpleName() + ", " + count() + " tracked");
	}

	public static synchronized void removeObject(Object object) {
		if (object == null)
			return;
		Iterator<WeakReference<Object>> it = objects.iterator();
		while (it.hasNext()) {
			if (it.next().get() == object)
				it.remove();
		}
		Log.v(TAG, "Removed " + object.getClass().getSimpleName() + ", " + count() + " tracked");
	}

	/**
	 * Logs the number of tracked objects that are still alive, and the class of each.
	 */
	public static synchronized void displayStats() {
		Log.v(TAG, count() + " tracked objects alive");
		for (WeakReference<Object> ref : objects) {
			Object object = ref.get();
			if (object != null)
				Log.v(TAG, "  " + object.getClass().getName());
		}
	}

	/**
	 * Drops the references whose objects were collected and returns how many remain.
	 */
	private static int count() {
		Iterator<WeakReference<Object>> it = objects.iterator();
		while (it.hasNext()) {
			if (it.next().get() == null)
				it.remove();
		}
		return objects.size();
	}
}
