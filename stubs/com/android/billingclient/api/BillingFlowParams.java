/*
 * Stand-in for Google Play Billing, which needs the Play Store that no machine here has; only the
 * members that MainActivity calls. It answers unpaid: nothing is bought and no subscription is
 * held unless a test itself calls BillingClient.setPurchasedForTest.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    private SkuDetails mSkuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
