/*
 * Builds the screen for one quiz question as a single view. The constructor picks one of five
 * layouts from the question's audio and image URLs, the first answer's image URL and the question
 * image's isWide flag. setupQuestion sets the question and answer area heights that every builder
 * reads, then builds one question block and one answer block and animates them in. Each answer
 * button's view id is its answer index, which goes to the delegate's answeredQuestion, and the
 * audio button calls playAudio. block locks the buttons during animations, and removeImageViews
 * detaches shared resource image views.
 */
package com.evvenix.brainpopeslandroid.data.quiz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.data.Resource;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslNumberCircle;
import com.evvenix.brainpopeslandroid.views.EslText;
import com.evvenix.brainpopeslandroid.views.shapes.QuestionShape;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class QuizLayout extends RelativeLayout {
	
	public static final int QUESTION_TYPE_Q_TEXT_A_TEXT = 0;
	public static final int QUESTION_TYPE_Q_TEXT_A_IMAGE = 1;
	public static final int QUESTION_TYPE_Q_TEXTWIDEIMAGE_A_TEXT = 2;
	public static final int QUESTION_TYPE_Q_TEXTIMAGE_A_TEXT = 3;
	public static final int QUESTION_TYPE_Q_AUDIO_A_IMAGE = 4;
	
	private EslRect frame;
	private Question question;
	private int questionNr;
	private QuizInterface delegate;
	
	private Context mContext;
	/**
	 * Per-answer slots are fixed at four, so a question may have at most four answers; slots past
	 * the answer count stay null.
	 */
	RelativeLayout answerArea;
	RelativeLayout[] answerAreas = new RelativeLayout[4];
	EslButton[] buttons = new EslButton[4];
	EslText[] answerTextBoxes = new EslText[4];
	ImageView[] answerImages = new ImageView[4];
	RelativeLayout questionArea;
	EslText questionTextBox;
	ImageView questionImage;
	EslButton audioButton;
	EslText questionBox;
	
	ArrayList<Resource> resources;
	
	/**
	 * Layout metrics set in the constructor; smallMargin is given the same value as leftMargin.
	 */
	public int leftMargin;
	public int smallMargin;
	public int answerButtonSizeDesign;
	public int answerButtonSize;
	public int questionButtonSize;
	public float questionAreaSizePercentage;
	public int questionShapeHeight;
	public int questionShapeWidth;
	public int questionShapeY;
	
	private int questionAreaHeight;
	private int answerAreaHeight;
	
	private int questionType;
	

	/**
	 * Requires question.answers to hold at least one answer and each image URL used to have a
	 * matching entry in theResources, since both are read without null checks. The whole view is
	 * built and animated here, and audio questions call theDelegate.playAudio before the
	 * constructor returns.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public QuizLayout(Context context, EslRect theFrame, Question theQuestion, int theQuestionNr, QuizInterface theDelegate, ArrayList<Resource> theResources) {
		super(context);
		mContext = context;
		resources = theResources;
		leftMargin = DS.realCommonLeftMargin;
		smallMargin = leftMargin;
		answerButtonSizeDesign = 80;
		answerButtonSize = DS.scale(answerButtonSizeDesign);
		questionButtonSize = DS.scale(60);
		questionAreaSizePercentage = 0.2f;
		questionShapeHeight = DS.scale(20) + answerButtonSize;
		questionShapeWidth = answerButtonSize + leftMargin;
		questionShapeY = leftMargin;
		
		frame = theFrame;
		question = theQuestion;
		questionNr = theQuestionNr;
		delegate = theDelegate;
		
		DS.setViewRect(this, theFrame);
		
		// With splitting off, a second finger's touches go to the child the first finger is on, so
		// two answers can't be pressed at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.setMotionEventSplittingEnabled(false);
		
		boolean questionHasAudio = (!Utilities.isEmpty(question.audioUrl));
		boolean questionHasImage = (!Utilities.isEmpty(question.imageUrl));
		// Only the first answer decides whether answers are images, so all answers are expected to
		// be of one kind.
		boolean answersHaveImages = (!Utilities.isEmpty(question.answers.get(0).imageUrl));
		boolean questionImageIsWide = (questionHasImage ? getResourceForUrl(question.imageUrl).isWide : false);
		
		// When both the question and the answers have images and there is no audio, no branch
		// assigns questionType, so it keeps its default 0 and uses the text-question, text-answers
		// layout.
		if (questionHasAudio) {
			questionType = QUESTION_TYPE_Q_AUDIO_A_IMAGE;
		} else {
			if (!questionHasImage && !answersHaveImages) {
				questionType = QUESTION_TYPE_Q_TEXT_A_TEXT;
			} else if (!questionHasImage && answersHaveImages) {
				questionType = QUESTION_TYPE_Q_TEXT_A_IMAGE;
			} else if (questionHasImage && !answersHaveImages) {
				if (questionImageIsWide) {
					questionType = QUESTION_TYPE_Q_TEXTWIDEIMAGE_A_TEXT;
				} else {
					questionType = QUESTION_TYPE_Q_TEXTIMAGE_A_TEXT;
				}
			}
		}
		
		setupQuestion();
	}
	
	/**
	 * Linear, case-insensitive search returning the first matching resource, or null when none
	 * matches; callers dereference the result directly.
	 */
	private Resource getResourceForUrl(String theUrl) {
		for(int index=0; index < resources.size(); index++) {
			Resource item = resources.get(index);
			if (item.url.equalsIgnoreCase(theUrl)) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Lays the row out left to right: badge, smallMargin, a square audio button
	 * questionShapeHeight wide, smallMargin, then text up to leftMargin from the right edge. With
	 * questionShapeWidth 100, smallMargin 20 and questionShapeHeight 100, the button sits at x 120
	 * and the text at x 240.
	 */
	public void setupAudioQuestion() {
		setupQuestionBase();
		audioButton = getAudioButton(new EslRect(questionShapeWidth + smallMargin, questionShapeY, questionShapeHeight, questionShapeHeight));
		audioButton.soundEnabled = false;
		questionArea.addView(audioButton);
		int textX = questionShapeWidth + smallMargin + questionShapeHeight + smallMargin;
		int textW = frame.width - textX - leftMargin;
		int textH = questionAreaHeight - questionShapeY - smallMargin;
		
		questionTextBox = EslText.textItem(mContext, question.text, new EslRect(textX, questionShapeY, textW, textH), EslColors.BLACK, 24, Utilities.interstate_bold, Gravity.TOP | Gravity.LEFT);
		questionArea.addView(questionTextBox);
	}
	
	/**
	 * Must run first in every question builder, because it creates questionArea; it reads
	 * questionAreaHeight, so setupQuestion sets that beforehand. The badge shows questionNr + 1,
	 * so numbering starts at 1.
	 */
	public void setupQuestionBase() {
		questionArea = new RelativeLayout(mContext);
		DS.setViewRect(questionArea, 0, 0, frame.width, questionAreaHeight);
		QuestionShape questionShape = new QuestionShape(mContext, ""+(questionNr+1), questionShapeY, questionShapeWidth, questionShapeHeight, 60, EslColors.LIGHT_BLUE, EslColors.BLACK);
		DS.setViewRect(questionShape, 0, 0, frame.width, questionAreaHeight);
		questionArea.addView(questionShape);
	}
	
	public void setupImageQuestion() {
		setupQuestionBase();

		// The same ImageView object comes back for a resource each time, and Android lets a view
		// have only one parent, so removeImageViews must detach it before it is added elsewhere.
		questionImage = getResourceForUrl(question.imageUrl).image;
		int imageHeight = questionAreaHeight - questionShapeY - smallMargin;
		// Width follows a 324:200 ratio from the height; a height of 100 gives 162.
		int imageWidth = (imageHeight * 324) / 200;
		DS.setViewRect(questionImage, questionShapeWidth, questionShapeY, imageWidth, imageHeight);
		
		// With smallMargin equal to leftMargin, this puts the text exactly at the image's right
		// edge, questionShapeWidth + imageWidth.
		int textX = questionShapeWidth + leftMargin + imageWidth - smallMargin;
		int textW = frame.width - textX - leftMargin;
		
		questionTextBox = EslText.textItem(mContext, question.text, new EslRect(textX, questionShapeY, textW, imageHeight), EslColors.BLACK, 24, Utilities.interstate_bold, Gravity.TOP | Gravity.LEFT);
		
		questionArea.addView(questionImage);
		questionArea.addView(questionTextBox);
	}
	
	public void setupWideImageQuestion() {
		setupQuestionBase();
		
		questionImage = getResourceForUrl(question.imageUrl).image;
		// A width of 815 gives a height of 240. setupQuestion repeats this calculation to size
		// questionAreaHeight, so change both together.
		int imageWidth = frame.width - questionShapeWidth - (leftMargin*2);
		int imageHeight = (imageWidth * 240) / 815; // Image ratio
		DS.setViewRect(questionImage, questionShapeWidth + smallMargin, questionShapeY, imageWidth, imageHeight);
		
		int textX = questionShapeWidth + smallMargin;
		int textY = questionShapeY + imageHeight;
		
		questionTextBox = EslText.textItem(mContext, question.text, new EslRect(textX, textY, imageWidth, DS.scale(52)), EslColors.BLACK, 23, Utilities.interstate_bold, Gravity.TOP | Gravity.LEFT);
		
		questionArea.addView(questionImage);
		questionArea.addView(questionTextBox);
	}
	
	public void setupTextQuestion() {
		setupQuestionBase();
		int textX = questionShapeWidth + smallMargin;
		int textW = frame.width - textX - leftMargin;
		int textH = questionAreaHeight - questionShapeY - smallMargin;
		questionTextBox = EslText.textItem(mContext, question.text, new EslRect(textX, questionShapeY, textW, textH), EslColors.BLACK, 24, Utilities.interstate_bold, Gravity.TOP | Gravity.LEFT);
		questionArea.addView(questionTextBox);
	}
	
	/**
	 * Splits answerAreaHeight into four equal slots even when fewer answers exist, puts the
	 * division remainder at the top and centres each row in its slot. With answerAreaHeight 403
	 * and answerButtonSize 80, the slot is 100 and the extra space 3, so answer B's row starts at
	 * 3 + 100 + 50 - 40 = 113.
	 */
	public void setupTextAnswers() {
		answerArea = new RelativeLayout(mContext);
		DS.setViewRect(answerArea, 0, questionAreaHeight, frame.width, answerAreaHeight);

		int columnHeight = answerAreaHeight / 4;
		int extraSpace = answerAreaHeight - (columnHeight * 4);
		int areaHeight = answerButtonSize;
		int vOffset = (areaHeight/2) - (answerButtonSize/2);
		
		for (int index=0; index < question.answers.size(); index++) {
			int areaY = extraSpace + (columnHeight*index) + (columnHeight/2) - (areaHeight/2);
			
	        answerAreas[index] = new RelativeLayout(mContext);
			DS.setViewRect(answerAreas[index], 0, areaY, frame.width, areaHeight);
			answerArea.addView(answerAreas[index]);
	
			String letter = getLetter(index);
			EslNumberCircle circle = EslNumberCircle.numberCircle(mContext, letter, answerButtonSizeDesign, 45, EslColors.LIGHT_RED, EslColors.WHITE);
			// The button frame covers the full row; the letter circle is drawn at drawRect inside
			// it.
			buttons[index] = answerButtonWithShape(circle, new EslRect(0 , 0, frame.width, areaHeight), new EslRect(leftMargin, vOffset, answerButtonSize, answerButtonSize));
			answerAreas[index].addView(buttons[index]);
			// The id is the answer index the button action passes to delegate.answeredQuestion, so
			// it must match the position in question.answers.
			buttons[index].setId(index);
			buttons[index].soundEnabled = false;
			
			answerTextBoxes[index] = EslText.textItem(mContext, question.answers.get(index).text, new EslRect(leftMargin+answerButtonSize+smallMargin, 0, frame.width-(leftMargin*2)-answerButtonSize-smallMargin, areaHeight), EslColors.BLACK, 24, Utilities.interstate_bold, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			answerAreas[index].addView(answerTextBoxes[index]);
		}
	}
	
    /**
     * Lays up to four answers out in a 2x2 grid filled row by row. With frame.width 1000,
     * leftMargin 20 and answerButtonSize 80: imageWidth = (1000 - 100 - 160) / 2 = 370,
     * imageHeight = 370 * 240 / 324 = 274, colW = 40 + 370 + 10 + 80 = 500, rowH = 20 + 274 + 20 =
     * 314, and the right column starts at x 500 and is col2X = 500 wide.
     */
    public void setupImageAnswers() {
        answerArea = new RelativeLayout(mContext);
        DS.setViewRect(answerArea, 0, questionAreaHeight, frame.width, answerAreaHeight);

        // Calc cols and rows
        int imageWidth = (frame.width - leftMargin*5 - answerButtonSize*2) / 2;
        int imageHeight = (imageWidth * 240) / 324; // Image ratio
        int colW = leftMargin*2 + imageWidth + leftMargin/2 + answerButtonSize; // Column width
        int rowH = leftMargin + Math.max(answerButtonSize, imageHeight) + leftMargin; // Row height
        int col2X = frame.width - colW;
        
        int areaY = DS.scale(20); // First Row Y position
        // Half of what is left after two images, the top offset and four margins; on a short area
        // it goes negative and pulls the second row up.
        int extraSpace = (answerAreaHeight - imageHeight*2 - areaY - leftMargin*4) / 2; // Vertical extra space between rows
        
        int areaW = 0; // Width of the current area
        
        int areaX = 0;
        int inset = 0;
        
        for (int row=0; row<2; row++) {
            for (int col=0; col<2; col++) {
                // Assign area X position and W
                if (col==0) {
                    areaX = 0;
                    areaW = colW;
                    inset = 0;
                }
                if (col==1) {
                    areaW = col2X;
                    inset = leftMargin/2;
                    areaX = colW;
                }
                
                // The area to tap
                int i = row*2+col;
                // Slots past the last answer get no area and no letter button, and stay null.
                if (i+1 > question.answers.size())
                    return;

                answerAreas[i] = new RelativeLayout(mContext);
                DS.setViewRect(answerAreas[i], areaX, areaY, areaW, rowH);
                answerArea.addView(answerAreas[i]);
                
                // Letter button
                String letter = getLetter(i);
                EslNumberCircle circle = EslNumberCircle.numberCircle(mContext, letter, answerButtonSizeDesign, 45, EslColors.LIGHT_RED, EslColors.WHITE);
                buttons[i] = answerButtonWithShape(circle, new EslRect(0 , 0, colW, rowH), new EslRect(leftMargin-inset, leftMargin, colW, rowH));
                answerAreas[i].addView(buttons[i]);
                buttons[i].setId(i);
                buttons[i].soundEnabled = false;
                
                // Image
                answerImages[i] = getResourceForUrl(question.answers.get(i).imageUrl).image;
                Log.v("QUIZ", "Getting resource for url = "+question.answers.get(i).imageUrl);
                
                DS.setViewRect(answerImages[i], leftMargin+answerButtonSize+smallMargin-inset, leftMargin, imageWidth, imageHeight);
                answerAreas[i].addView(answerImages[i]);
            }
            
            areaY += rowH + extraSpace;
        }

    }
	
	/**
	 * Sets both area heights before the builders run, since they size everything from them; the
	 * answer area always gets the rest of frame.height. The question share is capped at a third of
	 * the frame, so frame.height 600 caps it at 198.
	 */
	public void setupQuestion() {
		switch(questionType) {
		case QUESTION_TYPE_Q_TEXT_A_TEXT:
			questionAreaHeight = (int)Math.min(DS.scale(160), frame.height*0.33);
			answerAreaHeight = frame.height - questionAreaHeight;
			setupTextQuestion();
			setupTextAnswers();
			break;
		case QUESTION_TYPE_Q_TEXTWIDEIMAGE_A_TEXT:
			int imageWidth = frame.width - questionShapeWidth - (leftMargin*2);
			int imageHeight = (imageWidth * 240) / 815; // Image ratio
			// Room for the margin, the wide image and the text strip below it.
			questionAreaHeight = leftMargin + imageHeight + DS.scale(50);
			answerAreaHeight = frame.height - questionAreaHeight;
			setupWideImageQuestion();
			setupTextAnswers();
			break;
		case QUESTION_TYPE_Q_TEXTIMAGE_A_TEXT:
			questionAreaHeight = (int)Math.min(DS.scale(200), frame.height*0.33);
			answerAreaHeight = frame.height - questionAreaHeight;
			setupImageQuestion();
			setupTextAnswers();
			break;
		case QUESTION_TYPE_Q_TEXT_A_IMAGE:
			questionAreaHeight = (int)Math.min(DS.scale(200), frame.height*0.33);
			answerAreaHeight = frame.height - questionAreaHeight;
			setupTextQuestion();
			setupImageAnswers();
			break;
		case QUESTION_TYPE_Q_AUDIO_A_IMAGE:
			questionAreaHeight = (int)Math.min(DS.scale(150), frame.height*0.33);
			answerAreaHeight = frame.height - questionAreaHeight;
			setupAudioQuestion();
			setupImageAnswers();
			delegate.playAudio();
			break;
		default:
			break;
		}
		if (questionArea != null)
			addView(questionArea);
		if (answerArea != null)
			addView(answerArea);
		
		// Slides the question block in from one frame width to the left over 400 ms; fillAfter
		// holds the end position.
		TranslateAnimation animation = new TranslateAnimation(-frame.width, 0.0f, 0.0f, 0.0f);
		animation.setFillAfter(true);
		animation.setStartTime(0);
		animation.setStartOffset(0);
		animation.setDuration(400);
		questionArea.startAnimation(animation);
		
		// Buttons stay locked while the answers scale in, each 100 ms after the previous, and the
		// posted runnable unlocks them at 400 ms. One ScaleAnimation is shared by an answer's
		// button, image and text so they grow together from their top-left corners.
		block(true);
		for (int index = 0; index < question.answers.size(); index++ ) {
			ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1);
			scaleAnim.setFillAfter(true);
			scaleAnim.setStartTime(0);
			scaleAnim.setStartOffset(100*index);
			scaleAnim.setDuration(200);
			buttons[index].startAnimation(scaleAnim);
			if (answerImages[index] != null) answerImages[index].startAnimation(scaleAnim);
			if (answerTextBoxes[index] != null) answerTextBoxes[index].startAnimation(scaleAnim);
		}
        
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                block(false);
            }
        }, 400);
		
	}
	
	/**
	 * Reverses the entry animations, sliding the question out left and shrinking answers with the
	 * same 100 ms stagger. Buttons are left locked and no views are removed; fillAfter keeps
	 * everything in its hidden end state.
	 */
	public void removeQuizElements() {

		
		TranslateAnimation animation = new TranslateAnimation(0.0f, -frame.width, 0.0f, 0.0f);
		animation.setFillAfter(true);
		animation.setStartTime(0);
		animation.setStartOffset(0);
		animation.setDuration(400);
		questionArea.startAnimation(animation);
		
		block(true);
		for (int index = 0; index < question.answers.size(); index++ ) {
			ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0);
			scaleAnim.setFillAfter(true);
			scaleAnim.setStartTime(0);
			scaleAnim.setStartOffset(100*index);
			scaleAnim.setDuration(200);
			buttons[index].startAnimation(scaleAnim);
			if (answerImages[index] != null) answerImages[index].startAnimation(scaleAnim);
			if (answerTextBoxes[index] != null) answerTextBoxes[index].startAnimation(scaleAnim);
		}
	}
	
	/**
	 * true disables the audio button and every non-null answer slot; false enables them.
	 */
	public void block(boolean shouldBlock) {
		if (audioButton != null)
			audioButton.buttonEnabled = !shouldBlock;
		for (int index = 0; index < 4; index++) {
			if (buttons[index] != null)
				buttons[index].buttonEnabled = !shouldBlock;
		}
	}
	
	/**
	 * Detaches the answer images and the question image from their parents, so these resource
	 * views can be given a new parent.
	 */
	public void removeImageViews() {
		for(int index = 0; index < question.answers.size(); index++) {
			if (answerImages[index] != null)
				answerAreas[index].removeView(answerImages[index]);
		}
		if (questionImage != null)
			questionArea.removeView(questionImage);
	}
	
	/**
	 * Pressing darkens the button and releasing restores DARK_BLUE; the action asks the delegate
	 * to play the audio again. The icon is inset by 15 on each side.
	 */
	private EslButton getAudioButton(EslRect theFrame) {
		ButtonHandler handler = new ButtonHandler() {
			@Override
			public void downState(EslButton btn) {
				btn.setRectColor(EslColors.DARK_BLUE_PRESSED);
			}

			@Override
			public void upState(EslButton btn) {
                int number = btn.getId();
				if (number == 1) {
					btn.setRectColor(EslColors.DARK_BLUE);
				} else {
					btn.setRectColor(EslColors.DARK_BLUE);
				}
			}
		};
		
		return EslButton.button(mContext, DS.realButtonCornerRadius, theFrame, null, 0, null, null, null, "icon_replay_audio", new EslRect(15, 15, theFrame.width-30, theFrame.height-30), handler, new EslButton.ButtonAction() {
			@Override
			public void action(EslButton btn) {
				delegate.playAudio();
			}
		});
	}
	
	/**
	 * Pressing tints the circle and fills the button with QUIZ_LIGHT_BLUE, and releasing restores
	 * both. The handler casts shapeView to EslNumberCircle, so shape must be one; the action
	 * reports the button id as the chosen answer.
	 */
	public EslButton answerButtonWithShape(EslNumberCircle shape, EslRect r, EslRect drawRect) {
		
		ButtonHandler handler = new ButtonHandler() {
			@Override
			public void downState(EslButton btn) {
				((EslNumberCircle)btn.shapeView).setCircleColor(EslColors.LIGHT_RED_PRESSED);
				btn.setRectColor(EslColors.QUIZ_LIGHT_BLUE);
			}
			@Override
			public void upState(EslButton btn) {
				((EslNumberCircle)btn.shapeView).setCircleColor(EslColors.LIGHT_RED);
				btn.setRectColor(EslColors.TRANSPARENT);
			}
		};
		
		return EslButton.button(mContext, 0, r, null, 0, null, null, shape, null, drawRect, handler, new EslButton.ButtonAction() {
			@Override
			public void action(EslButton btn) {
				Log.v("QUIZ", "User tapped answer "+(btn.getId()+65));
				delegate.answeredQuestion(btn.getId());
			}
		});
	}
	
	/**
	 * Maps 1 to 3 onto B to D; 0 and any other index give A.
	 */
	public String getLetter(int index) {
		switch(index) {
		case 1: return "B";
		case 2: return "C";
		case 3: return "D";
		default: return "A";
		}
	}
}
