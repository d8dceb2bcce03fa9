// Stand-in for the store's billing service (bound with action
// "com.android.vending.billing.InAppBillingService.BIND", package "com.android.vending"). It
// answers unpaid: a purchase ends as canceled by the user and nothing is owned, unless a test
// itself calls grantPurchasesForTest(true) or ownForTest(sku). The app never calls those.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingServiceStandIn extends Service {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;
    static final int RESULT_ITEM_NOT_OWNED = 8;
    static final String INAPP = "inapp";

    /** One owned item. */
    private static final class Purchase {
        final String sku;
        final String orderId = "standin." + UUID.randomUUID();
        final String token = UUID.randomUUID().toString();
        final long time = System.currentTimeMillis();
        final String payload;

        Purchase(String sku, String payload) {
            this.sku = sku;
            this.payload = payload;
        }

        String json(String packageName) {
            try {
                return new JSONObject().put("orderId", orderId).put("packageName", packageName)
                        .put("productId", sku).put("purchaseTime", time).put("purchaseState", 0)
                        .put("developerPayload", payload).put("purchaseToken", token).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // sku -> purchase; guarded by BillingServiceStandIn.class
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    private static boolean grant;

    public static synchronized void ownForTest(String sku) {
        if (!owned.containsKey(sku)) owned.put(sku, new Purchase(sku, ""));
    }

    public static synchronized void grantPurchasesForTest(boolean grantPurchases) {
        grant = grantPurchases;
    }

    public static synchronized void resetForTest() {
        owned.clear();
        grant = false;
    }

    private static synchronized Bundle purchases(String packageName, String type) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        if (INAPP.equals(type)) {
            for (Purchase p : owned.values()) {
                skus.add(p.sku);
                data.add(p.json(packageName));
                // Each signature here is an empty string, while the store returns a signature of
                // each purchase's data.
                signatures.add("");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    /** Records the purchase and returns its JSON, or null with the refusal code in result. */
    private static synchronized String buy(String packageName, String sku, String type,
            String payload, Bundle result) {
        // Without a grant the refusal comes straight from getBuyIntent, with no BUY_INTENT. The
        // store instead returns a buy intent and reports a user's cancel only in the purchase
        // screen's result.
        int code = !grant ? RESULT_USER_CANCELED
                : !INAPP.equals(type) || sku == null || sku.length() == 0 ? RESULT_ITEM_UNAVAILABLE
                : owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_OK;
        result.putInt("RESPONSE_CODE", code);
        if (code != RESULT_OK) return null;
        Purchase p = new Purchase(sku, payload == null ? "" : payload);
        owned.put(sku, p);
        return p.json(packageName);
    }

    private static synchronized int consume(String token) {
        for (Purchase p : owned.values()) {
            if (p.token.equals(token)) {
                owned.remove(p.sku);
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle result = new Bundle();
            String json = buy(packageName, sku, type, developerPayload, result);
            if (json != null) {
                // What the store's purchase screen hands back as its activity result.
                Intent purchase = new Intent("com.android.vending.billing.PURCHASE")
                        .setPackage(getPackageName())
                        .putExtra("RESPONSE_CODE", RESULT_OK)
                        .putExtra("INAPP_PURCHASE_DATA", json)
                        .putExtra("INAPP_DATA_SIGNATURE", "");
                result.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingServiceStandIn.this, 0,
                        purchase, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            return result;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            // continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is set, so all owned
            // items come back in one page.
            return purchases(packageName, type);
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return consume(purchaseToken);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
