package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

public class CheckShape extends View{
	String title;
	int w,h,m;
	Path check;
	Paint paint = new Paint();
	int value;
	boolean quiz;
	String quizValue;

	int x,y,r;
	/**
	 * Starts checked. The field is public and has no setter, so callers that change it must call
	 * invalidate() themselves.
	 */
	public boolean on;
	/**
	 * Draws a circle with a check mark inside it while {@code on} is set.
	 * 
	 * @param context
	 *            The context within which the view runs. Usually, the current
	 *            Activity.
	 * @param x
	 *            The x position of the circle's center
	 * @param y
	 *            The y position of the circle's center
	 * @param r
	 *            The radius of the circle
	 */
	public CheckShape(Context context, int x, int y, int r) {

		super(context);
		paint.setAntiAlias(true);
		
		this.x = x;
		this.y = y;
		this.r = r;
		on=true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Style.FILL);
		// Reset every frame because the check mark below widens the stroke. Without this, every
		// redraw after the first would draw the outline at scale(4).
		paint.setStrokeWidth(DS.scale(2));


		// drawRect
		paint.setColor(EslColors.LIGHT_BLUE);
		canvas.drawRect(x, y, x + w, y + h, paint);

		// drawCircle

		paint.setColor(EslColors.LIGHT_RED);


		float cy=y;
		float radius=r;
		float cx=x;
		// For r = 40, padding is 5 and the check runs from (cx-20, cy+5) to (cx-10, cy+15) to
		// (cx+20, cy-15).
		float padding=(float) (radius/8.0);
		paint.setColor(EslColors.WHITE);
		// White disc first, then the dark outline drawn over it.
		paint.setStyle(Style.FILL_AND_STROKE);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(EslColors.PROGRESS_CIRCLE_DARK_BLUE);
		paint.setStyle(Style.STROKE);
		paint.setStrokeCap(Cap.SQUARE);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStrokeWidth(DS.scale(4));

		if (on) {

			paint.setColor(EslColors.LIGHT_BLUE);
			canvas.drawLine(cx - radius/2, cy + padding, cx - radius/4,
					cy + padding + radius/4, paint);
			canvas.drawLine(cx - radius/4, cy + padding + radius/4, cx
					+ radius/2, cy + padding - radius/2, paint);

		}


	}

}
