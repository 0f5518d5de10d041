/*
 * Draws a circle cut into six equal slices, with a count of them in a "done" colour and the rest
 * in a "not done" colour, and background-coloured lines along the slice borders. The constructor
 * and updatePie store the colours and count, then call off, which picks the unpressed colour pair;
 * on switches to the pressed pair. onDraw reads only that active pair, so each change shows after
 * invalidate.
 */
package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;

public class PieShape extends View {
    private int radius;
    private Paint paint;
    /**
     * Number of done slices, drawn clockwise from the top; -1 fills the whole circle in the done
     * colour, and 0 to 6 make the two arcs in onDraw sweep 360° together.
     */
    public int pieCount;
    private RectF oval = new RectF();
    private int doneColor;
    private int notDoneColor;
    private int donePressedColor;
    private int notDonePressedColor;
    private int backgroundColor;
    private int activeDoneColor;
    private int activeNotDoneColor;

    /**
     * backgroundColor is kept from the constructor, and ending with off drops any pressed look.
     */
    public void updatePie(int doneColor, int notDoneColor, int donePressedColor, int notDonePressedColor,
                          int pieCount) {
        this.doneColor = doneColor;
        this.notDoneColor = notDoneColor;
        this.donePressedColor = donePressedColor;
        this.notDonePressedColor = notDonePressedColor;
        this.pieCount = pieCount;
        this.off();
    }

    public PieShape(Context context, int centerX, int centerY, int radius, int doneColor, int notDoneColor, int donePressedColor, int notDonePressedColor, int backgroundColor, int pieCount) {
        super(context);
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        this.pieCount = pieCount;
        this.doneColor = doneColor;
        this.notDoneColor = notDoneColor;
        this.donePressedColor = donePressedColor;
        this.notDonePressedColor = notDonePressedColor;
        this.backgroundColor = backgroundColor;
        // Half-length of each divider line: the oval radius plus DS.scale(4).
        this.radius = radius + DS.scale(4);
        paint = new Paint();
        paint.setColor(doneColor);
        paint.setStrokeWidth(DS.scale(3));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.BUTT);
        // One paint serves the arcs and the lines, so its DS.scale(3) stroke width also sets how
        // thick the dividers are.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.off();
    }

    public void on() {
        activeDoneColor = donePressedColor;
        activeNotDoneColor = notDonePressedColor;
        invalidate();
    }

    public void off() {
        activeDoneColor = doneColor;
        activeNotDoneColor = notDoneColor;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pieCount == -1) {
            paint.setColor(activeDoneColor);
            canvas.drawArc(oval, 0, 360, true, paint);
        } else {
            paint.setColor(activeDoneColor);
            // Angle 270 is twelve o'clock and sweeps run clockwise: with pieCount 2 the done arc
            // covers 270° to 390° (120°), and the not-done arc starts at 390° for 240°.
            canvas.drawArc(oval, 270, 60 * pieCount, true, paint);
            paint.setColor(activeNotDoneColor);
            canvas.drawArc(oval, 270 + pieCount * 60, (6 - pieCount) * 60, true, paint);

            //Draw three lines through the center that split the pie into six slices
            for (int i = 0; i < 3; i++) {

                // Angles i·120° − 90° give −90°, 30° and 150°; each line runs from centre+offset
                // to centre−offset, so three lines make six spokes 60° apart starting at the top,
                // on the arc boundaries.
                float x = (float) (radius * Math.cos(i * 2 * 3.141592653 / 3 - 1.5707963)),
                        y = (float) (radius * Math.sin(i * 2 * 3.141592653 / 3 - 1.5707963));
                paint.setColor(backgroundColor);
                canvas.drawLine(oval.right / 2 + oval.left / 2 + x, oval.bottom / 2 + oval.top / 2 + y,
                        oval.right / 2 + oval.left / 2 - x, oval.bottom / 2 + oval.top / 2 - y, paint);
            }
        }
    }
}
