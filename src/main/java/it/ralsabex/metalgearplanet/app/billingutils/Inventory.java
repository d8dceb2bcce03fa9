/*
 * Keeps the user's purchases in a map keyed by sku, filled from this package through addPurchase
 * and then queried by sku.
 */
package it.ralsabex.metalgearplanet.app.billingutils;

import java.util.HashMap;
import java.util.Map;

/**
 * Gli acquisti posseduti dall'utente, per sku.
 */
public class Inventory
{
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * A purchase with an sku already present replaces the earlier one.
     */
    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
