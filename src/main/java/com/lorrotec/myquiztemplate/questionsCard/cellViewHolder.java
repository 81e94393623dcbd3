/*
 * Holds the five views of one cell_item card, each looked up once in the constructor, so the
 * adapter's binding sets the background, icons, topic text and click listener without searching
 * the view tree again.
 */
package com.lorrotec.myquiztemplate.questionsCard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotec.myquiztemplate.R;

class cellViewHolder extends RecyclerView.ViewHolder {
    LinearLayout question_description_layout;
    ImageView topic_icon;
    TextView topic;
    ImageView bonus_icon;
    CardView mCardView;
    cellViewHolder(@NonNull View itemView) {
        super(itemView);
        question_description_layout=itemView.findViewById(R.id.question_description);
        topic_icon=itemView.findViewById(R.id.question_description_icon);
        topic=itemView.findViewById(R.id.topic);
        bonus_icon=itemView.findViewById(R.id.bonus_icon);
        mCardView=itemView.findViewById(R.id.questionCardView);
    }
}
