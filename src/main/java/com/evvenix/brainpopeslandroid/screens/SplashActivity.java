/*
 * Runs the launch screen: it either brings back an activity stopped under a minute ago, or starts
 * the forced-update check, remembered login, device settings and content index loads while
 * animating the logo, a tag-line reveal and a pop sound. Each load writes a STATE_ value into its
 * own field, and checkState polls those fields on checkHandler. Once the update check has
 * succeeded and the other loads have answered, or the check count passes fifteen, it posts the
 * jump home two seconds later. A required update shows a dialog instead, and the poll never
 * finishes.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.R;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.data.ApplicationManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.ForceUpdateManager;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.data.LoadCallback;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.data.UriHandler;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslCallback;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.shapes.SplashStarShape;

import java.util.Calendar;

public class SplashActivity extends EslActivity
{
	MediaPlayer popsoundplayer;
	
	ScreenRow bottomBar, splashArea, topBar;
	/**
	 * Vertical offset that centres the design-height area on the screen; the star, tag line, cover
	 * and logo y positions all add it.
	 */
	int top;
	SplashStarShape star;
	ImageView starImage;
	EslLabel tagLine;
	
	private final static int STATE_LOADING = 0;
	private final static int STATE_LOAD_SUCCESS = 1;
	private final static int STATE_LOAD_FAILURE = 2;
	
	/**
	 * Each field starts LOADING and is moved by its own callback. checkState treats FAILURE as an
	 * answer, so a failed load doesn't hold up the jump home; forcedUpdateLoadState is the
	 * exception and must reach SUCCESS.
	 */
	private int indexLoadState = STATE_LOADING, loginLoadState = STATE_LOADING, deviceSettingsLoadState = STATE_LOADING, forcedUpdateLoadState = STATE_LOADING;
	private Handler checkHandler = new Handler();
	/**
	 * Counts every checkState run, including runs spent waiting on the update check, so that time
	 * also uses up the fifteen-check allowance.
	 */
	public int checked = 0;
	/**
	 * Set once the jump home is posted, so onResume stops restarting the poll.
	 */
	private boolean goingHome = false;
	private Runnable checkState = new Runnable() 
	{
		@Override
		public void run() 
		{
			checked++;
			Log.v("SplashActivity", "INDEX: " + getLoadState(indexLoadState) + " DEVICE: " + getLoadState(deviceSettingsLoadState) + " LOGIN: " + getLoadState(loginLoadState));
			// Until the update check succeeds, polling repeats with no cap; while an upgrade is
			// pending or failures keep retrying, this loop never moves on.
			if (forcedUpdateLoadState != STATE_LOAD_SUCCESS)
			{
				checkHandler.postDelayed(checkState, 1000);
				return;
			}
			
			// Keep polling until everything has loaded, but give up waiting after 15 checks
			if ((indexLoadState == STATE_LOADING || loginLoadState == STATE_LOADING || deviceSettingsLoadState == STATE_LOADING || !purchasesChecked) && checked <= 15)
			{
				checkHandler.postDelayed(checkState, 1000);
				return;
			}
			
			// checked is incremented before the test, so runs 1 to 15 can wait and run 16 always
			// reaches here. For example, if the index answers at time T and nothing pauses, checks
			// fall at T+1.5 s, T+2.5 s and so on, the last at T+16.5 s, and home follows two
			// seconds later.
			goingHome = true;
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() 
				{
					Log.v("SplashActivity", "Going to HOME");
					ScreenManager.home(SplashActivity.this);
					
				}
			}, 2000);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		UriHandler.getInstance().checkUri(this);
		
		// Returning within 60000 ms of the app stopping puts the stopped activity back in front
		// instead of showing the splash. After a longer gap that activity is finished and the
		// splash runs from scratch; isRestarting skips the whole check.
		if (ApplicationManager.lastStopped != null && !ApplicationManager.isRestarting)
		{
			if (System.currentTimeMillis() - ApplicationManager.lastStoppedTime <= 60000)
			{
				ApplicationManager.startingFromTop = true;
				
				Intent intent = new Intent(this, ApplicationManager.lastStopped.getClass());
				// REORDER_TO_FRONT brings an existing instance of that class forward rather than
				// stacking a new one, and the return skips the player setup below.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
		    	finish();
		    	return;
			}
			
			ApplicationManager.lastStopped.finish();
		}
		
		ApplicationManager.isRestarting = false;
		ApplicationManager.isStarted = true;
						
		popsoundplayer = MediaPlayer.create(this,R.raw.pop);
	}
	public void gotoMarket() 
	{
	    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ForceUpdateManager.getInstance().link)));
	}
	
	public void showUpgrade()
	{
		  // The dialog can't be cancelled, and its only button opens the update link and then
		  // kills the app, so the user can't carry on without updating.
		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		 
		  // set title
		  alertDialogBuilder.setTitle("Upgrade");
		 
		  // set dialog message
		  alertDialogBuilder
		    .setMessage("To continue using the app, an update is required. It will only take a second!")
		    .setPositiveButton("Upgrade",new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog,int id) {
		      
		    	      gotoMarket();
		    	      ApplicationManager.getInstance().killApp(SplashActivity.this);
		      }
		    });
		 
		  alertDialogBuilder.setCancelable(false);
		  // create alert dialog
		  AlertDialog alertDialog = alertDialogBuilder.create();
		 
		  // show it
		  alertDialog.show();
		  
	}
	/**
	 * A non-empty link means an upgrade is required; forcedUpdateLoadState then stays LOADING
	 * behind the dialog. A failure retries the whole request after a second, repeating until an
	 * answer comes.
	 */
	public void checkForcedUpdate()
	{
		LoadCallback callback = new LoadCallback()
		{

			@Override
			public void success(String result) 
			{
				
				if (ForceUpdateManager.getInstance().link != null && ForceUpdateManager.getInstance().link.length() > 0)
				{
					//Show dialog for an upgrade
					showUpgrade();
					return;
				}
				
				forcedUpdateLoadState = STATE_LOAD_SUCCESS;
				
			}

			@Override
			public void failure(String reason) 
			{
				
                forcedUpdateLoadState = STATE_LOAD_FAILURE;

                new Handler().postDelayed(new Runnable() {
                	
                	@Override
                	public void run(){
                		checkForcedUpdate();
                	}
                }, 1000);
				
			}
			
		};
		
		ForceUpdateManager.getInstance().getForcedUpdateInformation(callback);		
	}
	
	/**
	 * Starts every load without waiting for any. Nothing polls until loadIndex answers, because
	 * only its callbacks first post checkState.
	 */
	public void justLoad()
	{
		deviceSettingsLoadState = STATE_LOADING;
		
		checkForcedUpdate();
		
		// A false return means no login is attempted, so that counts as answered; otherwise the
		// state waits for success or failure below.
		if (!ProfileManager.getInstance().rememberLogin(this))
		{
			loginLoadState = STATE_LOAD_FAILURE;
			
		}
		else
		{
			loginLoadState = STATE_LOADING;
		}
		
		// Marked SUCCESS before the request is sent, so the poll doesn't wait on device settings;
		// the callbacks can still overwrite it.
		deviceSettingsLoadState = STATE_LOAD_SUCCESS;
		
		ApplicationManager.getInstance().loadDeviceSettings(new EslCallback()
		{

			@Override
			public void success(final Object result) 
			{
				deviceSettingsLoadState = STATE_LOAD_SUCCESS;
				
			}

			@Override
			public void failure(Object error) 
			{
				deviceSettingsLoadState = STATE_LOAD_FAILURE;
				
			}
			
		});
		
		Content.getInstance().loadIndex(new EslCallback()
		{

			@Override
			public void success(final Object result) 
			{
				indexLoadState = STATE_LOAD_SUCCESS;
				// First post of checkState: polling starts 1.5 s after the index answers, whether
				// it succeeded or failed.
				checkHandler.postDelayed(checkState, 1500);
				
			}

			@Override
			public void failure(Object error) 
			{
				indexLoadState = STATE_LOAD_FAILURE;
				checkHandler.postDelayed(checkState, 1500);
				
			}
			
		});		
		
	}

	@Override
	public void setupView() 
	{
		justLoad();

		// getLastViewLesson's result is dereferenced here, so it must not be null.
		LessonResult lastViewLesson = LessonManager.getInstance().getLastViewLesson();
		LessonManager.getInstance().setCurrentLesson(lastViewLesson.level, lastViewLesson.unit, lastViewLesson.lesson);

		// Centres the design-height area: a 1920-pixel screen with s = 1800 gives top = 60, and a
		// screen shorter than s gives a negative top.
		int s = DS.scale(DS.DESIGN_SCREEN_HEIGHT);
		top = (DS.screenHeight - s) / 2;
		
		splashArea = new ScreenRow(this, 5, DS.screenHeight);
		setRow(splashArea, 0);

		super.setupView();
		
		star = new SplashStarShape(this, DS.screenWidth / 2 - DS.scale(50), top + DS.scale(437), DS.scale(600));
		splashArea.layout.setBackgroundColor(EslColors.TRANSPARENT);
		splashArea.layout.addView(star);
		
		screen.setBackgroundColor(EslColors.LIGHT_BLUE);
		
		tagLine = EslLabel.textItem(this, "Learn English with EvveNix!", splashArea.width / 2, DS.scale(607) + top, EslColors.BLACK, 30, Utilities.interstate_bold_condensed, Paint.Align.CENTER);
		tagLine.setVisibility(View.GONE);
		splashArea.layout.addView(tagLine);
		
		EslLabel licenseLabel = EslLabel.textItem(this, "© " + Calendar.getInstance().get(Calendar.YEAR) + " EvveNix. All rights reserved", DS.screenWidth - DS.realCommonLeftMargin, 
				DS.screenHeight - DS.realCommonLeftMargin, EslColors.WHITE, 15, Typeface.SANS_SERIF, Paint.Align.RIGHT);
		screen.addView(licenseLabel);
		
		// pop runs 1.5 s after setup, and runOnUiThread makes sure its view changes happen on the
		// UI thread.
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						go();
						
					}
					
				});
				
			}
			
		}, 1500);

	}


	/**
	 * Login callbacks; each one moves loginLoadState out of LOADING so checkState can proceed.
	 */
	@Override
	public void success(String result) 
	{
		loginLoadState = STATE_LOAD_SUCCESS;
		
	}

	@Override
	public void failure(String reason) 
	{
		loginLoadState = STATE_LOAD_FAILURE;
		
	}
	public void go()
	{
		pop();
	}



	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Polling that onPause removed starts again, once the index load has started it and until
		// the jump home is posted. An index answer that came while paused has already posted it.
		if (indexLoadState != STATE_LOADING && !goingHome)
		{
			checkHandler.removeCallbacks(checkState);
			checkHandler.postDelayed(checkState, 1000);
		}
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		checkHandler.removeCallbacks(checkState);
	}
	@Override
	protected void onDestroy() 
	{
		// popSound checks for null, so a pop still pending after this plays nothing.
		if (popsoundplayer != null)
			popsoundplayer.release();
		popsoundplayer = null;
		super.onDestroy();
	}
	
	public void pop()
	{
		// Adds the logo and a white cover over the tag line, then times three effects: the logo
		// grows from 200 to 600 ms, the sound fires at 500 ms, and the cover shrinks away from
		// 1000 to 2000 ms.
		final ImageView brainpoplogo = new ImageView(this);
	
		brainpoplogo.setImageBitmap(DS.getImage(this, "logo_esl_splash", 400, 400));
		brainpoplogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	
		final int s = DS.scale(350);
	
		final View esl = new View(this);
		splashArea.layout.addView(brainpoplogo);
		esl.setBackgroundColor(EslColors.WHITE);
		// The cover is 400 by 40 scaled units, centred on the tag line's x and on its y of top +
		// 607, so it hides the text until its animation runs.
		DS.setViewRect(esl, splashArea.width / 2 - DS.scale(200), top + DS.scale(607) - DS.scale(20), DS.scale(400), DS.scale(40));
		splashArea.layout.addView(esl);
	
		tagLine.setVisibility(View.VISIBLE);
		
		// Shrink the white cover horizontally towards its right edge to reveal the tag line
		ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		anim.setStartOffset(1000);
		anim.setDuration(1000);
		// fillAfter holds the cover at zero width after the animation; without it the cover would
		// snap back and hide the tag line again.
		anim.setFillAfter(true);
	
		esl.startAnimation(anim);
	
		int t = splashArea.width / 2;
		int h = s / 2;
		
		DS.setViewRect(brainpoplogo, t - h, top + DS.scale(217), s, s);
		
		// The pivot (h, h) in pixels is the logo's centre, so the logo grows outward from the
		// middle and briefly overshoots full size before settling.
		ScaleAnimation logoAnimation = new ScaleAnimation(0, 1, 0, 1, h, h);
		logoAnimation.setInterpolator(new OvershootInterpolator(1.1f));
		logoAnimation.setAnimationListener(new Animation.AnimationListener()
		{
	
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// The final scale is 1, so clearing the animation leaves the logo at its laid-out
				// size.
				brainpoplogo.clearAnimation();
			}
	
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
	
			}
	
			@Override
			public void onAnimationStart(Animation animation) 
			{
	
			}
	
		});
		
		logoAnimation.setFillAfter(true);
		logoAnimation.setStartTime(0);
		logoAnimation.setDuration(400);
		logoAnimation.setStartOffset(200);
		brainpoplogo.startAnimation(logoAnimation);

		popHandler = new Handler();
		popHandler.postDelayed(popSound, 500);
	
	}
	Handler popHandler;
	Runnable popSound = new Runnable()
	{
		@Override
		public void run()
		{
			if (popsoundplayer != null)
				popsoundplayer.start();
		}
	};

	/**
	 * Turns a load state into log text; any other value gives null, which the log prints as
	 * "null".
	 */
	private String getLoadState(int state)
	{
	
		switch(state)
		{
			case STATE_LOADING:
				return "LOADING";
				
			case STATE_LOAD_FAILURE:
				return "FAILURE";
			
			case STATE_LOAD_SUCCESS:
				return "SUCCESS";
				
		}
		
		return null;
	}	
	
}
