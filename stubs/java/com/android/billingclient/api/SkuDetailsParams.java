// Stand-in for Play Billing's SkuDetailsParams.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private final String skuType;
    private final List<String> skus;

    private SkuDetailsParams(String skuType, List<String> skus) {
        this.skuType = skuType;
        this.skus = skus;
    }

    List<String> getSkus() {
        return skus;
    }

    /** A new builder. */
    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private String skuType;
        private List<String> skus = new ArrayList<>();

        private Builder() {
        }

        /** Sets the product ids. */
        public Builder b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /** Sets the product type. */
        public Builder c(String skuType) {
            this.skuType = skuType;
            return this;
        }

        /** Builds the params. */
        public SkuDetailsParams a() {
            // Play Billing's build throws when the product type or list is unset, while this stub
            // accepts a null type and an empty list.
            return new SkuDetailsParams(skuType, skus);
        }
    }
}
