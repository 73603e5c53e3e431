/*
 * Stand-in for Google Play Billing (not served in the version this game calls): only what
 * IapManager calls. The store answers unpaid; only a test's own call adds products or a purchase.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject m_cJson;

    public SkuDetails(String szJson) throws JSONException { m_cJson = new JSONObject(szJson); }

    public String getSku() { return m_cJson.optString("productId"); }

    public String getPrice() { return m_cJson.optString("price"); }
}
