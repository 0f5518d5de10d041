package com.evvenix.brainpopeslandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.EslRect;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Static screen metrics. Layout sizes are in design units of a 600x875 screen, and scale() turns
 * them into real pixels. setScreenSize must run before scale(), unscale() or the row heights give
 * usable values, because init() leaves scaleFactor at 0.
 */
public final class DS {

	/**
	 * Define base screen width and base screen height (the screen size the
	 * entire app was designed for). You can check for any length X on the
	 * screen and calculate (screen size)/(design size) otherwise. The returned
	 * results should agree.
	 */
	public static final int DESIGN_SCREEN_WIDTH = 600;
	/**
	 * The design aspect ratio is 875 / 600 ≈ 1.4583, the cut-off setScreenSize uses to choose
	 * between fitting width and fitting height.
	 */
	public static final int DESIGN_SCREEN_HEIGHT = 875;

	// 7
	public static final int BUTTON_CORNER_RADIUS = 7;

	// 20
	public static final int COMMON_LEFT_MARGIN = 20; 

	// 30
	public static final int REGULAR_FONT_SIZE = 30;

	// ABCD height ranges
	public static final int ROW_A_MIN_HEIGHT = 65;
	/**
	 * Row heights are in design units. The minimums sum to 275 and the maximums to 440; adding
	 * ROW_SQUARE_HEIGHT gives 1040.
	 */
	public static final int ROW_A_MAX_HEIGHT = 100;
	public static final int ROW_B_MIN_HEIGHT = 55;
	public static final int ROW_B_MAX_HEIGHT = 85;
	public static final int ROW_C_MIN_HEIGHT = 75;
	public static final int ROW_C_MAX_HEIGHT = 115;
	public static final int ROW_D_MIN_HEIGHT = 80;
	public static final int ROW_D_MAX_HEIGHT = 140;

	// Square row default height.
	public static final int ROW_SQUARE_HEIGHT = 600;

	// Tag this class
	public static final String TAG = "DS";

	// Size of the actual screen.

	public static int screenWidth;
	/**
	 * Real pixels, after any device adjustment in setScreenSize. Both are 0 after init().
	 */
	public static int screenHeight;

	// Scale factor by which we multiply the design size to match the actual
	// screen size.

	public static float scaleFactor;

	// Where should views be modified in frames relative to the scaled screen?

	public static int realCommonLeftMargin;
	public static int realButtonCornerRadius;

	// Dots per inch for this device.

	public static int dpi;

	// Design / actual screen size.

	public static int actualScreenWidth;
	/**
	 * Pixel width of the scaled 600-unit design area.
	 */
	public static int actualScreenHeight;

	// Width of the screen in design units.

	public static int designWidth;

	public static int realRegularFontSize;

	/**
	 * Set by setScreenSize once it accepts a size, and cleared by init().
	 */
	public static boolean didDetermineScreenHeight = false;

	/**
	 * These stay null until init() runs.
	 */
	public static DisplayImageOptions bitmapOptions;
	public static DisplayImageOptions noResizeBitmapOptions;

	// Fades images in.
	public static DisplayImageOptions fastBitmapOptions;

	// The singleton.
	public static DS instance;

	/**
	 * All state is static; the instance only carries init, setScreenSize, setABCDRows and
	 * getPixelsForWidth.
	 */
	public static DS getInstance() {
		if (DS.instance == null) {
			DS.instance = new DS();
		}
		return DS.instance;
	}

	/**
	 * Generates a frame for a section view, given the view sect (i out of n)
	 * and the specific row. The sect size will be found by dividing the row
	 * width by count, and the start point will be dependent on the section
	 * number (sect)
	 */
	public static EslRect sectionFrame(ScreenRow row, int sect, int count) {

		// Multiplying before dividing makes the sections tile with no gap. For example, width 1000
		// with count 3 gives edges 0, 333, 666 and 1000. A count of 0 throws ArithmeticException.
		int left = DS.screenWidth * sect / count;
		int right = DS.screenWidth * (sect + 1) / count;
		return new EslRect(left, 0, right - left, row.height);
	}

	/**
	 * Takes real pixels and replaces the view's layout params, so the parent must be a
	 * RelativeLayout.
	 */
	public static void setViewRect(View view, int x, int y, int width, int height) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
	}

	/**
	 * Same as setViewRect, but for a FrameLayout parent.
	 */
	public static void setViewRectFrame(View view, int x, int y, int width, int height) {

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
	}

	/**
	 * Takes design units and scales all four values.
	 */
	public static void setViewDesignRect(View view, int x, int y, int width, int height) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scale(width), scale(height));
		params.leftMargin = scale(x);
		params.topMargin = scale(y);
		view.setLayoutParams(params);
	}

	/**
	 * The new params carry no margins, so any earlier offset is dropped.
	 */
	public static void setViewSize(View view, int width, int height) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		view.setLayoutParams(params);
	}

	public static void setViewRect(View view, EslRect rect){

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width, rect.height);
		params.leftMargin = rect.x;
		params.topMargin = rect.y;
		view.setLayoutParams(params);
	}

	/**
	 * The rect is in design units.
	 */
	public static RelativeLayout.LayoutParams getLayoutFromFrame(EslRect rect) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DS.scale(rect.width), DS.scale(rect.height));
		params.leftMargin = DS.scale(rect.x);
		params.topMargin = DS.scale(rect.y);
		return params;
	}

	/**
	 * Returns the pixels needed to center a child with a given design height in
	 * the parent row.
	 */
	public static int centerY(ScreenRow row, int childHeight) {
		// Both inputs are design units, so the result is too. With designHeight 100 and child 41,
		// round(29.5) = 30. The result is negative when the child is taller than the row.
		return (int) Math.round((-childHeight + row.designHeight) / 2.0);
	}

	public static int realCenterY(ScreenRow row, int childHeight) {
		// row.height is in pixels, so the child is scaled first. At scaleFactor 2, a child of 40
		// against a row of 200 gives 60.
		childHeight = scale(childHeight);
		return (int) Math.round((-childHeight + row.height) / 2.0);
	}

	/**
	 * Returns the pixels needed to center a horizontal child with a given
	 * design width.
	 */
	public static int centerX(int childWidth) {
		return (int) Math.round((-childWidth + DS.designWidth) / 2.0);
	}

	/**
	 * Desired sizes are in design units. If either side is smaller than the bitmap, both sides are
	 * forced to the desired size, which can stretch the other side. The source bitmap is recycled.
	 */
	public static Bitmap getImage(Context context, String assetName, int desiredWidth, int desiredHeight) {

		int bitmapId = Utilities.getResId(assetName, R.drawable.class);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapId, options);

		desiredWidth = DS.scale(desiredWidth);
		desiredHeight = DS.scale(desiredHeight);

		// Only shrink; smaller bitmaps are returned as they are.
		if ((desiredWidth < bitmap.getWidth()) || (desiredHeight < bitmap.getHeight())) {

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
			bitmap.recycle();
			return scaledBitmap;
		} else {
			return bitmap;
		}
	}

	/**
	 * Desired sizes are in real pixels. The bitmap is scaled up or down unless it already matches
	 * exactly.
	 */
	public static Bitmap getRealImage(Context context, String assetName, int desiredWidth, int desiredHeight) {

		int bitmapId = Utilities.getResId(assetName, R.drawable.class);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapId, options);

		if ((desiredWidth != bitmap.getWidth()) || (desiredHeight != bitmap.getHeight())) {

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
			bitmap.recycle();
			return scaledBitmap;
		} else {
			return bitmap;
		}
	}

	public static RectF getRealRect(EslRect r) {
		// Scaling edges rather than widths keeps adjacent rects aligned. At 1.5, x=1 and width=1
		// give right edge scale(2) = 3, whereas scale(1) + scale(1) would give 4.
		return new RectF(DS.scale(r.x), DS.scale(r.y), DS.scale(r.x + r.width), DS.scale(r.y + r.height));
	}

	public void setScreenSize(int width, int height) {

		Log.v("ScreenSize", "Setting screen size from " + screenWidth + ", " + screenHeight + " to " + width + ", " + height);
		if (Build.MODEL.equalsIgnoreCase("KINDLE FIRE")) {
			height -= 20;
		}
		// The stored height only grows: a smaller height, compared after the device adjustment, is
		// ignored until init() resets it.
		if (DS.screenHeight > height) {
			return;
		}

		DisplayMetrics dm = EslApplication.getContext().getResources().getDisplayMetrics();
		Log.v("DS", "xdpi = " + dm.xdpi + ", ydpi = " + dm.ydpi);
		DS.dpi = (int) (dm.xdpi / 2.0 + dm.ydpi / 2.0);

		DS.screenWidth = width;
		DS.screenHeight = height;
		// Example: 720x1280 gives aspect 1.78, which fits width with scaleFactor 1.2 and
		// designWidth 600.
		float aspect = DS.screenHeight / (float) DS.screenWidth;

		// Screen taller than the design: fit the width.
		if (aspect > 1.4583334f) {

			isDesignTaller = false;
			scaleFactor = (float) screenWidth / (float) DESIGN_SCREEN_WIDTH;
			actualScreenWidth = DS.screenWidth;
			designWidth = DESIGN_SCREEN_WIDTH;
		}
		// Design taller than the screen: fit the height.
		else {

			isDesignTaller = true;
			scaleFactor = (float) screenHeight / (float) DESIGN_SCREEN_HEIGHT;
			actualScreenHeight = DS.screenHeight;
			// Example: 1200x1600 gives aspect 1.33, which fits height with scaleFactor 1.8286,
			// actualScreenWidth 1097 and designWidth 656.
			actualScreenWidth = Math.round(scaleFactor * DESIGN_SCREEN_WIDTH);
			designWidth = (int) (screenWidth / scaleFactor);
		}
		didDetermineScreenHeight = true;

		Log.v("DS", "Design Size: " + DESIGN_SCREEN_WIDTH + "x" + DESIGN_SCREEN_HEIGHT + ", Screen Size: " + screenWidth + "x" + screenHeight);

		// These must follow the scaleFactor assignment, and setABCDRows must stay last.
		DS.realCommonLeftMargin = DS.scale(DS.COMMON_LEFT_MARGIN);
		DS.realButtonCornerRadius = DS.scale(BUTTON_CORNER_RADIUS);

		setABCDRows();
	}

	/**
	 * Zeroing screenHeight lets the next setScreenSize accept any size. RGB_565 uses 2 bytes per
	 * pixel instead of 4.
	 */
	public void init() {

		DS.screenWidth = 0;
		DS.screenHeight = 0;
		DS.scaleFactor = 0;
		DS.didDetermineScreenHeight = false;

		DS.bitmapOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).build();

		DS.noResizeBitmapOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).cacheOnDisc(true).build();

		DS.fastBitmapOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(500)).build();
	}

	// Convenience methods.

	public static int scale(int designDimension) {
		return Math.round((designDimension) * DS.scaleFactor);
	}

	public static int unscale(int actualDimension) {
		return Math.round((actualDimension) / DS.scaleFactor);
	}

	/**
	 * Sets the design sizes for the height of the A, B, C, D rows.
	 */
	public void setABCDRows() {

		// Heights that fall between designTotal and maxTotal take the proportional branch.
		int designTotal = DS.scale(DESIGN_SCREEN_HEIGHT);
		int maxTotal = DS.scale(ROW_A_MAX_HEIGHT + ROW_B_MAX_HEIGHT
				+ ROW_C_MAX_HEIGHT + ROW_D_MAX_HEIGHT + ROW_SQUARE_HEIGHT);

		// Short row case: use the min sizes.

		if (designTotal > DS.screenHeight) {

			DS.rowAHeight = DS.scale(ROW_A_MIN_HEIGHT);
			DS.rowBHeight = DS.scale(ROW_B_MIN_HEIGHT);
			DS.rowCHeight = DS.scale(ROW_C_MIN_HEIGHT);
			DS.rowDHeight = DS.scale(ROW_D_MIN_HEIGHT);
			DS.rowSquareHeight = DS.scale(ROW_SQUARE_HEIGHT);

			// Add to row D if we still have some height available.

			int dif = DS.screenHeight - (DS.rowAHeight + DS.rowBHeight + DS.rowCHeight + DS.rowDHeight);
			DS.rowDHeight += dif;

			DS.remainingHeight = 0;
		}
		// Tall row case: use the max sizes.
		else if (maxTotal < DS.screenHeight) {

			DS.rowAHeight = DS.scale(ROW_A_MAX_HEIGHT);
			DS.rowBHeight = DS.scale(ROW_B_MAX_HEIGHT);
			DS.rowCHeight = DS.scale(ROW_C_MAX_HEIGHT);
			DS.rowDHeight = DS.scale(ROW_D_MAX_HEIGHT);
			DS.rowSquareHeight = DS.screenWidth;

			// maxTotal counts the square row at its scaled 600 units. Example: 720x1600 at 1.2
			// gives 1600 − 1248 = 352.
			DS.remainingHeight = DS.screenHeight - maxTotal;
		}
		// Default row case: scale the rows between min and max sizes.
		else {

			// Extra height is split 35:30:40:60 out of 165. Example: 720x1280 gives dif 230 and
			// rows 126, 107, 145 and 179.
			float dif = DS.screenHeight - designTotal;

			float aDif = ROW_A_MAX_HEIGHT - ROW_A_MIN_HEIGHT;
			float bDif = ROW_B_MAX_HEIGHT - ROW_B_MIN_HEIGHT;
			float cDif = ROW_C_MAX_HEIGHT - ROW_C_MIN_HEIGHT;
			float dDif = ROW_D_MAX_HEIGHT - ROW_D_MIN_HEIGHT;

			float total = bDif + cDif + dDif + aDif;

			DS.rowAHeight = DS.scale(ROW_A_MIN_HEIGHT) + (int) Math.floor(dif * aDif / total);
			DS.rowBHeight = DS.scale(ROW_B_MIN_HEIGHT) + (int) Math.floor(dif * bDif / total);
			DS.rowCHeight = DS.scale(ROW_C_MIN_HEIGHT) + (int) Math.floor(dif * cDif / total);
			DS.rowDHeight = DS.scale(ROW_D_MIN_HEIGHT) + (int) Math.floor(dif * dDif / total);
			DS.rowSquareHeight = DS.screenWidth;

			// Add leftovers to the square row.

			int leftovers = DS.screenHeight - (DS.rowAHeight + DS.rowBHeight + DS.rowCHeight + DS.rowDHeight + DS.rowSquareHeight);
			// Flooring leaves a remainder, which can also be negative; in the example above the
			// square row becomes 720 + 3 = 723.
			DS.rowSquareHeight += leftovers;

			DS.remainingHeight = 0;
		}
	}

	public int getPixelsForWidth(float desiredInches) {
		// Truncates; 1.5 inches at 320 dpi gives 480.
		return (int) (desiredInches * DS.dpi);
	}

	// Keeps track of where to place a view if the screen is taller. Otherwise this will be 0.
	public static int remainingHeight;

	// Computed height of the A, B, C, D rows.
	public static int rowAHeight;
	public static int rowBHeight;
	public static int rowCHeight;
	public static int rowDHeight;
	public static int rowSquareHeight;
	/**
	 * True when scaleFactor was fitted to the height.
	 */
	public static boolean isDesignTaller = false;

}
