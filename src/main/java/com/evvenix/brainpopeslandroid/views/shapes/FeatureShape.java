package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.Screens;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.utils.Utilities;

/**
 * Feature section's button.
 */
public class FeatureShape extends View{
	int x,y,w,h,margin;
	Path check;
	Paint paint = new Paint();
	String title;
	int value;
	boolean quiz;
	String quizValue;
	boolean on;

	/**
	 * This class can be used to draw a feature section's button.
	 
	 * @param context the context within which the view runs. Usually, the current Activity.
	 * @param x the x location of the image to be drawn
	 * @param y the y location of the image to be drawn.
	 * @param w the amount of pixels the rectangle shall be wide on the horizontal axis.
	 * @param h the amount of pixels the rectangle shall be high on the vertical axis.
	 * @param screenName the name of the screen serving as the feature name.
	 * @param result the lesson result providing the feature's progress and quiz score
	 */
	public FeatureShape(Context context, int x, int y, int w,int h, String screenName, LessonResult result) {
		super(context);
		paint.setAntiAlias(true);
		this.x=x;
		this.y=y;
		this.w=w;
		this.h=h;
		// Layout margin; h = 60 gives margin = 10.
		margin=h/6;
		// result must not be null. A value above zero shows a filled circle with a check.
		value=result.getValueForFeature(screenName);
		// Only the quiz screen gets a score string. A non-null quizValue replaces the progress
		// circle with that text.
		if(screenName.equalsIgnoreCase("FeatureQuizActivity"))
			quizValue=result.getQuizScoreString();
		else
			quizValue = null;
		title=Screens.getFeatureNameForScreen(screenName);
		// Starts unpressed.
		off();
	}
	public void on(){
		this.on=true;
		invalidate();
	}
	public void off(){
		this.on=false;
		invalidate();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Style.FILL);
		// Reset every frame because the check mark widens the stroke to scale(4).
		paint.setStrokeWidth(DS.scale(2));
		
		//drawRect

		if(on)
			paint.setColor(EslColors.LIGHT_BLUE_PRESSED);
		else
			paint.setColor(EslColors.LIGHT_BLUE);
		canvas.drawRect(x,y,x+w,y+h,paint);

		//draw left square
		
		if(on)
			paint.setColor(EslColors.LIGHT_RED_PRESSED);
		else
			paint.setColor(EslColors.LIGHT_RED);
		canvas.drawRect(x, y, x+h, y+h, paint);

		//write Title
		paint.setTextSize(DS.scale(35));
        paint.setTypeface(Utilities.interstate_black_condensed);
        if(on)
			paint.setColor(EslColors.WHITE);
        else
        	paint.setColor(EslColors.DARK_BLUE);
        paint.setTextAlign(Align.LEFT);
        // ascent is negative, so yPos is the offset from the baseline to the text's vertical
        // middle. Subtracting it from y+h/2 centres the text on y+h/2.
        int yPos=(int) ((paint.ascent() / 2) + (paint.descent() / 2));
        canvas.drawText(title, x+h+margin, y+h/2-yPos, paint);
        if(quizValue == null){
			float cy=y+h/2;
			// The arithmetic is integer before the cast: h = 60 gives 120/7 = 17.
			float radius=(float) (h*2/7);
			// Puts the circle's right edge one and a half margins inside the right edge of the
			// bar.
			float cx=x+w-margin-radius-margin/2;
			float padding=(float) (radius/8.0);
				
			paint.setColor(EslColors.WHITE);
			if(value>0){
				paint.setStyle(Style.FILL_AND_STROKE);
				canvas.drawCircle(cx, cy, radius, paint);
			}
			paint.setColor(EslColors.PROGRESS_CIRCLE_DARK_BLUE);
			paint.setStyle(Style.STROKE);
			paint.setStrokeCap(Cap.SQUARE);
			canvas.drawCircle(cx, cy, radius, paint);
			paint.setStrokeWidth(DS.scale(4));
	
			if(value>0){						

					paint.setColor(EslColors.LIGHT_BLUE);
					canvas.drawLine(cx-radius/2,cy+padding, cx-radius/4 ,cy+padding+radius/4, paint);
					canvas.drawLine(cx-radius/4 ,cy+padding+radius/4, cx+radius/2 ,cy+padding-radius/2, paint);		
					
				
			}
        }
        else {
        	paint.setTextAlign(Align.CENTER);
        	paint.setTextSize(DS.scale(35));
            paint.setTypeface(Utilities.interstate_black_condensed);
            paint.setColor(EslColors.WHITE);
            yPos=(int) ((paint.ascent() / 2) + (paint.descent() / 2));
            canvas.drawText(quizValue, x+w-margin-DS.scale(40), y+h/2-yPos, paint);
        }

	}
}
