/*
 * Shows the grammar index for one level: a red title bar, a row of level tabs and a full-width
 * list whose adapter is built for the level in the screen info. Picking a tab does not refresh the
 * list in place. Instead it opens a new GrammarIndexActivity screen carrying the chosen level, and
 * that screen's setupView selects the tab and builds its list.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.graphics.Paint;
import android.view.Gravity;
import android.widget.ListView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.lists.EvveNixAdapter;
import com.evvenix.brainpopeslandroid.screens.rows.IndexLevelsRow;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.EslLabel;

public final class GrammarIndexActivity extends EslActivity {
	
	IndexLevelsRow levelsRow;

	ScreenRow tableRow;
	ScreenRow titleRow;
	
	@Override	
	public void setupView() {
		
		titleRow = new ScreenRow(this, 1);
		levelsRow = new IndexLevelsRow(this, 2, new IndexLevelsRow.LevelSelectedHandler() {
			
			@Override
			public void selectedLevel(int selected) {
				
				// Navigates rather than updating the current list, so each level's list is built
				// by a fresh screen's setupView from info.level.
				ScreenInfo newInfo = new ScreenInfo("GrammarIndexActivity");
				newInfo.level = selected;
				ScreenManager.gotoScreen(GrammarIndexActivity.this, newInfo);

			}
		});
		// The list row takes whatever height is left after rows A, B and C.
		tableRow = new ScreenRow(this, 5, DS.screenHeight - DS.rowAHeight - DS.rowBHeight - DS.rowCHeight);
		
		
		setRow(titleRow, 1);
		setRow(levelsRow, 2);
		setRow(tableRow, 3);
		
		
		super.setupView();

		screen.setBackgroundColor(EslColors.WHITE);
		
		// Highlights the tab that matches the level this screen was opened with.
		levelsRow.selectTab(info.level);
		
		
		tableRow.layout.setBackgroundColor(EslColors.WHITE);
		
		screen.setBackgroundColor(EslColors.WHITE);
		
		titleRow.layout.setBackgroundColor(EslColors.LIGHT_RED);
		
		titleRow.layout.addView(EslLabel.textItem(this, "Grammar Index", DS.realCommonLeftMargin, titleRow.height/2, EslColors.WHITE, 30, Utilities.interstate_black, Paint.Align.LEFT, Gravity.CENTER_VERTICAL));

		
		EvveNixAdapter adapter = new EvveNixAdapter(this, info.level);
		final ListView grammarList = new ListView(this);
		
		grammarList.setCacheColorHint(0); // No solid color 
		grammarList.setVerticalFadingEdgeEnabled(false);
		grammarList.setDivider(null);
		grammarList.setItemsCanFocus(false);
		grammarList.setAdapter(adapter);
		grammarList.setSelector(android.R.color.transparent);

		// The list spans the full screen width and the table row's height, and scrolls within it.
		DS.setViewRect(grammarList,0, 0, DS.screenWidth, tableRow.height);
		tableRow.layout.addView(grammarList);
	}
}
