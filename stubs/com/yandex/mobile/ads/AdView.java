/*
 * Stand-in for Yandex Mobile Ads, which no registry here serves; only what ClearActivity calls.
 * No ad network is reachable here, so every load fails through its listener.
 */
package com.yandex.mobile.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private String mBlockId;
    private AdEventListener mListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlockId(String blockId) {
        mBlockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdEventListener(AdEventListener listener) {
        mListener = listener;
    }

    /**
     * Fails at once, inside the call; the real view loads the ad asynchronously.
     */
    public void loadAd(AdRequest request) {
        mListener.onAdFailedToLoad(new AdRequestError(mBlockId));
    }
}
