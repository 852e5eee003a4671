// Stand-in for Play Billing's BillingClient: answers unpaid; only a test's deliverTestPurchase call reports a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** The stand-in's own catalogue; a product id not in it gets the default price. */
    private static final Map<String, String> CATALOGUE = new HashMap<>();
    private static final String DEFAULT_PRICE = "199.000 ₫";

    static {
        CATALOGUE.put("default_plan", "199.000 ₫");
        CATALOGUE.put("discount_plan", "99.000 ₫");
    }

    private static BillingClient lastBuilt;
    private static int testPurchaseCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Set<String> testPurchaseTokens = new HashSet<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook, called by no app code: reports an unacknowledged purchase of the product to the
     * PurchasesUpdatedListener of the client built last, on the main looper.
     */
    public static synchronized void deliverTestPurchase(String productId) {
        final BillingClient client = lastBuilt;
        if (client == null) {
            throw new IllegalStateException("No BillingClient has been built");
        }
        final Purchase purchase = new Purchase(productId, "test-purchase-token-" + (++testPurchaseCount), false);
        client.testPurchaseTokens.add(purchase.b());
        client.mainHandler.post(() -> client.purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(OK, ""), Collections.singletonList(purchase)));
    }

    /** Whether the client is connected. */
    public boolean b() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always connects on a later main-looper turn with no service bound, so
        // onBillingServiceDisconnected is never called.
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(OK, ""));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkus()) {
            String price = CATALOGUE.get(sku);
            // The library leaves an unknown product id out of the results; here every id gets
            // details, falling back to the default price.
            details.add(new SkuDetails(sku, price != null ? price : DEFAULT_PRICE));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK, ""), details));
    }

    /** The purchases of the given type: always none. */
    public Purchase.PurchasesResult e(String skuType) {
        // Purchases from deliverTestPurchase are not listed either, while the library returns the
        // purchases the user owns.
        return new Purchase.PurchasesResult(new BillingResult(OK, ""), Collections.emptyList());
    }

    /** The flow starts, and the user always cancels it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Answers OK even before startConnection has finished, where the library reports the
        // service as disconnected.
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(USER_CANCELED, "User canceled"), null));
        return new BillingResult(OK, "");
    }

    /** Only a purchase delivered by deliverTestPurchase can be acknowledged. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        final boolean owned = testPurchaseTokens.contains(params.getPurchaseToken());
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(owned
                ? new BillingResult(OK, "")
                : new BillingResult(ITEM_NOT_OWNED, "Item not owned")));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases. */
        public Builder b() {
            // This call changes nothing, and a() never checks for it, while the library's build
            // throws IllegalArgumentException when pending purchases were not enabled.
            return this;
        }

        /** Builds the client. */
        public BillingClient a() {
            if (listener == null) {
                throw new IllegalArgumentException("BillingClient needs a PurchasesUpdatedListener");
            }
            BillingClient client = new BillingClient(listener);
            synchronized (BillingClient.class) {
                lastBuilt = client;
            }
            return client;
        }
    }
}
