/*
 * Draws a centered pager: six round unit markers, with a left and a right arrow button beside
 * them. setup rebuilds everything from selectedUnit. The marker at that position is white and
 * disabled, and the rest are dark blue dots that turn white while pressed. Taps never change the
 * selection inside the row: markers report the 1-based unit and the arrows report BACKWARD or
 * FORWARD through the UnitSelectedHandler. The highlight moves only when the caller then calls
 * selectUnit.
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
import com.evvenix.brainpopeslandroid.views.shapes.ShapeRoundedRect;

public class FreeLessonsUnitsRow extends ScreenRow{

    private UnitSelectedHandler handler;
    public int selectedUnit;
    public int selectedLevel;

    private EslButton leftButton;
    private EslButton rightButton;

    /**
     * Values the arrows pass to selectedUnit. Both lie outside the 1..6 range the markers send, so
     * a receiver can tell paging apart from picking a unit.
     */
    public static final int BACKWARD = -1;
    public static final int FORWARD = 100;


    public FreeLessonsUnitsRow(Context context, UnitSelectedHandler handler) {
        super(context, 5, (DS.rowDHeight + DS.remainingHeight) / 2);
        this.handler = handler;
        selectedUnit = 1;
        selectedLevel = 1;
    }


    /**
     * Stores both values and then rebuilds all six markers and both arrows from scratch.
     */
    public  void selectUnit(int unit, int level){
        selectedLevel = level;
        selectedUnit = unit;
        Log.v("UNITS", "Selected unit " + unit);

        setup();
    }

    @Override
    public void setup() {
        layout.removeAllViews();


        int buttonSize = DS.scale(30);
        int space = DS.scale(15);
        // Span of six markers and the five gaps between them. With a scale of 1 that is 6*30 +
        // 5*15 = 255, so the first marker starts at screenWidth/2 - 127.
        int totalSize = buttonSize*6 + space*5;

        for (int i=0;i<6;i++){

            // Marker i sits i steps of buttonSize + space right of the span's left end and is
            // centered vertically in the row.
            EslRect buttonRect = new EslRect(DS.screenWidth/2 - totalSize/2 + (buttonSize+space)*i, height/2 - buttonSize/2, buttonSize, buttonSize);

            int textColor = EslColors.DARK_BLUE;
            ButtonHandler h;

            // selectedUnit is 1-based and i is 0-based, hence the minus one.
            if (i == (selectedUnit-1)){
                textColor = EslColors.WHITE;
                h = new ButtonHandler() {
                    @Override
                    public void downState(EslButton button) {
                        ((ShapeRoundedRect)button.shapeView).setRectColor(EslColors.WHITE);
                    }

                    @Override
                    public void upState(EslButton button) {
                        ((ShapeRoundedRect)button.shapeView).setRectColor(EslColors.WHITE);
                    }
                };

            }

            else{
                h = new ButtonHandler() {
                    @Override
                    public void downState(EslButton button) {
                        ((ShapeRoundedRect)button.shapeView).setRectColor(EslColors.WHITE);
                    }

                    @Override
                    public void upState(EslButton button) {
                        ((ShapeRoundedRect)button.shapeView).setRectColor(EslColors.DARK_BLUE);
                    }
                };
            }

            // A rounded rect whose corner radius is half its side is a circle; with a scale of 1
            // it is 20 across, centered in the 30-wide button by the icon rect below.
            int circleRadius = DS.scale(10);

            ShapeRoundedRect circle = new ShapeRoundedRect(mContext,
                    EslColors.DARK_BLUE,
                    new EslRect(0,0,circleRadius*2,circleRadius*2),
                    circleRadius);



            // The text is empty, so the marker shows only the dot. The handlers recolor this same
            // shape through shapeView, which is why their cast to ShapeRoundedRect holds.
            EslButton number = EslButton.button(mContext,
                    0,
                    buttonRect,
                    "",
                    35,
                    Utilities.interstate_black,
                    new EslRect(0,0,buttonSize,buttonSize),
                    circle,
                    null,
                    new EslRect(buttonSize/2 - circleRadius, buttonSize/2 - circleRadius, circleRadius*2, circleRadius*2),
                    h,
                    new EslButton.ButtonAction() {
                        @Override
                        public void action(EslButton button) {
                            // Ids run 0..5, so one is added; selectUnit is not called here, so the
                            // highlight stays until the receiver calls it.
                            handler.selectedUnit(button.getId()+1);
                        }
                    });

            if (i == (selectedUnit-1)) {
                // The current unit cannot be tapped again.
                number.buttonEnabled = false;
            }

            number.hasDownState = false;
            number.setId(i);

            layout.addView(number);
        }


        // The left arrow sits one gap plus one button width left of the marker span, and the right
        // arrow one gap past its right end, so the whole pager stays centered on the screen.
        EslRect leftRect = new EslRect(DS.screenWidth/2 - totalSize/2 - buttonSize - space, height/2 - buttonSize/2, buttonSize, buttonSize);
        leftButton = EslButton.button(mContext,
                0,
                leftRect,
                null,
                40,
                Utilities.interstate_black,
                null,
                null,
                "icon_homepage_pagination_left_arrow_white",
                new EslRect(0,0,buttonSize,buttonSize),
                new ButtonHandler() {
                    @Override
                    public void downState(EslButton button) {
                        button.setRectColor(EslColors.LIGHT_BLUE);
                        // The background stays light blue in both states; half alpha only dims the
                        // icon while it is held, and upState restores full alpha.
                        button.iconView.setAlpha(128);
                    }

                    @Override
                    public void upState(EslButton button) {
                        button.setRectColor(EslColors.LIGHT_BLUE);
                        button.iconView.setAlpha(255);

                    }
                },
                new EslButton.ButtonAction() {
                    @Override
                    public void action(EslButton button) {
                        handler.selectedUnit(BACKWARD);
                    }
                });


        EslRect rightRect = new EslRect(DS.screenWidth/2 + totalSize/2 + space, height/2 - buttonSize/2, buttonSize, buttonSize);
        rightButton = EslButton.button(mContext,
                0,
                rightRect,
                null,
                40,
                Utilities.interstate_black,
                null,
                null,
                "icon_homepage_pagination_right_arrow_white",
                new EslRect(0,0,buttonSize,buttonSize),
                new ButtonHandler() {
                    @Override
                    public void downState(EslButton button) {
                        button.setRectColor(EslColors.LIGHT_BLUE);
                        button.iconView.setAlpha(128);
                    }

                    @Override
                    public void upState(EslButton button) {
                        button.setRectColor(EslColors.LIGHT_BLUE);
                        button.iconView.setAlpha(255);

                    }
                },
                new EslButton.ButtonAction() {
                    @Override
                    public void action(EslButton button) {
                        handler.selectedUnit(FORWARD);
                    }
                });

        layout.addView(leftButton);
        layout.addView(rightButton);
    }



    /**
     * Default does nothing; a caller subclasses it and overrides selectedUnit to get a unit number
     * or one of the two arrow values.
     */
    public static class UnitSelectedHandler {
        public void selectedUnit(int unit){

        }
    }


}
