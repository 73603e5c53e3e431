/*
 * Declares the native callbacks through which the Java side hands results back to the engine:
 * account and backend replies, native ad text and decoded images, and cross-promo data. These
 * methods have no Java bodies. They are resolved from the library that MainActivity loads.
 */
package com.obsavik.util;

/**
 * Callbacks into the native engine from the backend, ads and cross-promo code.
 */
public class NativeMain {
    /**
     * JNI binds each method by its class, package and name, so renaming or moving one breaks its
     * binding unless the native side changes too.
     */
    public static native void AutoLoginCallback(int nErrorCode, int nSearchID);
    public static native void AutoSignupCallback(boolean bSuccess, String szUserName, int nSearchID);
    public static native void OnFetchFileCallback(int nErrorCode, int nFileID, byte[] data);
    public static native void OnSearchUserCallback(int nErrorCode, String szJson);
    public static native void OnUnFollowCallback(int nErrorCode);
    public static native void OnSendMailCallback(int nErrorCode);
    public static native void OnFetchCloudCode(int nCallbackIndex, int nErrorCode, String szParams, String szResult);
    public static native void OnSaveLoginSNSCallback(int nErrorCode);
    public static native void OnRestoreAccountViaSNSCallback(int nErrorCode, int nSearchID);
    public static native void OnRestoreAccountLoginCallback(int nErrorCode, String szUserName, int nSearchID);
    public static native void OnEnterInviteCodeCallback(int nErrorCode, int nSearchID);
    public static native void OnPersonaliseAccountCallback(int nErrorCode);

    public static native void OnReceiveNativeAd(int nNetworkID, int nIndex, String szTitle, String szDescription,
            String szImageUrl, String szClickUrl, String szIconUrl);
    public static native void OnReceiveNativeAdTextureImage(int nAdID, int nTextureIndex, int[] pixels, int nWidth, int nHeight);

    public static native void ClearCrossPromoData();
    public static native void OnReceiveCrossPromoInfo(String szImageUrl, String szPackageName);
    public static native void OnCrossPromoLoaded();
    public static native void OnReceiveCrossPromoImage(int[] pixels, int nWidth, int nHeight);
}
