/*
 * Stand-in for Google Play Billing, which needs the Play Store that no machine here has; only the
 * members that MainActivity calls. It answers unpaid: nothing is bought and no subscription is
 * held unless a test itself calls BillingClient.setPurchasedForTest.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds no data; a real purchase carries its token and SKUs.
 */
public class Purchase {

    public static class PurchasesResult {
        private final List<Purchase> mPurchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            mPurchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
