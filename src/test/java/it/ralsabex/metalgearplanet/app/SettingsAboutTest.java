/*
 * Covers the Impostazioni and Informazioni sull'app sections. start() presets the premium flag,
 * builds MainActivity and taps the drawer row of the wanted section (6 or 7), idling the main
 * looper so the fragment is in the container. Preferences are clicked through tap and choose, each
 * of which idles the looper. Assertions read summaries, the shadow AlarmManager, the requested
 * orientation, the drawer's last row and the folder chooser's result. In the about section they
 * read the version label, the changelog dialog's rows and the chooser intent around the report
 * mail.
 */
package it.ralsabex.metalgearplanet.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import it.gmariotti.changelibs.library.internal.ChangeLogRow;
import it.gmariotti.changelibs.library.view.ChangeLogListView;

/**
 * Issue 12: the Impostazioni and Informazioni sull'app sections of the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest
{
    @Test
    public void settingsApplyAtOnce() throws Exception
    {
        MainActivity activity = start(true, 6);
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // With nothing stored, the interval summary shows its one-hour default and orientation
        // shows Automatico.
        assertEquals("1 ora", settings.findPreference("pref_key_news_auto_check_interval").getSummary());
        assertEquals("Automatico", settings.findPreference("pref_key_aspetto_orientation").getSummary());

        // The first tap turns the automatic check off and cancels its alarm; the second turns it
        // back on at the current hour-long interval (60*60000 = 3,600,000 ms).
        tap(settings, "pref_key_news_auto_check");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(NewsCheckService.isServiceAlarmOn(activity));
        tap(settings, "pref_key_news_auto_check");
        assertEquals(60 * 60000, alarms.peekNextScheduledAlarm().interval);
        // Choice 0 is 15 minutes. The alarm is rescheduled in place, so exactly one stays
        // scheduled.
        choose(settings, "pref_key_news_auto_check_interval", 0);
        assertEquals("15 minuti", settings.findPreference("pref_key_news_auto_check_interval").getSummary());
        assertEquals(15 * 60000, alarms.peekNextScheduledAlarm().interval);
        assertEquals(1, alarms.getScheduledAlarms().size());

        choose(settings, "pref_key_aspetto_orientation", 2);
        assertEquals("Orizzontale", settings.findPreference("pref_key_aspetto_orientation").getSummary());
        // Choice 2 maps to requested orientation 0, the platform's landscape value.
        assertEquals(0, activity.getRequestedOrientation());

        ListAdapter drawer = NavigationDrawerFragment.getDrawerList(activity.getNavigationDrawerFragment()).getAdapter();
        // The exit-button setting adds Esci as the drawer's last row; turning it off again leaves
        // Informazioni sull'app last.
        tap(settings, "pref_key_show_exit_button");
        assertEquals("Esci", ((DrawerItem) drawer.getItem(drawer.getCount() - 1)).getTitolo());
        tap(settings, "pref_key_show_exit_button");
        assertEquals("Informazioni sull'app", ((DrawerItem) drawer.getItem(drawer.getCount() - 1)).getTitolo());

        Preference folder = settings.findPreference("pref_key_premium_save_images");
        assertTrue(folder.isEnabled());
        assertEquals(Util.getPremiumImagesFolder(activity), folder.getSummary());
        // The expected choice is a new subfolder named mgs inside the folder currently shown.
        String chosen = new File(Util.getPremiumImagesFolder(activity), "mgs").getAbsolutePath();
        tap(settings, "pref_key_premium_save_images");
        View chooser = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("filedialog")).getView();
        ((TextView) withText(chooser, "Seleziona la cartella")).setText("mgs");
        withText(chooser, "Crea").performClick();
        withText(chooser, "Scegli").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen path is stored as a string preference and becomes the summary at once.
        assertEquals(chosen, Util.getStringPref(activity, "pref_key_premium_save_images", null));
        assertEquals(chosen, folder.getSummary());
    }

    @Test
    public void aboutShowsVersionChangelogAndReport() throws Exception
    {
        MainActivity activity = start(true, 7);
        View about = activity.getFragmentManager().findFragmentById(R.id.container).getView();
        TextView version = (TextView) about.findViewById(R.id.versionTV);
        // With premium the version label gains the -PREMIUM suffix.
        assertEquals("Versione 1.0-PREMIUM", version.getText().toString());

        version.performClick();
        final ChangeLogListView changelog = shownChangelog(activity);
        ArrayList<String> lines = new ArrayList<String>();
        for (int i = 0; i < changelog.getAdapter().getCount(); i++)
        {
            ChangeLogRow row = (ChangeLogRow) changelog.getAdapter().getItem(i);
            // Header rows give a version name and other rows a change, so the flattened list shows
            // each version followed by its changes, newest first.
            lines.add(row.isHeader() ? row.getVersionName() : row.getChangeText());
        }
        assertEquals("[1.1, Filtro delle news per mese e per tipo, Correzioni varie, 1.0, Prima versione, "
                + "Lettura delle news e del database]", lines.toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The changelog link opens the same dialog again after it was dismissed.
        about.findViewById(R.id.changelogV).performClick();
        shownChangelog(activity);

        about.findViewById(R.id.segnala_problema).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail has exactly one recipient, read from the app's resources.
        assertArrayEquals(new String[]{activity.getString(0x7f080035)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body carries the device model and the Android release.
        assertTrue(text, text.contains(Build.MODEL) && text.contains(Build.VERSION.RELEASE));
    }

    @Test
    public void withoutPremiumFolderIsLockedAndStoredChoicesShow() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // Stored choices are strings: "180" shows as 3 ore and schedules 3*60*60000 ms, and
        // orientation "0" shows as Orizzontale.
        Util.savePref(app, "pref_key_news_auto_check_interval", "180");
        Util.savePref(app, "pref_key_aspetto_orientation", "0");
        MainActivity activity = start(false, 6);
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertEquals("3 ore", settings.findPreference("pref_key_news_auto_check_interval").getSummary());
        assertEquals("Orizzontale", settings.findPreference("pref_key_aspetto_orientation").getSummary());
        assertEquals(3 * 60 * 60000, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().interval);

        assertFalse(settings.findPreference("pref_key_premium_save_images").isEnabled());
        // Tapping the disabled folder setting opens no chooser.
        tap(settings, "pref_key_premium_save_images");
        assertNull(activity.getFragmentManager().findFragmentByTag("filedialog"));

        shadowOf(NavigationDrawerFragment.getDrawerList(activity.getNavigationDrawerFragment())).performItemClick(7);
        shadowOf(Looper.getMainLooper()).idle();
        View about = activity.getFragmentManager().findFragmentById(R.id.container).getView();
        // Without premium the version label has no suffix.
        assertEquals("Versione 1.0", ((TextView) about.findViewById(R.id.versionTV)).getText().toString());
    }

    /** MainActivity, with or without premium, on the section of the given drawer row. */
    private static MainActivity start(boolean premium, int row) throws Exception
    {
        Site.start();
        Util.savePref(RuntimeEnvironment.getApplication(), Costanti.PREMIUM_SKU, premium);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click goes through the shadow list, and the idle that follows runs the section
        // change it posts.
        shadowOf(NavigationDrawerFragment.getDrawerList(activity.getNavigationDrawerFragment())).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(PreferenceFragment settings, String key)
    {
        // Clicking with the preference screen routes the tap as a user's would, including the
        // opening of list dialogs.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a list preference and picks the choice at index in its dialog. */
    private static void choose(PreferenceFragment settings, String key, int index)
    {
        tap(settings, key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View root, String text)
    {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // A missing view makes get(0) throw, so the test fails at the lookup.
        return found.get(0);
    }

    /** The changelog dialog on screen, once its list has been read. */
    private static ChangeLogListView shownChangelog(MainActivity activity) throws Exception
    {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is hosted by a ChangelogDialog fragment tagged changelog.
        assertTrue(activity.getFragmentManager().findFragmentByTag("changelog") instanceof ChangelogDialog);
        final ChangeLogListView list = (ChangeLogListView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // The changelog's rows fill in after the dialog shows, so the adapter is polled until it
        // has rows.
        Site.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }
}
