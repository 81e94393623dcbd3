/*
 * Shows a title-less popup with a smiley image on a transparent background, then closes it by
 * itself after one second. When it is dismissed, by the timer or by the user, it cancels the
 * pending timer. It then calls into the host activity through QuestionAct_FeedbackFrag_Com so the
 * activity can show the question details. The host activity must implement that interface, because
 * onAttach casts it.
 */
package com.lorrotec.myquiztemplate.questions;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lorrotec.myquiztemplate.R;

public class correct_answer_feedback extends DialogFragment {

    //********* Initialise the needed data ***********//

    public static final int CORRECT_ANSWER_TYPE =1;
    public static final int WRONG_ANSWER_TYPE =2;
    QuestionAct_FeedbackFrag_Com mActivityComs;
    Handler handler;
    Runnable runnable;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        // No title bar and a transparent window background, so only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View popupView = getActivity().getLayoutInflater().inflate(R.layout.answer_feedback_layout, null);
        dialog.setContentView(popupView);

        final ImageView emojiImageView = popupView.findViewById(R.id.emoji);
        emojiImageView.setImageResource(R.drawable.ic_nice);

        // Close the feedback dialog automatically after one second
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Skips dismiss when the user has already closed the dialog before the second
                // elapsed.
                if(dialog.isShowing())
                    dismiss();
            }
        };
        handler.postDelayed(runnable, 1000);
        return dialog;
    }
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels the pending auto-close so it cannot fire after the dialog is gone, then tells
        // the activity to show the question details.
        handler.removeCallbacks(runnable);
        mActivityComs.displayQuestionDetail();
    }

    //********** To instantiate the interface **************//

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement the interface.
        mActivityComs = (QuestionAct_FeedbackFrag_Com)getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivityComs=null;
    }
}
