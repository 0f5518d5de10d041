/*
 * Shows the free-lessons screen: a three-page screenshot carousel for the previous, current and
 * next unit, plus title, description and progress pie for the current unit's first lesson, and
 * level and unit tabs. Level and unit map to a position counting 5 per unit and 30 per level (0 to
 * 85), which wraps at both ends. scrolledToPage rotates the three ScreenshotView slots and keeps
 * currentLevel/currentUnit in step, then calls updateScreen to refresh the texts. An autoplay
 * runnable advances the carousel on a timer until the user moves a page or picks a tab. setupView
 * must run first, since it builds every view the other methods touch.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.screens.rows.FreeLessonsLevelsRow;
import com.evvenix.brainpopeslandroid.screens.rows.FreeLessonsUnitsRow;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslDialog;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.EslText;
import com.evvenix.brainpopeslandroid.views.ScreenshotView;
import com.evvenix.brainpopeslandroid.views.SnapScrollView;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;

import java.lang.ref.WeakReference;

/**
 * Also acts as the SnapScrollView delegate, so the scroll view reports page changes back through
 * scrolledToPage.
 */
public final class FreeLessonsActivity extends EslActivity implements SnapScrollView.SnapScrollInterface {
	
	/**
	 * Autoplay phases: WAIT means the next slide is not yet started, SLIDING means a slide
	 * animation is running and must be finished.
	 */
	static int STATE_WAIT = 0;
	static int STATE_SLIDING = 1;

	/**
	 * Slot 0 is the left page, slot 1 the centre page and slot 2 the right page; the array entries
	 * are swapped as the carousel moves, so a slot index always means a screen position, not a
	 * fixed view.
	 */
	ScreenshotView [] screenshotViews = new ScreenshotView[3];

	int state = STATE_WAIT;
	
	Handler nextHandler = new Handler();
	/**
	 * Autoplay step. In WAIT it starts a slide once the right page has loaded, or polls again
	 * after 2 s. In SLIDING, 600 ms later (after the 500 ms animation), it commits the move as
	 * page 2 and waits 5 s before the next slide.
	 */
	@SuppressLint("NewApi")
	Runnable nextRunnable = new Runnable() {
		@Override
		public void run() {
			Log.v("RUNNING","RUN!");
			if (state == STATE_WAIT) {
				Log.v("CHECK","Checking state in screenshot " + screenshotViews[2].title + " with state " + screenshotViews[2].loaded);
				if (screenshotViews[2].loaded) {
					slideToNext();
					state = STATE_SLIDING;
					blockEvents = true;
					// Touches stay blocked until this follow-up call, so the user cannot drag
					// while the animation runs.
					nextHandler.postDelayed(nextRunnable, 600);
				} else {
					nextHandler.postDelayed(nextRunnable, 2000);
				}
			} else {
				state = STATE_WAIT;
				blockEvents = false;
				// -1 tells scrolledToPage to treat this as page 2 without cancelling autoplay.
				scrolledToPage(-1);
				nextHandler.postDelayed(nextRunnable, 5000);
			}
		}
	}; 
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Autoplay is scheduled only in setupView, so once removed here it is not restarted on
		// resume, except that a slide cut short here is finished there.
		nextHandler.removeCallbacks(nextRunnable);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// A slide interrupted by onPause is left in SLIDING, so it is re-posted here to commit the
		// page change and unblock touches.
		if (state == STATE_SLIDING)
			nextHandler.postDelayed(nextRunnable, 600);
	}
	
	private boolean stoppedMoving = false;
	
	/**
	 * One-based; the wrap-around arithmetic assumes levels 1 to 3 and units 1 to 6.
	 */
	public int currentLevel = 1;
	public int currentUnit = 1;
	
	EslLabel title;
	EslText description;

	EslButton lastButton;
	EslButton nextButton;
	EslButton pie;
	
	ScreenRow lessonRow;
	ScreenRow screenshotRow;
	ScreenRow titleRow;
	FreeLessonsLevelsRow levelsRow;
	
	FreeLessonsUnitsRow unitsRow;
	ScreenRow bottomRow;
	ScreenRow navigationRow;
	
	SnapScrollView scrollView;
	
	public void updateScreen() {
		updateScreen(false);
	}

	/**
	 * animate=true also reloads all three carousel pages around the new unit. scrolledToPage calls
	 * back here with false, so the two methods do not recurse endlessly.
	 */
	public void updateScreen(boolean animate) {
		
		// Without the content index no lesson can be looked up, so the views keep what setupView
		// put there.
		if (!Content.indexLoaded)
			return;
		
		Lesson l = Content.getInstance().getLesson(currentLevel,currentUnit,1);
		title.setText(l.funTitle);
		// The description reads like "2.3.1 title", the lesson number being fixed at 1.
		description.setText(currentLevel + "." + currentUnit + ".1 " + l.title);
		PieShape ps = (PieShape) pie.shapeView;
		LessonResult lr = LessonManager.getInstance().getResult(currentLevel, currentUnit, 1);
		// The pie is reset to its off look with the stored progress, and the LessonResult is kept
		// as the tag for the pie button to use.
		ps.pieCount = lr.getProgress();
		ps.off();
		pie.invalidate();
		pie.setTag(lr);
		
		levelsRow.selectTab(currentLevel);
		unitsRow.selectUnit(currentUnit,currentLevel);
		
		//refresh the neighbouring screenshots
		if (animate)
			scrolledToPage(1);
	}

	@SuppressLint("NewApi")
	public void slideToNext() {
		
		// Both paths end with scrollX at the third page (1200 scaled). Older platforms lack
		// ObjectAnimator, so they fall back to smoothScrollTo.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
        {
		
            blockEvents = true;
            scrollView.smoothScrollTo(DS.scale(1200),0);
            
        }
        else
        {
            ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollX", new int[] { DS.scale(1200) });
            anim.setDuration(500);
            anim.start();
        }
		
	}
	
	public boolean blockEvents = false;

	@Override
	final public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true marks every touch as handled, so no child view sees it while events are
		// blocked.
		if (blockEvents)
			return blockEvents;
		else
			return super.dispatchTouchEvent(ev);
	}
	
	public void goForward() {
		goForward(false);
	}
	
	/**
	 * At the end of a level it moves to unit 1 of the next level. Past level 3 unit 6,
	 * animate=true wraps to 1.1, while animate=false stays on 3.6.
	 */
	public void goForward(boolean animate) {
	
		currentUnit ++;

		if (currentUnit == 7) {
			
			if (currentLevel == 3) {
				if (animate) {
					currentUnit = 1;
					currentLevel = 1;
				} else {
					currentUnit = 6;
					currentLevel = 3;
				}
			} else {
				currentLevel ++;
				currentUnit = 1;
			}
			
		} 
		
		updateScreen(animate);
	}
	
	/**
	 * Used once after the first layout, to show the centre page.
	 */
	Handler initialScrollHandler = new Handler();
	
	Runnable initialScrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollView.scrollTo(DS.scale(600),0);
		}

	};
	
	@Override
	public void setupView() {
		
		// Autoplay starts 6 s after the screen is built. Any manual tab or page change removes it,
		// and nothing re-posts it except the runnable itself and onResume.
		nextHandler.postDelayed(nextRunnable,6000);
		
		lessonRow = new ScreenRow(this,1);
		screenshotRow = new ScreenRow(this,4);
		titleRow = new ScreenRow(this,2);
		
		// Picking a level jumps to its first unit and reloads the carousel.
		levelsRow = new FreeLessonsLevelsRow(this,new FreeLessonsLevelsRow.LevelSelectedHandler() {

			public void selectedLevel(int level) {
				
				nextHandler.removeCallbacks(nextRunnable);
				
				currentLevel = level;
				currentUnit = 1;
				unitsRow.selectUnit(1,1);
				updateScreen(true);
			}
		});
		
		unitsRow = new FreeLessonsUnitsRow(this,new FreeLessonsUnitsRow.UnitSelectedHandler() {

			public void selectedUnit(int unit) {
				
				nextHandler.removeCallbacks(nextRunnable);
				
				// BACKWARD moves one unit back, crossing to unit 6 of the previous level. It stops
				// at 1.1 rather than wrapping.
				if (unit == FreeLessonsUnitsRow.BACKWARD) {
					
					currentUnit --;
					if (currentUnit == 0) {
						
						if (currentLevel == 1){
							currentUnit = 1; //can only go one back from 1;
							currentLevel = 1;
						} else {
							
							currentLevel --;
							currentUnit = 6;
							
						}
	
						levelsRow.selectTab(currentLevel);
						unitsRow.selectUnit(currentUnit, currentLevel);
						
					}
					
					
				} else {
					// FORWARD uses goForward(false), so it stops at 3.6 rather than wrapping to
					// 1.1.
					if (unit == FreeLessonsUnitsRow.FORWARD) {
						goForward();
						unitsRow.selectUnit(currentUnit, currentLevel);
						// goForward has already refreshed the texts without animation, so the
						// common updateScreen(true) below is skipped and only the neighbouring
						// screenshots are refreshed here.
						scrolledToPage(1);
						return;
					}
					else
						currentUnit = unit;
				}
				unitsRow.selectUnit(currentUnit, currentLevel);
				updateScreen(true);
			}
		});
		
		bottomRow = new ScreenRow(this,5,DS.remainingHeight);
		setRow(lessonRow,1);
		setRow(screenshotRow,2);
		setRow(titleRow,3);
		setRow(levelsRow,4);
		setRow(unitsRow,5);
		
		super.setupView();
		
		lessonRow.layout.setBackgroundColor(EslColors.WHITE);
		screenshotRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);
		titleRow.layout.setBackgroundColor(EslColors.WHITE);
		unitsRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);

		scrollView = new SnapScrollView(this);
		// The scroll view is one 600-wide page, centred horizontally. Each ScreenshotView fills
		// one page, and scrollX 600 shows the centre slot.
		DS.setViewRect(scrollView, DS.screenWidth/2-DS.scale(600)/2, 0, DS.scale(600), DS.scale(600));

		RelativeLayout scrollContent = new RelativeLayout(this);

		DS.setViewRect(scrollContent, 0, 0, DS.scale(1200), DS.scale(600));

		screenshotRow.layout.addView(scrollView);

		ButtonHandler noHandle = new ButtonHandler() {

			public void downState(EslButton button) {
			}

			public void upState(EslButton button) {
			}

		};

		EslButton.ButtonAction arrowAction = new EslButton.ButtonAction() {

			public void action(EslButton button) {

				// The arrows tell themselves apart by the ids set below: 0 is left (page 0), and
				// anything else is right (page 2).
				if (button.getId() == 0)
					scrolledToPage(0);
				else
					scrolledToPage(2);
			}

		};

		int r = DS.scale(100);

		EslButton leftArrow = EslButton.button(this, 0, new EslRect(0,0,r,r), "", 0, null, new EslRect(0,0,r,r), null, "icon_slideshow_arrow_left", new EslRect(0,0,r,r), noHandle, arrowAction);
		EslButton rightArrow = EslButton.button(this, 0, new EslRect(0,0,DS.scale(80),DS.scale(80)), "", 0, null, new EslRect(0,0,r,r), null, "icon_slideshow_arrow_right", new EslRect(0,0,r,r), noHandle, arrowAction);

		DS.setViewRect(leftArrow, -DS.scale(10), DS.scale(300)-r/2, r, r);

		DS.setViewRect(rightArrow, (DS.screenWidth)-r+DS.scale(10), DS.scale(300)-r/2, r, r);

		screenshotRow.layout.addView(leftArrow);
		screenshotRow.layout.addView(rightArrow);

		// Both buttons are built with id 0, so these ids must be set for arrowAction to tell them
		// apart.
		leftArrow.setId(0);
		rightArrow.setId(1);

		leftArrow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}

		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}

		});

		scrollView.addView(scrollContent);

		// Held through a WeakReference, so the scroll view's link alone does not keep this
		// activity reachable.
		scrollView.delegate = new WeakReference<>(this);
		
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setFadingEdgeLength(0);
		scrollView.setSmoothScrollingEnabled(true);
		
		screenshotViews[0] = new ScreenshotView(this,this);
		screenshotViews[1] = new ScreenshotView(this,this);
		screenshotViews[2] = new ScreenshotView(this,this);
		
		scrollContent.addView(screenshotViews[0]);
		scrollContent.addView(screenshotViews[1]);
		scrollContent.addView(screenshotViews[2]);
		
		// Pages sit at x 0, 600 and 1200 (scaled), the same layout scrolledToPage restores after
		// each rotation.
		DS.setViewRect(screenshotViews[0], DS.scale(0), 0, DS.scale(600), DS.scale(600));
		DS.setViewRect(screenshotViews[1], DS.scale(600), 0, DS.scale(600), DS.scale(600));
		DS.setViewRect(screenshotViews[2], DS.scale(1200), 0, DS.scale(600), DS.scale(600));
		
		//show the last viewed lesson here
		
		LessonResult lr = LessonManager.getInstance().getLastViewLesson();
		// The last viewed lesson becomes the current lesson before the header is built. It is
		// independent of currentLevel/currentUnit, which start at 1.1.
		LessonManager.getInstance().setCurrentLesson(lr.level, lr.unit, lr.lesson);
		
		// datum 1 shows a two-button header (last viewed vs free lessons). Any other value shows
		// the see-all-lessons button and a plain title.
		if (info.datum == 1) {
			
			//we need to show next
			
			ButtonHandler active = new ButtonHandler() {

				public void downState(EslButton button) {
					button.setTextColor(EslColors.LIGHT_BLUE);
					button.setRectColor(EslColors.DARK_BLUE_PRESSED);
				}

				public void upState(EslButton button) {
					button.setTextColor(EslColors.LIGHT_BLUE);
					button.setRectColor(EslColors.DARK_BLUE);
				}

			};
			
			// Final copies so the button actions below can swap handlers between the two buttons.
			final ButtonHandler active_ = active;
			
			ButtonHandler inactive = new ButtonHandler() {

				public void downState(EslButton button) {
					button.setTextColor(EslColors.WHITE);
					button.setRectColor(EslColors.LIGHT_BLUE);
				}

				public void upState(EslButton button) {
					button.setTextColor(EslColors.DARK_BLUE);
					button.setRectColor(EslColors.WHITE);
				}

			};
			
			final ButtonHandler inactive_ = inactive;
			
			int l = lr.level;
			int u = lr.unit;
			int le = lr.lesson;
			
			final Lesson nextLesson = Content.getInstance().getLesson(l, u, le);
			
			// pos is the product of level, unit and lesson: it is 1 only for 1.1.1. For level 3,
			// unit 6, lesson 5 it is 3·6·5 = 90, which counts as having no next lesson and shows
			// just a centred label.
			int pos = l * u * le;
			
			String lessonTitle = pos == 1 ? "FIRST LESSON" : "LAST VIEWED";
			
			boolean noNextLesson = pos == 90 ? true : false;
			
			if (noNextLesson) {
				
				lessonRow.layout.addView(EslLabel.textItem(this, "LAST VIEWED", DS.screenWidth/2, lessonRow.height/2, EslColors.DARK_BLUE, 30, Utilities.interstate_black_condensed, Paint.Align.CENTER,Gravity.CENTER_VERTICAL));

			} else {
			
				lessonRow.layout.addView(EslLabel.textItem(this, lessonTitle, DS.screenWidth/4, lessonRow.height/2, EslColors.DARK_BLUE, 30, Utilities.interstate_black_condensed, Paint.Align.CENTER,Gravity.CENTER_VERTICAL));

				lastButton = EslButton.button(this, 0, new EslRect(0,0,DS.screenWidth/2,lessonRow.height-DS.scale(5)), lessonTitle, 25, Utilities.interstate_black, new EslRect(0,0,DS.screenWidth-DS.screenWidth/2,lessonRow.height), null, null, null, active, new EslButton.ButtonAction() {
	
					public void action(EslButton button) {
					
						// Selecting this tab disables it, enables the other, swaps the colour
						// handlers, repaints both in their up state, then leaves for the home
						// screen.
						lastButton.buttonEnabled = false;
						nextButton.buttonEnabled = true;
						lastButton.handler = inactive_;
						nextButton.handler = active_;
						lastButton.handler.upState(lastButton);
						nextButton.handler.upState(nextButton);
						
						ScreenManager.home(FreeLessonsActivity.this);
					}
	
				});
				lessonRow.layout.addView(lastButton);
				
				lastButton.buttonEnabled = true;

				LessonManager.getInstance().getNextLesson(nextLesson);
				
				// Starts disabled and inactive because this screen itself is the free-lessons
				// view.
				nextButton = EslButton.button(this, 0, new EslRect(DS.screenWidth/2,0,DS.screenWidth-DS.screenWidth/2,lessonRow.height-DS.scale(5)), "FREE LESSONS", 25, Utilities.interstate_black, new EslRect(0,0,DS.screenWidth-DS.screenWidth/2,lessonRow.height), null, null, null, inactive, new EslButton.ButtonAction() {
					
					public void action(EslButton button) {
						
						// Mirror of lastButton's action: re-enables the other tab and asks for the
						// next lesson again instead of leaving the screen.
						lastButton.buttonEnabled = true;
						nextButton.buttonEnabled = false;
						lastButton.handler = active_;
						nextButton.handler = inactive_;
						lastButton.handler.upState(lastButton);
						nextButton.handler.upState(nextButton);
						
						LessonManager.getInstance().getNextLesson(nextLesson);
					}
	
				});
				nextButton.buttonEnabled = false;
				lessonRow.layout.addView(nextButton);
			}

		} else {
			// Opens the lesson index at the level currently shown in the carousel.
			lessonRow.layout.addView(Buttons.seeAllLessonsButton(this,lessonRow,new EslButton.ButtonAction() {
	
				public void action(EslButton button) {
				
					ScreenInfo si = new ScreenInfo("IndexActivity");
					si.level = currentLevel;
					ScreenManager.gotoScreen(FreeLessonsActivity.this,si);
				}
	
			}));
			lessonRow.layout.addView(EslLabel.textItem(this, "FREE LESSONS", DS.realCommonLeftMargin, lessonRow.height/2, EslColors.DARK_BLUE, 30, Utilities.interstate_black_condensed, Paint.Align.LEFT,Gravity.CENTER_VERTICAL));
		}
		
		title = EslLabel.textItem(this, "", DS.realCommonLeftMargin, titleRow.height/2 - DS.scale(29), EslColors.HOME_TITLE, 30, Utilities.interstate_black, Paint.Align.LEFT, Gravity.TOP);
		description = EslText.textItem(this, "", new EslRect(DS.realCommonLeftMargin,titleRow.height/2-DS.scale(7),DS.screenWidth- DS.scale(100) - DS.realCommonLeftMargin,DS.scale(110)), EslColors.HOME_DESCRIPTION, 20, Typeface.SANS_SERIF, Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		titleRow.layout.addView(title);
		titleRow.layout.addView(description);
		
		pie = Buttons.pieButton(this, DS.screenWidth-DS.scale(50), titleRow.height/2, DS.scale(40),currentLevel,currentUnit,1,1);
		titleRow.layout.addView(pie);
		
		// Without the index, the centre page gets a default image, the pie is hidden and a dialog
		// offers to reload the screen.
		if (Content.indexLoaded)
			updateScreen(true);
		else {
			pie.setVisibility(View.GONE);
			title.setText("CAN'T CONNECT");
			description.setText("Please check your internet connection and try again");
			screenshotViews[1].screenshot.setImageBitmap(DS.getImage(this, "image_default_screenshot", screenshotViews[1].screenshot.getLayoutParams().width, screenshotViews[1].screenshot.getLayoutParams().height));
			screen.addView(new EslDialog(this, new EslDialog.EslDialogHandler() {

				public void buttonSelected(int button) {
					
					//button 0 is Cancel, anything else retries
					if (button != 0)
						ScreenManager.reload(FreeLessonsActivity.this);
				}

			}, "Connection Failure", "Can't connect. Please check your internet connection and try again.", "Cancel", "Retry"));
		}
		
		ViewTreeObserver vto = scrollView.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			public void onGlobalLayout() { 
				// The listener removes itself so the initial scroll happens only after the first
				// layout pass, when the content has a width to scroll within.
				scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this); 

				initialScrollHandler.post(initialScrollRunnable);

			} 
		});  
		
		// Fills all three slots for the starting unit. With no index loaded this call reaches
		// updateScreen, which returns early.
		scrolledToPage(1);
	}

	/**
	 * Page 0 means the user moved left, 1 means stay or reload around the current unit, 2 means
	 * moved right, and -1 is an autoplay move right.
	 */
	@Override
	public void scrolledToPage(int page) {
		
		// User moves (0 or 2) stop autoplay for good. A page 1 call or an autoplay call leaves it
		// running.
		if (page == -1) {
			page = 2;
		} else if (page != 1) {
			nextHandler.removeCallbacks(nextRunnable);
			stoppedMoving = true;
		}
		
		if (page == 0) {
			
			// Position of the unit before the current one. Example: level 2 unit 3 gives 10 + 30 -
			// 5 = 35, which decodes to level 35/30+1 = 2 and unit (35-30)/5+1 = 2.
			int index = (currentUnit - 1) * 5 + (currentLevel - 1) * 30 - 5;
			
			// Before 1.1 it wraps to position 85, which decodes to level 3 unit 6.
			if (index < 0) {
				index = 85;
			}
			
			int newLevel = index / 30 + 1;
			int newUnit = (index - ((newLevel - 1) * 30)) / 5 + 1;
			
			// The new left page shows the unit before the new centre one, wrapping the same way.
			int prevIndex = index - 5;
			
			if (prevIndex < 0) {
				prevIndex = 85;
			}
			
			int prevLevel = prevIndex / 30 + 1;
			int prevUnit = (prevIndex - ((prevLevel - 1) * 30)) / 5 + 1;
			
			// The slot rotation is delayed 200 ms, and the scroll view is disabled until it is
			// done; currentLevel/currentUnit below change at once.
			scrollView.setEnabled(false);
			new Handler().postDelayed(new Runnable() { 
			     public void run() { 
						
						// The left view becomes the centre, the old right view becomes the left
						// one (then reloaded with prevLevel/prevUnit), and the old centre becomes
						// the right page, already showing the new next unit.
						ScreenshotView oneViewTmp = screenshotViews[1];
						screenshotViews[1] = screenshotViews[0];
						screenshotViews[0] = screenshotViews[2];
						screenshotViews[2] = oneViewTmp;
						
						// Jumping back to 600 without animation keeps the same picture on screen,
						// because the views are repositioned to match right after.
						scrollView.scrollTo(DS.scale(600),0);
						
						screenshotViews[0].setLevelAndUnit(prevLevel, prevUnit);
						
						DS.setViewRect(screenshotViews[0], DS.scale(0), 0, DS.scale(600), DS.scale(600));
						DS.setViewRect(screenshotViews[1], DS.scale(600), 0, DS.scale(600), DS.scale(600));
						DS.setViewRect(screenshotViews[2], DS.scale(1200), 0, DS.scale(600), DS.scale(600));
						
						scrollView.setEnabled(true);
				
    	 			// Only this branch clears blockEvents; the autoplay runnable clears it itself
    	 			// before its page 2 move.
    	 			blockEvents = false;
						
			     } 
			}, 200);
			
			currentLevel = newLevel;
			currentUnit = newUnit;

		}

		if (page == 1) {

			// Previous and next positions wrap: 0 - 5 becomes 85, and 85 + 5 becomes 0. Example:
			// 3.6 is position 85, so its right page shows 1.1.
			int index = (currentUnit - 1) * 5 + (currentLevel - 1) * 30;
			int prevIndex = index - 5;
			int nextIndex = index + 5;
			
			if (prevIndex < 0) {
				prevIndex = 85;
			}
			
			if (nextIndex > 85) {
				nextIndex = 0;
			}

			// Decoding a position: level = position/30 + 1 and unit = (position within the
			// level)/5 + 1, e.g. 55 gives level 2, unit 6.
			int level0 = prevIndex / 30 + 1;
			int unit0 = (prevIndex - ((level0 - 1) * 30)) / 5 + 1;
			
			int level2 = nextIndex / 30 + 1;
			int unit2 = (nextIndex - ((level2 - 1) * 30)) / 5 + 1;
			
			// All three slots reload here, which is how a jump by tab refreshes the whole
			// carousel.
			screenshotViews[0].setLevelAndUnit(level0, unit0);
			screenshotViews[1].setLevelAndUnit(currentLevel, currentUnit);
			screenshotViews[2].setLevelAndUnit(level2, unit2);
			
		}

		if (page == 2) {
			
			// Position of the unit after the current one, wrapping from 85 to 0. Example: 1.6 is
			// 25, plus 5 gives 30, which is 2.1.
			int index = (currentUnit - 1) * 5 + (currentLevel - 1) * 30 + 5;
			
			if (index > 85) {
				index = 0;
			}
			
			int newLevel = index / 30 + 1;
			int newUnit = (index - ((newLevel - 1) * 30)) / 5 + 1;
			
			int nextIndex = index + 5;
			
			if (nextIndex > 85) {
				nextIndex = 0;
			}
			
			int nextLevel = nextIndex / 30 + 1;
			int nextUnit = (nextIndex - ((nextLevel - 1) * 30)) / 5 + 1;
			
			scrollView.setEnabled(false);
			new Handler().postDelayed(new Runnable() { 
			     public void run() { 
						
						// The centre view moves left, the right view becomes the centre, and the
						// old left view is recycled as the right page with the unit after the new
						// centre.
						ScreenshotView oneViewTmp = screenshotViews[0];
						screenshotViews[0] = screenshotViews[1];
						screenshotViews[1] = screenshotViews[2];
						screenshotViews[2] = oneViewTmp;
						
						scrollView.scrollTo(DS.scale(600),0);
						
						// The recycled right view is reloaded with nextLevel/nextUnit; the
						// autoplay runnable waits for it to finish loading before sliding again.
						screenshotViews[2].setLevelAndUnit(nextLevel, nextUnit);
						
						DS.setViewRect(screenshotViews[0], DS.scale(0), 0, DS.scale(600), DS.scale(600));
						DS.setViewRect(screenshotViews[1], DS.scale(600), 0, DS.scale(600), DS.scale(600));
						DS.setViewRect(screenshotViews[2], DS.scale(1200), 0, DS.scale(600), DS.scale(600));
				
						scrollView.setEnabled(true);
						
			     } 
			}, 200);
			
			currentLevel = newLevel;
			currentUnit = newUnit;

		} 

		// Refreshes the title, description, pie and tabs for the new unit without another carousel
		// reload.
		updateScreen(false);
		
		Log.v("Free","moved to page " + page);
		
	}
}
