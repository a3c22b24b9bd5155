package com.bellato.IAP;

/**
 * Stand-in for the store's billing service (in-app billing helper): the outcome of one billing
 * call. Response 0 is success; anything else is a failure.
 */
public class IabResult {
    private int response;
    private String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /**
     * Returned as given; the library's result adds the response description.
     */
    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
