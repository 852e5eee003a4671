// Stand-in for Play Billing's Purchase and PurchasesResult.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;
    private final boolean acknowledged;

    Purchase(String sku, String purchaseToken, boolean acknowledged) {
        this.skus.add(sku);
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    /** The purchase token. */
    public String b() {
        return purchaseToken;
    }

    /** The product ids. */
    public ArrayList<String> d() {
        return new ArrayList<>(skus);
    }

    /** Whether the purchase is acknowledged. */
    public boolean e() {
        return acknowledged;
    }

    @Override
    public String toString() {
        // Play Billing's Purchase prints its original JSON here, while this stub prints only the
        // product ids and the acknowledged flag.
        return "Purchase{" + skus + ", acknowledged=" + acknowledged + "}";
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        /** The purchases. */
        public List<Purchase> a() {
            return purchases;
        }
    }
}
