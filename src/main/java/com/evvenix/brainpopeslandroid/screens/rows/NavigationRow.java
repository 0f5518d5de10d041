/*
 * Builds the top bar of a screen from a variant and a level given at construction. The type-0
 * super call fixes the row height, and setup places square icon buttons, the centred level group
 * and the log-out button in real pixels within that height. setup must run after the caller
 * assigns layout. It reads the login state once, so the bar shows what was true when it was built.
 * Each button acts through the row's context cast to EslActivity.
 */
package com.evvenix.brainpopeslandroid.screens.rows;

import android.content.Context;
import android.graphics.Paint;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.Screens;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.EslNumberCircle;

/**
 * The bar at the top of every screen but the splash. The variant tells which screen it is on:
 * 0 a screen with no lesson, 1 Home or Free lessons, 2 a lesson screen, 3 More. Home sits on the
 * left wherever the screen is not Home, More on the right wherever it is not More, the level in
 * the middle on lesson screens, and LOG OUT in More's place on More while logged in.
 */
public class NavigationRow extends ScreenRow {

    private int variant;
    private int level;

    /**
     * Leaves level at 0; setup reads level only for variant 2, so a variant-2 row built this way
     * shows 0.
     */
    public NavigationRow(Context context, int variant) {
        this(context, variant, 0);
    }

    public NavigationRow(Context context, int variant, int level) {
        // Type 0 gives this row the row-A height, which setup uses to centre everything
        // vertically.
        super(context, 0);
        this.variant = variant;
        this.level = level;
    }

    @Override
    public void setup() {
        // layout is null until the caller assigns it, so setup called before that fails here.
        layout.setBackgroundColor(EslColors.WHITE);

        int size = DS.scale(70);
        // Centres a button of side size in the row; with a height of 120 and a size of 70, buttonY
        // = 60 - 35 = 25.
        int buttonY = height/2 - size/2;

        if (variant != 1) {
            EslButton homeButton = Buttons.blueIconButton(mContext, "icon_home", new EslButton.ButtonAction() {
                @Override
                public void action(EslButton button) {
                    // The context must be an EslActivity or this cast throws on the tap; the More
                    // and LOG OUT actions rely on the same cast.
                    ScreenManager.home((EslActivity) mContext);
                }
            });
            DS.setViewRect(homeButton, DS.realCommonLeftMargin, buttonY, size, size);
            layout.addView(homeButton);
        }

        if (variant != 3) {
            EslButton moreButton = Buttons.blueIconButton(mContext, "icon_more", new EslButton.ButtonAction() {
                @Override
                public void action(EslButton button) {
                    ScreenManager.gotoScreen((EslActivity) mContext, Screens.MORE);
                }
            });
            // Mirrors the Home button's margin on the right; with a screen width of 1080, a margin
            // of 40 and a size of 70, x = 1080 - 40 - 70 = 970.
            DS.setViewRect(moreButton, DS.screenWidth - DS.realCommonLeftMargin - size, buttonY, size, size);
            layout.addView(moreButton);
        }

        if (variant == 2) {
            // "LEVEL" and the number circle, centred together.
            Paint p = new Paint();
            p.setTypeface(Utilities.interstate_black);
            p.setTextSize(DS.scale(30));
            // The label's width is measured with its font at DS.scale(30) so the label and circle
            // can be centred as one group before either view exists.
            int labelWidth = (int) p.measureText("LEVEL");
            int circleSize = DS.scale(50);
            int gap = DS.realCommonLeftMargin/2;
            // Half the group's width is taken off the screen centre; with a width of 1080, a label
            // of 100, a gap of 20 and a circle of 50, left = 540 - 85 = 455, and the circle starts
            // at 455 + 100 + 20 = 575.
            int left = DS.screenWidth/2 - (labelWidth + gap + circleSize)/2;

            EslLabel levelLabel = EslLabel.textItem(mContext, "LEVEL", left, height/2, EslColors.DARK_BLUE, 30,
                    Utilities.interstate_black, Paint.Align.LEFT);
            layout.addView(levelLabel);

            // The rect set just below fixes the circle's real size and place.
            EslNumberCircle circle = EslNumberCircle.numberCircle(mContext, "" + level, 50, 50, EslColors.DARK_BLUE, EslColors.WHITE);
            DS.setViewRect(circle, left + labelWidth + gap, height/2 - circleSize/2, circleSize, circleSize);
            layout.addView(circle);
        }

        if (variant == 3 && ProfileManager.getInstance().loggedIn) {
            // The button takes More's right-hand slot, since More is not added for variant 3.
            int w = DS.scale(140);
            int h = DS.scale(50);
            EslButton logoutButton = EslButton.button(mContext, DS.realButtonCornerRadius,
                    new EslRect(DS.screenWidth - DS.realCommonLeftMargin - w, height/2 - h/2, w, h),
                    "LOG OUT", 25, Utilities.interstate_black_condensed, new EslRect(0, 0, w, h),
                    null, null, null,
                    new ButtonHandler() {
                        @Override
                        public void downState(EslButton button) {
                            // The text stays white in both states; only the fill colour changes to
                            // show the press.
                            button.setTextColor(EslColors.WHITE);
                            button.setRectColor(EslColors.LIGHT_RED_PRESSED);
                        }

                        @Override
                        public void upState(EslButton button) {
                            button.setTextColor(EslColors.WHITE);
                            button.setRectColor(EslColors.LIGHT_RED);
                        }
                    },
                    new EslButton.ButtonAction() {
                        @Override
                        public void action(EslButton button) {
                            ((EslActivity) mContext).logout();
                        }
                    });
            layout.addView(logoutButton);
        }
    }
}
