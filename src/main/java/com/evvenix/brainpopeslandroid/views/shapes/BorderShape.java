/*
 * Strokes a black, anti-aliased rectangle outline whose bounds come from setRect. Until setRect is
 * called, all edges are zero, and each call asks for a redraw.
 */
package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

public class BorderShape extends View{
	
	private RectF rect;
	private Paint paint;
	private int strokeWidth;
	/**
	 * Draws a black rectangular border.
	 * @param context The context within which the view runs. Usually, the current Activity.
	 */
	public BorderShape(Context context) {
		super(context);
		rect = new RectF();
		paint = new Paint();
		paint.setColor(EslColors.BLACK);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(DS.scale(6));
		paint.setAntiAlias(true);
		// Clearing this flag makes sure the framework calls onDraw for this plain View.
		setWillNotDraw(false);
	}
	
	/**
	 * Converts an origin plus a size into edges. For example, x=10, y=20, width=100, height=50
	 * gives left 10, top 20, right 110, bottom 70.
	 */
	public void setRect(int x, int y, int width, int height){
	        rect.left = x;
	        rect.bottom = y+height;
	        rect.right = x+width;
	        rect.top = y;
	        invalidate();	
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(rect, paint);
	}	
}
