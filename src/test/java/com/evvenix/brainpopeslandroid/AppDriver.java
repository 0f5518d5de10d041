package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.brainpopeslandroid.data.ApplicationManager;
import com.evvenix.brainpopeslandroid.data.Content;
import com.evvenix.brainpopeslandroid.data.ForceUpdateManager;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.data.UriHandler;
import com.evvenix.brainpopeslandroid.purchasing.IabHelper;
import com.evvenix.brainpopeslandroid.purchasing.PurchaseManager;
import com.evvenix.brainpopeslandroid.screens.SplashActivity;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.EslLabel;
import com.evvenix.brainpopeslandroid.views.FeatureDialog;
import com.evvenix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a device would: the launcher intent starts SplashActivity, and each activity the
 * app starts is created in turn, the one it leaves paused and stopped. The main looper is idled in
 * steps while the stand-in server answers on other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

	protected ActivityController<? extends Activity> controller;
	private boolean paused;
	/** Intents for other apps (store, browser, e-mail), in the order they were started. */
	protected final List<Intent> outsideIntents = new ArrayList<>();

	@Before
	public void resetApp() throws Exception {
		StubServer.ensureStarted();
		StubServer.clearOverrides();
		// App singletons and flags are static and outlive a test in the same sandbox.
		for (Class<?> c : new Class<?>[] { ScreenManager.class, LessonManager.class, Content.class, UriHandler.class,
				ApplicationManager.class, ForceUpdateManager.class, ProfileManager.class })
			setStatic(c, "instance", null);
		setStatic(ForceUpdateManager.class, "isSending", false);
		ApplicationManager.isStarted = ApplicationManager.isRestarting = ApplicationManager.startingFromTop = false;
		ApplicationManager.lastStopped = null;
		ApplicationManager.shouldUpgrade = ApplicationManager.forceUpgrade = false;
		ScreenManager.isStartingScreen = false;
		FeatureDialog.showingFeatureDialog = false;
		Content.indexLoaded = false;
		DS.didDetermineScreenHeight = false;
		PurchaseManager.hasFullAccess = PurchaseManager.hasLevel1Access = false;
		PurchaseManager.hasLevel2Access = PurchaseManager.hasLevel3Access = false;
		IabHelper.ownedSkus.clear();
	}

	/** Lets answers still on their way from the server land in the test that asked for them. */
	@After
	public void letLateAnswersLand() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts the app from its launcher and runs it until Home (or Free lessons) shows. */
	protected Activity startApp() {
		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		return runUntilScreen("HomeActivity", "FreeLessonsActivity");
	}

	protected Activity launch(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		show(Robolectric.buildActivity(SplashActivity.class, intent));
		followStarted();
		return current();
	}

	protected Activity current() {
		return controller.get();
	}

	private void show(ActivityController<? extends Activity> next) {
		if (controller != null && !paused) {
			controller.pause();
			paused = true;
		}
		next.create();
		// An activity that finishes in onCreate is destroyed at once, as Android does.
		if (next.get().isFinishing()) {
			next.destroy();
			return;
		}
		ActivityController<? extends Activity> previous = controller;
		controller = next;
		paused = false;
		next.start().postCreate(null).resume().visible().topActivityResumed(true);
		if (previous != null) {
			previous.stop();
			if (previous.get().isFinishing())
				previous.destroy();
		}
	}

	/** Creates the activities the app has started since the last call. */
	@SuppressWarnings("unchecked")
	protected void followStarted() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				outsideIntents.add(next);
				continue;
			}
			try {
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				show(Robolectric.buildActivity(c, next));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Idles the main looper in 50 ms steps of its clock (and a little real time) until done. */
	protected void runUntil(String what, BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			followStarted();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > deadline)
				fail("Timed out waiting for " + what + "; showing " + current());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets the app run for this long on the main looper's clock. */
	protected void runFor(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			followStarted();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected Activity runUntilScreen(String... names) {
		runUntil(String.join(" or ", names), () -> {
			for (String name : names)
				if (current().getClass().getSimpleName().equals(name) && !current().isFinishing())
					return true;
			return false;
		});
		return current();
	}

	/** Every view of this class under root, in drawing order. */
	protected static <T extends View> List<T> findAll(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** The text a view shows: an EslLabel's, a TextView's, or an EslButton's caption. */
	protected static String textOf(View v) {
		if (v instanceof EslLabel)
			return ((EslLabel) v).text;
		if (v instanceof TextView)
			return String.valueOf(((TextView) v).getText());
		if (v instanceof EslButton && ((EslButton) v).label != null)
			return String.valueOf(((EslButton) v).label.getText());
		return null;
	}

	/** The first shown EslButton whose caption is this text. */
	protected EslButton button(String caption) {
		for (EslButton b : findAll(current().getWindow().getDecorView(), EslButton.class))
			if (caption.equals(textOf(b)) && b.isShown())
				return b;
		return null;
	}

	/** True when a shown view has this text. */
	protected boolean shows(String text) {
		for (View v : findAll(current().getWindow().getDecorView(), View.class))
			if (text.equals(textOf(v)) && v.isShown())
				return true;
		return false;
	}

	/** Taps a view as the user would: a touch down and up in its middle. */
	protected void tap(View v) {
		if (v == null)
			fail("No such view on " + current());
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		followStarted();
	}
}
