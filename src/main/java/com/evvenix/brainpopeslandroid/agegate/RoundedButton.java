/*
 * Draws a button as a filled rounded rectangle that switches to a tapped colour while a finger is
 * on it, and runs a RoundedButtonAction when the finger lifts inside its bounds. Both constructors
 * build a two-layer background in the same colour and keep the top layer in shape, and the shared
 * touch listener recolours only that layer. The listener returns true for every event, so the
 * view's own click handling never runs and action is the only tap callback.
 */
package com.evvenix.brainpopeslandroid.agegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class RoundedButton extends AppCompatButton
{
	/**
	 * The base action does nothing; callers override doAction, which receives this button.
	 */
	public static class RoundedButtonAction
	{
		public void doAction( View view )
		{


		}
	}

	public String color;
	public String tappedColor;
	public ShapeDrawable shape;
	public RoundedButtonAction action;
	/**
	 * inside tells whether the finger is within the bounds, and pressed tells whether a touch that
	 * began with ACTION_DOWN has not yet ended.
	 */
	public boolean inside       = false;
	public boolean pressed      = false;

	View.OnTouchListener listener = new View.OnTouchListener()
	{
		  public void on()
		  {
			  shape.getPaint().setColor( Color.parseColor( tappedColor ) );
			  invalidate();
		  }
		  
		  public void off()
		  {
		      shape.getPaint().setColor( Color.parseColor( color ) );
		      invalidate();
		  }
		  
		  @Override
		  public boolean onTouch( View view, MotionEvent me )
		  {
			  float X = me.getX();
			  float Y = me.getY();
			  
			  int width  = view.getWidth();
			  int height = view.getHeight();

			  // While pressed, the colour changes only when the finger crosses the edge: sliding
			  // out sets the normal colour once and sliding back sets the tapped colour once. This
			  // check runs before the DOWN branch, which sets up the state for a new touch.
			  if( pressed )
			  {
				  if( X < 0 || Y < 0 || X > width || Y > height )
				  {
					  if( inside )
					  {
						  off();
					  }
					  inside = false;
				  }
				  else
				  {
					  if( !inside )
					  {
						  on();
					  }
					  inside = true;
				  }
			  }
			  
			  if( me.getAction() == MotionEvent.ACTION_DOWN )
			  {
				  if( !pressed )
				  {
					  inside = true;
					  on();
					  pressed = true;
				  }
				  
				  pressed  = true;
			  }
			  
			  if( me.getAction() == MotionEvent.ACTION_UP )
			  {
				  //  So we do our button completion when the finger lifts
				  if( pressed )
				  {
					  pressed = false;
					  if( inside )
					  {
						  off();
						  action.doAction( RoundedButton.this );
					  }
				  }
				  pressed = false;
			  }

			  // A cancelled gesture, such as a parent taking over the touch, restores the normal
			  // colour without running the action.
			  if( me.getAction() == MotionEvent.ACTION_CANCEL && pressed )
			  {
				  off();
				  pressed = false;
			  }
			  
			  return( true );
		  }
	};

	public RoundedButton( Context context, String color, String tappedColor, RoundedButtonAction handler )
	{
		super( context );

		setGravity( Gravity.CENTER );

		action         = handler;
		this.color     = color;
		this.tappedColor = tappedColor;

		// Radii are in pixels, 10 per corner here; the other constructor takes the radius as a
		// parameter.
		float[] outerR = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
		float[] innerR = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };

		ShapeDrawable colorDrawable     = new ShapeDrawable( new RoundRectShape( outerR, null, innerR));
		colorDrawable.getPaint().setColor( Color.parseColor( color ) );
		colorDrawable.getPaint().setStyle( Paint.Style.FILL );
		colorDrawable.setPadding( 0, 0, 0, 0 );

		ShapeDrawable rounded     = new ShapeDrawable( new RoundRectShape( outerR, null, innerR));
		rounded.getPaint().setColor( Color.parseColor( color ) );
		rounded.getPaint().setStyle( Paint.Style.FILL );
		rounded.getPaint().setAntiAlias( true );

		Drawable[] layers = new Drawable[2];
		layers[0] = colorDrawable;
		layers[1] = rounded;
		// Only this top layer is kept, so on() and off() recolour it while the layer beneath stays
		// at the normal colour.
		shape     = rounded;

		LayerDrawable layerDrawable = new LayerDrawable( layers );

		setOnTouchListener( listener );
		setBackground( layerDrawable );
	}

	public RoundedButton( Context context, String color, String tappedColor, RoundedButtonAction handler, float radius )
	{
		super( context );

		setGravity( Gravity.CENTER );

		action         = handler;
		this.color     = color;
		this.tappedColor = tappedColor;

		float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		float[] innerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };

		ShapeDrawable colorDrawable     = new ShapeDrawable( new RoundRectShape( outerR, null, innerR));
		colorDrawable.getPaint().setColor( Color.parseColor( color ) );
		colorDrawable.getPaint().setStyle( Paint.Style.FILL );
		colorDrawable.setPadding( 0, 0, 0, 0 );

		ShapeDrawable rounded     = new ShapeDrawable( new RoundRectShape( outerR, null, innerR));
		rounded.getPaint().setColor( Color.parseColor( color ) );
		rounded.getPaint().setStyle( Paint.Style.FILL );
		rounded.getPaint().setAntiAlias( true );

		Drawable[] layers = new Drawable[2];
		layers[0] = colorDrawable;
		layers[1] = rounded;
		shape     = rounded;

		LayerDrawable layerDrawable = new LayerDrawable( layers );

		setOnTouchListener( listener );
		setBackground( layerDrawable );
	}
}
