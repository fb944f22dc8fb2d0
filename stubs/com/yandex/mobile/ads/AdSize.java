/*
 * Stand-in for Yandex Mobile Ads, which no registry here serves; only what ClearActivity calls.
 * No ad network is reachable here, so every load fails through its listener.
 */
package com.yandex.mobile.ads;

public class AdSize {

    /**
     * No width or height, unlike the real size.
     */
    public static final AdSize BANNER_320x50 = new AdSize();
}
