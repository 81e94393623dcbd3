/*
 * Opens the level 1 question grid after the setup marks one question as answered and stores level
 * "1" with a score of 2. The tests check each card's topic, bonus mark and answered icon, the
 * counters and title, and the shop icon's shake. They also check that a tap opens a question while
 * lives remain and shows a tooltip when none remain. Shop starts are awaited with idleUntil
 * because the connectivity check posts back from another thread.
 */
package com.lorrotec.myquiztemplate.questionsCard;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotec.myquiztemplate.AppTest;
import com.lorrotec.myquiztemplate.DataManager;
import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.questions.QuestionActivity;
import com.lorrotec.myquiztemplate.shopping.ShoppingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionsCardActivityTest extends AppTest {

    private ActivityController<QuestionsCardActivity> controller;
    private QuestionsCardActivity grid;
    private RecyclerView cells;

    @Before
    public void openLevelOne() {
        // After this call the test expects card 0 to show the correct icon and question number 1
        // to lose its bonus mark.
        new DataManager(home().get()).updateQuestionWellAnsweredField(1, 1, 1);
        pref.edit().putString("current_level", "1").putInt("score", 2).commit();
        controller = Robolectric.buildActivity(QuestionsCardActivity.class).setup();
        grid = controller.get();
        idle(50);
        cells = grid.findViewById(R.id.question_cells);
    }

    @Test
    public void bindsTwelveCardsWithTopicsBonusesAndCounts() throws Exception {
        // The grid has 3 columns.
        assertEquals(3, ((GridLayoutManager) cells.getLayoutManager()).getSpanCount());
        List<String> topics = Arrays.asList(grid.getResources().getString(R.string.topic1Name),
                grid.getResources().getString(R.string.topic2Name), grid.getResources().getString(R.string.topic3Name),
                grid.getResources().getString(R.string.topic4Name), grid.getResources().getString(R.string.topic5Name),
                grid.getResources().getString(R.string.topic6Name));
        int[] perTopic = new int[6];
        int bonusMarks = 0;
        for (int position = 0; position < 12; position++) {
            View card = card(position);
            // indexOf returns -1 for a topic text not in the list, so an unknown topic fails the
            // test with an out-of-bounds index.
            perTopic[topics.indexOf(((TextView) card.findViewById(R.id.topic)).getText().toString())]++;
            bonusMarks += card.findViewById(R.id.bonus_icon).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // Each of the six topics must appear on exactly two of the 12 cards.
        assertEquals("[2, 2, 2, 2, 2, 2]", Arrays.toString(perTopic));
        ImageView answered = card(0).findViewById(R.id.question_description_icon);
        assertEquals(R.drawable.ic_correct, shadowOf(answered.getDrawable()).getCreatedFromResId());
        Cursor rows = new DataManager(grid).getAllQuestionOfLevelByNum(1);
        int unansweredBonuses = 0;
        do {
            // Counts the rows whose withBonus is 0, leaving out question number 1. That count must
            // equal the number of visible bonus icons.
            unansweredBonuses += rows.getInt(rows.getColumnIndex("withBonus")) == 0 && rows.getInt(rows.getColumnIndex("number")) != 1 ? 1 : 0;
        } while (rows.moveToNext());
        assertEquals(unansweredBonuses, bonusMarks);

        assertEquals("Level 1", grid.getSupportActionBar().getTitle());
        assertEquals("\u00D72", ((TextView) grid.findViewById(R.id.number_of_bonus)).getText().toString());
        assertEquals("\u00D75", ((TextView) grid.findViewById(R.id.number_of_lives)).getText().toString());
        // Tapping the shop icon must not start a process on the main thread, and the shop must
        // start once the background work posts back.
        assertFalse(execsOnMainThread(() -> grid.findViewById(R.id.shopping_icon).performClick()));
        idleUntil(() -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(ShoppingActivity.class.getName(), nextStarted(grid));
    }

    @Test
    public void tapOpensQuestionWhileLivesRemainElseTooltipAsksForShop() {
        card(4).performClick();
        idle(200);
        assertEquals(QuestionActivity.class.getName(), nextStarted(grid));
        // The card at position 4 stores question number 5.
        assertEquals(5, pref.getInt(QuestionCardRecycleViewAdapter.CURRENT_QUESTION, 0));

        // With 0 lives a tap starts nothing and shows a tooltip popup with the shop message.
        pref.edit().putInt("lives_number", 0).commit();
        card(5).performClick();
        idle(200);
        assertEquals(null, shadowOf(grid).getNextStartedActivity());
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals("No lives left! Visit the shop to get more.", ((TextView) tooltip.getContentView()).getText().toString());
    }

    @Test
    public void shopIconShakeStopsWhenTheGridIsDestroyed() {
        View shop = grid.findViewById(R.id.shopping_icon);
        // The shop icon must shake within 3500 ms while the grid is alive and must not shake after
        // destroy.
        assertTrue(animates(shop, 3500));
        controller.pause().stop().destroy();
        assertFalse(animates(shop, 3500));
    }

    private View card(int position) {
        // The holder is null for a position that is not laid out, so this helper only works for
        // visible cards.
        return cells.findViewHolderForAdapterPosition(position).itemView;
    }
}
