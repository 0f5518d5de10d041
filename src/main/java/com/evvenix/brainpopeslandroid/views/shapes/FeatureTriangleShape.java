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

/**
 * A small dark blue triangle pointing upwards.
 */
public class FeatureTriangleShape extends View {
	private Path triangle;
	private Paint paint;
	
	/**
	 * This class can be used to draw a small triangle pointing upwards.
	 * @param context the context within which the view runs. Usually, the current Activity.
	 * @param x the x location of the center of the triangle's base
	 * @param y the y location of the center of the triangle's base
	 * 
	 */
	public FeatureTriangleShape(Context context, int x, int y) {
		super(context);
		paint= new Paint();
		paint.setColor(EslColors.DARK_BLUE);
		// This width is not scaled. With FILL_AND_STROKE, the shape grows about 10 pixels past
		// each edge of the path.
		paint.setStrokeWidth(20);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Cap.BUTT);
		paint.setStyle(Style.FILL_AND_STROKE);
		setPosition(x,y);
	}
	
	/**
	 * Determines the position of the triangle.
	 * @param centerX The x position of the center of the base of the triangle
	 * @param centerY The y position of the center of the base of the triangle
	 */
	public void setPosition(int centerX, int centerY) {
		// Builds a new path on each call, so repeated calls do not stack triangles.
		triangle = new Path();
		triangle.setFillType(Path.FillType.EVEN_ODD);
		
		// The base spans 2·w, and the apex sits h above the base centre because y grows downward.
		int w = DS.scale(5);
		int h = DS.scale(5);
		
		triangle.moveTo(centerX - w, centerY );
		triangle.lineTo(centerX + w, centerY );
		triangle.lineTo(centerX , centerY - h);
		triangle.lineTo(centerX - w, centerY );
		triangle.close();
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(triangle, paint);

	}
}
