/*
 * A rectangle of x, y, width and height that also carries a relative flag; realRect passes each of
 * its four design-unit arguments through DS.scale separately.
 */
package com.evvenix.brainpopeslandroid.utils;

import com.evvenix.brainpopeslandroid.DS;

public class EslRect{
	public int x,y,width,height;
	/**
	 * Only the five-argument constructor sets it, so realRect and getSizeRect always give false.
	 */
	public boolean relative;
	public EslRect(int x,int y, int width,int height){
		this.x = x;this.y = y; this.width = width; this.height = height;
		relative = false;
	}
	public EslRect(int x, int y, int width, int height, boolean r){
		this.x = x; this.y = y; this.width = width; this.height = height;
		relative = r;
	}

	/**
	 * Takes design units and returns the rect in real pixels.
	 */
	public static EslRect realRect(int x, int y, int width, int height){
		return new EslRect(DS.scale(x), DS.scale(y), DS.scale(width), DS.scale(height));
	}

	/**
	 * The same size at the origin.
	 */
	public EslRect getSizeRect(){
		// Even when this rect is relative, the copy is not.
		return new EslRect(0, 0, width, height);
	}

	public String description(){
		// The flag is not printed, so new EslRect(1, 2, 3, 4, true) gives "(1, 2, 3, 4)".
		return "(" + x + ", " + y + ", " + width + ", " + height + ")";
	}
	
}
