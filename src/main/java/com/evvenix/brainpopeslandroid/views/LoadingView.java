/*
 * Covers the whole screen with a centred LoadingShape showing a text note, and consumes every
 * touch so nothing underneath reacts while it is shown. show() and hide() both go through
 * setHidden, which switches this view between VISIBLE and GONE and passes the same flag to the
 * shape.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.views.shapes.LoadingShape;

public class LoadingView extends RelativeLayout {
	public LoadingShape shape;
	
	/**
	 * Checks only this view's own visibility flag, not the shape's or any ancestor's.
	 */
	public boolean isVisible() {
		return (getVisibility() == VISIBLE);
	}
	
	public LoadingView(Context c, String notes) {
		super(c);
		shape = new LoadingShape(c, DS.screenWidth/2, DS.screenHeight/2);
		shape.setText(notes);
		DS.setViewRect(this, 0,0,DS.screenWidth, DS.screenHeight);
		addView(shape);
		// swallow all touches while loading
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
			
		});
	}
	
	public void show(String text) {
		// Makes the view visible first, then replaces the note on the shape.
		setHidden(false);
		setText(text);
	}
	
	public void hide() {
		setHidden(true);
	}
	
	public void setText(String text) {
		shape.setText(text);
	}
	
	public void setHidden(boolean hidden) {
		if (hidden) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
		shape.setHidden(hidden);
	}
}
