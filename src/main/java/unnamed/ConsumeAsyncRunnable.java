/*
 * Calls IabHelper.consume on each purchase in turn and gathers one IabResult per item. It then
 * marks the helper's async operation as finished. Finally it posts the same list to the handler's
 * thread inside ConsumeFinishedRunnable, ConsumeMultiFinishedRunnable, or both when both listeners
 * are non-null.
 */
package unnamed;

import android.os.Handler;

import it.ralsabex.metalgearplanet.app.billingutils.IabException;
import it.ralsabex.metalgearplanet.app.billingutils.IabHelper;
import it.ralsabex.metalgearplanet.app.billingutils.IabResult;
import it.ralsabex.metalgearplanet.app.billingutils.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumes the purchases in the background and posts the results through the handler
 */
public final class ConsumeAsyncRunnable implements Runnable {

    final IabHelper helper;
    final List purchases;
    final IabHelper.OnConsumeFinishedListener consumeListener;
    final IabHelper.OnConsumeMultiFinishedListener multiConsumeListener;
    final Handler handler;

    public ConsumeAsyncRunnable(IabHelper helper, List purchases, IabHelper.OnConsumeFinishedListener consumeListener,
                                IabHelper.OnConsumeMultiFinishedListener multiConsumeListener, Handler handler) {
        this.helper = helper;
        this.purchases = purchases;
        this.consumeListener = consumeListener;
        this.multiConsumeListener = multiConsumeListener;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        // One result per purchase, in the same order
        List<IabResult> results = new ArrayList<IabResult>();
        for (Object o : purchases) {
            // The list is raw, so every element must be a Purchase, or the cast throws
            // ClassCastException.
            Purchase purchase = (Purchase) o;
            try {
                helper.consume(purchase);
                results.add(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            }
            catch (IabException ex) {
                results.add(ex.getResult());
            }
        }

        // This runs before anything is posted, so the helper can accept a new async operation by
        // the time a listener runs. An empty purchase list still reaches this point and posts an
        // empty result list.
        helper.endAsyncOperation();

        // Nothing is delivered after dispose
        if (!helper.disposed && consumeListener != null) {
            handler.post(new ConsumeFinishedRunnable(this, results));
        }
        if (!helper.disposed && multiConsumeListener != null) {
            handler.post(new ConsumeMultiFinishedRunnable(this, results));
        }
    }
}
