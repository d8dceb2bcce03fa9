/*
 * Runs an inventory query on whichever thread executes it and posts the outcome to the listener
 * through the handler. The helper's async operation is ended before anything is posted, after both
 * success and failure.
 */
package unnamed;

import android.os.Handler;

import it.ralsabex.metalgearplanet.app.billingutils.IabException;
import it.ralsabex.metalgearplanet.app.billingutils.IabHelper;
import it.ralsabex.metalgearplanet.app.billingutils.IabResult;
import it.ralsabex.metalgearplanet.app.billingutils.Inventory;

import java.util.List;

/**
 * Queries the inventory in the background and posts the result through the handler
 */
public final class InventoryQueryRunnable implements Runnable {

    final IabHelper.QueryInventoryFinishedListener listener;
    final IabHelper helper;
    final List moreSkus;
    final Handler handler;
    final boolean querySkuDetails;

    public InventoryQueryRunnable(IabHelper helper, boolean querySkuDetails, List moreSkus, IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.querySkuDetails = querySkuDetails;
        this.moreSkus = moreSkus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        // This starts as a success with code 0. A thrown IabException replaces it with that
        // exception's result and leaves the inventory null.
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = helper.queryInventory(querySkuDetails, moreSkus);
        }
        catch (IabException ex) {
            result = ex.getResult();
        }

        // Called on both paths, after the query and before any posting.
        helper.endAsyncOperation();

        // Nothing is posted if the helper was disposed meanwhile or no listener was given.
        if(!helper.disposed && listener != null) {
            handler.post(new InventoryResultRunnable(this, result, inv));
        }
    }
}
