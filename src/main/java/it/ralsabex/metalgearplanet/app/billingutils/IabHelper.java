/*
 * Talks to the store's billing service through the IInAppBillingService binder. startSetup binds
 * the service, and once connected it checks billing support before marking setup done. Every other
 * call requires that state and otherwise reports BILLING_UNAVAILABLE. Inventory queries and
 * consumption run on new threads through runnables that report back via a Handler created on the
 * calling thread, and flagStartAsync with endAsyncOperation allows only one such operation at a
 * time. A purchase is launched as an activity and finished in handleActivityResult, so the hosting
 * activity must forward its results. dispose unbinds and clears the context, so a disposed helper
 * must not be set up again.
 */
package it.ralsabex.metalgearplanet.app.billingutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import it.ralsabex.metalgearplanet.app.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.ConsumeAsyncRunnable;
import unnamed.InventoryQueryRunnable;

/**
 * Client del servizio di billing dello store (API 3, prodotti "inapp").
 *
 * Non verifica le firme degli acquisti: la chiave pubblica del Play Store è nascosta
 * (Costanti / ObfuscatedString non ne restituiscono nessuna) e non va ricostruita.
 * La risposta del servizio dello store è l'unico controllo.
 */
public class IabHelper
{
    private static final String TAG = "mgplanet.inappbilling";

    // Codici di risposta del servizio
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Codes from the service are 0 or positive.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Codici di errore del client
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * The helper's own codes are negative, so they never clash with service codes; for example, a
     * cancelled purchase reports -1005.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    // Chiavi dei bundle e degli extra
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Keys of the bundles the service returns and of the purchase result intent; they must match
     * the service's names exactly.
     */
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Billing API version sent on every call; setup checks that the service supports it for in-app
     * items.
     */
    private static final int API_VERSION = 3;

    // Letto dai runnable asincroni: dopo dispose non si notifica più nessuno
    public volatile boolean disposed = false;

    /**
     * Nulled by dispose, so any later call that uses it fails.
     */
    private Context mContext;
    private final String mPackageName;

    /**
     * volatile because the connection callbacks write it while methods such as queryInventory may
     * run on other threads; each method copies it once into a local.
     */
    private volatile IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * True only after bindService succeeded and until dispose; dispose unbinds only when it is
     * true.
     */
    private boolean mBound = false;
    /**
     * Set only after a successful support check; cleared by a disconnect and by dispose.
     */
    private volatile boolean mSetupDone = false;

    // Operazione asincrona in corso
    private boolean mAsyncInProgress = false;
    /**
     * Guarded by the synchronized flag methods; this name appears in the IllegalStateException
     * when a second operation starts.
     */
    private String mAsyncOperation = "";

    // Acquisto in attesa del risultato dell'activity
    private boolean mPurchasePending = false;
    /**
     * mRequestCode and mPurchaseListener matter only while mPurchasePending is true;
     * handleActivityResult compares the code, and clearPendingPurchase drops the listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * La chiave non viene usata (vedi sopra): nessuna verifica delle firme.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is preferred, and the given context is used only when it returns
        // null.
        mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        mPackageName = mContext.getPackageName();
    }

    /* ############# LISTENER ############## */

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /* ############# SETUP ############## */

    /**
     * Si collega al servizio di billing. Senza lo store sul dispositivo il listener
     * riceve subito BILLING_UNAVAILABLE e non viene fatto nessun bind.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // setPackage limits resolution to the store's package, so only its service can match the
        // bind.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        // When nothing matches, the listener runs before startSetup returns.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty()) {
            setupFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection arriving after dispose is ignored, and the listener never hears
                // back.
                if (disposed) return;
                Util.logMessage(TAG, "Billing service connected.");

                IInAppBillingService billing = IInAppBillingService.Stub.asInterface(service);
                if (billing == null) {
                    setupFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable."));
                    return;
                }
                // Stored before the support check, so mService is set even when setup fails;
                // mSetupDone stays false, and the other methods still refuse.
                mService = billing;

                try {
                    // Example: a response of 3 is handed to the listener unchanged, as
                    // BILLING_UNAVAILABLE.
                    int response = billing.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        setupFinished(listener, new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                }
                catch (RemoteException e) {
                    setupFinished(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }

                // Set before the listener runs, so the listener can start a query or a purchase at
                // once.
                mSetupDone = true;
                setupFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Util.logMessage(TAG, "Billing service disconnected.");
                // The binding itself stays. If the platform reconnects, onServiceConnected runs
                // again and calls the same listener a second time.
                mService = null;
                mSetupDone = false;
            }
        };

        // BIND_AUTO_CREATE starts the service if needed; a false return means no connection will
        // arrive.
        mBound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        if (!mBound) {
            mServiceConn = null;
            setupFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private static void setupFinished(OnIabSetupFinishedListener listener, IabResult result) {
        // A null listener is allowed and is simply not notified.
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    /**
     * Scollega il servizio. Dopo dispose i risultati asincroni non vengono più consegnati.
     */
    public void dispose() {
        mSetupDone = false;
        // Unbinding needs the connection, a successful bind and the context; an
        // IllegalArgumentException from a binding already gone is swallowed.
        if (mServiceConn != null && mBound && mContext != null) {
            try {
                mContext.unbindService(mServiceConn);
            }
            catch (IllegalArgumentException e) {
                // servizio già scollegato
            }
        }
        mBound = false;
        // Set after unbinding; the connection callback and the async runnables check it.
        disposed = true;
        mContext = null;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
        mPurchasePending = false;
    }

    /* ############# INVENTARIO ############## */

    /**
     * Legge gli acquisti "inapp" dallo store, seguendo i continuation token.
     * querySkuDetails e moreSkus non servono all'app: i dettagli degli sku non vengono letti.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        // Read once into a local, so a disconnect on another thread cannot null it between the
        // check and the remote calls.
        IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not set up.");
        }

        Inventory inv = new Inventory();
        String continueToken = null;
        try {
            do {
                // The first call passes a null token; each later page passes the token from the
                // previous answer.
                Bundle owned = service.getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, continueToken);
                // A bundle without RESPONSE_CODE counts as OK.
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying owned items).");
                }
                // All three lists must be present, although the item list itself is not read.
                if (!owned.containsKey(RESPONSE_INAPP_ITEM_LIST)
                        || !owned.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                        || !owned.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                    throw new IabException(IABHELPER_BAD_RESPONSE,
                            "Bundle returned from getPurchases() doesn't contain required fields.");
                }

                ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                if (dataList != null) {
                    for (int i = 0; i < dataList.size(); i++) {
                        // A missing or shorter signature list gives an empty signature instead of
                        // an index error; for example, 3 purchases with 2 signatures give "" for
                        // the third.
                        String signature = (signatureList != null && i < signatureList.size()) ? signatureList.get(i) : "";
                        // A malformed entry throws JSONException, which becomes BAD_RESPONSE
                        // below, so one bad entry fails the whole query.
                        inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signature));
                    }
                }

                // An empty or missing token ends the loop; for example, two pages mean two
                // getPurchases calls.
                continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (!TextUtils.isEmpty(continueToken));
        }
        catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        }
        catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return inv;
    }

    /**
     * Legge l'inventario su un altro thread; il listener viene chiamato sul thread chiamante.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        Handler handler = new Handler();
        // Throws IllegalStateException while a query or consume is still flagged; only
        // endAsyncOperation clears the flag.
        flagStartAsync("refresh inventory");
        new Thread(new InventoryQueryRunnable(this, true, null, listener, handler)).start();
    }

    /* ############# ACQUISTO ############## */

    /**
     * Apre la finestra di acquisto dello store. Se il billing non è pronto il listener
     * riceve subito un errore.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            // The listener is told synchronously, and no activity is launched.
            purchaseFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service not set up."), null);
            return;
        }

        try {
            // The last argument is an empty developer payload.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mPackageName, sku, ITEM_TYPE_INAPP, "");
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                purchaseFinished(listener, new IabResult(response, "Unable to buy item"), null);
                return;
            }

            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            if (pendingIntent == null) {
                purchaseFinished(listener, new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent from the store."), null);
                return;
            }

            // State is saved before the launch so handleActivityResult can match the result; both
            // catch branches clear it again.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasePending = true;
            // No fill-in intent, flags or extra flags; the result reaches the activity's
            // onActivityResult under requestCode.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e) {
            clearPendingPurchase();
            purchaseFinished(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
        catch (RemoteException e) {
            clearPendingPurchase();
            purchaseFinished(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Da chiamare da onActivityResult. Restituisce false se il requestCode non è
     * quello dell'acquisto in corso.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // With no pending purchase, every result is left to the caller; a pending purchase is
        // claimed only by its own request code.
        if (!mPurchasePending || requestCode != mRequestCode) {
            return false;
        }
        // The listener is taken before clearing, so each pending purchase is reported at most
        // once.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        clearPendingPurchase();

        if (data == null) {
            purchaseFinished(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }

        // Null extras count as BAD_RESPONSE, and a missing code counts as OK.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // RESULT_OK with code 0 is success. RESULT_OK with any other code reports that code, for
        // example IabResult(7, ...) for 7. RESULT_CANCELED is a user cancel, and any other result
        // code is an unknown error.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null) {
                purchaseFinished(listener, new IabResult(IABHELPER_UNKNOWN_ERROR,
                        "IAB returned null purchaseData"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
            }
            catch (JSONException e) {
                purchaseFinished(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            purchaseFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
        else if (resultCode == Activity.RESULT_OK) {
            purchaseFinished(listener, new IabResult(responseCode, "Problem purchasing item."), null);
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel is reported with the helper's own code, not with the code in the extras.
            purchaseFinished(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        else {
            purchaseFinished(listener, new IabResult(IABHELPER_UNKNOWN_ERROR, "Unknown purchase response."), null);
        }
        return true;
    }

    private void clearPendingPurchase() {
        // mRequestCode is kept, but once mPurchasePending is false no later result matches.
        mPurchasePending = false;
        mPurchaseListener = null;
    }

    private static void purchaseFinished(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /* ############# CONSUMO ############## */

    public void consume(Purchase purchase) throws IabException {
        IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not set up.");
        }
        try {
            // The purchase token names what to consume; a non-OK code becomes an IabException
            // carrying that code.
            int response = service.consumePurchase(API_VERSION, mPackageName, purchase.getToken());
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        }
        catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // A single purchase is wrapped in a one-element list so both variants share startConsume;
        // exactly one of the two listeners passed on is non-null.
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        startConsume(purchases, listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        startConsume(purchases, null, listener);
    }

    private void startConsume(List<Purchase> purchases, OnConsumeFinishedListener single,
                              OnConsumeMultiFinishedListener multi) {
        // Same thread rule as queryInventoryAsync: the calling thread needs a Looper.
        Handler handler = new Handler();
        flagStartAsync("consume");
        new Thread(new ConsumeAsyncRunnable(this, purchases, single, multi, handler)).start();
    }

    /* ############# OPERAZIONI ASINCRONE ############## */

    // Una sola operazione asincrona alla volta
    private synchronized void flagStartAsync(String operation) {
        // Not a queue: a second start while another operation is running throws instead of
        // waiting.
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * Clears the single-operation flag; until it is called, every later queryInventoryAsync or
     * consumeAsync throws.
     */
    public synchronized void endAsyncOperation() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /* ############# RISPOSTE ############## */

    // Senza RESPONSE_CODE la risposta è considerata OK; il codice può arrivare come int o long
    private static int getResponseCode(Bundle b) {
        if (b == null) {
            // Example: a null bundle, such as missing extras in a result intent, gives -1002.
            return IABHELPER_BAD_RESPONSE;
        }
        Object o = b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        // Any other type, such as a String, counts as BAD_RESPONSE.
        return IABHELPER_BAD_RESPONSE;
    }
}
