/*
 * Shows the lesson index for one level. The index is a vertical scroll view holding six unit rows,
 * and each row is a horizontal scroll view of five lesson tiles, each with a spinner backdrop, a
 * lazily loaded preview image and a transparent click button. setupView builds the rows, arrays
 * and image options, then setupIndex lays out all 30 tiles and calls scrolled. scrolled loads
 * previews only for tiles that overlap the visible part of both the vertical view and that row's
 * horizontal view. Tapping a tile stores a flat lessonIndex and opens a FeatureDialog, and success
 * later decodes that index into level, unit and lesson.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.screens.rows.IndexLevelsRow;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.EvveNixHorizontalScrollView;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.EslSpinner;
import com.evvenix.brainpopeslandroid.views.FeatureDialog;
import com.evvenix.brainpopeslandroid.views.IndexLessonContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class IndexActivity extends EslActivity {
	ScreenRow indexRow;
	public int lessonIndex;
	IndexLevelsRow levelsRow;
	private EvveNixHorizontalScrollView[] hsvs;
	private EvveNixScrollView vsv;
	/**
	 * Thirty slots, one per tile, indexed unit*5 + lesson, and spinners uses the same layout. Each
	 * image view's id serves as a loaded flag (0 before, 1 after a completed load), and its tag
	 * holds the preview URL.
	 */
	private ImageView[] imageViews;
	private EslSpinner[] spinners;
	/**
	 * Top edge of each unit's block inside the scrolling content, written by setupIndex.
	 */
	private int[] yPositions = new int[6];
	/**
	 * Tile geometry in scaled pixels: tile width and height, the gap between units (margin), the
	 * gap between tiles (hmargin) and the unit title band (unitHeight).
	 */
	int width = DS.scale(300);
	int height = DS.scale(280);
	int margin = DS.scale(20);
	int hmargin = DS.scale(10);
	int topMargin = DS.realCommonLeftMargin;
	int leftMargin = DS.realCommonLeftMargin;
	int unitHeight = DS.scale(30);
	private DisplayImageOptions bitmapOptions;

	@Override
	public void setupView() {
		// Choosing a level opens a fresh IndexActivity screen carrying the new level instead of
		// rebuilding this one.
		levelsRow = new IndexLevelsRow(this, new IndexLevelsRow.LevelSelectedHandler() {
			@Override
			public void selectedLevel(int selected) {
				ScreenInfo newInfo = new ScreenInfo("IndexActivity");
				newInfo.level = selected;
				ScreenManager.gotoScreen(IndexActivity.this, newInfo);
			}
		});
		indexRow = new ScreenRow(this, 5, DS.screenHeight - DS.rowAHeight - DS.rowBHeight);

		// Both rows are registered before the base setup runs, and screen is only used after it.
		setRow(levelsRow, 1);
		setRow(indexRow, 2);

		super.setupView();
		screen.setBackgroundColor(EslColors.WHITE);

		hsvs = new EvveNixHorizontalScrollView[6];
		imageViews = new ImageView[30];
		for (int i = 0; i < 30; i++) {
			imageViews[i] = null;
		}
		spinners = new EslSpinner[30];
		for (int i = 0; i < 30; i++) {
			spinners[i] = null;
		}
		// RGB_565 uses two bytes per pixel instead of four, which matters with up to 30 previews
		// held at once.
		bitmapOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		setupIndex();
	}


	public void setupIndex() {
		levelsRow.selectTab(info.level);
		// Clears any previous index, so a second call rebuilds everything from scratch.
		indexRow.layout.removeAllViews();
		final EvveNixScrollView svMain = new EvveNixScrollView(this);
		DS.setViewRect(svMain, 0, DS.scale(5), indexRow.width, indexRow.height - DS.scale(5));

		// Main container in scroll view
		RelativeLayout content_container = new RelativeLayout(this);
		// Total height stacks six unit blocks of height + margin + unitHeight plus the top margin;
		// with the base values that is (280 + 20 + 30) * 6 = 1980 scaled units before topMargin.
		DS.setViewRect(content_container, 0, 0, DS.screenWidth, (height + margin + unitHeight) * 6 + topMargin);

		// Every row's horizontal scroll reports here so visibility is rechecked.
		EvveNixHorizontalScrollView.ScrollHandler scrollHandler = new EvveNixHorizontalScrollView.ScrollHandler() {
			@Override
			public void scrolled() {IndexActivity.this.scrolled();}
		};

		for (int unit = 0; unit < 6; unit++) {
			int unitNum = unit+1;
			String unitTitle = "Unit " + unitNum;
			EslLabel l = EslLabel.textItem(this, unitTitle, leftMargin, unitHeight / 2 - DS.scale(20) + (height + margin + unitHeight) * unit + topMargin, EslColors.DARK_BLUE, 30, Utilities.interstate_black, Paint.Align.LEFT, Gravity.CENTER);
			DS.setViewSize(l, DS.screenWidth, (height + margin + unitHeight) * 6 + topMargin + margin);
			content_container.addView(l);

			// One scroll view per row
			EvveNixHorizontalScrollView sv = new EvveNixHorizontalScrollView(this, scrollHandler);
			// One relative layout per scroll view
			RelativeLayout rl = new RelativeLayout(this);
			DS.setViewRect(rl, 0, 0, (width + hmargin) * 5 + leftMargin, height);
			// Unit blocks are spaced height + margin + unitHeight apart, and each row sits
			// unitHeight below its block top, under the unit's title label.
			yPositions[unit] = topMargin + (height + margin + unitHeight) * unit;
			DS.setViewRect(sv, 0, topMargin + (height + margin + unitHeight) * unit + unitHeight, DS.screenWidth, height);
			sv.addView(rl);
			svMain.setFadingEdgeLength(0);
			sv.setFadingEdgeLength(0);
			sv.setId(unit); // Unit number
			for (int lesson = 0; lesson < 5; lesson++) {
				int lessonNum = lesson+1;
				// Create lesson container for the lesson and fill it with lesson data
				Lesson lessonD = Content.getInstance().getLesson(info.level, unitNum, lessonNum);
				int progress = LessonManager.getInstance().getProgress(info.level, unitNum, lessonNum);
				EslRect rect = new EslRect(leftMargin + (hmargin + width) * lesson, 0, width, height);
				IndexLessonContainer container = new IndexLessonContainer(this, rect, lessonNum, lessonD.funTitle, progress);

				spinners[unit * 5 + lesson] = new EslSpinner(this, width / 2, width * 3 / 8, DS.scale(40));

				if (ProfileManager.getInstance().canView(info.level, 1, 2)) {
					container.isFree = false;
				} else {
					container.isFree = true;
				}
				// Add all the parts to the row that makes the horizontal scroll view
				imageViews[unit*5 + lesson] = new ImageView(this);
				imageViews[unit*5 + lesson].setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The URL is kept on the view so scrolled can load it later, and id 0 marks it as
				// not yet loaded.
				imageViews[unit*5 + lesson].setTag(lessonD.smallPreviewImageUrl);
				imageViews[unit*5 + lesson].setId(0);

				RelativeLayout spinnerContainer = new RelativeLayout(this);
				spinnerContainer.setBackgroundColor(EslColors.DARK_BLUE);
				DS.setViewRect(spinnerContainer, leftMargin + (hmargin + width) * lesson, 0, width, width*3/4);
				DS.setViewRect(imageViews[unit*5 + lesson], leftMargin + (hmargin + width) * lesson, 0, width, width*3/4);

				// This is a button that is transparent and placed on top of everything else so it can handle all the clicks on the lesson container
				EslButton lessonButton = EslButton.button(this, 0, new EslRect(0,0,width,height),null,0,null, null, null, null, null, new ButtonHandler() {

					@Override
					public void downState(EslButton button) {
						button.setRectColor(EslColors.PRESSED);
					}

					@Override
					public void upState(EslButton button) {
						button.setRectColor(EslColors.TRANSPARENT);
					}
				}, new EslButton.ButtonAction() {
					@Override
					public void action(EslButton button) {
						int thisLevel = info.level;

						// Button id is unit*5 + lesson, so id 13 gives unit index 2 and lesson
						// index 3, that is unit 3, lesson 4.
						int unitIndex = button.getId() / 5;
						int lessonIndexInUnit = button.getId() % 5;

						// lessonIndex packs level, unit and lesson into one number, 30 per level
						// and 5 per unit; level 2, unit 3, lesson 4 gives 30 + 10 + 3 = 43, which
						// success decodes.
						int selectedUnitNum = unitIndex + 1;
						int selectedLessonNum = lessonIndexInUnit + 1;

						// use id so we know which button it was clicked on to know which lesson to open
						lessonIndex = (thisLevel - 1) * 30 + (selectedUnitNum - 1)* 5 + selectedLessonNum - 1;
						FeatureDialog sd = new FeatureDialog(IndexActivity.this, thisLevel, selectedUnitNum, selectedLessonNum);
                        screen.addView(sd);
					}
				});
				// The id must match the unit*5 + lesson slot that the action decodes.
				lessonButton.setId(unit*5 + lesson);

				// Add order sets stacking: spinner container first, the image above it so a loaded
				// preview covers the spinner, then the lesson container whose transparent button
				// takes the clicks.
				rl.addView(spinnerContainer);
				spinnerContainer.addView(spinners[unit * 5 + lesson]);

				rl.addView(imageViews[unit * 5 + lesson]);
				container.addView(lessonButton);
				rl.addView(container);
			}

			content_container.addView(sv);
			hsvs[unit] = sv;
		}
		svMain.addView(content_container);
		vsv = svMain;
		indexRow.layout.addView(svMain);
		// Loads the previews already in view before any scrolling; vsv and hsvs must be assigned
		// before this call.
		scrolled();
	}

	/**
	 * Walks the 30 tiles in the same grid order as setupIndex. It starts a preview load for each
	 * tile that overlaps the visible window. The vertical bounds come from the main scroll offset
	 * and row height, and the horizontal bounds come from that unit's own scroll offset and row
	 * width. Tiles already flagged loaded (id 1) are skipped.
	 */
	public void scrolled() {

			int visibleTop = vsv.getScrollY();
			int visibleBottom = vsv.getScrollY() + indexRow.height;
			// ry starts at the first row's top, below its title band, and moves down one unit
			// block per row.
			int ry = topMargin + unitHeight;
			int ary = margin;

			for (int i = 0; i < 6; i++) {

					int visibleLeft = hsvs[i].getScrollX();
					int visibleRight = visibleLeft + indexRow.width;
					int rx = leftMargin;

					for (int j = 0; j < 5; j++) {
						int rx2 = rx + width + margin;
						int ry2 = ry + height + margin;

						// Overlap test on both axes: the tile counts when it starts before the
						// window ends and ends after the window starts.
						if (rx <= visibleRight && rx2 >= visibleLeft && ry <= visibleBottom && ry2 >= visibleTop) {



							Log.v("IMAGE","loading image (" + (i+1) + ", " + (j+1) + ") because (" + rx + ", " + ry + ") or (" + rx2 + ", " + ry2 + ") in (" + visibleLeft + ", " + visibleTop + ", " + visibleRight + ", " + visibleBottom + ")");

							if (imageViews[i*5 + j].getId() != 1) {

								ImageLoader.getInstance().displayImage(imageViews[i*5 + j].getTag().toString(), imageViews[i*5 + j], bitmapOptions, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String s, View view) { }

									@Override
									public void onLoadingFailed(String s, View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String s, View view, Bitmap bitmap) {
										// Marks the view as loaded so later checks skip it; failed
										// or cancelled loads leave id 0 and are requested again on
										// the next check.
										view.setId(1);
										Log.v("IMAGE", "IMAGE " + s + " LOADED!");
									}

									@Override
									public void onLoadingCancelled(String s, View view) {

									}
								});
							}
						} else {
							Log.v("IMAGE","unloading image (" + (i+1) + ", " + (j+1) + ") because (" + rx + ", " + ry + ") or (" + rx2 + ", " + ry2 + ") not in (" + visibleLeft + ", " + visibleTop + ", " + visibleRight + ", " + visibleBottom + ")");
						}

						rx += width + hmargin;
					}
					ry += height + margin + unitHeight;
			}

	}

	public void scrollingvert(int x, int y, int oldX, int oldY) {
	}

	/**
	 * Tracks finger contact and scroll speed so the visibility check runs when vertical movement
	 * settles, not on every scroll step.
	 */
	public class EvveNixScrollView extends ScrollView  {
		public boolean currentlyScrolling;
		public boolean currentlyTouching;
		public EvveNixScrollView(Context context) {
			super(context);
			setVerticalScrollBarEnabled(false);
			setHorizontalScrollBarEnabled(false);
		}

		@Override
		public boolean onInterceptTouchEvent (MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				currentlyTouching = true;
			}

			return super.onInterceptTouchEvent(e);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);

			Log.v("SCROLL","(X, Y) = (" + l + ", " + t + ")");

			// A change of more than one pixel means the view is still moving. Once steps drop to
			// one pixel or less with no finger down, a fling is ending, so visibility is
			// rechecked.
			if (Math.abs(t - oldt) > 1) {
				currentlyScrolling = true;
			} else {
				currentlyScrolling = false;
				if (!currentlyTouching) { // The OnTouchEvent was not processed so we must scroll again
					scrolled();
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent motionEvent) {
			// On finger lift or cancel with no movement under way, the check runs and the event is
			// consumed; otherwise onScrollChanged runs the check once the motion settles.
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP :
					currentlyTouching = false;
					if (!currentlyScrolling) { // Fire the scroll only if we're not scrolling
						scrolled();
						return true;
					}
					break;
			}

			return super.onTouchEvent(motionEvent);

		}
	}


	/**
	 * Forwards any scroll report to scrolled, ignoring the offsets and id.
	 */
	public void scrolling(int l, int t, int oldl, int oldt, int id) {
		scrolled();
    }

    @Override
	public void success(String results) {
		// A RememberLogin result returns here, skipping both the lesson update and the base
		// handler.
		if (results.equalsIgnoreCase("RememberLogin")) {
			return;
		}
		// Reverses the packing done in the tile action: 43 gives n = 3, then 40 / 5 = 8, m = 8 % 6
		// = 2, then 6 / 6 = 1, so level 2, unit 3, lesson 4. lessonIndex is left holding the level
		// index.
		int n = this.lessonIndex % 5;
		this.lessonIndex -= n;
		this.lessonIndex /= 5;
		int m = this.lessonIndex % 6;
		this.lessonIndex -= m;
		this.lessonIndex /= 6;
		int l = this.lessonIndex;
		LessonManager.getInstance().setCurrentLesson(l+1, m + 1, n + 1);
		super.success(results);
	}
}
