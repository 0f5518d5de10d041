/*
 * Shows a full-screen overlay congratulating the user on finishing a lesson, with a pie badge, the
 * lesson's level, unit and number, and maybe a button for the next lesson. init(), run once from
 * the constructor, asks LessonManager for the following lesson and ProfileManager whether it can
 * be viewed. From those answers it decides whether the button appears, whether its text says FREE,
 * and how tall the panel is. The button's action repeats the lookup and plays either the next
 * lesson or, when that lesson is locked, the first lesson of the next unit, by passing a
 * ScreenInfo for FeatureMovieActivity to ScreenManager. Tapping outside the panel only removes the
 * overlay.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.shapes.ShapeRoundedRect;

public class LessonCompletedView extends RelativeLayout {
	private EslDialogHandler handler;
	private String title, message, button1, button2;
	ShapeRoundedRect rect;
	private RelativeLayout dialog;
	private Lesson lesson;
	private Context mContext;

	public LessonCompletedView(Context c, Lesson l) {
		super(c);
		mContext = c;
		lesson = l;
		init();
	}

	public void init() {
		// dialog height shrinks when the 'see next' button is hidden
				
		Lesson nextLesson = LessonManager.getInstance().getNextLesson(lesson); 
		boolean displayLesson = true;
		if (nextLesson == null) {
			displayLesson = false;
		} else {
			int level = nextLesson.level;
			int unit = nextLesson.unit;
			// This local int shadows the lesson field only inside this block.
			int lesson = nextLesson.lesson;
			boolean views = ProfileManager.getInstance().canView(level, unit, lesson);
			// Mirrors the button action's fallback, e.g. a locked next lesson at level 3 unit 6
			// gives unit 7, which rolls over to level 4, so the button is hidden.
			if (!views) {
				// can't view and level 4, hide 'see next' button
				if (((unit + 1) == 7 ? level + 1 : level) == 4) 
					displayLesson = false;
			}
		}
		
		
		// Gives SEE NEXT FREE LESSON only when a next lesson exists but is locked, the case in
		// which the action plays the first lesson of the next unit instead.
		String btnText1 = "FREE ";
		if (nextLesson == null) {
			btnText1 = "";
			displayLesson = false;
		}
		else if (ProfileManager.getInstance().canView(nextLesson.level, nextLesson.unit, nextLesson.lesson)) {
			btnText1 = "";
		}
		
		int w = DS.scale(500);
		int h = DS.scale(400);
		int buttons_w = DS.scale(350);
		int buttons_h = DS.scale(50);
		int pad = DS.scale(20);

		// Without the button the panel shrinks by scale(60), from 400 to 340 units, dropping the
		// space the button would take from y 320 to 370.
		if (!displayLesson)
			h -= DS.scale(60);
		
		DS.setViewRect(this, 0, 0, DS.screenWidth, DS.screenHeight);
		setBackgroundColor(EslColors.DIALOGBLOCK);

		View blocker = new View(mContext);
		DS.setViewRect(blocker, 0, 0, DS.screenWidth, DS.screenHeight);
		blocker.setBackgroundColor(EslColors.TRANSPARENT);
		// Returns true for every touch; an ACTION_DOWN outside the panel's box, edges included,
		// removes the overlay without opening any screen.
		blocker.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int pAction = event.getActionMasked();
				switch (pAction) {
				case MotionEvent.ACTION_DOWN:
					// Swipe-touched
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) dialog
							.getLayoutParams();
					if ((lparams.leftMargin <= x && (lparams.leftMargin + lparams.width) >= x)
							&& (lparams.topMargin <= y && (lparams.topMargin + lparams.height) >= y)) {
						// Clicked inside, do nothing
					} else {
						// Clicked outside, close dialog
						ViewGroup vg = (ViewGroup) getParent();
						if (vg != null) {
							vg.removeView(LessonCompletedView.this);
						}
					}
				}
				return true;
			}
		});
		addView(blocker);

		// Shadow the size of the panel, offset scale(10) right and down, added before the panel so
		// the panel covers it.
		ShapeRoundedRect r = new ShapeRoundedRect(mContext,
				EslColors.PRESSED, new EslRect(DS.screenWidth / 2
						- w / 2 + DS.scale(10), DS.screenHeight
						/ 2 - h / 2 + DS.scale(10), w, h),
				DS.realButtonCornerRadius * 2);
		addView(r);

		dialog = new RelativeLayout(mContext);
		DS.setViewRect(dialog, DS.screenWidth / 2 - w / 2,
				DS.screenHeight / 2 - h / 2, w, h);
		addView(dialog);

		rect = new ShapeRoundedRect(mContext, EslColors.WHITE,
				new EslRect(0, 0, w, h), DS.realButtonCornerRadius * 2);
		dialog.addView(rect);

		// Vertical positions inside the panel in scaled units: congrats image at 30, labels at 120
		// and 260, pie at 210, button at 320.
		int you_completed_y = DS.scale(120);
		int lesson_y = DS.scale(260);
		int pie_y = DS.scale(210);
		int congrats_y = DS.scale(30);
		int button_y = DS.scale(320);
		int middle = w / 2;

		// Shows the completed lesson's level, unit and lesson, and is disabled so it only
		// displays.
		EslButton pie = Buttons.pieButton(mContext, middle, pie_y, DS.scale(50), lesson.level, lesson.unit, lesson.lesson, Buttons.PIE_BUTTON_TYPE_REDBLUE);
		pie.setId(-1234);
		pie.setEnabled(false);
		dialog.addView(pie);
		
		EslLabel youCompletedLabel = EslLabel.textItem(mContext,
				"You've completed", middle, you_completed_y, EslColors.MEDIUM_BLUE,
				40, Utilities.interstate_black_condensed, Paint.Align.CENTER, Gravity.CENTER);
		
		EslLabel lessonLabel = EslLabel.textItem(mContext, "Level " + lesson.level + " Unit " 
				+ lesson.unit + " Lesson " + lesson.lesson,
				middle, lesson_y, EslColors.MEDIUM_BLUE, 40,
				Utilities.interstate_black_condensed, Paint.Align.CENTER, Gravity.CENTER);
		dialog.addView(youCompletedLabel);
		dialog.addView(lessonLabel);
		
		ImageView congrats = new ImageView(mContext);
		int congratsWidth = DS.scale(400);
		// Height follows from the width by a fixed ratio, e.g. a scaled width of 400 gives
		// (int)(400/5.2838426) = 75.
		int congratsHeight = (int)(congratsWidth/5.2838426f);
		congrats.setImageBitmap(DS.getImage(mContext, "congrats", congratsWidth, congratsHeight));
		DS.setViewRect(congrats, middle - congratsWidth / 2, congrats_y, congratsWidth, congratsHeight);
		dialog.addView(congrats);

		int buttons_x = middle - buttons_w / 2;
		button1 = "SEE NEXT "+ btnText1 + "LESSON";

		// White text on LIGHT_RED at rest, switching to LIGHT_RED_PRESSED while touched.
		EslButton btn1 = EslButton.button(mContext, DS.realButtonCornerRadius,
				new EslRect(buttons_x, button_y, buttons_w, buttons_h),
				button1, 30, Utilities.interstate_black_condensed,
				new EslRect(0, 0, buttons_w, buttons_h), null, null,null,
				new ButtonHandler() {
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
						// Removes the overlay before navigating away.
						ViewGroup vg = (ViewGroup) getParent();
						vg.removeView(LessonCompletedView.this);
						// Uses the lesson field here, since the local int lesson declared below
						// does not exist yet at this point.
						Lesson nextLesson = LessonManager.getInstance().getNextLesson(lesson);
						// These defaults of 1 are what reach the ScreenInfo when there is no next
						// lesson.
						int level = 1;
						int unit = 1;
						int lesson = 1;
						if (nextLesson == null) {
							// home screen
							ScreenManager.home((EslActivity)mContext);
						} else {
							level = nextLesson.level;
							unit = nextLesson.unit;
							lesson = nextLesson.lesson;
							boolean views = ProfileManager.getInstance().canView(
									level, unit, lesson);
							// E.g. a locked level 2 unit 6 lesson 3 becomes lesson 1 of unit 7,
							// which rolls to unit 1 of level 3; from level 3 unit 6 it would reach
							// level 4 and wrap to level 1, the case init hides the button for.
							if (!views) {
								// can't view next lesson, go to the first lesson of the next unit
								lesson = 1;
								unit += 1;
								if (unit == 7) {
									unit = 1;
									level += 1;
								}
								if (level == 4) {
									// there is no level 4, fall back to level 1
									level = 1;
								}
								
							}
						}
						// Opens FeatureMovieActivity through ScreenManager with the chosen level,
						// unit and lesson.
						ScreenInfo info = new ScreenInfo("FeatureMovieActivity");
						info.level = level;
						info.unit = unit;
						info.lesson = lesson;
						ScreenManager.gotoScreen((EslActivity)mContext, info);
					}
				});

		// The button is built in every case but attached only when displayLesson holds.
		if (displayLesson)
			dialog.addView(btn1);
	}


	public static class EslDialogHandler {
		// Override to receive button clicks
		public void buttonSelected(int buttonID) {
		}
	}
}
