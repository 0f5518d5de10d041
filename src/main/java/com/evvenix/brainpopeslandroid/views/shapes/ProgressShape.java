/*
 * Draws a horizontal rounded progress bar: a full-width track, then a buffer bar, then a progress
 * bar over it, all starting at x and centred vertically on y. The setters clamp both fractions to
 * 0..1 and trigger a redraw.
 */
package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ProgressShape extends View {
    float progress, bufferProgress;
    Paint paint = new Paint();
    int color, progressColor, bufferColor;
    int x, y, w, h;
    RectF rect;

    public ProgressShape(Context context, int x, int y, int w, int h, int color, int progressColor, int bufferColor) {
        super(context);
        this.paint.setAntiAlias(true);
        this.color = color;
        this.progressColor = progressColor;
        this.bufferColor = bufferColor;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.rect = new RectF(x, y, x+w, y+w);
        this.setProgress(0f);
        this.setBufferProgress(0f);
    }

    /**
     * Clamps to [0, 1], so 1.4 becomes 1 and −0.2 becomes 0; setBufferProgress follows the same
     * rule.
     */
    public void setProgress(float p) {
        this.progress = p;
        if (this.progress < 0)
            this.progress = 0;
        if (this.progress > 1)
            this.progress = 1;
        invalidate();
    }

    public void setBufferProgress(float p) {
        this.bufferProgress = p;
        if (this.bufferProgress < 0)
            this.bufferProgress = 0;
        if (this.bufferProgress > 1)
            this.bufferProgress = 1;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        rect.set(x, y-h/2, x+w, y+h/2);
        paint.setColor(color);
        // A corner radius of h/2 in integer maths gives fully round ends; h 10 makes radius 5.
        canvas.drawRoundRect(rect, h/2, h/2, paint);

        // Draw buffer
        rect.set(x, y-h/2, x+(int)(this.w * bufferProgress), y+h/2);
        paint.setColor(bufferColor);
        // The filled width is truncated, so w 200 with bufferProgress 0.333 gives 66; a zero
        // fraction draws nothing.
        if (bufferProgress != 0)
            canvas.drawRoundRect(rect, h/2, h/2, paint);

        // Draw progress
        rect.set(x, y-h/2, x+(int)(this.w * progress), y+h/2);
        // Drawn last so it covers the buffer bar where the two overlap.
        paint.setColor(progressColor);
        if (progress != 0)
            canvas.drawRoundRect(rect, h/2, h/2, paint);
    }
}
