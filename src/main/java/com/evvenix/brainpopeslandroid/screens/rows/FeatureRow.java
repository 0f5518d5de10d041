/*
 * Builds the white feature bar of a lesson screen: six evenly spaced icons, one per feature slot,
 * with the current screen's slot drawn in its down state and a triangle marker under it. Tapping
 * an icon opens that slot's screen in the same lesson. The about-movie screen gets only a centred
 * "Quick Tour" label.
 */
package com.evvenix.brainpopeslandroid.screens.rows;

import android.content.Context;
import android.graphics.Paint;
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

public class FeatureRow extends ScreenRow
{
	private Context mContext;
	private ScreenInfo info;
	private Lesson lesson;
	private int featureIndex;
	/**
	 * Its featureSelected does nothing unless a subclass overrides it.
	 */
	public static class FeatureSelectionHandler
	{
		public void featureSelected(String feature)
		{
			
		}
	}
	FeatureTriangleShape triangle;

	private FeatureSelectionHandler handler;
	
	public FeatureRow(Context context, ScreenInfo i, FeatureSelectionHandler h)
	{
		super(context, 2);
		mContext = context;
		info = i;
		lesson = Content.getInstance().getLesson(info);
		handler = h;
		mContext = context;
		// Slot of the current screen, compared against each icon's slot in setup.
		featureIndex = Screens.getFeatureIndex(info.screenType);
	}
	@Override
	public void setup()
	{
		layout.setBackgroundColor(EslColors.WHITE);

		if (info.screenType.equalsIgnoreCase("FeatureAboutMovieActivity"))
		{
			EslLabel eslIntro = EslLabel.textItem(mContext,
					"Quick Tour",
					DS.screenWidth / 2, height / 2, EslColors.DARK_BLUE, 30,
					Utilities.interstate_black_condensed, Paint.Align.CENTER, Gravity.CENTER_VERTICAL);		
			layout.addView(eslIntro);
			
			return;
		}
		
		triangle = new FeatureTriangleShape(mContext, DS.screenWidth / 2, height);
		layout.addView(triangle);

		int s = DS.scale(62);
		
		// Six slots, 0 to 5, spaced so the first and last icons sit exactly at the side margins.
		// For example, a 1080 screen with margin 40 and s 62 gives width 938, and centres run from
		// 71 to 1009, whose right edge is 1040, one margin in.
		for (int i = 0; i < 6; i++)
		{
			int width = (DS.screenWidth - (DS.realCommonLeftMargin * 2) - s);
			int x = DS.realCommonLeftMargin + s / 2 + (width * i / 5);
			int y = height / 2;
			String name;
			
			// The slot number is mapped to a feature for this lesson before the icon name is
			// built.
			name = "icon_" + Screens.featuresNames[Screens.getFeatureIndexForLesson(i, info.lesson)] + "_blue";
			
			if (i == featureIndex)
			{
				triangle.setPosition(x, height);
				name = name + "_down";
			}
			
			EslButton featureIcon = EslButton.button(mContext, 0, new EslRect(x - s / 2, y - s / 2, s, s), null, 0, null, null,
					null, name, new EslRect(0, 0, s, s), new ButtonHandler() 
					{
						
						@Override
						public void upState(EslButton button) 
						{
						}
						
						@Override
						public void downState(EslButton button) 
						{
							
						}
					}, new EslButton.ButtonAction()
					{

						@Override
						public void action(EslButton button)
						{
								// The button id, set below to the slot, is mapped back to a
								// feature screen here; mContext must be an EslActivity for the
								// cast.
								ScreenInfo newInfo = new ScreenInfo(Screens.getFeatureForIndex(button.getId(), FeatureRow.this.info.lesson), FeatureRow.this.info);
								ScreenManager.gotoScreen((EslActivity) mContext, newInfo);
							
							
						}
						
					});
			 featureIcon.setId(i);
			 layout.addView(featureIcon);
		}
	}
}
