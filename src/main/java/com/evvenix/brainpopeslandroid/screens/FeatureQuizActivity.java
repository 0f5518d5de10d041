/*
 * Runs a lesson's quiz screen. Once the lesson loads, it fetches every quiz image and audio asset
 * and starts the first question only when all of them have succeeded; any single failure or
 * cancellation cancels the rest and shows an error. Each question gets a fresh QuizLayout in the
 * quiz row, and the answer callback records a score character and runs a staged right or wrong
 * animation on a Handler. A right answer advances the index and calls startQuestion again, which
 * shows the score view once the index reaches the question count. One MediaPlayer is reused across
 * questions and is fed the downloaded audio bytes through a temp file in the cache.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.data.DataLoader;
import com.evvenix.brainpopeslandroid.data.Resource;
import com.evvenix.brainpopeslandroid.data.quiz.Question;
import com.evvenix.brainpopeslandroid.data.quiz.QuizInterface;
import com.evvenix.brainpopeslandroid.data.quiz.QuizLayout;
import com.evvenix.brainpopeslandroid.data.quiz.ScoreView;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class FeatureQuizActivity extends EslLessonBaseActivity implements QuizInterface {

    /**
     * Created anew by each showAnimation; the staged runnable reposts itself on it.
     */
    private Handler delay;
    private ScreenRow quizArea;
    private ScoreView scores;
    /**
     * Points at whichever of right or wrong the latest showAnimation picked.
     */
    private AnimationDrawable mFrameAnimation;
    /**
     * Built on first use and kept for later answers until releaseAnimations recycles the frames
     * and clears the field.
     */
    private AnimationDrawable wrong;
    private AnimationDrawable right;

    private EslButton pie;
    private boolean[] answers = new boolean[10];
    /**
     * Grows by one character only when the correct choice is picked, so its length equals the
     * number of questions passed; it is saved as the quiz value on the score screen.
     */
    private String result;
    private Question currentQuestion;
    /**
     * Index into currentLesson.quiz.questions; reaching the list size is the end condition checked
     * in startQuestion.
     */
    private int currentQuestionIndex;
    private QuizLayout quizLayout;
    private MediaPlayer player;
    private ArrayList<Resource> resources;
    private boolean ended;


    /**
     * Holds the current frame animation, centred in the quiz row; removeMoby or releaseAnimations
     * takes it out of the row.
     */
    private ImageView anim;
    /**
     * True after any answer to the current question, so a later correct pick records "0" instead
     * of "1".
     */
    private boolean answeredQuestionAlready;

    public static final int ANIMSPEED = 250;
    /**
     * Milliseconds before the staged runnable in showAnimation first runs.
     */
    public static final int ANIMDELAY = 125;
    @Override
    public void setupView() {
        player = new MediaPlayer();
        // The quiz row takes the square row height plus all remaining height, leaving the fixed
        // blue row below it for the pie button.
        quizArea = new ScreenRow(this, 5, DS.rowSquareHeight+DS.remainingHeight);
        ScreenRow blue = new ScreenRow(this, 3, DS.rowDHeight);

        setRow(quizArea, 3);
        setRow(blue, 4);
        super.setupView();
        quizArea.layout.setBackgroundColor(EslColors.WHITE);
        blue.layout.setBackgroundColor(EslColors.LIGHT_BLUE);

        // Placed 50 scaled px from the right edge and vertically centred in the blue row;
        // showScoreScreen later updates its pie count.
        pie = Buttons.pieButton(this, DS.screenWidth - DS.scale(50), DS.rowDHeight / 2, DS.scale(40), currentLesson.level, currentLesson.unit, currentLesson.lesson, Buttons.PIE_BUTTON_TYPE_WHITEBLUE);
        blue.layout.addView(pie);
    }

    @Override
    public void lessonLoaded() {
        super.lessonLoaded();
        resources = currentLesson.getQuizAssets();
        // A null asset list ends here with an error and no loading indicator.
        if (resources==null) {
            error("There was a problem loading the quiz.");
            return;
        }
        showLoading("Loading quiz...");
        // An empty list starts the quiz at once, because no load callback would ever reach
        // finishedLoading.
        if (resources.isEmpty()) {
            quizDoneLoading();
            return;
        }
        // Each resource starts its own asynchronous load; finishedLoading counts completions and
        // loadingError aborts on the first failure.
        for (int i=0; i<resources.size(); i++) {
            final Resource resource = resources.get(i);
            if (resource.type == Resource.RESOURCE_TYPE_IMAGE) {
                // The ImageView is the loader's target, and loadingError also uses it to cancel
                // the display task.
                resource.image = new ImageView(this);
                Log.v("QUIZ","Starting to load " +resource.url);
                ImageLoadingListener listener = new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        failedLoading(resource);
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        // Width is in bitmap pixels: a 648 px image is marked wide, while a 324 px
                        // one is not.
                        if (loadedImage.getWidth() > 324)
                            resource.isWide = true;
                        finishedLoading(resource);
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        canceledLoading(resource);

                    }
                };
                DS.setViewRect(resource.image, 0, 0, 324, 240);
                // Question images use the no-resize options; all other images use the default
                // bitmap options.
                ImageLoader.getInstance().displayImage(resource.url, resource.image, resource.isQuestionImage ? DS.noResizeBitmapOptions : DS.bitmapOptions, listener);

            }

            else { // AUDIO
                // Audio is fetched as raw bytes and kept on the resource for prepareMp3.
                DataLoader.DataResultHandler handler = new DataLoader.DataResultHandler() {
                    @Override
                    public void success(DataLoader loader) {
                        resource.audio = loader.bytes;
                        finishedLoading(resource);
                    }

                    @Override
                    public void failure(DataLoader loader) {
                        failedLoading(resource);
                    }
                };
                DataLoader loader = new DataLoader(this, resource.url, handler);
                // Stored so loadingError can cancel this download if another asset fails.
                resource.loader = loader;
                loader.dataType = DataLoader.DATA_TYPE_BYTE;
                loader.start();
            }
        }
    }

    public void canceledLoading(Resource r) {
        Log.v("QUIZ", "Canceled loading "+ r.url);
        r.loadState = Resource.LOAD_STATE_FAILED;
        loadingError();
    }

    public void finishedLoading(Resource r) {
        Log.v("QUIZ","Finished loading " +r.url);
        r.loadState = Resource.LOAD_STATE_SUCCESS;
        // SEE IF THEY'RE ALL LOADED
        int count = 0;
        // Successes are recounted over the whole list on every callback, so completion order does
        // not matter; with five assets, the fifth success starts the quiz.
        for (int i=0; i<resources.size(); i++) {
            if (resources.get(i).loadState==Resource.LOAD_STATE_SUCCESS)
                count++;
        }
        if (count==resources.size()) {
            quizDoneLoading();
        }
    }

    /**
     * One failed asset aborts the whole quiz.
     */
    public void failedLoading(Resource r) {
        Log.v("QUIZ", "Failed loading "+r.url);
        r.loadState = Resource.LOAD_STATE_FAILED;
        loadingError();
    }

    @Override
    public void lessonFailed() {
        super.lessonFailed();
    }

    private void loadingError() {
        // Cancels every loader and image task in the list, including any that already finished.
        for (int i=0; i<resources.size(); i++) {
            Resource resource = resources.get(i);
            if (resource.loader!=null)
                resource.loader.cancel();
            if (resource.image!=null)
                ImageLoader.getInstance().cancelDisplayTask(resource.image);
        }
        hideLoading();
        error("There was a problem loading the quiz.");
    }

    /**
     * Used for both the first start and a retake: it resets the score state and starts at question
     * 0 with the assets already loaded.
     */
    private void quizDoneLoading() {
        ended = false;
        hideLoading();
        // 1 means we got it right first try. 0 means we got it wrong first
        result = "";
        answeredQuestionAlready = false;
        currentQuestionIndex = 0;
        // Requires at least one question, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        currentQuestion = currentLesson.quiz.questions.get(currentQuestionIndex);
        startQuestion();
    }

    private void showScoreScreen() {
        ended = true;

        currentResult.getQuizScore();
        for (int i=0; i<result.length(); i++) {
            result.charAt(i);
        }
        // The accumulated string, such as "101", is saved as the lesson's quiz value.
        LessonManager.getInstance().setQuizValue(result);
        PieShape shape = ((PieShape) pie.shapeView);
        // The pie shows the progress returned after this feature is marked, and invalidate redraws
        // it.
        shape.pieCount = LessonManager.getInstance().setFeatureValue(info.screenType, 1).getProgress();

        shape.invalidate();
        // Stored on currentResult before checkCompleted and before the ScoreView, which is built
        // from currentResult.
        currentResult.quiz = result;
        checkCompleted();
        scores = new ScoreView(this, quizArea, currentResult, this);
        quizArea.layout.addView(scores);
        // Grows from nothing to full size around the row centre over 300 ms; for an 800x600 row
        // the pivot is (400, 300), and fillAfter keeps it at full size.
        ScaleAnimation a = new ScaleAnimation(0, 1, 0, 1,(float) quizArea.width / 2,(float) quizArea.height / 2);
        a.setFillAfter(true);
        a.setStartTime(0);
        a.setStartOffset(0);
        a.setDuration(300);


        scores.startAnimation(a);
    }

    public void startQuestion() {
        answeredQuestionAlready = false;
        // BREAK IF WE'RE AT THE END
        if (currentQuestionIndex==currentLesson.quiz.questions.size()) {
            showScoreScreen();
            return;
        }
        // START UP THE QUESTION
        currentQuestion = currentLesson.quiz.questions.get(currentQuestionIndex);
        // REMOVE OLD QUESTION SCREEN
        if (quizLayout!=null) {
            // The previous layout drops its image views before it is taken out of the row.
            quizLayout.removeImageViews();
            quizArea.layout.removeView(quizLayout);

        }
        // SET UP NEW QUESTION
        quizLayout = new QuizLayout(this, new EslRect(0, 0, quizArea.width, quizArea.height), currentQuestion, currentQuestionIndex, this, resources);
        quizArea.layout.addView(quizLayout);

        // The player is prepared only for questions that have audio, while it is not released.
        // Playback starts 500 ms after the new layout is added.
        if (!Utilities.isEmpty(currentQuestion.audioUrl) && player != null) {
            // Audio is looked up by URL among the loaded resources and prepared before the delayed
            // start below.
            Resource r = getResourceForUrl(currentQuestion.audioUrl);
            prepareMp3(r.audio);
        }

        // playAudio checks the audio URL and the player again, so for a question without audio
        // this posted call does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playAudio();
            }
        }, 500);

    }

    public void showRightAnimation() {
        // Blocking the layout stops further answers while the animation runs.
        quizLayout.block(true);
        showAnimation("right");
    }

    public void showWrongAnimation() {

        quizLayout.block(true);
        showAnimation("wrong");
    }

    public void releaseAnimations() {

        // Each frame bitmap is recycled and callbacks are detached, and the fields are nulled so
        // the next showAnimation rebuilds the frames.
        quizArea.layout.removeView(anim);
        if (wrong != null) {
            for (int i = 0; i < wrong.getNumberOfFrames(); i++) {
                Drawable frame = wrong.getFrame(i);

                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable)frame).getBitmap().recycle();
                }

                frame.setCallback(null);
            }

            wrong.setCallback(null);
            wrong = null;

        }
        if (right != null) {

            for (int i = 0; i < right.getNumberOfFrames(); i++) {
                Drawable frame = right.getFrame(i);

                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable)frame).getBitmap().recycle();
                }

                frame.setCallback(null);
            }

            right.setCallback(null);
            right = null;

        }

        // Asks the VM to collect the freed bitmaps now.
        System.gc();
    }



    @SuppressLint("NewApi")
    public void showAnimation(final String type) {
        mFrameAnimation = null;

        // "right" uses six frames at 70 ms each, a 420 ms loop; any other type uses three frames
        // at 100 ms each, a 300 ms loop; both repeat until stage 2 stops them.
        if (type.equals("right")) {
            if (right == null) {
                right = new AnimationDrawable();
                for (int i=1; i<7; i++) {
                    String assetName = "correct_"+i;
                    BitmapDrawable frame = new BitmapDrawable(getResources(),DS.getImage(this, assetName, 332, 335));
                    right.addFrame(frame, 70);
                }
                right.setOneShot(false);
            }
            mFrameAnimation = right;
        }
        else {
            if (wrong == null) {
                wrong = new AnimationDrawable();
                for (int i=1; i<4; i++) {
                    String assetName = "wrong_"+i;
                    BitmapDrawable frame = new BitmapDrawable(getResources(),DS.getImage(this, assetName, 332, 335));
                    wrong.addFrame(frame, 100);
                }
                wrong.setOneShot(false);
            }
            mFrameAnimation = wrong;
        }
        // Stopping first makes start() below begin again from the first frame when a cached
        // animation is reused.
        mFrameAnimation.stop();

        Log.v("QUIZ", "CREATING ANIMATION");


        anim = new ImageView(this);

        // Centres a 400-scaled-px box; with a row width of 1000 and scale(400) = 400, the left
        // edge is 300.
        DS.setViewRect(anim, (quizArea.width - DS.scale(400)) / 2, (quizArea.height - DS.scale(400)) / 2, DS.scale(400), DS.scale(400));

        // setBackground exists only from Jelly Bean onward; older versions need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
            anim.setBackgroundDrawable(mFrameAnimation);
        else
            anim.setBackground(mFrameAnimation);

        // Pops in from zero size around the box centre, overshooting slightly before it settles.
        ScaleAnimation a = new ScaleAnimation(0, 1, 0, 1, DS.scale(200), DS.scale(200));
        a.setInterpolator(new OvershootInterpolator());
        a.setFillAfter(true);
        a.setFillEnabled(true);
        a.setStartTime(0);
        a.setDuration(600);

        anim.startAnimation(a);
        quizArea.layout.addView(anim);
        anim.setTag("animation");

        mFrameAnimation.start();

        // Stages run on the delay handler: stage 0 at 125 ms plays the sound and waits 1500 ms;
        // stage 1 shrinks the image and waits 400 ms; stage 2 stops the frames and waits 600 ms;
        // stage 3 moves on, about 2.6 s after the answer.
        Runnable r = new Runnable() {
            public int stage = 0;
            @Override
            public void run() {
                Log.v("QUIZ", "STAGE "+stage);
                if (stage==1) {
                    emptyScreenAnimated(type);
                    delay.postDelayed(this, 400);
                    stage++;
                }

                else if (stage==2) {
                    mFrameAnimation.stop();
                    delay.postDelayed(this, 600);
                    stage++;
                }
                else if (stage==3) {
                    if (type.equals("right")) {
                        // The index is increased before startQuestion, which then shows the next
                        // question or, after the last one, the score screen.
                        currentQuestionIndex++;
                        right.stop();
                        startQuestion();
                    }

                    else {
                        wrong.stop();
                        // A wrong answer keeps the same question and unblocks it for another try.
                        removeMoby();
                    }
                    // Stage 3 posts nothing more; this also drops any pending copy of the
                    // runnable.
                    delay.removeCallbacks(this);
                }
                else {
                    stage++;
                    // DELAY THEN GO TO NEXT
                    if (type.equals("wrong"))
                        Utilities.getInstance().playWrong();
                    else
                        Utilities.getInstance().playRight();

                    delay.postDelayed(this, 1500);
                }

            }
        };

        delay = new Handler();
        delay.postDelayed(r, ANIMDELAY);


    }



    public void emptyScreenAnimated(String type)  {
        // Shrinks the image to nothing over 500 ms around the same pivot, and fillAfter keeps it
        // hidden until it is removed.
        ScaleAnimation a = new ScaleAnimation(1, 0, 1, 0, DS.scale(200), DS.scale(200));
        a.setFillAfter(true);
        a.setFillEnabled(true);
        a.setStartTime(0);
        a.setStartOffset(0);
        a.setDuration(500);
        anim.startAnimation(a);


        // Only a right answer clears the question, because after a wrong answer the same question
        // stays for a retry.
        if (type.equalsIgnoreCase("right")) {
            quizLayout.removeQuizElements();
        }
    }



    public void removeMoby() {
        // Unblocks the layout so the same question can be answered again.
        quizLayout.block(false);
        quizArea.layout.removeView(anim);

    }


    @Override
    public boolean answeredQuestion(int index) {
        boolean changed = false;
        // Only a correct pick writes to result; for example, wrong then right on question 1 and
        // right first on question 2 gives "01".
        if (index == currentQuestion.correctAnswerIndex) {


            if (!answeredQuestionAlready) {
                result += "1";
            }

            else {
                result += "0";
            }
            showRightAnimation();
        }
        else {
            showWrongAnimation();
            Utilities.getInstance().playWrong();
        }

        // Set after either outcome, so once any answer is given, later correct picks score "0".
        answeredQuestionAlready = true;
        return changed;
    }


    private void prepareMp3(byte[] bytes)  {
        try {
            // The downloaded bytes go to a temp file in the cache directory, which is then handed
            // to the player through its file descriptor.
            File temp = File.createTempFile("audio", "mp3", getCacheDir());
            temp.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(bytes);
            fos.close();
            FileInputStream fis = new FileInputStream(temp);
            // The player is reset so it can take a new source for each question.
            player.reset();
            player.setDataSource(fis.getFD());
            // The descriptor may be closed once setDataSource returns; prepare then loads the file
            // synchronously.
            fis.close();
            player.prepare();
        }
        catch (IOException e) {
            e.toString();
            // On an IOException the trace is printed and the player stays reset, without a source.
            e.printStackTrace();
        }
    }

    @Override
    public void playAudio() {
        // play the sound for this quiz question
        if (!Utilities.isEmpty(currentQuestion.audioUrl) && player != null) {
            // Plays whatever startQuestion prepared for the current question.
            player.start();
        }
    }
    private Resource getResourceForUrl(String url) {
        // Matching ignores case; the first match wins, and null is returned when nothing matches.
        for (int i=0; i<resources.size(); i++) {
            Resource r = resources.get(i);
            if (r.url.equalsIgnoreCase(url))
                return r;
        }
        return null;
    }



    @Override
    public void retakeQuiz() {
        // Removes the score view and restarts from question 0 without downloading the assets
        // again.
        if (scores!=null) {
            quizArea.layout.removeView(scores);
        }
        quizDoneLoading();
    }

    /**
     * The player is released and cleared, so answers and loads still on their way skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
        player = null;
    }

}
