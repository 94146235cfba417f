package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's BillingFlowParams. */
public class g {
    final List productDetailsParams;

    g(List productDetailsParams) {
        this.productDetailsParams = productDetailsParams;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List productDetailsParams;

        public Builder b(List params) {
            productDetailsParams = params;
            return this;
        }

        public g a() {
            // Builds without a product list; Play Billing's build throws for that.
            return new g(productDetailsParams);
        }
    }

    /** Stand-in for BillingFlowParams.ProductDetailsParams. */
    public static class b_2 {
        final k_2 productDetails;
        final String offerToken;

        b_2(k_2 productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private k_2 productDetails;
            private String offerToken;

            public Builder c(k_2 details) {
                productDetails = details;
                return this;
            }

            public Builder b(String token) {
                offerToken = token;
                return this;
            }

            public b_2 a() {
                // Product details may be null here; Play Billing's build requires them.
                return new b_2(productDetails, offerToken);
            }
        }
    }
}
