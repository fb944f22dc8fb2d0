/*
 * Stand-in for Google Play Billing, which needs the Play Store that no machine here has; only the
 * members that MainActivity calls. It answers unpaid: nothing is bought and no subscription is
 * held unless a test itself calls BillingClient.setPurchasedForTest.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
