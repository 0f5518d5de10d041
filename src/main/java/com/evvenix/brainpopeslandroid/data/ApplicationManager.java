/*
 * Holds app-wide state in static fields, plus a lazily created singleton that reads and writes the
 * EslPreferences SharedPreferences file. init loads the saved about-language, the first-launch
 * flag and the HLS error state, and picks the ipad or iphone plist variant from screen width and
 * model prefix. loadDeviceSettings sends Base64-encoded device specs to a server, and
 * processResponse turns the JSON reply into the static upgrade fields. checkUpgrade later reads
 * those fields to show an upgrade dialog a limited number of times per version, or every time when
 * the upgrade is forced. A Handler-posted runnable ends the process after an idle delay.
 */
package com.evvenix.brainpopeslandroid.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.evvenix.brainpopeslandroid.DS;
import com.evvenix.brainpopeslandroid.EslApplication;
import com.evvenix.brainpopeslandroid.screens.EslActivity;
import com.evvenix.brainpopeslandroid.screens.SplashActivity;
import com.evvenix.brainpopeslandroid.utils.EslCallback;
import com.evvenix.brainpopeslandroid.views.EslDialog;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationManager {
	
	/**
	 * Upgrade fields are filled by processResponse or cleared by setDefaultUpgradeValues, and are
	 * read by checkUpgrade and gotoMarket.
	 */
	public static boolean shouldUpgrade = false;
	public static int upgradeCount = 0;
	public static int upgradeToVersion = 0;
	public static String upgradeToVersionName = null;
	public static String upgradeUrl = null;
	public static String upgradeMessage = null;
	public static boolean forceUpgrade = false;
	
	public static boolean startingFromTop = false;
	public static boolean isStarted = false;
	public static boolean isRestarting = false;
	public static boolean firstLaunch = false;
	public static long lastStoppedTime; 
	/**
	 * Finished by resetApp before it relaunches the splash screen.
	 */
	public static EslActivity lastStopped;
	
	public static String appVersion = null;
	public static int appVersionCode = 0;
	
	/**
	 * Seconds since the epoch when an HLS error was last recorded; 0 when none was stored.
	 */
	public static long lastHlsCheck = 0;
	public static boolean hadHlsError = false;
	public static boolean hlsDisabled = false;
	
	/**
	 * Chooses the plist variant returned by iPadOriPhone; set in init and overridden by the
	 * server's ipad value when it is Y or N.
	 */
	public static boolean useiPadPlists = true;
	
	public String currentAboutLanguage = "English";
	
	public static String EslPreferences = "EslPreferences";
	
	private static ApplicationManager instance = null;
	
	public static final String TAG = "ApplicationManager";
	
	/**
	 * Passed to postDelayed, so the unit is milliseconds.
	 */
	public static int killAppTimeInterval = 900000; // 15 minutes
	
	public static EslActivity activityToKill = null;
	
	/**
	 * Created with no Looper argument, so it binds to the thread that first calls getInstance,
	 * which must have a Looper; killAppRunnable runs on that thread.
	 */
	private final Handler killAppHandler = new Handler();
    /**
     * Clears isStarted, finishes activityToKill if one was recorded, then kills this process.
     */
    private final Runnable killAppRunnable = new Runnable() {
        public void run() {
        	Log.v(TAG, "Trying to kill app...");
        	ApplicationManager.isStarted = false;
        	if (activityToKill != null) {
        		activityToKill.finish();
        	}
        	android.os.Process.killProcess(android.os.Process.myPid());
        	System.exit(0);
        }
    };
		
	/**
	 * Not synchronized; the first call runs init, which needs EslApplication.getContext() and
	 * DS.screenWidth to be ready.
	 */
	public static ApplicationManager getInstance() {
		if (instance == null) {
			instance = new ApplicationManager();
			instance.init();
		}
		return instance;
	}
	
	/**
	 * Reloads the flag and timestamp from preferences on each call. A record older than 604800
	 * seconds (7 days) is cleared and false is returned; e.g. an error stored 8 days ago yields
	 * false, one stored 2 days ago yields the stored value.
	 */
	public boolean getHadHlsError() {
		SharedPreferences eslFile = EslApplication.getContext().getSharedPreferences(EslPreferences, Context.MODE_PRIVATE);
		hadHlsError = eslFile.getBoolean("hadHlsError", false);
		lastHlsCheck = eslFile.getLong("lastHlsCheck", 0);
		// We'll give it another try the older the hadHlsError esl entry is.
		if ((System.currentTimeMillis()/1000L - lastHlsCheck) > 604800) {
			this.setHadHlsError(false);
			return false;
		} else {
			return ApplicationManager.hadHlsError;
		}
	}
	
	/**
	 * Only a true value stamps lastHlsCheck with the current time in seconds; clearing keeps the
	 * old stamp. commit writes synchronously.
	 */
	public void setHadHlsError(boolean hadHlsError) {
		SharedPreferences eslFile = EslApplication.getContext().getSharedPreferences(EslPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = eslFile.edit();
		editor.putBoolean("hadHlsError", hadHlsError);
		long currentTime = System.currentTimeMillis()/1000L;
		if (hadHlsError) {
			editor.putLong("lastHlsCheck", currentTime);
			lastHlsCheck = currentTime;
		}
		ApplicationManager.hadHlsError = hadHlsError;
		editor.commit();
	}
	
	
	public void setCurrentAboutLanguage(String languageName) {
		SharedPreferences eslFile = EslApplication.getContext().getSharedPreferences(EslPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = eslFile.edit();
		editor.putString("currentAboutLanguage", languageName);
		this.currentAboutLanguage = languageName;
		editor.commit();
	}
	
	/**
	 * The stored flag defaults to true in init until this is called.
	 */
	public void setFirstLaunch() {
		SharedPreferences eslFile = EslApplication.getContext().getSharedPreferences(EslPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = eslFile.edit();
		editor.putBoolean("firstLaunch", false);
		this.firstLaunch = false;
		editor.commit();
	}
	
	private void init() {
		SharedPreferences eslFile = EslApplication.getContext().getSharedPreferences(EslPreferences, Context.MODE_PRIVATE);
		this.currentAboutLanguage  = eslFile.getString("currentAboutLanguage", "English");
		ApplicationManager.firstLaunch = eslFile.getBoolean("firstLaunch", true);
		getHadHlsError();
		// Screens 480 wide or narrower use the iphone plists and wider ones use the ipad plists,
		// unless the model name starts with GT- in any case. Math.min guards model names shorter
		// than 3 characters.
		if (DS.screenWidth <= 480) {
			useiPadPlists = false;
		} else {
			useiPadPlists = true;
		}
		String sub = Build.MODEL.substring(0, Math.min(3, Build.MODEL.length()));
		if (sub.equalsIgnoreCase("GT-")) {
			useiPadPlists = false;
		}
	}
	
	public String iPadOriPhone() {
		if (useiPadPlists) {
			return "ipad";
		} else {
			return "iphone";
		}
	}
	
	
	/**
	 * Falls back to version 1.0 and code 1 if the package lookup fails. The query string is
	 * stripped of CR and LF, Base64 encoded URL-safe without padding or wrapping, then URL encoded
	 * into the specs parameter. Both outcomes end in callback.success, with the upgrade fields
	 * reset first on failure, so callers continue either way.
	 */
	public void loadDeviceSettings(final EslCallback callback) {
		// Get version
		PackageManager manager = EslApplication.getContext().getPackageManager();
		String appVersion = "1.0";
		int appVersionCode = 1;
		try {
			PackageInfo info = manager.getPackageInfo(
		            EslApplication.getContext().getPackageName(), 0);
			appVersion = info.versionName;
			appVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		    
		}
		
		String appDevice = "os_version="+System.getProperty("os.version");
		appDevice += "&os_version_incremental="+Build.VERSION.INCREMENTAL;
		appDevice += "&api_level="+Build.VERSION.SDK_INT;
		appDevice += "&device="+Build.DEVICE;
		appDevice += "&model="+"GT-500";
		appDevice += "&product="+Build.PRODUCT;
		appDevice += "&app_version="+appVersion;
		appDevice += "&app_language="+"us";
		appDevice += "&app_version_code="+appVersionCode;
		appDevice = appDevice.replace("\r", "");
		appDevice = appDevice.replace("\n", "");
		String encodedString = Base64.encodeToString(appDevice.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
		
		String url = "https://www.app-vendor.example/idevice/specs.php?specs=" + URLEncoder.encode(encodedString);
		DataLoader dataLoader = new DataLoader(EslApplication.getContext(), url, new DataLoader.DataResultHandler() {
			public void success(DataLoader loader) {
				if (loader == null) {
					failure(loader);
				} else {
					processResponse(loader.responseString);
					callback.success(loader);
				}
			}
			// Also reached from success when loader is null; the callback still receives success,
			// with that loader.
			public void failure(DataLoader loader) {
				setDefaultUpgradeValues();
				callback.success(loader);
			}
		});
		dataLoader.dataType = DataLoader.DATA_TYPE_STRING;
		dataLoader.start();
	}
	
	/**
	 * Each key is read on its own, so a missing or mistyped one keeps its default: version code 0,
	 * display count 1, not forced. The ipad and hls values change state only on Y or N. Upgrade
	 * fields are set only when version_code exceeds the static appVersionCode; e.g. 12 against 10
	 * sets them, and 10 against 10 clears them. Invalid JSON is logged and, with the version code
	 * left at 0, clears them.
	 */
	public void processResponse(String response) {
		String updateUrl = null;
    	String updateMessage = null;
    	String updateVersionName = null;
    	int updateVersionCode = 0;
    	int updateDisplayCount = 0;
    	boolean updateForced = false;
		try {
			JSONObject currentUpdate = new JSONObject(response);
			if (currentUpdate != null) {
				try {
					updateVersionCode = currentUpdate.getInt("version_code");
				} catch (JSONException e) { }
				try {
					updateVersionName = currentUpdate.getString("version_name");
				} catch (JSONException e) { }
				try {
					updateMessage = currentUpdate.getString("version_description");
				} catch (JSONException e) { }
				try {
					updateUrl = currentUpdate.getString("market_url");
				} catch (JSONException e) { }
				String hls = null;
				try {
					hls = currentUpdate.getString("hls");
				} catch (JSONException e) { }
				String tablet = null;
				try {
					tablet = currentUpdate.getString("ipad");
				} catch (JSONException e) { }
				try {
					// Only Y, in any case, forces the upgrade; a missing key leaves it false.
					updateForced = currentUpdate.getString("force_upgrade").equalsIgnoreCase("Y");
				} catch (JSONException e) { }
				updateDisplayCount = 1;
				try {
					updateDisplayCount = currentUpdate.getInt("display_count");
				} catch (JSONException e) { }
				if ("N".equalsIgnoreCase(tablet)) {
					useiPadPlists = false;
				}
				if ("Y".equalsIgnoreCase(tablet)) {
					useiPadPlists = true;
				}
				if ("N".equalsIgnoreCase(hls)) {
					hlsDisabled = true;
				}
				if ("Y".equalsIgnoreCase(hls)) {
					hlsDisabled = false;
				}				
			}
		} catch (JSONException e) {
            e.printStackTrace();
		}
		
		if (updateVersionCode > appVersionCode) {
			ApplicationManager.shouldUpgrade = true;
			ApplicationManager.upgradeToVersion = updateVersionCode;
        	ApplicationManager.upgradeCount = updateDisplayCount;
        	ApplicationManager.upgradeMessage = updateMessage;
        	ApplicationManager.upgradeUrl = updateUrl;
        	ApplicationManager.upgradeToVersionName = updateVersionName;
        	ApplicationManager.forceUpgrade = updateForced;
		} else {
			ApplicationManager.shouldUpgrade = false;
			ApplicationManager.upgradeCount = 0;
        	ApplicationManager.upgradeToVersion = 0;
        	ApplicationManager.upgradeMessage = null;
        	ApplicationManager.upgradeUrl = null;
        	ApplicationManager.upgradeToVersionName = null;
        	ApplicationManager.forceUpgrade = false;
		}
        Log.v("DeviceManager", "DeviceInfo response: " + response + 
        		" shouldUpgrade = " + shouldUpgrade +
        		" upgradeCount = " + upgradeCount +
        		" upgradeToVersion = " + upgradeToVersion +
        		" upgradeToVersionName = " + upgradeToVersionName +
        		" updateUrl = " + upgradeUrl +
        		" upgradeMessage = " + upgradeMessage +
        		" forceUpgrade = " + forceUpgrade);
	}
	
	public void setDefaultUpgradeValues() {
		ApplicationManager.shouldUpgrade = false;
		ApplicationManager.upgradeCount = 0;
    	ApplicationManager.upgradeToVersion = 0;
    	ApplicationManager.upgradeMessage = null;
    	ApplicationManager.upgradeUrl = null;
    	ApplicationManager.upgradeToVersionName = null;
    	ApplicationManager.forceUpgrade = false;
	}
	
	/**
	 * Uses market_url from the last processed response; without one nothing is opened.
	 */
	public void gotoMarket(final EslActivity activity) {
		if (ApplicationManager.upgradeUrl == null)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW, 
        		Uri.parse(ApplicationManager.upgradeUrl));
        // startActivity throws ActivityNotFoundException if no app can handle the URI.
        activity.startActivity(intent);
	}
	
	/**
	 * Each call posts another delayed run without removing an earlier one; stopKillAppTimer
	 * removes every pending post of this runnable.
	 */
	public void startKillAppTimer(EslActivity lastActivity) {
		activityToKill = lastActivity;
		Log.v(TAG, "Starting countdown for killing app from activity " + activityToKill);
		killAppHandler.postDelayed(killAppRunnable, killAppTimeInterval);
	}
	
	/**
	 * Runs the kill at once on the caller's thread rather than through the handler; activityToKill
	 * is cleared so only lastActivity gets finished.
	 */
	public void killApp(Activity lastActivity) {
		activityToKill = null;
		lastActivity.finish();
		killAppRunnable.run();
	}
	
	public void stopKillAppTimer() {
		Log.v(TAG, "Stopping countdown for killing app");
		killAppHandler.removeCallbacks(killAppRunnable);
	}

	/**
	 * Relaunches SplashActivity with the current intent's data URI and sets isRestarting,
	 * finishing both the last stopped activity and the calling one.
	 */
	public void resetApp(EslActivity activity) {
		if (lastStopped != null) {
			lastStopped.finish();
		}
		Intent intent = new Intent(activity, SplashActivity.class);
		intent.setData(activity.getIntent().getData());
		lastStopped = null;
		isRestarting = true;
		activity.startActivity(intent);
		activity.finish();
	}
	
	
	/**
	 * A stored forced version no newer than the running appVersionCode is cleared, since the
	 * install has caught up. Nothing is shown unless an upgrade is pending or forced; otherwise
	 * shouldUpgrade is consumed, so one response prompts once per call path.
	 */
	public void checkUpgrade(final EslActivity eslActivity) {
		
		SharedPreferences eslFile = EslApplication.getContext().getSharedPreferences(EslPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;
		
		boolean isForceUpgrade = eslFile.getString("last_upgrade_force","N").equalsIgnoreCase("Y");
		int lastUpgradeVersion = eslFile.getInt("last_upgrade_force_version", 0);
		
		if (lastUpgradeVersion <= ApplicationManager.appVersionCode) {
			if (isForceUpgrade) {
				editor = eslFile.edit();
				editor.putString("last_upgrade_force", "N");
				editor.putInt("last_upgrade_force_version", 0);
				editor.commit();
				isForceUpgrade = false;
			}
		}
		
		if (isForceUpgrade) {
			ApplicationManager.forceUpgrade = true;
		}		
		
		if (!ApplicationManager.shouldUpgrade && !isForceUpgrade && !ApplicationManager.forceUpgrade) return;
		ApplicationManager.shouldUpgrade = false;
		
		if (eslFile != null) {
			// The per-version counter resets to 0 when no record exists or the stored version is
			// older than upgradeToVersion. E.g. with upgradeCount 2 the dialog shows at counts 0
			// and 1 and then stops; a forced upgrade shows regardless.
			int lastUpgradeVersionCode = eslFile.getInt("last_upgrade_version_code", -1);
			int displayCount = 0;
			if (lastUpgradeVersionCode != -1) { 
				displayCount = eslFile.getInt("last_upgrade_version_count", 0);
			}
			if (lastUpgradeVersionCode < ApplicationManager.upgradeToVersion) {
				displayCount = 0;
			}
			if (displayCount < ApplicationManager.upgradeCount || isForceUpgrade || ApplicationManager.forceUpgrade) {
				EslDialog update = new EslDialog(eslActivity, new EslDialog.EslDialogHandler() {
					@Override
					public void buttonSelected(int index) {
						// Button 0 opens the store; in a forced upgrade, either button then ends
						// the app.
						if (index == 0) {
							gotoMarket(eslActivity);
						} 
						if (ApplicationManager.forceUpgrade == true) {
			                killApp(eslActivity);
						}
					}
				}, "Upgrade v"+ApplicationManager.upgradeToVersionName, ApplicationManager.upgradeMessage, "Upgrade", "Cancel");
				eslActivity.screen.addView(update);
			}
			// The counter is bumped even when no dialog was shown. Forced state is stored with its
			// target version, so it survives restarts until the installed version reaches it.
			editor = eslFile.edit();
			if (editor != null) {
				if (ApplicationManager.forceUpgrade == true) {
					editor.putString("last_upgrade_force", "Y");
					editor.putInt("last_upgrade_force_version", ApplicationManager.upgradeToVersion);
				} else if (lastUpgradeVersion <= ApplicationManager.appVersionCode) {
					editor.putString("last_upgrade_force", "N");
					editor.putInt("last_upgrade_force_version", 0);
				}
				editor.putInt("last_upgrade_version_code", ApplicationManager.upgradeToVersion);
				editor.putInt("last_upgrade_version_count", displayCount + 1);
				editor.commit();
			}
		}
	}
}
