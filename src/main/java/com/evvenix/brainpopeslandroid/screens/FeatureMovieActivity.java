/*
 * Plays one of a lesson's feature movies in a VideoView and tracks how far it was watched.
 * lessonLoaded picks the movie URL by screen type, and the prepared callback calls startMovie,
 * which starts a poller that reposts itself every 100 ms to refresh the controls and note when
 * playback nears the end. On completion, endMovie records the feature in LessonManager and shows
 * either a completion view or the controls' popup. The pause, resume and dialog callbacks save
 * whether the movie was playing and its position, so that playback can be restored.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.VideoView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.data.ApplicationManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.screens.rows.MovieRow;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.views.EvveNixSeekBar;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslSpinner;
import com.evvenix.brainpopeslandroid.views.LessonCompletedView;
import com.evvenix.brainpopeslandroid.views.MovieControls;
import com.evvenix.brainpopeslandroid.views.MovieControlsInterface;

public class FeatureMovieActivity extends EslLessonBaseActivity implements MovieControlsInterface
{
	private MovieControls controls;

	/**
	 * Duration in milliseconds, read in startMovie; it stays -1 until the movie is prepared and is
	 * only logged in endMovie.
	 */
	private long movieDuration = -1;

	private MovieRow movieRow;
	private EslSpinner spinner;
	private EslButton pieButton;

	private VideoView videoView;

	private EvveNixSeekBar.OnSeekBarChangeListener listener = new EvveNixSeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(EvveNixSeekBar evveNixSeekBar, final float progress, boolean fromUser)
		{
			if (fromUser)
			{
				// Progress is a fraction of the whole movie, so 0.25 on a 120000 ms movie seeks to
				// 30000 ms; only changes made by the user cause a seek.
				long seekPosition = (long) (videoView.getDuration() * progress);
				videoView.seekTo((int) seekPosition);
			}
		}

		@Override
		public void onStartTrackingTouch(EvveNixSeekBar evveNixSeekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(EvveNixSeekBar evveNixSeekBar)
		{
		}
	};

	private boolean wasPlaying = false;
	/**
	 * Playing state is kept separately for dialogs and for activity pause, so one cannot overwrite
	 * the other; savedPosition is the millisecond position captured in onPause.
	 */
	private boolean wasPlayingBeforeDialog = false;
	private boolean wasPlayingBeforePause = false;
	private int savedPosition;


	@Override
	public void setupView()
	{
		movieRow = new MovieRow(this, info);
		setRow(movieRow, 3);
		videoView = movieRow.videoView;

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				Log.v("Movie", "onPrepared()");

				// The loading indicator stays up until this point, when startMovie hides it and
				// starts the position poller.
				startMovie();

				//HERE WE CAN GET HOW MUCH TIME BUFFERED
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						Log.v("Movie", "Buffer percentage = " + percent);
					}
				});
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Log.v("Movie", "onCompletion()");

				endMovie();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// For error code -1010, an app-wide HLS error flag is recorded in
				// ApplicationManager before the error is shown.
				if (what == -1010)
				{
					ApplicationManager.getInstance().setHadHlsError(true);
				}

				hideLoading();
				error("Unable to play movie. Try again later");

				spinner.setHidden(true);

				// Returning true keeps VideoView from also calling the completion listener, so an
				// error does not mark the movie as watched.
				return true;
			}
		});

		// The controls row is given the standard row height plus DS.remainingHeight.
		ScreenRow buttonRow = new ScreenRow(this, 5, DS.rowDHeight + DS.remainingHeight);
		setRow(buttonRow, 4);

		super.setupView();

		// The spinner is centered in the movie row and starts hidden; onResume shows it, and the
		// poller hides it once playback moves.
		spinner = new EslSpinner(this, movieRow.width / 2, movieRow.height / 2, DS.scale(40));
		movieRow.layout.addView(spinner);
		spinner.setHidden(true);

		buttonRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);
		controls = new MovieControls(this, currentResult, 0, 0, buttonRow.width, buttonRow.height, this, info);
		controls.setSeekListener(listener);
		buttonRow.layout.addView(controls);



	}


	@Override
	public void lessonLoaded()
	{
		super.lessonLoaded();

		// The screen type decides which movie plays: the lesson movie, its words or facts movie,
		// or the content quick tour.
		if (info.screenType == "FeatureMovieActivity")
		{
			movieRow.startMovie(currentLesson.movieUrl);
		}
		if (info.screenType == "FeatureVocabularyActivity")
		{
			movieRow.startMovie(currentLesson.wordsMovieUrl);
		}

		if (info.screenType == "FeatureGrammarActivity")
		{
			movieRow.startMovie(currentLesson.factsMovieUrl);
		}
		if (info.screenType == "FeatureAboutMovieActivity")
		{
			movieRow.startMovie(Content.getInstance().quickTourMovieUrl);
		}

		// The loading view stays until onPrepared or onError hides it.
		showLoading("Loading Movie...");
		loadingView.shape.delay = true;
	}

	@Override
	public void notLeaving()
	{
		if (wasPlaying)
			play();
	}

	@Override
	public void screenHiddenByDialog(boolean hide)
	{
		if (hide)
		{
			// Playback state is remembered before pausing, so closing the dialog resumes only a
			// movie that was playing.
			wasPlayingBeforeDialog = movieRow.videoView.isPlaying();
			pause();
		} else
		{
			if (wasPlayingBeforeDialog)
			{
				play();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Restarts the poller that onPause removed.
		positionHandler.postDelayed(positionPoller, 100);
		// A movie that was playing at pause time resumes from savedPosition, with the spinner
		// shown until the poller sees playback move; otherwise only the position is restored.
		if (wasPlayingBeforePause)
		{
			videoView.seekTo(savedPosition);
			videoView.start();
			spinner.setHidden(false);
		} else if (videoView != null)
		{
			videoView.seekTo(savedPosition);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		positionHandler.removeCallbacks(positionPoller);
		if (videoView != null)
		{
			wasPlayingBeforePause = videoView.isPlaying();
		} else
		{
			wasPlayingBeforePause = false;
		}
		// The position defaults to 0; if reading it or pausing throws, the movie is treated as not
		// playing, so onResume will not restart it.
		savedPosition = 0;
		try
		{
			savedPosition = videoView.getCurrentPosition();
			videoView.pause();
		} catch (Exception e)
		{
			wasPlayingBeforePause = false;
		}
	}

	/**
	 * play and pause drive both the video and the controls' state, unlike controlsPlay and
	 * controlsPause, which are called from the controls and touch only the video.
	 */
	public void play()
	{
		movieRow.videoView.start();
		controls.play(false);
	}

	public void pause()
	{
		movieRow.videoView.pause();
		controls.pause(false);
	}


	@Override
	public void controlsPlay()
	{
		Log.v("Movie", "Controls: PLAY");
		movieRow.videoView.start();
		isWatching = true;
	}

	@Override
	public void controlsPause()
	{
		Log.v("Movie", "Controls: PAUSE");
		movieRow.videoView.pause();
	}

	@Override
	public void controlsSeekTo(float percentage)
	{
		Log.v("Movie", "SeekTo: " + percentage);
		videoView.seekTo((int) (videoView.getDuration() * percentage));
	}

	@Override
	public void lessonFailed()
	{
		super.lessonFailed();
		Log.v("MOVIE", "Failed to load lesson");
	}

	public void startMovie()
	{
		isWatching = true;
		// Resets the furthest position seen, which the poller raises and endMovie logs.
		largestPosition = -1;
		movieDuration = videoView.getDuration();
		positionHandler.postDelayed(positionPoller, 100);
		hideLoading();

		controls.setTotalTime(videoView.getDuration());
		controls.play(false);
	}

	public void endMovie()
	{
		Log.v("MOVIE", "Largest: " + largestPosition + " duration: " + movieDuration);
		// The quick-tour movie records nothing and returns to MoreActivity.
		if (info.screenType == "FeatureAboutMovieActivity")
		{
			ScreenManager.gotoScreen(this, "MoreActivity");
		} else
		{
			isWatching = false;
			controls.stop(false);

			// Recording value 1 for this screen type returns the updated lesson result, whose
			// progress fills the pie.
			currentResult = LessonManager.getInstance().setFeatureValue(info.screenType, 1);
			controls.updatePie(currentResult.getProgress());
			// Progress 6 shows the completion view once, and only if the poller saw playback get
			// near the end; otherwise the controls' popup appears.
			if (currentResult.getProgress() == 6 && !didComplete && didWatch)
			{
				didCheckFeature = true;
				didComplete = true;
				LessonCompletedView completedView = new LessonCompletedView(this, currentLesson);
				screen.addView(completedView);
			} else
			{
				controls.popup();
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	private boolean isWatching = false;
	/**
	 * Once true, didCheckFeature stops the poller from setting didWatch.
	 */
	public boolean didCheckFeature = false;
	private boolean didWatch = false;

	public Handler positionHandler = new Handler();
	private long largestPosition = 0;

	public Runnable positionPoller = new Runnable()
	{

		@Override
		public void run()
		{
			// lastPosition stays 0 when there is no VideoView.
			int lastPosition = 0;
			if (videoView != null)
			{
				lastPosition = videoView.getCurrentPosition();
			}
			int totalTime = videoView.getDuration();

			controls.setTotalTime(totalTime);

			int currentPosition = videoView.getCurrentPosition();
			if (currentPosition > largestPosition)
				largestPosition = currentPosition;

			// A zero duration skips the progress updates, which would otherwise get a NaN or
			// infinite fraction; the buffer percentage of 0 to 100 is scaled to 0 to 1.
			if (totalTime != 0)
			{
				controls.updateProgress((float) currentPosition / (float) totalTime);
				controls.updateSecondaryProgress((float) videoView.getBufferPercentage() / 100f);
			}

			// only get credit for watching if playback gets close to the end of the movie.
			float diff = Math.abs(currentPosition - totalTime);
			// Near the end means between 250 and 3000 ms away: at 58000 of 60000 ms the diff is
			// 2000, so didWatch becomes true, while a diff of exactly 0 does not count.
			if (diff < 3000 && diff > 250 && !didCheckFeature)
			{
				didWatch = true;
			}

			Log.v(TAG, "Updating video position with position " + currentPosition + " and total time " + totalTime);

			// The poller reposts itself every 100 ms until onPause removes it.
			positionHandler.postDelayed(positionPoller, 100);

			// Since && binds tighter than ||, the spinner hides when the movie is playing more
			// than 100 ms past savedPosition (for example 10150 against 10000), or when it sits
			// over 500 ms before savedPosition.
			if (lastPosition > savedPosition + 100 && videoView.isPlaying() || ((savedPosition - lastPosition) > 500))
				spinner.setHidden(true);

		}
	};

}
