/*
 * Stand-in for Google Play Billing (not served in the version this game calls): only what
 * IapManager calls. The store answers unpaid; only a test's own call adds products or a purchase.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A purchase as JSON: orderId, productId, purchaseToken, and purchaseState (4 is pending). */
public class Purchase {
    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final BillingResult m_cResult;
        private final List<Purchase> m_cList;

        PurchasesResult(BillingResult cResult, List<Purchase> cList) {
            m_cResult = cResult;
            m_cList = cList;
        }

        public BillingResult getBillingResult() { return m_cResult; }

        public int getResponseCode() { return m_cResult.getResponseCode(); }

        public List<Purchase> getPurchasesList() { return m_cList; }
    }

    private final String m_szJson;
    private final String m_szSignature;
    private final JSONObject m_cJson;

    public Purchase(String szJson, String szSignature) throws JSONException {
        m_szJson = szJson;
        m_szSignature = szSignature;
        m_cJson = new JSONObject(szJson);
    }

    public int getPurchaseState() {
        return 4 == m_cJson.optInt("purchaseState") ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getOriginalJson() { return m_szJson; }

    public String getSignature() { return m_szSignature; }

    public String getSku() { return m_cJson.optString("productId"); }

    public String getOrderId() { return m_cJson.optString("orderId"); }

    public String getPurchaseToken() { return m_cJson.optString("purchaseToken"); }
}
