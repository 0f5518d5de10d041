// Stand-in for the in-app billing helper's result: a response code (0 is success) and a message.
package com.evvenix.brainpopeslandroid.purchasing;

public class IabResult {
    int mResponse;
    public String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mMessage;
    }
}
