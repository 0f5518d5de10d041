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
 * The heart icon.
 */
public class HeartShape extends View {
	private RectF ovalLeft;
	private RectF ovalRight;
	private RectF oval;
	private Paint  paintWhite;
	private Paint  paintRed;
	private Path  heart;


	/**
	 * This class can be used to draw the heart symbol.
	 *
	 * @param context the context within which the view runs. Usually, the current Activity.
	 * @param x the x location of the icon's center
	 * @param y the y location of the icon's center
	 * @param w the size of the shape
	 * 
	 */
	public HeartShape(Context context, int x, int y, int w) {
		super(context);
		// Chosen so that each lobe reaches r(1 + √2/2) = w/4 sideways, which makes the two lobes
		// meet at x. For w = 100, r ≈ 14.64.
		float r= (float) ((w/4.0)/(1+Math.sqrt(2)/2));

		oval = new RectF();
		oval.set(x - w/2, y-w/2 , x + w/2, y +w/2 );
		
		paintRed = new Paint();
		paintRed.setColor(EslColors.LIGHT_RED);
		paintRed.setStrokeWidth(20);
		paintRed.setAntiAlias(true);
		paintRed.setStrokeCap(Cap.BUTT);
		paintRed.setStyle(Style.FILL_AND_STROKE);
		
		paintWhite = new Paint();
		paintWhite.setColor(EslColors.WHITE);
		paintWhite.setStrokeWidth(1);
		paintWhite.setAntiAlias(true);
		paintWhite.setStrokeCap(Cap.ROUND);
		paintWhite.setStyle(Style.FILL_AND_STROKE);
		
		heart = new Path();
		heart.setFillType(Path.FillType.WINDING);
		
		int space=DS.scale(5);
		heart.moveTo(x,y + space + w / 4);
		heart.lineTo(x - w / 4, y + space);

		//left lobe: arc starting at about 135 degrees, sweeping about 225 degrees
		float rx=(float) (r*Math.cos(0.7853981852531433));
		// Uses the cosine of 45 degrees, so the lobe centre sits r·√2/2 right of and above (x -
		// w/4, y). The arc's 135 degree start then lands exactly on that corner.
		float ry=(float) (r*Math.cos(0.7853981852531433));
		rx=x - w / 4 + rx;
		ry=y-ry;

		// Stops before i = 20, because the 360 degree end point at x is the right lobe's first
		// point.
		for(int i=0; i<20; i++){
			float angle=(float) (i*3.9269909262657166/20 + 2.356194496154785);
			float px=(float) (rx+r*Math.cos(angle));
			float py=(float) (ry+r*Math.sin(angle));
			heart.lineTo(px,py+space);
		}

		//right lobe: arc starting at about -180 degrees, sweeping about 225 degrees
		rx=x + w / 4 - (float) (r*Math.cos(0.7853981852531433));
		
		ry=y - (float) (r*Math.cos(0.7853981852531433));
		// Includes i = 20 so that the lobe ends at 45 degrees, exactly at (x + w/4, y + space).
		for(int i=0; i<=20; i++){
			float angle=(float) (i*3.9269909262657166/20 - 3.1415927410125732);
			float px=(float) (rx+r*Math.cos(angle));
			float py=(float) (ry+r*Math.sin(angle));
			heart.lineTo(px,py+space);
		}

		heart.lineTo(x,y +space+ w / 4  );
		heart.close();
		
		off();
	}
	
	public void on(){
		paintRed.setColor(EslColors.LIGHT_RED_PRESSED);
		// Only the white stroke changes; the wider stroke makes the heart look bigger while
		// pressed.
		paintWhite.setStrokeWidth(DS.scale(20));
		invalidate();
	}
	

	public void off(){
		paintRed.setColor(EslColors.LIGHT_RED);
		paintWhite.setStrokeWidth(DS.scale(15));
		invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(oval, 0, 360, true, paintRed);
		canvas.drawPath(heart, paintWhite);
	}

}
