package com.evvenix.brainpopeslandroid.screens.rows;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;

/**
 * One horizontal band of a screen. EslActivity.setupView stacks the rows, sets y, gives each its
 * layout and then calls setup, which subclasses override to fill the layout.
 */
public class ScreenRow {

    public int height;
    public int width;
    public int y;
    public int designHeight;

    public RelativeLayout layout;

    protected Context mContext;

    /**
     * The type picks the height: 0 row A, 1 row B, 2 row C, 3 row D, 4 the square row.
     */
    public ScreenRow(Context context, int type) {
        this(context, type, heightForType(type));
    }

    /**
     * Takes the height in real pixels; the type is then not read.
     */
    public ScreenRow(Context context, int type, int height) {
        mContext = context;
        this.height = height;
        width = DS.screenWidth;
        designHeight = DS.unscale(height);
    }

    private static int heightForType(int type) {
        switch (type) {
            case 0: return DS.rowAHeight;
            case 1: return DS.rowBHeight;
            case 2: return DS.rowCHeight;
            case 3: return DS.rowDHeight;
            case 4: return DS.rowSquareHeight;
        }
        return 0;
    }

    public void setup() {
    }
}
