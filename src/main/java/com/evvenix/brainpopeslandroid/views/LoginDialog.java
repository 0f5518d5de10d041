/*
 * Builds a full-screen modal login panel. It layers a tinted backdrop, a transparent touch layer
 * that closes the panel on taps outside it, and a centred white card. The card holds a title, the
 * app icon, username and password fields, and CANCEL and LOGIN buttons. Both constructors store
 * their arguments and then call init, which creates and places every view. Both buttons hide the
 * soft keyboard and then remove this layout from its parent. LOGIN first passes the typed
 * credentials to the hosting EslActivity, so the context must be an Activity, and an EslActivity
 * for LOGIN.
 */
package com.evvenix.brainpopeslandroid.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.shapes.ShapeRoundedRect;

/**
 * Shown by adding it on top of a screen's views and closed only by removing itself from its
 * parent, since no separate dismiss method exists.
 */
public class LoginDialog extends RelativeLayout {

    private Context mContext;
    public Lesson lesson;
    ShapeRoundedRect rect;
    RelativeLayout dialog;
    private EslDialogHandler handler;

    private String title;
    private String message;
    private String button1;
    private String button2;

    private EditText username;
    private EditText password;


    /**
     * Callback base class with an empty default body, so a caller overrides buttonSelected only
     * when it needs it.
     */
    public static class EslDialogHandler {
        public void buttonSelected(int which) {
        }
    }

    /**
     * Leaves handler and the texts null; init reads none of them, so the layout comes out the same
     * either way.
     */
    public LoginDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Stores the handler and texts before init runs; button2 is always null with this constructor.
     */
    public LoginDialog(Context context, EslDialogHandler handler, String title, String message, String button1) {
        super(context);
        mContext = context;
        this.handler = handler;
        this.title = title;
        this.message = message;
        this.button1 = button1;
        this.button2 = null;
        init();
    }

    public void init() {
        // All sizes are design units passed through DS.scale; the worked numbers below assume a
        // scale of one.
        int dialogWidth = DS.scale(475), dialogHeight = DS.scale(348);
        int buttonWidth = DS.scale(200), buttonHeight = DS.scale(50);
        int margin = DS.scale(20);

        DS.setViewRect(this, 0, 0, DS.screenWidth, DS.screenHeight);
        // The whole screen is tinted with DIALOGBLOCK behind the card.
        this.setBackgroundColor(EslColors.DIALOGBLOCK);

        //a touch outside the dialog dismisses it
        View touchOverlay = new View(mContext);
        DS.setViewRect(touchOverlay, 0, 0, DS.screenWidth, DS.screenHeight);
        touchOverlay.setBackgroundColor(EslColors.TRANSPARENT);
        touchOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Only the initial press is checked, so a drag that starts inside the card and
                // ends outside it does not close the panel.
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    int x = (int)ev.getRawX();
                    int y = (int)ev.getRawY();
                    // Reads the card's position back from the layout params it was placed with,
                    // treating them as screen coordinates because this layout spans from 0,0.
                    RelativeLayout.LayoutParams loc = (RelativeLayout.LayoutParams) dialog.getLayoutParams();
                    // A point counts as outside when it lies left of, right of, above or below the
                    // card's box; points on an edge count as inside.
                    if (loc.leftMargin > x || (loc.leftMargin + loc.width) < x || loc.topMargin > y || (loc.topMargin + loc.height) < y) {
                        ViewGroup parent = (ViewGroup)getParent();
                        if (parent != null) {
                            parent.removeView(LoginDialog.this);
                        }
                    }
                }
                // Consumes every touch that reaches the overlay, inside the card or not, so views
                // under the panel never get it; the card's own children sit above the overlay and
                // see touches first.
                return true;
            }
        });

        addView(touchOverlay);

        //the dialog sits centered, shifted up, with a shadow offset behind it
        int x = (DS.screenWidth / 2) - dialogWidth / 2, y = (DS.screenHeight / 2) - dialogHeight / 2 - DS.scale(100);
        // x and y centre the card and lift it by 100 units: on a 1024x768 screen x = 512 - 237 =
        // 275 and y = 384 - 174 - 100 = 110. The PRESSED shape at x+10, y+10 is added before the
        // card, so it draws beneath it as a drop shadow.
        addView(new ShapeRoundedRect(mContext, EslColors.PRESSED, new EslRect(x + DS.scale(10), y + DS.scale(10), dialogWidth, dialogHeight), DS.realButtonCornerRadius * 2));
        dialog = new RelativeLayout(mContext);
        DS.setViewRect(dialog, x, y, dialogWidth, dialogHeight);
        addView(dialog);

        // White background in the card's own coordinates, added first so every other child draws
        // over it.
        rect = new ShapeRoundedRect(mContext, EslColors.WHITE,
                new EslRect(0, 0, dialogWidth, dialogHeight),
                DS.realButtonCornerRadius * 2);
        dialog.addView(rect);

        // Starts at 2 * realCommonLeftMargin + 75, so the title sits just right of the 80-unit
        // icon placed at realCommonLeftMargin, with a gap of one margin less 5.
        EslLabel label = EslLabel.textItem(mContext, "Already a site subscriber?", DS.realCommonLeftMargin * 2 + DS.scale(80) - DS.scale(5), DS.realCommonLeftMargin, EslColors.BLACK, 33, Utilities.interstate_black_condensed, Paint.Align.LEFT, Gravity.TOP);
        dialog.addView(label);

        //app icon next to the title
        ImageView imageView = new ImageView(mContext);
        Bitmap bitmap = DS.getImage(mContext, "ic_launcher", 80, 80);
        imageView.setImageBitmap(bitmap);
        DS.setViewRect(imageView, DS.realCommonLeftMargin, DS.realButtonCornerRadius * 2, DS.scale(80), DS.scale(80));
        dialog.addView(imageView);

        //setup input fields for username and password
        username = new EditText(mContext);
        username.setTextSize(TypedValue.COMPLEX_UNIT_PX, DS.scale(25));
        DS.setViewRect(username, DS.realCommonLeftMargin + DS.scale(20), DS.scale(110), DS.scale(300), DS.scale(50));
        dialog.addView(username);

        bitmap = DS.getImage(mContext, "icon_login_username", 20, 20);
        imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmap);
        // The 20-unit icon at y 125 is vertically centred on the 50-unit field at y 110, both
        // centres at 135.
        DS.setViewRect(imageView, DS.realCommonLeftMargin, DS.scale(125), DS.scale(20), DS.scale(20));
        dialog.addView(imageView);

        //default hint for the username
        String defaultUsername = "Username";
        username.setHint(defaultUsername);

        password = new EditText(mContext);
        // The password variation masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setTextSize(TypedValue.COMPLEX_UNIT_PX, DS.scale(25));
        DS.setViewRect(password, DS.realCommonLeftMargin + DS.scale(20), DS.scale(170), DS.scale(300), DS.scale(50));
        dialog.addView(password);

        imageView = new ImageView(mContext);
        bitmap = DS.getImage(mContext, "icon_login_password", 20, 20);
        imageView.setImageBitmap(bitmap);
        // Centred on the password field the same way, both centres at 195.
        DS.setViewRect(imageView, DS.realCommonLeftMargin, DS.scale(185), DS.scale(20), DS.scale(20));
        dialog.addView(imageView);

        //default hint for the password
        String defaultPassword = "Password";
        password.setHint(defaultPassword);

        //calculate the X,Y for the two buttons -- two columns and one row
        int buttonXO = (dialogWidth - (buttonWidth * 2)) / 3;
        // buttonXO splits the leftover width into three equal gaps: (475 - 400) / 3 = 25. That
        // puts CANCEL at 25 and LOGIN at 25 * 2 + 200 = 250, leaving 25 on the right. buttonYO =
        // 348 - 20 - 50 = 278 keeps the row 20 units above the card's bottom.
        int buttonYO = dialogHeight - margin - buttonHeight;


        // The ButtonHandler shows LIGHT_RED_PRESSED while pressed and LIGHT_RED when released,
        // with white text in both states.
        EslButton button = EslButton.button(mContext, DS.realButtonCornerRadius, new EslRect(
                        buttonXO, buttonYO, buttonWidth, buttonHeight), "CANCEL", 30,
                Utilities.interstate_black, new EslRect(0, 0, buttonWidth, buttonHeight),
                null, null, null, new ButtonHandler() {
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
        }, new EslButton.ButtonAction() {
            @Override
            public void action(EslButton button) {
                //hide the keyboard before removing the dialog
                if(((Activity) mContext).getCurrentFocus() != null) {
                    // Focus is checked first because its window token is what
                    // hideSoftInputFromWindow needs; casting the context requires it to be an
                    // Activity.
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Removes the whole panel, overlay and shadow included, from whatever holds it.
                ViewGroup parent = (ViewGroup) getParent();
                parent.removeView(LoginDialog.this);
            }
        });
        dialog.addView(button);

        button = EslButton.button(mContext, DS.realButtonCornerRadius, new EslRect(
                        buttonXO * 2 + buttonWidth, buttonYO, buttonWidth, buttonHeight), "LOGIN", 30,
                Utilities.interstate_black, new EslRect(0, 0, buttonWidth, buttonHeight),
                null, null, null, new ButtonHandler() {
            @Override
            public void downState(EslButton button) {
                button.setRectColor(EslColors.LIGHT_RED_PRESSED);
                button.setTextColor(EslColors.WHITE);
            }

            @Override
            public void upState(EslButton button) {
                button.setTextColor(EslColors.WHITE);

                button.setRectColor(EslColors.LIGHT_RED);
            }
        }, new EslButton.ButtonAction() {
            @Override
            public void action(EslButton button) {
                //hide the keyboard before removing the dialog
                if(((Activity) mContext).getCurrentFocus() != null) {
                    // Same keyboard hiding as CANCEL. Then the text of both fields, read at tap
                    // time, goes to the EslActivity's login, and only after that call returns is
                    // the panel removed.
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                ((EslActivity) mContext).login(username.getText().toString(), password.getText().toString());

                ViewGroup parent = (ViewGroup) getParent();
                parent.removeView(LoginDialog.this);
            }
        });
        dialog.addView(button);
    }
}
