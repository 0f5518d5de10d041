/*
 * Shows lesson progress for one level as a grid of 6 units by 5 lessons of pie buttons, with an
 * overall progress bar and a badge above them. setupView creates every widget once and keeps the
 * 30 buttons in pieButtons. update then recolors them for info.level, using results from
 * LessonManager. Choosing a level tab sets info.level and calls update, which reuses the same
 * widgets instead of rebuilding them.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.data.LessonResult;
import com.evvenix.brainpopeslandroid.screens.rows.IndexLevelsRow;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.Buttons;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.shapes.PieShape;
import com.evvenix.brainpopeslandroid.views.shapes.ProgressShape;

public final class ReportCardActivity extends EslActivity {

	EslLabel titleLabel;

	ScreenRow titleRow, tableRow;

	ProgressShape progressShape;

	ImageView badgeGray, badgeBlue;

	/**
	 * One slot per lesson, indexed unit * 5 + lesson from zero, so unit 3, lesson 2 is slot 11.
	 */
	EslButton[] pieButtons = new EslButton[30];

	IndexLevelsRow levelsRow;


	@Override
	public void setupView() {
		titleRow = new ScreenRow(this, 1);
		levelsRow = new IndexLevelsRow(this, 2, new IndexLevelsRow.LevelSelectedHandler() { // build the rows

			@Override
			public void selectedLevel(int level) {
				// Only info.level changes here; update reloads all 30 results for it.
				info.level = level;
				update();				
			}
		});

		tableRow = new ScreenRow(this, 5, DS.screenHeight - DS.rowAHeight - DS.rowBHeight - DS.rowCHeight);

		setRow(titleRow, 1);
		setRow(levelsRow, 2);
		setRow(tableRow, 3);

		super.setupView();


		screen.setBackgroundColor(EslColors.WHITE);
		// Called after super.setupView so the tab row already exists.
		levelsRow.selectTab(info.level);

		tableRow.layout.setBackgroundColor(EslColors.WHITE);
		
		screen.setBackgroundColor(EslColors.WHITE);

		titleRow.layout.setBackgroundColor(EslColors.LIGHT_RED);

		titleLabel = EslLabel.textItem(this, "My Progress", DS.realCommonLeftMargin, titleRow.height / 2, EslColors.WHITE, 30, Utilities.interstate_black, Paint.Align.LEFT, Gravity.CENTER_VERTICAL);
		titleRow.layout.addView(titleLabel);


		// setup the progress bar
		int leftMarg = DS.realCommonLeftMargin;
		int wMarg = DS.scale(60);
		int h = tableRow.height;

		// The height is split into 7 bands: the first holds the progress bar and the next 6 hold
		// the units. The width left after the wMarg label column is split into 5 lesson columns.
		int ySpace = h / 7;
		int xSpace = (tableRow.width - wMarg) / 5;

		progressShape = new ProgressShape(this, leftMarg, ySpace / 2, DS.screenWidth - (leftMarg * 2) - DS.scale(5), DS.scale(10), EslColors.GRAY, EslColors.LIGHT_RED, EslColors.LIGHT_BLUE);


		tableRow.layout.addView(progressShape);

		int totalProgress = 0;

		// add the 6 rows, with a row header label for unit and 5 pie charts for lessons in each unit
		for (int i = 0; i < 6; i++) {

			String unitLabelText = "Unit "+(i+1);
			EslLabel unitLabel = EslLabel.textItem(this, unitLabelText, DS.scale(45), ySpace * (i + 1) + (ySpace / 2) - DS.scale(8), EslColors.LIGHT_BLUE, 30, Utilities.interstate_black_condensed, Paint.Align.LEFT, Gravity.CENTER);
			// Rotated so the unit label reads vertically in the left column.
			unitLabel.angle = -90f;
			unitLabel.invalidate();
			tableRow.layout.addView(unitLabel);


			for (int j = 0; j < 5; j++) {

				// Centers each pie in its column: with wMarg 60 and xSpace 180, lesson 1 sits at
				// 150 and lesson 2 at 330.
				int xPos = wMarg + (xSpace * (j+1) + (-xSpace / 2));
				int yPos = (ySpace * (i + 1) + (ySpace / 2)) - DS.scale(18);

				LessonResult result = LessonManager.getInstance().getResult(info.level, i+1, j+1);
				
				EslLabel lessonLabel = EslLabel.textItem(this, "Lesson "+(j+1), xPos, yPos + DS.scale(40), EslColors.GRAY, 18, Utilities.interstate_black_condensed, Paint.Align.CENTER, Gravity.CENTER_VERTICAL);
				tableRow.layout.addView(lessonLabel);


				// Only an exact 0 gives pie type 0; -1 and positive values give 1.
				int pieType = result.getProgress()==0 ? 0 : 1;

				int r = result.getProgress();
				// Negative progress counts as 0 toward the total.
				if (r < 0) r = 0;
				totalProgress += r;

				EslButton lessonButton = Buttons.pieButton(this, xPos, yPos, DS.scale(40), result.level, result.unit, result.lesson, pieType);
				lessonButton.setId(info.level);
				tableRow.layout.addView(lessonButton);
				
				int buttonIndex = (i * 5) + j;
				pieButtons[buttonIndex] = lessonButton;

			} 
		}

		// The badge turns blue only at 0.999 or more. Since the total is an int, it needs 180: 179
		// / 180 is about 0.994.
		float progress = totalProgress / 180f;
		progressShape.setProgress(progress);


		badgeGray = new ImageView(this);
		badgeGray.setScaleType(ImageView.ScaleType.FIT_XY);
		badgeGray.setImageBitmap(DS.getImage(this, "icon_badge_grey", 50, 50));
		DS.setViewRect(badgeGray, DS.screenWidth - leftMarg - DS.scale(40), DS.scale(25), DS.scale(50), DS.scale(50));

		tableRow.layout.addView(badgeGray);

		badgeBlue = new ImageView(this);
		badgeBlue.setScaleType(ImageView.ScaleType.FIT_XY);
		badgeBlue.setImageBitmap(DS.getImage(this, "icon_badge_blue", 50, 50));
		DS.setViewRect(badgeBlue, DS.screenWidth - leftMarg - DS.scale(40), DS.scale(25), DS.scale(50), DS.scale(50));

		tableRow.layout.addView(badgeBlue);

		
		// show the badge if you have 100% progress
		if (progress >= 0.999){
			badgeGray.setVisibility(View.INVISIBLE);
			badgeBlue.setVisibility(View.VISIBLE);

		} else {
			badgeBlue.setVisibility(View.INVISIBLE);
			badgeGray.setVisibility(View.VISIBLE);
		}

		// Applies the colors and icon visibility that the construction loop leaves unset.
		update();

	}

	
	
	/**
	 * update the pie buttons with the level's status
	 */
	public void update(){
		int totalProgress = 0;
		
		for (int i = 0; i < 6; i++){					

			for (int j = 0; j < 5; j++) {
				int buttonIndex = (i * 5) + j;
				PieShape ps = (PieShape)pieButtons[buttonIndex].shapeView;
				
				LessonResult res = LessonManager.getInstance().getResult(info.level, i+1, j+1);
				
				pieButtons[buttonIndex].setId(info.level);
				// Clears any tag left on the button from an earlier level.
				pieButtons[buttonIndex].setTag(null);

				int progress = res.getProgress();
				
				// Both 0 and -1 draw an all-gray pie; any other value uses the red and blue
				// colors.
				if (progress== 0 || progress == -1){
					ps.updatePie(EslColors.GRAY, EslColors.GRAY, EslColors.GRAY_PRESSED, EslColors.GRAY_PRESSED, progress);
				}
				else { 
					ps.updatePie(EslColors.LIGHT_RED, EslColors.LIGHT_BLUE, EslColors.LIGHT_RED_PRESSED, EslColors.LIGHT_BLUE_PRESSED, progress);
				}

				// show the icon only when the progress is -1
				if (progress == -1){
					pieButtons[buttonIndex].iconView.setVisibility(View.VISIBLE);

				} else {
					pieButtons[buttonIndex].iconView.setVisibility(View.GONE);
				}

				int r = res.getProgress();
				if (r < 0) r = 0;
				totalProgress += r;

				
			}
		}
		
		// Recomputed from fresh results, so the bar and badge follow level changes.
		float progress = totalProgress / 180f;

		progressShape.setProgress(progress);

		// show the badge if you have 100% progress
		if (progress >= 0.999){
			badgeGray.setVisibility(View.INVISIBLE);
			badgeBlue.setVisibility(View.VISIBLE);

		} else {
			badgeBlue.setVisibility(View.INVISIBLE);
			badgeGray.setVisibility(View.VISIBLE);
		}
		
		
	}

}
