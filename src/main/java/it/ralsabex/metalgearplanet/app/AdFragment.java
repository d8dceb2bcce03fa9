/*
 * Base fragment that places a banner ad at the bottom of a container that a subclass passes to
 * adInit, either a RelativeLayout or a FrameLayout. aggiornaAd always destroys and removes the
 * current banner, then builds, attaches and loads a new one. It runs on adInit and on every
 * configuration change while a banner exists. The fragment's pause, resume and destroy are
 * forwarded to the current banner when there is one.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Specializzazione di fragment per fare da base a frag che possono avere delle pubblicità.<br>
 * La view da usare come ancoraggio per gli ads va indicata con adInit.
 *
 */
public class AdFragment extends Fragment
{
	private AdView adView;
	private RelativeLayout relativeLayout; // uno dei due deve essere a null
	private FrameLayout frameLayout;


	// gestione degli annunci
	@Override
	public void onResume()
	{
		// Resume runs after the fragment's own resume and pause before its own pause, so the
		// banner is active only while the fragment is.
		super.onResume();
		if (adView != null) adView.resume();
	}

	@Override
	public void onPause()
	{
		if (adView != null) adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	/**
	 * When ads are disabled nothing is stored and adView stays null, so later configuration
	 * changes create no banner either.
	 */
	public void adInit(RelativeLayout relativeLayout)
	{
		if (Util.areAdsEnabled(getActivity()))
		{
			this.relativeLayout = relativeLayout;
			aggiornaAd();
		}
	}

	public void adInit(FrameLayout frameLayout)
	{
		if (Util.areAdsEnabled(getActivity()))
		{
			this.frameLayout = frameLayout;
			// Only the frame variant is made visible here; a RelativeLayout keeps its own
			// visibility.
			frameLayout.setVisibility(View.VISIBLE);
			aggiornaAd();
		}
	}

	public AdView getAdView()
	{
		return adView;
	}

	public void setAdView(AdView adView)
	{
		this.adView = adView;
	}

	/**
	 * Returns only the RelativeLayout, so the result is null when the frame variant was used.
	 */
	public ViewGroup getParent()
	{
		return relativeLayout;
	}

	public void setParent(RelativeLayout relativeLayout)
	{
		this.relativeLayout = relativeLayout;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (getActivity() != null && Util.areAdsEnabled(getActivity()) && adView != null)
		{
			aggiornaAd();
		}
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void onBackPressed()
	{
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	private void aggiornaAd()
	{
		// NB: annuncio sempre aggiornato
		if (adView != null)
		{
			adView.destroy();
			// The RelativeLayout wins when both containers are set, matching the choice made when
			// the new banner is added below.
			if (relativeLayout != null) relativeLayout.removeView(adView);
			else frameLayout.removeView(adView);
		}
		AdView nuovoAdview = new AdView(getActivity());
		nuovoAdview.setAdUnitId(Costanti.AD_UNIT_ID);

		// A full banner is used only for the phablet layout inside MainActivity; every other case
		// gets a smart banner.
		boolean billboard = Util.isPhabletUi(getActivity()) && getActivity() instanceof MainActivity;
		nuovoAdview.setAdSize(billboard ? AdSize.FULL_BANNER : AdSize.SMART_BANNER);
		nuovoAdview.setId(R.id.ADID);   // abbiamo messo un id

		nuovoAdview.setBackgroundColor(Color.TRANSPARENT);

		if (relativeLayout != null)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relativeLayout.addView(nuovoAdview, params);
		}
		else
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			frameLayout.addView(nuovoAdview, params);
		}
		// A failed load is only logged, and the banner is still kept and attached.
		try
		{
			nuovoAdview.loadAd(Util.getAdRequest());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Stored last, so the next refresh removes exactly this banner.
		adView = nuovoAdview;
	}
}
