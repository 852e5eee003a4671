// Stand-in for Play Billing's SkuDetails.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    /** The formatted price. */
    public String b() {
        return price;
    }

    /** The product id. */
    public String c() {
        return sku;
    }
}
