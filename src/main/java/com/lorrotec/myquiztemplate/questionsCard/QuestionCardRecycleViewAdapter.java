/*
 * Fills a fixed grid of twelve question cards for one level from a database cursor. Each card is
 * styled by whether its question was answered, by its bonus flag, and by a topic code looked up in
 * string resources. A tap plays a click and runs a short shrink-and-restore animation. If lives
 * remain, it then stores the question number in shared preferences and opens the question screen;
 * otherwise it calls back to the owning activity through QuestionCardActivity_Adapter_com.
 */
package com.lorrotec.myquiztemplate.questionsCard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.SoundManager;
import com.lorrotec.myquiztemplate.questions.Question;
import com.lorrotec.myquiztemplate.questions.QuestionActivity;

public class QuestionCardRecycleViewAdapter extends RecyclerView.Adapter<cellViewHolder> {
    /**
     * Both binding and click handling move this cursor to the row for a position, so its rows must
     * be in the same order as the grid cells; updateQuestionList closes it when a replacement
     * arrives.
     */
    private Cursor mCursor;
    private Context mContext;
    public static final String CURRENT_QUESTION="current_question";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int mIsLevelLocked;
    QuestionCardActivity_Adapter_com comm;
    /**
     * Uses the same preferences file as the activity, where the lives count and the current
     * question number are kept.
     */
    QuestionCardRecycleViewAdapter(Context context, Cursor cursor, int isLevelLocked, QuestionCardActivity_Adapter_com QuestionCardActivityAdapterCom){
        mContext=context;
        mCursor=cursor;
        mIsLevelLocked=isLevelLocked;
        pref=context.getSharedPreferences("NAD Scientific Quiz", Context.MODE_PRIVATE);
        editor=pref.edit();
        comm=QuestionCardActivityAdapterCom;
    }
    @NonNull
    @Override
    public cellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cell_item, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Each cell takes a quarter of the grid's height, so with the activity's three-column grid
        // the twelve cells form four rows, and 4 × 0.25 fills the parent exactly.
        layoutParams.height = (int) (parent.getHeight() * 0.25);
        view.setLayoutParams(layoutParams);
        return new cellViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull final cellViewHolder holder, final int position) {
       // The cursor is shared by every bind, so it is repositioned first; since getItemCount
       // always reports twelve cells, the cursor needs at least twelve rows for every position to
       // land on a row.
       mCursor.moveToPosition(position);
        String topicCode;
        int levelNumber=mCursor.getInt(mCursor.getColumnIndex("levelNumber"));
        final int questionNumber=mCursor.getInt(mCursor.getColumnIndex("number"));
        int wellAnswered = mCursor.getInt(mCursor.getColumnIndex("wellAnswered"));
        int withBonus=mCursor.getInt(mCursor.getColumnIndex("withBonus"));
        String QIdentifier=mCursor.getString(mCursor.getColumnIndex("QIdentifier"));
        //changing cell color
        if(wellAnswered==Question.WELL_ANSWERED){
            holder.question_description_layout.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(),R.color.yellow,null));
            holder.bonus_icon.setVisibility(View.GONE);
            holder.topic_icon.setImageResource(R.drawable.ic_correct);
            // The topic code is kept in a string resource named after the question identifier plus
            // "Topic", for example "q7Topic" for identifier "q7", and its text must parse as an
            // integer.
            String topicResourceName = QIdentifier+"Topic";
            topicCode=mContext.getResources().getString(mContext.getResources().getIdentifier(topicResourceName,"string",mContext.getPackageName()));

            // Values outside the topic codes set no topic text.
            switch (Integer.parseInt(topicCode)){
                case Question.TOPIC_WATER_AND_AIR: holder.topic.setText(R.string.topic1Name);
                    break;
                case Question.TOPIC_HEAT_LIGHT_AND_SOUND:holder.topic.setText(R.string.topic2Name);
                    break;
                case Question.TOPIC_ELECTRICITY_AND_MAGNETISM:holder.topic.setText(R.string.topic3Name);
                    break;
                case Question.TOPIC_PLANTS:holder.topic.setText(R.string.topic4Name);
                    break;
                case Question.TOPIC_ANIMALS:holder.topic.setText(R.string.topic5Name);
                    break;
                case Question.TOPIC_HUMAN_BODY:holder.topic.setText(R.string.topic6Name);
                    break;
            }
        }else if (wellAnswered!=Question.WELL_ANSWERED){
            if (withBonus==Question.WITH_BONUS){
                holder.bonus_icon.setVisibility(View.VISIBLE);
            }else {
                holder.bonus_icon.setVisibility(View.GONE);
            }
            String topicResourceName = QIdentifier+"Topic";
            topicCode=mContext.getResources().getString(mContext.getResources().getIdentifier(topicResourceName,"string",mContext.getPackageName()));
            switch (Integer.parseInt(topicCode)){
                case Question.TOPIC_WATER_AND_AIR:
                    holder.topic_icon.setImageResource(R.drawable.ic_waterandair);
                    holder.topic.setText(R.string.topic1Name);
                    break;
                case Question.TOPIC_HEAT_LIGHT_AND_SOUND:
                    holder.topic_icon.setImageResource(R.drawable.ic_heatandlightandsound);
                    holder.topic.setText(R.string.topic2Name);
                    break;
                case Question.TOPIC_ELECTRICITY_AND_MAGNETISM:
                    holder.topic_icon.setImageResource(R.drawable.ic_electricityandmagnetism);
                    holder.topic.setText(R.string.topic3Name);
                    break;
                case Question.TOPIC_PLANTS:
                    holder.topic_icon.setImageResource(R.drawable.ic_plants);
                    holder.topic.setText(R.string.topic4Name);
                    break;
                case Question.TOPIC_ANIMALS:
                    holder.topic_icon.setImageResource(R.drawable.ic_animals);
                    holder.topic.setText(R.string.topic5Name);
                    break;
                case Question.TOPIC_HUMAN_BODY:
                    holder.topic_icon.setImageResource(R.drawable.ic_our_body);
                    holder.topic.setText(R.string.topic6Name);
                    break;
            }
        }


        //setting on click listener
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mCardView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(50)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                holder.mCardView.animate().scaleX(1).scaleY(1).setDuration(50)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs after both 50 ms animation steps, about 100
                                                // ms after the tap, and reads the lives count fresh
                                                // at that moment.
                                                if (pref.getInt("lives_number",0)!=0){
                                                    // Other binds may have moved the shared cursor since
                                                    // this card was drawn, so it is repositioned before
                                                    // the question number is read.
                                                    mCursor.moveToPosition(position);
                                                    int questionNum =mCursor.getInt(mCursor.getColumnIndex("number"));
                                                    editor.putInt(CURRENT_QUESTION,questionNum);
                                                    // commit writes synchronously, so the number is
                                                    // already stored when the next activity starts.
                                                    editor.commit();
                                                    Intent intent=new Intent(mContext,QuestionActivity.class);
                                                    mContext.startActivity(intent);
                                                }else {
                                                    // With no lives left the activity is told instead,
                                                    // and no question is opened.
                                                    comm.update_action_bar();
                                                }
                                            }
                                        });
                            }
                        });
                // The sound starts at once, before the animation written above it, because
                // animate() only schedules the scaling.
                SoundManager.playSound(SoundManager.BUTTON_CLICK,1);
            }
        });

    }
    @Override
    public int getItemCount() {
        // The cell count is fixed at twelve, however many rows the cursor holds.
        return 12;
    }
    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means a recycled holder is only ever rebound at
        // the position it was made for.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Closes the old cursor and replaces it without notifying; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void updateQuestionList(Cursor newQuestionList){
        mCursor.close();
        mCursor=newQuestionList;
    }

}
