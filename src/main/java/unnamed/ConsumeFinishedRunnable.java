/*
 * Hands the owner's first purchase and the first entry of the result list to the owner's
 * single-item consume listener when run.
 */
package unnamed;

import it.ralsabex.metalgearplanet.app.billingutils.IabResult;
import it.ralsabex.metalgearplanet.app.billingutils.Purchase;

import java.util.List;

/**
 * Delivers the result of a single consumption to the listener
 */
final class ConsumeFinishedRunnable implements Runnable {

    final List results;
    final ConsumeAsyncRunnable owner;

    ConsumeFinishedRunnable(final ConsumeAsyncRunnable owner, final List results) {
        this.owner = owner;
        this.results = results;
    }

    @Override
    public final void run()
    {
        // Only index 0 of each list is read, so both lists need at least one entry or the get call
        // throws.
        owner.consumeListener.onConsumeFinished((Purchase)owner.purchases.get(0), (IabResult)results.get(0));
    }
}
