/*
 * Draws one quiz answer marker: a white-bordered square centered on (x, y), filled green with a
 * dark green check mark for a right answer or red with a dark red cross for a wrong one. The whole
 * drawing can be tilted by angle degrees around that center; callers set angle and then
 * invalidate.
 */
package com.evvenix.brainpopeslandroid.data.quiz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

public class ScoreResultSquare extends View {
    private Paint paint = new Paint();
    /**
     * x and y are the center in this view's own coordinates; outerSize 50 against innerSize 48
     * leaves one scaled unit of white showing on each side.
     */
    private int x, y, outerSize, innerSize;
    private boolean right;
    public float angle;

    public ScoreResultSquare(Context context, boolean r, int xa, int ya) {
        super(context);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(DS.scale(7));
        paint.setStrokeCap(Paint.Cap.SQUARE);

        x = xa;
        y = ya;

        innerSize = DS.scale(48);
        outerSize = DS.scale(50);


        right = r;

        angle = 0;


        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // Reset to FILL on every draw because the border step at the end leaves the paint in
        // STROKE mode.
        paint.setStyle(Paint.Style.FILL);

        // Save and restore use the same test, so they stay paired.
        if (angle != 0){
            canvas.save();
            canvas.rotate(angle, x, y);
        }
        paint.setColor(EslColors.WHITE);
        canvas.drawRect(x - outerSize / 2, y - outerSize / 2, x + outerSize / 2, y + outerSize / 2, paint);

        if (right){
            paint.setColor(EslColors.QUIZ_SQUARE_GREEN);
        }else{
            paint.setColor(EslColors.QUIZ_SQUARE_RED);
        }
        canvas.drawRect(x - innerSize / 2, y - innerSize / 2, x + innerSize / 2, y + innerSize / 2, paint);

        // Set again because the border step below lowers the width to 4, which would otherwise
        // carry into the next draw.
        paint.setStrokeWidth(DS.scale(7));
        if (right){
            paint.setColor(EslColors.QUIZ_SQUARE_DARKGREEN);
            // The check runs from (10, 30) to (25, 42) and up to (42, 10), in scaled units from
            // the outer square's top-left corner.
            canvas.drawLine(x - outerSize / 2 + DS.scale(10), y - outerSize / 2 + DS.scale(30),
                    x - outerSize / 2 + DS.scale(25), y - outerSize / 2 + DS.scale(42), paint);
            canvas.drawLine(x - outerSize / 2 + DS.scale(25), y - outerSize / 2 + DS.scale(42),
                    x - outerSize / 2 + DS.scale(42), y - outerSize / 2 + DS.scale(10), paint);
        }else{
            paint.setColor(EslColors.QUIZ_SQUARE_DARKRED);
            canvas.drawLine(x - outerSize / 2 + DS.scale(10), y - outerSize / 2 + DS.scale(40),
                    x - outerSize / 2 + DS.scale(40), y - outerSize / 2 + DS.scale(10), paint);
            canvas.drawLine(x - outerSize / 2 + DS.scale(10), y - outerSize / 2 + DS.scale(10),
                    x - outerSize / 2 + DS.scale(40), y - outerSize / 2 + DS.scale(40), paint);
        }


        paint.setStrokeWidth(DS.scale(4));
        paint.setColor(EslColors.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x - outerSize / 2, y - outerSize / 2, x + outerSize / 2, y + outerSize / 2, paint);

        if (angle != 0){
            canvas.restore();
        }
    }
}
