/*
 * Holds the main activity reference for other code and bridges Java events into native code. Each
 * wrapper packs its arguments into a runnable and hands it to TryRunOnGLThread, which passes it to
 * the activity's OpenGL thread, so the private native entry points are called only on that thread.
 * When no activity is set, the event is logged and dropped. SendTouchEvents first maps Android
 * touch actions to the native ETOUCH codes.
 */
package com.obsavik.common.util;

import android.app.Activity;
import android.view.MotionEvent;

import com.obsavik.hps.MainActivity;

public class Native {
    private static MainActivity s_cMain = null;

    public static void SetActivity(MainActivity cMain) {
        s_cMain = cMain;
    }

    /**
     * Returns the activity set by SetActivity, or null before then; SoundThread will not load or
     * unload sounds while this is null.
     */
    public static Activity GetMainActivity() {
        return s_cMain;
    }

    /**
     * Native routines
     */

    private static final int ETOUCH_BEGIN       = 0;
    private static final int ETOUCH_MOVE        = 1;
    private static final int ETOUCH_END         = 2;
    private static final int ETOUCH_CANCEL      = 3;

    public static native void InitializeJNI();
    public static native void RenderJNI();
    public static native void OnGLLostContextJNI();
    public static native void ScreenshotTakenJNI(boolean bSuccess);
    public static native void SetResolutionJNI(int nDeviceWidth, int nDeviceHeight, int nHUDPaddingLeft);
    public static native String GetAdmobAppID();

    /**
     * The private natives below are reached only through the wrappers in this class, each inside a
     * runnable on the GL thread.
     */
    private static native void OnBackPressedJNI();

    private static native void OnStartJNI();

    private static native void OnResumeJNI();

    private static native void OnPauseJNI();

    private static native void OnStopJNI();

    private static native void OnNewIntentNative(String szScheme, String szAction, String szHost);

    private static native void OnTouchActionJNI(int nAction, int nIndex, float fX, float fY);

    private static native void OnTextChangedJNI();

    private static native void SharePhotoResultJNI(boolean bSuccess);

    /**
     * Native calls are only made while the activity is valid.
     */

    public static void TryRunOnGLThread(Runnable cJniCall) {
        if(null == s_cMain) {
            HLLog.d("activity null, skip running on GL thread");
            return;
        }

        // The runnable does not run here; it runs later on the GL thread, which is why the
        // wrappers capture their arguments as finals.
        s_cMain.runOnOpenglThread(cJniCall);
    }

    public static void SharePhotoResult(final boolean bSuccess) {
        TryRunOnGLThread(
                new Runnable() {
                    public void run() {
                        SharePhotoResultJNI(bSuccess);
                    }
                });
    }

    public static void OnStart() {
        TryRunOnGLThread(
                new Runnable() {
                    public void run() {
                        OnStartJNI();
                    }
                });
    }

    public static void OnPause() {
        TryRunOnGLThread(
                new Runnable() {
                    public void run() {
                        OnPauseJNI();
                    }
                });
    }

    public static void OnResume() {
        TryRunOnGLThread(
                new Runnable() {
                    public void run() {
                        OnResumeJNI();
                    }
                });
    }

    public static void OnStop() {
        TryRunOnGLThread(
                new Runnable() {
                    public void run() {
                        OnStopJNI();
                    }
                });
    }

    /**
     * Scheme, action and host are passed through unchanged, nulls included.
     */
    public static void OnNewIntent(final String szScheme, final String szAction, final String szHost) {
        TryRunOnGLThread(
                new Runnable() {
                    public void run() {
                        OnNewIntentNative(szScheme, szAction, szHost);
                    }
                });
    }

    public static void SendTouchEvents(int nAction, final int nIndex,
            final float fX, final float fY) {
        // Starts at CANCEL, but each listed case sets its own type, and any other action returns
        // before the value is used.
        int nTypeTemp = ETOUCH_CANCEL;
        // nAction is compared with the plain action constants, so it must be the masked action; a
        // value still carrying pointer-index bits reaches default and is dropped.
        switch (nAction) {
            case MotionEvent.ACTION_DOWN:
            // The first pointer and any later pointer both map to BEGIN. nIndex tells the
            // pointers apart.
            case MotionEvent.ACTION_POINTER_DOWN: {
                nTypeTemp = ETOUCH_BEGIN;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                nTypeTemp = ETOUCH_MOVE;
            }
            break;

            // Lifting the last pointer and lifting any other pointer both map to END; for example,
            // ACTION_POINTER_UP gives ETOUCH_END, which is 2.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                nTypeTemp = ETOUCH_END;
            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                nTypeTemp = ETOUCH_CANCEL;
            }
            break;

            default: {
                HLLog.d("unknown!");
                return;
            }
        }

        // Copied into a final so the anonymous runnable can capture it.
        final int nType = nTypeTemp;

        TryRunOnGLThread(
                new Runnable() {
                    public void run() {
                        OnTouchActionJNI(nType, nIndex, fX, fY);
                    }
                });
    }

    public static void OnBackPressed() {
        TryRunOnGLThread(
                new Runnable() {
                    public void run() {
                        OnBackPressedJNI();
                    }
                });
    }

    public static void OnTextChanged() {
        TryRunOnGLThread(
                new Runnable() {
                    public void run() {
                        OnTextChangedJNI();
                    }
                });
    }
}
