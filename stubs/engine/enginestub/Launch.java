/*
 * Stand-in for the device that starts the game: launches MainActivity under Robolectric, gives
 * its renderer a landscape surface and some frames as a device would, then closes it. The
 * engine's stand-in prints each call it hears. Run: see README.md.
 */
package enginestub;

import com.obsavik.common.render.MainGLRenderer;
import com.obsavik.hps.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> cController = Robolectric.buildActivity(MainActivity.class).setup();
        final MainGLRenderer cRenderer = cController.get().GetView().GetRenderer();
        final CountDownLatch cDone = new CountDownLatch(1);
        cController.get().runOnOpenglThread(new Runnable() {
            public void run() {
                cRenderer.onSurfaceCreated(null, null);
                cRenderer.onSurfaceChanged(null, 1920, 1080);
                for (int i = 0; i < 3; ++i) cRenderer.onDrawFrame(null);
                cDone.countDown();
            }
        });
        cDone.await();
        cController.pause().stop().destroy();
        Thread.sleep(200);
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
    }
}
