/*
 * Abstracts the host-app services the age gate needs: view placement, design-unit to pixel
 * scaling, click and wrong sounds, font, texts, colour strings for Color.parseColor, scaled
 * bitmaps and screen size.
 */
package com.evvenix.brainpopeslandroid.agegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;

public interface AgeGateDialogHelper
{
	/**
	 * AgeGateDialog passes pixel values to setRealPosition and design units to setPosition.
	 */
	public void setRealPosition( View view, int x, int y,int w, int h );
	public void setPosition( View view, int x, int y,int w, int h );

	public int getPx( int designUnits );

	public void playClick();
	public void playWrong();

	public Typeface getDarkFont();

	public String getYOBString();
	public String getGrownUpsString();
	public String getInformationStoredString();

	public String getYOBColor();
	public String getTitleColor();
	public String getButtonNormalColor();
	public String getButtonTappedColor();
	public String getDigitsColor();

	public Bitmap getScaledBitmap( Context mContext, String resName, int wPx, int hPx );

	public int getScreenWidth();
	public int getScreenHeight();
}
