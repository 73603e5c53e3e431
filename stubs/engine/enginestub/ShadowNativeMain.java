/*
 * Stand-in for the game's native engine: the native methods of NativeMain, each recorded by Engine.
 */
package enginestub;

import com.obsavik.util.NativeMain;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these in place of NativeMain's native methods, so no native code runs and
 * Engine only records each call.
 */
@Implements(NativeMain.class)
public class ShadowNativeMain {
    @Implementation
    protected static void AutoLoginCallback(int nErrorCode, int nSearchID) { Engine.hear("AutoLoginCallback", nErrorCode, nSearchID); }

    @Implementation
    protected static void AutoSignupCallback(boolean bSuccess, String szUserName, int nSearchID) { Engine.hear("AutoSignupCallback", bSuccess, szUserName, nSearchID); }

    @Implementation
    protected static void OnFetchFileCallback(int nErrorCode, int nFileID, byte[] data) { Engine.hear("OnFetchFileCallback", nErrorCode, nFileID, data); }

    @Implementation
    protected static void OnSearchUserCallback(int nErrorCode, String szJson) { Engine.hear("OnSearchUserCallback", nErrorCode, szJson); }

    @Implementation
    protected static void OnUnFollowCallback(int nErrorCode) { Engine.hear("OnUnFollowCallback", nErrorCode); }

    @Implementation
    protected static void OnSendMailCallback(int nErrorCode) { Engine.hear("OnSendMailCallback", nErrorCode); }

    @Implementation
    protected static void OnFetchCloudCode(int nCallbackIndex, int nErrorCode, String szParams, String szResult) { Engine.hear("OnFetchCloudCode", nCallbackIndex, nErrorCode, szParams, szResult); }

    @Implementation
    protected static void OnSaveLoginSNSCallback(int nErrorCode) { Engine.hear("OnSaveLoginSNSCallback", nErrorCode); }

    @Implementation
    protected static void OnRestoreAccountViaSNSCallback(int nErrorCode, int nSearchID) { Engine.hear("OnRestoreAccountViaSNSCallback", nErrorCode, nSearchID); }

    @Implementation
    protected static void OnRestoreAccountLoginCallback(int nErrorCode, String szUserName, int nSearchID) { Engine.hear("OnRestoreAccountLoginCallback", nErrorCode, szUserName, nSearchID); }

    @Implementation
    protected static void OnEnterInviteCodeCallback(int nErrorCode, int nSearchID) { Engine.hear("OnEnterInviteCodeCallback", nErrorCode, nSearchID); }

    @Implementation
    protected static void OnPersonaliseAccountCallback(int nErrorCode) { Engine.hear("OnPersonaliseAccountCallback", nErrorCode); }

    @Implementation
    protected static void OnReceiveNativeAd(int nNetworkID, int nIndex, String szTitle, String szDescription, String szImageUrl, String szClickUrl, String szIconUrl) { Engine.hear("OnReceiveNativeAd", nNetworkID, nIndex, szTitle, szDescription, szImageUrl, szClickUrl, szIconUrl); }

    /**
     * Engine keeps a reference to the pixel array rather than a copy, so later writes by the
     * caller show up in the record, and Engine prints only the array's length.
     */
    @Implementation
    protected static void OnReceiveNativeAdTextureImage(int nAdID, int nTextureIndex, int[] pixels, int nWidth, int nHeight) { Engine.hear("OnReceiveNativeAdTextureImage", nAdID, nTextureIndex, pixels, nWidth, nHeight); }

    @Implementation
    protected static void ClearCrossPromoData() { Engine.hear("ClearCrossPromoData"); }

    @Implementation
    protected static void OnReceiveCrossPromoInfo(String szImageUrl, String szPackageName) { Engine.hear("OnReceiveCrossPromoInfo", szImageUrl, szPackageName); }

    @Implementation
    protected static void OnCrossPromoLoaded() { Engine.hear("OnCrossPromoLoaded"); }

    @Implementation
    protected static void OnReceiveCrossPromoImage(int[] pixels, int nWidth, int nHeight) { Engine.hear("OnReceiveCrossPromoImage", pixels, nWidth, nHeight); }
}
