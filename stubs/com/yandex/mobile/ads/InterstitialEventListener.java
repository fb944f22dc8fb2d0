/*
 * Stand-in for Yandex Mobile Ads, which no registry here serves; only what ClearActivity calls.
 * No ad network is reachable here, so every load fails through its listener.
 */
package com.yandex.mobile.ads;

public interface InterstitialEventListener {

    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(AdRequestError error);

    class SimpleInterstitialEventListener implements InterstitialEventListener {
        @Override
        public void onInterstitialLoaded() {
        }

        @Override
        public void onInterstitialFailedToLoad(AdRequestError error) {
        }
    }
}
