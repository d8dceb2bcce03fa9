/*
 * Shows the preference screen from R.xml.settings and reacts to changes in it. Changes are only
 * received between onResume and onPause; each one may re-arm NewsCheckService's alarm or apply the
 * screen orientation, then refreshes every summary. A directory chooser, built in onAttach and
 * starting at the premium image folder, opens when that folder preference is clicked.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import net.rdrei.android.dirchooser.DirectoryChooserFragment;

public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private DirectoryChooserFragment directoryChooser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// Summaries are set right after the preferences load so they show current values before
		// any change.
		updateSummaries();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built on attach so it already exists when the folder preference is clicked.
		directoryChooser = DirectoryChooserFragment.newInstance(
				"Seleziona la cartella", Util.getPremiumImagesFolder(activity));
	}
	
	/**
	 * Viene chiamata dopo onAttach
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so the listener is active only while the screen
		// is in the foreground.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// If the key is absent the default true is used, which turns the alarm on.
		if (key.equals("pref_key_news_auto_check")) {
			NewsCheckService.setServiceAlarm(getActivity(), sharedPreferences
					.getBoolean(key, true));
		} else if (key.equals("pref_key_news_auto_check_interval")) {
			// riparto ogni volta che cambio la preferenza
			int pref = Integer.parseInt(sharedPreferences.getString(
					"pref_key_news_auto_check_interval", "60"));
			// The alarm is cleared first and then set again only if auto-check is on, with a
			// default of true.
			NewsCheckService.setServiceAlarm(getActivity(), false);
			NewsCheckService.setServiceAlarm(getActivity(), sharedPreferences
					.getBoolean("pref_key_news_auto_check", true));
		} else if (key.equals("pref_key_aspetto_orientation")) {
			if (getActivity() != null) {
				getActivity().setRequestedOrientation(
						Util.getOrientamento(getActivity()));
			}
		}

		// Runs for every changed key, not only for the three handled above.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).hideDetailContainerifYouShould(this.getClass ());
		}
		updateSummaries();
	}

	

	public void updateSummaries() {

		ListPreference intervalPreference = (ListPreference) findPreference("pref_key_news_auto_check_interval");
		// getEntry is the visible label of the selected value, so the summary shows what the user
		// picked.
		intervalPreference.setSummary(intervalPreference.getEntry());

		ListPreference orientationPreference = (ListPreference) findPreference("pref_key_aspetto_orientation");
		orientationPreference.setSummary(orientationPreference.getEntry());

		Preference folderPreference = findPreference("pref_key_premium_save_images");

		folderPreference.setSummary(Util.getPremiumImagesFolder(getActivity()));

		// Disabled without premium; this method never re-enables it.
		if (!(Util.hasPremium(getActivity()))) {
			folderPreference.setEnabled(false);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		
		// Opens the chooser only for the folder preference; every click still goes on to the
		// superclass.
		if (preference.getKey().equals("pref_key_premium_save_images") && directoryChooser != null) {
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			directoryChooser.show(transaction, "filedialog");

		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
