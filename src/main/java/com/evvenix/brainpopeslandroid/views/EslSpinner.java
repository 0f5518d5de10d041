/*
 * Draws a loading arc that grows to a full circle over one second and shrinks away over the next,
 * repeating every two seconds counted from construction. onDraw derives the arc from elapsed time
 * and schedules its own redraw every 20 ms, so it animates for as long as it is attached and not
 * hidden.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

public class EslSpinner extends View {
	private Paint paint = new Paint();
	private RectF oval = new RectF();
	private long firstTime;
	private boolean redRound;
	private boolean hidden;

	public EslSpinner(Context context, int x, int y, int r) {
		super(context);

		// The arc's bounds are in the view's own coordinates, centered on x,y with radius r.
		oval.set(x-r,y-r,x+r,y+r);
		
		paint.setColor(EslColors.LIGHT_RED);
		paint.setStrokeWidth(DS.scale(10));
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		firstTime = System.currentTimeMillis();
		redRound = true;
		
		invalidate();
	}
	
	/**
	 * Requires the view to have a parent, which is cast directly.
	 */
	public void remove() {
		clearAnimation();	
		((ViewGroup) getParent()).removeView(this);
	}
	
	public void setHidden(boolean h) {
		hidden = h;
		invalidate();
	}
	
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        
        // Returning before postInvalidateDelayed ends the redraw loop; setHidden(false) restarts
        // it, and the phase still follows the time since construction.
        if (hidden) return;
        
        // calculate progress in 2 seconds basis
        long diffSec = System.currentTimeMillis()-firstTime;
        // The multiply and divide are done on longs before conversion, so 1250 ms gives 450
        // degrees.
        float deg = (360*diffSec)/1000;

        paint.setStyle(Paint.Style.STROKE);
        
        // second half of each cycle shrinks the arc, first half grows it
        if (deg % 720 >= 360) {
        	paint.setColor(EslColors.LIGHT_RED);
        	c.drawArc(oval, deg%360, 360 - (deg%360), false, paint);        	
        } else {
        	paint.setColor(EslColors.LIGHT_RED);
        	c.drawArc(oval, 0, deg%360, false, paint);
        }
        
        postInvalidateDelayed(20);

    }

}
