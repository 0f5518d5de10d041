/*
 * Draws a label tab: a rectangle ending in a circle of radius height/2, with a digit centred in
 * that circle, all moved down by y. The colour setters change the paints directly and redraw.
 */
package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.utils.Utilities;

public class QuestionShape extends View {
    public String digit;
    /**
     * Only digit, y, width and height are read when drawing; the constructors never write
     * fontSize, digitColor or circleColor, and the paints hold the live size and colours.
     */
    public int y, fontSize, digitColor, circleColor, width, height;
    private Paint textPaint;
    private Paint circlePaint;
    private RectF squareBounds;



    /**
     * Leaves the paints and digit unset; the full constructor is the one that prepares drawing.
     */
    public QuestionShape(Context context) {
        super(context);
    }

    public QuestionShape(Context context, String digit, int y, int width, int height, int fontSize, int circleColor, int digitColor) {
        super(context);
        this.digit = digit;
        this.y = y;
        this.height = height;
        this.width = width;
        textPaint = new Paint();
        textPaint.setTypeface(Utilities.interstate_black);
        textPaint.setTextSize(DS.scale(fontSize));
        textPaint.setColor(digitColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        squareBounds = new RectF(0, 0, width - height / 2, height);
        this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        circlePaint.setStyle(Paint.Style.FILL);
        // Centres the text vertically on height/2: ascent is negative, so with ascent −30 and
        // descent 8 this gives 20 + 11 = 31 for height 40.
        int text_y = (int) ((height / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        canvas.drawRect(0, y, width - height / 2, height + y, circlePaint);
        // Centred on the rectangle's right end, so half the circle caps the bar and the digit sits
        // at its centre.
        canvas.drawCircle(width - height / 2, height / 2 + y, height / 2, circlePaint);
        canvas.drawText(digit, width - height / 2, y + text_y, textPaint);

    }
}
