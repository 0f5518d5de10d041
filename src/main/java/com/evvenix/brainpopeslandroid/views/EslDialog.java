package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.shapes.ShapeRoundedRect;

/*
 * Class that displays single dialog for ESL
 * 
 * Features: - overlays view, this view will collect touches & ignore them
 * 			 - adds common text message & one or two buttons 
 * 			 - invisible view exists outside the dialog, when touched dismisses dialog
 */
public class EslDialog extends RelativeLayout {
	private String title, message, button1, button2;

	RelativeLayout dialog;
	ShapeRoundedRect rect;
	
	private Context mContext;	
	private EslDialogHandler handler;

	/**
	 * With a non-null noButton a second button is added, and it reports index 1.
	 */
	public EslDialog(Context context, 
			EslDialogHandler dialogHandler, 
			String dialogTitle, 
			String dialogText, 
			String yesButton, 
			String noButton) {
		super(context);
		
		mContext = context;
				
		// save references
		handler = dialogHandler;
		
		// save dialog data
		title = dialogTitle;
		message = dialogText;
		button1 = yesButton;
		button2 = noButton;
		
		// init services
		init();		
	}
	
	public EslDialog(Context context, 
			EslDialogHandler dialogHandler, 
			String dialogTitle, 
			String dialogText, 
			String yesButton) {
		super(context);
		
		mContext = context;
				
		// save references
		handler = dialogHandler;
		
		// save dialog data
		title = dialogTitle;
		message = dialogText;
		button1 = yesButton;
		button2 = null;
		
		// init services
		init();
	}

	/**
	 * Text sizes and imageSize stay unscaled because the label, text and image calls receive them
	 * raw. The other sizes are scaled here because they set frames directly. The dialog width and
	 * height are both scaled before use.
	 */
	public void init() {		
		int dialogWidth = DS.scale(500);
		int dialogHeight = DS.scale(300);
		int dialogCaptionTextSize = 40;
		int dialogTextSize = 30;
		int imageSize = 80;
		int buttonWidth = DS.scale(200);
		int buttonHeight = DS.scale(50);
		int buttonMargin = DS.scale(20);
		int buttonTextSize = 30;
		int iconTextSpace = 5;
		int textBlockSpace = 1;
		
		// fix all up
		DS.setViewRect(this, 0, 0, DS.screenWidth, DS.screenHeight);
		
		// init background
		this.setBackgroundColor(EslColors.DIALOGBLOCK);
		
		/** CREATE SUBVIEWS  **/
		
		// create full screen background element that will catch all button clicks for dismiss
		View l = new View(mContext);
		DS.setViewRect(l, 0, 0, DS.screenWidth, DS.screenHeight);
		l.setBackgroundColor(EslColors.TRANSPARENT);
		
		// add view that collects all button clicks on screen
		l.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// get clicked frame
					int x = (int)event.getRawX();
					int y = (int)event.getRawY();
					
					// get dialog frame
					LayoutParams p;
					p = (LayoutParams) dialog.getLayoutParams();
					
					// compare frames
					if(!(p.leftMargin <= x && p.leftMargin + p.width >= x && p.topMargin <= y && p.topMargin + p.height >= y)) {
						// missed the dialog rectangle
						// remove the dialog
						ViewGroup parent = (ViewGroup) EslDialog.this.getParent();
						// A tap outside the dialog removes it without calling the handler, so no
						// button index is reported.
						if (parent != null) parent.removeView(EslDialog.this);
					} 

				}
				return true;
			}
		});
		
		// add this dismiss view to this big parent view
		this.addView(l);

		// init rectangle in the center 
		ShapeRoundedRect r = new ShapeRoundedRect(mContext, EslColors.PRESSED, 
				// rectangle in center
				new EslRect (DS.screenWidth/2 - dialogWidth/2 + DS.scale(10), DS.screenHeight/2 - dialogHeight/2 + DS.scale(10), dialogWidth, dialogHeight), 
				DS.realButtonCornerRadius*2);
		this.addView(r);
		
		// create dialog element (to enable hidden dismiss button)
		dialog = new RelativeLayout(mContext);
		DS.setViewRect(dialog, DS.screenWidth/2 - dialogWidth/2, DS.screenHeight/2 - dialogHeight/2, dialogWidth, dialogHeight);
		this.addView(dialog);

		// rect in middle of screen
		rect = new ShapeRoundedRect(mContext, EslColors.WHITE, new EslRect(0, 0, dialogWidth, dialogHeight), DS.realButtonCornerRadius*2);
		dialog.addView(rect);
		
		// title
		EslLabel titleLabel = EslLabel.textItem(mContext, title, 
				DS.realCommonLeftMargin*2 + DS.scale(80) - DS.scale(iconTextSpace), 
				DS.realCommonLeftMargin, 
				EslColors.BLACK, 
				dialogCaptionTextSize,
				Utilities.interstate_black_condensed, 
				Paint.Align.LEFT, 
				Gravity.TOP);
		dialog.addView(titleLabel);
		
		// icon
		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(DS.getImage(mContext, "icon_esl", imageSize, imageSize));
		DS.setViewRect(imageView, DS.realCommonLeftMargin, DS.realButtonCornerRadius*2, DS.scale(imageSize), DS.scale(imageSize));
		dialog.addView(imageView);

		// text
		EslText textView = EslText.textItem(mContext, message, 
				new EslRect(
						DS.realCommonLeftMargin + DS.scale(textBlockSpace), 
						-DS.scale(17) + DS.realCommonLeftMargin*2 + DS.scale(imageSize), 
						dialogWidth - 2*DS.realCommonLeftMargin, 
						dialogHeight - 2*buttonMargin - buttonHeight - DS.scale(imageSize) + DS.scale(10) - DS.realCommonLeftMargin), 
				EslColors.BLACK, 
				dialogTextSize, 
				Typeface.SANS_SERIF, 
				Gravity.LEFT | Gravity.TOP);
		dialog.addView(textView);
		
		// buttons
		int x,y;
		// One button: centered. With widths of 500 and 200 units, x = 250 - 100 = 150.
		if (button2 == null) {
			// one centered button
			x = dialogWidth/2 - buttonWidth/2;
			y = dialogHeight - buttonMargin - buttonHeight;
		} else {
			// two buttons side by side
			x = (dialogWidth - 2*buttonWidth) / 3;
			y = dialogHeight - buttonMargin - buttonHeight;
		}
		
		// click event when pressed or released
		ButtonHandler buttonHandler = new ButtonHandler() {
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
		};
		
		// dismiss dialog after button is clicked
		EslButton.ButtonAction buttonAction = new EslButton.ButtonAction() {
			
			@Override
			public void action(EslButton button) {
				((ViewGroup) EslDialog.this.getParent()).removeView(EslDialog.this);
				handler.buttonSelected(0);
			}
		};

		// add button  
		EslButton buttonView = EslButton.button(mContext,
				DS.realButtonCornerRadius, 
				new EslRect(x, y, buttonWidth, buttonHeight), 
				button1, 
				buttonTextSize,
				Utilities.interstate_black, 
				new EslRect(0, 0, buttonWidth, buttonHeight), 
				null, 
				null, 
				null, 
				buttonHandler,
				buttonAction);
		dialog.addView(buttonView);
		
		if (button2 != null) {
			// click event when pressed or released
			ButtonHandler buttonHandler1 = new ButtonHandler() {
				@Override
				public void downState(EslButton b) {
					b.setRectColor(EslColors.LIGHT_RED_PRESSED);
					b.setTextColor(EslColors.WHITE);
				}

				@Override
				public void upState(EslButton b) {
					b.setTextColor(EslColors.WHITE);
					b.setRectColor(EslColors.LIGHT_RED);
				}						
			};
			
			// dismiss dialog after button is clicked
			EslButton.ButtonAction buttonAction1 = new EslButton.ButtonAction() {
				
				@Override
				public void action(EslButton button) {
					((ViewGroup) EslDialog.this.getParent()).removeView(EslDialog.this);
					handler.buttonSelected(1);
				}
			};

			// add button  
			EslButton buttonView1 = EslButton.button(mContext, 
					DS.realButtonCornerRadius, 
					new EslRect(x * 2 + buttonWidth, y, buttonWidth, buttonHeight), 
					button2, 
					buttonTextSize, 
					Utilities.interstate_black, 
					new EslRect(0, 0, buttonWidth, buttonHeight), 
					null, 
					null, 
					null, 
					buttonHandler1, 
					buttonAction1);
			dialog.addView(buttonView1);
		}
	}
	
	
	/** SERVICES **/
	
	/*
	 * Dialog delegate
	 */
	public static class EslDialogHandler {
		public void buttonSelected(int button) {} 
	}
	
}
