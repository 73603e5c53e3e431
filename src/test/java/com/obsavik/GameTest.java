package com.obsavik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obsavik.hps.MainActivity;

import enginestub.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts MainActivity as Android does before each test and destroys it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void startGame() throws Exception {
        Engine.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        onGlThread(null);
    }

    @After
    public void closeGame() {
        if (!main.isDestroyed()) controller.pause().stop().destroy();
    }

    /** Runs the work on the GL thread, as a device's frame would, and waits for it and all before. */
    protected void onGlThread(final Runnable work) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        main.runOnOpenglThread(new Runnable() {
            public void run() {
                if (work != null) work.run();
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
    }

    /** Waits for the engine to hear that call, running the main looper as Android would meanwhile. */
    protected static Engine.Call await(String name) throws InterruptedException {
        for (int i = 0; i < 1500; ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            Engine.Call call = Engine.await(name, 10);
            if (call != null) return call;
        }
        throw new AssertionError("the engine never heard " + name);
    }

    /** The names of the calls the engine heard, oldest first. */
    protected static List<String> heard() {
        List<String> names = new ArrayList<>();
        for (Engine.Call call : Engine.calls()) names.add(call.name);
        return names;
    }
}
