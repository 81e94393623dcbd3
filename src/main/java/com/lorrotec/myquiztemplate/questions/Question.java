/*
 * Holds one quiz question's level, number, identifier string, score, answered flag and bonus flag
 * as mutable fields. It also defines int codes for question types, topics, answer state and bonus
 * state. Nothing ties those codes to the fields, so callers must pass matching values.
 */
package com.lorrotec.myquiztemplate.questions;

public class Question {
    /**
     * withBonus holds one of these, and they run backwards from a yes/no reading: WITHOUT_BONUS is
     * 1 and WITH_BONUS is 0.
     */
    public static final int WITHOUT_BONUS = 1;
    public static final int WITH_BONUS = 0;

    public static final int FOUR_SUGGESTIONS_QUESTION_TYPE =1;
    public static final int TRUE_FALSE_QUESTION_TYPE =2;

    /**
     * Stored in mIsWellAnswered: 1 for a correct answer, 0 otherwise.
     */
    public static final int WELL_ANSWERED =1;
    public static final int NOT_WELL_ANSWERED =0;

    public static final int TOPIC_WATER_AND_AIR=1;
    public static final int TOPIC_HEAT_LIGHT_AND_SOUND =2;
    public static final int TOPIC_ELECTRICITY_AND_MAGNETISM=3;
    public static final int TOPIC_PLANTS=4;
    public static final int TOPIC_ANIMALS =5;
    public static final int TOPIC_HUMAN_BODY =6;

    private int mLevelNumber;
    private int mQuestionNumber;
    private String QIdentifier;
    private int mScore;
    private int mIsWellAnswered;
    private int withBonus;

    //********* Constructor **********//

    public Question(int level, int number,String identifier, int score, int isWellAnswered, int bonus) {
        mLevelNumber = level;
        mQuestionNumber = number;
        mScore = score;
        mIsWellAnswered = isWellAnswered;
        withBonus = bonus;
        QIdentifier = identifier;
    }

    //********** Getters and Setters *********//

    public String getQIdentifier() {
        return QIdentifier;
    }
    public void setQIdentifier(String QIdentifier) {
        this.QIdentifier = QIdentifier;
    }
    public int getQuestionNumber() {
        return mQuestionNumber;
    }
    public void setQuestionNumber(int mQuestionNumber) {
        this.mQuestionNumber = mQuestionNumber;
    }
    public int getScore() {
        return mScore;
    }
    public void setScore(int score) {
        mScore = score;
    }
    public int getLevelNumber() {
        return mLevelNumber;
    }
    public void setLevelNumber(int number) {
        mLevelNumber = number;
    }
    /**
     * Returns the WELL_ANSWERED or NOT_WELL_ANSWERED int, not a boolean, despite the "is" name.
     */
    public int isWellAnswered() {
        return mIsWellAnswered;
    }
    public void setIsWellAnswered(int mIsWellAnswered) {
        this.mIsWellAnswered = mIsWellAnswered;
    }
    public int getWithBonus() {
        return withBonus;
    }
    public void setWithBonus(int withBonus) {
        this.withBonus = withBonus;
    }
}
