/*
 * Builds a ten-point star path once in the constructor around (cX, cY) and fills it white on every
 * draw. The points alternate between an outer and an inner radius, so the outline has five tips.
 */
package com.evvenix.brainpopeslandroid.views.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

public class SplashStarShape extends View {
    private Rect r;
    private Paint paint = new Paint();
    private long startTime;
    private boolean animating;
    Matrix matrix;


    private Path star = new Path();

    public SplashStarShape(Context context, int cX, int cY, int size) {
        super(context);

        star.setFillType(Path.FillType.WINDING);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(DS.scale(10));
        paint.setColor(EslColors.WHITE);


        int index = 0;
        // Truncated to int: size 110 gives 100.
        int outerRadius = (int)(size/1.1);

        int radiusFactor = 0;
        // 360/10 steps by 36°, so i runs 0 to 324 and gives ten points, the first one outer.
        for (int i = 0; i < 360; i += 360/10) {

            // Alternate between outer and inner points of the star
            if(index % 2 == 0){
                // Half of each factor is the radius: outerRadius for outer points, (outerRadius - DS.scale(30)) / 2
                // for inner ones.
                // Example: outerRadius 100 with DS.scale(30) = 30 gives outer 100, inner 35.
                radiusFactor = outerRadius*2;
            } else {
                radiusFactor = outerRadius - DS.scale(30);
            }
            ++index;

            // Adding 0.6 to each angle turns the whole star by 0.6 radians.
            float x = cX + (float) (radiusFactor / 2.0f * Math.cos(i * 3.1415925f * 2.0f / 360.0f + 0.6
            )),
                    y = cY + (float) (radiusFactor / 2.0f * Math.sin(i * 3.1415925f * 2.0f / 360.0f + 0.6
                    ));
            // Logs every vertex while the path is built.
            Log.v("COORD", "COORD = px: " + x + " py: " + y);
            if (i == 0)
                star.moveTo(x, y);
            else
                star.lineTo(x, y);
        }
        // Joins the last inner point back to the first outer one.
        star.close();

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(star, paint);
    }

}
