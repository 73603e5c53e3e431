/*
 * Stand-in for Google Play Billing (not served in the version this game calls): only what
 * IapManager calls. The store answers unpaid; only a test's own call adds products or a purchase.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int m_nResponseCode;

    BillingResult(int nResponseCode) { m_nResponseCode = nResponseCode; }

    public int getResponseCode() { return m_nResponseCode; }
}
