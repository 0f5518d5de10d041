package com.evvenix.brainpopeslandroid.data;

import android.content.Context;
import android.util.Log;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/*
 * Wrapper for AsyncHTTPClient
 */

public class DataLoader {
    // type of data expected/to be loaded
    public static final int DATA_TYPE_PLIST = 0;
    /**
     * DATA_TYPE_JSON has no branch of its own in start; it goes through the plist parse like the
     * default type.
     */
    public static final int DATA_TYPE_JSON = 1;
    public static final int DATA_TYPE_STRING = 2;
    public static final int DATA_TYPE_BYTE = 3;

    final private String mUrl; // url to load
    private boolean mCancelled; //flag to indicate that the request was cancelled -
    // results arriving afterwards are ignored

    final private DataLoader.DataResultHandler mResultHandler; // handler object to call when loading completes

    final private Context mContext; // context object

    /**
     * Must be set before start(), because start and the response handler read it to choose how to
     * treat the body.
     */
    public int dataType = DATA_TYPE_PLIST;

    /**
     * Both callbacks are empty by default, so a subclass overrides only the ones it needs.
     */
    public static class DataResultHandler {
        public void success(DataLoader loader) {
        }

        public void failure(DataLoader loader) {
        }
    };

    final private AsyncHttpClient mClient;

    // The client holds its response handler only weakly until the answer is handled on the main
    // thread, so each loader keeps its handler and the loaders in flight are kept here.
    private static final Set<DataLoader> loading = Collections.synchronizedSet(new HashSet<DataLoader>());
    private AsyncHttpResponseHandler mResponseHandler;

    // parts
    public NSDictionary dictionary; //for plists
    public String responseString; // for string-based requests
    public byte[] bytes; // datatype = DATA_TYPE_BYTE
    public String result; // generic result


    // constructor - store all pertinents information
    // call start() to actually start the data load
    public DataLoader(Context context, String url, DataLoader.DataResultHandler resultHandler) {
        mResultHandler = resultHandler;
        // Each loader has its own client, so cancel stops only this loader's requests.
        mClient = new AsyncHttpClient();
        mContext = context;
        mUrl = url;
        mCancelled = false;
    }

    // method to start actual data loading
    public void start() {
        Log.v("DataLoader","Starting network call to "+mUrl+" from context "+mContext);
        loading.add(this);
        // Byte mode accepts only audio/mpeg responses; any other content type ends in onFailure.
        if (dataType == DATA_TYPE_BYTE) {
            String[] allowedTypes = new String[] { "audio/mpeg" };

            mClient.get(mContext, mUrl, mResponseHandler = new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onSuccess(byte[] fileData) {
                    loading.remove(DataLoader.this);
                    if (mCancelled)
                        return;

                    bytes = fileData;
                    Log.v("DataLoader", "Success "+mUrl);
                    if (mResultHandler != null) mResultHandler.success(DataLoader.this);
                }

                @Override
                public void onFailure(Throwable e) {
                    loading.remove(DataLoader.this);
                    // Response failed :(

                    if (mCancelled)
                        return;

                    Log.v("DataLoader", "Failed " + mUrl + " with error" + e);
                    if (mResultHandler != null)
                        mResultHandler.failure(DataLoader.this);
                }

            });


        } else { // data type is not DATA_TYPE_BYTE

            mClient.get(mContext, mUrl, mResponseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    loading.remove(DataLoader.this);
                    Log.v("DataLoader", "Success from " + mUrl);
                    // After cancel, no handler callback runs, even if the response was already on
                    // its way.
                    if (mCancelled)
                        return;

                    if (dataType == DATA_TYPE_STRING) {
                        responseString = response;
                        if (mResultHandler != null)
                            mResultHandler.success(DataLoader.this);
                        return;
                    }

                    // A parse error is logged and leaves dictionary null, which is reported as a
                    // failure below.
                    try {
                        dictionary = (NSDictionary) PropertyListParser.parse(response.getBytes());
                    } catch (Exception e) {
                        // failed with error
                        e.printStackTrace();
                    }
                    if (dictionary == null) {
                        if (mResultHandler != null)
                            mResultHandler.failure(DataLoader.this);
                        return;
                    }

                    if (mResultHandler != null)
                        mResultHandler.success(DataLoader.this);

                }

                @Override
                public void onFailure(Throwable e) {
                    loading.remove(DataLoader.this);
                    // Response failed :(

                    Log.v("DataLoader", "Simple Failure:" + mUrl + " error:" + e);
                    if (mCancelled)
                        return;

                    if (mResultHandler != null)
                        mResultHandler.failure(DataLoader.this);
                }

            });
        }

    }

    // cancel the request
    public void cancel() {
        Log.v("EslApp", "Trying to cancel all connections from context "+mContext);
        // mCancelled is set after the client cancel, so callbacks that still arrive see it and
        // return.
        mClient.cancelRequests(mContext, true);
        mCancelled = true;
        loading.remove(this);
    }
}
