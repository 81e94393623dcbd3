/*
 * Caches the card, score text, image and rating bar of one inflated level_item row, so the levels
 * adapter can fill them on each bind without looking the views up again.
 */
package com.lorrotec.myquiztemplate.levels;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotec.myquiztemplate.R;

class LevelViewHolder extends RecyclerView.ViewHolder {
    RatingBar ratingBar;
    CardView mCardView;
    TextView mScore;
    ImageView mImage;
    LevelViewHolder(@NonNull View itemView) {
        super(itemView);
        mCardView = itemView.findViewById(R.id.levelCardView);
        mScore = itemView.findViewById(R.id.levelScore);
        mImage = itemView.findViewById(R.id.levelImage);
        ratingBar = itemView.findViewById(R.id.ratingBarOfLevel);
    }
}
