package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's QueryProductDetailsParams. */
public class o_2 {
    final List products;

    o_2(List products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List products;

        public Builder b(List productList) {
            products = productList;
            return this;
        }

        public o_2 a() {
            // Takes a null or empty list, which Play Billing rejects.
            return new o_2(products);
        }
    }

    /** Stand-in for QueryProductDetailsParams.Product. */
    public static class b_2 {
        final String productId;
        final String productType;

        b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String productId;
            private String productType;

            public Builder b(String id) {
                productId = id;
                return this;
            }

            public Builder c(String type) {
                productType = type;
                return this;
            }

            public b_2 a() {
                // Takes a null id or type, which Play Billing rejects.
                return new b_2(productId, productType);
            }
        }
    }
}
