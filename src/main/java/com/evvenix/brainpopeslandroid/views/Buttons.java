/*
 * Static factories that build the app's EslButton views. Each factory works out a frame from
 * DS.scale, the row size or the screen width, picks an optional shape or image, and attaches a
 * ButtonHandler whose downState/upState swap colours, icon alpha or the shape's on/off look. Pie
 * and feature buttons also store lesson data in the button's id and tag, and their built-in
 * actions read it back to go to another screen through ScreenManager or to add a FeatureDialog.
 * The only outside state written here is FeatureDialog.showingFeatureDialog, which the feature
 * button's action resets before it navigates.
 */
package com.evvenix.brainpopeslandroid.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.Screens;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.shapes.CloseShape;
import com.evvenix.brainpopeslandroid.views.shapes.FeatureShape;
import com.evvenix.brainpopeslandroid.views.shapes.HeartShape;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;
import com.evvenix.brainpopeslandroid.views.shapes.PlayButtonShape;

public class Buttons 
{
    /**
     * Type codes shared by hisiButton and pieButton. In hisiButton they choose the pressed and
     * released colours and which of three slots the button takes; in pieButton they choose the pie
     * colours.
     */
    public static final int PIE_BUTTON_TYPE_GRAY           = 0;
    public static final int PIE_BUTTON_TYPE_REDBLUE        = 1;
    public static final int PIE_BUTTON_TYPE_WHITEBLUE      = 2;

	/**
	 * Builds a square, 100 scaled units wide, centred on (x, y) by subtracting half its size from
	 * each coordinate. Pressing halves the icon's alpha (128 of 255) and releasing restores it.
	 */
	public static EslButton replaybutton(Context context, int x, int y, EslButton.ButtonAction action){
		EslButton button = EslButton.button(context, 0,
				new EslRect(x-DS.scale(100)/2, y-DS.scale(100)/2, DS.scale(100), DS.scale(100)),null,0,null,null,null,"icon_replay_audio",new EslRect(0,0,DS.scale(100),	DS.scale(100)),new ButtonHandler(){
					@Override
					public void downState(EslButton button) {
						button.iconView.setAlpha(128);
					}
				@Override
					public void upState(EslButton button) {
						button.iconView.setAlpha(255);
					}

			},
				action);

		return button;
	}
	/**
	 * Builds a 70-scaled square at the origin with rounded corners, drawn in light red. The icon
	 * is inset by a raw 10 on each side, so its box is size-20 wide.
	 */
	public static EslButton iconButton(Context context,String icon, EslButton.ButtonAction action){
        int size = DS.scale(70);
		EslButton button = EslButton.button(context, DS.realButtonCornerRadius, new EslRect(0, 0, size, size),null,0,null,null,null,icon,new EslRect(10, 10, size-20, size-20),new ButtonHandler(){
					@Override
					public void downState(EslButton button) {
						button.setRectColor(EslColors.LIGHT_RED_PRESSED);

					}
					@Override
					public void upState(EslButton button) {
						button.setRectColor(EslColors.LIGHT_RED);

					}

				},
				action);

		return button;
	}
    /**
     * Same layout as iconButton, but it uses the light blue pair of colours for the pressed and
     * released states.
     */
    public static EslButton blueIconButton(Context context,String icon, EslButton.ButtonAction action){
        int size = DS.scale(70);
        EslButton button = EslButton.button(context, DS.realButtonCornerRadius, new EslRect(0, 0, size, size),null,0,null,null,null,icon,new EslRect(10, 10, size-20, size-20),new ButtonHandler(){
                    @Override
                    public void downState(EslButton button) {
                        button.setRectColor(EslColors.LIGHT_BLUE_PRESSED);

                    }
                    @Override
                    public void upState(EslButton button) {
                        button.setRectColor(EslColors.LIGHT_BLUE);

                    }

                },
                action);

        return button;
    }
	/**
	 * Places the button in the middle slot of a row of three equal squares centred on the screen.
	 * For example, with screenWidth 1000, size 50 and gap 20: lx = (1000-150-40)/2 = 405 and x =
	 * 475. It is centred vertically in the row. On release, an id of 1 paints green and any other
	 * id paints the disabled blue, so callers set the id to mark it active.
	 */
	public static EslButton hisiCheckButton(Context context, ScreenRow row, String icon, EslButton.ButtonAction action){
		int size = DS.scale(50);
		int gap = DS.scale(20);
		int lx = (DS.screenWidth-size*3-gap*2)/2;
		int x = lx+size+gap;
		int y = row.height/2-size/2;
		EslButton button = EslButton.button(context, DS.realButtonCornerRadius, new EslRect(x, y, size, size),null,0,null,null,null,icon,new EslRect(5, 5, size-10, size-10),new ButtonHandler(){
					@Override
					public void downState(EslButton button) {
						button.setRectColor(EslColors.GREEN_PRESSED);

					}
					@Override
					public void upState(EslButton button) {
						if (button.getId()==1)
							button.setRectColor(EslColors.GREEN);
						else
							button.setRectColor(EslColors.DISABLED_BUTTON_BLUE);

					}

				},
				action);
		return button;
	}
	/**
	 * Lays out the same three slots as hisiCheckButton and uses the type to pick both the slot and
	 * the colours: GRAY goes left, REDBLUE goes in the middle and WHITEBLUE goes on the right.
	 * With the example numbers above, these are 405, 475 and 545.
	 */
	public static EslButton hisiButton(Context context,ScreenRow row,String icon,final int type, EslButton.ButtonAction action){
		int size = DS.scale(50);
        int gap = DS.scale(20);
        int lx = (DS.screenWidth-size*3-gap*2)/2;
        int midX = lx+size+gap;
        int rightX = midX+size+gap;
		int y = row.height/2-size/2;

        // The handler stays null for a type other than the three constants.
        ButtonHandler h = null;
        if (type==PIE_BUTTON_TYPE_GRAY)
        {
            h = new ButtonHandler(){
                @Override
                public void downState(EslButton button) {
                    button.setRectColor(EslColors.RECORD_RED_PRESSED);

                }
                @Override
                public void upState(EslButton button) {
                    // An id of 1 keeps the active colour after release; any other id falls back to
                    // the disabled blue.
                    if (button.getId()==1)
                        button.setRectColor(EslColors.RECORD_RED);
                    else
                        button.setRectColor(EslColors.DISABLED_BUTTON_BLUE);

                }
            };
        }
        else if (type==PIE_BUTTON_TYPE_REDBLUE)
        {
            h = new ButtonHandler(){
                @Override
                public void downState(EslButton button) {
                    button.setRectColor(EslColors.PIE_DARK_BLUE_PRESSED);

                }
                @Override
                public void upState(EslButton button) {
                    if (button.getId()==1)
                        button.setRectColor(EslColors.PIE_DARK_BLUE);
                    else
                        button.setRectColor(EslColors.DISABLED_BUTTON_BLUE);

                }
            };
        }
        else if (type==PIE_BUTTON_TYPE_WHITEBLUE)
        {
            h = new ButtonHandler(){
                @Override
                public void downState(EslButton button) {
                    button.setRectColor(EslColors.GREEN_PRESSED);

                }
                @Override
                public void upState(EslButton button) {
                    if (button.getId()==1)
                        button.setRectColor(EslColors.GREEN);
                    else
                        button.setRectColor(EslColors.DISABLED_BUTTON_BLUE);

                }
            };
		}

		// Defaults to the left slot, which is what GRAY uses.
		int x = lx;
		if (type==PIE_BUTTON_TYPE_WHITEBLUE)
			x = rightX;
		else if (type==PIE_BUTTON_TYPE_REDBLUE)
			x = midX;
		EslButton button = EslButton.button(context, DS.realButtonCornerRadius, new EslRect(x, y, size, size),null,0,null,null,null,icon,new EslRect(5, 5, size-10, size-10),h,action);
		return button;
	}

	/**
	 * Builds a feature tile drawn by a FeatureShape. A white icon is overlaid on it, and its
	 * action opens the matching feature screen for the lesson in result.
	 */
	public static EslButton featureButton(Context context,int x, int y, int w, int h,final String fname,LessonResult result){
		int ix = Screens.getFeatureIndex(fname);
		// These two names override the looked-up index only for choosing the icon name. The button
		// id set below still comes from getFeatureIndex(fname).
		if (fname.equalsIgnoreCase("FeatureReadItActivity")) ix = 5;
		else if (fname.equalsIgnoreCase("FeatureQuizActivity")) ix = 6;
		String icon = "icon_"+Screens.featuresNames[ix]+"_white";
		final FeatureShape fs = new FeatureShape(context,0,0,w,h,fname,result);
		final Context ctx = context;
		final LessonResult lr = result;
		EslButton button = EslButton.button(context, 0, new EslRect(x, y, w, h),null,0,null,null,fs,null,new EslRect(0,0,w,h),new ButtonHandler(){
					@Override
					public void downState(EslButton button) {
						((FeatureShape)button.shapeView).on();
					}
								@Override
					public void upState(EslButton button) {
										((FeatureShape)button.shapeView).off();
							}

					},
				new EslButton.ButtonAction(){
					@Override
					public void action(EslButton b) {
						// Clears the dialog-shown flag before leaving the screen.
						FeatureDialog.showingFeatureDialog = false;
						// Turns the id stored on the button back into a feature name for this
						// lesson, then navigates with the lesson's level, unit and lesson.
						String fname = Screens.getFeatureForIndex(b.getId(),lr.lesson);
						ScreenInfo currInfo = new ScreenInfo(fname,lr.level,lr.unit,lr.lesson);
						ScreenManager.gotoScreen((EslActivity)ctx,currInfo);
					}
				}
				);
		button.setId(Screens.getFeatureIndex(fname));
		ImageView iv = new ImageView(ctx);
        // The icon is a square inset by a sixth of the height on every side. For example, h = 120
        // gives a margin of 20 and an icon of 80×80.
        int margin = h/6;
		int iw = h-margin*2;
		int ih = iw;
		iv.setImageBitmap(DS.getRealImage(ctx,icon,ih,iw));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
        DS.setViewRect(iv,margin,margin,ih,iw);
		button.addView(iv);

		return button;

	}
	/**
	 * Convenience overload that passes allowLocked = false, so a lesson that can't be viewed shows
	 * as a gray, padlocked pie.
	 */
	public static EslButton pieButton(Context context,int x, int y, int radius, final int level, final int unit, 
			final int lesson, final int type){
		return pieButton(context,x,y,radius,level,unit,lesson,type,false);
	}

	/**
	 * Builds a circular lesson button of diameter radius*2, centred on (x, y), showing the
	 * lesson's progress as a pie. The pie is inset by DS.scale(10) from the button's edge.
	 */
	public static EslButton pieButton(Context context,int x, int y, int radius, final int level, final int unit,
			final int lesson, final int type,boolean allowLocked){
		final Context ctx = context;
		final LessonResult result = LessonManager.getInstance().getResult(level, unit, lesson);
		boolean canView = ProfileManager.getInstance().canView(level, unit, lesson);
		// A progress of -1 is drawn as 0 on unlocked pies, while locked pies are built with -1
		// directly.
		int progress = result.getProgress();
		if (progress==-1) progress = 0;
		PieShape shape;
		// Locked lessons ignore the type and always get the all-gray scheme, unless allowLocked is
		// set.
		if (!canView && !allowLocked){
			shape = new PieShape(context,radius,radius,radius-DS.scale(10),EslColors.GRAY,
					EslColors.GRAY,EslColors.GRAY_PRESSED,EslColors.GRAY_PRESSED,EslColors.WHITE,-1);
		}
		else{
			// The three conditionals chain together: WHITEBLUE wins first, then REDBLUE, then
			// GRAY.
			final PieShape shape1 = (type==PIE_BUTTON_TYPE_GRAY ? new PieShape(context,radius,radius,radius-DS.scale(10),EslColors.GRAY,EslColors.GRAY,EslColors.GRAY_PRESSED,EslColors.GRAY_PRESSED,EslColors.WHITE,progress) : null);
			final PieShape shape2 = (type==PIE_BUTTON_TYPE_REDBLUE ? new PieShape(context,radius,radius,radius-DS.scale(10),EslColors.LIGHT_RED,EslColors.LIGHT_BLUE,EslColors.LIGHT_RED_PRESSED,EslColors.LIGHT_BLUE_PRESSED,EslColors.WHITE,progress):shape1);
			shape = (type==PIE_BUTTON_TYPE_WHITEBLUE ? new PieShape(context,radius,radius,radius-DS.scale(10),EslColors.WHITE,EslColors.PIE_DARK_BLUE,EslColors.WHITE,EslColors.PIE_DARK_BLUE_PRESSED,EslColors.LIGHT_BLUE,progress) : shape2);
		}

		EslButton b = EslButton.button(context,
				0,
				new EslRect(x-radius, y-radius, radius*2, radius*2),null,0,null,null,shape,"icon_padlock", new EslRect(0, 0, radius*2, radius*2),new ButtonHandler(){

					@Override
					public void downState(EslButton button) {
						((PieShape)button.shapeView).on();
												
					}
			
					@Override
					public void upState(EslButton button) {
						((PieShape)button.shapeView).off();
					}
					
				}, 
				new EslButton.ButtonAction(){
					@Override
					public void action(EslButton b) {
						// the special id -1234 opens the report card instead of the feature dialog
						if (b.getId()==-1234){
							// The report card receives the result's level when a tag is present,
							// otherwise the id itself.
							ScreenInfo currInfo = new ScreenInfo("ReportCardActivity");
							LessonResult result = (LessonResult)b.getTag();
							if (result != null) 
								currInfo.level = result.level;
							else
								currInfo.level =  b.getId();
							ScreenManager.gotoScreen((EslActivity)ctx,currInfo);
						}else{
							// Works out which lesson to open. It prefers the LessonResult stored
							// as the tag and falls back to the id as the level, together with the
							// unit and lesson captured when the button was built.
							int slvl;
							int sunit;
							int slesson;
							LessonResult result = (LessonResult)b.getTag();
							if (result!=null){
								slvl = result.level;
								sunit = result.unit;
								slesson = result.lesson;
							}else{
								slvl = b.getId();
								slesson = lesson;
								sunit = unit;
							}
							// The dialog is added straight onto the current activity's screen
							// view, so ctx must be an EslActivity.
							FeatureDialog fd = new FeatureDialog(ctx,slvl,sunit,slesson);
							((EslActivity)ctx).screen.addView(fd);
						}
					}
					
				});
		// The id holds the level and the tag holds the result. The action above reads both, so a
		// caller that changes either changes where a tap leads.
		b.setId(level);
		b.setTag(result);
        // The padlock icon shows only for a locked lesson when allowLocked is false.
        if (canView || allowLocked)
            b.iconView.setVisibility(View.GONE);
        else
    		b.iconView.setVisibility(View.VISIBLE);

		return b;
	}
	/**
	 * Builds a round close button of diameter radius*2, centred on (x, y). Its CloseShape is inset
	 * by DS.scale(10) and toggles its on/off look with the press.
	 */
	public static EslButton closeButton(Context context,int x, int y, int radius, EslButton.ButtonAction action){
	
		final CloseShape shape = new CloseShape(context,radius,radius,radius-DS.scale(10));
		
		 EslButton b = EslButton.button(context,
				0, new EslRect(x-radius, y-radius, radius*2, radius*2),null,0,null,null,shape,null, new EslRect(0, 0, radius*2, radius*2),new ButtonHandler(){

					@Override
					public void downState(EslButton button) {
						((CloseShape )button.shapeView).on();
												
					}
			
					@Override
					public void upState(EslButton button) {
						((CloseShape )button.shapeView).off();
					}
					
				}, 	action);

		return b;
	}

	/**
	 * Fills the right half of the row. Adding row.width%2 to the width covers the extra pixel when
	 * the width is odd: for width 101 the button starts at 50 and is 51 wide. The label sits along
	 * the bottom, and the heart is drawn a quarter of the way across and above the label.
	 */
	public static EslButton freeMoviesButton(Context context,ScreenRow row, EslButton.ButtonAction action){

		HeartShape shape = new HeartShape(context,row.width/4,row.height/2-DS.scale(20),row.height*2/3);
		EslButton b = EslButton.button(context,
				0, new EslRect(row.width/2, 0, row.width/2+row.width%2, row.height),"FREE LESSONS",30,Utilities.interstate_black_condensed,new EslRect(0,row.height-DS.scale(45),row.width/2,DS.scale(40)),shape,null,new EslRect(0,0,row.width/2,row.height),new ButtonHandler(){

					@Override
					public void downState(EslButton button) {
						((HeartShape )button.shapeView).on();
						button.setRectColor(EslColors.LIGHT_BLUE_PRESSED);
						button.setTextColor(EslColors.DARK_BLUE_PRESSED);

					}

					@Override
					public void upState(EslButton button) {
						((HeartShape )button.shapeView).off();
						button.setRectColor(EslColors.LIGHT_BLUE);
						button.setTextColor(EslColors.DARK_BLUE);


					}

				},
				action
				);
		return b;
	}
	/**
	 * Fills the left half of the row. The image box fits inside W by H, which leaves margins of
	 * DS.scale(20) wide and DS.scale(65) high. It keeps a 125:100 width-to-height ratio and is
	 * centred along whichever side has space to spare.
	 */
	public static EslButton aboutButton(Context context,ScreenRow row, EslButton.ButtonAction action){
        float W = (float)(row.width/2.0-DS.scale(20));
        float H = row.height-DS.scale(65);
        float w,h;
        float x,y;
        // A box wider than 125:100 is limited by height. For example, W = 400 and H = 200 give h =
        // 200, w = 250 and x = 75 + DS.scale(10). A narrower box is limited by width, with h =
        // 0.8·W, so the ratio stays the same.
        if (W/H>125.0/100){
            h = H;
            w = (float)(H*(125.0/100));
            x = (W-w)/2+DS.scale(10);
            y = DS.scale(10);
        }else{
            w = W;
            h = (float)(W*(80.0/100));
            y = (H-h)/2+DS.scale(10);
            x = DS.scale(10);
        }
        int B = DS.scale(40)/2;
		PlayButtonShape shape = new PlayButtonShape(context,(int)w/2,row.height/2-DS.scale(20),B);
		// The outline widths for the pressed and released states are set on the shape before
		// clear() is called.
		shape.onWidth = 8;
		shape.offWidth = 4;
		shape.clear();
		EslButton b = EslButton.button(context,
                0, new EslRect(0, 0, row.width/2, row.height),"QUICK TOUR",30,Utilities.interstate_black_condensed,
                new EslRect(0,row.height-DS.scale(45),row.width/2,DS.scale(40)),shape,"image_moby_with_map",new EslRect((int)x,(int)y,(int)w,(int)h),new ButtonHandler(){

					@Override
					public void downState(EslButton button) {
						((PlayButtonShape )button.shapeView).on();
                        button.setRectColor(EslColors.ABOUT_BLUE_PRESSED);
                        button.setTextColor(EslColors.WHITE);

                    }

					@Override
					public void upState(EslButton button) {
						((PlayButtonShape )button.shapeView).off();
                        button.setRectColor(EslColors.ABOUT_BLUE);
                        button.setTextColor(EslColors.WHITE);

                }

		},
				action
		);
		return b;
	}
	/**
	 * Lays out the same way as aboutButton in the left half of the row. Here the height-limited
	 * branch uses a factor of 0.7468…, and the width-limited branch multiplies by 1.3389…, its
	 * reciprocal, so both branches keep the same image proportions.
	 */
	public static EslButton reportButton(Context context,ScreenRow row, EslButton.ButtonAction action){
        float W = (float)(row.width/2.0-DS.scale(20));
        float H = row.height-DS.scale(65);
        float w,h;
        float x,y;
        if (W/H>0.7468671679197995){
            h = H;
            w = (float)(H*0.7468671679197995);
            x = (W-w)/2+DS.scale(10);
            y = DS.scale(10);
        }else{
            w = W;
            h = (float)(W*1.3389261744966443);
            y = (H-h)/2+DS.scale(10);
            x = DS.scale(10);
        }
		EslButton b = EslButton.button(context,
				0, new EslRect(0, 0, row.width/2, row.height),"MY PROGRESS",30,Utilities.interstate_black_condensed,
				new EslRect(0,row.height-DS.scale(45),row.width/2,DS.scale(40)),null,"report_card_icon",new EslRect((int)x,(int)y,(int)w,(int)h),new ButtonHandler(){

					@Override
					public void downState(EslButton button) {
						button.setRectColor(EslColors.LIGHT_RED_PRESSED);
                        button.setTextColor(EslColors.DARK_BLUE_PRESSED);

                    }

					@Override
					public void upState(EslButton button) {
						button.setRectColor(EslColors.LIGHT_RED);
                        button.setTextColor(EslColors.DARK_BLUE);

				}

		},
				action
		);
		return b;
	}
	/**
	 * Mirrors freeMoviesButton's right-half frame, including the odd-width extra pixel. It fits
	 * its image at 4:3: a box wider than 4/3 is limited by height, and otherwise h = 0.75·W.
	 */
	public static EslButton grammarButton(Context context,ScreenRow row, EslButton.ButtonAction action){
        float W = (float)(row.width/2.0-DS.scale(20));
        float H = row.height-DS.scale(65);
        float w,h;
        float x,y;
        if (W/H>4.0/3){
            h = H;
            w = (float)(H*(4.0/3));
            x = (W-w)/2+DS.scale(10);
            y = DS.scale(10);
        }else{
            w = W;
            h = (float)(W*(75.0/100));
            y = (H-h)/2+DS.scale(10);
            x = DS.scale(10);
        }
		EslButton b = EslButton.button(context,
				0, new EslRect(row.width/2, 0, row.width/2+row.width%2, row.height),"GRAMMAR INDEX",30,Utilities.interstate_black_condensed,
				new EslRect(0,row.height-DS.scale(45),row.width/2,DS.scale(40)),null,"ben_blue_book",new EslRect((int)x,(int)y,(int)w,(int)h),new ButtonHandler(){

					@Override
					public void downState(EslButton button) {
						button.setRectColor(EslColors.DARK_BLUE_PRESSED);
                        button.setTextColor(EslColors.WHITE);

                    }

					@Override
					public void upState(EslButton button) {
						button.setRectColor(EslColors.DARK_BLUE);
                        button.setTextColor(EslColors.WHITE);

					}

		},
				action
		);
		return b;
	}
	/**
	 * A 280×40 scaled strip, right-aligned with DS.realCommonLeftMargin as its right margin and
	 * centred vertically in the row. The icon is a square of the strip's height placed
	 * DS.scale(20) from its left, and the text starts at DS.scale(55). Only the text colour
	 * changes when pressed.
	 */
	public static EslButton seeAllLessonsButton(Context context,ScreenRow row, EslButton.ButtonAction action){
		int w = DS.scale(280);
        int h = DS.scale(40);
		EslButton b = EslButton.button(context,
				0, new EslRect(DS.screenWidth-w-DS.realCommonLeftMargin, row.height/2-h/2, w, h),"SEE ALL LESSONS",30,Utilities.interstate_black_condensed,
				new EslRect(DS.scale(55),0,w,h),null,"icon_see_all_lessons",new EslRect(DS.scale(20), 0, h, h),new ButtonHandler(){

					@Override
					public void downState(EslButton button) {
						button.setTextColor(EslColors.LIGHT_BLUE_PRESSED);

					}

					@Override
					public void upState(EslButton button) {
						button.setTextColor(EslColors.LIGHT_BLUE);

					}

				},
				action
		);
		return b;
	}
	/**
	 * Covers the whole row across the full screen width, so a tap anywhere on it triggers the
	 * action. The play shape is positioned at 3B/4 in from the right and bottom edges, for example
	 * 90 when B is 120. Pressing tints the background with the pressed colour, and releasing makes
	 * it transparent again.
	 */
	public static EslButton playMovieButton(Context context,ScreenRow row, EslButton.ButtonAction action){
		int B = DS.scale(120);
		PlayButtonShape shape = new PlayButtonShape(context,DS.screenWidth-B+B/4,row.height-B+B/4,B/2);
		EslButton b = EslButton.button(context,
				0, new EslRect(0, 0, DS.screenWidth, row.height),null,0,null,null,shape,null,new EslRect(0,0,DS.screenWidth,row.height),new ButtonHandler(){

					@Override
					public void downState(EslButton button) {
						PlayButtonShape shape = ((PlayButtonShape )button.shapeView);
                        button.setRectColor(EslColors.PRESSED);
						shape.on();
					}

					@Override
					public void upState(EslButton button) {
						PlayButtonShape shape = ((PlayButtonShape )button.shapeView);
						button.setRectColor(EslColors.TRANSPARENT);
						shape.off();
					}

				},
				action
		);
		return b;
	}
    /**
     * Same behaviour as playMovieButton, but on a fixed square of 600 scaled units that doesn't
     * depend on any row. The play shape sits at the same 3B/4 offset from that square's right and
     * bottom edges.
     */
    public static EslButton newPlayMovieButton(Context context, EslButton.ButtonAction action){
        int B = DS.scale(120);
        PlayButtonShape shape = new PlayButtonShape(context,DS.scale(600)-B+B/4,DS.scale(600)-B+B/4,B/2);
        EslButton b = EslButton.button(context,
                0, new EslRect(0, 0, DS.scale(600), DS.scale(600)),null,0,null,null,shape,null,new EslRect(0,0,DS.scale(600),DS.scale(600)),new ButtonHandler(){

                    @Override
                    public void downState(EslButton button) {
                        PlayButtonShape shape = ((PlayButtonShape )button.shapeView);
                        button.setRectColor(EslColors.PRESSED);
                        shape.on();
                    }

                    @Override
                    public void upState(EslButton button) {
                        PlayButtonShape shape = ((PlayButtonShape )button.shapeView);
                        button.setRectColor(EslColors.TRANSPARENT);
                        shape.off();
                    }

                },
                action
        );
        return b;
    }
}
