/*
 * Runs one quiz question screen: onCreate reads the current level and question number from shared
 * preferences, loads that question's row through DataManager, and builds the text, image and
 * answer buttons from resources named after the question identifier. Each answer button compares
 * its own number with the question's Answer resource, then updates score and lives in preferences
 * and the well-answered flag and level scores in the database. Lives and bonus counts live in
 * preferences, and every change calls invalidateOptionsMenu. onPrepareOptionsMenu then redraws the
 * counters, re-binds the hint, fifty-fifty and ad controls, and starts or stops the shake loops
 * posted on mHandler. A rewarded ad adds bonuses, and with no lives left a dialog checks
 * connectivity before opening the shop.
 */
package com.lorrotec.myquiztemplate.questions;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.lorrotec.myquiztemplate.DataManager;
import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.SoundManager;
import com.lorrotec.myquiztemplate.levels.Level;
import com.lorrotec.myquiztemplate.shopping.ShoppingActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

public class QuestionActivity extends AppCompatActivity implements QuestionAct_FeedbackFrag_Com {
    /**
     * Level of the question shown, read once in onCreate; with question_number it keys every
     * database update made by the answer handlers and updateLevels.
     */
    int question_level;
    /**
     * withBonus is compared with Question.WITH_BONUS to decide whether a first correct answer also
     * earns a life.
     */
    int question_number,withBonus;
    /**
     * Points this question adds to both the global score and its level's score, only on the first
     * correct answer.
     */
    int questionScore;
    /**
     * Base name for every resource lookup: the drawable (lowercased), the question text, and the
     * Type, S1 to S4, Answer, Indice and Detail string suffixes.
     */
    String questionIdentifier;
    /**
     * Parsed from the Type string resource; TRUE_FALSE_QUESTION_TYPE hides buttons 1 and 4 and the
     * fifty-fifty control.
     */
    int question_type;
    DataManager dataManager;
    /**
     * Holds score, lives_number, bonus_number, current_level, current_question and levels_number;
     * the single editor below is shared by all handlers and each change is committed
     * synchronously.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    CoordinatorLayout question_coordinator_layout;
    TextView question_textview, question_indice_textview;
    ImageView question_image_view,bonus_ad,bonus_icon,lives_image;
    Button suggestion1_button,suggestion2_button,suggestion3_button,suggestion4_button;
    /**
     * Both views are looked up again on every onPrepareOptionsMenu, and the shake runnables read
     * these fields when they run, so they always act on the latest views.
     */
    TextView indice,fiftyFifty;
    Animation animShake;
    /**
     * Runs the three self-reposting shake loops; onDestroy clears every pending post.
     */
    Handler mHandler;
    /**
     * Set after a correct answer; the answer, hint and fifty-fifty handlers all check it first, so
     * nothing more is spent or scored once the question is solved.
     */
    Boolean answerFound=false;
    /**
     * True when the database already marks the question as well answered; a later correct answer
     * still shows feedback but adds no score, life or level progress.
     */
    Boolean AlreadyWellAnswered=false;
    /**
     * Tracks whether a rewarded ad is preloaded; onPrepareOptionsMenu enables the ad button only
     * while it is true.
     */
    Boolean adLoaded = false;
        /**
         * Each of these flags keeps its shake loop running while true and also stops a second loop
         * from being started for the same view.
         */
        Boolean animateIndice = false;
        Boolean animateFiftyFifty = false;
        Boolean animateBonusIcon = false;
        /**
         * animateLives asks the next menu refresh to float a life label; plus_life chooses between
         * +1 and -1, and both are cleared once the label is drawn.
         */
        Boolean animateLives = false;
    Boolean plus_life = false;
        /**
         * Delays in milliseconds between successive shakes of the hint, fifty-fifty and ad icons.
         */
        public static final int INDICE_ANIMATION_INTERVAL = 2000, FIFTY_ANIMATION_INTERVAL = 2500, BONUS_ANIMATION_INTERVAL = 2000;
    /**
     * Rewarded ad instance, preloaded in onCreate and again each time a shown ad is hidden.
     */
    AppLovinIncentivizedInterstitial myIncent ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity);
        Picasso.get().setLoggingEnabled(true);
        // Private preferences file that carries score, lives, bonuses and the current position
        // between screens.
        pref = getSharedPreferences("NAD Scientific Quiz",MODE_PRIVATE);
        editor = pref.edit();
////////////ads///////////////////////////////
        AppLovinSdk.initializeSdk(this);
         // The first preload sets adLoaded and refreshes the menu so the ad button becomes
         // enabled; a failed load leaves the button disabled.
         myIncent = AppLovinIncentivizedInterstitial.create(this);
        myIncent.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                adLoaded = true;
                // Triggers onPrepareOptionsMenu, which swaps in the enabled ad icon.
                invalidateOptionsMenu();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        });

        Toolbar toolbar = findViewById(R.id.question_toolbar);
        // The toolbar becomes the action bar, so its navigation button and the bottom menu are
        // driven by the handlers below.
        setSupportActionBar(toolbar);
        question_coordinator_layout = findViewById(R.id.question_coordinator_layout);
        // One shake animation object is shared by all three shake loops.
        animShake = AnimationUtils.loadAnimation(QuestionActivity.this, R.anim.shake);
        mHandler =new Handler();
        dataManager = new DataManager(this);
        question_textview = findViewById(R.id.question);
        question_indice_textview = findViewById(R.id.indice);
        question_image_view = findViewById(R.id.question_image);
        suggestion1_button = findViewById(R.id.suggestion1);
        suggestion2_button = findViewById(R.id.suggestion2);
        suggestion3_button = findViewById(R.id.suggestion3);
        suggestion4_button = findViewById(R.id.suggestion4);
        // The level is stored as a string and the question as an int; parseInt also requires the
        // stored level text to be numeric.
        question_level =Integer.parseInt(pref.getString("current_level", "1"));
        question_number =pref.getInt("current_question", 1);
        // The columns are read without moving the cursor, so the returned cursor must already sit
        // on the question's row.
        Cursor CursorQuestions = dataManager.getQuestionByLevelAndNum(question_level,question_number);
        questionIdentifier = CursorQuestions.getString(CursorQuestions.getColumnIndex("QIdentifier"));
        int wellAnswered = CursorQuestions.getInt(CursorQuestions.getColumnIndex("wellAnswered"));
        questionScore = CursorQuestions.getInt(CursorQuestions.getColumnIndex("score"));
        withBonus = CursorQuestions.getInt(CursorQuestions.getColumnIndex("withBonus"));
        CursorQuestions.close();
        // A stored WELL_ANSWERED flag means this question already paid out.
        if (wellAnswered == Question.WELL_ANSWERED)
            AlreadyWellAnswered = true ;
        // Drawable names are looked up in lower case while the string lookups keep the identifier
        // as stored; for an identifier such as Q12 the image is drawable q12 and the text is
        // string Q12.
        int resIDImage = getResources().getIdentifier(questionIdentifier.toLowerCase(),"drawable", getPackageName());
        // NO_CACHE keeps Picasso from holding these images in its memory cache; fit with
        // centerCrop scales each image to fill the view.
        Picasso.get().load(resIDImage)
                .fit().memoryPolicy(MemoryPolicy.NO_CACHE).centerCrop()
                .into(question_image_view);
        int resIDQuestion = getResources().getIdentifier(questionIdentifier,"string", getPackageName());
        String questionText = getResources().getString(resIDQuestion);
        question_textview.setText(questionText);
        // The question type is kept as a string resource named identifier plus Type and parsed as
        // an int.
        int resIDType = getResources().getIdentifier(questionIdentifier+"Type","string", getPackageName());
        question_type = Integer.parseInt(getResources().getString(resIDType));
            // True/false questions reuse buttons 2 and 3 for True and False, so their Answer
            // resource must be 2 or 3 for either button to be judged correct.
            if (question_type == Question.TRUE_FALSE_QUESTION_TYPE) {
                suggestion1_button.setVisibility(View.GONE);
                suggestion4_button.setVisibility(View.GONE);
                suggestion2_button.setText(getResources().getString(R.string.true_suggestion));
                suggestion3_button.setText(getResources().getString(R.string.false_suggestion));
            }else{
                // Multiple-choice questions need four strings, identifier plus S1 to S4, shown in
                // that order on buttons 1 to 4.
                int resIDSuggestion1 = getResources().getIdentifier(questionIdentifier+"S1","string", getPackageName());
                String suggestion1Text = getResources().getString(resIDSuggestion1);
                suggestion1_button.setText(suggestion1Text);

                int resIDSuggestion2 = getResources().getIdentifier(questionIdentifier+"S2","string", getPackageName());
                String suggestion2Text = getResources().getString(resIDSuggestion2);
                suggestion2_button.setText(suggestion2Text);

                int resIDSuggestion3 = getResources().getIdentifier(questionIdentifier+"S3","string", getPackageName());
                String suggestion3Text = getResources().getString(resIDSuggestion3);
                suggestion3_button.setText(suggestion3Text);

                int resIDSuggestion4 = getResources().getIdentifier(questionIdentifier+"S4","string", getPackageName());
                String suggestion4Text = getResources().getString(resIDSuggestion4);
                suggestion4_button.setText(suggestion4Text);

            }
        // The four answer handlers differ only in their button and the digit it stands for, so a
        // change to one must be made to all four.
        suggestion1_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(answerFound)) {
                    // Lives are read fresh on each click; at zero the click only offers more lives
                    // and the answer is not judged at all.
                    int lives = pref.getInt("lives_number", 0);
                    if (lives == 0) {
                        get_more_lives();
                    } else {
                        // The Answer string holds the number of the correct button and is compared
                        // ignoring case; an Answer of 1 matches this button, while 3 does not.
                        int resIDResponse = getResources().getIdentifier(questionIdentifier + "Answer", "string", getPackageName());
                        String responseText = getResources().getString(resIDResponse);
                        String correct_answer = "1";
                        if (responseText.equalsIgnoreCase(correct_answer)) {
                            // The feedback dialog shows on every correct click, including for a
                            // question answered correctly before.
                            DialogFragment d = new correct_answer_feedback();
                            d.show(getSupportFragmentManager(), "");
                            suggestion1_button.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.green, null));
                            //to avoid an additional score when the question is already answered
                            if (!AlreadyWellAnswered) {
                                // Marking the question first means that reopening it sets
                                // AlreadyWellAnswered and blocks a second payout.
                                dataManager.updateQuestionWellAnsweredField(question_level, question_number, Question.WELL_ANSWERED);
                                int current_score = pref.getInt("score", 0);
                                editor.putInt("score", current_score + questionScore);
                                editor.commit();
                                // Receives the score from before this answer plus the points; with
                                // 90 and 10, a next level requiring 100 is unlocked by this
                                // answer.
                                updateLevels(current_score, questionScore);
                                // A life is earned only for WITH_BONUS questions.
                                if (withBonus == Question.WITH_BONUS) {
                                    // Builds on the lives count read at the start of the click, so
                                    // the stored value becomes that count plus one.
                                    editor.putInt("lives_number", lives + 1);
                                    editor.commit();
                                    animateLives = true;
                                    plus_life = true;
                                    // Makes the next menu refresh draw a +1 label and show the new
                                    // lives count.
                                    invalidateOptionsMenu();
                                }
                            }
                            // Only a correct answer ends the question; wrong clicks leave it open
                            // for further tries.
                            answerFound = true;
                            SoundManager.playSound(SoundManager.CORRECT_ANSWER, 1);
                        } else {
                            SoundManager.playSound(SoundManager.WRONG_ANSWER, 1);
                            suggestion1_button.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                            // Every wrong click costs one life, including a repeat click on a
                            // button already marked red; since a click at zero lives never gets
                            // here, the count stops at zero.
                            editor.putInt("lives_number", lives - 1);
                            editor.commit();
                            animateLives = true;
                            // The -1 label is drawn in onPrepareOptionsMenu, which this call
                            // triggers.
                            invalidateOptionsMenu();
                        }
                    }
                }
            }
        });
        // Answer 2; in a true/false question this is the True button.
        suggestion2_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(answerFound)) {
                    int lives = pref.getInt("lives_number", 0);
                    if (lives == 0) {
                        get_more_lives();
                    } else {
                        int resIDResponse = getResources().getIdentifier(questionIdentifier+"Answer","string", getPackageName());
                        String responseText = getResources().getString(resIDResponse);
                        String correct_answer = "2";
                        if (responseText.equalsIgnoreCase(correct_answer)) {
                            //showing information to the user for the corresponding answer to the clicked button
                            DialogFragment d =new correct_answer_feedback();
                            d.show(getSupportFragmentManager(), "");
                            suggestion2_button.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.green, null));
                            //to avoid an additional score when the question is already answered
                            if (!AlreadyWellAnswered) {
                                dataManager.updateQuestionWellAnsweredField(question_level, question_number, Question.WELL_ANSWERED);
                                int current_score = pref.getInt("score", 0);
                                editor.putInt("score", current_score + questionScore);
                                editor.commit();
                                updateLevels(current_score, questionScore);
                                if (withBonus == Question.WITH_BONUS) {
                                    editor.putInt("lives_number", lives + 1);
                                    editor.commit();
                                    animateLives = true;
                                    plus_life = true;
                                    invalidateOptionsMenu();
                                }
                            }
                            answerFound=true;
                            SoundManager.playSound(SoundManager.CORRECT_ANSWER,1);
                        } else {
                            SoundManager.playSound(SoundManager.WRONG_ANSWER, 1);
                            suggestion2_button.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.red,null));
                            editor.putInt("lives_number", lives - 1);
                            editor.commit();
                            animateLives = true;
                            invalidateOptionsMenu();
                        }
                    }
                }
            }
        });
        // Answer 3; in a true/false question this is the False button.
        suggestion3_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(answerFound)) {
                    int lives = pref.getInt("lives_number", 0);
                    if (lives == 0) {
                        get_more_lives();
                    } else {
                        int resIDResponse = getResources().getIdentifier(questionIdentifier + "Answer", "string", getPackageName());
                        String responseText = getResources().getString(resIDResponse);
                        String correct_answer = "3";
                        if (responseText.equalsIgnoreCase(correct_answer)) {
                            //showing information to the user for the corresponding answer to the clicked button
                            DialogFragment d = new correct_answer_feedback();
                            d.show(getSupportFragmentManager(), "");
                            suggestion3_button.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.green, null));
                            //to avoid an additional score when the question is already answered
                            if (!AlreadyWellAnswered) {
                                dataManager.updateQuestionWellAnsweredField(question_level, question_number, Question.WELL_ANSWERED);
                                int current_score = pref.getInt("score", 0);
                                editor.putInt("score", current_score + questionScore);
                                editor.commit();
                                updateLevels(current_score, questionScore);
                                if (withBonus == Question.WITH_BONUS) {
                                    editor.putInt("lives_number", lives + 1);
                                    editor.commit();
                                    animateLives = true;
                                    plus_life = true;
                                    invalidateOptionsMenu();
                                }
                            }
                            SoundManager.playSound(SoundManager.CORRECT_ANSWER, 1);
                            answerFound = true;
                        } else {
                            SoundManager.playSound(SoundManager.WRONG_ANSWER, 1);
                            suggestion3_button.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                            editor.putInt("lives_number", lives - 1);
                            editor.commit();
                            animateLives = true;
                            invalidateOptionsMenu();
                        }
                    }
                }
            }
        });
        // Answer 4, hidden for true/false questions.
        suggestion4_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(answerFound)) {
                    int lives = pref.getInt("lives_number", 0);
                    if (lives == 0) {
                        get_more_lives();
                    } else {
                        int resIDResponse = getResources().getIdentifier(questionIdentifier + "Answer", "string", getPackageName());
                        String responseText = getResources().getString(resIDResponse);
                        String correct_answer = "4";
                        if (responseText.equalsIgnoreCase(correct_answer)) {
                            //showing information to the user for the corresponding answer to the clicked button
                            DialogFragment d = new correct_answer_feedback();
                            d.show(getSupportFragmentManager(), "");
                            suggestion4_button.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.green, null));
                            //to avoid an additional score when the question is already answered
                            if (!AlreadyWellAnswered) {
                                dataManager.updateQuestionWellAnsweredField(question_level, question_number, Question.WELL_ANSWERED);
                                int  current_score = pref.getInt("score", 0);
                                editor.putInt("score", current_score + questionScore);
                                editor.commit();
                                updateLevels(current_score, questionScore);
                                if (withBonus == Question.WITH_BONUS) {
                                    editor.putInt("lives_number", lives + 1);
                                    editor.commit();
                                    animateLives = true;
                                    plus_life = true;
                                    invalidateOptionsMenu();
                                }
                            }
                            SoundManager.playSound(SoundManager.CORRECT_ANSWER, 1);
                            answerFound = true;
                        } else {
                            SoundManager.playSound(SoundManager.WRONG_ANSWER, 1);
                            suggestion4_button.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                            editor.putInt("lives_number", lives - 1);
                            editor.commit();
                            animateLives = true;
                            invalidateOptionsMenu();
                        }
                    }
                }
            }
        });
        //Apply the event Listener to the button on the top of the activity
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(SoundManager.BUTTON_CLICK,1);
                // Progress needs no saving here because every handler commits its changes as it
                // makes them.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //The home button closes the activity
        int id = item.getItemId();
            // The home action is handled here as well as through the toolbar navigation listener,
            // with the same click sound and finish.
            if (id == android.R.id.home) {
                SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);
                finish();
            }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final TextView bonus_number_txt,lives_number_txt;
        MenuItem menu_item = menu.findItem(R.id.bottom_menu);
        // The whole bottom bar is the action view of a single menu item inflated in
        // onCreateOptionsMenu.
        LinearLayout linearLayout = (LinearLayout) menu_item.getActionView();
        indice  = linearLayout.findViewById(R.id.number_of_bonus);
        // The view with id number_of_lives serves as the fifty-fifty control.
        fiftyFifty  = linearLayout.findViewById(R.id.number_of_lives);
        bonus_number_txt  = linearLayout.findViewById(R.id.bonus_number);
        lives_number_txt  = linearLayout.findViewById(R.id.lives_number);
        lives_image  = linearLayout.findViewById(R.id.lives_image);
        bonus_ad  = linearLayout.findViewById(R.id.bonus_ad);
        bonus_icon  = linearLayout.findViewById(R.id.bonus_icon);
       // Consumes the flag set by an answer handler, so each life change is animated once.
       if (animateLives) {
            String str_life = (plus_life) ? "+1" : "-1";
           final TextView tv = new TextView(getApplicationContext());
           // The label is anchored just above the lives counter inside the coordinator layout.
           CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
           p.anchorGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
           p.setAnchorId(R.id.lives_number);
           tv.setLayoutParams(p);
           tv.setText(str_life);
           TextViewCompat.setTextAppearance(tv, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
           tv.setTypeface(ResourcesCompat.getFont(this, R.font.berlin_sans_fb_demi_bold));
           tv.setTextColor(ContextCompat.getColor(this, R.color.yellow));
           question_coordinator_layout.addView(tv);
           // Over 2000 ms the label rises 100 pixels while fading to transparent; the end callback
           // then removes it from the layout.
           ObjectAnimator moveY = ObjectAnimator.ofFloat(tv, "translationY", -100);
           moveY.setDuration(2000);
           ObjectAnimator fade = ObjectAnimator.ofFloat(tv, "alpha", 0f);
           fade.setDuration(2000);
           final AnimatorSet animSet = new AnimatorSet();
           animSet.play(fade).with(moveY);
           animSet.start();
           animSet.addListener(new Animator.AnimatorListener() {

               @Override
               public void onAnimationStart(Animator animation) {

               }

               @Override
               public void onAnimationEnd(Animator animation) {
                   question_coordinator_layout.removeView(tv);
               }

               @Override
               public void onAnimationCancel(Animator animation) {

               }

               @Override
               public void onAnimationRepeat(Animator animation) {

               }
           });

           // Cleared so that a later refresh, for example after a bonus change, does not repeat
           // the label.
           animateLives = false ;
           plus_life = false;
       }
        FrameLayout bonus_layout = linearLayout.findViewById(R.id.bonus_layout);
        // With only two choices shown, the fifty-fifty control is hidden for true/false questions.
        if (question_type == Question.TRUE_FALSE_QUESTION_TYPE) {
            fiftyFifty.setVisibility(View.GONE);
        }
        int bonus_number = pref.getInt("bonus_number",0);
        int lives_number = pref.getInt("lives_number", 0);
        // With no bonuses left, the hint and fifty-fifty turn dark and the ad icon takes the place
        // of the bonus icon and count.
        if (bonus_number == 0) { // do not have indices button appears disabled
                    bonus_icon.setVisibility(View.GONE);
                    bonus_ad.setVisibility(View.VISIBLE);
                    bonus_number_txt.setVisibility(View.GONE);
                    fiftyFifty.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));
                    indice.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));
                    // Starts the ad-icon loop only once and clears the hint and fifty-fifty flags,
                    // whose loops end on their next tick.
                    if (!(animateBonusIcon) ) {
                        animateBonusIcon = true ;
                        animateIndice = false;
                        animateFiftyFifty = false;
                        stepRecursiveBonus();
                    }
                    // The ad button is enabled only while an ad is preloaded; adLoaded changes in
                    // the load and hide callbacks.
                    if (adLoaded) {
                        bonus_layout.setEnabled(true);
                        bonus_ad.setImageResource(R.drawable.ic_ad);
                    }else{
                        bonus_layout.setEnabled(false);
                        bonus_ad.setImageResource(R.drawable.ic_ad_disabled);                    }

        }else{ // you have the indices
                    // With bonuses in stock, both controls turn white and the counter shows the
                    // count after a multiplication sign, for example ×3.
                    fiftyFifty.setTextColor(Color.WHITE);
                    indice.setTextColor(Color.WHITE);
                    bonus_icon.setVisibility(View.VISIBLE);
                    bonus_ad.setVisibility(View.GONE);
                    bonus_number_txt.setVisibility(View.VISIBLE);
                    String number_of_bonus = "\u00D7"+bonus_number;
                    bonus_number_txt.setText(number_of_bonus);
                    // Starts both loops only when neither is running, and clearing
                    // animateBonusIcon ends the ad-icon loop.
                    if (!(animateIndice) && !(animateFiftyFifty )) {
                        animateIndice = true;
                        animateFiftyFifty = true;
                        animateBonusIcon = false;
                        stepRecursiveIndice();
                        stepRecursiveFifty();
                    }
        }

            // The lives count is refreshed on every call, whichever bonus branch ran.
            String number_of_lives = "\u00D7"+lives_number;
            lives_number_txt.setText(number_of_lives);

            // The ad button acts only when no bonus is left; with bonuses in stock a click does
            // nothing.
            bonus_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int bonus_number = pref.getInt("bonus_number", 0);
                    if (bonus_number == 0) {
                        playRewarded();
                    }
                }
            });

            // A hint costs one bonus and can be bought once per screen: after it is shown the hint
            // view is visible and further clicks are ignored.
            indice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);
                    if (!(answerFound)) {
                        int bonus_number = pref.getInt("bonus_number", 0);
                        if (bonus_number != 0) {
                            // The hint view's visibility doubles as the used-once marker;
                            // displayQuestionDetail also makes it visible, which then blocks
                            // buying a hint.
                            if (question_indice_textview.getVisibility() == View.GONE) {
                                // The hint text comes from the string named identifier plus
                                // Indice.
                                int resIDIndice = getResources().getIdentifier(questionIdentifier + "Indice", "string", getPackageName());
                                String indiceText = getResources().getString(resIDIndice);
                                question_indice_textview.setText(indiceText);
                                question_indice_textview.setVisibility(View.VISIBLE);
                                // Reached only after the nonzero check, so the bonus count never
                                // goes below zero here.
                                editor.putInt("bonus_number", bonus_number - 1);
                                editor.commit();

                                // Same floating label as for lives, here -1 anchored above the
                                // bonus counter.
                                final TextView tv = new TextView(getApplicationContext());
                                CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
                                p.anchorGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                                p.setAnchorId(R.id.bonus_number);
                                tv.setLayoutParams(p);
                                tv.setText("-1");
                                TextViewCompat.setTextAppearance(tv, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
                                tv.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.berlin_sans_fb_demi_bold));
                                tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow));
                                question_coordinator_layout.addView(tv);
                                ObjectAnimator moveY = ObjectAnimator.ofFloat(tv, "translationY", -100);
                                moveY.setDuration(2000);
                                ObjectAnimator fade = ObjectAnimator.ofFloat(tv, "alpha", 0f);
                                fade.setDuration(2000);
                                final AnimatorSet animSet = new AnimatorSet();
                                animSet.play(fade).with(moveY);
                                animSet.start();
                                animSet.addListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        question_coordinator_layout.removeView(tv);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                // Refreshes the counter, which may switch the bar to its no-bonus
                                // state.
                                invalidateOptionsMenu();
                            }
                        }
                    }
                }
            });

        // Fifty-fifty costs one bonus and hides two wrong answers; it runs only while none of the
        // four buttons is INVISIBLE, so a second use on the same screen is refused.
        fiftyFifty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);
                if (!(answerFound)) {
                    int bonus_number = pref.getInt("bonus_number", 0);
                    if ((bonus_number != 0) && ( suggestion1_button.getVisibility() != View.INVISIBLE) && (suggestion2_button.getVisibility() != View.INVISIBLE) && (suggestion3_button.getVisibility() != View.INVISIBLE) && (suggestion4_button.getVisibility() != View.INVISIBLE)) {
                        // Candidate answers as number strings, in the same form as the Answer
                        // resource.
                        ArrayList<String> lst_nums = new ArrayList<String>();
                        lst_nums.add("1");
                        lst_nums.add("2");
                        lst_nums.add("3");
                        lst_nums.add("4");
                        int resIDResponse = getResources().getIdentifier(questionIdentifier+"Answer","string", getPackageName());
                        String responseText = getResources().getString(resIDResponse);
                        // remove(Object) drops the correct answer, leaving the three wrong ones.
                        lst_nums.remove(responseText);
                        // Math.random() * 3 truncates to 0, 1 or 2, so one wrong answer stays;
                        // with answer 3 the list is [1, 2, 4], index 1 removes 2, and buttons 1
                        // and 4 are hidden.
                        int index_to_remove = (int) (Math.random() * 3);
                        lst_nums.remove(index_to_remove);
                        int x;
                        String n;
                        for (int k = 0; k < lst_nums.size(); k++) {
                            n = lst_nums.get(k);
                            // Maps each remaining number to a button index; a value other than 1
                            // to 4 maps to -1 and hides nothing.
                            switch (n) {
                                case "1":
                                    x = 0;
                                    break;
                                case "2":
                                    x = 1;
                                    break;
                                case "3":
                                    x = 2;
                                    break;
                                case "4":
                                    x = 3;
                                    break;
                                default:
                                    x = -1;
                                    break;
                            }
                            // INVISIBLE keeps each hidden button's space, so the remaining buttons
                            // do not move; it is also the state the entry check looks for.
                            switch (x) {
                                case 0:
                                    suggestion1_button.setVisibility(View.INVISIBLE);
                                    break;
                                case 1:
                                    suggestion2_button.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    suggestion3_button.setVisibility(View.INVISIBLE);
                                    break;
                                case 3:
                                    suggestion4_button.setVisibility(View.INVISIBLE);
                                    break;

                            }
                        }

                        // Charged only after the buttons are hidden, and only when the nonzero
                        // check passed.
                        editor.putInt("bonus_number", bonus_number - 1);
                        editor.commit();

                        ///animation

                        final TextView tv = new TextView(getApplicationContext());
                        CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
                        p.anchorGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        p.setAnchorId(R.id.bonus_number);
                        tv.setLayoutParams(p);
                        tv.setText("-1");
                        TextViewCompat.setTextAppearance(tv, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
                        tv.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.berlin_sans_fb_demi_bold));
                        tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow));
                        question_coordinator_layout.addView(tv);
                        ObjectAnimator moveY = ObjectAnimator.ofFloat(tv, "translationY", -100);
                        moveY.setDuration(2000);
                        ObjectAnimator fade = ObjectAnimator.ofFloat(tv, "alpha", 0f);
                        fade.setDuration(2000);
                        final AnimatorSet animSet = new AnimatorSet();
                        animSet.play(fade).with(moveY);
                        animSet.start();
                        animSet.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                question_coordinator_layout.removeView(tv);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // Redraws the counter, which may switch the bar to its no-bonus state.
                        invalidateOptionsMenu();
                    }
                }
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the bar whose action view onPrepareOptionsMenu fills and wires.
        getMenuInflater().inflate(R.menu.bottom_navigation_menu, menu);
        return true;
    }
    /**
     * Posts itself again every INDICE_ANIMATION_INTERVAL while animateIndice stays true; clearing
     * the flag ends the loop on its next tick, and onDestroy drops any pending post.
     */
    private void stepRecursiveIndice(){
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (animateIndice) {
                    indice.startAnimation(animShake);
                    stepRecursiveIndice();
                }
            }
        },INDICE_ANIMATION_INTERVAL);

    }
    /**
     * Same loop for the fifty-fifty control at FIFTY_ANIMATION_INTERVAL, controlled by
     * animateFiftyFifty.
     */
    private void stepRecursiveFifty(){
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (animateFiftyFifty) {
                    fiftyFifty.startAnimation(animShake);
                    stepRecursiveFifty();
                }
            }
        },FIFTY_ANIMATION_INTERVAL);

    }

    /**
     * Same loop for the ad icon at BONUS_ANIMATION_INTERVAL, controlled by animateBonusIcon.
     */
    private void stepRecursiveBonus(){
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (animateBonusIcon) {
                    bonus_ad.startAnimation(animShake);
                    stepRecursiveBonus();
                }
            }
        },BONUS_ANIMATION_INTERVAL);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the hint, fifty-fifty and ad-icon shake loops, which repost themselves.
        mHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void displayQuestionDetail() {
        if(question_indice_textview.getVisibility() == View.GONE){
            question_indice_textview.setVisibility(View.VISIBLE);
        }
        int resIDDetail = getResources().getIdentifier(questionIdentifier+"Detail","string", getPackageName());
        String detailText = getResources().getString(resIDDetail);
        question_indice_textview.setText(detailText);
    }
    //Update the score of the level
    public void updateLevels(int currentScore, int questionScore){
        // Without a stored levels_number, 20 levels are assumed; the last level has no next level
        // to unlock.
        int levels_number = pref.getInt("levels_number", 20);
        if(question_level < levels_number){
            Cursor cusLevels = dataManager.getLevelByNum(question_level +1);
            int required_score = cusLevels.getInt(cusLevels.getColumnIndex("required_score"));
            int LevelId = cusLevels.getInt(cusLevels.getColumnIndex("id"));
            cusLevels.close();
            // The next level unlocks once the new global score reaches its required_score, for
            // example 95 + 10 = 105 against 100.
            if ((currentScore + questionScore) >= required_score ){
                dataManager.updateisLevelLockedField(LevelId, Level.LEVEL_UNLOCKED);
            }
        }

        // The current level's own score then grows by the question's points, read from and written
        // back to the database.
        Cursor cusLevels = dataManager.getLevelByNum(question_level);
        int levelScore = cusLevels.getInt(cusLevels.getColumnIndex("score"));
        int LevelId = cusLevels.getInt(cusLevels.getColumnIndex("id"));
        cusLevels.close();
        dataManager.updateLevelScore(LevelId, levelScore + questionScore);
    }
    // shows a rewarded ad and grants two bonuses once it is closed
    public void playRewarded(){
        // When no ad is ready the call does nothing; the button is normally disabled then through
        // adLoaded.
        if (myIncent.isAdReadyToDisplay()) {
            myIncent.show(this, null, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Reset at once so the ad button stays disabled until the next preload
                    // succeeds.
                    adLoaded = false ;
                    myIncent.preload(new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd appLovinAd) {
                            adLoaded = true;
                            invalidateOptionsMenu();
                        }

                        @Override
                        public void failedToReceiveAd(int i) {

                        }
                    });
                    // Two bonuses are added when the ad is closed, then a +2 label floats above
                    // the bonus counter.
                    int bonus_number = pref.getInt("bonus_number", 0);
                    editor.putInt("bonus_number", bonus_number + 2);
                    editor.commit();

                    final TextView tv = new TextView(getApplicationContext());
                    CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
                    p.anchorGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    p.setAnchorId(R.id.bonus_number);
                    tv.setLayoutParams(p);
                    tv.setText("+2");
                    TextViewCompat.setTextAppearance(tv, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
                    tv.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.berlin_sans_fb_demi_bold));
                    tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow));
                    question_coordinator_layout.addView(tv);
                    ObjectAnimator moveY = ObjectAnimator.ofFloat(tv, "translationY", -100);
                    moveY.setDuration(2000);
                    ObjectAnimator fade = ObjectAnimator.ofFloat(tv, "alpha", 0f);
                    fade.setDuration(2000);
                    final AnimatorSet animSet = new AnimatorSet();
                    animSet.play(fade).with(moveY);
                    animSet.start();
                    animSet.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            question_coordinator_layout.removeView(tv);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    // The refresh shows the new count and, with bonuses now in stock, switches
                    // back to the bonus icon and hint loops.
                    invalidateOptionsMenu();
                }
            });

        }


    }

    /**
     * Offered when an answer is clicked with zero lives: the positive button leads to
     * ShoppingActivity after a connectivity check, while the negative one just closes the dialog.
     */
    public void get_more_lives(){

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.moreLifes)
                .setMessage(R.string.doYouWantMoreLives)
                .setPositiveButton(R.string.carryon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The shop opens only when the ping check succeeds; otherwise a short
                        // toast explains why. The check runs off the UI thread, since it waits for
                        // a ping process to exit.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final boolean online = isOnline();
                                // runOnUiThread brings the result back to the main thread, where
                                // the activity start or the toast takes place.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (online) {
                                            Intent shoppingIntent = new Intent(QuestionActivity.this, ShoppingActivity.class);
                                            startActivity(shoppingIntent);
                                        } else {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.you_are_not_connected),Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                });
                            }
                        }).start();
                        // The click sound plays at once, before the background check finishes.
                        SoundManager.playSound(SoundManager.BUTTON_CLICK,1);
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);
                        dialog.dismiss();
                    }
                })
                .show();
        // Styling happens after show, since the dialog's window and message and button views exist
        // only once it is shown.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.alertDialogbackground,null)));
        TextView messageView = dialog.findViewById(android.R.id.message);
        Button buttonPositive = dialog.findViewById(android.R.id.button1);
        Button buttonNegative = dialog.findViewById(android.R.id.button2);
        Typeface face;
        // Resources.getFont exists only from API 26; older devices load the same font through
        // ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            face = getResources().getFont(R.font.berlin_sans_fb_demi_bold);
        }else{
            face = ResourcesCompat.getFont(this, R.font.berlin_sans_fb_demi_bold);
        }
        messageView.setTypeface(face);
        buttonPositive.setTypeface(face);
        buttonNegative.setTypeface(face);
    }

    public boolean isOnline() {
        try{
            // Sends a single ping to the host named by the ping.host system property, or a
            // built-in default host, and waits for the process to exit.
            Process p1 = java.lang.Runtime.getRuntime().exec("/system/bin/ping -c 1 " + System.getProperty("ping.host", "8.8.8.8"));
            int returnVal = p1.waitFor();
            p1.destroy();
            // Exit status 0 means a reply came back; any other status counts as offline.
            return (returnVal==0);
        }catch (IOException e) {e.printStackTrace();
        }catch (InterruptedException e) { e.printStackTrace(); }

        return false;
    }
}
