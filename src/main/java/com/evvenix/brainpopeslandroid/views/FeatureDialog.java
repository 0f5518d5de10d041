/*
 * Builds a full-screen overlay describing one lesson, chosen by level, unit and lesson number,
 * around a centered white box with the lesson's title, preview image and grammar title. If the
 * profile may view the lesson, the box adds six feature buttons and a progress button; otherwise
 * it adds a scrolling description with log-in and upgrade buttons. The static showingFeatureDialog
 * flag is shared by every instance: building while it is set only clears it and builds nothing, so
 * a second construction acts as a toggle. The outside-tap and close-button paths clear the flag,
 * tell the activity its screen is no longer hidden and detach the overlay. The context is cast to
 * EslActivity, so it must be one.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.Screens;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.shapes.ShapeRoundedRect;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class FeatureDialog extends RelativeLayout {
	private EslDialogHandler handler;
	RelativeLayout dialog;
	ShapeRoundedRect rect;
	private LessonResult result;
	private Context mContext;
	/**
	 * Static, so it is shared by all instances; every exit path in this class sets it back to
	 * false.
	 */
	static public boolean showingFeatureDialog = false;
	private Lesson lesson;

	/**
	 * The result and lesson are fetched before the flag is checked, so both are set even when
	 * nothing is built.
	 */
	public FeatureDialog(final Context context, int level, int unit, int lesson) {
		super(context);
		mContext = context;
		
		result = LessonManager.getInstance().getResult(level, unit, lesson);
		this.lesson = Content.getInstance().getLesson(level, unit, lesson);
		// A view that has just been constructed has no parent, so this branch clears the flag and
		// returns with an empty overlay.
		if ( showingFeatureDialog) {
			showingFeatureDialog = false;
			ViewGroup parent = (ViewGroup) getParent();
			if ( parent!=null) {
				parent.removeView(this);
			}
			return;
		}
		showingFeatureDialog = true;
		init();
	}
	
	/**
	 * Its default buttonSelected does nothing; a subclass overrides it to react to a button index.
	 */
	static public class EslDialogHandler {
      public void buttonSelected(int index)  {
      }
	};
	
	/**
	 * Sizes are given in design units and converted by DS.scale; the box is 550 by 870 units with
	 * a 20-unit margin.
	 */
	public void init()  {
		int width = DS.scale(550);
		int height = DS.scale(870);
		int margin = DS.scale(20);
		// The overlay spans the whole screen with the blocking color, so the screen behind it is
		// dimmed.
		DS.setViewRect(this, 0, 0, DS.screenWidth,  DS.screenHeight);
		this.setBackgroundColor(EslColors.DIALOGBLOCK);
		View v = new View(mContext);

		DS.setViewRect(v, 0, 0, DS.screenWidth,  DS.screenHeight);
		v.setBackgroundColor(EslColors.TRANSPARENT);
		// a touch outside the dialog box closes it
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				// Raw coordinates are screen coordinates, and they are compared with the dialog's
				// margins inside the overlay; this works because the overlay is placed at 0,0.
				int X = (int) event.getRawX();
				int Y = (int) event.getRawY();
				if (action == MotionEvent.ACTION_DOWN) {
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)FeatureDialog.this.dialog.getLayoutParams();
					// Points on the border count as inside; for example, with leftMargin 100 and
					// width 550, X = 50 or 700 closes the dialog while X = 650 does not.
					if (p.leftMargin > X || (p.leftMargin + p.width) < X || p.topMargin > Y || (p.topMargin + p.height) < Y) {
						showingFeatureDialog = false;
						ViewGroup parent = (ViewGroup) getParent();
						if ( parent!=null) {
							((EslActivity)mContext).screenHiddenByDialog(false);
							parent.removeView(FeatureDialog.this);
						}
					}
				}
				// Every touch is consumed, even inside the box, so nothing under the overlay
				// receives it.
				return true;
			}

		});
		this.addView(v);

		// The shadow is offset 10 units right and down, and it is added before the box so it draws
		// beneath it.
		ShapeRoundedRect back = new ShapeRoundedRect(mContext, EslColors.PRESSED, new EslRect(DS.screenWidth/2 - width/2  + DS.scale(10), DS.screenHeight/2 - height/2  + DS.scale(10), width, height), DS.realButtonCornerRadius*2);
		this.addView(back);
		
		dialog = new RelativeLayout(mContext);
		DS.setViewRect(dialog, DS.screenWidth/2 - width/2, DS.screenHeight/2 - height/2, width, height);

		this.addView(dialog);
		
		rect = new ShapeRoundedRect(mContext, EslColors.WHITE, new EslRect(0, 0, width, height), DS.realButtonCornerRadius*2);
		dialog.addView(rect);
		
		String text = "Level " + result.level + " Unit " + result.unit + " Lesson " + result.lesson;
		EslLabel label = EslLabel.textItem(mContext, lesson.funTitle, margin, margin*2, EslColors.DARK_BLUE, 35, Utilities.interstate_black, Align.LEFT);
		dialog.addView(label);
		
		label = EslLabel.textItem(mContext, text, margin, margin*3, EslColors.LIGHT_BLUE, 23, Typeface.SANS_SERIF, Align.LEFT, Gravity.TOP);
		dialog.addView(label);

		// The box holds two columns: with a width of 550 and a margin of 20 (unscaled), (550 − 40)
		// / 2 − 10 = 245.
		final int columnWidth = ((width - margin*2) / 2) - margin/2;
		int top = margin*3 + DS.scale(40);
		// The spinner is centered on the square image slot at the left of the first row.
		final EslSpinner spinner = new EslSpinner(mContext, margin + columnWidth/2, top + columnWidth/2, DS.scale(40));

		final ImageView image = new ImageView(mContext);
		image.setBackgroundColor(EslColors.DARK_BLUE); 
		// Failure, completion and cancellation all hide the spinner and remove it; the start
		// callback does nothing.
		ImageLoader.getInstance().displayImage(lesson.previewImageUrl, image, DS.bitmapOptions, new ImageLoadingListener() {
        	@Override
        	public void onLoadingStarted(String imageUri, View view) {
        	
        	}

        	@Override
        	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (spinner!=null) {
					spinner.setHidden(true);
				}
				if ( dialog!=null) {
	        		dialog.removeView(spinner);
				}
        	}

        	@Override
        	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        		if (spinner!=null) {
        			spinner.setHidden(true);
        		}
        		if ( dialog!=null) {
	        		dialog.removeView(spinner);
        		}
        	}

        	@Override
        	public void onLoadingCancelled(String imageUri, View view) {
				if (spinner!=null) {
					spinner.setHidden(true);
				}
				if ( dialog!=null) {
	        		dialog.removeView(spinner);
				}
        	}
        });
		
		DS.setViewRect(image, margin, top, columnWidth, columnWidth);
		dialog.addView(image);
		// The spinner is added after the image so it draws on top until loading ends.
		dialog.addView(spinner);
		

		label = EslLabel.textItem(mContext, "Grammar", width/2 + margin/2, top, EslColors.LIGHT_BLUE, 23, Utilities.interstate_black, Align.LEFT, Gravity.TOP);
		dialog.addView(label);
		
		TextView txt = new TextView(mContext);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, DS.scale(22));
		txt.setTypeface(Typeface.SANS_SERIF);
		txt.setText(lesson.title);
		txt.setTextColor(EslColors.DARK_BLUE);
		// The grammar text fills the right column, below its label.
		DS.setViewRect(txt, width/2 + margin/2, DS.scale(30) + top, columnWidth, columnWidth);
		dialog.addView(txt);
		
		int buttonSize = DS.scale(40);
		
		EslButton button = Buttons.closeButton(mContext, width - margin - DS.scale(30)/2, margin + DS.scale(30)/2 + DS.scale(5), DS.scale(30), new EslButton.ButtonAction() {
			@Override
			public void action(EslButton b) {
				ViewGroup parent = (ViewGroup) getParent();
				if ( parent!=null) {
					((EslActivity)mContext).screenHiddenByDialog(false);
				}
				// The flag is cleared and the overlay is detached from its parent.
				showingFeatureDialog = false;
				parent.removeView(FeatureDialog.this);
			}
		});
		dialog.addView(button);
		
		// Only a lesson the profile may view gets the pie, the feature rows and the progress
		// button.
		if (ProfileManager.getInstance().canView(lesson.level, lesson.unit, lesson.lesson)) {
			button = Buttons.pieButton(mContext, width/2 + margin/2 + columnWidth - buttonSize, top + columnWidth - buttonSize, buttonSize, result.level, result.unit, result.lesson, Buttons.PIE_BUTTON_TYPE_REDBLUE );
			button.setId(-1234);
			dialog.addView(button);
			
			int gap = DS.scale(4);
			// The height left below the image is split into six rows with five 4-unit gaps,
			// keeping room for margins and the 50-unit button; with top 100 and column 245: (870 −
			// 100 − 245 − 60 − 20 − 50) / 6 = 65.
			int rowHeight = (height - top - columnWidth - margin*3 - gap*5 - DS.scale(50)) / 6;
			
			// The rows start one margin below the image square.
			top += columnWidth + margin;
			for (int i=0;i<6; i++) {
				// The feature name for each row depends on the row index and the lesson number.
				String name = Screens.getFeatureForIndex(i, lesson.lesson);
				button = Buttons.featureButton(mContext, margin, top + (rowHeight + gap)*i, width - margin*2, rowHeight, name, result);
				dialog.addView(button);
			}
			
			// The progress button sits one margin below the last row.
			button = EslButton.button(mContext, DS.realButtonCornerRadius, new EslRect(margin, top + rowHeight*6 + gap*5 + margin, DS.scale(220), DS.scale(50)), "MY PROGRESS", 25, Utilities.interstate_black_condensed, EslRect.realRect(40, 0, 170, 50),
					null, "icon_badge_white", EslRect.realRect(5, 5, 40, 40),
					new ButtonHandler() {
						@Override
						public void downState(EslButton b) {
							b.setTextColor(EslColors.WHITE);
							b.setRectColor(EslColors.DARK_BLUE_PRESSED);
						}
						@Override
						public void upState(EslButton b) {
							b.setTextColor(EslColors.WHITE);
							b.setRectColor(EslColors.DARK_BLUE);
						}
			}, new EslButton.ButtonAction() {
				@Override
				public void action(EslButton b) {
					ScreenInfo info = new ScreenInfo("ReportCardActivity");
					info.level = lesson.level;
					// The flag is cleared before the screen changes, so the next construction
					// builds a dialog again.
					showingFeatureDialog = false;
					ScreenManager.gotoScreen((EslActivity) mContext, info);						
				}
			});
			dialog.addView(button);
	        
		} else {
			
			TextView description = new TextView(mContext);
			// A large line count together with the scrolling movement method lets long HTML
			// descriptions scroll inside the fixed 280-unit height.
			description.setLines(1000);
			description.setTypeface(Typeface.SANS_SERIF);
			description.setTextSize(TypedValue.COMPLEX_UNIT_PX, DS.scale(22));
			description.setTextColor(EslColors.BLACK);
			
			description.setText(Html.fromHtml(lesson.description));
			description.setMovementMethod(new ScrollingMovementMethod());

			DS.setViewRect(description, DS.realCommonLeftMargin, columnWidth + top + DS.realCommonLeftMargin, width - DS.realCommonLeftMargin*2, DS.scale(280));
			dialog.addView(description);

	    	int top2 = height - DS.scale(120);
			label = EslLabel.textItem(mContext, "UPGRADE REQUIRED", width/2, top2, EslColors.DARK_BLUE, 45, Utilities.interstate_black_condensed, Align.CENTER, Gravity.CENTER_VERTICAL);
			dialog.addView(label);
			
			int loginButtonWidth = DS.scale(200);
			int loginButtonHeight = DS.scale(50);
			int upgradeButtonWidth = DS.scale(200);
			int upgradeButtonHeight = DS.scale(50);
			// The two buttons and the margin between them are centered as a pair; with a width of
			// 550 and a margin of 20: 275 − (200 + 200 + 20) / 2 = 65.
			int left = width/2 - (loginButtonWidth + upgradeButtonWidth + margin )/2;

			top2 += DS.scale(40);
			button = EslButton.button(mContext, DS.realButtonCornerRadius, 
					new EslRect(left, top2, loginButtonWidth,loginButtonHeight),
					"LOG IN", 25, Utilities.interstate_black_condensed, EslRect.realRect(30, 3, loginButtonWidth - loginButtonHeight, loginButtonHeight),
					null, "icon_key", EslRect.realRect(10, 5, 40, 40), 
					new ButtonHandler() {
						@Override
						public void downState(EslButton b) {
							b.setTextColor(EslColors.WHITE);
							b.setRectColor(EslColors.LIGHT_RED_PRESSED);
						}

						@Override
						public void upState(EslButton b) {
							b.setTextColor(EslColors.WHITE);
							b.setRectColor(EslColors.LIGHT_RED);
						}
					},
					new EslButton.ButtonAction() {
						@Override
						public void action(EslButton b) {

							LoginDialog dia = new LoginDialog(mContext);
							dia.lesson = lesson;
							// The flag is cleared before the login dialog is added to the
							// activity's screen.
							showingFeatureDialog = false;
							((EslActivity)mContext).screen.addView(dia);
						}
					});
			dialog.addView(button);

			button = EslButton.button(mContext, DS.realButtonCornerRadius, 
					new EslRect(margin + left + loginButtonWidth, top2, upgradeButtonWidth,upgradeButtonHeight),	
					"UPGRADE", 25, Utilities.interstate_black_condensed, EslRect.realRect(30, 3, upgradeButtonWidth - upgradeButtonHeight, upgradeButtonHeight),
					null, "icon_subscribe", EslRect.realRect(10, 5, 40, 40), 
					new ButtonHandler() {
						@Override
						public void downState(EslButton b) {
							b.setTextColor(EslColors.WHITE);
							b.setRectColor(EslColors.LIGHT_RED_PRESSED);
						}

						@Override
						public void upState(EslButton b) {
							b.setTextColor(EslColors.WHITE);
							b.setRectColor(EslColors.LIGHT_RED);
						}
					},
					new EslButton.ButtonAction() {
						@Override
						public void action(EslButton b) {
							showingFeatureDialog = false;
							// The purchase dialog receives the same lesson coordinates as this
							// one.
							PurchaseDialog dia = new PurchaseDialog(mContext, lesson.level, lesson.unit, lesson.lesson);
							((EslActivity)mContext).screen.addView(dia);
						}
					});
			dialog.addView(button);

		}
		((EslActivity)mContext).screenHiddenByDialog(true);

        
	}
}
