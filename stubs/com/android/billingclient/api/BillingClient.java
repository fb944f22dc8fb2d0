/*
 * Stand-in for Google Play Billing, which needs the Play Store that no machine here has; only the
 * members that MainActivity calls. It answers unpaid: nothing is bought and no subscription is
 * held unless a test itself calls BillingClient.setPurchasedForTest.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
    }

    public static class Builder {
        /**
         * The listener is dropped, so onPurchasesUpdated never fires; the real client reports
         * purchases through it.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    private static final List<Purchase> sPurchases = new ArrayList<Purchase>();

    // Answers come on the main thread after the call returns, as the Play Store's do.
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the subscriptions that queryPurchases reports as held; none clears them.
     */
    public static void setPurchasedForTest(String... skus) {
        sPurchases.clear();
        for (String sku : skus) {
            sPurchases.add(new Purchase());
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds and no disconnect is ever reported, unlike with the real
                // Play Store service.
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // skuType is ignored; the real call returns only purchases of that type.
        return new Purchase.PurchasesResult(new ArrayList<Purchase>(sPurchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        if (details == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No SkuDetails given to the billing flow");
        }
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                "No Play Store here: " + details.getSku() + " was not bought");
    }
}
