// Stand-in for the in-app billing helper's record of one purchase.
package com.evvenix.brainpopeslandroid.purchasing;

public class Purchase {
    public String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
