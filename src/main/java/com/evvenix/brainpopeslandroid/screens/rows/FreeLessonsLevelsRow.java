/*
 * Shows a strip of three "LEVEL n" buttons, one per third of the row, and tracks which one is
 * chosen. Each setup call removes the old buttons and rebuilds them from selectedTab. The chosen
 * button gets white text on a light blue circle and is disabled, while the others stay dark blue
 * and clickable. A tap rebuilds the row with the new choice first, then passes the 1-based level
 * to the LevelSelectedHandler given at construction.
 */
package com.evvenix.brainpopeslandroid.screens.rows;

import android.content.Context;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslNumberCircle;

public class FreeLessonsLevelsRow extends ScreenRow{

    private LevelSelectedHandler handler;
    /**
     * 1-based number of the highlighted level; it starts at 1, so the first button is chosen until
     * selectTab changes it.
     */
    public int selectedTab;

    public FreeLessonsLevelsRow(Context context, LevelSelectedHandler handler) {
        // Height is half of rowDHeight plus remainingHeight, rounded up: a sum of 101 gives 50 + 1
        // = 51, and FreeLessonsUnitsRow takes the rounded-down 50, so the two rows fill all 101.
        super(context, 5, (DS.rowDHeight + DS.remainingHeight) / 2 + (DS.rowDHeight + DS.remainingHeight) % 2);
        this.handler = handler;
        selectedTab = 1;
    }


    public void selectTab(int tab){
        // Takes a 1-based tab and rebuilds every button; a value outside 1..3 leaves no button
        // highlighted.
        selectedTab = tab; setup();
    }

    @Override
    public void setup() {
        layout.removeAllViews();

        for (int i=0;i<3;i++){
            EslRect rect = DS.sectionFrame(this, i, 3);
            int textColor = EslColors.LIGHT_BLUE;
            int circleColor = EslColors.DARK_BLUE;
            ButtonHandler buttonHandler;

            if (i == (selectedTab-1)){
                textColor = EslColors.WHITE;
                circleColor = EslColors.LIGHT_BLUE;
                buttonHandler = new ButtonHandler() {
                    @Override
                    public void downState(EslButton button) {
                        button.setTextColor(EslColors.WHITE);
                        button.setRectColor(EslColors.LIGHT_BLUE_PRESSED);
                    }

                    @Override
                    public void upState(EslButton button) {
                        button.setTextColor(EslColors.WHITE);
                        button.setRectColor(EslColors.LIGHT_BLUE);
                    }
                };
            }
            else {
                buttonHandler = new ButtonHandler() {
                    @Override
                    public void downState(EslButton button) {
                        button.setTextColor(EslColors.LIGHT_BLUE);
                        button.setRectColor(EslColors.DARK_BLUE_PRESSED);
                    }

                    @Override
                    public void upState(EslButton button) {
                        button.setTextColor(EslColors.LIGHT_BLUE);
                        button.setRectColor(EslColors.DARK_BLUE);
                    }
                };
            }

            EslNumberCircle circle = EslNumberCircle.numberCircle(mContext, "" + (i + 1), 35, 35, textColor, circleColor);

            int circleSize = DS.scale(35);
            int buttonHeight = DS.scale(40);
            // Width of the text-plus-circle group, used only to center it in its section. With a
            // scale of 1 and a margin of 20 it is 100 + 35 + 10 = 145, so in a 300-wide section
            // the text starts at 150 - 72 = 78 and the circle at 78 + 100 + 10 - 10 = 178.
            int buttonWidth = DS.scale(100) + circleSize + DS.realCommonLeftMargin/2;
            int levelWidth = DS.scale(100);

            EslButton levelButton = EslButton.button(mContext,
                    0,
                    rect,
                    "LEVEL",
                    25,
                    Utilities.interstate_black,

                    new EslRect(rect.width/2 - buttonWidth/2, height/2-buttonHeight/2, levelWidth, buttonHeight),
                    circle,
                    null,
                    new EslRect(rect.width/2 - buttonWidth/2 + levelWidth + DS.realCommonLeftMargin/2 - DS.scale(10), height/2 - circleSize/2, circleSize, circleSize),

                    buttonHandler,
                    new EslButton.ButtonAction() {
                        @Override
                        public void action(EslButton button) {
                            // Ids run 0..2, so one is added. The row is rebuilt before the handler
                            // is called, so the handler already sees the new selectedTab.
                            selectTab(button.getId()+1);
                            handler.selectedLevel(button.getId()+1);

                        }
                    });

            if (i == selectedTab-1){
                levelButton.buttonEnabled = false;
            }

            levelButton.hasDownState = false;
            levelButton.setId(i);

            layout.addView(levelButton);
        }


    }


    public static class LevelSelectedHandler {
        public void selectedLevel(int tabNumber){

        }
    }

}
