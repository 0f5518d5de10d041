/*
 * Draws a round play button: a white ring on a slightly larger oval, a red disc inside it and a
 * white right-pointing triangle on top. on and off switch the red shade and the ring's stroke
 * width for the pressed look. clear hides the red disc and empty hides the triangle, through flags
 * that onDraw reads. Paint styles are set inside onDraw on every pass, so the order of the draws
 * there matters.
 */
package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

public class PlayButtonShape extends View {
    private Paint paintRed = new Paint();
    private Paint paintWhite = new Paint();
    /**
     * Values passed to DS.scale for the ring's stroke width in on and off; public, so callers can
     * change them before the next on or off.
     */
    public int onWidth = 12, offWidth = 10;

    private RectF oval = new RectF();
    private RectF ovalOutside;
    private Path triangle;
    /**
     * Set by clear, as triangleClearFlag is by empty; no method in this class sets either back to
     * false.
     */
    private boolean clearFlag;
    private boolean triangleClearFlag;

    public PlayButtonShape(Context context, int centerX, int centerY, int radius) {
        super(context);
        int left = centerX - radius,
                top = centerY - radius,
                right = centerX + radius,
                bottom = centerY + radius;
        oval.set(left, top, right, bottom);
        ovalOutside = new RectF();
        // Two scaled units larger than oval on each side, so the white ring shows around the red
        // disc.
        ovalOutside.set(left - DS.scale(2), top - DS.scale(2), right + DS.scale(2), bottom + DS.scale(2));
        paintRed.setColor(EslColors.LIGHT_RED);
        paintRed.setStrokeWidth(DS.scale(5));
        paintRed.setAntiAlias(true);
        paintRed.setStrokeCap(Paint.Cap.BUTT);
        paintRed.setStyle(Paint.Style.FILL);

        paintWhite.setColor(EslColors.WHITE);
        paintWhite.setStrokeWidth(DS.scale(5));
        paintWhite.setAntiAlias(true);
        paintWhite.setStrokeCap(Paint.Cap.BUTT);
        paintWhite.setStyle(Paint.Style.FILL_AND_STROKE);

        triangle = new Path();
        triangle.setFillType(Path.FillType.EVEN_ODD);
        // j takes 0, 120, 240 and 360; the last point repeats the first and close seals the path.
        // Vertices sit at radius/2 from the centre with the 0° one to the right, so the triangle
        // points right.
        for (int j = 0; j <= 360; j += 120) {
            float x = centerX + (float) (radius / 2.0f * Math.cos(j * 3.1415925f * 2.0f / 360.0f
            )),
                    y = centerY + (float) (radius / 2.0f * Math.sin(j * 3.1415925f * 2.0f / 360.0f
                    ));
            if (j == 0)
                triangle.moveTo(x, y);
            else
                triangle.lineTo(x, y);
        }
        off();

        clearFlag = false;
        triangle.close();
        invalidate();
    }

    public void empty() {
        triangleClearFlag = true;
        invalidate();
    }

    public void clear() {
        clearFlag = true;
        invalidate();
    }

    public void on() {
        paintRed.setColor(EslColors.LIGHT_RED_PRESSED);
        paintWhite.setStrokeWidth(DS.scale(onWidth));
        invalidate();
    }

    public void off() {
        paintRed.setColor(EslColors.LIGHT_RED);
        paintWhite.setStrokeWidth(DS.scale(offWidth));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clearFlag) {
            paintWhite.setStyle(Paint.Style.STROKE);
        } else
            paintWhite.setStyle(Paint.Style.STROKE);
        canvas.drawArc(ovalOutside, 0, 360, true, paintWhite);
        if (!clearFlag) {
            canvas.drawArc(oval, 0, 360, true, paintRed);
        }
        // The ring left paintWhite in STROKE; switching to FILL makes the triangle solid.
        paintWhite.setStyle(Paint.Style.FILL);

        if (!triangleClearFlag)
            canvas.drawPath(triangle, paintWhite);
    }
}
