package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.widget.ImageView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

public class BorderImageView extends ImageView {
	private RectF rect;
	private Paint paint;
	
	/**
	 * 
	 * BorderImageView - Constructor
	 * 
	 * @param c
	 */
	public BorderImageView(Context c) {
		super(c);
		
		rect = new RectF();
		paint = new Paint();
		
		// Draws only an unfilled white outline over the image; the stroke width goes through
		// DS.scale.
		paint.setColor(EslColors.WHITE);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(DS.scale(6));
		paint.setAntiAlias(true);
		// Makes sure onDraw runs so the highlight rectangle gets painted.
		setWillNotDraw(false);
	}

	/**
	 * 
	 * setRect - set the 'highlight' rectangle of this image view
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void setRect(int x, int y, int w, int h) {
		rect.left = x;
		rect.bottom = y + h;
		rect.right = x + w;
		rect.top = y;
		// Redraws so the new rectangle shows up at once.
		this.invalidate();
	}
	
	/**
	 * 
	 * onDraw - draw the image view's 'highlight' rectangle
	 * 
	 * @param c Canvas - the canvas on which to draw
	 */
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		// Drawn after the image so the outline sits on top of it.
		c.drawRect(rect, paint);
	}	
}
