/*
 * Horizontal scroll view with hidden scrollbars that calls ScrollHandler.scrolled once scrolling
 * has settled and no finger is down. Touch handlers track currentlyTouching and onScrollChanged
 * tracks currentlyScrolling; each path reports only when the other flag shows idle. The listener
 * must be non-null because scrolled is called without a check.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class EvveNixHorizontalScrollView extends HorizontalScrollView {
	public boolean currentlyScrolling;
	public boolean currentlyTouching;
	public static class ScrollHandler {
		public void scrolled() {				
		}
	}
	
	private ScrollHandler handler;
	
	/**
	 * 
	 * EvveNixHorizontalScrollView - Constructor
	 * 
	 * @param c
	 * @param listener
	 */
	public EvveNixHorizontalScrollView(Context c, ScrollHandler listener) {
		super(c);
		handler = listener;
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}	
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.v("SCROLL", "(X, Y) = (" + l + ", " + t + ")");
        // A step larger than 1 pixel counts as still scrolling; a step from 120 to 121 counts as
        // settled.
        if(Math.abs(l - oldl) > 1)
        	currentlyScrolling = true;
        else {
        	currentlyScrolling = false;
        	// While a finger is down, the touch-up path in onTouchEvent reports instead.
        	if(!currentlyTouching)
        		handler.scrolled();
        }
    }   
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercept sees the down event even when a child then takes the touch, so the flag is
		// still set.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			currentlyTouching = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			currentlyTouching = false;
		}		
       return super.onInterceptTouchEvent(event);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {		
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			currentlyTouching = false;
			// Released while idle: report now and consume the event. Otherwise super handles it,
			// and onScrollChanged reports once motion slows.
			if (!currentlyScrolling) {
				handler.scrolled();
				return true;
			}
		}
		
		return super.onTouchEvent(e);
	}
}
