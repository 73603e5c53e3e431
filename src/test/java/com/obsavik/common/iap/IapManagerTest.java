/*
 * Drives IapManager against a BillingClient whose store the test fills with products and a
 * purchase, then checks what the engine hears. Each look at the answers first drains the GL
 * thread. Every reply is checked to arrive on that thread, in order. A test restarts the activity
 * to show that owned purchases persist until consumed, and another clears the activity to show the
 * store is then left alone.
 */
package com.obsavik.common.iap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.obsavik.GameTest;

import enginestub.Engine;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class IapManagerTest extends GameTest {
    /**
     * A completed gems order with purchaseState 0; the pending case derives a coins order from it
     * by text replacement.
     */
    private static final String GEMS = "{\"orderId\":\"GPA.1\",\"productId\":\"gems\",\"purchaseToken\":\"tok1\",\"purchaseState\":0}";

    @Before
    public void openTheStore() throws Exception {
        BillingClient.resetStore();
        BillingClient.addProduct("gems", "$1.00");
        BillingClient.addProduct("coins", "$2.00");
    }

    /** What the engine heard on the GL thread since the last look, as name(args). */
    private List<String> answers() throws Exception {
        // Queueing an empty job and waiting for it means every callback queued to the GL thread
        // before it has run.
        onGlThread(null);
        List<Engine.Call> calls = Engine.calls();
        // Clearing means each call returns only what arrived since the previous look.
        Engine.clear();
        String[] names = new String[calls.size()];
        for (int i = 0; i < names.length; ++i) {
            // GLSurfaceView's render thread names start with GLThread, so this fails if any reply
            // comes from another thread.
            assertTrue(calls.get(i).thread.startsWith("GLThread"));
            names[i] = calls.get(i).name + Arrays.toString(calls.get(i).args);
        }
        return Arrays.asList(names);
    }

    /** The player buys gems, and the store keeps the purchase as owned. */
    private void buyGems() throws Exception {
        BillingClient.setPurchase(GEMS, "signature");
        IapManager.TryQueryProducts(new String[] {"gems"});
        IapManager.TryPurchase("gems");
        answers();
    }

    @Test
    public void queriesProductsOnceThenFromTheCache() throws Exception {
        Engine.clear();
        // absent is not in the store, so two products come back, then the reply true.
        IapManager.TryQueryProducts(new String[] {"gems", "coins", "absent"});
        List<String> first = Arrays.asList("OnProductQueriedNative[gems, $1.00]", "OnProductQueriedNative[coins, $2.00]",
                "OnQueryProductsReplyNative[true]");
        assertEquals(first, answers());
        BillingClient.addProduct("more", "$3.00");
        // The second query is answered as the first was, so the new product more is never
        // reported.
        IapManager.TryQueryProducts(new String[] {"more"});
        assertEquals(first, answers());
        // A null list gets only the reply false.
        IapManager.TryQueryProducts(null);
        assertEquals(Arrays.asList("OnQueryProductsReplyNative[false]"), answers());
    }

    @Test
    public void aFailedSetupAnswersFalse() throws Exception {
        Engine.clear();
        // When billing setup fails, the query answers false with no products.
        BillingClient.setSetupResponse(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        IapManager.TryQueryProducts(new String[] {"gems"});
        assertEquals(Arrays.asList("OnQueryProductsReplyNative[false]"), answers());
    }

    @Test
    public void purchasesAreCancelledMadeOrPending() throws Exception {
        IapManager.TryQueryProducts(new String[] {"gems", "coins"});
        answers();
        // With no purchase set on the store, buying answers false, and so does an id that was
        // never queried.
        IapManager.TryPurchase("gems");
        assertEquals(Arrays.asList("TryPurchaseCallbackNative[false]"), answers());
        IapManager.TryPurchase("absent");
        assertEquals(Arrays.asList("TryPurchaseCallbackNative[false]"), answers());

        BillingClient.setPurchase(GEMS, "signature");
        IapManager.TryPurchase("gems");
        assertEquals(Arrays.asList("OnPurchasedProductNative[" + GEMS + ", signature]"), answers());
        // Worked: the replacements turn GPA.1 into GPA.2, tok1 into tok2, purchaseState 0 into 4
        // and gems into coins, and that order is reported as pending rather than purchased.
        BillingClient.setPurchase(GEMS.replace("1", "2").replace(":0", ":4").replace("gems", "coins"), "s");
        IapManager.TryPurchase("coins");
        assertEquals(Arrays.asList("OnPendingPurchaseNative[coins]"), answers());
    }

    @Test
    public void ownedPurchasesComeBackUntilConsumed() throws Exception {
        buyGems();

        // A new start of the game finds the purchase it owns.
        controller.pause().stop().destroy();
        startGame();
        Engine.clear();
        IapManager.TryQueryProducts(new String[] {"gems"});
        assertEquals(Arrays.asList("OnProductQueriedNative[gems, $1.00]", "OnQueryProductsReplyNative[true]",
                "OnPurchasedProductNative[" + GEMS + ", signature]"), answers());

        // An unknown order id consumes nothing; only GPA.1 removes the owned purchase.
        IapManager.TryConsumePurchase("GPA.unknown");
        assertEquals(1, BillingClient.getOwnedPurchases().size());
        IapManager.TryConsumePurchase("GPA.1");
        assertEquals(0, BillingClient.getOwnedPurchases().size());
        IapManager.TryQueryPurchases();
        assertEquals(Arrays.asList(), answers());
    }

    @Test
    public void withoutAnActivityTheStoreIsNotUsed() throws Exception {
        buyGems();
        // The same step onDestroy takes; afterwards purchase, query and consume reach neither the
        // store nor the engine, and product queries answer false.
        IapManager.SetActivity(null);
        IapManager.TryPurchase("gems");
        IapManager.TryQueryPurchases();
        IapManager.TryConsumePurchase("GPA.1");
        assertEquals(Arrays.asList(), answers());
        assertEquals(1, BillingClient.getOwnedPurchases().size());
        IapManager.TryQueryProducts(new String[] {"gems"});
        assertEquals(Arrays.asList("OnQueryProductsReplyNative[false]"), answers());
    }
}
