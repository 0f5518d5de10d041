/*
 * Runs the Read It lesson feature: a scrolling passage with a banner image shares one screen area
 * with a quiz panel, and the two bottom buttons swap which one is visible. After the lesson loads,
 * questions are shown one at a time through QuizLayout, which reports each choice back through
 * answeredQuestion. Every choice plays a staged right or wrong frame animation driven by a
 * Handler, which then either moves to the next question or unblocks the current one for another
 * try. Once the index passes the last question, the score view, pie progress and lesson result are
 * updated, and retakeQuiz starts again from the first question.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.data.quiz.Question;
import com.evvenix.brainpopeslandroid.data.quiz.QuizInterface;
import com.evvenix.brainpopeslandroid.data.quiz.QuizLayout;
import com.evvenix.brainpopeslandroid.data.quiz.ReadItScoreView;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

@SuppressLint("NewApi")
public class FeatureReadItActivity extends EslLessonBaseActivity implements QuizInterface {

	private EslButton backToTextButton;
	private EslButton viewAllQuestionsButton;
	private RelativeLayout textLayer;
	private EslLabel[] numbers;
	private Question currentQuestion;
	private int currentQuestionIndex;
	private QuizLayout quizLayout;
	/**
	 * True once any choice has been made on the current question; startQuestion and retakeQuiz
	 * clear it, and answeredQuestion reads it so that only first-try answers score.
	 */
	private boolean answeredQuestionAlready = false;
	private boolean[] answers = new boolean[10];
	/**
	 * One character per question answered correctly, in order: '1' when the first choice was
	 * right, '0' when a wrong choice came first; wrong choices add nothing. For example, right
	 * first time on question 1 and wrong then right on question 2 gives "10".
	 */
	private String result;
	private boolean ended;
	private ScrollView textScrollView;
	private ReadItScoreView scores;
	/**
	 * Whichever of right or wrong is playing; the delayed task started in showAnimation stops it.
	 */
	private AnimationDrawable mFrameAnimation;
	/**
	 * Frame sets are built on first use and kept across questions until releaseAnimations recycles
	 * them.
	 */
	private AnimationDrawable wrong;
	private AnimationDrawable right;
	/**
	 * The view showing the current feedback animation, replaced on each answer and removed by
	 * removeMoby or releaseAnimations.
	 */
	private ImageView anim;

	private ScreenRow textRow;
	private ScreenRow bottomRow;
	/**
	 * Not registered with setRow; setupView builds its layout by hand over textRow's rectangle.
	 */
	private ScreenRow questionRow;
	private EslButton pie;
	
	public void setupView() {
		textRow = new ScreenRow(this, 5, DS.rowSquareHeight + DS.remainingHeight);
		bottomRow = new ScreenRow(this, 3);
		questionRow = new ScreenRow(this, 3);
		
		// Both rows are registered before the super call, and questionRow is left out so it can be
		// laid over textRow below.
		setRow(textRow, 3);
		setRow(bottomRow, 4);

		super.setupView();

		// questionRow copies textRow's y, width and height so the quiz panel covers exactly the
		// passage area; showText and showQuestions hide one and show the other.
		questionRow.layout = new RelativeLayout(this);
		DS.setViewRect(questionRow.layout, 0 ,textRow.y, textRow.width, textRow.height);
		questionRow.height = textRow.height;
		questionRow.width = textRow.width;
		questionRow.y = textRow.y;
		screen.addView(questionRow.layout);

		questionRow.layout.setBackgroundColor(EslColors.WHITE);

		bottomRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);
		
		int buttonSize = 240;
		int smallSize = 50;
		//BOTTOM
		
		pie = Buttons.pieButton(this, 
				DS.screenWidth - DS.scale(smallSize), 
				(bottomRow.height - DS.scale(smallSize)), 
				DS.scale(40), 
				currentLesson.level, currentLesson.unit, currentLesson.lesson, 2);
		// The pie is placed scale(50) in from the right edge and scale(50) above the row's bottom;
		// showScoreScreen later redraws it with the lesson's progress.
		bottomRow.layout.addView(pie);
		
		
		// Both buttons are centred in the same spot of the bottom row, with half their height
		// subtracted for vertical centring, and only one is visible at a time. The label area
		// starts at x 45 and is narrowed by the icon width so the icon at (10,5,40,40) has room on
		// the left.
		viewAllQuestionsButton = EslButton.button(
				this, 
				DS.realButtonCornerRadius, 
				new EslRect(
						DS.screenWidth/2 - DS.scale(buttonSize)/2, 
						(bottomRow.height/2 - DS.scale(smallSize)/2), 
						DS.scale(buttonSize) , 
						DS.scale(smallSize)), 
				"VIEW QUESTIONS", 
				25, 
				Utilities.interstate_black_condensed, 
				EslRect.realRect(45, 0, DS.scale(buttonSize) - DS.scale(smallSize), DS.scale(smallSize)),
				null,
				"icon_readit_questions", 
				EslRect.realRect(10, 5, 40, 40), 
				new ButtonHandler() {

					@Override
					public void downState(EslButton button) {
						button.setTextColor(EslColors.WHITE);
						button.setRectColor(EslColors.DARK_BLUE_PRESSED);
					}

					@Override
					public void upState(EslButton button) {
						button.setTextColor(EslColors.WHITE);
						button.setRectColor(EslColors.DARK_BLUE);
					}
				}, 
				new EslButton.ButtonAction() {

					@Override
					public void action(EslButton button) {
						showQuestions();
					}
				});
		bottomRow.layout.addView(viewAllQuestionsButton);
		// The second button is narrower, 220 scaled units instead of 240, so the size is changed
		// before its rectangle is built.
		buttonSize = 220;

		backToTextButton = EslButton.button(
				this, 
				DS.realButtonCornerRadius, 
				new EslRect(
						DS.screenWidth/2 - DS.scale(buttonSize)/2, 
						(bottomRow.height/2 - DS.scale(smallSize)/2), 
						DS.scale(buttonSize) , 
						DS.scale(smallSize)), 
				"BACK TO TEXT", 
				25, 
				Utilities.interstate_black_condensed, 
				EslRect.realRect(45, 0, DS.scale(buttonSize) - DS.scale(smallSize), DS.scale(smallSize)),
				null,
				"icon_readit_text", 
				EslRect.realRect(10, 5, 40, 40), 
				new ButtonHandler() {

					@Override
					public void downState(EslButton button) {
						button.setTextColor(EslColors.WHITE);
						button.setRectColor(EslColors.DARK_BLUE_PRESSED);
					}

					@Override
					public void upState(EslButton button) {
						button.setTextColor(EslColors.WHITE);
						button.setRectColor(EslColors.DARK_BLUE);
					}
				}, 
				new EslButton.ButtonAction() {

					@Override
					public void action(EslButton button) {
						showText();
					}
				});
		bottomRow.layout.addView(backToTextButton);

		//RECT - TEXT

		textRow.layout.setBackgroundColor(EslColors.WHITE);


		
		// Starts on the passage; lessonLoaded calls showText again after filling both layers.
		showText();
	}
	
	/**
	 * Shows the passage layer and offers the questions button; showQuestions is the exact inverse.
	 */
	public void showText() {
		viewAllQuestionsButton.setVisibility(View.VISIBLE);
		backToTextButton.setVisibility(View.GONE);
		questionRow.layout.setVisibility(View.GONE);
		textRow.layout.setVisibility(View.VISIBLE);
	}
	
	public void showQuestions() {
		viewAllQuestionsButton.setVisibility(View.GONE);
		backToTextButton.setVisibility(View.VISIBLE);
		questionRow.layout.setVisibility(View.VISIBLE);
		textRow.layout.setVisibility(View.GONE);
	}

	public void lessonLoaded() {

		super.lessonLoaded();


		// Cleared here so a load starts with an empty score record.
		result = "";

		ScrollView textScroll = new ScrollView(this);
		textScroll.setVerticalScrollBarEnabled(false);
		textScroll.setHorizontalScrollBarEnabled(false);
		DS.setViewRect(textScroll, 0, 0, questionRow.width, questionRow.height);

		// One numbered label per question along the bottom of the quiz panel, each size wide and
		// centred as a group: with 5 questions, size 50 and a 1000-wide screen, the x positions
		// are 400, 450, 500, 550 and 600.
		int count = currentLesson.readItQuiz.questions.size();

		numbers = new EslLabel[count];
		int size = DS.scale(50);
		for(int i = 0; i < count; i++) {
			numbers[i] = EslLabel.textItem(this, (i+1) + "", DS.screenWidth/2 - (count*size)/2 + size/2 + i * size, questionRow.height - DS.scale(30), EslColors.GRAY, 40, Utilities.interstate_bold, Paint.Align.CENTER, Gravity.CENTER_VERTICAL);
			questionRow.layout.addView(numbers[i]);
		}
		
		
		textLayer = new RelativeLayout(this);
		// The starting height is twice the row height; the layout listener below resizes it to fit
		// the measured text.
		DS.setViewRectFrame(textLayer, 0 ,0, questionRow.width, questionRow.height * 2);
		textScroll.addView(textLayer);
		
		EslLabel textTitle = EslLabel.textItem(this, currentLesson.funTitle, DS.realCommonLeftMargin, DS.realCommonLeftMargin * 2, EslColors.LIGHT_BLUE, 30, Utilities.interstate_black, Paint.Align.LEFT);
		DS.setViewRect(textTitle, 0, 0, questionRow.width, questionRow.height);
		
		ImageView image = new ImageView(this);
		
		// Loads the banner into image asynchronously through the shared ImageLoader with
		// DS.bitmapOptions; none of the listener callbacks act on the outcome.
		ImageLoader.getInstance().displayImage(currentLesson.readItImageUrl, image, DS.bitmapOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

		float width, height;
		width =  (DS.screenWidth - DS.realCommonLeftMargin * 2);
		// The banner spans the screen width minus both margins and its height is 0.296 of that
		// width, so 900 wide gives 266 after the int cast; the text is placed below it using this
		// same height.
		height = (float) (width * 0.296);
		DS.setViewRect(image, DS.realCommonLeftMargin, DS.realCommonLeftMargin * 4, (int)width, (int)height);
		textLayer.addView(image);
		textLayer.addView(textTitle);


		TextView text = new TextView(this);
		DS.setViewRect(text, DS.realCommonLeftMargin, DS.realCommonLeftMargin * 5 + (int) height, DS.screenWidth - DS.realCommonLeftMargin * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
		text.setTypeface(Utilities.interstate_bold);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DS.scale(24));
		text.setTextColor(EslColors.BLACK);
		// Turns literal backslash-n sequences in the lesson text into real line breaks.
		text.setText(currentLesson.readItText.replace("\\n", "\n"));
		textLayer.addView(text);
		
		// The text height is only known after layout, so this listener waits for the first pass
		// and removes itself so it runs once. It then sizes the text to its measured height plus a
		// margin and sets textLayer to banner height plus text height plus three margins, giving
		// the ScrollView its content height.
		text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					text.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            } else {
	            	text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	            }
				int textHeight = text.getHeight();
				
				DS.setViewRect(text, DS.realCommonLeftMargin, DS.realCommonLeftMargin * 5 + (int) height, DS.screenWidth - DS.realCommonLeftMargin * 2, textHeight + DS.realCommonLeftMargin);
				DS.setViewRectFrame(textLayer, 0 ,0, DS.screenWidth, (int) height + textHeight + DS.realCommonLeftMargin * 3);
			}
		});
		
		textRow.layout.addView(textScroll);

		// Builds the first question now so the quiz panel is ready when the user switches to it.
		currentQuestionIndex = 0;
		startQuestion();

		showText();
	}

	public void lessonFailed() {
		super.lessonFailed();


	}
	
	/**
	 * Builds the quiz panel for currentQuestionIndex, or shows the score once the index has
	 * reached the question count; the right-answer path of showAnimation increments the index
	 * before calling this.
	 */
	public void startQuestion() {
		if(currentLesson.readItQuiz == null) return;
		if(currentLesson.readItQuiz.questions == null) return;
		
		answeredQuestionAlready = false;
		
		// An index equal to the size means every question has been passed, e.g. after the third
		// right answer in a three-question quiz.
		if(currentQuestionIndex == currentLesson.readItQuiz.questions.size()) {
			showScoreScreen();
			return;
		}
		
		// The current number is drawn light blue at scaled size 40, the others gray at 30.
		for(int i = 0; i < currentLesson.readItQuiz.questions.size(); i++) {
			numbers[i].setColor((i == currentQuestionIndex) ? EslColors.LIGHT_BLUE : EslColors.GRAY);
			numbers[i].setTextSize(DS.scale((i == currentQuestionIndex) ? 40 : 30));
		}
		
		currentQuestion = currentLesson.readItQuiz.questions.get(currentQuestionIndex);

		// Each question gets a new QuizLayout; the previous one has its image views removed and is
		// detached first.
		if(quizLayout != null) {
			quizLayout.removeImageViews();
			questionRow.layout.removeView(quizLayout);
		}
		// The panel height leaves scale(50) free at the bottom, where the number labels sit at
		// height minus scale(30).
		quizLayout = new QuizLayout(this, new EslRect(0, 0, questionRow.width, questionRow.height - DS.scale(50)), currentQuestion, currentQuestionIndex, this, null);
		questionRow.layout.addView(quizLayout);
	}
	
	
	/**
	 * Scores the choice. A correct one appends '1' only if no earlier choice was made on this
	 * question, otherwise '0', and starts the right animation. A wrong one appends nothing, plays
	 * the wrong sound and starts the wrong animation. Either way it marks the question as
	 * attempted, and it always returns false.
	 */
	@Override
	public boolean answeredQuestion(int answer) {
		
		if(answer == currentQuestion.correctAnswerIndex) {
			if(!answeredQuestionAlready) {
				result += "1";
			} else {
				result += "0";
			}
			
			showRightAnimation();
			
		} else {
			showWrongAnimation();
			Utilities.getInstance().playWrong();
			
		}
		
		answeredQuestionAlready = true;
		
		return false;
	}
	
	/**
	 * Blocking the panel stops further choices while feedback plays; removeMoby unblocks it after
	 * a wrong answer, and a right answer replaces the panel instead.
	 */
	public void showRightAnimation() {
		quizLayout.block(true);
		showAnimation("right");
	}
	
	public void showWrongAnimation() {
		quizLayout.block(true);
		showAnimation("wrong");
	}
	
	/**
	 * Recycles every bitmap frame of both cached animations, clears their callbacks and nulls the
	 * fields, so the next showAnimation loads its frames from the images again.
	 */
	public void releaseAnimations() {
		questionRow.layout.removeView(anim);
		
		if(wrong != null) {
			for (int i = 0; i < wrong.getNumberOfFrames(); i++){
			    Drawable d = wrong.getFrame(i);
			    if (d instanceof BitmapDrawable){
			        BitmapDrawable bd = (BitmapDrawable) d;
			        bd.getBitmap().recycle();
			    }
			    d.setCallback(null);
			}
			wrong.setCallback(null);
			wrong = null;
		}
		
		if(right != null) {
			for (int i = 0; i < right.getNumberOfFrames(); i++){
			    Drawable d = right.getFrame(i);
			    if (d instanceof BitmapDrawable){
			        BitmapDrawable bd = (BitmapDrawable) d;
			        bd.getBitmap().recycle();
			    }
			    d.setCallback(null);
			}
			right.setCallback(null);
			right = null;
		}
		System.gc();
	}
	
	/**
	 * Scales a looping frame animation in over the quiz panel, then drives four timed steps on a
	 * Handler. At 125 ms it plays the sound, 1500 ms later it shrinks the view (clearing the quiz
	 * elements after a right answer), 400 ms later it stops the frames, and 600 ms later it either
	 * moves to the next question or unblocks the current one.
	 */
	public void showAnimation(final String type) {

		mFrameAnimation = null;
		if(type.equals("right")) {
			if(right == null) {
				right = new AnimationDrawable();
				// Six correct frames at 70 ms each loop every 420 ms; the wrong set below has
				// three frames at 100 ms, looping every 300 ms.
				for(int i = 1; i < 7; i++) {
					String name = "correct_" + i;
					BitmapDrawable current = new BitmapDrawable(
							getResources(),
							DS.getImage(this, name, 332, 335));
					right.addFrame(current, 70);
				}
	
				right.setOneShot(false);
			}
			mFrameAnimation = right;
			
		} else {
			if(wrong == null) {
				wrong = new AnimationDrawable();
				for(int i = 1; i < 4; i++) {
					String name = "wrong_" + i;
					BitmapDrawable current = new BitmapDrawable(
						getResources(),
						DS.getImage(this, name, 332, 335));
					wrong.addFrame(current, 100);
				}
	
				wrong.setOneShot(false);
			}
			mFrameAnimation = wrong;
		}

		// Cached animations are reused, so one left running from an earlier answer is stopped
		// before being attached to the new view.
		mFrameAnimation.stop();

		Log.v("QUIZ", "CREATING ANIMATION");

	    anim = new ImageView(this);
	    // A scale(400) square centred in the quiz panel; the pivot scale(200) is its centre, so it
	    // grows outward from the middle with an overshoot.
	    DS.setViewRect(anim, (questionRow.width-DS.scale(400))/2, (questionRow.height-DS.scale(400))/2, DS.scale(400), DS.scale(400));

	    int sdk = android.os.Build.VERSION.SDK_INT;
	    if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
	        anim.setBackgroundDrawable(mFrameAnimation);
	    } else {
	        anim.setBackground(mFrameAnimation);
	    }
	    
	    ScaleAnimation scale = 
                new ScaleAnimation(0.0f, 1.f, 0.0f, 1.f, 
                                   DS.scale(200),
                                   DS.scale(200));

	    scale.setInterpolator(new OvershootInterpolator());
	    scale.setFillAfter(true);  // Needed to keep the result of the animation
	    scale.setFillEnabled(true);
	    scale.setStartTime(0);
	    scale.setDuration(600);
	    anim.startAnimation(scale);
	    questionRow.layout.addView(anim);
	    
	    anim.setTag("animation");
	    mFrameAnimation.start();
	    
	    // stage starts at 0, and the first run only plays the sound and advances; each later stage
	    // reschedules itself with the next delay, and stage 3 ends the chain.
	    Runnable task = new Runnable() {
	    	int stage = 0;
	    	public void run() {

				Log.v("QUIZ", "STAGE " + stage);
	    		if(stage == 1) {
	        	
	    			emptyScreenAnimated(type);
	    			delay.postDelayed(this, 400);
	        	
	    			stage++;
	    			return;
	    		} else if(stage == 2) {
	    			mFrameAnimation.stop();
	    			delay.postDelayed(this, 600);
	    			stage++;
	    			return;
	    		} else if(stage == 3) {
	    			if(type.equals("right")) {
	    				currentQuestionIndex++;
	    				right.stop();
	    				startQuestion();
	    			} else {
	    				wrong.stop();
	    				removeMoby();
	    			}
	    			delay.removeCallbacks(this);
	    			return;
	    		}
	        
	    		stage++;

	    		if(type.equals("wrong")) {
    				Utilities.getInstance().playWrong();
    			} else {
    				Utilities.getInstance().playRight();
    			}
	    		
	    		delay.postDelayed(this, 1500);
	    	
	    	}
	    };
	    // A new Handler is made per answer; the field holds the latest one so the task can
	    // reschedule itself through it.
	    delay = new Handler();
	    delay.postDelayed(task, 125);
	}
	
	/**
	 * Used after a wrong answer: re-enables choices on the same question and takes the feedback
	 * view off the panel.
	 */
	public void removeMoby() {
		quizLayout.block(false);
		questionRow.layout.removeView(anim);
		
	}
	
	/**
	 * Shrinks the feedback view to nothing over 500 ms about the same centre pivot; after a right
	 * answer it also clears the quiz elements so the panel is empty before startQuestion rebuilds
	 * it.
	 */
	public void emptyScreenAnimated(final String type) {

		ScaleAnimation scale = 
                new ScaleAnimation(1.f, 0.f, 1.f, 0.f, 
                                   DS.scale(200),
                                   DS.scale(200));
		scale.setFillAfter(true);  // Needed to keep the result of the animation
		scale.setFillEnabled(true);
		scale.setStartTime(0);
		scale.setStartOffset(0);
		scale.setDuration(500);
		anim.startAnimation(scale);


		if(type.equalsIgnoreCase("right")) {
			quizLayout.removeQuizElements();
		}
	}
	
	
	/**
	 * Reached from startQuestion once every question is done. It whitens the numbers, records the
	 * feature through LessonManager and redraws the pie with the returned progress, then refreshes
	 * currentResult and checks completion. Finally it scales in a ReadItScoreView built from
	 * result, growing from the panel's centre over 300 ms.
	 */
	private void showScoreScreen() {
		ended = true;

		currentResult.getQuizScore();

		for(int i = 0; i < currentLesson.readItQuiz.questions.size(); i++) {
			numbers[i].setColor(EslColors.WHITE);
		}

		for(int i = 0; i < result.length(); i++) {
			if(result.charAt(i) == '1') {
			}
		}


		PieShape ps = (PieShape)pie.shapeView;
		int percentage = LessonManager.getInstance().setFeatureValue(info.screenType, 1).getProgress();
		ps.pieCount = percentage;
		ps.invalidate();

		currentResult = LessonManager.getInstance().getResult();
		checkCompleted();

		scores = new ReadItScoreView(this, questionRow, result, this);
		questionRow.layout.addView(scores);

		ScaleAnimation scale = 
                new ScaleAnimation(0f, 1f, 0f, 1f, 
                                   questionRow.width / 2,
                                   questionRow.height /2);

		
		scale.setFillAfter(true);  // Needed to keep the result of the animation
		scale.setStartTime(0);
		scale.setStartOffset(0);
		scale.setDuration(300);
		scores.startAnimation(scale);
		
		
	}

	/**
	 * Removes the score view, clears result and the attempt flag, and restarts at index 0;
	 * startQuestion then recolours the numbers for question 1 and builds a new panel.
	 */
	@Override
	public void retakeQuiz() {
		ended = false;
		
		if(scores != null) {
			questionRow.layout.removeView(scores);
		}
		hideLoading();

		result = "";
		
		answeredQuestionAlready = false;
		for(int i = 0; i < currentLesson.readItQuiz.questions.size(); i++) {
			numbers[i].setColor((i == currentQuestionIndex) ? EslColors.LIGHT_BLUE : EslColors.GRAY);
			numbers[i].setTextSize(DS.scale((i == currentQuestionIndex) ? 40 : 30));
		}
		
		currentQuestionIndex = 0;
		
		currentQuestion = currentLesson.readItQuiz.questions.get(currentQuestionIndex);
		startQuestion();

	}
	
	/**
	 * Created in showAnimation, so it is null until the first answer.
	 */
	private Handler delay;
	 
	@Override
	public void playAudio() {
		
	}
}
