/*
 * Fills the full row height with three "LEVEL n" buttons, one per third of the screen, framed by
 * white bars. Each button opens the index screen for its level by building a ScreenInfo and
 * handing it to ScreenManager, so no selection is kept here. After the buttons, setup adds a white
 * border of thickness scale(5) around the row and two vertical dividers at one third and two
 * thirds of the screen width.
 */
package com.evvenix.brainpopeslandroid.screens.rows;

import android.content.Context;
import android.view.View;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslNumberCircle;

public class HomeLevelsRow extends ScreenRow{

    /**
     * Kept from the constructor for the cast to EslActivity in the button action, so the row must
     * be built with an EslActivity as its context, or a tap throws ClassCastException.
     */
    private Context mContext;

    public HomeLevelsRow(Context context) {
        super(context,5, DS.rowDHeight + DS.remainingHeight);

        mContext = context;
    }

    @Override
    public void setup() {
        layout.removeAllViews();

        for (int i=0;i<3;i++){
            EslRect rect = DS.sectionFrame(this, i, 3);
            int textColor = EslColors.LIGHT_BLUE;
            int circleColor = EslColors.DARK_BLUE;

            // All three buttons share one look: dark blue text on light blue, with a pressed light
            // blue while held.
            ButtonHandler h = new ButtonHandler() {
                @Override
                public void downState(EslButton button) {
                    button.setTextColor(EslColors.DARK_BLUE);
                    button.setRectColor(EslColors.LIGHT_BLUE_PRESSED);
                }

                @Override
                public void upState(EslButton button) {
                    button.setTextColor(EslColors.DARK_BLUE);
                    button.setRectColor(EslColors.LIGHT_BLUE);
                }
            };

            EslNumberCircle circle = EslNumberCircle.numberCircle(mContext, "" + (i + 1), 60, 60, EslColors.DARK_BLUE, EslColors.WHITE);

            int circleSize = DS.scale(60);
            int buttonHeight = DS.scale(50);
            // Group width used for centering, as in the other level rows but larger. With a scale
            // of 1 and a margin of 20 it is 110 + 60 + 10 = 180.
            int buttonWidth = DS.scale(110) + circleSize + DS.realCommonLeftMargin/2;
            int levelWidth = DS.scale(110);

            EslButton levelButton = EslButton.button(mContext,
                    0,
                    rect,
                    "LEVEL",
                    30,
                    Utilities.interstate_black,

                    new EslRect(rect.width/2 - buttonWidth/2, height/2-buttonHeight/2, levelWidth, buttonHeight),
                    circle,
                    null,
                    new EslRect(rect.width/2 - buttonWidth/2 + levelWidth + DS.realCommonLeftMargin/2 - DS.scale(10), height/2 - circleSize/2, circleSize, circleSize),

                    h,
                    new EslButton.ButtonAction() {
                        @Override
                        public void action(EslButton button) {
                            ScreenInfo info = new ScreenInfo("IndexActivity");
                            // Ids run 0..2, so the level sent to IndexActivity is 1..3.
                            info.level = button.getId()+1;

                            ScreenManager.gotoScreen((EslActivity)mContext, info);
                        }
                    });

            levelButton.setId(i);

            layout.addView(levelButton);
        }

        View boxLeft = new View(mContext);
        View boxRight = new View(mContext);
        View boxTop = new View(mContext);
        View boxBottom = new View(mContext);

        View middle = new View(mContext);
        View middle2 = new View(mContext);

        boxLeft.setBackgroundColor(EslColors.WHITE);
        boxRight.setBackgroundColor(EslColors.WHITE);
        boxTop.setBackgroundColor(EslColors.WHITE);
        boxBottom.setBackgroundColor(EslColors.WHITE);
        middle.setBackgroundColor(EslColors.WHITE);
        middle2.setBackgroundColor(EslColors.WHITE);

        // Every bar is scale(5) thick; top and bottom span the screen width, and left and right
        // span the row height.
        DS.setViewRect(boxTop, 0, 0, DS.screenWidth, DS.scale(5));
        DS.setViewRect(boxBottom, 0, height - DS.scale(5), DS.screenWidth, DS.scale(5));
        DS.setViewRect(boxLeft, 0, 0, DS.scale(5), height);
        DS.setViewRect(boxRight, DS.screenWidth-DS.scale(5), 0, DS.scale(5), height);

        // Subtracting half the thickness centers each divider on the one-third and two-thirds
        // lines.
        DS.setViewRect(middle, DS.screenWidth/3 - DS.scale(5)/2, 0, DS.scale(5), height);
        DS.setViewRect(middle2, DS.screenWidth*2/3 - DS.scale(5)/2, 0, DS.scale(5), height);

        layout.addView(boxTop);
        layout.addView(boxBottom);
        layout.addView(boxLeft);
        layout.addView(boxRight);
        layout.addView(middle);
        layout.addView(middle2);
    }



}
