/*
 * Builds the dark blue title bar of a lesson feature screen. The title is shrunk to fit between
 * the margins, and orange arrows open the previous or next feature slot in the same lesson. Title
 * text and arrow targets come from the lesson looked up in the constructor and from the slot of
 * info's screen type. The about-movie screen gets only a fixed "About EvveNix ELL" label.
 */
package com.evvenix.brainpopeslandroid.screens.rows;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.Screens;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.shapes.FeatureTriangleShape;

public class FeatureTitleRow extends ScreenRow
{
	private Context mContext;
	private ScreenInfo info;
	private Lesson lesson;
	private int featureIndex;

	FeatureTriangleShape triangle;

	private FeatureRow.FeatureSelectionHandler handler;
	
	public FeatureTitleRow(Context context, ScreenInfo i, FeatureRow.FeatureSelectionHandler h)
	{
		super(context, 1);
		mContext = context;
		info = i;
		lesson = Content.getInstance().getLesson(info);
		handler = h;
		mContext = context;
		// Slot of the current screen; it decides which arrows appear and which slots they open.
		featureIndex = Screens.getFeatureIndex(info.screenType);
	}
	@Override
	public void setup()
	{
		layout.setBackgroundColor(EslColors.DARK_BLUE);
		
		if (info.screenType.equalsIgnoreCase("FeatureAboutMovieActivity"))
		{
			EslLabel eslIntro = EslLabel.textItem(mContext,
					"About EvveNix ELL",
					DS.screenWidth / 2, height / 2, EslColors.WHITE, 30,
					Utilities.interstate_black_condensed, Paint.Align.CENTER, Gravity.CENTER_VERTICAL);		
			layout.addView(eslIntro);
			
			return;
		}

		Typeface titleFont = Utilities.interstate_black_condensed;
		
		// The movie screen uses the lesson's fun title, the grammar screen the lesson title after
		// "Grammar - ", and any other screen its feature name; each title starts with the lesson
		// number.
		String title = info.screenType.equalsIgnoreCase("FeatureMovieActivity") ? lesson.getLessonNumber() + " " + lesson.funTitle : lesson.getLessonNumber() + " " + Screens.getFeatureNameForScreen(info.screenType);
		
		if (info.screenType.equalsIgnoreCase("FeatureGrammarActivity"))
		{
			title = lesson.getLessonNumber() + " Grammar - " + lesson.title;
		}
		
		Paint p = new Paint();
		
		p.setAntiAlias(true);
		p.setStrokeWidth(5);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setTypeface(titleFont);
		
		// Shrink the font until the title fits between the side margins
		float w;
		int fontSize = 30;
		// Leaves 60 scaled units on each side; for example, a 1080 screen with DS.scale(60) of 60
		// gives 960.
		float maxW = DS.screenWidth - DS.scale(60) * 2;

		do
		{
			p.setTextSize(DS.scale(fontSize));
			w = p.measureText(title, 0, title.length());
			Log.v("MEASURE", "w = " + w + " fontSize = " + fontSize + " maxW = " + maxW);
			// Drops one point per pass and re-measures at the scaled size, so a title measuring
			// 1100 at 30 keeps shrinking until it measures 960 or less; the label below gets the
			// final fontSize.
			if (w > maxW) fontSize--;
		}
		while (w > maxW);
		
		EslLabel titleLabel = EslLabel.textItem(mContext,
				 title,
				DS.screenWidth / 2, height / 2, EslColors.WHITE, fontSize,
				titleFont, Paint.Align.CENTER, Gravity.CENTER_VERTICAL);
		layout.addView(titleLabel);
		int iconSize = DS.scale(50);
		//Left Button
		if (featureIndex > 0)
		{
			// There is no left arrow on slot 0. The arrow is centred on the left margin, so margin
			// 40 and iconSize 50 give x = 15.
			EslButton left = EslButton.button(mContext, 0, new EslRect(-iconSize / 2 + DS.realCommonLeftMargin, height / 2 - iconSize / 2, iconSize, iconSize), null, 0, null, null,
					null, "icon_features_left_arrow_orange", new EslRect(0, 0, iconSize, iconSize), new ButtonHandler()
					{
						
						@Override
						public void upState(EslButton button) 
						{
							
						}
						
						@Override
						public void downState(EslButton button)
						{
							
						}
					}, new EslButton.ButtonAction(){
	
						@Override
						public void action(EslButton button) 
						{
							// The previous slot is mapped to a feature for this lesson, then to
							// its entry in featuresScreens.
							int feature = Screens.getFeatureIndexForLesson(FeatureTitleRow.this.featureIndex - 1, FeatureTitleRow.this.info.lesson);
							ScreenInfo newInfo = new ScreenInfo(Screens.featuresScreens[feature], FeatureTitleRow.this.info);
							ScreenManager.gotoScreen((EslActivity) mContext, newInfo);
							
						}
					});
							
			
			layout.addView(left);
		}
		//Right Button
		if (featureIndex < 5)
		{
			// Shown only below slot 5. The x works out to screenWidth - margin - iconSize / 2,
			// which centres the arrow on the right margin.
			EslButton right = EslButton.button(mContext, 0, new EslRect(DS.screenWidth + iconSize / 2 - DS.realCommonLeftMargin - iconSize, height / 2 - iconSize / 2, iconSize, iconSize), null, 0, null, null,
					null, "icon_features_right_arrow_orange", new EslRect(0, 0, iconSize, iconSize), new ButtonHandler()
					{
						
						@Override
						public void upState(EslButton button) 
						{
							
						}
						
						@Override
						public void downState(EslButton button)
						{
							
						}
					}, new EslButton.ButtonAction(){
	
						@Override
						public void action(EslButton button) 
						{
							// Same mapping as the left arrow, one slot forward.
							int feature = Screens.getFeatureIndexForLesson(FeatureTitleRow.this.featureIndex + 1, FeatureTitleRow.this.info.lesson);
							ScreenInfo newInfo = new ScreenInfo(Screens.featuresScreens[feature], FeatureTitleRow.this.info);
							ScreenManager.gotoScreen((EslActivity) mContext, newInfo);
							
						}
					});
			
			layout.addView(right);
		}
	}

	/**
	 * Same no-op shape as FeatureRow.FeatureSelectionHandler but a distinct type: the constructor
	 * and handler field take FeatureRow's, not this one.
	 */
	public static class FeatureSelectionHandler
	{
		public void featureSelected(String feature)
		{
			
		}
	}
}
