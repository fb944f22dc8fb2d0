/*
 * Stand-in for Yandex Mobile Ads, which no registry here serves; only what ClearActivity calls.
 * No ad network is reachable here, so every load fails through its listener.
 */
package com.yandex.mobile.ads;

public class AdRequestError {

    private final String mDescription;

    AdRequestError(String blockId) {
        mDescription = "No ad network here: no ad for block " + blockId;
    }

    public String getDescription() {
        return mDescription;
    }
}
