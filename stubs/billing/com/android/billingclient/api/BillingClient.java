/*
 * Stand-in for Google Play Billing (not served in the version this game calls): only what
 * IapManager calls. The store answers unpaid; only a test's own call adds products or a purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    // The store: products by id, the purchases owned, the purchase the next flow makes, setup's answer.
    private static final Map<String, SkuDetails> s_cProducts = new LinkedHashMap<>();
    private static final List<Purchase> s_cOwned = new ArrayList<>();
    private static Purchase s_cNextPurchase = null;
    private static int s_nSetupResponse = BillingResponseCode.OK;

    /** Test hook: empties the store. */
    public static synchronized void resetStore() {
        s_cProducts.clear();
        s_cOwned.clear();
        s_cNextPurchase = null;
        s_nSetupResponse = BillingResponseCode.OK;
    }

    /** Test hook: the store sells this product. */
    public static synchronized void addProduct(String szSku, String szPrice) throws Exception {
        s_cProducts.put(szSku, new SkuDetails(new JSONObject().put("productId", szSku).put("price", szPrice).toString()));
    }

    /** Test hook: the next billing flow completes with this purchase. */
    public static synchronized void setPurchase(String szJson, String szSignature) throws Exception {
        s_cNextPurchase = new Purchase(szJson, szSignature);
    }

    /** Test hook: the response code setup answers with. */
    public static synchronized void setSetupResponse(int nResponseCode) {
        s_nSetupResponse = nResponseCode;
    }

    /** Test hook: the purchases the store holds as owned, not consumed. */
    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(s_cOwned);
    }

    public static class Builder {
        private PurchasesUpdatedListener m_cListener;

        public Builder enablePendingPurchases() { return this; }

        public Builder setListener(PurchasesUpdatedListener cListener) {
            m_cListener = cListener;
            return this;
        }

        public BillingClient build() { return new BillingClient(m_cListener); }
    }

    /**
     * The Context is ignored here.
     */
    public static Builder newBuilder(Context cContext) { return new Builder(); }

    private final PurchasesUpdatedListener m_cListener;

    private BillingClient(PurchasesUpdatedListener cListener) { m_cListener = cListener; }

    public void startConnection(BillingClientStateListener cListener) {
        // The callback runs at once on the caller's thread. The Play Billing library returns first
        // and reports setup later.
        cListener.onBillingSetupFinished(new BillingResult(s_nSetupResponse));
    }

    /**
     * Does nothing, where the library releases its connection to the store.
     */
    public void endConnection() { }

    public void querySkuDetailsAsync(SkuDetailsParams cParams, SkuDetailsResponseListener cListener) {
        List<SkuDetails> cFound = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String szSku : cParams.getSkusList()) {
                if (s_cProducts.containsKey(szSku)) cFound.add(s_cProducts.get(szSku));
            }
        }
        cListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), cFound);
    }

    /**
     * No purchase screen is shown. The listener hears the outcome before this returns, while the
     * library reports it only after the user finishes the flow.
     */
    public BillingResult launchBillingFlow(Activity cActivity, BillingFlowParams cParams) {
        Purchase cPurchase;
        synchronized (BillingClient.class) {
            cPurchase = s_cNextPurchase;
            s_cNextPurchase = null;
            if (null != cPurchase) s_cOwned.add(cPurchase);
        }
        BillingResult cResult = new BillingResult(null == cPurchase ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        List<Purchase> cList = new ArrayList<>();
        if (null != cPurchase) cList.add(cPurchase);
        m_cListener.onPurchasesUpdated(cResult, null == cPurchase ? null : cList);
        return cResult;
    }

    public Purchase.PurchasesResult queryPurchases(String szSkuType) {
        // The sku type is ignored here.
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), getOwnedPurchases());
    }

    public void consumeAsync(ConsumeParams cParams, ConsumeResponseListener cListener) {
        boolean bFound = false;
        synchronized (BillingClient.class) {
            for (Purchase cPurchase : s_cOwned) {
                if (cPurchase.getPurchaseToken().equals(cParams.getPurchaseToken())) {
                    s_cOwned.remove(cPurchase);
                    bFound = true;
                    break;
                }
            }
        }
        // The listener is called before this returns; the library answers asynchronously.
        cListener.onConsumeResponse(new BillingResult(bFound ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), cParams.getPurchaseToken());
    }
}
