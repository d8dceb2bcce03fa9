/*
 * Carries a query result and an inventory, which is null after a failed query, to the listener of
 * the query runnable that created it, on the handler's thread.
 */
package unnamed;

import it.ralsabex.metalgearplanet.app.billingutils.IabResult;
import it.ralsabex.metalgearplanet.app.billingutils.Inventory;

/**
 * Delivers the inventory query result to the listener
 */
final class InventoryResultRunnable implements Runnable {

    final IabResult result;
    final Inventory inventory;
    final InventoryQueryRunnable parent;

    InventoryResultRunnable(final InventoryQueryRunnable parent, final IabResult result, final Inventory inventory) {
        this.parent = parent;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public final void run()
    {
        // The listener is read through the parent, which checked that it was non-null before
        // posting.
        parent.listener.onQueryInventoryFinished(result, inventory);
    }
}
