package com.obsavik.hps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obsavik.common.render.MainGLRenderer;

import enginestub.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void clearEngine() {
        Engine.clear();
    }

    @Test
    public void startsAndRendersThroughTheEngine() throws Exception {
        MainActivity cMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Engine.await("OnResumeJNI", 5000).thread.startsWith("GLThread"));
        assertNotNull(Engine.await("OnStartJNI", 0));

        // A device calls the surface callbacks on the GL thread; a portrait size is swapped.
        final MainGLRenderer cRenderer = cMain.GetView().GetRenderer();
        cMain.runOnOpenglThread(new Runnable() {
            public void run() {
                cRenderer.onSurfaceCreated(null, null);
                cRenderer.onSurfaceChanged(null, 480, 800);
                cRenderer.onDrawFrame(null);
            }
        });
        Engine.await("RenderJNI", 5000);
        List<String> cNames = new ArrayList<>();
        for (Engine.Call cCall : Engine.calls()) cNames.add(cCall.name);
        cNames.removeAll(java.util.Arrays.asList("OnStartJNI", "OnResumeJNI"));
        assertEquals(java.util.Arrays.asList("SetResolutionJNI", "InitializeJNI", "SetResolutionJNI", "RenderJNI"), cNames);
        Engine.Call cResolution = Engine.await("SetResolutionJNI", 0);
        assertTrue((int) cResolution.args[0] >= (int) cResolution.args[1]);
    }
}
