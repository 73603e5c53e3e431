/*
 * Stand-in for the game's native engine: the native methods of IapManager, each recorded by Engine.
 */
package enginestub;

import com.obsavik.common.iap.IapManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these in place of IapManager's native methods, so no native code runs and
 * Engine only records each call.
 */
@Implements(IapManager.class)
public class ShadowIapManager {
    @Implementation
    protected static void OnProductQueriedNative(String szProductID, String szPriceString) { Engine.hear("OnProductQueriedNative", szProductID, szPriceString); }

    @Implementation
    protected static void OnQueryProductsReplyNative(boolean bSuccess) { Engine.hear("OnQueryProductsReplyNative", bSuccess); }

    @Implementation
    protected static void TryPurchaseCallbackNative(boolean bSuccess) { Engine.hear("TryPurchaseCallbackNative", bSuccess); }

    @Implementation
    protected static void OnPurchasedProductNative(String szJson, String szSignature) { Engine.hear("OnPurchasedProductNative", szJson, szSignature); }

    @Implementation
    protected static void OnPendingPurchaseNative(String szProductID) { Engine.hear("OnPendingPurchaseNative", szProductID); }
}
