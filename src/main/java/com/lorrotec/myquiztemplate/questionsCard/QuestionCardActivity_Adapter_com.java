package com.lorrotec.myquiztemplate.questionsCard;

/*
Interface created to let the main activity know when
the user has no lives
and want to plays questions
 */
public interface QuestionCardActivity_Adapter_com {
    /**
     * Called by the adapter when a card is tapped while the stored lives count is zero.
     */
    void update_action_bar();
}
