/*
 * Binds each row of a levels cursor to a grid card and opens the question screen for unlocked
 * levels. For each row, onBindViewHolder moves the cursor there and reads the number, lock flag,
 * required score and score. A locked row shows a lock icon with the needed score; an unlocked row
 * shows its own image, its score and a star rating from mappingScore. A tap plays a
 * shrink-and-grow animation, then rereads the row. If the level is unlocked, it saves the level
 * number and lock flag to shared preferences and starts QuestionsCardActivity. The adapter owns
 * its cursor and closes it in updateLevelsList when it is replaced.
 */
package com.lorrotec.myquiztemplate.levels;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.SoundManager;
import com.lorrotec.myquiztemplate.questionsCard.QuestionsCardActivity;

public class LevelsRecycleViewAdapter extends RecyclerView.Adapter<LevelViewHolder> {
    /**
     * Preference keys under which a tapped unlocked level's number and lock flag are saved as
     * strings.
     */
    public static final String CURRENT_LEVEL = "current_level";
    public static final String IS_LEVEL_LOCKED = "is_level_locked";
    private Context mContext;
    /**
     * One row per level; a row's cursor position equals its adapter position.
     */
    private Cursor mCursor;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

/** A constructor for the class **/
    LevelsRecycleViewAdapter(Context context, Cursor cursor) {
        this.mContext = context;
        this.mCursor = cursor;
        pref = mContext.getSharedPreferences("NAD Scientific Quiz", Context.MODE_PRIVATE);
        editor = pref.edit();
    }


    @NonNull
    @Override
    public LevelViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.level_item, parent, false);
        return new LevelViewHolder(view);
    }


    //********** A method to bind Views with Data  **********//
    @Override
    public void onBindViewHolder(@NonNull final LevelViewHolder holder, final int position) {
            // Every bind and tap shares this cursor, so it must be moved to this row before
            // reading; columns are looked up by name.
            mCursor.moveToPosition(position);
            final int levelNumber = mCursor.getInt(mCursor.getColumnIndex("number"));
            int isLocked = mCursor.getInt(mCursor.getColumnIndex("isLevelLocked"));
            int neededScore = mCursor.getInt(mCursor.getColumnIndex("required_score"));
            int score = mCursor.getInt(mCursor.getColumnIndex("score"));
            // A locked card shows the lock icon and the score needed instead of the player's
            // score.
            if (isLocked==Level.LEVEL_LOCKED) {
                holder.mImage.setImageResource(R.drawable.ic_lock);
                String nScoreMessage = mContext.getResources().getString(R.string.neededScore);
                String msg = nScoreMessage + " " + neededScore;
                holder.mScore.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                holder.mScore.setText(msg);
            }
            else {
                String scoreTitle = mContext.getResources().getString(R.string.score);
                String msg = scoreTitle + " " + score;
                // Example: a score of 14 falls in the 12–17 band and shows 1.5 stars.
                float rating = mappingScore(score);
                holder.ratingBar.setRating(rating);
                holder.mScore.setText(msg);
                holder.mScore.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                holder.mImage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.yellow));
                holder.mScore.setBackgroundColor(ContextCompat.getColor(mContext, R.color.yellow));
                // Picks a drawable by name, e.g. level 3 loads ic_level3; getIdentifier returns 0
                // when no drawable has that name.
                String resourceName = "ic_level"+levelNumber;
                int idOfImageResource = mContext.getResources()
                        .getIdentifier(resourceName, "drawable", mContext.getPackageName());
                holder.mImage.setImageResource(idOfImageResource);

            }
        // Tints layer 0 of the rating bar in the primary color and layers 1 and 2 in yellow; the
        // cast assumes the progress drawable is a LayerDrawable. Before Lollipop it applies a
        // SRC_ATOP colour filter instead of DrawableCompat tinting.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(stars.getDrawable(0), ContextCompat.getColor(mContext, R.color.colorPrimary));
            DrawableCompat.setTint(stars.getDrawable(1), ContextCompat.getColor(mContext, R.color.yellow));
            DrawableCompat.setTint(stars.getDrawable(2), ContextCompat.getColor(mContext, R.color.yellow));
        } else {
            stars.getDrawable(0).setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(ContextCompat.getColor(mContext, R.color.yellow), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(2).setColorFilter(ContextCompat.getColor(mContext, R.color.yellow), PorterDuff.Mode.SRC_ATOP);
        }

        holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shrinks the card to 80% over 50 ms, then restores it over another 50 ms. The
                    // level opens only after both steps finish, but the click sound below plays at
                    // once because it runs right after the animation is scheduled.
                    holder.mCardView.animate().scaleX(0.8F).scaleY(0.8F).setDuration(50).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            holder.mCardView.animate().scaleX(1).scaleY(1).setDuration(50).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // Moves the cursor back to the position captured at bind time,
                                    // since other binds may have moved it. mCursor is read at tap
                                    // time, so after a swap the newer cursor is used.
                                    mCursor.moveToPosition(position);
                                    String id = mCursor.getString(mCursor.getColumnIndex("number"));
                                    String isLevelLocked = mCursor.getString(mCursor.getColumnIndex("isLevelLocked"));

                                    // Only unlocked levels open. The number and lock flag are
                                    // stored as strings and committed synchronously before the
                                    // next activity starts. parseInt throws if the column text is
                                    // not numeric.
                                    if(Integer.parseInt(isLevelLocked)==Level.LEVEL_UNLOCKED){
                                        editor.putString(CURRENT_LEVEL, id);
                                        editor.putString(IS_LEVEL_LOCKED, isLevelLocked);
                                        editor.commit();
                                        Intent startQuestionsIntent = new Intent(mContext, QuestionsCardActivity.class);
                                        mContext.startActivity(startQuestionsIntent);
                                    }
                                    else
                                    {
                                        // A locked level only shows a short toast.
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.level_locked), Toast.LENGTH_SHORT).show();                                    }
                                }
                            });
                        }
                    });
                    SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);
                }
            });

        }


    //********** Some getter and update methods  **********//
    @Override
    public int getItemCount() {
        // One card per cursor row.
        return mCursor.getCount();
    }
    public void updateLevelsList(Cursor newData) {
        // Closes the old cursor and swaps in the new one. The caller must call
        // notifyDataSetChanged to redraw.
        mCursor.close();
        mCursor = newData;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // With one view type per position, a card is only ever rebound to the same level. The bind
        // code depends on this, because the locked branch does not clear the rating or the yellow
        // backgrounds.
        return position;
    }

    /**
     * Maps a score to stars in bands: 0 gives 0, 1–5 gives 0.5, 6–11 gives 1, 12–17 gives 1.5,
     * 18–20 gives 2.5 and 21 or more gives 3. A negative score passes the s<6 test and gives 0.5.
     */
    public float mappingScore(int s){
        float rating = 0;
        if(s==0) rating =0;
        else if(s<6) rating =0.5F;
        else if(s<12) rating =1F;
        else if(s<18)rating =1.5F;
        else if(s<21)rating =2.5F;
        else rating =3F;
        return rating;
    }
}
