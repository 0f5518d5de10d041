/*
 * Wraps one asynchronous HTTP GET of an audio URL that accepts only audio/mpeg responses and
 * reports failures to an optional handler. cancel aborts the requests tied to the context and sets
 * a flag that makes later callbacks return early.
 */
package com.evvenix.brainpopeslandroid.data;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

public class AudioLoader {
	
	private final Context mContext;
	private final AsyncHttpClient mClient; 
	private final DataResultHandler mResultHandler;
	
	private final String mUrl;
	private boolean mCancelled;
	
	public String result;
	
	public AudioLoader(Context context, String url, DataResultHandler resultHandler) {
		mResultHandler = resultHandler;
		mClient = new AsyncHttpClient();
		mContext = context;
		mUrl = url;
		mCancelled = false;
	}
	
	/**
	 * Has empty default methods, so callers override only the callbacks they need.
	 */
	public static class DataResultHandler {
		public void success(AudioLoader loader) {
	    	
	    }
	    public void failure(AudioLoader loader) {
	    	
	    }
	}
	
	public void start() {
		Log.v("DataLoader", "Starting network call to " + mUrl + " from context " + mContext);
		
		// BinaryHttpResponseHandler rejects responses whose content type is not in this list, and
		// they reach onFailure.
		String[] allowedTypes = new String[] { "audio/mpeg" };
		mClient.get(mContext, mUrl, new BinaryHttpResponseHandler(allowedTypes) {
		    
			@Override
		    public void onSuccess(byte[] fileData) {       
		        if (mCancelled) return; 
		        
		    }

			@Override
		    public void onFailure(Throwable e) {
		        if (mCancelled) return;
		        Log.v("DataLoader", "Failed " + mUrl + " with error" + e);
				if (mResultHandler != null) {
		    		mResultHandler.failure(AudioLoader.this);
		    	}
		    }
		});
	}
	
	/**
	 * Interrupts running requests for mContext on this client. The flag is set afterwards so that
	 * callbacks still arriving are ignored.
	 */
	public void cancel() {
		Log.v("EslApp", "Trying to cancel all connections from context " + mContext);
		mClient.cancelRequests(mContext, true);
		mCancelled = true;
	}

}
