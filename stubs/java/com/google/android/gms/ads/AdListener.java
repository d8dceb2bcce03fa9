// Stand-in for the ad service's AdListener: ad events, no-ops unless overridden.
package com.google.android.gms.ads;

/**
 * Unlike the real AdListener, this has no onAdFailedToLoad or onAdOpened.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
