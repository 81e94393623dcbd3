/*
 * Opens the levels grid after the home screen has created the database. Before opening it, the
 * setup gives level 1 a score of 15 and stores a total score of 15. The tests check how unlocked
 * and locked cards differ in score text, rating, image and click result, and they check the up
 * arrow.
 */
package com.lorrotec.myquiztemplate.levels;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotec.myquiztemplate.AppTest;
import com.lorrotec.myquiztemplate.DataManager;
import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.questionsCard.QuestionsCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LevelsActivityTest extends AppTest {

    private LevelsActivity levels;
    private RecyclerView list;

    @Before
    public void openLevels() {
        // Level 1 gets a score of 15 and the preference total is set to match. That total appears
        // in score_title as "×15".
        new DataManager(home().get()).updateLevelScore(1, 15);
        pref.edit().putInt("score", 15).commit();
        levels = Robolectric.buildActivity(LevelsActivity.class).setup().get();
        // Lets the list lay out, so that card can find bound view holders.
        idle(50);
        list = levels.findViewById(R.id.levelsList);
    }

    @Test
    public void listsTwentyLevelsWithScoresAndLocks() {
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View first = card(0);
        assertEquals("Score: 15", ((TextView) first.findViewById(R.id.levelScore)).getText().toString());
        // A level score of 15 must show as a rating of 1.5.
        assertEquals(1.5f, ((RatingBar) first.findViewById(R.id.ratingBarOfLevel)).getRating(), 0);
        assertEquals(R.drawable.ic_level1, shadowOf(((ImageView) first.findViewById(R.id.levelImage)).getDrawable()).getCreatedFromResId());
        View second = card(1);
        // A locked card shows the score needed to unlock it (20 for level 2) and the lock image,
        // not the level image.
        assertEquals("Needed: 20", ((TextView) second.findViewById(R.id.levelScore)).getText().toString());
        assertEquals(R.drawable.ic_lock, shadowOf(((ImageView) second.findViewById(R.id.levelImage)).getDrawable()).getCreatedFromResId());
        assertEquals("\u00D715", ((TextView) levels.findViewById(R.id.score_title)).getText().toString());

        shadowOf(levels).clickMenuItem(android.R.id.home);
        assertTrue(levels.isFinishing());
    }

    @Test
    public void unlockedCardOpensItsQuestionsAndLockedCardToasts() {
        card(0).performClick();
        idle(200);
        assertEquals(QuestionsCardActivity.class.getName(), nextStarted(levels));
        // Opening level 1 stores it as the string "1" under CURRENT_LEVEL.
        assertEquals("1", pref.getString(LevelsRecycleViewAdapter.CURRENT_LEVEL, null));

        card(1).performClick();
        idle(200);
        // A locked card starts no screen and shows a toast instead.
        assertNull(shadowOf(levels).getNextStartedActivity());
        assertEquals("This level is locked", ShadowToast.getTextOfLatestToast());
    }

    private View card(int position) {
        // The holder is null for a position that is not laid out, so this helper only works for
        // visible cards.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
