/*
 * Stand-in for Yandex Mobile Ads, which no registry here serves; only what ClearActivity calls.
 * No ad network is reachable here, so every load fails through its listener.
 */
package com.yandex.mobile.ads;

import android.content.Context;

public class InterstitialAd {

    private String mBlockId;
    private InterstitialEventListener mListener;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
        mBlockId = blockId;
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        // Fails at once inside this call; the real SDK loads asynchronously.
        mListener.onInterstitialFailedToLoad(new AdRequestError(mBlockId));
    }

    public void show() {
    }
}
