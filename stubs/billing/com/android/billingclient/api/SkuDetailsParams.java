/*
 * Stand-in for Google Play Billing (not served in the version this game calls): only what
 * IapManager calls. The store answers unpaid; only a test's own call adds products or a purchase.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private List<String> m_cSkus;

    public List<String> getSkusList() { return m_cSkus; }

    public static class Builder {
        private final SkuDetailsParams m_cParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> cSkus) {
            m_cParams.m_cSkus = cSkus;
            return this;
        }

        public Builder setType(String szType) { return this; }

        public SkuDetailsParams build() { return m_cParams; }
    }

    public static Builder newBuilder() { return new Builder(); }
}
