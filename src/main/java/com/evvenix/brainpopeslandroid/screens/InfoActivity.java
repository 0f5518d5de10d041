/*
 * Builds a static app info screen with three rows: a red title row, a middle area with a credits
 * image centred in it, and a blue bottom row showing the installed version name. The rows are
 * registered before the base setup runs, and views are added to their layouts after it.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.ImageView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.EslLabel;

public final class InfoActivity extends EslActivity {
    ScreenRow bottomRow;
    ScreenRow buttonsRow;
    ScreenRow navigationRow;
    ScreenRow titleRow;
    ScreenRow totalAreaRow;

    @Override
    public void setupView() {
        titleRow = new ScreenRow(this, 1);
        // The middle area takes the screen height that remains after three fixed row heights are
        // subtracted.
        totalAreaRow = new ScreenRow(
                this,
                5,
                DS.screenHeight - DS.rowAHeight - DS.rowBHeight - DS.rowCHeight);
        buttonsRow = new ScreenRow(this, 2);

        setRow(titleRow, 1);
        setRow(totalAreaRow, 2);
        setRow(buttonsRow, 3);
        super.setupView();

        // Create image view, scale it, set it and add it to the totalAreaRow
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageBitmap(DS.getImage(this, "image_credits", 469, 449));
        // Centres the image. For example, the left edge is half the screen width minus half the
        // scaled 469-pixel width, and the top is placed the same way within the middle row's
        // height.
        DS.setViewRect(iv,
                DS.screenWidth / 2 - DS.scale(469) / 2,
                totalAreaRow.height / 2 - DS.scale(449) / 2,
                DS.scale(469),
                DS.scale(449));
        totalAreaRow.layout.addView(iv);
        screen.setBackgroundColor(EslColors.WHITE);
        titleRow.layout.setBackgroundColor(EslColors.LIGHT_RED);
        buttonsRow.layout.setBackgroundColor(EslColors.LIGHT_BLUE);
        titleRow.layout.addView(EslLabel.textItem(
                this,
                "App Info",
                DS.realCommonLeftMargin,
                titleRow.height / 2,
                EslColors.WHITE,
                30,
                Utilities.interstate_black,
                Paint.Align.LEFT,
                Gravity.CENTER_VERTICAL));
        // Shown if the package lookup fails; otherwise it is replaced by the installed
        // versionName.
        String version = "1.0";
        try {
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        buttonsRow.layout.addView(EslLabel.textItem(
                this,
                "EvveNix ELL version " + version,
                DS.screenWidth / 2,
                buttonsRow.height / 2,
                EslColors.WHITE,
                30,
                Utilities.interstate_black,
                Paint.Align.CENTER,
                Gravity.CENTER_VERTICAL));
    }
}
