/*
 * Hosts the game: it loads the native library, puts a GL surface view on screen, hands itself to
 * each manager in onCreate, and forwards lifecycle steps, back presses, touches, deep-link intents
 * and activity results to the engine. m_bStarted is the state other code reads through HasStarted;
 * onStart sets it, and onStop and SetShutdown clear it. On the way up the view and sound resume
 * before the engine is told. On the way down the engine is told first and super.onPause runs last.
 */
package com.obsavik.hps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.obsavik.common.font.FontManager;
import com.obsavik.common.iap.IapManager;
import com.obsavik.common.render.MainGLSurfaceView;
import com.obsavik.common.resource.ResourceManager;
import com.obsavik.common.sound.SoundManager;
import com.obsavik.common.util.GameSystem;
import com.obsavik.common.util.Native;
import com.obsavik.common.util.TextInput;
import com.obsavik.util.NativeAdsMgr;
import com.obsavik.util.ParseManager;

/**
 * The game's only activity. It shows the GL view, hands itself to every manager, and forwards
 * lifecycle, input and results to the engine.
 */
public class MainActivity extends Activity {
    static {
        // A static block loads the library once, when the class is first loaded, so it is in place
        // before any native method is called.
        System.loadLibrary("main");
    }

    /**
     * Set in onCreate and never cleared here, so GetStaticActivity returns the most recently
     * created activity; callers such as AmazonManager check it for null before use.
     */
    private static MainActivity s_cActivity = null;
    private MainGLSurfaceView m_cView = null;
    // True from onStart until onStop or SetShutdown; the renderer draws only while it is set.
    private boolean m_bStarted = false;

    public static MainActivity GetStaticActivity() { return s_cActivity; }

    public boolean HasStarted() { return m_bStarted; }

    public void SetShutdown() { m_bStarted = false; }

    public MainGLSurfaceView GetView() { return m_cView; }

    /**
     * Hands the work to the GL thread through queueEvent; if onCreate has not yet built the view,
     * the work is dropped without notice.
     */
    public void runOnOpenglThread(Runnable cRunnable) {
        if (null != m_cView) m_cView.queueEvent(cRunnable);
    }

    /**
     * Hides the status and navigation bars; with the sticky flag, a swipe shows them only briefly.
     * onWindowFocusChanged calls this again whenever focus returns.
     */
    public void SetImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the managers below are set up, so any of them that calls
        // GetStaticActivity during its setup already sees this activity.
        s_cActivity = this;

        m_cView = new MainGLSurfaceView(this);
        setContentView(m_cView);
        SetImmersiveMode();

        Native.SetActivity(this);
        GameSystem.SetActivity(this);
        ResourceManager.SetActivity(this);
        FontManager.SetActivity(this);
        TextInput.OnCreate(this);
        IapManager.SetActivity(this);
        HLNotificationsManager.SetActivity(this);
        SoundManager.Initialize(this);
        ParseManager.initialize(this);
        NativeAdsMgr.Initialize(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_bStarted = true;
        Native.OnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView must be told of resume and pause by its activity to start and stop its
        // render thread.
        m_cView.onResume();
        SoundManager.OnResumeApp();
        Native.OnResume();
    }

    @Override
    protected void onPause() {
        // The engine hears the pause while the GL view is still running.
        Native.OnPause();
        SoundManager.OnPauseApp();
        m_cView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cleared before the engine hears the stop, so the renderer stops drawing first.
        m_bStarted = false;
        Native.OnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        TextInput.OnDestroy(this);
        SoundManager.Release();
        IapManager.SetActivity(null);
        ParseManager.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity on its own; the engine decides
        // what back does.
        Native.OnBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nAction = event.getActionMasked();
        // Example: with two fingers down, the second lifting gives ACTION_POINTER_UP with action
        // index 1, so one call is sent for pointer index 1; a move with both down sends two calls.
        for (int nIndex = 0; nIndex < event.getPointerCount(); ++nIndex) {
            // A move reports every pointer that is down; other actions only the one at the action index.
            if (MotionEvent.ACTION_MOVE == nAction || event.getActionIndex() == nIndex) {
                Native.SendTouchEvents(nAction, event.getPointerId(nIndex), event.getX(nIndex), event.getY(nIndex));
            }
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; the engine is given only the
        // scheme, action and host, not the path or query.
        setIntent(intent);
        Uri cData = intent.getData();
        if (null != cData) {
            Native.OnNewIntent(cData.getScheme(), intent.getAction(), cData.getHost());
        }
    }

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
        // GameSystem sees each result first, and the default handling runs only for results it
        // returns false for.
        if (!GameSystem.OnActivityResult(nRequestCode, nResultCode, data)) {
            super.onActivityResult(nRequestCode, nResultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean bHasFocus) {
        super.onWindowFocusChanged(bHasFocus);
        if (bHasFocus) {
            SetImmersiveMode();
            // Asks the renderer to check its size again, since entering immersive mode can change
            // the area the window covers.
            m_cView.GetRenderer().recheckDimensions();
        }
    }
}
