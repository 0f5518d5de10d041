/*
 * Horizontal scroll view that snaps to pages DS.scale(600) wide, clamped to pages 0 to 2. The
 * touch listener records the scroll position and time when a drag starts. On release it picks a
 * page: a quick flick moves one page from the start position, otherwise the nearest page is
 * chosen. It then smooth-scrolls there. When the page changes, destX and destPage are set, and
 * onScrollChanged notifies the delegate once the scroll comes within 10 pixels of the target. The
 * two swipe methods step one page directly and do not set destX, so they produce no delegate
 * callback.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.evvenix.brainpopeslandroid.DS;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SnapScrollView extends HorizontalScrollView {

    public interface SnapScrollInterface {
        void scrolledToPage(int page);
    }


	private float				downX;
	private float				downY;
	private float				upX;
	private float				upY;

	/**
	 * Held weakly, so the delegate can be collected; the callback is skipped once it has been
	 * cleared.
	 */
	public WeakReference<SnapScrollInterface> delegate;

	static final int			MIN_DISTANCE	= DS.scale(100);

	private boolean				pressed;

	private long				pressedTime;
	private int					firstScrollX;

	private GestureDetector		mGestureDetector;
	private ArrayList mItems				= null;
	private int					mActivePage	= 0;
	private static final int	SWIPE_MIN_DISTANCE	= 5;
	private static final int	SWIPE_THRESHOLD_VELOCITY =	300;
	/**
	 * -1 means no page change is pending; onScrollChanged does nothing until a release sets a
	 * target.
	 */
	private int					destX = -1;
	private int destPage;

	/**
	 * Only this constructor installs the snapping touch listener; the AttributeSet constructors
	 * keep plain scrolling.
	 */
	public SnapScrollView(Context context) {

		super(context);

		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A release with no move in between measures from here, not from an earlier drag.
					firstScrollX = getScrollX();
					pressedTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_MOVE:

					// The drag start is taken from the first ACTION_MOVE, not ACTION_DOWN. pressed
					// stays true until ACTION_UP or ACTION_CANCEL, so later moves keep that start.
					if (!pressed) {

						downX = event.getX();
						downY = event.getY();

						firstScrollX = getScrollX();
						pressed = true;
						pressedTime = System.currentTimeMillis();
					}

					break;
				case MotionEvent.ACTION_OUTSIDE:
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:

					pressed = false;
					upX = event.getX();
					upY = event.getY();

					Log.v("SWIPE", "deltaX = " + (upX-downX));

					if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL)
					{

						int w = DS.scale(600);

						int x = getScrollX();
						int delta = (x - firstScrollX);

						pressedTime = System.currentTimeMillis() - pressedTime;

						// The page nearest the drag start; with w = 600, a start of 700 gives (700
						// + 300) / 600 = 1.
						int roundMin = (firstScrollX + w / 2) / w;

						// With w = 600, dragging from 600 to 700 in 150 ms gives delta 100, so
						// page 1 becomes 2. The same drag over a second lands on (700 + 300) / 600
						// = 1.
						if (pressedTime < 200 && Math.abs(delta) > DS.scale(50))
						{
							// A quick flick moves one page in the flick direction
							mActivePage = firstScrollX / w;
							if (delta > 0) {
								mActivePage++;
							}
							else {
								mActivePage--;
							}
						}
						else {
							mActivePage = (x + w / 2) / w;
						}

						if (mActivePage < 0) {
							mActivePage = 0;
						}

						// Clamping to 2 limits the view to three pages, 0 to 2.
						if (mActivePage > 2) {
							mActivePage = 2;
						}

						int scrollTarget = mActivePage * w;

						smoothScrollTo(scrollTarget, 0);

						// The delegate is told only when the final page differs from the page
						// nearest the start.
						if (roundMin != mActivePage) {
							// We have changed page
							destX = mActivePage * w;
							destPage = mActivePage;
						}

						return true;
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * With w = 600 and scroll 1250, the nearest page is (1250 + 300) / 600 = 2, so this scrolls
	 * back to page 1 at x = 600.
	 */
	public void onLeftToRightSwipe() {

		int x = getScrollX();
		int w = DS.scale(600);
		mActivePage = (x + w / 2) / w;

		mActivePage--;
		if (mActivePage < 0) {
			mActivePage = 0;
		}

		Log.i("SWIPE", "Swipe left to right " + mActivePage);

		int destX = mActivePage * w;

		smoothScrollTo(destX, 0);
	}

	/**
	 * The nearest page is rounded the same way, then advanced by one and capped at page 2.
	 */
	public void onRightToLeftSwipe() {

		int x = getScrollX();
		int w = DS.scale(600);
		mActivePage = (x + w / 2) / w;

		Log.i("SWIPE", "Swipe right to left " + mActivePage);

		mActivePage++;
		if (mActivePage > 2) {
			mActivePage = 2;
		}
		int destX = mActivePage * w;

		smoothScrollTo(destX, 0);
	}

	public SnapScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnapScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

		if (destX == -1) {
			return;
		}

		// Smooth scrolling may not land exactly on the target, so a 10-pixel tolerance counts as
		// arrival and clears destX, which makes the callback fire only once.
		if (Math.abs(l - destX) < 10) {
			destX = -1;

			if (delegate != null && delegate.get() != null) {
				delegate.get().scrolledToPage(destPage);
			}
		}

		Log.v("SCROLL", "destX = " + destX + " l = " + l + ", t = " + t);
	}
}
