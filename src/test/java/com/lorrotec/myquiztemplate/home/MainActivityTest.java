package com.lorrotec.myquiztemplate.home;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.lorrotec.myquiztemplate.AppTest;
import com.lorrotec.myquiztemplate.DataManager;
import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.SoundManager;
import com.lorrotec.myquiztemplate.levels.LevelsActivity;
import com.lorrotec.myquiztemplate.shopping.ShoppingActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        assertEquals("5", text(main, R.id.heartImage));
        assertNotNull(main.findViewById(R.id.containerLayout).getAnimation());
    }

    @Test
    public void freeLivesAreGrantedOncePerHour() throws Exception {
        ActivityController<MainActivity> controller = home();
        MainActivity main = controller.get();
        main.findViewById(R.id.get_free_lives).performClick();
        idle(100);
        int lives = pref.getInt("lives_number", 0);
        assertTrue(lives >= 6 && lives <= 8);
        assertEquals(String.valueOf(lives), text(main, R.id.heartImage));
        assertTrue(text(main, R.id.get_free_lives_text).matches("Free lives in 00:59:\\d\\d"));

        main.findViewById(R.id.get_free_lives).performClick();
        assertEquals(lives, pref.getInt("lives_number", 0));

        String twoHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7200000));
        pref.edit().putString("free_lives_time", twoHoursAgo).commit();
        controller.pause().resume();
        assertEquals("Get free lives", text(main, R.id.get_free_lives_text));
        main.findViewById(R.id.get_free_lives).performClick();
        assertTrue(pref.getInt("lives_number", 0) > lives);
    }

    @Test
    public void soundIconTogglesMute() throws Exception {
        MainActivity main = home().get();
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
    public void buyLivesOpensShopOnlyWhenOnline() {
        MainActivity main = home().get();
        main.findViewById(R.id.winLiveslayout).performClick();
        idle(200);
        assertEquals(ShoppingActivity.class.getName(), nextStarted(main));

        String host = System.getProperty("ping.host");
        System.setProperty("ping.host", "");
        try {
            main.findViewById(R.id.winLiveslayout).performClick();
            idle(200);
        } finally {
            System.setProperty("ping.host", host);
        }
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("You are not connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitEndsTheProcess() {
        MainActivity main = home().get();
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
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
        assertTrue(main.isFinishing());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static boolean muted() throws Exception {
        Field field = SoundManager.class.getDeclaredField("muted");
        field.setAccessible(true);
        return field.getBoolean(null);
    }
}
