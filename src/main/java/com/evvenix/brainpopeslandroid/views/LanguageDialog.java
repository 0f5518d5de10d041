/*
 * Builds a full-screen overlay with a centred white panel that lists eight languages. Each row is
 * a flag button, and a check mark sits on the language currently stored as the About language.
 * init(), run once from the constructor, adds the views in drawing order: a touch blocker, a
 * shadow, the panel, a title, a close button and the rows. Tapping a row stores that language
 * through ApplicationManager and removes the overlay from its parent. Tapping outside the panel,
 * or the close button, removes it without changing anything, and every closing path also calls
 * screenHiddenByDialog(false) on the activity.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.data.ApplicationManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.shapes.CheckShape;
import com.evvenix.brainpopeslandroid.views.shapes.ShapeRoundedRect;

/**
 * LanguageDialog
 *   This dialog lets the user select the language to display About information in
 */
public class LanguageDialog extends RelativeLayout {
	private EslDialogHandler handler;
	private String title, message, button1, button2;
	ShapeRoundedRect rect;
	RelativeLayout dialog;
	private Context mContext;
	private EslActivity activity;
	
	/**
	 * Takes an EslActivity rather than a plain Context because each closing path casts mContext
	 * back to EslActivity to call screenHiddenByDialog.
	 */
	public LanguageDialog(EslActivity c) {
		super(c);
		mContext = c;
		activity = c;
		init();
	}
	
	//All code for UI creation is contained in init()
	public void init() {
		// Sizes are design units converted by DS.scale; the eight rows start at y 120, sit 70
		// apart and are 60 tall, so the last one ends at 610+60=670, inside the panel height of
		// 720.
		int w = DS.scale(475);
		int h = DS.scale(720);
		int msgY = DS.scale(200);
		int pad = DS.scale(50);
		int extra = DS.scale(20);
		
		// The overlay itself covers the whole screen in DIALOGBLOCK, dimming whatever sits behind
		// it.
		DS.setViewRect(this, 0, 0, DS.screenWidth, DS.screenHeight);
		setBackgroundColor(EslColors.DIALOGBLOCK);
		
		View blocker = new View(mContext);
		DS.setViewRect(blocker, 0, 0, DS.screenWidth, DS.screenHeight);
		blocker.setBackgroundColor(EslColors.TRANSPARENT);
		// Returns true for every touch so nothing behind the overlay reacts; only ACTION_DOWN is
		// examined, and its raw screen position is tested against the panel's box, edges included.
		blocker.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int pAction = event.getActionMasked();
                switch(pAction) {
                case MotionEvent.ACTION_DOWN:
        			// Swipe-touched
        			int x = (int)event.getRawX();
        			int y = (int)event.getRawY();
        			// Reads the margins and size that DS.setViewRect put on dialog, which match
        			// screen coordinates while the overlay sits at the screen's top-left corner.
        			RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) dialog.getLayoutParams();
        			if ((lparams.leftMargin <= x && (lparams.leftMargin + lparams.width) >= x) 
        				&& (lparams.topMargin <= y && (lparams.topMargin + lparams.height) >= y)) {
        				// Clicked inside, do nothing
        			} else {
        				// Clicked outside, close dialog
        				ViewGroup vg = (ViewGroup)getParent();
        				// The parent is null if another path already removed the overlay; then the
        				// touch does nothing more.
        				if (vg != null) {
        					((EslActivity)mContext).screenHiddenByDialog(false);
        					vg.removeView(LanguageDialog.this);
        				}
        			}
                }
				return true;
			}
		});
		addView(blocker);
		
		// Drop shadow the size of the panel, shifted scale(10) right and down, and added before
		// the panel so the panel draws over it.
		ShapeRoundedRect r = new ShapeRoundedRect(mContext, EslColors.PRESSED, new EslRect(DS.screenWidth/2-w/2+DS.scale(10),DS.screenHeight/2-h/2+DS.scale(10), w,h), DS.realButtonCornerRadius*2);
		addView(r);
		
		dialog = new RelativeLayout(mContext);
		// Centres the panel, e.g. its left edge is half the screen width minus half of w.
		DS.setViewRect(dialog, DS.screenWidth/2-w/2, DS.screenHeight/2-h/2, w,h);
		addView(dialog);
		
		rect = new ShapeRoundedRect(mContext, EslColors.WHITE, new EslRect(0,0,w,h), DS.realButtonCornerRadius*2);
		dialog.addView(rect);
		
		EslLabel titleLabel = EslLabel.textItem(mContext, "Choose Your Language", DS.realCommonLeftMargin, DS.realCommonLeftMargin*3, 
				EslColors.DARK_BLUE, 32, Utilities.interstate_black, Paint.Align.LEFT, Gravity.TOP);
		dialog.addView(titleLabel);
		
		int btnsize = DS.scale(30);
		int xpad = DS.scale(20);
		// Closes without storing any language.
		EslButton close = Buttons.closeButton(mContext, w-xpad-btnsize/2, xpad+btnsize/2+DS.scale(5), btnsize, new EslButton.ButtonAction() {
			@Override
			public void action(EslButton button) {
				ViewGroup vg = (ViewGroup)getParent();
				if (vg != null) {
					((EslActivity)mContext).screenHiddenByDialog(false);
				}
				vg.removeView(LanguageDialog.this);
			}
		});
		dialog.addView(close);
		
		int button_h = DS.scale(60);
		int button_y = DS.scale(120);
		int button_w = DS.scale(430);
		// One pass per language row; button_y advances by scale(70) at the end of each pass to
		// stack the rows.
		for(int i = 0; i < 8; ++i) {
			String language = null;
			String caption = null;
			switch(i) {
			// language is the stored language name, and its lowercase form picks the flag image, e.g.
			// "flag_french". caption is the label shown on the button.
			case 0:
				language = "English";
				caption = "English";
				break;
			case 1:
				language = "French";
				caption = "Fran\u00E7ais"; //french
				break;
			case 2:
				language = "Chinese";
				caption = "\u4E2D\u6587"; //chinese
				break;
			case 3:
				language = "Japanese";				
				caption = "\u65E5\u672C\u8A9E"; //japanese
				break;
			case 4:
				language = "German";
				caption = "Deutsch"; //german
				break;
			case 5:
				language = "Spanish";
				caption = "Espa\u00F1ol"; //spanish
				break;
			case 6:
				language = "Hebrew";
				caption = "\u05E2\u05D1\u05E8\u05D9\u05EA"; //hebrew
				break;
			case 7:
				language = "Russian";
				caption = "\u0420\u0443\u0441\u0441\u043A\u0438\u0439"; //Russian
				break;
			}
			// A final copy lets the anonymous ButtonAction below capture this pass's language.
			final String theLang = language;
			
			// Inside the button, in scaled units, the caption sits in a text box starting at x 100
			// and the flag in a 40x30 box at (40,15).
			EslButton btn = EslButton.button(mContext, DS.realButtonCornerRadius, new EslRect(DS.realCommonLeftMargin, button_y,button_w,button_h), caption, 30, Typeface.SANS_SERIF, 
					new EslRect(DS.scale(100),0,DS.scale(150),button_h), null, "flag_"+language.toLowerCase(), new EslRect(DS.scale(40),DS.scale(15),DS.scale(40),DS.scale(30)), new ButtonHandler() {
						// The button rectangle is transparent at rest and PRESSED only while
						// touched, so each row reads as plain text on the white panel.
						@Override
						public void downState(EslButton button) {
							button.setRectColor(EslColors.PRESSED);
						}

						@Override
						public void upState(EslButton button) {							
							button.setRectColor(EslColors.TRANSPARENT);
						}
					}, new EslButton.ButtonAction() {
						@Override
						public void action(EslButton button) {
							// Stores the English name held in theLang, not the shown caption,
							// before closing.
							ApplicationManager.getInstance().setCurrentAboutLanguage(theLang);
							ViewGroup vg = (ViewGroup)getParent();
							if (vg != null) {
								((EslActivity)mContext).screenHiddenByDialog(false);
								vg.removeView(LanguageDialog.this);
							}
							Log.v("More", "Setting language to " + theLang);
						}
					});
			btn.label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			
			// A 1-pixel divider sits 5 scaled units above every row but the first, so eight rows
			// get seven dividers.
			if (i > 0) {
				View hr = new View(mContext);
				DS.setViewRect(hr, DS.scale(10),button_y-DS.scale(5), w-DS.scale(20), 1);
				hr.setBackgroundColor(EslColors.DARKGRAY);
				dialog.addView(hr);
			}
			
			CheckShape check = new CheckShape(mContext, DS.scale(20),DS.scale(20), DS.scale(18));
			// The comparison ignores case; since the eight names differ, at most one row gets the
			// tick.
			if (ApplicationManager.getInstance().currentAboutLanguage.equalsIgnoreCase(language)) {
				check.on = true;
			} else {
				check.on = false;
			}
			// The check sits at x 380 near the row's right end, 10 below the row top, and is added
			// before the button so the button draws over it.
			DS.setViewRect(check, DS.scale(380), DS.scale(10)+button_y, DS.scale(40), DS.scale(40));
			dialog.addView(check);
			
			dialog.addView(btn);
			button_y += DS.scale(70);
		}		
	}
	
	
	public static class EslDialogHandler {
		// Override to receive button clicks
		public void buttonSelected(int buttonID) {			
		}
	}
}
