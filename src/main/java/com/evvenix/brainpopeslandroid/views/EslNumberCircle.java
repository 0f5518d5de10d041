/*
 * Draws a filled circle with a string centered in it, in a square view whose side is the DS-scaled
 * width. The factory builds the text and circle paints and square layout params; the color setters
 * repaint, and onDraw centers the text horizontally with Align.CENTER and vertically from the
 * paint's font metrics.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.utils.Utilities;

/**
 *  Custom view component that draws a number inside a filled circle
 *  Usage: Add this component to parent component using addView()
 */
public class EslNumberCircle extends View {
	public String digit;
	/**
	 * Stored already scaled and used for the center and radius, so the circle fills the square;
	 * width/2 is integer division, so an odd width drops half a pixel.
	 */
	public int width; // in pixels, both width & height
	public int digitColor;
	public int circleColor;
	public int fontSize;
	
	private Paint textPaint;
	private Paint circlePaint;
	
	public EslNumberCircle(Context context) {
		super(context);
	}
	
	public static EslNumberCircle numberCircle(Context context, String digit, int width, int fontSize, int circleColor, int digitColor) {
		EslNumberCircle item = new EslNumberCircle(context);
		item.digit = digit;
		item.width = DS.scale(width);
		
		item.textPaint = new Paint();
		item.textPaint.setTypeface(Utilities.interstate_black);
		item.textPaint.setTextSize(DS.scale(fontSize));
		item.textPaint.setColor(digitColor);
		item.textPaint.setTextAlign(Paint.Align.CENTER);
		item.textPaint.setAntiAlias(true);
		
		item.circlePaint = new Paint();
		item.circlePaint.setAntiAlias(true);
		item.circlePaint.setColor(circleColor);
		
        // Square params make the view exactly as large as the circle.
        item.setLayoutParams(new ViewGroup.LayoutParams(item.width,item.width));

        item.invalidate();
        
		return item;
	}
	
	public void setCircleColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}
	
	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}
		
	@Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        
        // Places the baseline so the text's vertical middle is at the center: width 60, ascent -20
        // and descent 6 give 30 - (-14)/2 = 37.
        int y = (int) (width/2 - (textPaint.descent() + textPaint.ascent()) / 2) ;
        c.drawCircle(width/2, width/2, width/2, circlePaint);
        c.drawText(digit, width/2, y, textPaint);
	}

}
