/*
 * Drives the account and purchase flows. Each flow starts from the menu of a locked lesson on the
 * index screen. The helpers open that menu, fill and submit the login dialog, and set the network
 * state through Robolectric's ConnectivityManager shadow. Answers come from the stub server, which
 * resetApp clears, unless a test overrides a path first. The tests check what the screens show and
 * the state left in ProfileManager, PurchaseManager and the activity.
 */
package com.evvenix.brainpopeslandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.evvenix.brainpopeslandroid.agegate.AgeGateDialog;
import com.evvenix.brainpopeslandroid.agegate.RoundedButton;
import com.evvenix.brainpopeslandroid.data.ProfileManager;
import com.evvenix.brainpopeslandroid.purchasing.PurchaseManager;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.views.EslButton;
import com.evvenix.brainpopeslandroid.views.IndexLessonContainer;
import com.evvenix.brainpopeslandroid.views.LoginDialog;
import com.evvenix.brainpopeslandroid.views.PurchaseDialog;
import com.evvenix.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;

public class AccountJobsTest extends AppDriver {

	/** From the first screen, SEE ALL LESSONS and the tile of lesson 1.1.2 (locked) open its lesson menu. */
	private Activity openLockedLessonMenu() {
		startApp();
		tap(button("SEE ALL LESSONS"));
		Activity index = runUntilScreen("IndexActivity");
		// Lets the index lay out its tiles before they are searched.
		runFor(100);
		IndexLessonContainer tile = findAll(index.getWindow().getDecorView(), IndexLessonContainer.class).get(1);
		// Taps every button with id 1 in the tile; the UPGRADE REQUIRED check below confirms that
		// this opened the menu.
		for (EslButton b : findAll(tile, EslButton.class))
			if (b.getId() == 1)
				tap(b);
		runFor(100);
		assertTrue(shows("UPGRADE REQUIRED"));
		return index;
	}

	private void logIn(String username, String password) {
		tap(button("LOG IN"));
		runFor(100);
		// In drawing order the dialog's first EditText is the username and the second the
		// password.
		List<EditText> fields = findAll(findAll(current().getWindow().getDecorView(), LoginDialog.class).get(0), EditText.class);
		fields.get(0).setText(username);
		fields.get(1).setText(password);
		// LOGIN submits the dialog, while LOG IN on the menu only opens it.
		tap(button("LOGIN"));
	}

	private static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected active network makes isConnected false, which
		// Utilities.haveNetworkConnection treats as no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	@Test
	public void logInShowsEmptyFieldsNoNetworkAndRefusal() {
		openLockedLessonMenu();
		// With both fields empty, the username message comes first.
		logIn("", "");
		assertTrue(shows("No username entered"));
		tap(button("OK"));
		logIn("learner", "");
		assertTrue(shows("No password entered"));
		tap(button("OK"));

		setNetwork(false);
		logIn("learner", "secret");
		assertTrue(shows("Could not connect to server"));
		tap(button("OK"));

		setNetwork(true);
		// This test sets no override, so the stub server's answer is the refusal awaited below.
		logIn("learner", "secret");
		// The answer arrives from another thread, so the looper is idled until the message shows.
		runUntil("the server's refusal", () -> shows("Invalid username or password."));
		assertFalse(ProfileManager.getInstance().loggedIn);
		assertEquals("IndexActivity", current().getClass().getSimpleName());
	}

	@Test
	public void logInSendsAPasswordWhoseBase64HasAPlusSoTheServerReadsIt() throws Exception {
		openLockedLessonMenu();
		logIn("learner", "hello~");
		// Reads the private request field by reflection to get the URL of the last login request.
		Field request = ProfileManager.class.getDeclaredField("request");
		request.setAccessible(true);
		String url = ((ProfileManager.LoginRequest) request.get(ProfileManager.getInstance()))._url;
		// Takes the password parameter up to the next "&" and URL-decodes it. "hello~" encodes to
		// "aGVsbG9+", and a "+" left unescaped would decode to a space and spoil the Base64.
		String sent = URLDecoder.decode(url.replaceFirst(".*&password=([^&]*).*", "$1"), "UTF-8");
		assertEquals("hello~", new String(Base64.decode(sent, Base64.DEFAULT), "UTF-8"));
	}

	@Test
	public void passwordFieldHidesWhatIsTyped() {
		openLockedLessonMenu();
		tap(button("LOG IN"));
		runFor(100);
		EditText password = findAll(findAll(current().getWindow().getDecorView(), LoginDialog.class).get(0), EditText.class).get(1);
		// Only the variation bits are compared, so the class bits of the input type do not matter.
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void logOutFromTheNavigationBarOnMore() {
		// Test code sets the server's answer: this login succeeds.
		StubServer.override("/user/mobileLogin.weml", 200, "{\"login_status\": 0, \"sessionid\": \"s1\"}");
		openLockedLessonMenu();
		logIn("learner", "secret");
		// A successful login leads to Home.
		Activity home = runUntilScreen("HomeActivity");
		assertTrue(ProfileManager.getInstance().loggedIn);

		// The first button of Home's bar is More, since variant 1 adds no Home button.
		tap(findAll(((EslActivity) home).navigationRow.layout, EslButton.class).get(0));
		runUntilScreen("MoreActivity");
		tap(button("LOG OUT"));
		// Log-out may land on either start screen, but the login state and username must both be
		// cleared.
		runUntilScreen("HomeActivity", "FreeLessonsActivity");
		assertFalse(ProfileManager.getInstance().loggedIn);
		assertNull(ProfileManager.getInstance().getUsername());
	}

	/**
	 * Each key's tag is compared with the digit boxed as an Integer, so only a key tagged with
	 * that Integer value is tapped.
	 */
	private void enterYear(AgeGateDialog gate, String year) {
		for (char c : year.toCharArray())
			for (RoundedButton b : findAll(gate, RoundedButton.class))
				if (b.getTag().equals(c - '0'))
					tap(b);
	}

	@Test
	public void buyAccessPassesTheAgeGateAndEndsUnpaid() {
		Activity index = openLockedLessonMenu();
		tap(button("UPGRADE"));
		runFor(100);
		assertEquals(1, findAll(index.getWindow().getDecorView(), PurchaseDialog.class).size());
		// Choosing the price opens the age gate in front of the billing flow.
		tap(button("$24.99"));
		runFor(100);
		AgeGateDialog gate = findAll(index.getWindow().getDecorView(), AgeGateDialog.class).get(0);
		assertTrue(shows("Grown-ups only"));

		EslActivity screen = (EslActivity) index;
		// A year of 2015 is under age, so the gate stays and purchasedLesson remains 0.
		enterYear(gate, "2015");
		runFor(600);
		assertTrue(gate.isShown());
		assertEquals(0, screen.purchasedLesson);

		// A year of 1980 passes, and the gate is removed from its parent.
		enterYear(gate, "1980");
		runFor(600);
		assertNull(gate.getParent());
		// The billing flow started for lesson 1.1.2 and ended unpaid: no access, the loading view gone.
		assertEquals(2, screen.purchasedLesson);
		assertFalse(screen.loadingView.isVisible());
		// The billing flow ends without a purchase, so level 1 access stays false.
		assertFalse(PurchaseManager.hasLevel1Access);
		assertEquals(index, current());
	}

	@Test
	public void ageGateTakesAges18To120CountedFrom2020() {
		Activity home = startApp();
		// Counted from 2020: 2002 gives 18 and passes, 2003 gives 17 and fails, 1900 gives 120 and
		// passes, 1899 gives 121 and fails, and 2020 gives 0 and fails.
		String[] years = { "2002", "1900", "2003", "1899", "2020" };
		boolean[] passes = { true, true, false, false, false };
		for (int i = 0; i < years.length; i++) {
			// Each year gets a new gate, and digits go in through enterDigit rather than taps.
			AgeGateDialog gate = new AgeGateDialog(home, new AgeGateDialog.AgeGateSuccessHandler(), new ESLAgeGateHelper());
			for (char c : years[i].toCharArray())
				gate.enterDigit(c - '0');
			// The year is the assertion message, so a failure names the year.
			assertEquals(years[i], passes[i], gate.isOldEnoughYear());
		}
	}
}
