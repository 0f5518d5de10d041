/*
 * Runs a speaking-practice screen: the user picks a clip from a scrolling strip, watches it,
 * records their own voice, plays the recording back and then checks the clip off. When every clip
 * is checked, the feature is marked complete. setupView builds the rows and buttons, and
 * lessonLoaded builds the strip and one progress entry per clip. After that, cover taps, video
 * callbacks and button actions drive a single state field through setState, which sets each
 * button's image and enabled flag. Each clip's progress moves from none to recorded, played and
 * checked. One MediaPlayer is shared by the voice prompts and recording playback, and the clips
 * play in a separate VideoView. If the microphone probe fails at setup, only a check button is
 * built.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.R;
import com.evvenix.brainpopeslandroid.data.HearItSayItVideo;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.SecurityHandler;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.EvveNixHorizontalScrollView;
import com.evvenix.brainpopeslandroid.views.EvveNixHorizontalScrollView.ScrollHandler;
import com.evvenix.brainpopeslandroid.views.BubbleDialog;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslButton.ButtonAction;
import com.evvenix.brainpopeslandroid.views.shapes.HisiPlayButtonShape;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FeatureHearItSayItActivity extends EslLessonBaseActivity
{
    /**
     * The movie row holds the clip strip on top and the video below it. The bottom row holds the
     * pie, the audio buttons and the check button.
     */
    private ScreenRow movieRow, bottomRow;
    private EvveNixHorizontalScrollView movieStrip;
    private VideoView videoView;
    
    /**
     * The record and play buttons exist only when recording is enabled. The check button and the
     * pie always exist.
     */
    private EslButton pie, replayButton;
    private EslButton recordButton, playButton, checkButton;
    private BubbleDialog bubble;
    
    //UI state for top movie row //
         public final int STATE_PAGE_LOADING = 0;           // Act is loading.
         /**
          * The top-row and bottom-row constants share the one state field, so their values 0 to 7
          * never overlap. setState tells them apart by value alone.
          */
         public final int STATE_PAGE_EXPLAINING = 1;        // Showing initial instructions bubble.
         public final int STATE_VIDEO_LOADING = 2;          // Waiting for video to load.
         public final int STATE_VIDEO_PLAYING = 3;          // Video is playing.
             
    //UI state for bottom movie row //
            public final int STATE_IDLE = 4;               // Buttons in proper state for waiting for user input. (Farthest Left button = Record, middle = Play, check = check).
            public final int STATE_AUDIO_RECORDING = 5;    // Waiting for user to finish recording.
            public final int STATE_AUDIO_PLAYING = 6;      // Waiting for user to stop playing. Farthest Left button gets disabled, center = stop, check disabled.
            public final int STATE_AUDIO_PREPARING_PLAY = 7;// Waiting for audio file to prepare.
    
    /**
     * These are per-clip progress values, separate from the UI state. Their numeric order matters,
     * because setState, stopPlaying and check compare them with < and >= rather than testing for
     * equality.
     */
    public final int STATE_VIDEO_PROGRESS_NONE = 0;
    public final int STATE_VIDEO_PROGRESS_AUDIO_RECORDED = 1;
    public final int STATE_VIDEO_PROGRESS_AUDIO_PLAYED = 2;
    public final int STATE_VIDEO_PROGRESS_AUDIO_CHECKED = 3;
    
    /**
     * Holds the current UI state. Only setState and the initial assignment in setupView change it,
     * and record and play switch on it to decide whether a tap starts or stops.
     */
    private int state;
    /**
     * Holds one progress value per clip, indexed the same way as covers and checkmarks.
     * lessonLoaded sizes it, so it stays null until the lesson has loaded.
     */
    private int[] videoProgressStates;
    
    private MediaRecorder recorder;
    /**
     * Shared by the prompt sounds in playSound and by recording playback. playSound resets it,
     * which cuts off whatever it was playing.
     */
    private MediaPlayer player;
    /**
     * Starts true and becomes false after the first check that leaves clips unfinished. From then
     * on, the spoken prompts after recording, playback and check are skipped.
     */
    private boolean playInstructions = true;

    @Override
    public void setupView()
    {
        state = STATE_PAGE_LOADING;
        
        player = new MediaPlayer();
        
        // rowsHeight subtracts the four fixed row heights from the screen height. The strip, the
        // video and the bottom row share what is left.
        int rowsHeight = DS.screenHeight - DS.rowAHeight - DS.rowBHeight - DS.rowCHeight - DS.rowDHeight;
        // The video is rowSquareHeight wide and three quarters of that tall, which gives a 4:3
        // frame.
        vidHeight = DS.rowSquareHeight * 3 / 4;
        // The strip is capped at 243 but shrinks to fit. For example, with rowsHeight 600 and
        // vidHeight 300 the strip is min(243, 300) = 243, which leaves 600 - 243 - 300 = 57 for
        // the bottom row.
        stripHeight = Math.min(243, rowsHeight - vidHeight);
        
        int leftoverHeight = rowsHeight - stripHeight - vidHeight;
        
        // The movie row is exactly strip plus video tall. The bottom row takes the leftover height
        // plus the fourth row's height.
        movieRow = new ScreenRow(this, 5, vidHeight + stripHeight);
        bottomRow = new ScreenRow(this, 5, leftoverHeight + DS.rowDHeight);
        setRow(movieRow, 3);
        setRow(bottomRow, 4);
        
        super.setupView();
        bottomRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);
        
        
        
        // VIDEO STUFFS //
        videoView = new VideoView(this);
        // The video sits directly under the strip (y = stripHeight) and is centred horizontally.
        DS.setViewRect(videoView, DS.screenWidth / 2 - DS.rowSquareHeight / 2, stripHeight, DS.rowSquareHeight, vidHeight);
        movieRow.layout.addView(videoView);
        
        videoCover = new View(this);
        // The cover uses the same rectangle and is added after the video, so it hides the frame
        // until playback is prepared.
        DS.setViewRect(videoCover, DS.screenWidth / 2 - DS.rowSquareHeight / 2, stripHeight, DS.rowSquareHeight, vidHeight);
        movieRow.layout.addView(videoCover);
        videoCover.setBackgroundColor(EslColors.DARK_BLUE);
        
        // On prepare, the cover and loading indicator are removed and the "hear it" prompt plays.
        // The clip then starts one second later, so the prompt is heard first.
        videoView.setOnPreparedListener(new OnPreparedListener()
        {
            public void onPrepared(MediaPlayer mp)
            {
                videoCover.setVisibility(View.INVISIBLE);
                hideLoading();
                playSound(R.raw.hisi_hearit);
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        startPlayingVideo();
                    }
                }, 1000);
            }
        });
        // A playback error shows the cover again and ends the clip just as completion does, so the
        // screen still reaches idle. Returning false lets VideoView also report the error to the
        // user.
        videoView.setOnErrorListener(new OnErrorListener()
        {
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                videoCover.setVisibility(View.VISIBLE);
                error("Video playback error. Code what: #" + what + ", extra: #" + extra);
                finishedVideo(false);
                return false;
            }
        });
        // When a clip completes, finishedVideo plays the "say it" prompt and then moves the screen
        // to idle.
        videoView.setOnCompletionListener(new OnCompletionListener()
        {
            public void onCompletion(MediaPlayer player)
            {
                finishedVideo(true);
            }
        });
        
        // EXERCISE STRIP STUFFS //
        movieStrip = new EvveNixHorizontalScrollView(this, new ScrollHandler()
        {
            public void scrolled()
            {
                
            }
        });
        
        movieRow.layout.setBackgroundColor(EslColors.DARK_BLUE);
        movieStrip.setBackgroundColor(EslColors.LIGHT_BLUE);
        // The strip spans the full width at the top of the movie row, above the video.
        DS.setViewRect(movieStrip, 0, 0, DS.screenWidth, stripHeight);
        movieRow.layout.addView(movieStrip);
        
        // BUTTONS STUFFS //
        pie = Buttons.pieButton(this, DS.screenWidth - DS.scale(50), bottomRow.height / 2, DS.scale(40), currentLesson.level, currentLesson.unit, currentLesson.lesson, Buttons.PIE_BUTTON_TYPE_WHITEBLUE);
        bottomRow.layout.addView(pie);
        
        // The microphone is probed once here. Because the record and play buttons are built only
        // when the probe succeeds, setState must skip them otherwise.
        recordingEnabled = canRecord();
        if(recordingEnabled)
        {
            // START FARTHEST LEFT RECORD BUTTON
            recordButton = Buttons.hisiButton(this, bottomRow, "icon_hisi_record_blue", 0, new ButtonAction() { public void action(EslButton button) {
                record();
            }});
            bottomRow.layout.addView(recordButton);
            // END FARTHEST LEFT RECORD BUTTON
            
            // START LEFT PLAY BUTTON
            playButton = Buttons.hisiButton(this, bottomRow, "icon_play_blue", 1, new ButtonAction() { public void action(EslButton button) {
                play();
            }});
            bottomRow.layout.addView(playButton);
            // END LEFT PLAY BUTTON
            
            // CHECK
            checkButton = Buttons.hisiButton(this, bottomRow, "icon_hisi_checkmark_blue", 2, new ButtonAction() { public void action(EslButton button) {
                check();
            }});
            bottomRow.layout.addView(checkButton);
        }
        else
        {
            // Without a microphone there is a single check button, and check accepts a clip as
            // soon as it has been watched.
            checkButton = Buttons.hisiCheckButton(this, bottomRow, "icon_hisi_checkmark_blue", new ButtonAction() { public void action(EslButton button) {
                check();
            }});
            bottomRow.layout.addView(checkButton);
        }
        
        // REPLAY BUTTON SHOW ON FINISHED STATE
        replayButton = Buttons.replaybutton(this, DS.screenWidth / 2, stripHeight + vidHeight / 2, new ButtonAction() { public void action(EslButton button) {
            replayTapped();
        }});
        // The replay button stays hidden until setState reaches idle with a clip selected.
        replayButton.setVisibility(View.GONE);
        movieRow.layout.addView(replayButton);
        
        // The page-loading state hides replay and sets every built button to its disabled image.
        // This branch never reads videoProgressStates, which does not exist yet.
        setState(STATE_PAGE_LOADING);
    }
    
    /**
     * Maps a UI state to three image indices (0 disabled, 1 enabled, 2 stop) and applies them to
     * the buttons. States without a case, such as explaining or video playing, leave all indices
     * at 0, so every button is disabled and replay visibility is unchanged.
     */
    public void setState(int newState)
    {
        Log.v("HISI STATE", "Changing from state " + state + " to state " + newState);
        
        // Without recording, the audio states collapse to idle, so the button-less branches are
        // never entered.
        if(!recordingEnabled)
        {
            switch (newState)
            {
                case STATE_AUDIO_PREPARING_PLAY:
                case STATE_AUDIO_PLAYING:
                case STATE_AUDIO_RECORDING:
                    newState = STATE_IDLE;
                    break;
            }
        }
        
        state = newState;
        String[] farleftimages = new String []{"icon_hisi_record_blue", "icon_hisi_record_white", "icon_stop_white"};
        String[] centerimages = new String []{"icon_play_blue", "icon_play", "icon_stop_white"};
        // The right button has no stop image. rightIndex is only ever set to 0 or 1, so the null
        // entry is never loaded.
        String[] rightimages = new String []{"icon_hisi_checkmark_blue", "icon_hisi_checkmark_white", null};
        
        // Handle Farleft / Center button enable / disable states.
        // Image index per button: 0 = disabled, 1 = enabled, 2 = stop.
        
        int farLeftIndex = 0;
        int centerIndex = 0;
        int rightIndex = 0;
        
        switch (state)
        {
            case STATE_VIDEO_LOADING:
            case STATE_PAGE_LOADING:
            {
                // Hide the replay button.
                replayButton.setVisibility(View.GONE);
                break;
            }
            
            // Idle reads the selected clip's progress, so it is only reached after startVideo has
            // chosen a clip. For example, with progress RECORDED (1) play is enabled but check is
            // not, since 1 < 2. With PLAYED (2) or CHECKED (3), both are enabled.
            case STATE_IDLE:
            {
                // record button in "start state"
                // play button in "start state"
                farLeftIndex = 1;
                // Show the replay button.
                if (selectedVideo != -1)
                    replayButton.setVisibility(View.VISIBLE);
                
                // If audio has been recorded...
                if (videoProgressStates[selectedVideo] > 0)
                    centerIndex = 1;
                
                // Enable the right button once the recording has been played back,
                // or always when recording is unavailable.
                if(videoProgressStates[selectedVideo] >= STATE_VIDEO_PROGRESS_AUDIO_PLAYED || !recordingEnabled)
                    rightIndex = 1;
                
                break;
            }
            
            case STATE_AUDIO_RECORDING:
            {
                // Record button turns into stop.
                farLeftIndex = 2;
                // Hide the Replay button.
                replayButton.setVisibility(View.GONE);

                break;
            }
            
            case STATE_AUDIO_PLAYING:
            {
                // Play button turns into stop.
                centerIndex = 2;
                
                // Hide the replay button.
                replayButton.setVisibility(View.GONE);  
                
                break;
            }
            
            // While the recording is being prepared, all three buttons stay disabled, so play
            // cannot be tapped again before onPrepared runs.
            case STATE_AUDIO_PREPARING_PLAY:
            {
                // Hide the replay button.
                replayButton.setVisibility(View.GONE);
                
                break;
            }
        }
        
        // Only the buttons built in setupView are touched. Each button's id mirrors its enabled
        // flag: 1 when enabled, 0 when disabled.
        if(recordingEnabled)
        {
            recordButton.buttonEnabled = (farLeftIndex != 0);
            recordButton.setId((farLeftIndex != 0) ? 1 : 0);
            recordButton.iconView.setImageBitmap(DS.getImage(this, farleftimages[farLeftIndex], 40, 40));
            
            playButton.buttonEnabled = (centerIndex != 0);
            playButton.setId((centerIndex != 0) ? 1 : 0);
            playButton.iconView.setImageBitmap(DS.getImage(this, centerimages[centerIndex], 40, 40));
            
            recordButton.handler.upState(recordButton);
            playButton.handler.upState(playButton);
        }
        // Handle Right button enable state.
        
        checkButton.buttonEnabled = (rightIndex != 0);
        // The check button's id is its image index, which is 0 or 1.
        checkButton.setId(rightIndex);
        checkButton.iconView.setImageBitmap(DS.getImage(this, rightimages[rightIndex], 40, 40));
        checkButton.handler.upState(checkButton);
    }
    
    /**
     * Probes the microphone by really preparing and starting a recorder into a cache file. Any
     * failure up to start means no recording. A failure in stop is ignored because start already
     * succeeded. The probe recorder is released either way.
     */
    public boolean canRecord()
    {
        boolean micAvailable = true;
        MediaRecorder rec = new MediaRecorder();
        try
        {
            rec.setAudioSource(MediaRecorder.AudioSource.MIC);
            rec.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            rec.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The probe writes to the cache directory, apart from the per-clip recordings returned
            // by getAudioFile.
            rec.setOutputFile(new File(getCacheDir(), "MediaUtil#micAvailTestFile").getAbsolutePath());
            rec.prepare();
            rec.start();
        }
        catch (Exception e)
        {
            micAvailable = false;
            e.printStackTrace();
            rec.release();
            return micAvailable;
        }

        try
        {
            rec.stop();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        rec.release();
        return micAvailable;
    }
    
    // **************************************** VIDEO METHODS ********************************************************************
    private int selectedVideo;
    /**
     * Both heights are set in setupView and reused by lessonLoaded to size the thumbnails.
     */
    private int stripHeight, vidHeight;
    private View videoCover;
    /**
     * Set to true once every clip has been checked.
     */
    public boolean ended;
    /**
     * Created with the activity, so the delayed prompt-then-action steps run on the UI thread.
     */
    private Handler handler = new Handler();
    
    /**
     * Loads and plays clip num. Selecting the clip that is already selected restarts it from the
     * start without reloading, which is how replay works.
     */
    public void startVideo(int num)
    {
        replayButton.setVisibility(View.GONE);
        
        // If the video is started again, reset to beginning and continue... allows initial stop.
        if(num == selectedVideo)
        {
            videoView.seekTo(0);
            videoView.start();
            setState(STATE_VIDEO_PLAYING);
            return;
        }
        
        // Otherwise if selected video is not -1, turn off previous's transparency.
        if(selectedVideo != -1)
            covers[selectedVideo].setBackgroundColor(EslColors.HEARITSAYIT_COVER);
        else    //this is the first video to be selected, so close first one
            covers[0].setBackgroundColor(EslColors.HEARITSAYIT_COVER);
        
        // Set selected video to passed in video.
        selectedVideo = num;
        // Make the newly selected video's cover transparent.
        covers[selectedVideo].setBackgroundColor(EslColors.TRANSPARENT);
        
        // The loading indicator is hidden by the video's onPrepared listener. That listener then
        // starts playback.
        showLoading("Loading Video");
        String url = currentLesson.hearItSayItVideos.get(num).videoUrl;

        videoView.stopPlayback();
        // The session token is appended to the clip URL as a query string.
        videoView.setVideoURI(Uri.parse(url + "?" + SecurityHandler.getInstance().getToken()));
        
        videoCover.setVisibility(View.VISIBLE);
        
        // While the clip loads, every audio button is disabled, and onPrepared moves the state on
        // to playing.
        setState(STATE_VIDEO_LOADING);
        
    }
    
    /**
     * The success flag is not read, so an error and a normal end both play the "say it" prompt.
     * One second later, the screen goes idle.
     */
    public void finishedVideo(boolean success)
    {
        playSound(R.raw.hisi_sayit);
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                reallyFinishedVideo();
            }
        }, 1000);
    }
    
    /**
     * The follow-up prompt tells the user to record, or to check when there is no microphone.
     * After that the buttons are set for input.
     */
    public void reallyFinishedVideo()
    {
        if(playInstructions)
        {
            if(recordingEnabled)
                playSound(R.raw.hisi_click_record);
            else
                playSound(R.raw.hisi_click_check);
        }
        
        setState(STATE_IDLE);
    }
    
    public void startPlayingVideo()
    {
        videoView.start();
        setState(STATE_VIDEO_PLAYING);
    }
    
    // Recorded audio playback ends on error or completion.
    private MediaPlayer.OnErrorListener errorListen = new MediaPlayer.OnErrorListener()
    {
        // Ending playback through either listener runs stopPlaying, which marks the clip as played
        // and returns to idle.
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            stopPlaying();
            return false;
        }
    };
    
    private MediaPlayer.OnCompletionListener completeListen = new MediaPlayer.OnCompletionListener()
    {
        public void onCompletion(MediaPlayer mp)
        {
            stopPlaying();
        }
    };
    
    /**
     * Passes the current index, so startVideo takes its seek-to-zero branch.
     */
    private void replayTapped()
    {
        startVideo(selectedVideo);
    }
    
    // ******************************************* RECORDING METHODS ***/
    
    public String getAudioFile(int i)
    {
        // Each clip has one file, named by its index in a hidden folder under the app's files
        // directory; for clip 2 this is ".My Recordings/audio2". A new recording for the same clip
        // replaces the old file.
        File file = getFilesDir();
        File recDir = new File(file.getAbsolutePath() + "/.My Recordings");
        // Make sure there's a directory for recordings. 
        if(!recDir.exists())
            recDir.mkdir();
        // Get the recording file path for this video.
        return new File(recDir + "/audio" + i).getAbsolutePath();
    }
    
    
    // ******************************************* RECORDING METHODS **********************************************************************************************
    
    public void record()
    {
        // The record button toggles. From idle it starts capture, and while recording it stops. In
        // any other state the method throws.
        switch (state)
        {
        case STATE_IDLE:
            startRecording();
            break;
        
        case STATE_AUDIO_RECORDING:
            finishedRecording();
            break;
        
        default:
            throw new IllegalArgumentException("Called 'record' from invalid state: " + state);
        }
    }

    public void startRecording()
    {
        // Guards against use when the microphone probe failed, since recorder setup would fail
        // then.
        if(!recordingEnabled) return;
        
        // Stops any prompt or recording playback before capture begins.
        player.stop();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Writes into the selected clip's file, so the recording belongs to the clip being
        // practised.
        recorder.setOutputFile(getAudioFile(selectedVideo));
        try
        {
            // A prepare failure is only logged and returns before the state changes, so the screen
            // stays idle.
            recorder.prepare();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }

        try
        {
            // A start failure shows an error but still enters the recording state. The next tap of
            // the stop button then runs cleanUpRecording.
            recorder.start();
        }
        catch (Exception e)
        {
            error("Unable to record! Please exit the app and try again.");
        }
        
        
        // Set the recording state.
        setState(STATE_AUDIO_RECORDING);
    }
    
    /**
     * Any failure in stop or reset is only logged. The recorder is released and the field is
     * cleared either way so a new recorder can be made.
     */
    public void cleanUpRecording()
    {
        try
        {
            recorder.stop();
            recorder.reset();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            recorder.release();
        }
        recorder = null;
    }
    
    public void finishedRecording()
    {
        // The recorder is released before the progress update, so a failure there is only logged
        // and does not block it.
        cleanUpRecording();
        
        if(playInstructions)
            playSound(R.raw.hisi_click_play);
        // This assigns rather than raises the progress, so re-recording a clip that was played (2)
        // or checked (3) drops it back to recorded (1). Playback and check must then be repeated.
        videoProgressStates[selectedVideo] = STATE_VIDEO_PROGRESS_AUDIO_RECORDED;
        
        setState(STATE_IDLE);
    }

    // **************************** PLAY BUTTON PLAY STUFF **************************
    public void play()
    {
        // The play button toggles. From idle it starts playback, and while playing it stops. In
        // any other state it throws, including while preparing, when the button is disabled.
        switch (state)
        {
        case STATE_IDLE:
            startPlaying();
            break;
        
        case STATE_AUDIO_PLAYING:
            stopPlaying();
            break;
        
        default:
            throw new IllegalArgumentException("Called 'play' from invalid state: " + state);
        }
    }
    
    public void startPlaying()
    {
        // Resetting clears whatever prompt or recording the shared player last held before the
        // file is attached.
        player.reset();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A data-source failure is only logged and returns without changing state, so the screen
        // stays idle.
        try
        {
            FileInputStream fis = new FileInputStream(getAudioFile(selectedVideo));
            player.setDataSource(fis.getFD());
            // The stream is closed right after setDataSource, which the platform allows because
            // MediaPlayer no longer needs the caller's descriptor once that call returns.
            fis.close();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            return;
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        
        player.prepareAsync();
        // The playing state is entered only once the file is ready, so the play button turns into
        // stop as the sound starts.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            public void onPrepared(MediaPlayer player)
            {
                setState(STATE_AUDIO_PLAYING);
                FeatureHearItSayItActivity.this.player.setVolume(1f, 1f);
                FeatureHearItSayItActivity.this.player.start();
            }
        });
        // These listeners are set again on every playback, because playSound clears the prepared
        // and completion listeners.
        player.setOnCompletionListener(completeListen);
        player.setOnErrorListener(errorListen);
        // Entering the preparing state keeps all buttons disabled until onPrepared fires.
        setState(STATE_AUDIO_PREPARING_PLAY);
    }

    public void stopPlaying()
    {
        try
        {
            // Stopping can fail depending on the player's state, so that failure is only logged
            // and the state still advances.
            player.stop();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // A clip must have a recording before playback can count. Otherwise the method throws
        // before any progress changes.
        if (videoProgressStates[selectedVideo] < STATE_VIDEO_PROGRESS_AUDIO_RECORDED)
        {
            throw new IllegalArgumentException("Called 'stop' from invalid video progress state: " + videoProgressStates[selectedVideo]);
        }
        
        if(playInstructions)
            playSound(R.raw.hisi_click_check);
        // This assigns rather than raises the progress, so replaying a checked clip (3) sets it
        // back to played (2). Check then has to be pressed again.
        videoProgressStates[selectedVideo] = STATE_VIDEO_PROGRESS_AUDIO_PLAYED;
        setState(STATE_IDLE);
    }
    
    /**
     * Marks the selected clip as checked. When every clip is checked, it records the feature as
     * complete.
     */
    public void check()
    {
        // Sanity make sure that play state recording events have gone through.
        if (videoProgressStates[selectedVideo] < STATE_VIDEO_PROGRESS_AUDIO_PLAYED && recordingEnabled)
            throw new IllegalArgumentException("Called 'check' from invalid video progress state: " + videoProgressStates[selectedVideo]);
        
        videoProgressStates[selectedVideo] = STATE_VIDEO_PROGRESS_AUDIO_CHECKED;
        boolean completed = true;
        // Completion needs every clip to be checked. One unchecked clip leaves the feature open.
        for(int i = 0; i < currentLesson.hearItSayItVideos.size(); i++)
            if(videoProgressStates[i] != STATE_VIDEO_PROGRESS_AUDIO_CHECKED)
                completed = false;
        
        if(completed)
        {
            // The pie shows the progress returned for this feature, and the same feature value is
            // stored as the current result before checkCompleted runs.
            PieShape pieShape = (PieShape)pie.shapeView;
            pieShape.pieCount = LessonManager.getInstance().setFeatureValue(info.screenType, 1).getProgress();
            pieShape.invalidate();
            currentResult = LessonManager.getInstance().setFeatureValue(info.screenType, 1);
            checkCompleted();
            ended = true;
        }
        else
        {
            // The new-picture prompt plays only while prompts are on. Any non-final check then
            // turns prompts off, so later steps go silent.
            if(playInstructions)
                playSound(R.raw.hisi_new_picture);
                playInstructions = false;
        }
        
        // The green mark appears over the clip's thumbnail. It is never hidden again, even if the
        // clip's progress later drops.
        checkmarks[selectedVideo].setVisibility(View.VISIBLE);
        
        // Checked progress (3) is at least played (2), so the check button stays enabled in idle.
        setState(STATE_IDLE);
    }
    
    /**
     * Set once in setupView from the microphone probe and read by setState and the action methods.
     */
    private boolean recordingEnabled;
    /**
     * One cover and one checkmark per clip, indexed like videoProgressStates. Each cover's view id
     * holds its clip index.
     */
    private View[] covers;
    private ImageView[] checkmarks;
    
    @Override
    public void lessonLoaded()
    {
        super.lessonLoaded();
        
        // Each thumbnail is the strip height minus a margin above and below, with a 4:3 width. For
        // example, if the margin scales to 10 and the strip is 243 tall, thumbnails are 223 tall
        // and 297 wide.
        int buffer = DS.scale(10);
        int height = stripHeight - buffer * 2;
        int width = (height * 4 / 3);
        
        // -1 means no clip is selected. startVideo and setState test for it.
        selectedVideo = -1;
        
        ArrayList<HearItSayItVideo> videos = currentLesson.hearItSayItVideos;
        // With no clip list, an error is reported and the arrays stay null, so the screen has no
        // clips to select.
        if(videos == null)
        {
            error("No Hear It Say It videos found.");
            return;
        }
        videoProgressStates = new int[videos.size()];
        covers = new View[videos.size()];
        checkmarks = new ImageView[videos.size()];
        
        RelativeLayout strip = new RelativeLayout(this);
        // The strip holds one thumbnail plus a margin per clip, plus a closing margin, so it can
        // scroll wider than the screen.
        DS.setViewRect(strip, 0, 0, videos.size() * (width + buffer) + buffer, stripHeight);
        strip.setBackgroundColor(EslColors.LIGHT_BLUE);
        movieStrip.addView(strip);
        
        for(int i = 0; i < videos.size(); i++)
        {
            videoProgressStates[i] = STATE_VIDEO_PROGRESS_NONE;
            
            HearItSayItVideo video = videos.get(i);
            RelativeLayout outerCont = new RelativeLayout(this);
            // Clip i starts at margin + i × (width + margin), which places the thumbnails side by
            // side.
            DS.setViewRect(outerCont, buffer + i * (width + buffer), buffer, width, height);
            strip.addView(outerCont);
            
            ImageView image = new ImageView(this);
            image.setBackgroundColor(EslColors.DARK_BLUE);
            ImageLoader.getInstance().displayImage(video.previewImageUrl, image, DS.bitmapOptions);
            DS.setViewRect(image, 0, 0, width, height);
            
            checkmarks[i] = new ImageView(this);
            checkmarks[i].setImageBitmap(DS.getImage(this, "icon_hisi_checkmark_green", 80, 80));
            // The checkmark is centred in the thumbnail.
            DS.setViewRect(checkmarks[i], width / 2 - DS.scale(80) / 2, height / 2 - DS.scale(80) / 2, DS.scale(80), DS.scale(80));
            checkmarks[i].setVisibility(View.GONE);
            
            
            View cover = new View(this);
            covers[i] = cover;
            // Only the first clip starts undimmed, so it looks selected before any tap.
            if (i == 0)
                cover.setBackgroundColor(EslColors.TRANSPARENT);
            else
                cover.setBackgroundColor(EslColors.HEARITSAYIT_COVER);
            
            HisiPlayButtonShape vidButton = new HisiPlayButtonShape(this, width - DS.scale(25), height - DS.scale(25), DS.scale(15));
            
            outerCont.addView(image);
            outerCont.addView(cover);
            
            cover.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Taps are ignored until lessonLoaded has finished building the strip and
                    // bubble.
                    if(!canSelectMovies) return;
                    
                    if (bubble != null)
                    {
                        movieRow.layout.removeView(bubble);
                        bubble = null;
                    }
                    
                    Utilities.getInstance().playClick();
                    // A recording still running is stopped and released before the clip starts.
                    if(state == STATE_AUDIO_RECORDING)
                        cleanUpRecording();
                    // The cover's id is its clip index, set below.
                    startVideo(v.getId());
                }
            });
            cover.setId(i);
            
            outerCont.addView(vidButton);
            outerCont.addView(checkmarks[i]);
        }
        // Every button is disabled while the instructions bubble is shown.
        setState(STATE_PAGE_EXPLAINING);
        
        
        // The written instructions and the spoken intro both follow whether a microphone is
        // available.
        String rawText = recordingEnabled
                ? "Click the pictures at the top to listen to sentences from the movie. Then follow the directions to record your own voice."
                : "Click the pictures at the top to listen to sentences from the movie. Then repeat what you hear.";
        
        if(recordingEnabled)
        {
            if(playInstructions)
                playSound(R.raw.hisi_intro);
        }
        else
            if(playInstructions)
                playSound(R.raw.hisi_intro_norecord);
        
        int bubbleWidth = DS.scale(550);
        int bubbleHeight = DS.scale(285);
        // The bubble is centred horizontally, with its vertical centre three eighths of the movie
        // row's height below the strip's top.
        EslRect frame = new EslRect(DS.screenWidth / 2 - bubbleWidth / 2, stripHeight + movieRow.height * 3 / 8 - bubbleHeight / 2, bubbleWidth, bubbleHeight);
        bubble = new BubbleDialog(this, frame, 0, 0, rawText);
        movieRow.layout.addView(bubble);
        // Clips can be chosen straight away, and the first cover tap removes the bubble.
        canSelectMovies = true;
    }
    
    private boolean canSelectMovies;
    private void start()
    {
        movieRow.layout.removeView(bubble);
        canSelectMovies = true;
        if(playInstructions)
            playSound(R.raw.hisi_select_above);
    }
    
    @Override
    public void lessonFailed()
    {
        super.lessonFailed();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Players and the recorder are released only when the activity is finishing. The recorder's
        // own failures are logged in cleanUpRecording; any other exception is swallowed, so a
        // failure skips the releases after it.
        if(isFinishing())
            try
            {
                if(videoView != null) videoView.stopPlayback();
                if(recorder != null)
                    cleanUpRecording();
                if(player != null)
                {
                    player.stop();
                    player.release();   
                }
            }
            catch(Exception e) {}
    }
    
    /**
     * Plays a raw sound resource through the shared player, preparing it synchronously. Resetting
     * first stops any recording playback in progress.
     */
    private void playSound(int resId)
    {
        Log.v("HISI", "Playing resId " + resId);
        AssetFileDescriptor afd = getResources().openRawResourceFd(resId);

        try
        {
            player.reset();
            player.setOnPreparedListener(null);
            // Clearing the listeners stops a prompt's completion from running stopPlaying or any
            // other playback callback.
            player.setOnCompletionListener(null);
            
            
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            player.prepare();
            player.setVolume(1f, 1f);
            player.start();
            afd.close();
        }
        catch (IllegalArgumentException e)
        {
            // A playback failure is only logged, so the caller continues as if the sound had
            // played.
            Log.e(TAG, "Unable to play audio queue do to exception: " + e.getMessage(), e);
        }
        catch (IllegalStateException e)
        {
            Log.e(TAG, "Unable to play audio queue do to exception: " + e.getMessage(), e);
        }
        catch (IOException e)
        {
            Log.e(TAG, "Unable to play audio queue do to exception: " + e.getMessage(), e);
        }
    }
}
