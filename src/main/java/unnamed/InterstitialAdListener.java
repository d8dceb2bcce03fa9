/*
 * Relays the interstitial ad's load and close events to the activity's onInterstitialAdLoaded and
 * onInterstitialAdClosed; other ad events fall through to AdListener's empty defaults.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

import it.ralsabex.metalgearplanet.app.MyAdActivity;

/**
 * AdListener che inoltra all'activity gli eventi dell'annuncio interstitial.
 */
public final class InterstitialAdListener extends AdListener {

    final MyAdActivity activity;

    public InterstitialAdListener(MyAdActivity activity) {
        this.activity = activity;
    }

    // chiamato quando l'annuncio è pronto ad essere visualizzato
    @Override
    public final void onAdLoaded() {
        activity.onInterstitialAdLoaded();
    }

    // chiamato quando l'annuncio viene chiuso
    @Override
    public final void onAdClosed() {
        activity.onInterstitialAdClosed();
    }
}
