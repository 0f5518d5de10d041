/*
 * Builds a touchable button from a transparent rounded rectangle plus an optional caption, icon
 * bitmap and extra shape view, each placed through DS rectangles. The static factory makes the
 * button its own touch listener and applies the handler's up state before returning. Touch events
 * then call handler.downState and upState for the look, and action.action for the click, with an
 * optional click sound from Utilities.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.shapes.ShapeRoundedRect;

/**
 * A button composed of a rounded rectangle with an optional label, icon and shape
 */
public class EslButton extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Supplies the pressed and released looks; button() calls upState on it right away, so it must
	 * not be null.
	 */
	public ButtonHandler handler;
	public ButtonAction action;
	public boolean buttonEnabled, soundEnabled;
	public ShapeRoundedRect roundedRect;
	public TextView label;
	public ImageView iconView;
	public View shapeView;
	/**
	 * When false, ACTION_DOWN fires the click at once and never sets pressed, so the later
	 * ACTION_UP does nothing.
	 */
	public boolean hasDownState;
	
	/**
	 * True while a pressed pointer is within the view bounds; compared on each event so that the
	 * look changes only when the pointer crosses the edge.
	 */
	private boolean inside = false;
	private boolean pressed = false;

	public EslButton(Context context) {
		super(context);
	}
	
	/**
	 * labelRect is read only when caption is non-null; iconRect is needed whenever icon_image or
	 * shapeView is given, and the shape view is placed in iconRect as well.
	 */
	public static EslButton button(
			Context context,
			int cornerRadius, 
			EslRect frame, 
			String caption, 
			int fontSize, 
			Typeface font, 
			EslRect labelRect, 
			View shapeView, 
			String icon_image, 
			EslRect iconRect, 
			ButtonHandler buttonHandler, 
			ButtonAction buttonAction) {
		EslButton item = new EslButton(context);
		item.handler = buttonHandler;
		item.action = buttonAction;
		item.buttonEnabled = true;
		item.hasDownState = true;
		
		// add a rectangle with rounded corners 
		item.roundedRect = new ShapeRoundedRect(context, EslColors.TRANSPARENT, frame.getSizeRect(), cornerRadius);
		item.addView(item.roundedRect);
		
		item.soundEnabled = true;
		
		item.setOnTouchListener(item);
				
		DS.setViewRect(item, frame);
		
		if (caption != null) {
			item.label = new TextView(context);
			item.label.setText(caption);
			item.label.setGravity(Gravity.CENTER);
			DS.setViewRect(item.label, labelRect);
			item.label.setTypeface(font);
			item.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DS.scale(fontSize));
			item.addView(item.label);
		}
		
		if (icon_image != null) {
			item.iconView = new ImageView(context);
			item.iconView.setImageBitmap(DS.getImage(context, icon_image, iconRect.width, iconRect.height));
			item.addView(item.iconView);
			item.iconView.setScaleType(ScaleType.CENTER_CROP);
			DS.setViewRect(item.iconView, iconRect);
		}
		
		if (shapeView != null) {
			DS.setViewRect(shapeView, iconRect);
			item.shapeView = shapeView;
			item.addView(shapeView);
		}
		
		// Sets the starting look, so the colors shown before any touch come from this handler.
		buttonHandler.upState(item);
		
		return item;
	}
	
		
	// METHODS
	
	public void setTextColor(int color) {
		label.setTextColor(color);
	}
	
	public void setRectColor(int color) {
		roundedRect.setRectColor(color);
	}
	
	// ACTIVITY
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// check if button enabled
		if(!buttonEnabled) return true;
		
	    // get location
	    float x = event.getX(); 
	    float y = event.getY(); 

	    // get container size
	    int width = v.getWidth();
	    int height = v.getHeight();
	    
	    // Once pressed, each following event, including the release, is checked against 0..width
	    // and 0..height: in a 100x50 button a drag to (120,10) calls upState and clears inside,
	    // and dragging back in calls downState.
	    if (pressed) {
		    if (x < 0 || y < 0 || x > width || y > height) {
		    	// pointer moved outside the button
		    	if (inside) handler.upState(this);
		    	inside = false;
		    } else {
		    	if (!inside) handler.downState(this);
		    	inside = true;
		    }
	    }
	    
	    // check for cancel event
		if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			// cancel event
			pressed = false;
			// Clearing both flags means a later ACTION_UP finds nothing pressed and fires no
			// click.
			inside = false;
			handler.upState(this);
			return true;
		} 
		
		// check for down event
		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(buttonEnabled) {
				if (!pressed) {
					if(!hasDownState) {
						if(soundEnabled) {
							// Without a down state, sound and action run on touch-down and no
							// pressed styling is applied.
							Utilities.getInstance().playClick();
						}
						action.action(this);
						return true;
					} else {
						inside = true;
						handler.downState(this);
						pressed = true;
					}
					
					// save pressed 
					pressed = true;
				}  
				
				// save the pressed
				pressed = true;
			}
		}
		
		// check for up event
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A click needs the press to have started here and the pointer to be inside at
			// release; a release outside only clears pressed, since the up look was already
			// restored on leaving.
			if (pressed) {
				pressed = false;
				if (inside) {
					if (buttonEnabled) {
						handler.upState(this);
						if(soundEnabled) {
							Utilities.getInstance().playClick();
						}
						action.action(this);
					}
				} 
			} 
			
			pressed = false;
			
		} 
		
		// Every event is consumed, also when the button is disabled, so touches never reach views
		// behind it.
		return true;
	}
	
	/**
	 * Action to run when the button is clicked
	 */
	public static class ButtonAction {
		/**
		 * Does nothing by default; callers override it in an anonymous subclass.
		 */
		public void action(EslButton button) {}
	}

}
