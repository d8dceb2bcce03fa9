/*
 * Parses one store purchase from its JSON text, keeping the raw text and the signature as given
 * alongside the order id, sku and token read from it; Inventory files each Purchase under getSku.
 */
package it.ralsabex.metalgearplanet.app.billingutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Un acquisto restituito dallo store, letto dal suo JSON.
 */
public class Purchase
{
    private final String mItemType;
    private final String mOrderId;
    private final String mSku;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // A string that is not a JSON object throws JSONException here, so no Purchase is built
        // from it.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString does not throw on a missing key, so a purchase lacking any of these fields
        // still parses.
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + mItemType + ", order:" + mOrderId + ", sku:" + mSku + ")";
    }
}
