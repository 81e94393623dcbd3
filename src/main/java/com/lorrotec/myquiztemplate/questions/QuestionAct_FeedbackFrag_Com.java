package com.lorrotec.myquiztemplate.questions;

/**
 * Implemented by the activity that hosts correct_answer_feedback. That dialog calls
 * displayQuestionDetail every time it is dismissed.
 */
public interface QuestionAct_FeedbackFrag_Com {
    /** An interface to make communication between activity and the fragment dialog **/
    public void displayQuestionDetail();
}
