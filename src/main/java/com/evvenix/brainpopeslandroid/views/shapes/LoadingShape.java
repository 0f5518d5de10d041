/*
 * Draws a white rounded box with an offset dark shadow, a red arc spinner on its left and an
 * optional text label, centred on a fixed point. onDraw reschedules itself every 20 ms. The
 * spinner arc is derived from the milliseconds since construction, so the animation keeps running
 * while the view is drawn and not hidden.
 */
package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.google.analytics.tracking.android.Log;

/**
 * The loading icon. Lets the user know that loading is in progress.
 */
public class LoadingShape extends View {
	
	private Paint paint;
	private Paint textPaint;
	private Rect bounds;
	private long firstTime;
	private int x;
	private int y;
	private int spinnerSize;
	private int margin = DS.scale(20);
	private String text;
	private int textWidth;
	private RectF rectBounds, rectBoundsDark;
	private RectF oval;
	private boolean hidden;
	public boolean delay = false;
	
	/**
	 * @param context The context within which the view runs. Usually, the current Activity.
	 * @param x The x position of the image to be drawn
	 * @param y The y position of the image to be drawn
	 * 
	 */
	public LoadingShape(Context context, int x, int y) {
		super(context);
		
		// With null text the label slot gets width -margin, which cancels one of the three margins
		// in the box width. textPaint is not needed for null, which matters because it is created
		// further down.
		setText(null);
		this.x = x;
		this.y = y;
		margin = DS.scale(20);
		spinnerSize = DS.scale(40);
		
		paint = new Paint();
		textPaint = new Paint();
		textPaint.setTypeface(Utilities.interstate_black_condensed);
		textPaint.setTextSize(DS.scale(30));
		textPaint.setColor(EslColors.BLACK);
		textPaint.setAntiAlias(true);
		
		paint.setAntiAlias(true);
		bounds = new Rect();
		firstTime = System.currentTimeMillis();

		rectBounds = new RectF();
		rectBoundsDark = new RectF();
		
		//set rect for spinner
		oval = new RectF();
		oval.set(x - spinnerSize/2, y - spinnerSize/2, x + spinnerSize/2, y+spinnerSize/2);
	}
	
	public void setText(String txt){
		text = txt;
		if(text==null)
			textWidth = -1*margin;
		else
			textWidth = (int)textPaint.measureText(text);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long elapsed = System.currentTimeMillis()-firstTime;

		Log.v("Time is "+elapsed);
		// Returning before the reschedule stops the frame loop. setHidden(false) restarts it
		// through invalidate.
		if(hidden)
			return;

		postInvalidateDelayed(20);

		// When delay is set, nothing is drawn for the first second, but frames keep being
		// scheduled.
		if(elapsed<1000 && delay)
			return;

		//size of whitebox
		int w = textWidth + spinnerSize + margin*3;
		int h = spinnerSize + margin*2;
		
		//Set rects
		rectBounds.set(x - w/2, y - h/2, x + w/2, y + h/2);
		// The shadow box is shifted down and right and drawn first, so the white box covers all of
		// it except the offset edge.
		rectBoundsDark.set(x - w/2 +DS.scale(10), y - h/2 + DS.scale(10), x + w/2 + DS.scale(10), y + h/2 +DS.scale(10));
		
		paint.setStrokeWidth(DS.scale(1));
		paint.setStyle(Style.FILL);
		paint.setColor(EslColors.LOADINGDARK);
		canvas.drawRoundRect(rectBoundsDark, DS.realButtonCornerRadius, DS.realButtonCornerRadius, paint);

		paint.setStyle(Style.STROKE);
		paint.setColor(EslColors.LOADINGDARK);

		paint.setStyle(Style.FILL);
		paint.setColor(EslColors.WHITE);
		canvas.drawRoundRect(rectBounds, DS.realButtonCornerRadius, DS.realButtonCornerRadius, paint);

		paint.setStyle(Style.STROKE);
		paint.setColor(EslColors.DARK_BLUE);
		canvas.drawRoundRect(rectBounds, DS.realButtonCornerRadius, DS.realButtonCornerRadius, paint);

		
		paint.setStrokeWidth(DS.scale(4));
		//Spinner
	        oval.set(x - w/2 + margin, y - h/2 + margin, x - w/2 + margin + spinnerSize, y - h/2 + margin + spinnerSize);

		// The long arithmetic truncates before converting to float, giving one full turn per
		// second. For example, 1500 ms gives 540 degrees.
		float angle = elapsed*360/1000;
		paint.setStyle(Style.STROKE);

		// In alternate seconds the arc is erased rather than grown. At 540 degrees it starts at
		// 180 and sweeps the remaining 180; in the other seconds it grows from 0 degrees.
		if(angle % 720 >= 360){
			paint.setColor(EslColors.LIGHT_RED);
	        	canvas.drawArc(oval, 0 + angle%360, 360 - angle%360, false, paint);
		}
		else{
			paint.setColor(EslColors.LIGHT_RED);
			canvas.drawArc(oval, 0, angle%360, false, paint);
		}
		
		//Draw Text
		if(text!=null){
	        textPaint.setTextAlign(Align.CENTER);
	        int yPos=(int) ((0) - ((textPaint.ascent() / 2) + (textPaint.descent() / 2)));
			canvas.drawText(text, x-w/2+margin*2+spinnerSize+textWidth/2, y+yPos, textPaint);	
		}
		
	}

	
	/**
	 * The view must be attached to a ViewGroup parent, because getParent is cast and dereferenced
	 * without a check.
	 */
	public void remove() {
		this.clearAnimation();
		((ViewGroup)this.getParent()).removeView(this);
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		invalidate();
	}

	
}
