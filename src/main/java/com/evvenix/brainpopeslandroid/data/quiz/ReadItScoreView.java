/*
 * Shows a quiz score panel. The constructor counts correct answers in a result string and draws a
 * light-blue rounded panel, inset by the common margin, with a centred square holding the score.
 * That square also holds a replay button that calls the delegate's retakeQuiz. A next-lesson
 * button that opens a FeatureDialog appears only when LessonManager returns a next lesson passing
 * the check below.
 */
package com.evvenix.brainpopeslandroid.data.quiz;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.FeatureDialog;
import com.evvenix.brainpopeslandroid.views.shapes.ShapeRoundedRect;

public class ReadItScoreView extends RelativeLayout {

	public ReadItScoreView(Context context, ScreenRow row, String answers, QuizInterface aDelegate) {
		super(context);
		final QuizInterface delegate = aDelegate;
		// Each '1' in answers counts as correct and the string length is the total, so "1011"
		// scores 3 / 4 and an empty string 0 / 0.
		int totalCorrect = 0;
		int totalQuestions = answers.length();

		for(int i=0; i<totalQuestions; i++) {
			Character c = answers.charAt(i);
			if (c == '1') {
				totalCorrect ++;
			}
		}

		ShapeRoundedRect panelShape = new ShapeRoundedRect(context, EslColors.LIGHT_BLUE, new EslRect(DS.realCommonLeftMargin, DS.realCommonLeftMargin, row.width-DS.realCommonLeftMargin*2, row.height-DS.realCommonLeftMargin*2), DS.realCommonLeftMargin);
		addView(panelShape);

		RelativeLayout canvasPanel = new RelativeLayout(context);
		// A DS.scale(600) square centred in the row; the labels and buttons added to it use
		// coordinates relative to this square.
		DS.setViewRect(canvasPanel, row.width / 2 - DS.scale(600) / 2, row.height / 2 - DS.scale(600) / 2, DS.scale(600), DS.scale(600));
		addView(canvasPanel);

		EslLabel scoreLabel = EslLabel.textItem(context, "Read It! Score: "+totalCorrect+" / "+totalQuestions, DS.scale(300) , DS.scale(200), EslColors.WHITE, 45, Utilities.interstate_black, Paint.Align.CENTER);
		canvasPanel.addView(scoreLabel);
		
		EslButton btnQuizAgain = Buttons.iconButton(context, "icon_replay", new EslButton.ButtonAction() {
			@Override
			public void action(EslButton btn) {
				delegate.retakeQuiz();
			}
		});
		DS.setViewRect(btnQuizAgain, DS.scale(80), DS.scale(350), DS.scale(70), DS.scale(70));
		canvasPanel.addView(btnQuizAgain);

		// Take Quiz Again label
		EslLabel labelQuizAgain = EslLabel.textItem(context, "Take the Quiz Again!", DS.scale(170) , DS.scale(385), EslColors.WHITE, 35, Utilities.interstate_black, Paint.Align.LEFT, Gravity.CENTER_VERTICAL);
		canvasPanel.addView(labelQuizAgain);	

		final Lesson lesson = LessonManager.getInstance().getNextLesson();
		LessonResult lessonResult = null;
		if (lesson != null) {
			lessonResult = LessonManager.getInstance().getResult(lesson.level, lesson.unit, lesson.lesson);
		}

		// Shown only when a next lesson exists, its stored result's getProgress() is 6, and it is
		// not level 3, unit 6, lesson 5.
		if( lessonResult != null && (lesson != null && lessonResult.getProgress() == 6 && (lesson.level != 3 || lesson.unit != 6 || lesson.lesson != 5))) {
			EslButton btnNextLesson = Buttons.iconButton(context, "icon_play", new EslButton.ButtonAction() {
				@Override
				public void action(EslButton btn) {
					FeatureDialog dialog = new FeatureDialog(context, lesson.level, lesson.unit, lesson.lesson);
					// The context must be an EslActivity, since its screen receives the dialog.
					EslActivity ac = (EslActivity)context;
					ac.screen.addView(dialog);
				}
			});
			DS.setViewRect(btnNextLesson, DS.scale(450), DS.scale(450), DS.scale(70), DS.scale(70));
			canvasPanel.addView(btnNextLesson);

			// Next Lesson Label
			EslLabel labelNextLesson = EslLabel.textItem(context, "Next Lesson", DS.scale(225), DS.scale(485), EslColors.WHITE, 35, Utilities.interstate_black, Paint.Align.LEFT, Gravity.CENTER_VERTICAL);
			canvasPanel.addView(labelNextLesson);	

		}
	}

	/**
	 * Grows a view from zero to full size over 200 ms after delay ms. The pivot sits at
	 * DS.scale(50)/2 on both axes, measured from the view's top-left.
	 */
	public void addAnim(View view, int delay) {
		ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, DS.scale(50)/2, DS.scale(50)/2);
		scaleAnim.setFillAfter(true);
		scaleAnim.setStartTime(0);
		scaleAnim.setStartOffset(delay);
		scaleAnim.setDuration(200);
		view.startAnimation(scaleAnim);	
	}
}
