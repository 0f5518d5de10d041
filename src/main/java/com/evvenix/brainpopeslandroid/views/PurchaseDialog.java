/*
 * Builds a full-screen, dimmed upgrade dialog that lists the three level purchases and, when no
 * level is owned yet, a full-access purchase. The constructor stores the level, unit and lesson
 * and then calls init. init reads the PurchaseManager access flags to size the white panel and to
 * lay out one row per product. Each unowned row gets a buy button tagged with its SKU that calls
 * EslActivity.purchase. As a LoadCallback, success and failure hide the activity's loading
 * indicator and then either report the purchase through ScreenManager or show an error. Tapping
 * outside the panel, or pressing the close button, removes the dialog from its parent.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.data.LoadCallback;
import com.evvenix.brainpopeslandroid.purchasing.PurchaseManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.shapes.CheckShape;
import com.evvenix.brainpopeslandroid.views.shapes.ShapeRoundedRect;

public class PurchaseDialog extends RelativeLayout implements LoadCallback {
    private Context mContext;
    private EslDialogHandler handler;
    /**
     * The white panel that holds all the rows; the blocker's touch handler reads its layout params
     * to decide whether a tap landed outside it.
     */
    RelativeLayout dialog;
    ShapeRoundedRect rect;

    /**
     * level, unit and lesson are passed unchanged to EslActivity.purchase and
     * ScreenManager.purchased; they stay 0 when the one-argument constructor is used.
     */
    private int level;
    private int unit;
    private int lesson;

    private String purchasedSKU;

    /**
     * Hides the loading indicator first, then hands the stored SKU and the level, unit and lesson
     * to ScreenManager.
     */
    public void success(String message) {
        ((EslActivity)mContext).hideLoading();
        ScreenManager.purchased((EslActivity)mContext, purchasedSKU, level, unit, lesson);
    }

    /**
     * The message argument is ignored; the user always sees the same fixed error text.
     */
    public void failure(String message) {
        ((EslActivity)mContext).hideLoading();
        ((EslActivity)mContext).error("Unable to purchase");
    }

    /**
     * buttonSelected is an empty hook that does nothing unless overridden.
     */
    public static class EslDialogHandler {

        public void buttonSelected(int buttonId)
        {

        }

    }

    /**
     * level, unit and lesson keep Java's default of 0 with this constructor.
     */
    public PurchaseDialog(Context theContext) {
        super(theContext);
        mContext = theContext;
        init();
    }

    public PurchaseDialog(Context theContext, int theLevel, int theUnit, int theLesson) {
        super(theContext);
        mContext = theContext;
        level = theLevel;
        unit = theUnit;
        lesson = theLesson;
        init();
    }

    /**
     * Views are added back to front: the blocker first, then the shadow, then the panel. Later
     * children draw on top and receive touches first, so the panel's buttons get taps before the
     * blocker does.
     */
    public void init() {

        int i;

        int width = DS.scale(500);
        int height = DS.scale(710);

        // Any owned level hides the full-access row, leaving three rows instead of four.
        boolean noLevelAccess = true;
        if (PurchaseManager.hasLevel1Access || PurchaseManager.hasLevel2Access || PurchaseManager.hasLevel3Access) {
            noLevelAccess = false;
        }

        // Each row takes 130 scaled units (50 for the bar, 5 of padding, 75 for the text). Four
        // rows starting at 180 end at 700, which fits within 710; three rows end at 570, which
        // fits within 590.
        if (!noLevelAccess) {
            height = DS.scale(590);
        }

        int cancelButtonSize = DS.scale(30);
        int marginSize = DS.scale(20);

        // The dialog itself covers the whole screen, so the dim colour shades everything behind
        // the panel.
        DS.setViewRect(this, 0, 0, DS.screenWidth, DS.screenHeight);
        this.setBackgroundColor(EslColors.DIALOGBLOCK2);

        View blocker = new View(mContext);
        DS.setViewRect(blocker, 0, 0, DS.screenWidth, DS.screenHeight);
        blocker.setBackgroundColor(EslColors.TRANSPARENT);
        blocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {

                    // Raw screen coordinates are compared with the panel's leftMargin and
                    // topMargin plus its width and height. This treats the panel's margins as
                    // screen positions, because the panel sits inside this full-screen layout.
                    int x = (int)event.getRawX();
                    int y = (int)event.getRawY();

                    LayoutParams params = (LayoutParams) dialog.getLayoutParams();
                    if (params.leftMargin > x || (params.leftMargin + params.width) < x ||
                            params.topMargin > y || (params.topMargin + params.height) < y) {

                        // Only taps outside the panel close the dialog; taps on the panel's empty
                        // area fall through to here and do nothing.
                        ViewGroup parent = (ViewGroup)getParent();
                        if (parent != null) {
                            parent.removeView(PurchaseDialog.this);
                        }
                    }
                }
                // Consuming every event stops touches from reaching the screen underneath while
                // the dialog is shown.
                return true;
            }
        });

        addView(blocker);

        // The shadow is the same size as the panel, offset 10 scaled units right and down. It is
        // added before the panel, so only its offset edge shows.
        ShapeRoundedRect shadow = new ShapeRoundedRect(mContext,
                EslColors.PRESSED,
                new EslRect((DS.screenWidth / 2 - width / 2) + DS.scale(10),
                            DS.screenHeight / 2 - height/ 2 + DS.scale(10) - DS.scale(0),
                            width, height),
                DS.realButtonCornerRadius * 2);
        addView(shadow);

        dialog = new RelativeLayout(mContext);
        // Centres the panel on screen; for example, a width of 500 puts its left edge at
        // screenWidth/2 - 250.
        DS.setViewRect(dialog, DS.screenWidth / 2 - width/2, DS.screenHeight / 2 - height/2 - DS.scale(0), width, height);
        addView(dialog);

        rect = new ShapeRoundedRect(mContext, EslColors.WHITE, new EslRect(0, 0, width, height), DS.realButtonCornerRadius * 2);
        dialog.addView(rect);

        EslLabel topText = EslLabel.textItem(mContext, "UPGRADE", DS.realCommonLeftMargin, DS.realCommonLeftMargin, EslColors.DARK_BLUE, 40,
                Utilities.interstate_black_condensed, Paint.Align.LEFT, Gravity.TOP);
        dialog.addView(topText);

        int s = cancelButtonSize;
        EslButton closeButton = Buttons.closeButton(mContext, width - marginSize - s/2, marginSize + s/2 + DS.scale(5), s, new EslButton.ButtonAction() {

            @Override
            public void action(EslButton button) {
                // Tells the activity its screen is no longer covered, then detaches this dialog.
                ViewGroup parent = (ViewGroup)getParent();
                if (parent != null){
                    ((EslActivity)mContext).screenHiddenByDialog(false);
                }
                parent.removeView(PurchaseDialog.this);
            }

        });

        dialog.addView(closeButton);

        EslText label1 = EslText.textItem(mContext, "Learn English on the go with EvveNix ELL!", new EslRect(DS.realCommonLeftMargin, DS.scale(80), width - DS.realCommonLeftMargin*2, DS.scale(40)),
                EslColors.DARK_BLUE, 24, Utilities.interstate_black_condensed, Gravity.TOP|Gravity.LEFT);

        dialog.addView(label1);

        EslText label2 = EslText.textItem(mContext, "Purchase unlimited access to a level that meets your needs, or get all three at the same time.",
            new EslRect(DS.realCommonLeftMargin, DS.scale(110), width - DS.realCommonLeftMargin*2, DS.scale(80)), EslColors.DARK_BLUE, 20, Typeface.SANS_SERIF,
                Gravity.TOP|Gravity.LEFT);

        dialog.addView(label2);

        int startY = DS.scale(180);

        int lessonHeight = DS.scale(50);

        int padding = DS.scale(5);

        // The full access row is only offered when no single level is owned
        int rowCount = noLevelAccess ? 4 : 3;

        // Row indexes 0 to 2 stand for levels 1 to 3, and index 3 is full access; the flags,
        // prices, SKUs and labels below all key off i.
        for (i = 0; i < rowCount; i++) {

            int x = DS.realCommonLeftMargin;
            int y = startY;
            int w = DS.scale(300);
            int h = lessonHeight;

            // A row counts as owned only when the access flag for its own index is set.
            boolean needsPurchase = true;
            if (i == 0 && PurchaseManager.hasLevel1Access) {
                needsPurchase = false;
            }
            else if (i == 1 && PurchaseManager.hasLevel2Access) {
                needsPurchase = false;
            }
            else if (i == 2 && PurchaseManager.hasLevel3Access) {
                needsPurchase = false;
            }
            else if (i == 3 && PurchaseManager.hasFullAccess) {
                needsPurchase = false;
            }

            String details = "";
            String s1 = "";
            String sku = "";

            // The SKU chosen here becomes the buy button's tag, and the purchase action reads it
            // back from that tag.
            if (i == 0) {
                s1 = "$24.99";
                details = "All 30 beginner lessons, designed for those with little or no prior English.";
                sku = "evvenix_esl_level_1";
            }

            if (i == 1) {
                s1 = "$24.99";
                details = "All 30 intermediate lessons, for those with a growing understanding of English.";
                sku = "evvenix_esl_level_2";
            }

            if (i == 2) {
                s1 = "$24.99";
                details = "All 30 advanced lessons, for those who have some mastery of English.";
                sku = "evvenix_esl_level_3";
            }

            if (i == 3) {
                s1 = "$59.99";
                details = "All 90 EvveNix ELL lessons, including beginner, intermediate, and advanced.";
                sku = "evvenix_esl_full_access";
            }

            // Owned rows stretch the blue bar across the panel and get no buy button. Unowned rows
            // keep a 300-wide bar with the 148-wide buy button placed at x = 330.
            if (needsPurchase == false) {
                w = width - DS.realCommonLeftMargin * 2;
            }
            else {
                w = DS.scale(300);

                TextView usdText = new TextView(mContext);
                usdText.setText("USD");
                usdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DS.scale(14));
                usdText.setTypeface(Typeface.SANS_SERIF);
                usdText.setTextColor(EslColors.WHITE);

                DS.setViewRect(usdText, 0, 0, DS.scale(40), DS.scale(20));

                // The "USD" label is placed at 108,20 inside the button, to the right of the
                // 118-wide price text area.
                EslButton newBuyButton = EslButton.button(mContext,
                        DS.realButtonCornerRadius,
                        new EslRect(DS.scale(330), startY, DS.scale(148), DS.scale(50)),
                        s1,
                        30,
                        Utilities.interstate_black_condensed,
                        new EslRect(0, 0, DS.scale(118), DS.scale(50)),
                        usdText,
                        null,
                        EslRect.realRect(108, 20, 40, 20),
                        new ButtonHandler() {
                            // Pressed and released states differ only in the fill colour; the text
                            // stays white in both.
                            @Override
                            public void downState(EslButton button) {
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
                                ((EslActivity) mContext).purchase(button.getTag().toString(), level, unit, lesson);
                            }
                        });

                newBuyButton.setTag(sku);
                dialog.addView(newBuyButton);
            }

             View btn = new View(mContext);
             DS.setViewRect(btn, x, y, w, h);
             btn.setBackgroundColor(EslColors.LIGHT_BLUE);

            dialog.addView(btn);

            if (needsPurchase == false) {
                // The checkmark sits at x = 430, near the right end of the full-width bar of an
                // owned row.
                CheckShape checkmark = new CheckShape(mContext, DS.scale(20), DS.scale(20), DS.scale(18));
                DS.setViewRect(checkmark, DS.scale(430), DS.scale(5) + y, DS.scale(40), DS.scale(40));
                dialog.addView(checkmark);
            }

            if (i < 3) {
                // This local is named level and shadows the field only inside this block.
                EslNumberCircle level = EslNumberCircle.numberCircle(mContext, "" + (i + 1), 40, 35, EslColors.DARK_BLUE, EslColors.WHITE);
                DS.setViewRect(level, DS.scale(130), DS.scale(5) + y, DS.scale(40), DS.scale(40));
                dialog.addView(level);

                EslText l1 = EslText.textItem(mContext, "LEVEL", new EslRect(DS.realCommonLeftMargin * 2, y, DS.scale(90), DS.scale(50)), EslColors.DARK_BLUE, 25,
                        Utilities.interstate_black, Gravity.CENTER_VERTICAL | Gravity.LEFT);
                dialog.addView(l1);
            }
            else {
                // The full-access row shows circles 1 to 3 spaced 45 scaled units apart, starting
                // at x = 180.
                for (int j = 0; j < 3; j++) {

                    EslNumberCircle level = EslNumberCircle.numberCircle(mContext, "" + (j + 1), 40, 35, EslColors.DARK_BLUE, EslColors.WHITE);
                    DS.setViewRect(level, DS.scale(180) + j*DS.scale(45), DS.scale(5) + y, DS.scale(40), DS.scale(40));
                    dialog.addView(level);
                }

                EslText l1 = EslText.textItem(mContext, "FULL ACCESS", new EslRect(DS.realCommonLeftMargin * 2, y, DS.scale(150), DS.scale(50)), EslColors.DARK_BLUE, 25,
                        Utilities.interstate_black_condensed, Gravity.CENTER_VERTICAL | Gravity.LEFT);
                dialog.addView(l1);
            }

            // The description sits 55 below the bar's top; the next row starts 75 below that. For
            // example, with startY at 180 the text goes at 235 and the next bar at 310.
            y += lessonHeight + padding;

            EslText p1 = EslText.textItem(mContext, details, new EslRect(DS.realCommonLeftMargin, y, width - DS.realCommonLeftMargin*2, DS.scale(80)),
                    EslColors.DARK_BLUE, 20, Typeface.SANS_SERIF, Gravity.TOP|Gravity.LEFT);
            dialog.addView(p1);

            startY = y + DS.scale(75);
        }
    }
}
