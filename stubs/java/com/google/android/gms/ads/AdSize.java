// Stand-in for the ad service's AdSize: a banner size; the height (dp) sizes the placeholder AdView.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * This is fixed at 50 dp, where the real smart banner is 32, 50 or 90 dp tall depending on
     * screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);
    public static final AdSize FULL_BANNER = new AdSize(60);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
