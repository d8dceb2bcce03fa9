/*
 * Runs when the billing helper finishes its setup. On failure it only logs the result; on success
 * it starts the premium check through the wrapper's checkPremium and logs the success.
 */
package unnamed;

import it.ralsabex.metalgearplanet.app.MainActivityWrapper;
import it.ralsabex.metalgearplanet.app.Util;
import it.ralsabex.metalgearplanet.app.billingutils.IabHelper;
import it.ralsabex.metalgearplanet.app.billingutils.IabResult;

/**
 * Listener chiamato quando la connessione con il Google Play è completata.
 */
public final class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {

    final MainActivityWrapper wrapper;

    public SetupFinishedListener(MainActivityWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            Util.logMessage("mgplanet.inappbilling", "In-app Billing setup failed: " + result);
        }
        else {
            // checkPremium is reached only after a successful setup; after a failure this code
            // leaves the stored premium flag unchanged.
            wrapper.checkPremium();
            Util.logMessage("mgplanet.inappbilling", "In-app Billing is set up OK");
        }
    }
}
