/*
 * Stand-in for Google Play Billing, which needs the Play Store that no machine here has; only the
 * members that MainActivity calls. It answers unpaid: nothing is bought and no subscription is
 * held unless a test itself calls BillingClient.setPurchasedForTest.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    private List<String> mSkusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return mSkusList;
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            mParams.mSkusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            // The type is dropped, whereas the real params carry it into the query.
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
