/*
 * Serves an age-gate dialog through the AgeGateDialogHelper interface, adapting the app's own
 * helpers: sounds come from Utilities, sizes and placement from DS, and a typeface, bitmaps looked
 * up by resource name, and fixed color and text values are supplied. Design-unit results depend on
 * DS having a scale factor, because DS.scale multiplies by DS.scaleFactor, which is 0 until
 * DS.setScreenSize has run.
 */
package com.evvenix.brainpopeslandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.evvenix.brainpopeslandroid.agegate.AgeGateDialogHelper;
import com.evvenix.brainpopeslandroid.utils.Utilities;

import java.lang.reflect.Field;

public class ESLAgeGateHelper implements AgeGateDialogHelper {

	public void playClick() {
		Utilities.getInstance().playClick();
	}
	
	public void playWrong() {
		Utilities.getInstance().playWrong();
	}
	
	/**
	 * Multiplies by DS.scaleFactor and rounds, so with a factor of 1.5 a value of 20 design units
	 * becomes 30 pixels.
	 */
	public int getPx(int designUnits) {
		return DS.scale(designUnits);
	}

	public int getScreenWidth(){
		return DS.screenWidth;
	}
	
	public int getScreenHeight() {
		return DS.screenHeight;
	}	
	
	/**
	 * Uses the pixel values unchanged and builds FrameLayout parameters, whereas setPosition below
	 * scales design units and builds RelativeLayout parameters, so each fits a different kind of
	 * parent.
	 */
	public void setRealPosition(View v, int x, int y, int width, int height) {

		DS.setViewRectFrame(v, x, y, width, height);
	}

	public void setPosition(View v, int x, int y, int width, int height) {

		DS.setViewDesignRect(v, x, y, width, height);
	}
	

	public Typeface getDarkFont() {
		return Utilities.interstate_black;
	}
	
	/**
	 * Simple wrapper to get resource ID from String.
	 */
	public int getResId(String variableName, Class<?> c) {

		// Reads the public static int field with this name from the given R class by reflection;
		// any failure, such as an unknown name, is logged and gives -1.
		try {
			Field idField = c.getField(variableName);
			return idField.getInt(null);
		}
		catch (Exception e) {
			Log.e("EvveNix", "Failure to get drawable id for " + variableName);
			return -1;
		}
	}
	
	public Bitmap getScaledBitmap(Context context, String assetName, int desiredWidth, int desiredHeight) {
		int bitmapId = getResId(assetName, R.drawable.class);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapId);
		return bitmap;
	}
	
	
	/**
	 * Colors are returned as #AARRGGBB strings with alpha ff, which is fully opaque.
	 */
	public String getButtonNormalColor() {
		return ("#ff1DA1DD");
	}

	public String getButtonTappedColor() {
		return ("#ffF15922");
	}

	public String getDigitsColor() {
		return ("#ff1DA1DD");
	}

	public String getGrownUpsString() {
		return ("Grown-ups only");
	}

	public String getInformationStoredString() {
		return ("This information is not stored.");
	}

	public String getTitleColor() {
		return ("#ff1DA1DD");
	}

	public String getYOBColor() {
		return ("#ff393974");
	}

	public String getYOBString() {
		return ("Please enter your year of birth to continue.");
	}
}
