/*
 * Draws one lesson tile on its own canvas: an upper area 3/4 of the frame width tall, then a
 * light-blue title strip with the title, a numbered rounded square at the top left, and a
 * six-slice progress pie at the right of the strip. When isFree is set for lesson 1, a red band
 * with vertical FREE text opens the strip and the title moves right to clear it. All geometry is
 * fixed in the constructor from the frame; onDraw only paints it.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;

public class IndexLessonContainer extends RelativeLayout {

	private Paint paint;
	private EslRect frame;
	private int imageHeight;
	private ImageView image;
	private String title;
	private Paint textPaint;
	private Rect titleRect;
	private int titleHeight;
	private RectF levelRect;
	private final int lessonRectW = 40;
	private final int lessonRectM = 5;
	private int lessonNr;
	private Paint disk;
	private RectF oval, oval2;
	private int pieCount;
	private Rect bounds;
	private final float perc = 0.7f;
	public boolean isFree;
	private Rect freeRect;

	public IndexLessonContainer(Context context, EslRect frame, int lessonNr, String title, int pieCount) {
		super(context);
		
		this.frame = frame;
		// A RelativeLayout skips onDraw by default, and this call turns it back on.
		this.setWillNotDraw(false);
		
		// For example, a frame 200 wide and 220 high gives an upper area 150 high and a strip 70
		// high.
		imageHeight = frame.width * 3/4;
		titleHeight = frame.height - imageHeight;
		this.title = title;
		this.lessonNr = lessonNr;
		this.pieCount = pieCount;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		textPaint = new Paint();
		
		textPaint.setTypeface(Utilities.interstate_black_condensed);
		textPaint.setAntiAlias(true);
		
		this.setBackgroundColor(EslColors.TRANSPARENT);
		
		titleRect = new Rect(0, imageHeight, frame.width, frame.height);
		
		int rectWidth = DS.scale(lessonRectW);
		int rectMargin = DS.scale(lessonRectM);
		
		// The square runs from the margin to the width, so its side is the width minus the margin,
		// not the full width.
		levelRect = new RectF(rectMargin, rectMargin, rectWidth, rectWidth);
		
		freeRect = new Rect(0, imageHeight, DS.scale(30), frame.height);
		
		DS.setViewRect(this, frame);
		
		bounds = new Rect();
		
		disk = new Paint();
		int ir = DS.scale(20);
		// A circle of radius 20 units sits half the strip height in from the right edge, centered
		// vertically in the strip; for the 200×220 frame its center is (165, 185).
		oval = new RectF(frame.width - (titleHeight/2) - ir,imageHeight + titleHeight/2 - ir, frame.width- (titleHeight/2) + ir,imageHeight + titleHeight/2+ir);
		oval2 = new RectF(oval);
		disk.setColor(EslColors.LIGHT_RED);
		disk.setStrokeWidth(20f);
		disk.setAntiAlias(true);
		disk.setStrokeCap(Paint.Cap.BUTT);
		disk.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(EslColors.WHITE);
	
		paint.setColor(EslColors.LIGHT_BLUE);
		canvas.drawRect(titleRect, paint);
		textPaint.setTypeface(Utilities.interstate_black_condensed);
		
		if (lessonNr == 1 && isFree) {
			paint.setColor(EslColors.LIGHT_RED);
			canvas.drawRect(freeRect, paint);
			canvas.save();
			textPaint.setTextSize(DS.scale(20));
			int left = DS.scale(30) / 2 + DS.scale(7);
			int top = imageHeight + (titleHeight / 2);
			// Rotating −90 degrees about the text anchor makes FREE read bottom-to-top inside the
			// narrow band.
			canvas.rotate(-90, left, top);
			canvas.drawText("FREE", left, top, textPaint);
			canvas.restore();
		}
		
        textPaint.setTextSize(DS.scale(25));
		textPaint.getTextBounds(""+lessonNr, 0, (""+lessonNr).length(), bounds);
		// The number's height measured at size 25, minus 7 units, moves the baseline down from the
		// square's center.
		int textOffset = bounds.height() - DS.scale(7) ;
		
		paint.setColor(EslColors.LIGHT_BLUE);
		canvas.drawRoundRect(levelRect, DS.realButtonCornerRadius, DS.realButtonCornerRadius, paint);

        textPaint.setTextSize(DS.scale(30));
		canvas.drawText("" + lessonNr, DS.scale(lessonRectW)/2 + DS.scale(lessonRectM)/2, DS.scale(lessonRectW)/2 + textOffset + DS.scale(lessonRectM)/2, textPaint);
		
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(EslColors.DARK_BLUE);
		textPaint.setTextSize(DS.scale(24));

		textPaint.setTypeface(Utilities.interstate_black_condensed);
		
		textPaint.getTextBounds(title, 0, title.length(), bounds);
		// Ascent is negative, so subtracting half of (ascent + descent) centers the text
		// vertically on the strip's middle.
		int y = (int) ((textPaint.descent() + textPaint.ascent()) / 2);
		canvas.drawText(title, DS.scale(isFree && lessonNr == 1 ? 40 : 10), imageHeight + (titleHeight / 2) - y , textPaint);
		
		paint.setColor(EslColors.WHITE);
		// The white slices start at 270 degrees (top) and run clockwise at 60 degrees each, then
		// dark blue fills the rest; for pieCount 2 that is 120 degrees white and 240 degrees blue,
		// so pieCount is expected to be between 0 and 6.
		canvas.drawArc(oval, 270, pieCount*(360/6), true, paint);
		paint.setColor(EslColors.DARK_BLUE);
		canvas.drawArc(oval, 270 + pieCount*(360/6), (6-pieCount)*(360/6), true, paint);
		
		paint.setStrokeWidth(DS.scale(3));
		// three lines through the pie center divide it into six slices
		for (int i=0;i<3;i++) {
			// The half-length equals the pie radius, and the angles −90, 30 and 150 degrees give
			// three diameters 60 degrees apart, each drawn from the center plus the offset to the
			// center minus it.
			double d = DS.scale(20);
			double a = (2.0f * 3.141592653 *i / 3.0) - 1.5707963;
			float x = ((float)(d * Math.cos(a)));
			float yy = ((float)(d * Math.sin(a)));
			
			paint.setColor(EslColors.LIGHT_BLUE);
			canvas.drawLine((oval.right / 2.0f ) + oval.left / 2.0f + x, (oval.bottom / 2.0f) + (oval.top / 2.0f) + yy, (oval.right / 2.0f) + oval.left / 2.0f - x, (oval.bottom / 2.0f) + (oval.top / 2.0f) - yy, paint);
		}
	
	}
	
}
