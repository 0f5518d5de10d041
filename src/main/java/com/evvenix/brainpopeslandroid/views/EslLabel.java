/*
 * Draws one line of text with a Paint at an anchor point in the view's own coordinates, optionally
 * rotated around that point. The factory sets a DS-scaled font size and stores the anchor and
 * vertical gravity; the setters change the paint, text or angle and invalidate, so onDraw
 * recomputes the baseline on each draw.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;

public class EslLabel extends View {
	public int normalColor;
	
	/**
	 * x and y are the text anchor; gravity only matters as CENTER_VERTICAL versus any other value.
	 */
	public int x,y, gravity;
	public float angle;
	
	private Paint textPaint;
	
	public String text;	
	
	private Rect bounds;
	
	
	
	public EslLabel(Context context) {
		super(context);
	}

	public static EslLabel textItem(Context context, String text, int x, int y, int textColor, int textSize, Typeface textFont, Align textAlign) {
		return textItem(context, text, x, y, textColor, textSize, textFont, textAlign, Gravity.CENTER_VERTICAL);	
	}
	
	/**
	 * text must be non-null, because its length is read at once to measure bounds.
	 */
	public static EslLabel textItem(Context context, String text, int x, int y, int textColor, int textSize, Typeface textFont, Align textAlign, int gravity) {
		EslLabel item = new EslLabel(context);
		item.text = text;
		
		item.x = x;
		item.y = y;	
		item.gravity = gravity;		
		
		item.textPaint = new Paint();
		item.textPaint.setTypeface(textFont);
		item.textPaint.setTextSize(DS.scale(textSize));
		item.textPaint.setColor(textColor);
		item.textPaint.setTextAlign(textAlign);
		item.textPaint.setAntiAlias(true);
		
		item.bounds = new Rect();
		item.textPaint.getTextBounds(text, 0, text.length(), item.bounds);
		
		item.invalidate();
		
		return item;
	}
	
	/**
	 * @param a angle in degrees around the text anchor point
	 */	
	public void setAngle(float a) {
		angle = a;
		invalidate();
	}
		
	/**
	 * The size goes to the paint as raw pixels, unlike textItem, which passes it through DS.scale.
	 */
	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		invalidate();
	}
	
	public void setText(String newText) {
		text = newText;
		textPaint.getTextBounds(text, 0, text.length(), bounds);	
		invalidate();
	}
	
	
	public void setColor(int color) {
		textPaint.setColor(color);		
		
		invalidate();
	}
	
	@Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        
        // find center correction 
        int correction = 0;
        // Moves from the anchor to the baseline, with ascent negative: for ascent -30 and descent
        // 10, centering gives correction 10 so the text's middle sits at y, and any other gravity
        // gives 30 so its top sits at y.
        if (gravity == Gravity.CENTER_VERTICAL) {
            float centerY = textPaint.ascent() / 2.0f + textPaint.descent() / 2.0f;
            correction = -(int) centerY;
        } else {        	
        	float centerY = textPaint.ascent();
            correction = (int) -centerY;
        }
		       
        
        // check if rotation necessary
        if (angle != 0) {
	        c.save();
	        // Rotating about the corrected baseline point, with save and restore around it, keeps
	        // the rotation from affecting later drawing on the canvas.
	        c.rotate(angle, x, y + correction);    
	        c.drawText(text, x, y + correction, textPaint);	        	       	        
	        c.restore();	 
        } else {
        	c.drawText(text, x, y + correction, textPaint);	 
        }

	}
}
