/*
 * Draws a square play button with rounded corners: a red fill, a white outline and a white
 * triangle pointing right, all laid out once in the constructor around a fixed centre. on and off
 * switch the fill between pressed and normal red. clear stops drawing the fill, so only the white
 * outline and triangle remain. Each of these calls requests a redraw.
 */
package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

/**
 * A red rounded play button with a white triangle.
 */
public class HisiPlayButtonShape extends View {
	
	private Path 		triangle;
	private RectF 		oval;
	private RectF 		ovalOutside;
	private Paint 		paintRed;
	private Paint 		paintWhite;
	private boolean clearFlag;

	/** 
	 * @param context the context within which the view runs. Usually, the current Activity.
	 * @param x the x location of the button's center
	 * @param y the y location of the button's center
	 * @param r half the size of the button
	 */
	public HisiPlayButtonShape(Context context,int x, int y, int r) {
		super(context);
		
		oval = new RectF();
		oval.set(x - r, y -r , x + r, y + r);
		
		ovalOutside = new RectF();
		ovalOutside.set(x - r-DS.scale(2), y - r-DS.scale(2), 
						x + r+DS.scale(2), y + r+DS.scale(2));
				
		paintRed = new Paint();
		paintRed.setColor(EslColors.LIGHT_RED);
		paintRed.setStrokeWidth(DS.scale(5));
		paintRed.setAntiAlias(true);
		paintRed.setStrokeCap(Cap.BUTT);
		paintRed.setStyle(Style.FILL);
		
		paintWhite = new Paint();
		paintWhite.setColor(EslColors.WHITE);
		paintWhite.setStrokeWidth(DS.scale(5));
		paintWhite.setAntiAlias(true);
		paintWhite.setStrokeCap(Cap.BUTT);
		paintWhite.setStyle(Style.FILL_AND_STROKE);
		
		triangle = new Path();
		triangle.setFillType(Path.FillType.EVEN_ODD);
		
		// Steps through 0, 120, 240 and 360 degrees on a circle of radius r/2, so the fourth point
		// repeats the first. With r=40 the vertices are (x+20, y), (x-10, y+17.3) and (x-10,
		// y-17.3), so the tip points right.
		for(int j=0; j<=360; j+=120){
			float tx=x+(float) (r/2.0*Math.cos(j*2*3.1415925f/360.0f));
			float ty=y+(float) (r/2.0*Math.sin(j*2*3.1415925f/360.0f));
			if(j==0)
				triangle.moveTo(tx, ty);
			else
				triangle.lineTo(tx,ty);
		}
		
		off();
		clearFlag = false;
		triangle.close();
		invalidate();
	}
	
	public void clear(){
		clearFlag = true;
		invalidate();
	}
	
	
	public void on(){
		paintRed.setColor(EslColors.LIGHT_RED_PRESSED);
		paintWhite.setStrokeWidth(DS.scale(5));
		invalidate();
	}
	
	public void off(){
		paintRed.setColor(EslColors.LIGHT_RED);
		paintWhite.setStrokeWidth(DS.scale(5));
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// paintWhite is left in FILL after each draw for the triangle, so it has to be switched
		// back to STROKE for the outline here.
		paintWhite.setStyle(Style.STROKE);
		paintRed.setStyle(Style.FILL);
		canvas.drawRoundRect(oval, DS.scale(5), DS.scale(5), paintWhite);
		// The fill is painted after the outline and covers its inner half. With clearFlag set, the
		// whole outline stroke shows.
		if (!clearFlag)
			canvas.drawRoundRect(oval, DS.scale(5), DS.scale(5), paintRed);
		
		paintWhite.setStyle(Style.FILL);
		canvas.drawPath(triangle, paintWhite);
		
	}

}
