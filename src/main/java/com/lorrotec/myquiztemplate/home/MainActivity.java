/*
 * Home screen of the quiz: it reads the stored lives count and sound setting from shared
 * preferences, wires the play, shop, exit, sound and free-lives controls, and runs idle
 * animations. Free lives can be claimed once per hour. The click handler adds one to three lives,
 * stores the claim time as a formatted string and disables the button. countDownStart then ticks
 * once a second on `handler`, showing the time left until one hour after that stamp, and
 * re-enables the button when it passes. onResume rebuilds that state from the stored stamp each
 * time the screen returns, and the shake loops on mHandler repeat every three seconds until
 * onDestroy clears them.
 */
package com.lorrotec.myquiztemplate.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.lorrotec.myquiztemplate.DataManager;
import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.SoundManager;
import com.lorrotec.myquiztemplate.levels.LevelsActivity;
import com.lorrotec.myquiztemplate.shopping.ShoppingActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    TextView heartImage;
    ImageView soundImage;
    LinearLayout winLivesLayout, exitLayout;
    LinearLayout playLayout;
    TextView quizSubject, playText;
    FrameLayout homeMainLayout;
    RelativeLayout containerLayout;
    private DataManager dataManager;
    Animation animFadeIn, animShake;
    /**
     * True means sound is off; it mirrors the "sound" preference and is flipped by the speaker
     * button.
     */
    private boolean muted;
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;
    /**
     * The one pattern used both to write and to parse "free_lives_time", so changing it would
     * leave stamps stored under the old pattern unparseable.
     */
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Drives the heart and free-lives shake loops; onDestroy clears everything queued on it.
     */
    Handler mHandler = new Handler();
    /**
     * The grant is nextInt(MAX_FREE_LIVES) + MIN_FREE_LIVES, so the result spans MIN to MAX only
     * while MIN is 1; with MIN 2 it would be 2..4.
     */
    public static final int MIN_FREE_LIVES = 1;
    public static final int MAX_FREE_LIVES = 3;
    /**
     * Delay in milliseconds between shakes, shared by both shake loops.
     */
    public static final int HEART_ANIMATION_INTERVAL = 3000;
    /**
     * True from a claim until the hour has passed; the click handler ignores clicks while it is
     * set, and the free-lives shake loop stops at its next tick once it is set.
     */
    Boolean freeLivesDisabled = false;
    CardView freeLivesView;
    TextView get_free_live_text;
    CoordinatorLayout home_coordinator_layout;
    private RandomAnimationView mAnimationView_search, mAnimationView_senses, mAnimationView_plants, mAnimationView_microscope, mAnimationView_bee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_main);
        dataManager = new DataManager(this);

        // Get the shared preferences collection
        mPrefs = getSharedPreferences("NAD Scientific Quiz", MODE_PRIVATE);
        // A single editor is reused for every write, and each change is followed by commit(),
        // which writes synchronously.
        mEditor = mPrefs.edit();
        // Did the player previously mute the sound
        muted = mPrefs.getBoolean("sound", false);


        // Get an instance of SoundManager and
        // initialize the audio sources
        SoundManager soundManager = SoundManager.getInstance();
        // Init sounds
        soundManager.initSounds(MainActivity.this, muted);

        // Load sound effects into memory
        soundManager.loadSounds();

        // Connect all the member fields
        // to their View counterparts

        homeMainLayout = findViewById(R.id.home_main_layout);
        playLayout = findViewById(R.id.playButtonLayout);
        winLivesLayout = findViewById(R.id.winLiveslayout);
        exitLayout = findViewById(R.id.exitlayout);

        heartImage = findViewById(R.id.heartImage);
        soundImage = findViewById(R.id.soundImage);
        playText = findViewById(R.id.playText);
        containerLayout = findViewById(R.id.containerLayout);
        freeLivesView = findViewById(R.id.get_free_lives);
        get_free_live_text = findViewById(R.id.get_free_lives_text);
        home_coordinator_layout = findViewById(R.id.home_coordinator_layout);
        quizSubject = findViewById(R.id.quizSubject);

        mAnimationView_search = findViewById(R.id.random_animated_view_ic_search);
        mAnimationView_senses = findViewById(R.id.random_animated_view_senses);
        mAnimationView_plants = findViewById(R.id.random_animated_view_plant);
        mAnimationView_microscope = findViewById(R.id.random_animated_view_microscope);
        mAnimationView_bee = findViewById(R.id.random_animated_view_bee);


        // set background here
        homeMainLayout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_scqbackground));
        heartImage.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_heart));

        // formatter for the stored date and time
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

        //  Get Free Lives
        freeLivesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);

                // The button stays clickable after a claim but does nothing until countDownStart
                // or onResume sets this back to false.
                if (!freeLivesDisabled) {
                    // 5 is the starting count when nothing is stored, the same default used in
                    // onCreate and onResume.
                    int lives_number = mPrefs.getInt("lives_number", 5);
                    Random r = new Random();
                    // nextInt(3) returns 0..2, so freeLives is 1..3.
                    int freeLives = r.nextInt(MAX_FREE_LIVES) + MIN_FREE_LIVES;
                    // Example: 4 stored lives plus a roll of 2 saves 6.
                    mEditor.putInt("lives_number", lives_number + freeLives);
                    mEditor.commit();

                    // This stamp marks the start of the one-hour wait; countDownStart adds the
                    // hour to it.
                    String currentDateTime = dateFormat.format(new Date());

                    //here putting the date to store
                    mEditor.putString("free_lives_time", currentDateTime);
                    mEditor.commit();
                    // Replaces `runnable` with a new countdown for this stamp and runs its first
                    // tick right away.
                    countDownStart(currentDateTime);
                    heartImage.setText(String.valueOf(lives_number + freeLives));

                    // Bounce animation to show +
                    String lives_added = "+" + freeLives;
                    // A floating "+N" label is built for each claim, added to the coordinator
                    // layout, and removed when its animation ends.
                    final TextView bounceAnimationLives = new TextView(getApplicationContext());
                    CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.anchorGravity = Gravity.TOP | Gravity.RIGHT;
                    // Anchors the label to the top-right corner of the quiz title.
                    params.setAnchorId(R.id.quizSubject);
                    bounceAnimationLives.setLayoutParams(params);
                    bounceAnimationLives.setText(lives_added);

                    // smallest screen width in dp
                    int screenSize = getResources().getConfiguration().smallestScreenWidthDp;
                    if (screenSize >= 720) {
                        bounceAnimationLives.setTextSize(38); // set text size here.
                    } else if (screenSize >= 600) {
                        bounceAnimationLives.setTextSize(32); // set text size here.
                    } else if (screenSize >= 480) {
                        bounceAnimationLives.setTextSize(28); // set text size here.
                    } else {
                        bounceAnimationLives.setTextSize(24); // set text size here.
                    }

                    bounceAnimationLives.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.berlin_sans_fb_demi_bold)); // set font
                    bounceAnimationLives.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow)); // set color
                    if (home_coordinator_layout != null)
                        home_coordinator_layout.addView(bounceAnimationLives);

                    // Over the same 3000 ms the label rises 100 pixels and fades to fully
                    // transparent.
                    ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(bounceAnimationLives, "translationY", -100);
                    translateAnimator.setDuration(3000);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bounceAnimationLives, "alpha", 0f);
                    alphaAnimator.setDuration(3000);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(alphaAnimator).with(translateAnimator);
                    animatorSet.start();
                    // The listener is attached just after start(), but the set runs for three
                    // seconds, so onAnimationEnd still reaches it.
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (home_coordinator_layout != null)
                                home_coordinator_layout.removeView(bounceAnimationLives);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    freeLivesDisabled = true;
                }
            }
        });

        //buy live
        winLivesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Press effect: shrink to 80 % over 50 ms, then grow back over 50 ms; the
                // connection check starts only after both halves finish.
                winLivesLayout.animate().scaleX(0.8f).scaleY(.8f).setDuration(50).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        winLivesLayout.animate().scaleX(1f).scaleY(1f).setDuration(50).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // isOnline waits for a ping process to exit, so it runs off the
                                // UI thread and the answer comes back to it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final boolean online = isOnline();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // false also covers a ping that could not be started
                                                // or was interrupted.
                                                if (online) {
                                                    Intent intent = new Intent(MainActivity.this, ShoppingActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.you_are_not_connected), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }).start();

                            }
                        });
                    }
                });

                // The click sound plays immediately, before the press animation has finished.
                SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);
            }
        });

        // exit
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.animate().scaleX(0.8f).scaleY(.8f).setDuration(50).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        exitLayout.animate().scaleX(1f).scaleY(1f).setDuration(50).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // finish() closes this screen and System.exit(0) then ends the
                                // whole process.
                                finish();
                                System.exit(0);
                            }
                        });
                    }
                });
                SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);


            }
        });


        // check if mute is off or on
        if (!muted) {
            soundImage.setImageResource(R.drawable.ic_volume_up_white);
            soundImage.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark));
        } else {
            soundImage.setImageResource(R.drawable.ic_volume_mute);
            soundImage.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.yellow));
        }

        // MAKE CLICK LISTENER FOR PLAY LAYOUT
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                playLayout.animate().scaleX(0.8f).scaleY(.8f).setDuration(50).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        playLayout.animate().scaleX(1f).scaleY(1f).setDuration(50).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(MainActivity.this, LevelsActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                });

                SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);

            }
        });


        soundImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Play a sound
                SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);

                // The new state is saved under "sound", which onCreate reads on the next launch,
                // and is also handed to SoundManager.
                muted = !muted;
                mEditor.putBoolean("sound", muted);
                mEditor.commit();
                SoundManager.setMuted(muted);
                if (!muted) {
                    soundImage.setImageResource(R.drawable.ic_volume_up_white);
                    soundImage.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark));
                } else {
                    soundImage.setImageResource(R.drawable.ic_volume_mute);
                    soundImage.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.yellow));
                }
            }
        });


        // One fade-in object is started on three views, and its listener plays the startup sound
        // when it starts and begins the heart shake loop when it ends.
        animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animFadeIn.setDuration(2000);
        animFadeIn.setStartOffset(50);
        containerLayout.startAnimation(animFadeIn);

        heartImage.startAnimation(animFadeIn);
        freeLivesView.startAnimation(animFadeIn);

        animFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                SoundManager.playSound(SoundManager.STARTUP, 1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stepRecursive();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // One shake animation object is reused by both the heart loop and the free-lives loop.
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // onResume sets this text again whenever the screen returns, for example after the player
        // spends lives in a level or buys some in the shop.
        int lives_number = mPrefs.getInt("lives_number", 5);
        heartImage.setText(String.valueOf(lives_number));




    }

    // recursive animation for the free lives view.
    private void stepRecursiveFreeLivesView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!freeLivesDisabled) {
                    freeLivesView.startAnimation(animShake);
                    stepRecursiveFreeLivesView();
                }
            }
        }, HEART_ANIMATION_INTERVAL);
    }

    // recursive animation for heart.
    private void stepRecursive() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                heartImage.startAnimation(animShake);
                stepRecursive();
            }
        }, HEART_ANIMATION_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the queued countdown tick; onResume restarts the countdown from the stored stamp
        // if the hour has not yet passed.
        handler.removeCallbacks(runnable);
        mAnimationView_plants.pause();
        mAnimationView_microscope.pause();
        mAnimationView_senses.pause();
        mAnimationView_search.pause();
        mAnimationView_bee.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int lives_number = mPrefs.getInt("lives_number", 5);
        heartImage.setText(String.valueOf(lives_number));

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

        // "notyet" is the default meaning lives were never claimed; in that case this method
        // neither changes freeLivesDisabled nor starts the free-lives shake.
        String FreeLivesTime = mPrefs.getString("free_lives_time", "notyet");

        //if free lives were never taken -- FreeLivesTime= notyet
        if (!FreeLivesTime.equalsIgnoreCase("notyet")) {


            Date d1 = new Date();
            long diff = 0;
            try {
                Date d2 = dateFormat.parse(FreeLivesTime);
                // Milliseconds since the claim; if parsing fails, diff stays 0 and the code below
                // takes the still-waiting branch.
                diff = d1.getTime() - d2.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diffSeconds = diff / 1000;

            // Example: claimed at 10:00:00 and now 11:00:01 gives 3601 seconds, so the button is
            // enabled. At exactly 3600 the else branch runs, and countDownStart enables the button
            // on its first tick because the target is no longer after the current time.
            if (diffSeconds > 3600) {
                // more than 1 hour passed - enable free lives
                freeLivesDisabled = false;
                stepRecursiveFreeLivesView();
                get_free_live_text.setText(getResources().getString(R.string.get_free_lives));
            } else {
                // disable free lives and show the countdown
                freeLivesDisabled = true;
                // The countdown parses the stamp again and shows the time left until one hour
                // after it.
                countDownStart(FreeLivesTime);


            }
        }
        // Restarts the floating icons that onPause froze.
        mAnimationView_plants.resume();
        mAnimationView_microscope.resume();
        mAnimationView_senses.resume();
        mAnimationView_search.resume();
        mAnimationView_bee.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the heart and free-lives shake loops, which repost themselves.
        mHandler.removeCallbacksAndMessages(null);
    }

    // detect if the user is connected.
    public boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // The host comes from the "ping.host" system property, with the literal address as the
            // fallback.
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + System.getProperty("ping.host", "8.8.8.8"));
            int exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * `runnable` always holds the most recently created countdown task, so onPause, onStop and the
     * task itself can remove it from `handler`.
     */
    Handler handler = new Handler();
    Runnable runnable;

    /**
     * old_time must be in DATE_FORMAT; each tick shows the time remaining until one hour after it,
     * and once that point passes the free-lives button is enabled again.
     */
    private void countDownStart(final String old_time) {
        runnable = new Runnable() {
            public void run() {
                try {
                    // The next tick is posted before anything that can throw, so a failed parse
                    // still leaves the countdown ticking; only the else branch below removes it.
                    handler.postDelayed(this, 1000);
                    SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
                    Date oldDate = formatter.parse(old_time);
                    Calendar gcal = Calendar.getInstance();
                    gcal.setTime(oldDate);
                    //adding one hour
                    gcal.add(Calendar.HOUR_OF_DAY, 1);
                    //converting calendar time to date
                    oldDate = gcal.getTime();
                    Date currentDate = new Date();

                    if (oldDate.after(currentDate)) {
                        long diff = oldDate.getTime() - currentDate.getTime();
                        //Converting in to Hours, minuts, seconds
                        long Hours = diff / (60 * 60 * 1000) % 24;
                        long Minutes = diff / (60 * 1000) % 60;
                        long Seconds = diff / 1000 % 60;
                        get_free_live_text.setText(getResources().getString(R.string.get_free_lives_in) + " " + String.format("%02d", Hours) + ":" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds));
                    } else {
                        get_free_live_text.setText(getResources().getString(R.string.get_free_lives));
                        freeLivesDisabled = false;
                        stepRecursiveFreeLivesView();
                        handler.removeCallbacks(runnable);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A delay of 0 runs the first tick on the next pass of the main loop, so the text updates
        // without waiting a second.
        handler.postDelayed(runnable, 0);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also removes the tick here; together with onPause this keeps the countdown from running
        // while the screen is hidden.
        handler.removeCallbacks(runnable);
    }

}
