/*
 * Draws one anti-aliased rounded rectangle in a single colour. The shape starts at the frame's
 * bounds; setEdges moves it and setRectColor recolours it, each followed by a redraw.
 */
package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.evvenix.brainpopeslandroid.utils.EslRect;

public class ShapeRoundedRect extends View {
    public EslRect frame;
    private Paint paint;
    private RectF rect;
    /**
     * color stays 0 until setRectColor, since the constructor puts its colour only into the paint.
     */
    public int cornerRadius, color;

    public ShapeRoundedRect(Context context, int color, EslRect frame, int cornerRadius) {
        super(context);
        this.frame = frame;
        Log.v("SHAPE", "starting with frame " + frame.description());
        this.cornerRadius = cornerRadius;
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // Built once from frame; setEdges moves only this rect, and frame keeps its first value.
        rect = new RectF(frame.x, frame.y, frame.x + frame.width, frame.y + frame.height);
        invalidate();
    }

    /**
     * Takes edges, not a width and height.
     */
    public void setEdges(int left, int top, int right, int bottom) {
        rect.set(left, top, right, bottom);
        invalidate();
    }

    public void setRectColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
