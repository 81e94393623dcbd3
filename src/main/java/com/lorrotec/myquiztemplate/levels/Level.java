/*
 * Holds one quiz level's number, lock flag, score needed to unlock and current score as plain
 * mutable ints. It also defines the lock-flag constants that the levels adapter compares its
 * cursor columns against.
 */
package com.lorrotec.myquiztemplate.levels;

public class Level {
    /**
     * Lock-flag values: locked is 1 and unlocked is 0, so a flag of 0 reads as unlocked.
     */
    public static final int LEVEL_LOCKED = 1;
    public static final int LEVEL_UNLOCKED = 0;
    private int mLevelNumber;
    /**
     * Holds LEVEL_LOCKED or LEVEL_UNLOCKED; neither the constructor nor the setter checks the
     * value passed in.
     */
    private int mIsLevelLocked;
    private int mRequiredScore;
    private int mScore;

    //********** Constructor ***********//

    public Level(int number, int isLevelLocked, int requiredScore, int score) {
        mLevelNumber = number;
        mIsLevelLocked = isLevelLocked;
        mRequiredScore = requiredScore;
        mScore = score;
    }
    //************** Getter and Setter methods****************/
    public int getRequiredScore() {
        return mRequiredScore;
    }

    public void setRequiredScore(int mRequiredScore) {
        this.mRequiredScore = mRequiredScore;
    }

    public int getLevelNumber() {
        return mLevelNumber;
    }

    public void setLevelNumber(int number) {
        mLevelNumber = number;
    }

    public int getIsLevelLocked() {
        return mIsLevelLocked;
    }

    public void setIsLevelLocked(int isLevelLocked) {
        mIsLevelLocked = isLevelLocked;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
    }
}
