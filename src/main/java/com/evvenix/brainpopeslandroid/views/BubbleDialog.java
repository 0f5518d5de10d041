/*
 * Builds a speech-bubble style panel: the view is sized to the given frame, and a wrapping text
 * item is laid out inside it. onDraw then paints a white rounded box outlined in black behind that
 * text. The box is inset by POINT_SIZE on every side, and the text sits a further MARGIN inside
 * the box. Because onDraw recomputes the box from frame on each pass, frame must keep the size the
 * view was given.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;

public class BubbleDialog extends RelativeLayout {
    private Context mContext;
    public RectF box, box2;
    RelativeLayout dialog;
    private int MARGIN;
    private Paint paint;
    private String message;
    private int POINT_SIZE;
    private int pointX;
    private int pointY;
    EslRect frame;
    EslText text;
    private int CORNER;


    public BubbleDialog(Context c, EslRect frame, int topPointX, int topPointY, String message){
        super(c);
        this.setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        this.frame = frame;
        DS.setViewRect(this, frame);
        mContext = c;
        this.message = message;

        // Both sizes must be set before the text rect below uses them. With scaled values of 40
        // and 20, the inset is 60, so a 400-wide frame gives a text width of 400 - 120 = 280.
        POINT_SIZE = DS.scale(40);
        MARGIN = DS.scale(20);
        box = new RectF();
        box2 = new RectF();
        // Twice the shared button corner radius, so the bubble corners are rounder than button
        // corners.
        CORNER = DS.realButtonCornerRadius * 2;

        text = EslText.textItem(c, message,
                new EslRect(POINT_SIZE + MARGIN, POINT_SIZE + MARGIN, frame.width - (POINT_SIZE + MARGIN) * 2,
                        frame.height - (POINT_SIZE + MARGIN) * 2), EslColors.DARK_BLUE,
                28, Utilities.interstate_black, Gravity.TOP | Gravity.LEFT
        );
        this.addView(text);
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas c){
        super.onDraw(c);

        // Same POINT_SIZE inset as the text rect, minus MARGIN, so the text always starts MARGIN
        // inside the box edge.
        box.set(POINT_SIZE, POINT_SIZE, frame.width - POINT_SIZE, frame.height - POINT_SIZE);

        paint.setStrokeWidth(DS.scale(2));
        // The fill is painted first and the outline second, so the black stroke lies on top of the
        // white fill.
        paint.setStyle(Style.FILL);
        paint.setColor(EslColors.WHITE);
        c.drawRoundRect(box, CORNER, CORNER, paint);
        paint.setStyle(Style.STROKE);
        paint.setColor(EslColors.BLACK);
        c.drawRoundRect(box, CORNER, CORNER, paint);
    }
}
