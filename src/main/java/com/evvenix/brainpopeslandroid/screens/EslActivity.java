/*
 * Base activity for the app's screens, which stacks up to seven rows vertically and shows a shared
 * loading overlay with a timeout. onCreate checks the app state and, if it is usable, builds a
 * full-screen root layout. It then calls setupView either at once, when the screen size is already
 * known, or after the first layout pass has measured it. Subclasses must fill row slots with
 * setRow before setupView lays them out. The class also handles login callbacks and the age-gated
 * purchase flow, using the level, unit and lesson recorded by doPurchase.
 */
package com.evvenix.brainpopeslandroid.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.ESLAgeGateHelper;
import com.evvenix.brainpopeslandroid.EslApplication;
import com.evvenix.brainpopeslandroid.EslColors;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.R;
import com.evvenix.brainpopeslandroid.ScreenInfo;
import com.evvenix.brainpopeslandroid.ScreenManager;
import com.evvenix.brainpopeslandroid.agegate.AgeGateDialog;
import com.evvenix.brainpopeslandroid.data.ApplicationManager;
import com.evvenix.brainpopeslandroid.data.LoadCallback;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.data.UriHandler;
import com.evvenix.brainpopeslandroid.purchasing.PurchaseManager;
import com.evvenix.brainpopeslandroid.screens.rows.NavigationRow;
import com.evvenix.brainpopeslandroid.screens.rows.ScreenRow;
import com.evvenix.brainpopeslandroid.utils.MemoryLeak;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.evvenix.brainpopeslandroid.views.EslDialog;
import com.evvenix.brainpopeslandroid.views.LoadingView;

@SuppressLint("NewApi")
public abstract class EslActivity extends Activity implements LoadCallback  {
    /**
     * Read by canLeave; the screen may be left only while this is false.
     */
    public boolean confirmExit;
    public boolean overrideCanLeave;
    public String leaveTitle;
    public String leaveMessage;

    /**
     * Not changed here; lesson subclasses set it once their content has loaded or failed.
     */
    public boolean loaded;
    public LoadingView loadingView;

    /**
     * One past the highest slot given to setRow; setupView lays out slots 0 to nrRows-1, so each
     * of them must hold a row by then.
     */
    public int nrRows;
    public final int ROW_NAVIGATION = 0;

    /**
     * Seven slots, matching the bound that setRow enforces.
     */
    public ScreenRow[] rows;
    public NavigationRow navigationRow;

    public ScreenInfo info;

    public RelativeLayout screen;
    public RelativeLayout main;

    /**
     * Created in the constructor, so it is tied to the looper of the thread that builds the
     * activity, which is the main thread for activities.
     */
    private Handler handler;
    private Runnable hideLoadingRunnable;

    public PurchaseManager purchaseManager;

    /**
     * These three are recorded by doPurchase and read back when the store reports a result.
     */
    public int purchasedLesson;
    public int purchasedLevel;
    public int purchasedUnit;

    public boolean purchasesChecked;

    /**
     * The timeout runnable fires 10 seconds after showLoading unless hideLoading or
     * cancelRemoveLoadingScreenTimer removes it first.
     */
    public EslActivity() {
        super();
        rows = new ScreenRow[7];

        handler = new Handler();
        hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                error("Timed out. Please try again later.");
                hideLoading();
            }
        };
    }

    /**
     * Creates the overlay lazily if setupView has not made one yet, which needs main to exist.
     * Removing the callback before posting means each call restarts the 10-second timeout instead
     * of stacking a second one.
     */
    public void showLoading(String label) {
        if (loadingView == null) {
            loadingView = new LoadingView(this, null);
            loadingView.setHidden(true);
            DS.setViewRect(loadingView, 0, 0, DS.screenWidth, DS.screenHeight);
            main.addView(loadingView);
        }

        handler.removeCallbacks(hideLoadingRunnable);
        loadingView.show(label);
        handler.postDelayed(hideLoadingRunnable, 10000);
    }

    /**
     * Leaves the overlay showing with no timeout, so only hideLoading clears it; doPurchase relies
     * on this while the store flow runs.
     */
    public void cancelRemoveLoadingScreenTimer() {
        handler.removeCallbacks(hideLoadingRunnable);
    }

    /**
     * Needs loadingView to exist, meaning showLoading or setupView has already run.
     */
    public void hideLoading() {
        handler.removeCallbacks(hideLoadingRunnable);
        loadingView.hide();
    }

    public void setLeaveText(String title, String message) {
        leaveMessage = message;
        leaveTitle = title;
    }

    public boolean canLeave() {
        if (confirmExit == false)
            return true;

        return false;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MemoryLeak.addObject(this);

        purchasesChecked = false;
        purchaseManager = new PurchaseManager();
        // A connection is opened for each screen; onPause closes it only when the activity is
        // finishing.
        purchaseManager.startConnection(this);

        boolean isSplashActivity = this instanceof SplashActivity;

        EslApplication.instance.startUp();
        if (getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        info = ScreenManager.getCurrentInfo();
        // With no screen info (the splash screen excepted), an app that is not started, or a start
        // from the top, the app is reset and onCreate returns before any layout exists, so main
        // stays null.
        if ( (info == null && !isSplashActivity) || ApplicationManager.isStarted == false || ApplicationManager.startingFromTop == true ) {
            ApplicationManager.getInstance().resetApp(this);
            return;
        } else {
            // onResume stops this timer again; onPause restarts it.
            ApplicationManager.getInstance().startKillAppTimer(this);
        }

        // When the launcher fires MAIN/LAUNCHER at a task that already has activities, this copy
        // finishes instead of stacking a second start screen.
        if (isTaskRoot() == false) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if ( intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                Log.w("EslActivity", "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }

        ApplicationManager.lastStopped = null;
        checkForUpdates();

        confirmExit = false;
        overrideCanLeave = false;

        // Chooses the navigation mode: 1 for home and free lessons, 3 for the "more" screen, 0 for
        // screens with lesson -1, and 2 with the level for lesson screens. The splash screen gets
        // no navigation row.
        if (!isSplashActivity) {
            if (this instanceof FreeLessonsActivity || this instanceof HomeActivity)
                navigationRow = new NavigationRow(this, 1);
            else if (this instanceof MoreActivity)
                navigationRow = new NavigationRow(this, 3);
            else if (info.lesson == -1)
                navigationRow = new NavigationRow(this, 0);
            else
                navigationRow = new NavigationRow(this, 2, info.level);

            // Filling slot 0 makes nrRows at least 1 for every screen except the splash screen.
            setRow(navigationRow, ROW_NAVIGATION);
        }

        main = new RelativeLayout(this);

        LayoutParams mainLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        main.setLayoutParams(mainLp);
        main.setBackgroundColor(EslColors.WHITE);


        // Android requires window features to be requested before setContentView, so this must
        // stay above that call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(main);

        // The size is cached in DS by an earlier screen; otherwise setupView waits until main has
        // been measured.
        if (DS.didDetermineScreenHeight) {
            setupView();
        } else {
            main.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onStart() {
        Log.v("EslActivity", this + ".onStart()");
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("EslActivity", this + ".onPause()");

        // Quick logout is skipped while a new screen is starting. Its result is kept so the next
        // onResume can log back in.
        if (ScreenManager.isStartingScreen == false) {
            didQuickLogout = ProfileManager.getInstance().quickLogout();
            ApplicationManager.getInstance().startKillAppTimer(this);
        }

        // The purchase connection is kept across a plain pause and closed only when the screen is
        // going away.
        if (isFinishing()) {
            purchaseManager.stopConnection();
        }

        ApplicationManager.lastStoppedTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("EslActivity", this + ".onStop()");
        // Cleared in onDestroy only if it still points here, and in onCreate.
        ApplicationManager.lastStopped = this;

        // A finishing screen releases its drawables and views right away rather than waiting for
        // destruction.
        if(isFinishing()) {
            unbindDrawables(main);
            System.gc();
        }
    }

    /**
     * Walks the tree depth-first: it clears background callbacks and image drawables, recurses
     * into the children, then detaches them. AdapterView subclasses throw
     * UnsupportedOperationException from removeAllViews, so that exception is ignored.
     */
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);

            ((ImageView) view).getResources().flushLayoutCache();
            ((ImageView) view).destroyDrawingCache();
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * Runs once: it stores main's measured size in DS, unregisters itself (the method name differs
     * before Jelly Bean), and then builds the view.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressLint("NewApi")
        @Override
        public void onGlobalLayout() {
            Log.v("EslActivity", this + ".onGlobalLayout()");
            DS.getInstance().setScreenSize(main.getWidth(), main.getHeight());

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                EslActivity.this.main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                EslActivity.this.main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            setupView();
        }
    };

    /**
     * Stays false until the first onResume, so the log-back-in path only runs when returning to a
     * screen that was already shown.
     */
    private boolean alreadyResumed = false;

    /**
     * Puts the screen layer under the loading overlay inside main, then stacks the rows top to
     * bottom. Each row's y is the sum of the heights above it; for heights 80, 60 and 400 the rows
     * sit at y 0, 80 and 140, and the total is 540. Each row gets its full-width layout before its
     * setup() runs.
     */
    public void setupView() {
        Log.v("EslActivity", this + ".setupView()");

        screen = new RelativeLayout(this);
        screen.setBackgroundColor(EslColors.LIGHT_BLUE);

        DS.setViewRect(screen, 0, 0, DS.screenWidth, DS.screenHeight);
        main.addView(screen);

        loadingView = new LoadingView(this, null);
        loadingView.setHidden(true);
        DS.setViewRect(loadingView, 0, 0, DS.screenWidth, DS.screenHeight);
        main.addView(loadingView);

        int totalHeight = 0;
        int currentRowY = 0;
        for (int i = 0; i < nrRows; i++) {
            rows[i].y = currentRowY;
            currentRowY += rows[i].height;

            Log.v("ROWS", "row " + i + " has height " + rows[i].height);

            LayoutParams rowLP = new LayoutParams(DS.screenWidth, rows[i].height);
            rowLP.topMargin = rows[i].y;
            rowLP.leftMargin = 0;

            RelativeLayout rowLayout = new RelativeLayout(this);

            rowLayout.setLayoutParams(rowLP);
            rows[i].layout = rowLayout;
            screen.addView(rowLayout);
            rows[i].setup();

            totalHeight += rows[i].height;
        }

        Log.v("ROWS", "total row height =" + totalHeight);

        // Runs only after every row has been built.
        ApplicationManager.getInstance().checkUpgrade(this);
    }

    @Override
    protected void onDestroy() {
        // Another activity may have stopped later and replaced this reference, so it is cleared
        // only if it still points to this screen.
        if (ApplicationManager.lastStopped == this)
        {
            ApplicationManager.lastStopped = null;
        }
        MemoryLeak.removeObject(this);
        super.onDestroy();

        Log.v("EslActivity", this + ".onDestroy()");
    }

    public boolean didQuickLogout = false;
    @Override
    protected void onResume() {
        // Clearing this flag means the next onPause on any screen will quick-logout again.
        ScreenManager.isStartingScreen = false;
        // If main's size no longer matches the cached size, the flag is cleared so the next screen
        // created measures again through the layout listener.
        if (DS.didDetermineScreenHeight == true && DS.screenHeight > 0)
        {
            if (main != null && (main.getHeight() != DS.screenHeight || main.getWidth() != DS.screenWidth))
            {
                DS.didDetermineScreenHeight = false;
            }
        }

        ApplicationManager.startingFromTop = false;
        ApplicationManager.getInstance().stopKillAppTimer();

        super.onResume();
        Log.v("EslActivity", this + ".onResume()");



        // After a quick logout, the remembered login is tried under an overlay. If none exists the
        // overlay is hidden at once; otherwise the RememberLogin callback hides it.
        if (alreadyResumed == true && didQuickLogout == true) {
            showLoading("Logging back in...");
            boolean rememberedUser = ProfileManager.getInstance().rememberLogin(this);

            if (rememberedUser == false)
                hideLoading();
        } else if ( !(this instanceof SplashActivity) && UriHandler.getInstance().hasUri )
        {
            // A pending lesson URI is opened one second after resume, behind a redirect overlay;
            // the splash screen never handles it.
            Handler h = new Handler();
            Runnable goUri = new Runnable() {

                @Override
                public void run() {
                    UriHandler.getInstance().goUriLesson(EslActivity.this);
                }
            };

            showLoading("Redirecting...");
            h.postDelayed(goUri, 1000);
        }

        alreadyResumed = true;

        MemoryLeak.displayStats();

        checkForCrashes();

        overridePendingTransition(R.anim.quick_in, R.anim.quick_out);
    }

    private void checkForCrashes() {
    }

    /**
     * Accepts slots 0 to 6. nrRows grows to the highest index plus one and never shrinks: with
     * nrRows 1, setRow(x, 2) makes it 3, so slot 1 must also be filled before setupView.
     */
    public void setRow(ScreenRow row, int index) {
        if (index >= 7 || index < 0)
            throw new IllegalArgumentException("setRow called with invalid index >= 7 or < 0");

        rows[index] = row;
        if ((index + 1) > nrRows)
            nrRows = index + 1;
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while the overlay is up, so a pending load or purchase cannot be left.
        if (loadingView != null && loadingView.isVisible())
            return;

        Utilities.getInstance().playClick();
        boolean didHandleBack = ScreenManager.goBack(this);

        // When ScreenManager has nothing to go back to, a confirm dialog is shown, and only button
        // index 1 kills the app.
        if (!didHandleBack) {
            screen.addView(new EslDialog(this, new EslDialog.EslDialogHandler() {
                @Override
                public void buttonSelected(int i) {
                    if (i == 1)
                        ApplicationManager.getInstance().killApp(EslActivity.this);
                }
            }, "Confirm", "This will exit the EvveNix ELL app. Are you sure?", "No", "Yes"));
        }
    }

    /**
     * Only button index 0 reloads the current screen; any other index just closes the dialog.
     */
    public void errorRetry() {
        screen.addView(new EslDialog(this, new EslDialog.EslDialogHandler() {
            @Override
            public void buttonSelected(int i) {
                if (i == 0)
                    ScreenManager.reload(EslActivity.this);
            }
        }, "Error", "Some assets failed to load for this screen. Please tap 'Retry' to retry loading", "Retry", "Cancel"));
    }

    /**
     * If ProfileManager reports that there was no login, an error is shown; otherwise the overlay
     * stays up until a LoadCallback result hides it.
     */
    public void logout() {
        boolean logoutWorked = ProfileManager.getInstance().logout(this);
        if (logoutWorked == false)
        {
            error("You were not logged in.");
        } else {
            showLoading("Logging out...");
        }
    }

    /**
     * The overlay is shown only when login reports it is waiting on an asynchronous result, which
     * arrives through success or failure.
     */
    public void login(String username, String password) {
        boolean waitingOnLogin = ProfileManager.getInstance().login(username, password, this);
        if (waitingOnLogin) {
            showLoading("Logging in...");
        }
    }

    /**
     * A RememberLogin result goes on to any pending URI lesson instead of the home screen; every
     * other tag goes home.
     */
    @Override
    public void success(String tag) {
        hideLoading();

        if (tag.equalsIgnoreCase("RememberLogin"))
        {
            UriHandler.getInstance().goUriLesson(this);
            return;
        }

        ScreenManager.home(EslActivity.this);
    }


    /**
     * RememberLogin still continues to the URI lesson on failure. Other failures show
     * ProfileManager's message, or a default when it is null.
     */
    @Override
    public void failure(String tag) {
        hideLoading();

        if (tag.equalsIgnoreCase("RememberLogin"))
        {
            UriHandler.getInstance().goUriLesson(this);
            return;
        }

        error(ProfileManager.getInstance().message == null ? "Failed to log in. Check your connection." : ProfileManager.getInstance().message);
    }

    /**
     * Adds the dialog to screen, so it needs setupView to have run; the timeout runnable calls
     * this too.
     */
    public void error(String msg){
        screen.addView(new EslDialog(this, new EslDialog.EslDialogHandler() {
            @Override
            public void buttonSelected(int i) {
            }
        }, "Error", msg, "OK"));
    }

    public void message(String title, String message){
        screen.addView(new EslDialog(this, new EslDialog.EslDialogHandler() {
            @Override
            public void buttonSelected(int i) {
            }
        }, title, message, "OK"));
    }

    public void purchaseCancelled() {
        hideLoading();
    }

    /**
     * The product is non-zero only when the recorded lesson, level and unit are all non-zero. For
     * example, 3 × 2 × 1 = 6 means a specific lesson was recorded. A different level opens that
     * level's index screen, while the same level resumes the recorded lesson from home.
     */
    public void purchasedLevel(int level) {
        hideLoading();

        if (purchasedLesson * purchasedLevel * purchasedUnit != 0)
        {
            if (purchasedLevel != level) {
                ScreenInfo screenInfo = new ScreenInfo("IndexActivity");
                screenInfo.level = level;
                ScreenManager.gotoScreen(this, screenInfo);
            } else {
                LessonManager.getInstance().setCurrentLesson(purchasedLevel, purchasedUnit, purchasedLesson);
                ScreenManager.home(this);
            }
        } else {
            ScreenManager.home(this);
        }
    }

    /**
     * When a lesson was recorded (a non-zero product), it becomes the current lesson before going
     * home.
     */
    public void purchasedFull() {
        hideLoading();

        if (purchasedLesson * purchasedLevel * purchasedUnit != 0)
        {
            LessonManager.getInstance().setCurrentLesson(purchasedLevel, purchasedUnit, purchasedLesson);
        }

        ScreenManager.home(this);
    }

    public void ageGate(AgeGateDialog.AgeGateSuccessHandler ageGateHandler){
        ESLAgeGateHelper helper = new ESLAgeGateHelper();

        AgeGateDialog ageGate = new AgeGateDialog(this, ageGateHandler, helper);
        screen.addView(ageGate);
    }

    /**
     * The purchase only starts after the age gate reports success.
     */
    public void purchase(final String id, final int level, final int unit, final int lesson) {

        ageGate(new AgeGateDialog.AgeGateSuccessHandler() {
            @Override
            public void success() {
                doPurchase(id, level, unit, lesson);
            }
        });
    }


    /**
     * Records the target for purchasedLevel and purchasedFull, and turns off the overlay timeout
     * so a slow store flow is not cut off by the 10-second error.
     */
    public void doPurchase(final String id, final int level, final int unit, final int lesson  ) {
        showLoading("Purchasing...");
        cancelRemoveLoadingScreenTimer();
        this.purchasedLevel = level;
        this.purchasedUnit = unit;
        this.purchasedLesson = lesson;
        this.purchaseManager.purchaseProduct(id);
    }

    /**
     * The purchase manager sees each result first; if it reports it handled the result, the base
     * class is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseManager != null)
            if ( purchaseManager.onActivityResult(requestCode, resultCode, data) )
                return;

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkForUpdates() {
    }

    public void dialogClosed() {
    }

    public void notLeaving() {
    }

    public void screenHiddenByDialog(boolean isHidden) {
    }

}
