/*
 * Builds a full-height row, rowDHeight plus remainingHeight tall, whose setup only paints the
 * layout white and adds no views.
 */
package com.evvenix.brainpopeslandroid.screens.rows;

import android.content.Context;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;

public class MovieControlsRow extends ScreenRow{

    public MovieControlsRow(Context context) {
        super(context, 5, DS.rowDHeight + DS.remainingHeight);
    }

    @Override
    public void setup() {
        layout.setBackgroundColor(EslColors.WHITE);
    }



}
