/*
 * Builds the quiz results screen inside a light blue rounded panel: a centered square container
 * holding the score text, a replay button that calls delegate.retakeQuiz, an optional Next Lesson
 * button that opens a FeatureDialog for the next lesson, and a row of ten ScoreResultSquare
 * markers. Each marker reads one character of lr.quiz, where '1' means right, and pops in through
 * a staggered scale animation from addAnim.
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

public class ScoreView extends RelativeLayout{
    public ScoreView(final Context context, ScreenRow screen, LessonResult lr, final QuizInterface delegate) {
        super(context);

        // The panel is inset by the common margin on every side, so its width and height each lose
        // twice that margin.
        addView(new ShapeRoundedRect(context, EslColors.LIGHT_BLUE,
                new EslRect(DS.realCommonLeftMargin, DS.realCommonLeftMargin,
                        screen.width - (DS.realCommonLeftMargin * 2), screen.height - (DS.realCommonLeftMargin * 2)
                ),DS.realCommonLeftMargin));

        RelativeLayout wholeThing = new RelativeLayout(context);
        DS.setViewRect(wholeThing, screen.width / 2 - DS.scale(600) / 2, screen.height / 2 - DS.scale(600) / 2, DS.scale((600)), DS.scale((600)));
        addView(wholeThing);

        EslLabel score = EslLabel.textItem(context, "Quiz Score: " + lr.getQuizScoreString(), DS.scale(300), DS.scale(100),
                EslColors.WHITE, 50, Utilities.interstate_black, Paint.Align.CENTER);

        wholeThing.addView(score);


        EslButton replayButton = Buttons.iconButton(context, "icon_replay", new EslButton.ButtonAction() {
            @Override
            public void action(EslButton button) {
                delegate.retakeQuiz();
            }
        });

        DS.setViewRect(replayButton, DS.scale(80), DS.scale(350), DS.scale(70), DS.scale(70));
        wholeThing.addView(replayButton);
        wholeThing.addView(EslLabel.textItem(context, "Take the Quiz Again", DS.scale(170), DS.scale(385), EslColors.WHITE, 35,
                Utilities.interstate_black, Paint.Align.LEFT, Gravity.CENTER_VERTICAL));



        Lesson lesson = LessonManager.getInstance().getNextLesson();
        LessonResult result = null;
        if (lesson != null) {

            result = LessonManager.getInstance().getResult(lesson.level, lesson.unit, lesson.lesson);
        }


        // The Next Lesson button is added only when the next lesson has a stored result whose
        // progress is exactly 6, and never for level 3, unit 6, lesson 5.
        if (result != null && lesson != null &&
                result.getProgress() == 6 && !(lesson.level == 3 && lesson.unit == 6 && lesson.lesson == 5)) {
            EslButton quizButton = Buttons.iconButton(context, "icon_play", new EslButton.ButtonAction() {
                @Override
                public void action(EslButton button) {
                    FeatureDialog dialog = new FeatureDialog(context, lesson.level, lesson.unit, lesson.lesson);
                    ((EslActivity)context).screen.addView(dialog);
                }
            });

            DS.setViewRect(quizButton, DS.scale(450), DS.scale(450), DS.scale(70), DS.scale(70));

            wholeThing.addView(quizButton);
            wholeThing.addView(EslLabel.textItem(context, "Next Lesson", DS.scale(225), DS.scale(485), EslColors.WHITE, 35,
                    Utilities.interstate_black, Paint.Align.LEFT, Gravity.CENTER_VERTICAL));
        }

        String quiz = lr.quiz;
        // A quiz string shorter than ten characters is replaced by all ones, so every marker shows
        // as right and charAt(9) stays in range.
        if (quiz.length() < 10){
            quiz = "1111111111";
        }

        // The end markers are built separately so they can be tilted -20 and 20 degrees; the last
        // one sits nine 50-unit steps right of the first.
        ScoreResultSquare square = new ScoreResultSquare(context, quiz.charAt(0) == '1', DS.scale(75), DS.scale(200));
        ScoreResultSquare square2 = new ScoreResultSquare(context, quiz.charAt(9) == '1', DS.scale(75) + (9 * DS.scale(50)), DS.scale(200));
        wholeThing.addView(square);
        wholeThing.addView(square2);
        square.angle = -20;
        square2.angle = 20;

        // The angles are set after construction, so each marker is invalidated to redraw with its
        // tilt.
        square.invalidate();
        square2.invalidate();

        addAnim(square, 100);
        addAnim(square2, 550);


        // Markers 1 to 8 fill the gap, with odd indexes raised 16 units to form a zigzag. Their
        // delays are 100 + 50 × i ms, so together with the end markers at 100 and 550 ms they
        // appear left to right 50 ms apart; marker 4, for example, starts at 300 ms.
        for (int i = 1; i < 9; i ++){
            ScoreResultSquare r = null;
            if (i % 2 == 0){
                r =  new ScoreResultSquare(context, quiz.charAt(i) == '1', DS.scale(75) + (i * DS.scale(50)), DS.scale(200));
            }else{
                r =  new ScoreResultSquare(context, quiz.charAt(i) == '1', DS.scale(75) + (i * DS.scale(50)), DS.scale(200) - DS.scale(16));
            }
            wholeThing.addView(r);


            addAnim(r, 100 + (i * 50));
        }


    }

    public void addAnim(View v, int time) {
        // Scales from zero to full size around a fixed pivot of half a scaled 50 on each axis;
        // fillAfter keeps full size after the 200 ms run, and the offset delays the start by time
        // ms.
        ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, DS.scale(50) / 2, DS.scale(50) / 2);
        anim.setFillAfter(true);
        anim.setStartTime(0);
        anim.setStartOffset(time);
        anim.setDuration(200);

        v.startAnimation(anim);
    }
}
