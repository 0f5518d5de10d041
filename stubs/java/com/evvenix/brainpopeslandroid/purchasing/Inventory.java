// Stand-in for the in-app billing helper's inventory: the purchases the user owns, by SKU.
package com.evvenix.brainpopeslandroid.purchasing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    /**
     * Null when the SKU is not owned.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
