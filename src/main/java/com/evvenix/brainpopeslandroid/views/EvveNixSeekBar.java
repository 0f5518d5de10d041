package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

public class EvveNixSeekBar extends RelativeLayout {
	private float mProgress;
	private float mSecondaryProgress;
	private int mBarX;
	private int mBarY;
	private int mBarWidth;
	private int mBarHeight;
	private int mHeight;
	private int mThumbRadius;
	private int radius;
	private boolean mDragging;
	private RectF backRect;
	private RectF progressRect;
	private RectF secondaryProgressRect;
	private Paint paint;
	
	/*
 	* Listener for EvveNixSeekBar progress
 	*/
	public static class OnSeekBarChangeListener {
		public void onProgressChanged(EvveNixSeekBar seekBar, float progress, boolean fromUser) {}
		public void onStartTrackingTouch(EvveNixSeekBar seekBar) {}
		public void onStopTrackingTouch(EvveNixSeekBar seekBar) {}
	}
	
	/*
	 * listener for the seek bar
	 */
	protected OnSeekBarChangeListener mListener;
	
	/*
	 * OnTouchListener for the seek bar
	 */
	private OnTouchListener mDragListener = new OnTouchListener() {		
		@Override
		public boolean onTouch(View v, MotionEvent e) {			
			// Maps the touch x onto the bar as a 0..1 fraction. Example: mBarX 15, mBarWidth 270,
			// x 150 gives (150-15)/270 = 0.5. The constructor width must be more than
			// 2*thumbRadius, or mBarWidth is zero or negative.
			float progress = (e.getX() - mBarX) / mBarWidth;
			
			if (progress > 1f)
				progress = 1f;
			if (progress < 0f)
				progress = 0f;
			
			// Runs for every touch event before the switch, passing fromUser=true so the update is
			// accepted even while dragging.
			EvveNixSeekBar.this.setProgress(progress, true);
			
			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDragging = true;
					if (null != mListener)
						mListener.onStartTrackingTouch(EvveNixSeekBar.this);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:					
					mDragging = false;
					
					if (null != mListener) {						
						// Listeners get onProgressChanged only on release or cancel, not while
						// moving.
						mListener.onProgressChanged(EvveNixSeekBar.this, progress, true);
					}
					
					break;
				case MotionEvent.ACTION_MOVE:
					mDragging = true;
					if (null != mListener)
						;
					break;					
			}
			
			return true;
		}
	};	
	
	/**
	 * 
	 * init - initialize all member variables
	 * 
	 * @param x - the x position
	 * @param y - the y position
	 * @param w - the width of the entire seek bar
	 * @param h - the height of the entire seek bar
	 * @param barHeight
	 * @param thumbRadius
	 */
	private void init(int x, int y, int w, int h, int barHeight, int thumbRadius) {
		this.setWillNotDraw(false);
		DS.setViewRect(this, x, y, w, h);
		this.setClipChildren(false);
		
		mProgress = 0f;
		mSecondaryProgress = 0f;
		radius = barHeight / 2;
		backRect = new RectF();
		secondaryProgressRect = new RectF();
		progressRect = new RectF();
		
		paint = new Paint();		
		paint.setColor(EslColors.WHITE);
		paint.setAntiAlias(true);
		
		mThumbRadius = thumbRadius;
		// The bar starts one thumb radius in from each side, so the thumb is not cut off at 0 or
		// 1. Example: w 300, thumbRadius 15 gives mBarX 15 and mBarWidth 270.
		mBarX = thumbRadius;
		// Centres the bar vertically. Example: h 40, barHeight 10 gives radius 5 and mBarY 15.
		mBarY = h / 2 - radius;
		mBarWidth = w - 2 * thumbRadius;
		mBarHeight = barHeight;
		mHeight = h;
		
		this.setOnTouchListener(mDragListener);
		invalidate();
	}	
	
	/**
	 * 
	 * isDragging
	 * 
	 * @return - returns whether or not the user is currently dragging the seek bar
	 */
	public boolean isDragging() {
		return mDragging;
	}	
	
	/**
	 * 
	 * onDraw - called whenever the seek bar is drawn
	 * 
	 * @param canvas - the canvas on which to draw 
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			
		float thumbX = mBarX + mProgress * mBarWidth;
		float secondaryThumbX = mBarX + mSecondaryProgress * mBarWidth;		
		paint.setStyle(Style.FILL);
		
		backRect.set(mBarX, mBarY, mBarX + mBarWidth, mBarY + mBarHeight);
		secondaryProgressRect.set(mBarX, mBarY, secondaryThumbX, mBarY + mBarHeight);
		progressRect.set(mBarX, mBarY, thumbX, mBarY + mBarHeight);
		
		paint.setColor(EslColors.BLACK);
		canvas.drawRoundRect(backRect, radius, radius, paint);
		
		paint.setColor(EslColors.DARK_BLUE);
		canvas.drawRoundRect(secondaryProgressRect, radius, radius, paint);
		
		paint.setColor(EslColors.WHITE);
		canvas.drawRoundRect(progressRect, radius, radius, paint);
		
		if (mDragging) {
			paint.setColor(EslColors.WHITE);
		} else {
			paint.setColor(EslColors.WHITE);
		}
		
		canvas.drawCircle(thumbX, mHeight / 2, mThumbRadius, paint);
	}

	/**
	 * 
	 * setOnSeekBarChangeListener - sets the listener for the seek bar
	 * 
	 * @param listener
	 */
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}
	
	/*
	 * mutator for mProgress
	 */	
	public void setProgress(float progress) {
		setProgress(progress, false);
	}
	
	/*
	 * sets the percentage that the progress bar is filled
	 * and invalidates the view
	 */
	public void setProgress(float progress, boolean fromUser) {
		// Ignores programmatic updates while the user is dragging, so outside progress updates do
		// not pull the thumb away from the finger.
		if (mDragging && !fromUser)
			return;
		
		mProgress = progress;
		invalidate();
	}
		
	/*
	 * accessor for mProgress
	 */
	float getProgress() {
		return mProgress;
	}

	/*
	 * sets the secondary progress bar progress
	 */	
	public void setSecondaryProgress(float secondaryProgress) {
		mSecondaryProgress = secondaryProgress;
		invalidate();
	}
	
	/*
	 * accessor for the secondary progress
	 */
	float getSecondaryProgress() {
		return mSecondaryProgress;
	}	

	/**
	 * 
	 * EvveNixSeekBar - Constructor
	 * 
	 * @param c
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param barHeight
	 * @param thumbRadius
	 */
	public EvveNixSeekBar(Context c, int x, int y, int w, int h, int barHeight, int thumbRadius) {
		super(c);
		init(x, y, w, h, barHeight, thumbRadius);
	}
}
