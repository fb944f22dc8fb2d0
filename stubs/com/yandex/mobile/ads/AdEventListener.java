/*
 * Stand-in for Yandex Mobile Ads, which no registry here serves; only what ClearActivity calls.
 * No ad network is reachable here, so every load fails through its listener.
 */
package com.yandex.mobile.ads;

public interface AdEventListener {

    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    class SimpleAdEventListener implements AdEventListener {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
        }
    }
}
