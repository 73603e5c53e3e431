/*
 * Checks MainActivity's bridge to the engine, recorded by enginestub.Engine. The checks cover the
 * start sequence and thread, the render callbacks, the lifecycle, back and deep-link events, and
 * touch events split by phase and pointer. A final check covers releasing IapManager on destroy.
 */
package com.obsavik.hps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obsavik.common.render.MainGLRenderer;
import com.obsavik.common.util.Native;
import com.obsavik.GameTest;

import enginestub.Engine;

import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends GameTest {
    @Test
    public void startsAndRendersThroughTheEngine() throws Exception {
        assertEquals(Arrays.asList("OnStartJNI", "OnResumeJNI"), heard());
        // The first engine call is expected from the thread that GLSurfaceView names GLThread, not
        // from the test thread.
        assertTrue(Engine.calls().get(0).thread.startsWith("GLThread"));
        assertSame(main, MainActivity.GetStaticActivity());
        assertSame(main, Native.GetMainActivity());

        // A device calls the surface callbacks on the GL thread; a portrait size is swapped.
        final MainGLRenderer renderer = main.GetView().GetRenderer();
        onGlThread(new Runnable() {
            public void run() {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, 480, 800);
                renderer.onDrawFrame(null);
            }
        });
        // The expected order is: surface creation sends a resolution and then initializes, a size
        // change sends the resolution again, and a frame renders.
        assertEquals(Arrays.asList("OnStartJNI", "OnResumeJNI", "SetResolutionJNI", "InitializeJNI", "SetResolutionJNI", "RenderJNI"), heard());
        Object[] resolution = Engine.await("SetResolutionJNI", 0).args;
        assertArrayEquals(new Object[] {470, 320, 0}, resolution);
    }

    @Test
    public void lifecycleBackAndLinksReachTheEngine() throws Exception {
        controller.pause().resume();
        main.onBackPressed();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hps://invite/42")));
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        controller.pause().stop();
        onGlThread(null);
        assertEquals(Arrays.asList("OnStartJNI", "OnResumeJNI", "OnPauseJNI", "OnResumeJNI", "OnBackPressedJNI",
                "OnNewIntentNative", "OnPauseJNI", "OnStopJNI"), heard());
        assertArrayEquals(new Object[] {"hps", Intent.ACTION_VIEW, "invite"}, Engine.await("OnNewIntentNative", 0).args);
        assertTrue(!main.HasStarted());
    }

    @Test
    public void touchesGoToTheEngineByPhaseAndPointer() throws Exception {
        // Clears the lifecycle calls from setup so that only touch calls are counted.
        Engine.clear();
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 10; at[0].y = 20; at[1].x = 30; at[1].y = 40;
        // This puts pointer index 1 into the action bits, so the POINTER_DOWN and POINTER_UP
        // events refer to the second pointer.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[][] actions = {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_POINTER_DOWN | second, 2},
                {MotionEvent.ACTION_MOVE, 2}, {MotionEvent.ACTION_POINTER_UP | second, 2}, {MotionEvent.ACTION_UP, 1}};
        for (int[] action : actions) {
            if (MotionEvent.ACTION_MOVE == action[0]) {
                at[0].x = 110; at[0].y = 210; at[1].x = 320; at[1].y = 60;
            }
            main.dispatchTouchEvent(MotionEvent.obtain(t, t, action[0], action[1], ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // An ACTION_OUTSIDE phase is expected to produce no engine call, since only six calls are
        // expected.
        Native.SendTouchEvents(MotionEvent.ACTION_OUTSIDE, 0, 1, 1);
        onGlThread(null);

        // Each row is phase, pointer id, x and y, with 0 for down, 1 for move and 2 for up. Down
        // and up events report only the pointer that changed, while the move reports both.
        Object[][] expected = {{0, 0, 10f, 20f}, {0, 1, 30f, 40f}, {1, 0, 110f, 210f}, {1, 1, 320f, 60f},
                {2, 1, 320f, 60f}, {2, 0, 110f, 210f}};
        assertEquals(expected.length, Engine.calls().size());
        for (int i = 0; i < expected.length; ++i) {
            assertEquals("OnTouchActionJNI", Engine.calls().get(i).name);
            assertArrayEquals(expected[i], Engine.calls().get(i).args);
        }
    }

    @Test
    public void destroyLetsGoOfTheStore() {
        controller.pause().stop().destroy();
        // Destroying the activity is expected to leave no IapManager instance.
        assertNull(com.obsavik.common.iap.IapManager.GetInstance());
    }
}
