/*
 * Adds store billing to the main screen. onCreate builds IabHelper and starts setup only when the
 * build allows premium. checkPremium and buyPremium then go through that same helper, and purchase
 * results return through onActivityResult. onPremiumVerified applies premium to the stored flag,
 * the drawer and the news list. onDestroy disposes the helper and nulls it, so later billing calls
 * from this activity are skipped.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import it.ralsabex.metalgearplanet.app.billingutils.IabHelper;

import unnamed.InventoryQueryListener;
import unnamed.PurchaseFinishedListener;
import unnamed.SetupFinishedListener;

/**
 * Base di MainActivity: collega l'app al servizio di fatturazione dello store, verifica il premium
 * all'avvio e avvia l'acquisto.
 */
public abstract class MainActivityWrapper extends MyActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks
{
    /**
     * Request code of the purchase screen; handleActivityResult claims only results that carry it.
     */
    public static final int PREMIUM_REQUEST_CODE = 10001;

    private IabHelper iabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Costanti.IS_PREMIUM_POSSIBILE)
        {
            // SetupFinishedListener calls checkPremium once the store answers.
            iabHelper = new IabHelper(this, Costanti.getPlayStoreKey());
            iabHelper.startSetup(new SetupFinishedListener(this));
        }
    }

    public void checkPremium()
    {
        // Precondition: the helper exists and setup has finished. IabHelper runs one async
        // operation at a time, so a call made while a query or consume is running throws
        // IllegalStateException.
        iabHelper.queryInventoryAsync(new InventoryQueryListener(this));
    }

    /**
     * Starts the purchase of the premium item; PurchaseFinishedListener gets the store's answer.
     */
    public void buyPremium()
    {
        if (iabHelper != null)
        {
            iabHelper.launchPurchaseFlow(this, Costanti.PREMIUM_SKU, PREMIUM_REQUEST_CODE, new PurchaseFinishedListener(this));
        }
    }

    /**
     * Applies premium: stored, the drawer refreshed (no premium entry), the news list rebuilt
     * without ads.
     */
    public void onPremiumVerified(boolean justBought)
    {
        Util.logMessage("premium verificato, appena acquistato: " + justBought);
        // Stored under the SKU name, which is the key Util.hasPremium reads, so ads switch off
        // wherever areAdsEnabled is checked.
        Util.savePref(this, Costanti.PREMIUM_SKU, true);
        NavigationDrawerFragment drawer = getNavigationDrawerFragment();
        if (drawer != null)
        {
            drawer.refreshList();
        }
        Fragment current = getFragmentManager().findFragmentById(R.id.container);
        // A news list already built without ads is left alone; one showing ads is replaced by
        // newInstance(false).
        if (current instanceof NewsListFragment && ((NewsListFragment) current).useAds)
        {
            getFragmentManager().beginTransaction().replace(R.id.container, NewsListFragment.newInstance(false)).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results that do not belong to the pending purchase, or that arrive when there is no
        // helper, get the normal activity handling.
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // After dispose the reference is dropped, so buyPremium and onActivityResult skip billing
        // from then on.
        if (iabHelper != null)
        {
            iabHelper.dispose();
            iabHelper = null;
        }
    }
}
