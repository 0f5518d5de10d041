/*
 * Lays out three "LEVEL n" buttons, one per third of the row. Unlike the free-lessons version,
 * view ids are 1-based and nothing is selected at first. setup rebuilds all three from
 * selectedTab. The chosen button becomes a white circle with light blue text, shows dark blue text
 * on white, and is disabled. A tap rebuilds the row with the tapped level selected, then passes
 * that level to the LevelSelectedHandler.
 */
package com.evvenix.brainpopeslandroid.screens.rows;

import android.content.Context;
import android.util.Log;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslNumberCircle;

public class IndexLevelsRow extends ScreenRow{

    private LevelSelectedHandler handler;
    public int selectedTab;

    /**
     * Passes the given count on to ScreenRow; setup itself always lays out three buttons.
     */
    public IndexLevelsRow(Context context, int buttons, LevelSelectedHandler handler) {
        super(context, buttons);
        this.handler = handler;
        // 0 matches no button, because the check compares i with selectedTab - 1 = -1, so all
        // three start unselected and clickable.
        selectedTab = 0;
    }

    /**
     * Same as the other constructor, with 1 passed to ScreenRow.
     */
    public IndexLevelsRow(Context context, LevelSelectedHandler handler) {
        super(context, 1);
        this.handler = handler;
        selectedTab = 0;
    }


    public void selectTab(int tab){
        // Expects a 1-based level; anything outside 1..3 leaves nothing highlighted.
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
                textColor = EslColors.LIGHT_BLUE;
                circleColor = EslColors.WHITE;
                buttonHandler = new ButtonHandler() {
                    @Override
                    public void downState(EslButton button) {
                        button.setTextColor(EslColors.DARK_BLUE);
                        button.setRectColor(EslColors.WHITE);
                    }

                    @Override
                    public void upState(EslButton button) {
                        button.setTextColor(EslColors.DARK_BLUE);
                        button.setRectColor(EslColors.WHITE);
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

            EslNumberCircle circle = EslNumberCircle.numberCircle(mContext, "" + (i + 1), 50, 50, textColor, circleColor);

            int circleSize = DS.scale(50);
            int buttonHeight = DS.scale(40);
            // Group width used for centering. Unlike the other level rows, the circle sits right
            // after the text with half a margin of gap and is not pulled back by scale(10).
            int buttonWidth = DS.scale(100) + circleSize + DS.realCommonLeftMargin/2;
            int levelWidth = DS.scale(100);

            EslButton levelButton = EslButton.button(mContext,
                    0,
                    rect,
                    "LEVEL",
                    30,
                    Utilities.interstate_black,

                    new EslRect(rect.width/2 - buttonWidth/2, height/2-buttonHeight/2, levelWidth, buttonHeight),
                    circle,
                    null,
                    new EslRect(rect.width/2 - buttonWidth/2 + levelWidth + DS.realCommonLeftMargin/2, height/2 - circleSize/2, circleSize, circleSize),

                    buttonHandler,
                    new EslButton.ButtonAction() {
                        @Override
                        public void action(EslButton button) {
                            // button ids are already 1-based level numbers
                            selectTab(button.getId());
                            // The handler gets the same number that selectTab has just stored.
                            handler.selectedLevel(button.getId());

                        }
                    });

            // The current level cannot be tapped again.
            if (i == selectedTab-1){
                levelButton.buttonEnabled = false;
            }

            levelButton.hasDownState = false;
            levelButton.setId(i+1);

            layout.addView(levelButton);
            // Logs each button's section rect under the tag ROW.
            Log.v("ROW", "Adding level " + i + " button with rect " + rect.description());
        }

    }


    public static class LevelSelectedHandler {
        public void selectedLevel(int tabNumber){

        }
    }

}
