/*
 * Keeps the app's single login state and decides which lessons the user may open. login, logout
 * and quickLogout each build a LoginRequest that sends one GET to the server. Its response handler
 * parses the reply, updates the shared fields loggedIn, isLoggingIn, loginStatus, message,
 * sessionid and subscription, and reports to the caller's LoadCallback by request id. isLoggingIn
 * blocks a second login or logout while one is outstanding. A successful login stores the username
 * and password in shared preferences so rememberLogin can replay them, and a full logout removes
 * them.
 */
package com.evvenix.brainpopeslandroid.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.evvenix.analytics.BPAnalytics;
import com.evvenix.brainpopeslandroid.EslApplication;
import com.evvenix.brainpopeslandroid.LessonManager;
import com.evvenix.brainpopeslandroid.purchasing.PurchaseManager;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManager implements LoadCallback {
    private static ProfileManager instance = null;
    public static int LOGIN_STATUS_WORKING = 1;
    public static int LOGIN_STATUS_SUCCESS = 0;
    public static int LOGIN_STATUS_FAILED = -1;

    public String subscription;
    public String message;
    public String sessionid;

    public boolean loggedIn = false;
    /**
     * Takes one of the LOGIN_STATUS values: WORKING while a login is pending, SUCCESS after a
     * successful login or logout, and FAILED after a rejected or failed one.
     */
    public int loginStatus;

    private LoginRequest request = null;

    public LoadCallback callback;
    private boolean isLoggingIn = false;

    /**
     * A logged-in user may open every lesson, and lesson 1 of any unit is open to all. Otherwise
     * the user needs a purchase for the lesson's level or full access: level 2, lesson 3 with only
     * level 1 bought is refused.
     */
    public boolean canView(int level, int unit, int lesson) {
        if (loggedIn) {
            return true;
        }
        if (lesson == 1) {
            return true;
        }

        if (level == 1 && PurchaseManager.hasLevel1Access) {
            return true;
        }
        if (level == 2 && PurchaseManager.hasLevel2Access) {
            return true;
        }
        if (level == 3 && PurchaseManager.hasLevel3Access) {
            return true;
        }

        if (PurchaseManager.hasFullAccess) {
            return true;
        }

        return false;
    }

    /**
     * Created on first use and shared afterwards, so every caller sees the same login state.
     */
    public static ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /**
     * Makes one HTTP call to the login or logout endpoint. As an inner class it reads and writes
     * the enclosing manager's fields directly, and ID selects both the URL and how the response is
     * handled.
     */
    public class LoginRequest {
        private final AsyncHttpClient _client;
        // The client holds its response handler only weakly until the answer is handled.
        private AsyncHttpResponseHandler _handler;
        private LoadCallback _callback;
        private boolean _cancelled;

        public String password;
        public String username;
        public String _url;
        public String ID;

        LoginRequest(String u, String p, String id, LoadCallback callback) {
            ID = id;
            _callback = callback;
            _client = new AsyncHttpClient();
            username = u;
            password = p;
            // Username and password are sent as UTF-8 bytes in base64, with the line breaks that
            // Base64.DEFAULT inserts removed. They are then URL-encoded because base64 output may
            // contain '+', '/' and '='. If encoding throws, _url stays null.
            if (id.equals("Login") || id.equals("RememberLogin")) {
                try {
                    byte[] userBytes = u.getBytes("UTF-8");
                    byte[] passBytes = p.getBytes("UTF-8");
                    String base64u = Base64.encodeToString(userBytes, Base64.DEFAULT).replace("\r", "")
                            .replace("\n", "");
                    String base64p = Base64.encodeToString(passBytes, Base64.DEFAULT).replace("\r", "")
                            .replace("\n", "");

                    _url = "https://www.lessons.example/user/mobileLogin.weml?mode=ios&username="
                            + URLEncoder.encode(base64u.replace("\r", "").replace("\n", ""), "UTF-8") + "&password="
                            + URLEncoder.encode(base64p, "UTF-8") + "&e=true";
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            } else {
                // Logout variants send the session id the manager holds when the request is built.
                _url = "https://www.lessons.example/user/mobileLogout.weml?id=" + sessionid;
            }

            _cancelled = false;
        }

        /**
         * Keeps the handler in a field while the request runs; the reply arrives later through
         * onSuccess or onFailure.
         */
        public void start() {
            // The URL carries credentials or the session id, so it is not logged
            Log.v("LOGIN", "Starting " + ID + " request");
            _client.get(EslApplication.getContext(), _url, _handler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    Log.v("LOGIN", "RESPONSE received");
                    // Login state is cleared before the cancel check, so even a cancelled request
                    // ends with the user logged out and no request pending.
                    isLoggingIn = false;
                    loggedIn = false;

                    if (_cancelled) {
                        return;
                    }

                    // A quick logout reports to no callback and keeps the saved credentials. A
                    // full logout also removes them and then reports success.
                    if (ID.equals("QuickLogout")) {
                        loggedIn = false;
                        isLoggingIn = false;
                        loginStatus = LOGIN_STATUS_SUCCESS;
                        LessonManager.getInstance().setCurrentUser(null);
                        return;
                    } else if (ID.equals("Logout")) {
                        loggedIn = false;
                        isLoggingIn = false;
                        loginStatus = LOGIN_STATUS_SUCCESS;
                        forgetLogin();
                        LessonManager.getInstance().setCurrentUser(null);

                        if (_callback != null) {
                            _callback.success(ID);
                        }
                        return;
                    }

                    // Fields from a previous login are cleared so that a malformed reply cannot
                    // leave stale values behind.
                    subscription = null;
                    message = null;
                    sessionid = null;
                    JSONObject json = null;
                    int status;

                    Log.v("LOGIN", "Login response");
                    try {
                        json = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Unparseable content and a missing login_status both count as status -1, so
                    // only an explicit status 0 logs the user in. A missing subscription, message
                    // or sessionid just leaves that field null.
                    if (json == null) {
                        subscription = null;
                        message = null;
                        sessionid = null;
                        status = -1;
                    } else {
                        try {
                            status = json.getInt("login_status");
                        } catch (JSONException e) {
                            status = -1;
                        }

                        try {
                            subscription = json.getString("subscription");
                        } catch (JSONException e) {
                            subscription = null;
                        }
                        try {
                            message = json.getString("message");
                        } catch (JSONException e) {
                            message = null;
                        }
                        try {
                            sessionid = json.getString("sessionid");
                        } catch (JSONException e) {
                            sessionid = null;
                        }
                    }

                    Log.v("LOGIN", "Login response message: " + message);

                    if (status == 0) {
                        loggedIn = true;
                    } else {
                        loggedIn = false;
                    }

                    // The credentials used for this request are saved for rememberLogin, and the
                    // subscription from the reply goes to analytics before the callback runs.
                    if (loggedIn) {
                        ProfileManager.getInstance().saveUsernameAndPassword(username, password);
                        trackLogin(subscription);

                        loggedIn = true;
                        isLoggingIn = false;
                        loginStatus = LOGIN_STATUS_SUCCESS;
                        if (_callback != null) {
                            _callback.success(ID);
                        }
                    } else {
                        loggedIn = false;
                        isLoggingIn = false;
                        loginStatus = LOGIN_STATUS_FAILED;
                        if (_callback != null) {
                            _callback.failure(ID);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.v("LOGIN", "Failed " + ID + " with error" + error);
                    isLoggingIn = false;
                    loggedIn = false;
                    loginStatus = -1;

                    message = null;
                    sessionid = null;

                    if (_cancelled) {
                        return;
                    }

                    if (_callback != null) {
                        _callback.failure(ID);
                    }
                }

            });
        }

        public void trackLogin(String subscription) {
            BPAnalytics.getInstance().trackLogin(subscription);

        }

        /**
         * The flag is needed because a response already on its way can still reach the handler,
         * which then returns without a callback.
         */
        public void cancel() {
            Log.v("LOGIN", "Trying to cancel login");
            _client.cancelRequests(EslApplication.getContext(), true);
            _cancelled = true;
        }
    }

    /**
     * Returns the manager to a fresh logged-out state with status WORKING and drops its reference
     * to the current request.
     */
    public void clear() {
        message = null;
        subscription = null;
        sessionid = null;
        loggedIn = false;
        isLoggingIn = false;
        request = null;
        loginStatus = LOGIN_STATUS_WORKING;
    }

    /**
     * Marks the login as failed even when no request exists; isLoggingIn is cleared only when
     * there was a request to cancel.
     */
    public void cancelRequest() {
        loginStatus = LOGIN_STATUS_FAILED;
        if (request != null) {
            request.cancel();
            isLoggingIn = false;
        }
    }

    public String getUsername() {
        SharedPreferences preferences = EslApplication.getContext().getSharedPreferences(
                ApplicationManager.EslPreferences, Context.MODE_PRIVATE);

        return preferences.getString("username", null);
    }

    /**
     * commit writes synchronously, so the credentials are stored before the login callback runs.
     */
    public void saveUsernameAndPassword(String u, String p) {
        SharedPreferences preferences = EslApplication.getContext().getSharedPreferences(
                ApplicationManager.EslPreferences, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("username", u);
        editor.putString("password", p);
        Log.v("LOGIN", "Saving user credentials for " + u + ".");
        editor.commit();
    }

    /**
     * Replays the stored credentials through login with the id "RememberLogin". With nothing
     * stored it returns false without calling the callback.
     */
    public boolean rememberLogin(LoadCallback callback) {
        Log.v("LOGIN", "rememberLogin: isLoggingIn = " + isLoggingIn);
        SharedPreferences preferences = EslApplication.getContext().getSharedPreferences(
                ApplicationManager.EslPreferences, Context.MODE_PRIVATE);

        String username = preferences.getString("username", null);
        String password = preferences.getString("password", null);

        if (username != null && password != null) {
            return login(username, password, callback, "RememberLogin");
        }
        Log.v("LOGIN", "No user credentials saved.");
        return false;
    }

    public void forgetLogin() {
        SharedPreferences preferences = EslApplication.getContext().getSharedPreferences(
                ApplicationManager.EslPreferences, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("username");
        editor.remove("password");
        editor.commit();
    }

    /**
     * Sends a logout only when a session id is known, without checking isLoggingIn and without a
     * callback. loggedIn is cleared at once instead of after the reply.
     */
    public boolean quickLogout() {
        if (sessionid != null) {
            loggedIn = false;
            Log.v("LOGIN", "Doing quick logout");
            request = new LoginRequest(null, null, "QuickLogout", null);
            request.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refused while another login or logout is pending. isLoggingIn stays set until this logout's
     * reply arrives.
     */
    public boolean logout(LoadCallback callback) {
        if (isLoggingIn) {
            if (callback != null) {
                callback.failure("Logout");
            }
            return false;
        } else {
            loggedIn = false;
            isLoggingIn = true;
            request = new LoginRequest(null, null, "Logout", callback);
            request.start();
            return true;
        }
    }

    public boolean login(String username, String password, LoadCallback callback) {
        return login(username, password, callback, "Login");
    }

    /**
     * Checks run in this order: pending request, empty username or password, network. Each refusal
     * sets message, calls the callback's failure with type and returns false, leaving loginStatus
     * at WORKING. Empty credentials also erase any stored ones, so rememberLogin will not retry
     * them. A true result means a request was sent, not that the login succeeded.
     */
    public boolean login(String username, String password, LoadCallback callback, String type) {
        loggedIn = false;
        loginStatus = LOGIN_STATUS_WORKING;

        if (isLoggingIn) {
            message = "Already trying to log in";
            if (callback != null) {
                callback.failure(type);
            }
            return false;
        }

        if (Utilities.isEmpty(username) || Utilities.isEmpty(password)) {
            if (Utilities.isEmpty(username)) {
                message = "No username entered";
            } else if (Utilities.isEmpty(password)) {
                message = "No password entered";
            }

            forgetLogin();

            if (callback != null) {
                callback.failure(type);
            }
            return false;
        }

        if (!Utilities.haveNetworkConnection()) {
            message = "Could not connect to server";
            if (callback != null) {
                callback.failure(type);
            }
            return false;
        }

        isLoggingIn = true;
        request = new LoginRequest(username, password, type, callback);
        request.start();

        return true;
    }

    /**
     * Lets the manager itself act as a LoadCallback, setting the same state as a successful login
     * response.
     */
    @Override
    public void success(String requestId) {
        loggedIn = true;
        isLoggingIn = false;
        loginStatus = LOGIN_STATUS_SUCCESS;
    }

    /**
     * Mirrors success for a failed request, leaving the user logged out with status FAILED.
     */
    @Override
    public void failure(String requestId) {
        loginStatus = LOGIN_STATUS_FAILED;
        loggedIn = false;
        isLoggingIn = false;
    }
}
