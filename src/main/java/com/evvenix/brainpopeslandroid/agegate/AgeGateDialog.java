/*
 * Shows a full-screen dimmed overlay with a centred panel. In the panel the user types a
 * four-digit birth year on an on-screen keypad to pass an age check. Keypad taps go through
 * enterDigit, which either strips the last digit from _year or appends one, and updateDigits
 * mirrors _year into four text slots. Once four digits are in, isOldEnoughYear decides: a failure
 * shakes the panel and resets after half a second, while a pass calls the handler's success and
 * removes the overlay. Sizes, sounds, strings and colours all come from the AgeGateDialogHelper
 * given to the constructor.
 */
package com.evvenix.brainpopeslandroid.agegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.FeatureDialog;

public class AgeGateDialog extends RelativeLayout
{
	AgeGateSuccessHandler           handler;
	/**
	 * Eleven keypad keys: indexes 0–8 are digits 1–9, index 9 is delete and index 10 is 0, and
	 * each key's tag carries the value passed to enterDigit.
	 */
	RoundedButton[]					digitButtons;
	TextView[]						digitTextViews;
	private Context					mContext;
	/**
	 * Holds the digits typed so far as one number, so 0 means none and 1000 or more means all four
	 * are in; a leading 0 cannot be entered because 0*10+0 stays 0.
	 */
	int								_year;
	AgeGateDialogHelper				helper;
	ShapeRoundedRect				rect;
	RelativeLayout					dialog, holder;

	/**
	 * Callback run by passed(); the base method does nothing, so callers override success() to
	 * react to a passing year.
	 */
	public static class AgeGateSuccessHandler
	{
		public void success()
		{

		}
	}

	public AgeGateDialog( Context context, AgeGateSuccessHandler handler, AgeGateDialogHelper helper )
	{
		super( context );
		this.handler = handler;
		mContext = context;
		this.helper = helper;

		// init reads helper and mContext, so both are set before it runs.
		init();
	}

	public void deleteTapped()
	{
		removeDigit();
		helper.playClick();
	}

	public boolean isOldEnoughYear()
	{
		// Age is 2020 minus the year, and passing needs an age from 18 to 120 inclusive: 1990
		// gives 30 and passes, 2005 gives 15 and fails, and any year after 2020 gives a negative
		// age and fails.
		int age      = 2020 - _year;
		boolean ret  = age > 17 ? (age <= 120 ? true : false) : false;

		return( ret );
	}

	public boolean isInvalidYear()
	{
		int age      = 2020 - _year;
		// True unless the age is from 1 to 120, e.g. 2020 gives age 0 and counts as invalid.
		boolean ret  = age >= 1 ? (age <= 120 ? false : true) : true;

		return( ret );
	}

	private void shake( View v )
	{
		// Slides between -10 and +10 design units horizontally; CycleInterpolator(3) makes three
		// back-and-forth swings within the 150 ms run, which starts after a 25 ms delay.
		TranslateAnimation a = new TranslateAnimation( -helper.getPx( 10 ), helper.getPx( 10 ), 0, 0 );
		a.setDuration( 150 );
		a.setStartOffset( 25 );
		a.setRepeatMode( Animation.REVERSE );
		a.setInterpolator( new CycleInterpolator( 3 ) );
		v.startAnimation( a );
	}

	public void addDigit( int num )
	{
		// A fifth digit is refused with the wrong sound; this also covers taps during the
		// half-second wait below, so the pending reset or pass keeps the four digits it was
		// scheduled for.
		if( _year >= 1000 )
		{
			helper.playWrong();
			return;
		}

		// Appends the digit in base ten, e.g. 19 then 8 gives 198.
		_year *= 10;
		_year += num;
		updateDigits();

		if( _year >= 1000 )
		{
			boolean isValid     = isOldEnoughYear();

			if( !isValid )
			{
				helper.playWrong();

				shake( holder );

				// The Handler is bound to the calling thread's looper, which is the UI thread for
				// keypad taps, so reset runs there once the shake and sound have played.
				new Handler().postDelayed( new Runnable()
				{
		            @Override
		            public void run()
		            {
		            	reset();
		            }
		        }, 500);

			}
			else
			{
				helper.playClick();

				new Handler().postDelayed( new Runnable()
				{
		            @Override
		            public void run()
		            {
						passed();
		            }
		        }, 500);
			}
		}
		else
		{
			helper.playClick();
		}
	}

	public void close()
	{
		ViewGroup parent = (ViewGroup)getParent();
		if( parent != null )
		{
			parent.removeView( this );
		}
	}

	public void passed()
	{
		// success runs before the overlay is detached.
		handler.success();

		close();
	}

	public void reset()
	{
		_year = 0;
		updateDigits();
	}

	public void setDigitTextView( TextView view, int digit )
	{
		if( digit == 0 )
		{
			view.setText( "" );
		}
		else
		{
			view.setText( Integer.toString( digit ) );
		}
	}

	public void updateDigits()
	{
		// Padding with underscores guarantees at least four characters for the substrings, e.g. 19
		// gives "19______" and the slots read 1, 9, _, _. Zero is special-cased so an empty entry
		// shows four underscores instead of a 0.
		String yearStr     = String.format( "%d______", _year );

		if( _year == 0 )
		{
			yearStr = "_____";
		}

		digitTextViews[0].setText( yearStr.substring( 0, 1 ) );
		digitTextViews[1].setText( yearStr.substring( 1, 2 ) );
		digitTextViews[2].setText( yearStr.substring( 2, 3 ) );
		digitTextViews[3].setText( yearStr.substring( 3, 4 ) );
	}

	public void removeDigit()
	{
		// Drops the last digit by integer division, e.g. 198 becomes 19; at 0 nothing changes, but
		// the click still plays.
		if( _year != 0 )
		{
			_year /= 10;
		}

		helper.playClick();
		updateDigits();
	}

	// -1 deletes the last digit
	public void enterDigit( int num )
	{
		if( num == -1 )
		{
			removeDigit();
		}
		else
		{
			addDigit( num );
		}
	}

	public void init()
	{
		int dialogColor		     = Color.parseColor( helper.getTitleColor() );

		int dialogWidth			 = helper.getPx( 500 );
		int dialogHeight		 = helper.getPx( 710 );

		int W                    = helper.getScreenWidth();
		int H                    = helper.getScreenHeight();

		// Centres the panel, e.g. a 1080 px wide screen and a 750 px panel give dialogX = 540 -
		// 375 = 165.
		int dialogX				 = W/2 - dialogWidth/2;
		int dialogY				 = H/2 - dialogHeight/2;

		helper.setRealPosition( this, 0, 0, W, H );

		setBackgroundColor( Color.parseColor( "#80000000" ) );

		holder = new RelativeLayout( mContext );
		helper.setRealPosition( holder, 0, 0, W, H );
		addView( holder );

		int shadowSize = helper.getPx( 20 );
		int cornerR    = helper.getPx( 20 );

		// With the overlay clickable and the touch listener below returning true, no touch falls
		// through to the views underneath.
		setClickable( true );

		// Children draw in the order they are added, so this translucent copy, offset by
		// shadowSize, goes in first and sits under the white panel as a shadow.
		ShapeRoundedRect rect = new ShapeRoundedRect( mContext, Color.parseColor( "#40000000" ), dialogX + shadowSize, dialogY + shadowSize, dialogWidth, dialogHeight, cornerR );
		holder.addView( rect );
		rect.setBackgroundColor( Color.TRANSPARENT );

		rect = new ShapeRoundedRect( mContext, Color.WHITE, dialogX, dialogY, dialogWidth, dialogHeight, cornerR );
		holder.addView( rect );

		// Holds all panel contents; the setPosition values below use the same 500 by 710
		// design-unit frame as the panel size.
		dialog = new RelativeLayout( mContext );
		helper.setRealPosition( dialog, dialogX, dialogY, dialogWidth, dialogHeight );
		holder.addView( dialog );

		TextView label = new TextView( mContext );
		label.setGravity( Gravity.CENTER );
		label.setText( helper.getGrownUpsString() );
		label.setTextSize( TypedValue.COMPLEX_UNIT_PX, helper.getPx( 45 ) );
		label.setTypeface( helper.getDarkFont(), Typeface.NORMAL );
		label.setTextColor( dialogColor );
		helper.setPosition( label, 20, 20, (460), 60 );
		dialog.addView( label );

		// A touch outside the dialog box closes it
		setOnTouchListener( new OnTouchListener()
		{
			@Override
			public boolean onTouch( View v, MotionEvent e )
			{
				if( e.getActionMasked() == MotionEvent.ACTION_DOWN )
				{
					int x = (int)e.getRawX();
					int y = (int)e.getRawY();

					LayoutParams params = (LayoutParams)dialog.getLayoutParams();

					// Raw coordinates are screen positions and are compared against the panel's
					// margins, so this test matches only while the overlay starts at the screen's
					// top-left corner.
					if( params.leftMargin > x || (params.leftMargin+params.width) < x ||
						params.topMargin > y  || (params.topMargin+params.height) < y )
					{
						close();
					}
				}

				return( true );
			}
		} );

		label = new TextView( mContext );
		label.setGravity( Gravity.CENTER );
		label.setText( helper.getYOBString() );
		label.setTextSize( TypedValue.COMPLEX_UNIT_PX, helper.getPx( 30 ) );
		label.setLines( 2 );
		label.setTextColor( Color.parseColor( helper.getYOBColor() ) );
		helper.setPosition( label, 20, 90, (460), 100 );
		dialog.addView( label );

		digitTextViews = new TextView[4];

		for( int i = 0; i < 4; i++ )
		{
			digitTextViews[i]     = new TextView( mContext );

			digitTextViews[i].setGravity( Gravity.CENTER );
			digitTextViews[i].setText( "_" );

			digitTextViews[i].setTextSize( TypedValue.COMPLEX_UNIT_PX, helper.getPx( 70 ) );
			digitTextViews[i].setTypeface( helper.getDarkFont(), Typeface.BOLD );
			digitTextViews[i].setTextColor( Color.parseColor( helper.getDigitsColor() ) );

			dialog.addView( digitTextViews[i] );

			// Slots are 90 units apart starting at 80, giving x = 80, 170, 260 and 350.
			helper.setPosition( digitTextViews[i], (80+(i*90)), 180, 70, 70 );
		}

		digitButtons        	= new RoundedButton[11];

		int x         			= 0;
		int y                   = 290;
		int xTrash              = 0;
		int yTrash              = 0;

		// Keys 1–9 fill a 3 by 3 grid at x 125, 215 and 305. Rows start at y 290 and move down 90
		// after every third key, so index 9 (delete) and index 10 (0) share a fourth row at y 560,
		// with 0 in the middle column and delete on the right.
		for( int i = 0; i < 11; i++ )
		{
			digitButtons[i] = new RoundedButton( mContext, helper.getButtonNormalColor(), helper.getButtonTappedColor(),
			new RoundedButton.RoundedButtonAction() 			    {
					@Override
					public void doAction( View view )
					{
						Integer tag = (Integer)view.getTag();
						enterDigit( tag.intValue() );
					}
				});

			label = new TextView( mContext );
			label.setGravity( Gravity.CENTER );

			if( i < 9 )
			{
				digitButtons[i].setTag( new Integer( i+1 ) );
				x = (i%3)*90 + 125;

				label.setText( Integer.toString( i+1 ) );
			}
			else
			if( i == 10 )
			{
				digitButtons[i].setTag( new Integer( 0 ) );
				x = 215;
				label.setText( "0" );
			}
			else
			{
				// The delete slot only records its place and gets an X label; its RoundedButton is
				// never added, and the bitmap delete button made after the loop takes that spot.
				digitButtons[i].setTag( new Integer( -1 ) );
				xTrash = 305;
				label.setText( "X" );

				x      = xTrash;
				yTrash = y;
			}

			helper.setPosition( digitButtons[i], x, y, 70, 70 );

			label.setTextSize( TypedValue.COMPLEX_UNIT_PX, helper.getPx( 35 ) );
			label.setTypeface( helper.getDarkFont(), Typeface.NORMAL );
			label.setTextColor( Color.parseColor( "#FFFFFFFF" ) );

			helper.setPosition( label, x, y, 70, 70 );

			if( i != 9 )
			{
				dialog.addView( digitButtons[i] );
			}
			dialog.addView( label );

			if( i%3  == 2 )
			{
				y                      += 90;
			}

			// On Lollipop and later, clearing the state list animator removes the default
			// raised-on-press animation of buttons.
			if( android.os.Build.VERSION. SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			{
				digitButtons[i].setStateListAnimator( null );
			}
		}

		Button deleteButton = getButton( "button_delete", 70, 52 );
		deleteButton.setOnClickListener( new OnClickListener()
		{
				@Override
				public void onClick( View v )
				{
					helper.playClick();
					// enterDigit(-1) leads to removeDigit, which also plays a click.
					enterDigit( -1 );
				}
		} );

		dialog.addView( deleteButton );
		// Shifted down 9 units so the 52-unit-high icon is centred in the 70-unit key slot: (70 -
		// 52) / 2 = 9.
		helper.setPosition( deleteButton, xTrash, yTrash+9, 70, 52 );

		int closeSize = DS.scale( 30 );
		int margin = DS.scale( 20 );
		EslButton closeButton =  Buttons.closeButton( mContext,
				dialogWidth - margin - closeSize / 2,
				margin + closeSize / 2 + DS.scale( 5 ),
				closeSize,
				new EslButton.ButtonAction()
		{
			@Override
			public void action( EslButton feature )
			{
				// Closing this way also tells the activity it is no longer hidden by a dialog and
				// clears the shared feature-dialog flag, which close() and passed() do not do;
				// mContext must be an EslActivity for the cast.
				ViewGroup p = ( ViewGroup )getParent();
				if( p != null )
				{
					((EslActivity)mContext).screenHiddenByDialog( false );
				}
				FeatureDialog.showingFeatureDialog = false;
				p.removeView( AgeGateDialog.this );
			}
		} );
		dialog.addView( closeButton );



		label = new TextView( mContext );
		label.setGravity( Gravity.CENTER );
		label.setText( helper.getInformationStoredString() );
		label.setTextSize( TypedValue.COMPLEX_UNIT_PX, helper.getPx( 25 ) );
		label.setTextColor( Color.parseColor( helper.getYOBColor() ) );
		helper.setPosition( label, 0, 630, 500, 70 );
		dialog.addView( label );
	}

	private Button getButton( String iconName, int w, int h )
	{
		Button button              = new Button( mContext );
		Bitmap pbitmap             = helper.getScaledBitmap( mContext, iconName + "_pressed", w, h );
		Bitmap bitmap              = helper.getScaledBitmap( mContext, iconName, w, h );
		BitmapDrawable pbackground = new BitmapDrawable( mContext.getResources(), pbitmap );
		BitmapDrawable background  = new BitmapDrawable( mContext.getResources(), bitmap );
		StateListDrawable st       = new StateListDrawable();

		// A StateListDrawable uses the first state that matches, so the pressed image must come
		// before the wildcard, which matches every state.
		st.addState( new int[] { android.R.attr.state_pressed }, pbackground );
		st.addState( StateSet.WILD_CARD, background );

		button.setBackgroundDrawable( st );
		// Taps on this button play the helper's click instead of the system sound.
		button.setSoundEffectsEnabled( false );

		return( button );
	}
}
