/*
 * Supplies a 36-row list of the thirty lessons of one level, grouped by unit: each block of six
 * rows is a "Unit n" header followed by five lesson rows. The constructor copies each lesson's
 * funTitle, title and iconUrl into a flat array. getView maps a row position to an index into that
 * array, fills a new or recycled row through its ViewHolder, and loads the icon with ImageLoader.
 * Tapping a lesson row decodes the unit and lesson from the button's id and adds a FeatureDialog
 * for them to the activity's screen.
 */
package com.evvenix.brainpopeslandroid.lists;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.R;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.Lesson;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.ButtonHandler;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.FeatureDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;


public class EvveNixAdapter extends BaseAdapter{
    private int level;
    private final Context mContext;
    /**
     * Three strings per lesson for 6 units × 5 lessons: lesson k of the level sits at 3k
     * (funTitle), 3k+1 (title) and 3k+2 (iconUrl), where k = unitIndex × 5 + lessonIndex.
     */
    private String[] data = new String[90];

    public EvveNixAdapter(Context context, int level){
        mContext = context;

        this.level = level;
        for (int unit = 0; unit < 6; unit ++){
            for (int lesson = 0; lesson < 5; lesson++){
                // Content takes 1-based unit and lesson numbers, hence the +1 on the zero-based
                // loop counters.
                Lesson le = Content.getInstance().getLesson(level, unit + 1, lesson + 1);
                data[(unit * 5 + lesson) * 3] = le.funTitle;
                data[(unit * 5 + lesson) * 3 + 1] = le.title;
                data[(unit * 5 + lesson) * 3 + 2] = le.iconUrl;
            }
        }

    }

    @Override
    public int getCount() {
        // Each of the six units has six rows: one header plus five lessons.
        return 6 * 6;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout wholeThing = null;
        boolean created = false;

        // A row is built only when no recycled view is supplied; its subviews are kept in a
        // ViewHolder tag so that reuse skips construction.
        if (convertView == null){
            created = true;
            wholeThing = new RelativeLayout(mContext);
            wholeThing.setLayoutParams(new AbsListView.LayoutParams(DS.screenWidth, DS.scale(100)));

            View square = new View(mContext);
            square.setBackgroundColor(EslColors.GRAMMAR_SQUARE);

            EslButton numButt = EslButton.button(mContext, 0, new EslRect(0, 0, DS.screenWidth, DS.scale(100)), null, 0, null, null,

                    square, null, new EslRect(DS.scale(10), DS.scale(10), DS.scale(80), DS.scale(80)),

                    new ButtonHandler() {
                        // Pressing tints the button's rect light red and releasing clears it,
                        // which gives the row a press highlight.
                        @Override
                        public void downState(EslButton button) {
                            button.setRectColor(EslColors.LIGHT_RED);
                        }

                        @Override
                        public void upState(EslButton button) {
                            button.setRectColor(EslColors.TRANSPARENT);
                        }
                    },

                    new EslButton.ButtonAction() {
                        @Override
                        public void action(EslButton button) {
                            // The id is the flat lesson index set in getView; for id 10, unit = 10
                            // / 5 + 1 = 3 and lesson = 10 % 5 + 1 = 1.
                            int unit =  button.getId() / 5 + 1;
                            int lesson = button.getId() % 5 + 1;
                            FeatureDialog fd = new FeatureDialog(mContext, level, unit, lesson);
                            ((EslActivity)mContext).screen.addView(fd);
                        }
                    });
            wholeThing.addView(numButt);

            ImageView imageView = new ImageView(mContext);
            imageView.setId(R.id.icon3333);
            wholeThing.addView(imageView);
            DS.setViewRect(imageView, DS.scale(10), DS.scale(10), DS.scale(80), DS.scale(80));
            EslLabel titleLabel = EslLabel.textItem(mContext, "testing", DS.scale(110), DS.scale(20), EslColors.DARK_BLUE, 25,
                    Utilities.interstate_black, Paint.Align.LEFT
                    );
            titleLabel.setId(R.id.icon1111);
            wholeThing.addView(titleLabel);

            EslLabel unitLabel = EslLabel.textItem(mContext, "", DS.scale(10), DS.scale(50), EslColors.LIGHT_BLUE, 40,
                    Utilities.interstate_black, Paint.Align.LEFT);
            unitLabel.setId(R.id.icon2222);
            wholeThing.addView(unitLabel);

            TextView description = new TextView(mContext);
            description.setLines(1000);
            description.setId(R.id.icon4444);
            wholeThing.addView(description);
            description.setTextSize(TypedValue.COMPLEX_UNIT_PX, DS.scale(18));
            DS.setViewRect(description, DS.scale(110), DS.scale(40), DS.screenWidth - DS.scale(110) - DS.scale(10), DS.scale(50));

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.button = numButt;
            viewHolder.title = titleLabel;
            viewHolder.unit = unitLabel;
            viewHolder.icon = imageView;
            viewHolder.description = description;
            wholeThing.setTag(viewHolder);
        }else{
            wholeThing = (RelativeLayout)convertView;
        }

        ViewHolder viewHolder = (ViewHolder) wholeThing.getTag();

        EslLabel title = viewHolder.title;
        TextView description = viewHolder.description;
        EslLabel unitLabel = viewHolder.unit;
        ImageView imageView = viewHolder.icon;
        EslButton button = viewHolder.button;

        // A reused row is cleared first so that the text and icon from its previous position do
        // not show while the new values and image load.
        if (!created){
            title.setText("");
            description.setText("");
            unitLabel.setText("");
            imageView.setImageBitmap(null);
        }

        if (title == null){
            return wholeThing;
        }

        // Positions 0, 6, 12 and so on are unit headers; position 13, for example, gives unit 13 /
        // 6 + 1 = 3.
        int unit = (position / 6 + 1);
        if (position % 6 == 0){
            button.setVisibility(View.GONE);
            title.setVisibility(View.INVISIBLE);
            description.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);

            unitLabel.setVisibility(View.VISIBLE);
            unitLabel.setText("Unit " + unit);

            // Header rows get id -1, a disabled button and a GONE button, so they cannot open a
            // dialog.
            button.setId(-1);


            button.buttonEnabled = false;
        }else{
            // Lesson rows undo every header setting, since a recycled view may last have been a
            // header.
            button.buttonEnabled = true;

            button.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);

            unitLabel.setVisibility(View.INVISIBLE);


            // The row's offset past the header, minus one, is the lesson index within the unit.
            // Position 13 gives loc = 2 × 5 + 0 = 10, so the title shows funTitle from data[30]
            // and the description shows title from data[31].
            int loc = (unit - 1) * 5 + (position % 6 - 1);
            button.setId(loc);
            title.setText(data[loc * 3]);
            description.setText(data[loc * 3 + 1]);

            // The icon URL from data[loc * 3 + 2] is loaded into the row's ImageView with the
            // shared bitmap options.
            ImageLoader.getInstance().displayImage(data[loc * 3 + 2], imageView, DS.bitmapOptions, listen);
        }

        return wholeThing;
    }

    /**
     * Every callback is empty, so the listener adds no behavior to the loads.
     */
    public ImageLoadingListener listen = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    /**
     * Holds a row's subviews; it is set as the row's tag when the row is built and read back on
     * every getView call.
     */
    static class ViewHolder {
        public EslButton button;
        public EslLabel title;
        public EslLabel unit;
        public android.widget.TextView description;
        public ImageView icon;
    }
}
