/*
 * Shows one level's question cards in a three-column grid, with a toolbar showing score, lives and
 * a shaking shop icon, all read from shared preferences. onCreate reads the current level and
 * builds the adapter. onResume, which follows onCreate and each return to this screen, re-queries
 * that level's questions, swaps the cursor into the adapter and invalidates the menu so the counts
 * redraw. Each menu preparation restarts the shake loop on mHandler and wires the shop icon to an
 * online check. When the adapter reports a tap with no lives, update_action_bar sets a one-shot
 * flag that makes the next menu preparation show a tooltip on the shop icon.
 */
package com.lorrotec.myquiztemplate.questionsCard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotec.myquiztemplate.DataManager;
import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.SoundManager;
import com.lorrotec.myquiztemplate.levels.Level;
import com.lorrotec.myquiztemplate.shopping.ShoppingActivity;
import com.tooltip.Tooltip;

import java.io.IOException;

/**
 * Grid of a level's question cards, with a toolbar showing the score and lives. It is also
 * the adapter's callback target when no lives remain.
 */
public class QuestionsCardActivity extends AppCompatActivity implements QuestionCardActivity_Adapter_com {

    /**
     * Same key and value as the adapter's CURRENT_QUESTION.
     */
    public static final String CURRENT_QUESTION = "current_question";
    /**
     * Milliseconds between shakes of the shop icon.
     */
    public static final int SHOPPING_ICON_ANIMATION_INTERVAL = 3000;
    DataManager dataManager;
    QuestionCardRecycleViewAdapter myAdapter;
    Toolbar myToolbar;
    String levelNum;
    Animation animShake;
    SharedPreferences pref;
    String isLevelLocked;
    Handler mHandler;
    ImageView shoppingIcon;
    SharedPreferences.Editor editor;
    /**
     * Set by update_action_bar and cleared once the tooltip is shown, so one tap without lives
     * yields one tooltip.
     */
    Boolean ask_for_shopping=false;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the cursor made there is replaced and closed
        // at once; re-querying here reflects changes made while another screen was in front.
        Cursor allQuestionCursor=dataManager.getAllQuestionOfLevelByNum(Integer.parseInt(levelNum));
        myAdapter.updateQuestionList(allQuestionCursor);
        // updateQuestionList does not notify, so this call must follow it.
        myAdapter.notifyDataSetChanged();
        // Triggers onPrepareOptionsMenu, which reloads score and lives.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_card);
        myToolbar=findViewById(R.id.questions_card_toolbar);
        setSupportActionBar(myToolbar);
        pref=getSharedPreferences("NAD Scientific Quiz",Context.MODE_PRIVATE);
        editor=pref.edit();
        // Both values are stored as strings and later parsed with Integer.parseInt, so a
        // non-numeric stored value throws NumberFormatException; when absent, the level defaults
        // to "1" and the lock state to unlocked.
        levelNum=pref.getString("current_level","1");
        isLevelLocked= pref.getString("is_level_locked",String.valueOf(Level.LEVEL_UNLOCKED));
        getSupportActionBar().setTitle(getResources().getString(R.string.level)+" "+levelNum);
        //implement back navigation
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        RecyclerView recyclerView=findViewById(R.id.question_cells);
        // Three columns, matching the adapter's quarter-height cells to give a 3 by 4 grid of
        // twelve.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        Cursor levelQuestionCursor;
        dataManager=new DataManager(this);
        levelQuestionCursor=dataManager.getAllQuestionOfLevelByNum(Integer.parseInt(levelNum));
        myAdapter=new QuestionCardRecycleViewAdapter(this,levelQuestionCursor,Integer.parseInt(isLevelLocked),this);
        recyclerView.setAdapter(myAdapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
            if (id == android.R.id.home) {
                SoundManager.playSound(SoundManager.BUTTON_CLICK,1);
                // finish closes this screen; the item is still passed on to super, whose result is
                // returned.
                finish();
            }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The action view holds the score text, lives text and shop icon; counts are written with
        // a "×" prefix, so a score of 5 shows "×5".
        MenuItem item=menu.findItem(R.id.menu_items);
        LinearLayout actionView=(LinearLayout) item.getActionView();
        TextView t_score=    actionView.findViewById(R.id.number_of_bonus);
        TextView t_noLives=actionView.findViewById(R.id.number_of_lives);
        shoppingIcon =actionView.findViewById(R.id.shopping_icon);
        t_score.setText("×"+pref.getInt("score",0));
        t_noLives.setText("×"+pref.getInt("lives_number",0));
        animShake= AnimationUtils.loadAnimation(this, R.anim.shake);
        // Each refresh starts a new shake loop for the shopping icon, so the last one is ended.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        mHandler=new Handler();
        // The first shake comes 3000 ms from now and then repeats every 3000 ms until the handler
        // is cleared.
        stepRecursive();
        shoppingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check waits until the ping process exits, so it runs off the UI thread
                // before opening the shop.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean online = isOnline();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (online){
                                    Intent intent = new Intent(QuestionsCardActivity.this, ShoppingActivity.class);
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.you_are_not_connected), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
                SoundManager.playSound(SoundManager.BUTTON_CLICK,1);
            }
        });
        //if the is no lives, a tooltip will be shown asking the user to go to shopping interface
        if(ask_for_shopping){
            Typeface tf;

            // Resources.getFont exists only from API 26, so older devices load the font through
            // ResourcesCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tf=getResources().getFont(R.font.berlin_sans_fb_demi_bold);
            }else{
                tf= ResourcesCompat.getFont(this, R.font.berlin_sans_fb_demi_bold);
            }
            new Tooltip.Builder(shoppingIcon)
                    .setText(R.string.ask_for_shopping_message)
                    .setTypeface(tf)
                    .setTextColor(ResourcesCompat.getColor(getResources(),R.color.colorPrimaryDark,null))
                    .setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.alertDialogbackground,null))
                    .show();
            // Cleared so later refreshes, such as the one in onResume, do not show the tooltip
            // again.
            ask_for_shopping=false;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.question_card_activity_menu,menu);
        return true;
    }

    /**
     * Reposts itself on mHandler every SHOPPING_ICON_ANIMATION_INTERVAL, 3000 ms, shaking the
     * shopping icon on each run.
     */
    private void stepRecursive() {
        //schedule the next shake of the shopping icon
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {


                //calling animation on it
                shoppingIcon.startAnimation(animShake);

                //call the function again after the interval
                stepRecursive();
            }
            //wait for x amount of time
        }, SHOPPING_ICON_ANIMATION_INTERVAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending shake so the loop stops and no longer holds this activity.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }
//to implement the interface comm between the adapter and this activity
    @Override
    public void update_action_bar() {
        // The flag is set before the invalidate because onPrepareOptionsMenu reads it during the
        // refresh.
        this.ask_for_shopping=true;
        invalidateOptionsMenu(); //this line allow the user to update the action bar content
    }
    public boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Sends one ping to the host in the ping.host system property, or a built-in default,
            // and blocks until the process exits; exit code 0 means a reply came back.
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + System.getProperty("ping.host", "8.8.8.8"));
            int     exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            return (exitValue == 0);
        } catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }

        // Reached when the process cannot start or the wait is interrupted, and both cases count
        // as offline.
        return false;
    }
}
