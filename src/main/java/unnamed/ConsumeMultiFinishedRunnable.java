package unnamed;

import java.util.List;

/**
 * Delivers the results of a multiple consumption to the listener
 */
final class ConsumeMultiFinishedRunnable implements Runnable {

    final List results;
    final ConsumeAsyncRunnable owner;

    ConsumeMultiFinishedRunnable(final ConsumeAsyncRunnable owner, final List results) {
        this.owner = owner;
        this.results = results;
    }

    /**
     * Passes the whole purchase list and the whole result list unchanged, as held by the owner.
     */
    @Override
    public final void run()
    {
        owner.multiConsumeListener.onConsumeMultiFinished(owner.purchases, results);
    }
}
