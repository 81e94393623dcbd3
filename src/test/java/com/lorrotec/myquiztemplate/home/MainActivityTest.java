package com.lorrotec.myquiztemplate.home;

import android.database.Cursor;
import android.widget.TextView;

import com.lorrotec.myquiztemplate.AppTest;
import com.lorrotec.myquiztemplate.DataManager;
import com.lorrotec.myquiztemplate.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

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
        assertEquals("5", ((TextView) main.findViewById(R.id.heartImage)).getText().toString());
        assertEquals(2, pref.getInt("bonus_per_level", 0));
    }
}
