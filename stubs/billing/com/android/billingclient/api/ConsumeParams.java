/*
 * Stand-in for Google Play Billing (not served in the version this game calls): only what
 * IapManager calls. The store answers unpaid; only a test's own call adds products or a purchase.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    private String m_szPurchaseToken;

    public String getPurchaseToken() { return m_szPurchaseToken; }

    public static class Builder {
        private final ConsumeParams m_cParams = new ConsumeParams();

        public Builder setPurchaseToken(String szToken) {
            m_cParams.m_szPurchaseToken = szToken;
            return this;
        }

        public ConsumeParams build() { return m_cParams; }
    }

    public static Builder newBuilder() { return new Builder(); }
}
