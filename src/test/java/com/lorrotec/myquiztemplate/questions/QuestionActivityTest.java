/*
 * Opens QuestionActivity on a level 1 question picked by type and bonus flag. It then checks the
 * display, scoring, level unlocking, life and bonus costs, the no-lives shop prompt, the hint, the
 * fifty-fifty, the rewarded bonus and the back arrow. open writes the same preferences that the
 * question grid writes before QuestionActivity starts. It also sets identifier, and the string,
 * right and wrong helpers read that question's resources through it.
 */
package com.lorrotec.myquiztemplate.questions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lorrotec.myquiztemplate.AppTest;
import com.lorrotec.myquiztemplate.DataManager;
import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.shopping.ShoppingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionActivityTest extends AppTest {

    /**
     * Wildcard for open: it matches any type or any bonus flag.
     */
    private static final int ANY = -1;
    /**
     * Suggestion number n (1 to 4) uses BUTTONS[n - 1].
     */
    private static final int[] BUTTONS = {R.id.suggestion1, R.id.suggestion2, R.id.suggestion3, R.id.suggestion4};
    private DataManager data;
    private ActivityController<QuestionActivity> controller;
    private QuestionActivity question;
    private String identifier;

    /** Starts the app, which creates the database and its default preferences. */
    private void start() {
        data = new DataManager(home().get());
    }

    /** Opens a level 1 question of the given type and bonus flag, as the question grid does. */
    private void open(int type, int withBonus) {
        // Tests that change preferences before opening call start themselves. open then reuses
        // that DataManager and does not launch home again.
        if (data == null) {
            start();
        }
        // The first matching row of level 1 wins. If no row matches, identifier is left at the
        // last row and no preference is written.
        Cursor rows = data.getAllQuestionOfLevelByNum(1);
        do {
            identifier = rows.getString(rows.getColumnIndex("QIdentifier"));
            if ((type == ANY || type == Integer.parseInt(string("Type")))
                    && (withBonus == ANY || withBonus == rows.getInt(rows.getColumnIndex("withBonus")))) {
                // The level is stored as a string and the question number as an int, the same keys
                // the question screen reads.
                pref.edit().putString("current_level", "1").putInt("current_question", rows.getInt(rows.getColumnIndex("number"))).commit();
                break;
            }
        } while (rows.moveToNext());
        controller = Robolectric.buildActivity(QuestionActivity.class).setup();
        question = controller.get();
        idle(50);
    }

    private String string(String suffix) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        return res.getString(res.getIdentifier(identifier + suffix, "string", "com.lorrotec.myquiztemplate"));
    }

    private Button button(int number) {
        return question.findViewById(BUTTONS[number - 1]);
    }

    private int right() {
        return Integer.parseInt(string("Answer"));
    }

    private int wrong() {
        // Returns 2 unless 2 is the right answer, in which case it returns 3. Both buttons are
        // visible for true/false questions too, so the wrong answer is always clickable.
        return right() == 2 ? 3 : 2;
    }

    private String text(int id) {
        return ((TextView) question.findViewById(id)).getText().toString();
    }

    private int levelField(int level, String column) {
        Cursor c = data.getLevelByNum(level);
        return c.getInt(c.getColumnIndex(column));
    }

    @Test
    public void showsImageTextAndFourSuggestions() throws Exception {
        open(Question.FOUR_SUGGESTIONS_QUESTION_TYPE, ANY);
        assertEquals(string(""), text(R.id.question));
        for (int n = 1; n <= 4; n++) {
            assertEquals(string("S" + n), button(n).getText().toString());
        }
        ImageView image = question.findViewById(R.id.question_image);
        // The image arrives from background loading, so the test polls up to 100 times, sleeping
        // and then letting posted work run.
        for (int tries = 0; tries < 100 && image.getDrawable() == null; tries++) {
            Thread.sleep(20);
            idle(50);
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void trueFalseShowsOnlyButtonsTwoAndThree() {
        open(Question.TRUE_FALSE_QUESTION_TYPE, ANY);
        assertEquals(View.GONE, button(1).getVisibility());
        assertEquals(View.GONE, button(4).getVisibility());
        assertEquals("True", button(2).getText().toString());
        assertEquals("False", button(3).getText().toString());
        // The fifty-fifty control is hidden for true/false questions.
        assertEquals(View.GONE, question.findViewById(R.id.number_of_lives).getVisibility());
    }

    @Test
    public void rightAnswerOnBonusQuestionScoresOnceUnlocksNextLevelAndGivesALife() {
        start();
        // The score starts at 18, so the right answer's 2 points make 20. That is level 2's
        // required score, so level 2 unlocks, and answering a bonus question also raises lives
        // from 5 to 6.
        pref.edit().putInt("score", 18).commit();
        open(ANY, Question.WITH_BONUS);
        button(right()).performClick();
        assertEquals(question.getColor(R.color.green), ((ColorDrawable) button(right()).getBackground()).getColor());
        idle(50);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        // The feedback dialog closes by itself after about a second, and the question's detail
        // text then replaces the hint text.
        idle(1100);
        assertTrue(!feedback.isShowing());
        assertEquals(string("Detail"), text(R.id.indice));
        assertEquals(20, pref.getInt("score", 0));
        assertEquals(2, levelField(1, "score"));
        assertEquals(0, levelField(2, "isLevelLocked"));
        assertEquals(6, pref.getInt("lives_number", 0));

        // Opens the same question again, since the preferences are unchanged. Answering it again
        // must add neither score nor lives.
        question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        button(right()).performClick();
        assertEquals(20, pref.getInt("score", 0));
        assertEquals(6, pref.getInt("lives_number", 0));
    }

    @Test
    public void rightAnswerBelowRequiredScoreKeepsNextLevelLockedAndLives() {
        open(ANY, Question.WITHOUT_BONUS);
        button(right()).performClick();
        // From a score of 0, the 2 points give 2, which is below the 20 that level 2 needs. Level
        // 2 stays locked, and lives stay at 5.
        assertEquals(2, pref.getInt("score", 0));
        assertEquals(1, levelField(2, "isLevelLocked"));
        assertEquals(5, pref.getInt("lives_number", 0));
    }

    @Test
    public void wrongAnswerCostsALifeAndWithNoLivesOffersTheShop() throws Exception {
        open(ANY, ANY);
        button(wrong()).performClick();
        assertEquals(question.getColor(R.color.red), ((ColorDrawable) button(wrong()).getBackground()).getColor());
        // A wrong answer turns its button red and takes lives from 5 to 4.
        assertEquals(4, pref.getInt("lives_number", 0));

        pref.edit().putInt("lives_number", 0).commit();
        // With 0 lives even the right answer scores nothing and shows the more-lives dialog.
        button(right()).performClick();
        AlertDialog moreLives = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(moreLives.isShowing());
        assertEquals(0, pref.getInt("score", 0));
        // Its positive button must not start a process on the main thread. The shop starts only
        // after the background check posts back.
        assertFalse(execsOnMainThread(() -> {
            moreLives.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(50);
        }));
        idleUntil(() -> shadowOf(question).peekNextStartedActivity() != null);
        assertEquals(ShoppingActivity.class.getName(), nextStarted(question));
    }

    @Test
    public void hintCostsOneBonusOnce() {
        open(ANY, ANY);
        question.findViewById(R.id.number_of_bonus).performClick();
        assertEquals(string("Indice"), text(R.id.indice));
        assertEquals(View.VISIBLE, question.findViewById(R.id.indice).getVisibility());
        question.findViewById(R.id.number_of_bonus).performClick();
        // The second tap on the hint costs nothing, so only one bonus is spent.
        assertEquals(4, pref.getInt("bonus_number", 0));
    }

    @Test
    public void hintAndFiftyFiftyShakesStopWhenTheQuestionIsDestroyed() {
        // The four-suggestion type is needed because the fifty-fifty view is hidden for true/false
        // questions.
        open(Question.FOUR_SUGGESTIONS_QUESTION_TYPE, ANY);
        View hint = question.findViewById(R.id.number_of_bonus);
        View fifty = question.findViewById(R.id.number_of_lives);
        // Both controls must shake within 2600 ms while the screen is alive and stop after
        // destroy, so their repeats have to be cancelled on destroy.
        assertTrue(animates(hint, 2600));
        assertTrue(animates(fifty, 2600));
        controller.pause().stop().destroy();
        assertFalse(animates(hint, 2600));
        assertFalse(animates(fifty, 2600));
    }

    @Test
    public void fiftyFiftyHidesTwoWrongSuggestions() {
        open(Question.FOUR_SUGGESTIONS_QUESTION_TYPE, ANY);
        question.findViewById(R.id.number_of_lives).performClick();
        int hidden = 0;
        for (int n = 1; n <= 4; n++) {
            hidden += button(n).getVisibility() == View.INVISIBLE ? 1 : 0;
        }
        assertEquals(2, hidden);
        // Exactly two suggestions become invisible, the right one stays visible, and the
        // fifty-fifty costs one bonus.
        assertEquals(View.VISIBLE, button(right()).getVisibility());
        assertEquals(4, pref.getInt("bonus_number", 0));
    }

    @Test
    public void withNoBonusTheRewardedAdAddsTwo() {
        start();
        // With no bonuses the ad entry appears and is enabled, and tapping it adds two bonuses to
        // the count of 0.
        pref.edit().putInt("bonus_number", 0).commit();
        open(ANY, ANY);
        idle(50);
        assertEquals(View.VISIBLE, question.findViewById(R.id.bonus_ad).getVisibility());
        assertTrue(question.findViewById(R.id.bonus_layout).isEnabled());
        question.findViewById(R.id.bonus_layout).performClick();
        assertEquals(2, pref.getInt("bonus_number", 0));
    }

    @Test
    public void backArrowClosesTheQuestion() {
        open(ANY, ANY);
        Toolbar toolbar = question.findViewById(R.id.question_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation arrow is its ImageButton child, and clicking it must finish
            // the screen.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(question.isFinishing());
    }
}
