package it.ralsabex.metalgearplanet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

/** Issue 13: premium purchase and ads. */
@RunWith(RobolectricTestRunner.class)
public class PremiumAdsTest
{
    /**
     * Drawer positions: 6 is Impostazioni and 8 is the purchase row, which disappears once premium
     * applies (9 rows become 8).
     */
    private static final int SETTINGS_ROW = 6, PREMIUM_ROW = 8;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStore()
    {
        BillingServiceStandIn.resetForTest();
    }

    @Test
    public void unpaidShowsAdsAndItsPurchaseEndsUnpaid() throws Exception
    {
        MainActivity activity = null;
        // The first pass has no store, the second installs one. Neither may start a purchase
        // screen or grant premium.
        for (boolean withStore : new boolean[] {false, true})
        {
            if (withStore) installStore();
            activity = startMain();
            // With a store present, the start-up check writes the flag once the store answers, so
            // the test waits for it.
            if (withStore) Site.waitFor(() -> stored() != null);
            assertEquals("Elimina la pubblicit\u00e0", ((DrawerItem) drawer(activity).getItemAtPosition(PREMIUM_ROW)).getTitolo());
            assertTrue(row(activity, 0) instanceof AdView);

            clickDrawer(activity, PREMIUM_ROW);
            assertNull(shadowOf(activity).getLastIntentSenderRequest());
            assertFalse(Util.hasPremium(activity));
            // The flag is absent without a store and false with one.
            assertTrue(stored() == null || !stored());
        }
        assertPremiumFeatures(activity, false);
    }

    @Test
    public void premiumOwnedAtStartIsVerifiedAndApplied() throws Exception
    {
        // The store reports the SKU as already owned, so the start-up check sets premium without
        // any purchase.
        BillingServiceStandIn.ownForTest(Costanti.PREMIUM_SKU);
        installStore();
        MainActivity activity = startMain();
        Site.waitFor(() -> Util.hasPremium(activity));
        assertPremiumApplied(activity);
        assertPremiumFeatures(activity, true);
    }

    @Test
    public void purchaseGrantedByTheStoreMakesPremium() throws Exception
    {
        BillingServiceStandIn.grantPurchasesForTest(true);
        installStore();
        MainActivity activity = startMain();
        Site.waitFor(() -> stored() != null);

        clickDrawer(activity, PREMIUM_ROW);
        IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The purchase is launched through an IntentSender with the request code the activity
        // expects back in onActivityResult.
        assertEquals(MainActivityWrapper.PREMIUM_REQUEST_CODE, request.requestCode);
        // The intent that the store screen was started with doubles as the result data carrying
        // the purchase.
        activity.onActivityResult(request.requestCode, Activity.RESULT_OK, storeScreen(request));
        shadowOf(Looper.getMainLooper()).idle();
        assertPremiumApplied(activity);
    }

    @Test
    public void onlyTheStoreMakesThePremium() throws Exception
    {
        // A flag stored earlier does not pass the check at start
        Util.savePref(app, Costanti.PREMIUM_SKU, true);
        BillingServiceStandIn.grantPurchasesForTest(true);
        installStore();
        MainActivity activity = startMain();
        // The store owns nothing here, so the start-up check replaces the preset true with false,
        // and the purchase row stays (9 rows).
        Site.waitFor(() -> !Util.hasPremium(activity));
        assertEquals(9, drawer(activity).getAdapter().getCount());

        // The store screen cancelled, an answer for another item, a result with no purchase pending
        clickDrawer(activity, PREMIUM_ROW);
        IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent bought = storeScreen(request);
        // A cancelled result is ignored even though its data holds a valid purchase.
        activity.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, bought);
        assertFalse(Util.hasPremium(activity));

        // Resetting and granting again lets a fresh click produce a new purchase request.
        BillingServiceStandIn.resetForTest();
        BillingServiceStandIn.grantPurchasesForTest(true);
        clickDrawer(activity, PREMIUM_ROW);
        request = shadowOf(activity).getLastIntentSenderRequest();
        // Purchase data naming another productId is rejected.
        activity.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent(storeScreen(request))
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"altro\",\"purchaseToken\":\"t\"}"));
        assertFalse(Util.hasPremium(activity));

        // Once the second request has been answered, replaying the first answer finds no purchase
        // pending and changes nothing.
        activity.onActivityResult(request.requestCode, Activity.RESULT_OK, bought);
        assertFalse(Util.hasPremium(activity));
    }

    @Test
    public void adRowsBannerAndInterstitialFollowThePremiumFlag() throws Exception
    {
        for (boolean premium : new boolean[] {false, true})
        {
            Util.savePref(app, Costanti.PREMIUM_SKU, premium);
            // Six openings are already counted, so the detail activity built below is the seventh.
            Util.savePref(app, GenericDetailActivity.PREF_OPEN_COUNT_EXCLUDING_NOTIFICATION, 6);
            MainActivity activity = startMain();
            ListView list = newsList(activity).getListView();
            ShadowActivity screen = shadowOf(activity);

            // Without premium rows 0 and 10 are ads: row 0 opens nothing, row 1 the newest news
            assertEquals(!premium, row(activity, 0) instanceof AdView);
            if (!premium) assertTrue(row(activity, 10) instanceof AdView);
            // On row 0 the unpaid list opens nothing because it is an ad; with premium it opens
            // nid 1012 directly.
            list.performItemClick(null, 0, 0);
            Intent opened = screen.getNextStartedActivity();
            if (!premium)
            {
                assertNull(opened);
                list.performItemClick(null, 1, 1);
                opened = screen.getNextStartedActivity();
            }
            assertEquals(1012, opened.getIntExtra(GenericDetailActivity.NID_PARAM, 0));

            // The article's banner and, at the 7th opening, the interstitial
            GenericDetailActivity detail = Robolectric.buildActivity(GenericDetailActivity.class, opened)
                    .create().start().resume().get();
            assertEquals(!premium, detail.findViewById(R.id.ADID) instanceof AdView);
            // The interstitial is created only without premium.
            assertEquals(!premium, detail.interstitialAd != null);
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void phabletNewsListHasNoAdRows() throws Exception
    {
        MainActivity activity = startMain();
        // The phablet layout turns ad rows off whatever the premium flag says.
        assertFalse(newsList(activity).useAds);
        assertFalse(row(activity, 0) instanceof AdView);
    }

    private void assertPremiumApplied(MainActivity activity) throws Exception
    {
        assertTrue(stored());
        assertEquals(8, drawer(activity).getAdapter().getCount());
        // The list is waited for before its row 0 is built, so the check sees news rather than an
        // empty adapter.
        Site.waitFor(() -> newsList(activity).newsItemArrayList.size() > 0);
        assertFalse(row(activity, 0) instanceof AdView);
    }

    /** The folder setting, and the gallery's bar on a tap and its download. */
    private void assertPremiumFeatures(MainActivity activity, boolean premium) throws Exception
    {
        clickDrawer(activity, SETTINGS_ROW);
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // The image-folder setting is enabled only with premium.
        assertEquals(premium, settings.findPreference("pref_key_premium_save_images").isEnabled());

        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        images.add(new ImageItem("http://fansite.example/images/mgs1_artworks1.png", null));
        GalleryDialogActivity.startGallery(activity, images, 0);
        GalleryDialogActivity gallery = Robolectric.buildActivity(GalleryDialogActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View image = ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getChildAt(0);
        // The page's click listener appears only after its image has loaded, so the tap waits for
        // it.
        Site.waitFor(image::hasOnClickListeners);
        // A move event alone must not show the bar; only the click that follows does.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0));
        assertFalse(gallery.getActionBar().isShowing());
        image.performClick();
        // A second of looper time lets the delayed bar show run and the options menu update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(premium, gallery.getActionBar().isShowing());
        assertEquals(premium, shadowOf(gallery).getOptionsMenu().findItem(R.id.action_download).isVisible());
    }

    /** The billing stand-in as the store's service on the host. */
    private void installStore()
    {
        // The bind intent is given a ResolveInfo so that it resolves. bindService then hands back
        // the binder of a BillingServiceStandIn set up by Robolectric.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BillingServiceStandIn.class),
                Robolectric.setupService(BillingServiceStandIn.class).onBind(bind));
    }

    /** Starts the store's purchase screen; its result is the intent it was started with. */
    private Intent storeScreen(IntentSenderRequest request) throws Exception
    {
        request.send();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The premium flag as stored, null when nothing is. */
    private Boolean stored()
    {
        // Reading through getAll gives null when the key was never written, which a boolean getter
        // with a default would hide.
        return (Boolean) PreferenceManager.getDefaultSharedPreferences(app).getAll().get(Costanti.PREMIUM_SKU);
    }

    private static MainActivity startMain() throws Exception
    {
        Site.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Site.waitFor(() -> newsList(activity).newsItemArrayList.size() > 0);
        return activity;
    }

    private static NewsListFragment newsList(MainActivity activity)
    {
        return (NewsListFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private static View row(MainActivity activity, int position)
    {
        ListView list = newsList(activity).getListView();
        // Building the view with no convertView gives the row for any position, whether or not it
        // is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static ListView drawer(MainActivity activity)
    {
        return NavigationDrawerFragment.getDrawerList(activity.getNavigationDrawerFragment());
    }

    private static void clickDrawer(MainActivity activity, int position)
    {
        // The item id is passed equal to the position; idling the looper then runs the section
        // switch the click posts.
        drawer(activity).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
