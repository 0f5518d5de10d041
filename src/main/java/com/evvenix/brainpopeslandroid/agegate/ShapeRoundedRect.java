/*
 * A plain view that paints one filled, anti-aliased rounded rectangle at given coordinates inside
 * its own bounds, in a colour that can be changed later. AgeGateDialog stacks a translucent,
 * offset copy under a white one to make a shadow.
 */
package com.evvenix.brainpopeslandroid.agegate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ShapeRoundedRect extends View
{
	  private Paint paint;
	  private RectF rect;
	  public  int cornerRadius;
	  public  int color;
	 
	  public ShapeRoundedRect( Context context, int color, int x, int y, int w, int h, int cr )
	  {
		  super( context );
		  cornerRadius = cr;
		  this.color = color;
		  this.paint = new Paint();
		  paint.setColor( color );
		  paint.setAntiAlias( true );
		  // Stored as edges, so x=10 and w=100 give left 10 and right 110; setEdges takes edges
		  // directly, not a width and height.
		  rect       = new RectF( x, y, x+w, y+h );
		  invalidate();
	  }

	  public void setEdges( int left, int top, int right, int bottom )
	  {
		  rect.set( left, top, right, bottom );
		  invalidate();
	  }
	  
	  public void setRectColor( int color )
	  {
		  this.color = color;
		  paint.setColor( color );
		  invalidate();
	  }

	  @Override
	  protected void onDraw( Canvas canvas )
	  {
		  super.onDraw( canvas );
		  canvas.drawRoundRect( rect, cornerRadius, cornerRadius, paint );
	  }
}
