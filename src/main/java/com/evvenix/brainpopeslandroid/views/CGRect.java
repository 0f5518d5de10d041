package com.evvenix.brainpopeslandroid.views;

public class CGRect{
	public int x,y,w,h;
	public boolean relative;
	public CGRect(int x,int y, int w,int h){
		this.x = x;this.y = y; this.w = w; this.h = h;
		relative = false;
	}
	/**
	 * relative defaults to false; only this constructor sets it.
	 */
	public CGRect(int x, int y, int w, int h, boolean r){
		this.x = x; this.y = y; this.w = w; this.h = h;
		relative = r;
	}
	
}
