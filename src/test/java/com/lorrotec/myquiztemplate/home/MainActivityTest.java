/*
 * Exercises the home screen through AppTest.home. The tests cover database creation, the default
 * lives count, the hourly free-lives grant, the repeated shake animations, the mute toggle, and
 * the buttons that open the levels, open the shop and exit. Navigation tests move time with idle,
 * because a click's animation runs before the next screen starts. The shop test also checks that
 * the connectivity check runs off the main thread.
 */
package com.lorrotec.myquiztemplate.home;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.lorrotec.myquiztemplate.AppTest;
import com.lorrotec.myquiztemplate.DataManager;
import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.SoundManager;
import com.lorrotec.myquiztemplate.levels.LevelsActivity;
import com.lorrotec.myquiztemplate.shopping.ShoppingActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void opensWithNewDatabaseAndFiveLives() {
        MainActivity main = home().get();
        DataManager data = new DataManager(main);
        Cursor levels = data.getAllLevels();
        assertEquals(20, levels.getCount());
        int questions = 0;
        for (int level = 1; level <= 20; level++) {
            questions += data.getAllQuestionOfLevelByNum(level).getCount();
        }
        assertEquals(240, questions);
        // The heart view's text is the lives count, and a fresh install shows 5.
        assertEquals("5", text(main, R.id.heartImage));
        assertNotNull(main.findViewById(R.id.containerLayout).getAnimation());
    }

    @Test
    public void freeLivesAreGrantedOncePerHour() throws Exception {
        ActivityController<MainActivity> controller = home();
        MainActivity main = controller.get();
        // With no stored count the screen shows 5, and the grant goes on top of those.
        pref.edit().remove("lives_number").commit();
        main.findViewById(R.id.get_free_lives).performClick();
        idle(100);
        int lives = pref.getInt("lives_number", 0);
        // The grant adds between 1 and 3 lives to the 5 shown, so the new count is 6, 7 or 8.
        assertTrue(lives >= 6 && lives <= 8);
        assertEquals(String.valueOf(lives), text(main, R.id.heartImage));
        // After a grant the label counts down from one hour, so it reads "Free lives in 00:59:"
        // followed by the seconds.
        assertTrue(text(main, R.id.get_free_lives_text).matches("Free lives in 00:59:\\d\\d"));

        // A second tap within the hour must leave the stored count unchanged.
        main.findViewById(R.id.get_free_lives).performClick();
        assertEquals(lives, pref.getInt("lives_number", 0));

        // Stores a grant time two hours (7,200,000 ms) in the past, in the same date pattern the
        // screen reads.
        String twoHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7200000));
        pref.edit().putString("free_lives_time", twoHoursAgo).commit();
        // Pausing and resuming makes the screen read the stored time again, so the label returns
        // to "Get free lives".
        controller.pause().resume();
        assertEquals("Get free lives", text(main, R.id.get_free_lives_text));
        main.findViewById(R.id.get_free_lives).performClick();
        assertTrue(pref.getInt("lives_number", 0) > lives);
    }

    @Test
    public void heartShakeStopsWhenHomeIsDestroyed() {
        ActivityController<MainActivity> controller = home();
        View heart = controller.get().findViewById(R.id.heartImage);
        // The test lets the start-up period pass before it watches the heart.
        idle(2100);
        assertTrue(animates(heart, 3100));
        controller.pause().stop().destroy();
        // No animation may start in the 3100 ms after destroy, so the repeating shake has to be
        // cancelled when the screen is destroyed.
        assertFalse(animates(heart, 3100));
    }

    @Test
    public void driftingArtBuiltInCodeLaysOutAndDraws() {
        // The view is built in code, not inflated from a layout. Laying it out at 200×300 and
        // drawing it into a bitmap of that size must not throw.
        RandomAnimationView view = new RandomAnimationView(home().get());
        view.layout(0, 0, 200, 300);
        view.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    @Config(shadows = StopRecordingSoundPool.class)
    public void stopSoundStopsThePlayingStream() {
        // Starting the home screen loads the sounds that SoundManager plays.
        home();
        SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);
        // The list is static, so it is cleared here and holds only the stop call that stopSound
        // makes.
        StopRecordingSoundPool.stopped.clear();
        SoundManager.stopSound(SoundManager.BUTTON_CLICK);
        // The shadow's play answers stream 1, while every load answers sound 0.
        assertEquals("[1]", StopRecordingSoundPool.stopped.toString());
    }

    /**
     * Replaces only SoundPool.stop. It records each stream id and stops nothing.
     */
    @Implements(SoundPool.class)
    public static class StopRecordingSoundPool extends ShadowSoundPool {
        static final List<Integer> stopped = new ArrayList<>();

        @Implementation
        protected void stop(int streamID) {
            stopped.add(streamID);
        }
    }

    @Test
    public void soundIconTogglesMute() throws Exception {
        MainActivity main = home().get();
        // The first tap stores true under "sound", sets SoundManager's muted flag and turns the
        // icon's background yellow. The second tap reverses all three.
        main.findViewById(R.id.soundImage).performClick();
        assertTrue(pref.getBoolean("sound", false));
        assertTrue(muted());
        assertEquals(main.getColor(R.color.yellow), ((ColorDrawable) main.findViewById(R.id.soundImage).getBackground()).getColor());
        main.findViewById(R.id.soundImage).performClick();
        assertFalse(pref.getBoolean("sound", true));
        assertFalse(muted());
    }

    @Test
    public void playOpensLevels() {
        MainActivity main = home().get();
        main.findViewById(R.id.playButtonLayout).performClick();
        idle(200);
        assertEquals(LevelsActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void buyLivesOpensShopOnlyWhenOnline() throws Exception {
        MainActivity main = home().get();
        // The tap must not start a process on the main thread. The shop only starts once the
        // background check posts back, which idleUntil waits for.
        assertFalse(execsOnMainThread(() -> {
            main.findViewById(R.id.winLiveslayout).performClick();
            idle(200);
        }));
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ShoppingActivity.class.getName(), nextStarted(main));

        String host = System.getProperty("ping.host");
        // Changes ping.host for the second tap, which must then start no screen and show the
        // not-connected toast. The finally block puts the old value back for later tests.
        System.setProperty("ping.host", "");
        try {
            main.findViewById(R.id.winLiveslayout).performClick();
            idle(200);
            idleUntil(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            System.setProperty("ping.host", host);
        }
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("You are not connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitEndsTheProcess() {
        MainActivity main = home().get();
        // The status stays at -1 unless exit is called, so the later check for 0 shows that
        // exit(0) was requested.
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the JVM from exiting. The catch below swallows that exception,
                // and finally restores the previous manager.
                throw new SecurityException("exit trapped");
            }
        });
        try {
            main.findViewById(R.id.exitlayout).performClick();
            idle(200);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(0, status[0]);
        // Besides ending the process, the click also finishes the activity.
        assertTrue(main.isFinishing());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * muted is a private static field of SoundManager, read through reflection.
     */
    private static boolean muted() throws Exception {
        Field field = SoundManager.class.getDeclaredField("muted");
        field.setAccessible(true);
        return field.getBoolean(null);
    }
}
