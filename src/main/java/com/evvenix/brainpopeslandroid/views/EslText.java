/*
 * Shows HTML-formatted text in a fixed frame: a RelativeLayout sized by DS holds a full-size
 * LinearLayout, which holds a TextView. The text is parsed with Html.fromHtml and drawn at a
 * DS-scaled pixel size with the caller's color, typeface and gravity.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.utils.EslRect;

public class EslText extends RelativeLayout {
	
	// data
	public String text;
	public EslRect frame;
	public TextView label;
	public int normalColor;
	
	public EslText(Context context) {
		super(context);
	}

	/**
	 * Defaults to top-left alignment.
	 */
	public static EslText textItem(Context context, String text, EslRect frame, int textColor, int textSize, Typeface typeface) {
		int gravity = Gravity.LEFT | Gravity.TOP;
		return textItem(context, text, frame, textColor, textSize, typeface, gravity);
	}
	
	public static EslText textItem(Context context, String text, EslRect frameRect, int textColor, int textSize, Typeface typeface, int gravity) {
		EslText eslText = new EslText(context);
		
		eslText.frame = frameRect;
		// The field keeps the value as passed, possibly null, while the TextView is given an empty
		// string in that case.
		eslText.text = text;
		
		DS.setViewRect(eslText, frameRect);
		
		if(text == null) text = "";
		
		eslText.label = new TextView(context);
		eslText.label.setText(Html.fromHtml(text));
		eslText.label.setLines(1000);
		eslText.label.setTextColor(textColor);
		eslText.label.setGravity(gravity);
		
		LinearLayout c = new LinearLayout(context);
		DS.setViewRectFrame(c, 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Full-size params with weight 1 let the TextView fill the whole container.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		
		eslText.addView(c);
		
		eslText.label.setLayoutParams(params);
		eslText.label.setTypeface(typeface );
				
		eslText.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DS.scale(textSize));
				
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) eslText.label.getLayoutParams();
		
		eslText.label.setLayoutParams(layoutParams);
		
		c.addView(eslText.label);
		
		return eslText;
	}
	
	/**
	 * Sets plain text without HTML parsing and leaves the text field unchanged.
	 */
	public void setText(String s) {
		label.setText(s);
	}
}
