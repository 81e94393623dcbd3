/*
 * Checks the level and question rows that DataManager creates when the home screen first starts.
 * It checks the required scores and lock flags of the first seven levels. For each of the 20
 * levels it checks the question identifiers, the bonus count and the string and drawable resources
 * that each question type needs.
 */
package com.lorrotec.myquiztemplate;

import android.content.res.Resources;
import android.database.Cursor;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class DataManagerTest extends AppTest {

    @Test
    public void levelsUnlockInStepsOfTwentyThenTwentyTwoThenTwentyFour() {
        DataManager data = new DataManager(home().get());
        // Past level 1 the steps between required scores are 20, 20, 22, 22, 24 and 24, so level 4
        // needs 40 + 22 = 62. Level 1 has -1 and is the only unlocked level.
        int[] required = {-1, 20, 40, 62, 84, 108, 132};
        for (int level = 1; level <= required.length; level++) {
            Cursor c = data.getLevelByNum(level);
            assertEquals(required[level - 1], c.getInt(c.getColumnIndex("required_score")));
            assertEquals(level == 1 ? 0 : 1, c.getInt(c.getColumnIndex("isLevelLocked")));
        }
    }

    @Test
    public void everyQuestionOfEveryLevelHasTheResourcesOfItsType() {
        DataManager data = new DataManager(home().get());
        Resources res = data.context.getResources();
        String pkg = data.context.getPackageName();
        Set<String> all = new HashSet<>();
        for (int level = 1; level <= 20; level++) {
            Cursor c = data.getAllQuestionOfLevelByNum(level);
            int bonuses = 0;
            // The loop reads a row before it moves the cursor, so it relies on the cursor arriving
            // on its first row.
            do {
                String id = c.getString(c.getColumnIndex("QIdentifier"));
                // add returns false for an identifier already seen, so a duplicate anywhere in the
                // 20 levels fails the test.
                assertTrue(id, all.add(id));
                bonuses += c.getInt(c.getColumnIndex("withBonus")) == 0 ? 1 : 0;
                // The character at index 1 is the topic digit, and the rest from index 2 is a
                // number. Level L may hold only numbers 2L-1 and 2L, so level 3 holds numbers 5
                // and 6.
                int t = id.charAt(1) - '0', n = Integer.parseInt(id.substring(2));
                assertTrue(id, n == 2 * level - 1 || n == 2 * level);
                assertEquals(id, String.valueOf(t), res.getString(res.getIdentifier(id + "Topic", "string", pkg)));
                String type = res.getString(res.getIdentifier(id + "Type", "string", pkg));
                String answer = res.getString(res.getIdentifier(id + "Answer", "string", pkg));
                // A type "1" question needs an answer from 1 to 4. A type "2" question needs
                // answer 2 or 3. Any other type fails.
                assertTrue(id, type.equals("1") ? answer.matches("[1-4]") : type.equals("2") && answer.matches("[23]"));
                // The empty suffix stands for the question text itself. Type 2 questions need no
                // suggestion strings.
                String[] needed = type.equals("1") ? new String[]{"", "S1", "S2", "S3", "S4", "Indice", "Detail"} : new String[]{"", "Indice", "Detail"};
                for (String suffix : needed) {
                    assertNotEquals(id + suffix, "", res.getString(res.getIdentifier(id + suffix, "string", pkg)));
                }
                // The question image is a drawable named by the identifier in lower case, and
                // getIdentifier returns 0 when no such drawable exists.
                assertNotEquals(id, 0, res.getIdentifier(id.toLowerCase(), "drawable", pkg));
            } while (c.moveToNext());
            assertEquals(12, c.getCount());
            assertEquals(2, bonuses);
        }
        // 20 levels of 12 questions gives 240 distinct identifiers.
        assertEquals(240, all.size());
    }
}
