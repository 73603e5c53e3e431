/*
 * Wraps the Android Play Billing client for in-app products and reports every result to native
 * code through Native.TryRunOnGLThread. Each request goes through executeServiceRequest, which
 * runs it at once when connected or first opens a connection. Product details are queried once and
 * cached, and purchases launch from that cache. Purchase results from the billing flow and from
 * TryQueryPurchases both pass through onPurchasesUpdated, which stores the list that
 * TryConsumePurchase later searches by order ID. SetActivity resets the shared state, and passing
 * null closes the client and clears the singleton so the later static entry points return early.
 */
package com.obsavik.common.iap;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obsavik.common.util.HLLog;
import com.obsavik.common.util.Native;

import java.util.Arrays;
import java.util.List;

public class IapManager implements PurchasesUpdatedListener
{
	// Singleton facility:
	private static IapManager s_cIapManager = new IapManager();
	public static IapManager GetInstance() { return s_cIapManager; }

	private static Activity s_cActivity = null;
	/**
	 * Every call drops the connection flag, the cached products and the pending purchases. A
	 * non-null activity gets a fresh singleton, while null closes the connection and leaves
	 * GetInstance returning null.
	 */
	public static void SetActivity(Activity cActivity)
	{
		s_cActivity = cActivity;
		s_ServiceConnected = false;
		s_cSkuDetailsList = null;
		s_cPendingPurchases = null;
		if (null == s_cActivity)
		{
			if (null != s_cBillingClient)
			{
				// close connection
				try {
					s_cBillingClient.endConnection();
				} catch (Exception e) {
					HLLog.e("e:" + e.getMessage());
				}
			}
			s_cBillingClient = null;
			s_cIapManager = null;
		}
		else
		{
			s_cIapManager = new IapManager();
		}
	}

	/**
	 * The billing client is created lazily by startServiceConnection and shared by every request.
	 * It is cleared only by SetActivity(null).
	 */
	private static BillingClient s_cBillingClient = null;
	/**
	 * Set to true only in onBillingSetupFinished with an OK result. executeServiceRequest checks
	 * it to decide whether to reconnect first.
	 */
	private static boolean s_ServiceConnected = false;
	/**
	 * Cached product details from the first successful query. TryPurchase can only start a
	 * purchase for a product listed here.
	 */
	private static List<SkuDetails> s_cSkuDetailsList = null;
	/**
	 * The most recent purchase list from onPurchasesUpdated. TryConsumePurchase looks orders up
	 * here and removes them.
	 */
	private static List<Purchase> s_cPendingPurchases = null;

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases)
	{
		int response_code = billingResult.getResponseCode();
		// A cancel, any other non-OK code or a null list reports a failure to native code. A
		// success is never reported through TryPurchaseCallback; purchases are reported one by one
		// below instead.
		if (response_code == BillingClient.BillingResponseCode.USER_CANCELED)
		{
			HLLog.d("onPurchasesUpdated cancelled");
			TryPurchaseCallback(false);
			return;
		}
		if (response_code != BillingClient.BillingResponseCode.OK)
		{
			HLLog.d("onPurchasesUpdated response code unknown:" + response_code);
			TryPurchaseCallback(false);
			return;
		}

		if (null == purchases)
		{
			HLLog.d("null purchases");
			TryPurchaseCallback(false);
			return;
		}

		// keep track of all pending purchase
		s_cPendingPurchases = purchases;

		// process purchases by their order status
		for (Purchase thePurchase : purchases)
		{
			// Only PURCHASED and PENDING states are forwarded to native code. Any other state is
			// skipped but still stays in the pending list.
			int purchase_state = thePurchase.getPurchaseState();
			if (Purchase.PurchaseState.PURCHASED == purchase_state)
			{
				String original_json = thePurchase.getOriginalJson();
				String signature = thePurchase.getSignature();
				HLLog.d("onPurchasesUpdated => original json: " + original_json + " signature: " + signature);
				OnPurchasedProduct(original_json, signature);
			}
			else if (Purchase.PurchaseState.PENDING == purchase_state)
			{
				OnPendingPurchase(thePurchase.getSku());
			}
		}
	}

	private void startServiceConnection(final Runnable executeOnSuccess, final Runnable executeOnFailed)
	{
		if (null == s_cActivity) return;
	    // Purchases made outside of your app will be delivered to your APK through the PurchasesUpdatedListener
	    // Call enablePendingPurchases() to ensure Play Store handles pending purchases correctly.
		if (null == s_cBillingClient)
		{
			try
			{
				// The client reports purchase results back to this instance's onPurchasesUpdated.
				s_cBillingClient = BillingClient.newBuilder(s_cActivity).enablePendingPurchases().setListener(this).build();
			}
			catch (Exception e)
			{
				HLLog.e("startServiceConnection e:" + e.getMessage());
			}
		}
		if (null == s_cBillingClient)
		{
			executeOnFailed.run();
			return;
		}

		try
		{
			// The flag is cleared before connecting, so requests made while setup is in progress
			// start another connection attempt.
			s_ServiceConnected = false;
			s_cBillingClient.startConnection(new BillingClientStateListener()
			{
				@Override
				public void onBillingSetupFinished(BillingResult billingResult)
				{
					int response_code = billingResult.getResponseCode();
					HLLog.d("Setup finished. Response code: " + response_code);
					if (response_code == BillingClient.BillingResponseCode.OK)
					{
						s_ServiceConnected = true;
						if (executeOnSuccess != null)
							executeOnSuccess.run();
					}
					else
					{
						s_ServiceConnected = false;
						if (executeOnFailed != null)
							executeOnFailed.run();
					}
				}
				@Override
				public void onBillingServiceDisconnected()
				{
					s_ServiceConnected = false;
				}
			});
		}
		catch (Exception e)
		{
			HLLog.e("e:" + e.getMessage());
		}
	}

	/**
	 * The runnable executes either now or after a successful asynchronous setup, so callers must
	 * not expect it to have run when this method returns.
	 */
	private void executeServiceRequest(Runnable runnable, final Runnable executeOnFailed)
	{
		if (s_ServiceConnected)
			runnable.run();
		else
			startServiceConnection(runnable, executeOnFailed);
	}

	public static void TryQueryProducts(final String[] productIds)
	{
		if (null == productIds) {
			OnQueryProductsReply(false);
			return;
		}
		IapManager pIapManager = IapManager.GetInstance();
		if (null == pIapManager) {
			OnQueryProductsReply(false);
			return;
		}
		// Once a product list is cached, it is replayed without contacting the billing service,
		// whatever productIds are passed.
		if (null != s_cSkuDetailsList) {
			for (SkuDetails sku: s_cSkuDetailsList)
				OnProductQueried(sku.getSku(), sku.getPrice());
			OnQueryProductsReply(true);
			TryQueryPurchases();
			return;
		}
		pIapManager.executeServiceRequest(new Runnable()
		{
			@Override
			public void run()
			{
				IapManager pIapManager = IapManager.GetInstance();
				if (null == pIapManager) return;
				if (null == s_cBillingClient) return;
				// query product details
				try
				{
					final List<String> skuList = Arrays.asList(productIds);
					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
					s_cBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
					{
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
						{
							try {
								// error case:
								if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || null == skuDetailsList) {
									OnQueryProductsReply(false);
									return;
								}

								// save retrieved sku list for later use
								s_cSkuDetailsList = skuDetailsList;

								for (SkuDetails sku: skuDetailsList)
									OnProductQueried(sku.getSku(), sku.getPrice());

								OnQueryProductsReply(true);

								// also check for existing purchases
								TryQueryPurchases();

							} catch (Exception e) {
								HLLog.e("TryQueryProducts e:" + e.getLocalizedMessage());
								OnQueryProductsReply(false);
							}
						}
					});
				}
				catch (Exception e)
				{
					HLLog.e("TryQueryProducts e:" + e.getLocalizedMessage());
					OnQueryProductsReply(false);
				}
			} }, new Runnable() { @Override public void run() { OnQueryProductsReply(false); } });
	}

	public static void TryPurchase(final String szProductID)
	{
		HLLog.d("[TryPurchase] " + szProductID);
		IapManager pIapManager = IapManager.GetInstance();
		if (null == pIapManager) return;
		// With no cached product details, this returns without any callback to native code.
		if (null == s_cSkuDetailsList) return;

		SkuDetails cFinalSku = null;
		for (SkuDetails sku: s_cSkuDetailsList)
		{
			if (sku.getSku().compareTo(szProductID) == 0) {
				cFinalSku = sku;
				break;
			}
		}
		// An unknown product ID is reported as a failed purchase.
		if (null == cFinalSku)
		{
			TryPurchaseCallback(false);
			return;
		}
		final SkuDetails finalSku = cFinalSku;
		Runnable ExecuteOnSuccess = new Runnable()
		{
			@Override
			public void run()
			{
				if (null == s_cBillingClient) return;
				if (null == s_cActivity) return;
				// The result of the billing flow arrives later through onPurchasesUpdated, not
				// here.
				s_cBillingClient.launchBillingFlow(s_cActivity, BillingFlowParams.newBuilder().setSkuDetails(finalSku).build());
			}
		};
		Runnable ExecuteOnFailure = new Runnable() { @Override public void run() { TryPurchaseCallback(false); } };
		pIapManager.executeServiceRequest(ExecuteOnSuccess, ExecuteOnFailure);
	}

	public static void TryQueryPurchases()
	{
		IapManager pIapManager = IapManager.GetInstance();
		if (null == pIapManager) return;
		// This only works after a client exists, which usually means TryQueryProducts has already
		// connected.
		if (null == s_cBillingClient) return;
		pIapManager.executeServiceRequest(new Runnable()
			{ @Override public void run()
				{
					if (null == s_cBillingClient) return;
					IapManager pIapManager = IapManager.GetInstance();
					if (null == pIapManager) return;

					// This call is synchronous. A non-empty OK result is fed through
					// onPurchasesUpdated, so owned purchases are reported again and replace the
					// pending list.
					Purchase.PurchasesResult cPurchaseResult = s_cBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
					if (null == cPurchaseResult) return;
					if (cPurchaseResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
					{
						List<Purchase> cPurchaseList = cPurchaseResult.getPurchasesList();
						if (null == cPurchaseList) return;
						if (cPurchaseList.size() > 0)
							pIapManager.onPurchasesUpdated(cPurchaseResult.getBillingResult(), cPurchaseList);
					}
				} }, null);
	}

	public static void TryConsumePurchase(String szOrderID)
	{
		if (null == s_cIapManager) return;
		if (null == s_cBillingClient) return;
		// Order IDs can only be consumed after onPurchasesUpdated has stored a list.
		if (null == s_cPendingPurchases) return;
		// locate the purchase again
		Purchase pFinalPurchase = null;
		for (Purchase pPurchase : s_cPendingPurchases)
			if (pPurchase.getOrderId().equals(szOrderID))
			{
				pFinalPurchase = pPurchase;
				break;
			}
		if (null == pFinalPurchase)
		{
			HLLog.d("warn: order not found:" + szOrderID);
			return;
		}

		int nPendingCount = s_cPendingPurchases.size();
		// The purchase leaves the list before consumption starts, so a second call with the same
		// order ID logs "not found" even if consumption later fails.
		s_cPendingPurchases.remove(pFinalPurchase);
		HLLog.d("Removed a purchase order:" + szOrderID + "(" + nPendingCount + "=>" + s_cPendingPurchases.size() + ")");

		final String cPurchaseToken = pFinalPurchase.getPurchaseToken();
		Runnable cConsumeRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				if (null == s_cBillingClient) return;

				HLLog.d("consuming:" + cPurchaseToken);
				ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(cPurchaseToken).build();
				ConsumeResponseListener listener = new ConsumeResponseListener()
				{
					@Override
					public void onConsumeResponse(BillingResult billingResult, String outToken)
					{
						// The consume result is only logged and is never reported to native code.
						HLLog.d("onConsumeResponse :" + billingResult.getResponseCode() + "token:" + outToken);
					}
				};
				s_cBillingClient.consumeAsync(consumeParams, listener);
			}
		};
		s_cIapManager.executeServiceRequest(cConsumeRunnable, null);
	}

	public static void OnProductQueried(final String szProductID, final String szPriceString)
	{
		// Every callback below captures its arguments and hands the native call to
		// Native.TryRunOnGLThread rather than calling it on the billing thread.
		Native.TryRunOnGLThread(new Runnable() { @Override public void run()
				{ OnProductQueriedNative(szProductID, szPriceString); } });
	}

	public static void OnQueryProductsReply(boolean bSuccess)
	{
		final boolean bFinalSuccess = bSuccess;
		Native.TryRunOnGLThread(new Runnable() { @Override public void run() { OnQueryProductsReplyNative(bFinalSuccess); } });
	}

	public static void TryPurchaseCallback(boolean bSuccess)
	{
		final boolean bFinalSuccess = bSuccess;
		Native.TryRunOnGLThread(new Runnable() { @Override public void run() { TryPurchaseCallbackNative(bFinalSuccess); } });
	}

	public static void OnPurchasedProduct(final String szJson, final String szSignature)
	{
		Native.TryRunOnGLThread(new Runnable() { @Override public void run()
				{ OnPurchasedProductNative(szJson, szSignature); } });
	}

	public static void OnPendingPurchase(final String szProductID)
	{
		Native.TryRunOnGLThread(new Runnable() { @Override public void run() { OnPendingPurchaseNative(szProductID); } });
	}

	public static native void OnProductQueriedNative(String szProductID, String szPriceString);
	public static native void OnQueryProductsReplyNative(boolean bSuccess);
	public static native void TryPurchaseCallbackNative(boolean bSuccess);
	public static native void OnPurchasedProductNative(String szJson, String szSignature);
	public static native void OnPendingPurchaseNative(String szProductID);
}
