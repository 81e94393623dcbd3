package com.lorrotec.myquiztemplate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.lorrotec.myquiztemplate.home.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: each test starts the app as a person does, from MainActivity, after clearing the
 * singletons that Robolectric keeps across tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected SharedPreferences pref;

    @Before
    public void resetSingletons() throws Exception {
        // The home screen's drifting views animate for ever: frames run only as a test moves time.
        ShadowChoreographer.setPaused(true);
        clearStatic(DataManager.CustomSQLiteOpenHelper.class, "sInstance");
        clearStatic(Picasso.class, "singleton");
        Robolectric.setupContentProvider(PicassoProvider.class);
        pref = RuntimeEnvironment.getApplication()
                .getSharedPreferences("NAD Scientific Quiz", Context.MODE_PRIVATE);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static ActivityController<MainActivity> home() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The class name of the screen that the activity started last. */
    protected static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Moves time on frame by frame, so that click animations and posted work run. */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Moves time on frame by frame and tells whether the view started an animation meanwhile. */
    protected static boolean animates(View view, long millis) {
        view.clearAnimation();
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            if (view.getAnimation() != null) {
                return true;
            }
        }
        return false;
    }

    /** Moves time on until the condition holds, waiting for work on other threads to post back. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; tries < 500 && !condition.getAsBoolean(); tries++) {
            Thread.sleep(10);
            idle(16);
        }
    }

    /** Runs the action and tells whether it started a process, such as ping, on this main thread. */
    protected static boolean execsOnMainThread(Runnable action) {
        final Thread main = Thread.currentThread();
        final boolean[] onMain = {false};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExec(String cmd) {
                onMain[0] |= Thread.currentThread() == main;
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(previous);
        }
        return onMain[0];
    }
}
