/*
 * Handles the result of the billing inventory query. On success it stores in preferences whether
 * the premium product is owned, and if it is owned it tells the wrapper through
 * onPremiumVerified(false).
 */
package unnamed;

import it.ralsabex.metalgearplanet.app.Costanti;
import it.ralsabex.metalgearplanet.app.MainActivityWrapper;
import it.ralsabex.metalgearplanet.app.Util;
import it.ralsabex.metalgearplanet.app.billingutils.IabHelper;
import it.ralsabex.metalgearplanet.app.billingutils.IabResult;
import it.ralsabex.metalgearplanet.app.billingutils.Inventory;

/**
 * Listener usato per la query all'inventario dell'app per verificare
 * se è stato acquistato il prodotto Premium.
 */
public final class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {

    final MainActivityWrapper wrapper;

    public InventoryQueryListener(MainActivityWrapper wrapper) {
        this.wrapper = wrapper;
    }

    // viene chiamato quando il controllo è terminato
    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // On failure nothing is written, so the stored premium flag keeps its earlier value.
        if (!result.isFailure()) {
            // Controlla se ha acquistato il prodotto Premium
            boolean hasPurchase = inventory.hasPurchase(Costanti.PREMIUM_SKU);

            // Salva nelle preferenze l'esito della verifica
            Util.savePref(wrapper, Costanti.PREMIUM_SKU, hasPurchase);

            // A not-owned result is saved but triggers no callback; this passes false, whereas
            // PurchaseFinishedListener passes true after a completed purchase flow.
            if (hasPurchase) {
                // premium
                wrapper.onPremiumVerified(false);
            }
        }
    }
}
