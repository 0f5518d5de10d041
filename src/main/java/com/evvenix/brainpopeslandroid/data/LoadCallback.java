/*
 * Receives the outcome of an asynchronous request, named by the request id it was started with.
 */
package com.evvenix.brainpopeslandroid.data;

public interface LoadCallback {
	public void success(String requestId);
	public void failure(String requestId);
}
