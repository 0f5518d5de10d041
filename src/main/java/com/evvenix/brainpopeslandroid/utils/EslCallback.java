package com.evvenix.brainpopeslandroid.utils;

/**
 * Result of a load. The argument is whatever the loader has to hand over, and may be null.
 */
public interface EslCallback {
	public void success(Object result);
	public void failure(Object error);
}
