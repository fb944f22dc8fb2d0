/*
 * Stand-in for Google Play Billing, which needs the Play Store that no machine here has; only the
 * members that MainActivity calls. It answers unpaid: nothing is bought and no subscription is
 * held unless a test itself calls BillingClient.setPurchasedForTest.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int mResponseCode;
    private final String mDebugMessage;

    /**
     * Only this package can create one; the real class is made through BillingResult.newBuilder().
     */
    BillingResult(int responseCode, String debugMessage) {
        mResponseCode = responseCode;
        mDebugMessage = debugMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }
}
