/*
 * Stand-in for the game's native engine: the native methods of Native, each recorded by Engine.
 * GetAdmobAppID answers an empty id.
 */
package enginestub;

import com.obsavik.common.util.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these in place of Native's native methods, so no native code runs and Engine
 * only records each call.
 */
@Implements(Native.class)
public class ShadowNative {
    @Implementation
    protected static void InitializeJNI() { Engine.hear("InitializeJNI"); }

    @Implementation
    protected static void RenderJNI() { Engine.hear("RenderJNI"); }

    @Implementation
    protected static void OnGLLostContextJNI() { Engine.hear("OnGLLostContextJNI"); }

    @Implementation
    protected static void ScreenshotTakenJNI(boolean bSuccess) { Engine.hear("ScreenshotTakenJNI", bSuccess); }

    @Implementation
    protected static void SetResolutionJNI(int nDeviceWidth, int nDeviceHeight, int nHUDPaddingLeft) { Engine.hear("SetResolutionJNI", nDeviceWidth, nDeviceHeight, nHUDPaddingLeft); }

    /**
     * The native method runs engine code to get its answer, but this one gives the same fixed
     * value on every call, after recording it.
     */
    @Implementation
    protected static String GetAdmobAppID() { Engine.hear("GetAdmobAppID"); return ""; }

    @Implementation
    protected static void OnBackPressedJNI() { Engine.hear("OnBackPressedJNI"); }

    @Implementation
    protected static void OnStartJNI() { Engine.hear("OnStartJNI"); }

    @Implementation
    protected static void OnResumeJNI() { Engine.hear("OnResumeJNI"); }

    @Implementation
    protected static void OnPauseJNI() { Engine.hear("OnPauseJNI"); }

    @Implementation
    protected static void OnStopJNI() { Engine.hear("OnStopJNI"); }

    @Implementation
    protected static void OnNewIntentNative(String szScheme, String szAction, String szHost) { Engine.hear("OnNewIntentNative", szScheme, szAction, szHost); }

    @Implementation
    protected static void OnTouchActionJNI(int nAction, int nIndex, float fX, float fY) { Engine.hear("OnTouchActionJNI", nAction, nIndex, fX, fY); }

    @Implementation
    protected static void OnTextChangedJNI() { Engine.hear("OnTextChangedJNI"); }

    @Implementation
    protected static void SharePhotoResultJNI(boolean bSuccess) { Engine.hear("SharePhotoResultJNI", bSuccess); }
}
