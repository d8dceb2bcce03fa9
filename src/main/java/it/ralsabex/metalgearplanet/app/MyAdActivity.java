/*
 * Screen base that shows a full-screen ad. initInterstitialAd starts loading,
 * InterstitialAdListener reports back through onInterstitialAdLoaded and onInterstitialAdClosed,
 * and the ad is shown as soon as it has loaded. When ads are disabled, the field stays null.
 */
package it.ralsabex.metalgearplanet.app;

import com.google.android.gms.ads.InterstitialAd;

import unnamed.InterstitialAdListener;

/**
 * Schermata che può mostrare un annuncio interstitial: initInterstitialAd lo carica e, appena
 * pronto, viene mostrato.
 */
public class MyAdActivity extends MyActivity
{
    public InterstitialAd interstitialAd;

    /**
     * With ads disabled (premium) nothing is loaded.
     */
    public void initInterstitialAd()
    {
        if (Util.areAdsEnabled(this))
        {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(Costanti.AD_UNIT_ID);
            interstitialAd.setAdListener(new InterstitialAdListener(this));
            interstitialAd.loadAd(Util.getAdRequest());
        }
    }

    public void onInterstitialAdLoaded()
    {
        // Skipped when no ad was created, when it has not finished loading, or when the screen is
        // already closing.
        if (interstitialAd != null && interstitialAd.isLoaded() && !isFinishing())
        {
            interstitialAd.show();
        }
    }

    public void onInterstitialAdClosed()
    {
        Util.i("interstitial chiuso");
    }
}
