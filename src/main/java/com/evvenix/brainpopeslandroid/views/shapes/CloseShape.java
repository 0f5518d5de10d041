package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

/**
 * The close icon.
 */
public class CloseShape extends View {
	
	
	private RectF oval;
	private Paint paint;
	private int radius;
	
	/**
	 * This class can be used to draw a close icon.
	 *
	 * @param context the context within which the view runs. Usually, the current Activity.
	 * @param x the x location of the icon's center
	 * @param y the y location of the icon's center
	 * @param r the radius
	 * 
	 */
	

	public CloseShape(Context context, int x, int y, int r) {
		super(context);
		oval = new RectF();
		oval.set(x - r, y - r, x + r, y + r);
		// Half-length of each cross stroke. It uses integer division, so r = 41 gives 20.
		radius=r/2;
		
		paint = new Paint();	
		paint.setColor(EslColors.LIGHT_BLUE);
		paint.setStrokeWidth(DS.scale(3));
		paint.setAntiAlias(true);
		paint.setStrokeCap(Cap.BUTT);
		paint.setStyle(Style.FILL_AND_STROKE);
		
		// The icon starts in the pressed colour; callers that want the plain colour call off().
		on();
	}



	

	public void on() {

		paint.setColor(EslColors.LIGHT_BLUE_PRESSED);
		invalidate();
	}
	
	public void off() {
		paint.setColor(EslColors.LIGHT_BLUE);
		invalidate();

	}
	

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(oval, 0, 360, true, paint);
		
		// Two strokes at -45 and +45 degrees through the centre form the cross. For r = 40, radius
		// is 20 and dx = dy ≈ 14.1.
		for(int i=0; i<2; i++){
			float angle=(float) ((i==0)?-Math.PI/4:Math.PI/4);

			float dx=(float) (radius*Math.cos(angle));
			float dy=(float) (radius*Math.sin(angle));
			// The disc colour is saved and restored so that the white cross does not replace the
			// on/off colour for the next frame.
			int initColor=paint.getColor();
			paint.setColor(EslColors.WHITE);
			canvas.drawLine(oval.right / 2 + oval.left / 2 + dx, oval.bottom / 2
					+ oval.top / 2 + dy, oval.right / 2 + oval.left / 2 - dx, oval.bottom / 2 + oval.top / 2
					- dy, paint);
			paint.setColor(initColor);

		}
		
	}
}
