/*
 * Fetches a remote JSON document, one request at a time, and keeps its ellAndroid value as the
 * update link. getInstance lazily creates the shared manager. getForcedUpdateInformation refuses
 * at once, reporting failure, while a request is in flight or the device has no network. Otherwise
 * it sets the static isSending flag and starts a ForceUpdateRequest. That request's handler clears
 * the flag on any outcome. On success it stores the link and reports success. On a network failure
 * it resets the upgrade fields in ApplicationManager and reports failure.
 */
package com.evvenix.brainpopeslandroid.data;

import com.evvenix.brainpopeslandroid.EslApplication;
import com.evvenix.brainpopeslandroid.utils.Utilities;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceUpdateManager {

    public final static String TAG = "ForceUpdateManager";
    public String link = null;


    private ForceUpdateRequest request = null;     // the pending update request
    /**
     * Static, so it blocks a second request across the whole process until a response or failure
     * clears it.
     */
    private static boolean isSending = false;      // true while a request is in progress

    private static ForceUpdateManager instance = null;
    public static ForceUpdateManager getInstance(){
        if(instance == null) {
            instance = new ForceUpdateManager();
            instance.init();
        }

        return instance;
    }

    private void init(){

    }

    /**
     * Every outcome goes through the callback, which may be null; a refused call reports failure
     * without sending anything.
     */
    public void getForcedUpdateInformation(LoadCallback callback){
        if(isSending){
            if(callback != null){
                callback.failure("ForceUpdate");
            }
            return;
        }
        if(!Utilities.haveNetworkConnection()) {
            if (callback != null) {
                callback.failure("ForceUpdate");
            }
            return;
        }

        // Set before the request starts, so a second call made while this one runs is refused.
        isSending = true;
        request = new ForceUpdateRequest(callback);
        request.start();
    }

    public class ForceUpdateRequest{
        public String _deviceInfo = null;
        public String _url;

        private final LoadCallback _callback;
        private final AsyncHttpClient _client;
        // The client holds its response handler only weakly until the answer is handled.
        private AsyncHttpResponseHandler _handler;
        /**
         * Set by cancel; a handler that still runs then returns after clearing isSending, without
         * touching link or calling back.
         */
        private boolean _cancelled;

        ForceUpdateRequest(LoadCallback callback){
            _callback = callback;
            _client = new AsyncHttpClient();
            _url = "https://www.update-host.example/idevice/app_update.json";
            _cancelled = false;
        }

        public void start(){
            _client.get(EslApplication.getContext(),_url,_handler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {

                    // Cleared before the cancelled check, so a cancelled request does not leave
                    // later requests blocked.
                    ForceUpdateManager.isSending = false;
                    if (_cancelled)
                        return;

                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                    } catch (JSONException e) {
                        object = null;
                        e.printStackTrace();
                    }
                    // Neither a bad JSON body nor a missing ellAndroid key changes the outcome;
                    // success is reported either way, and the ellAndroid value becomes the link.
                    if (object != null) {
                        try {
                            link = object.getString("ellAndroid");
                        } catch (JSONException e) {
                            // a missing value is ignored
                        }
                    }
                    if (_callback != null) {
                        _callback.success("ForceUpdate");
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                    ForceUpdateManager.isSending = false;
                    if (_cancelled)
                        return;

                    // A failed fetch resets every upgrade setting in ApplicationManager, so none
                    // of the earlier upgrade values stay in effect.
                    ApplicationManager.shouldUpgrade = false;
                    ApplicationManager.upgradeCount = 0;
                    ApplicationManager.upgradeToVersion = 0;
                    ApplicationManager.upgradeMessage = null;
                    ApplicationManager.upgradeUrl = null;
                    ApplicationManager.upgradeToVersionName = null;
                    ApplicationManager.forceUpgrade = false;

                    if(_callback != null){
                        _callback.failure("ForceUpdate");
                    }

                }
            });
        }

        /**
         * Cancels this client's requests for the application context and marks the request
         * cancelled; the handler still clears isSending if it runs.
         */
        public void cancel(){
            _client.cancelRequests(EslApplication.getContext(), true);
            _cancelled = true;
        }


    }
}
