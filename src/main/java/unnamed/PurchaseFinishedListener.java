/*
 * Handles the end of a purchase flow: on a successful result for the premium product it logs the
 * purchase and calls the wrapper's onPremiumVerified(true).
 */
package unnamed;

import it.ralsabex.metalgearplanet.app.Costanti;
import it.ralsabex.metalgearplanet.app.MainActivityWrapper;
import it.ralsabex.metalgearplanet.app.Util;
import it.ralsabex.metalgearplanet.app.billingutils.IabHelper;
import it.ralsabex.metalgearplanet.app.billingutils.IabResult;
import it.ralsabex.metalgearplanet.app.billingutils.Purchase;

/**
 * Listener chiamato quando il risultato della finestra di acquisto è disponibile.
 */
public final class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {

    final MainActivityWrapper wrapper;

    public PurchaseFinishedListener(MainActivityWrapper wrapper) {
        this.wrapper = wrapper;
    }

    // Callback per quando l'acquisto è terminato
    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // Failures and other products are ignored, and purchase is read only after a non-failure
        // result; unlike InventoryQueryListener, this writes no preference.
        if (!result.isFailure() && purchase.getSku().equals(Costanti.PREMIUM_SKU)) {
            // Acquistato!
            Util.logMessage("ACQUISTATO!!");
            wrapper.onPremiumVerified(true);
        }
    }
}
