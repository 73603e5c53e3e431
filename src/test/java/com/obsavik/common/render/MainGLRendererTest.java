/*
 * Calls MainGLRenderer's surface and frame methods by hand on the GL thread. It checks which
 * engine calls each step makes, how the frame rate paces rendering, and when a requested photo is
 * saved.
 */
package com.obsavik.common.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obsavik.GameTest;
import com.obsavik.common.util.GameSystem;

import enginestub.Engine;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class MainGLRendererTest extends GameTest {
    /**
     * Runs surfaces create-and-change pairs at the given size, then count frames; with surfaces 0
     * only frames are drawn.
     */
    private void frames(final int surfaces, final int width, final int height, final int count) throws Exception {
        final MainGLRenderer renderer = main.GetView().GetRenderer();
        onGlThread(new Runnable() {
            public void run() {
                for (int i = 0; i < surfaces; ++i) {
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, width, height);
                }
                for (int i = 0; i < count; ++i) renderer.onDrawFrame(null);
            }
        });
    }

    @Test
    public void aLaterSurfaceIsALostContextFocusRechecksAndFramesNeedAStartedGame() throws Exception {
        Engine.clear();
        frames(2, 800, 480, 1);
        main.onWindowFocusChanged(true);
        frames(0, 0, 0, 1);
        main.SetShutdown();
        frames(0, 0, 0, 1);
        // The first surface initializes the engine and a second one is reported as a lost context.
        // The focus recheck sends the size again before the next render. The frame after
        // SetShutdown adds nothing, so two renders appear for three frames.
        assertEquals(Arrays.asList("SetResolutionJNI", "InitializeJNI", "SetResolutionJNI", "SetResolutionJNI",
                "OnGLLostContextJNI", "SetResolutionJNI", "RenderJNI", "SetResolutionJNI", "RenderJNI"), heard());
    }

    @Test
    public void theFrameRateCapsHowOftenTheEngineRenders() throws Exception {
        frames(1, 800, 480, 1);
        GameSystem.SetFrameRate(5);
        long start = System.currentTimeMillis();
        frames(0, 0, 0, 3);
        // At 5 frames a second each frame waits about 200 ms, so three must take at least 570 ms,
        // allowing some slack; at 1000 they stay under 150 ms.
        assertTrue(System.currentTimeMillis() - start >= 3 * 190);
        GameSystem.SetFrameRate(1000);
        start = System.currentTimeMillis();
        frames(0, 0, 0, 3);
        assertTrue(System.currentTimeMillis() - start < 150);
    }

    @Test
    public void aPhotoIsTakenOnTheNextFrame() throws Exception {
        // No screenshot is reported while only a surface is made and no frame is drawn; the
        // request before the next frame is saved as a 64 by 32 PNG at images/image.png in the
        // cache.
        GameSystem.TakePhoto();
        frames(1, 64, 32, 0);
        assertTrue(Engine.await("ScreenshotTakenJNI", 0) == null);
        GameSystem.TakePhoto();
        frames(0, 0, 0, 1);
        assertArrayEquals(new Object[] {true}, Engine.await("ScreenshotTakenJNI", 0).args);
        File image = new File(main.getCacheDir(), "images/image.png");
        Bitmap png = BitmapFactory.decodeFile(image.getPath());
        assertEquals(64, png.getWidth());
        assertEquals(32, png.getHeight());
    }
}
