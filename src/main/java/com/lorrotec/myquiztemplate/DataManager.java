/*
 * Keeps the quiz's level and question progress in a SQLite database. The nested helper is one
 * shared object for the process; the first time a DataManager asks it for a writable database,
 * onCreate seeds the game settings in shared preferences, then builds and fills the levels table
 * and then the questions table. DataManager reads rows through cursors already moved to their
 * first row, and writes scores, lock flags and answer flags with UPDATE statements built by string
 * concatenation. Levels are matched by row id or by level number, and questions by row id or by
 * the pair of level number and in-level question number.
 */
package com.lorrotec.myquiztemplate;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorrotec.myquiztemplate.levels.Level;
import com.lorrotec.myquiztemplate.questions.Question;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataManager {

    public final static String DB_NAME = "sciencesQuizDB";
    private final static int DB_VERSION = 1;
    Context context;

    public static final String TABLE_LEVELS = "groups_levels";
    public static final String TABLE_LEVELS_ROW_ID = "id";
    public static final String TABLE_LEVELS_ROW_Number = "number";
    public static final String TABLE_LEVELS_ROW_IsLevelLocked = "isLevelLocked";
    public static final String TABLE_LEVELS_ROW_REQUIRED_SCORE = "required_score";
    public static final String TABLE_LEVELS_ROW_Score = "score";

    public static final String TABLE_QUESTIONS = "groups_question";
    public static final String TABLE_QUESTIONS_ROW_ID = "id";
    public static final String TABLE_QUESTIONS_ROW_Number = "number";
    public static final String TABLE_QUESTIONS_ROW_IDENTIFIER = "QIdentifier";
    public static final String TABLE_QUESTIONS_ROW_Score = "score";
    public static final String TABLE_QUESTIONS_ROW_LevelNumber = "levelNumber";
    public static final String TABLE_QUESTIONS_ROW_IS_WITH_BONUS = "withBonus";
    public static final String TABLE_QUESTIONS_ROW_IS_WELL_ANSWERED = "wellAnswered";

    private SQLiteDatabase db;


    /**
     * Leaves db and context null, so every query and update method needs an object built with the
     * Context constructor instead.
     */
    public DataManager() {
    }

    public DataManager(Context context) {
        CustomSQLiteOpenHelper customSqliteOpenHelper = CustomSQLiteOpenHelper.getInstance(context);
        // On a fresh install this first call runs the helper's onCreate, so construction waits
        // while every level and question row is inserted.
        this.db = customSqliteOpenHelper.getWritableDatabase();
        this.context = context;
    }


    /**
     * Same INSERT as the helper's addLevel, but written through this object's database rather than
     * the one handed to onCreate.
     */
    public void addLevel(Level l) {
        String query = "INSERT INTO " + TABLE_LEVELS + " (" +
                TABLE_LEVELS_ROW_Number + ", " +
                TABLE_LEVELS_ROW_IsLevelLocked + ", " +
                TABLE_LEVELS_ROW_REQUIRED_SCORE + "," +
                TABLE_LEVELS_ROW_Score +
                ") VALUES (" +
                l.getLevelNumber() + ", " +
                l.getIsLevelLocked() + ", " +
                l.getRequiredScore() + ", " +
                l.getScore() + ");";
        Log.i("addLevel()", query);
        db.execSQL(query);
    }

    public Cursor getAllLevels() {
        String query = "SELECT * from " + TABLE_LEVELS + " ;";
        Cursor c = db.rawQuery(query, null);
        // moveToFirst returns false on an empty result and that is ignored here, so callers must
        // check the count before reading columns; the caller owns the cursor and must close it.
        c.moveToFirst();
        return c;
    }

    public Cursor getLevelById(int levelId) {
        String query = "SELECT * from " + TABLE_LEVELS + " where " + TABLE_LEVELS_ROW_ID + " = " + levelId + " ;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        return c;
    }

    /**
     * Matches the 1-based level number written by fillLevelsTable, not the autoincrement id; on a
     * fresh table both run 1 to 20 in step because levels are inserted in order.
     */
    public Cursor getLevelByNum(int levelNum) {
        String query = "SELECT * from " + TABLE_LEVELS + " where " + TABLE_LEVELS_ROW_Number + " = " + levelNum + " ;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        return c;
    }

    public void updateLevelScore(int levelId, int levelScore) {
        String query = "UPDATE " + TABLE_LEVELS + " set " + TABLE_LEVELS_ROW_Score + " = " + levelScore + " where " + TABLE_LEVELS_ROW_ID + " = " + levelId + ";";
        Log.i("updateLevelScore()", query);
        db.execSQL(query);
    }

    /**
     * Takes the same Level lock constants that fillLevelsTable stores, stored as a bare integer.
     */
    public void updateisLevelLockedField(int levelId, int isLevelLocked) {
        String query = "UPDATE " + TABLE_LEVELS + " set " + TABLE_LEVELS_ROW_IsLevelLocked + " = " +
                isLevelLocked + " where " + TABLE_LEVELS_ROW_ID + " = " + levelId + ";";
        db.execSQL(query);
    }


    public Cursor getQuestionById(int questionId) {
        String query = "SELECT * from " + TABLE_QUESTIONS + " where " + TABLE_QUESTIONS_ROW_ID + " = " + questionId + " ;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        return c;
    }

    public void updateQuestionScore(int questionId, int questionScore) {
        String query = "UPDATE " + TABLE_QUESTIONS + " set " + TABLE_QUESTIONS_ROW_Score + " = " +
                questionScore + " where " + TABLE_QUESTIONS_ROW_ID + " = " + questionId + ";";
        Log.i("updateQuestionScore()", query);
        db.execSQL(query);
    }

    /**
     * Returns every question row of that level, 12 with the default settings, in no guaranteed
     * order because the query has no ORDER BY.
     */
    public Cursor getAllQuestionOfLevelByNum(int levelNum) {
        String query = "SELECT * from " + TABLE_QUESTIONS + " where " + TABLE_QUESTIONS_ROW_LevelNumber + " = " + levelNum + " ;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        return c;
    }

    public Cursor getQuestionByLevelAndNum(int levelNumber, int questionNumLevel) {
        String query = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " + TABLE_QUESTIONS_ROW_LevelNumber + " = " + levelNumber + " AND " + TABLE_QUESTIONS_ROW_Number + " = " + questionNumLevel + " ;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        return c;
    }

    /**
     * Matches on level and in-level number rather than id, which hits the one row
     * fillQuestionsTable made for that pair.
     */
    public void updateQuestionWellAnsweredField(int levelNumber, int questionNumLevel, int wellAnswered) {
        String query = "UPDATE " + TABLE_QUESTIONS + " SET " + TABLE_QUESTIONS_ROW_IS_WELL_ANSWERED + " = " +
                wellAnswered + " WHERE " + TABLE_QUESTIONS_ROW_LevelNumber + " = " + levelNumber + " AND " + TABLE_QUESTIONS_ROW_Number + " = " + questionNumLevel + " ;";
        db.execSQL(query);
    }




    public static class CustomSQLiteOpenHelper extends SQLiteOpenHelper {

        /**
         * Created once by getInstance and kept for the process, so every DataManager shares this
         * helper and its cached database connection.
         */
        private static CustomSQLiteOpenHelper sInstance;

        public static synchronized CustomSQLiteOpenHelper getInstance(Context context) {
            // Single shared helper, built on the application context
            if (sInstance == null) {
                sInstance = new CustomSQLiteOpenHelper(context.getApplicationContext());
            }
            return sInstance;
        }

        Context context;
        SQLiteDatabase db;
        /**
         * Preferences file seeded by onCreate; the editor is taken once here and reused there.
         */
        SharedPreferences pref;
        SharedPreferences.Editor editor;

        public CustomSQLiteOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
            pref = context.getSharedPreferences("NAD Scientific Quiz", Context.MODE_PRIVATE);
            editor = pref.edit();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Defaults are written only when the database file is first created, and committed
            // before the fills because fillLevelsTable and fillQuestionsTable read levels_number,
            // bonus_per_level and questions_per_level back from these preferences.
            editor.putString("free_lives_time", "notyet");
            editor.putInt("lives_number", 5);
            editor.putInt("bonus_number", 5);
            editor.putInt("levels_number", 20);
            editor.putInt("questions_per_level", 12);
            editor.putInt("bonus_per_level", 2);
            editor.putInt("score", 0);
            editor.commit();

            // Inside onCreate the helper cannot call getWritableDatabase again, so addLevel and
            // addQuestion write through this field; it must be set before either fill runs.
            this.db = db;

            String query = "create table " + TABLE_LEVELS + " (" +
                    TABLE_LEVELS_ROW_ID + " integer primary key autoincrement not null," +
                    TABLE_LEVELS_ROW_Number + " int," +
                    TABLE_LEVELS_ROW_IsLevelLocked + " int," +
                    TABLE_LEVELS_ROW_REQUIRED_SCORE + " int," +
                    TABLE_LEVELS_ROW_Score + " int);";
            db.execSQL(query);

            fillLevelsTable();

            query = "create table " + TABLE_QUESTIONS + " (" +
                    TABLE_QUESTIONS_ROW_ID + " integer primary key autoincrement not null," +
                    TABLE_QUESTIONS_ROW_Number + " int," +
                    TABLE_QUESTIONS_ROW_IDENTIFIER + " text," +
                    TABLE_QUESTIONS_ROW_Score + " int," +
                    TABLE_QUESTIONS_ROW_LevelNumber + " int," +
                    TABLE_QUESTIONS_ROW_IS_WITH_BONUS + " int," +
                    TABLE_QUESTIONS_ROW_IS_WELL_ANSWERED + " int);";
            db.execSQL(query);

            fillQuestionsTable();
        }


        public void fillLevelsTable() {
            int levelsNumber = pref.getInt("levels_number", 20);

            // Running total of required score, recorded for level i before the step for i is
            // added.
            int levelRequiredScore = 0;
            for (int i = 1; i <= levelsNumber; i++) {
                // Level 1 starts unlocked with required score -1; every later level starts locked.
                if (i == 1) {
                    addLevel(new Level(i, Level.LEVEL_UNLOCKED, -1, 0));
                } else {
                    addLevel(new Level(i, Level.LEVEL_LOCKED, levelRequiredScore, 0));
                }

                // The step is added after the insert, so each level needs the sum of the steps of
                // the levels before it: levels 2 to 5 need 20, 40, 62 and 84, each later level 24
                // more, so level 20 needs 444.
                if (i < 3) {
                    levelRequiredScore += 20;
                } else if (i >= 3 && i < 5) {
                    levelRequiredScore += 22;
                } else {
                    levelRequiredScore += 24;
                }
            }
        }

        public void addLevel(Level l) {
            String query = "INSERT INTO " + TABLE_LEVELS + " (" +
                    TABLE_LEVELS_ROW_Number + ", " +
                    TABLE_LEVELS_ROW_IsLevelLocked + ", " +
                    TABLE_LEVELS_ROW_REQUIRED_SCORE + "," +
                    TABLE_LEVELS_ROW_Score +
                    ") VALUES (" +
                    l.getLevelNumber() + ", " +
                    l.getIsLevelLocked() + ", " +
                    l.getRequiredScore() + ", " +
                    l.getScore() + ");";
            Log.i("addLevel()", query);
            db.execSQL(query);
        }

        /**
         * Each level gets questions_per_level rows with score 2. The bonus draw marks the drawn
         * question numbers WITH_BONUS and all others WITHOUT_BONUS.
         */
        public void fillQuestionsTable() {
            int levelsNumber = pref.getInt("levels_number", 20);
            int bonusPerLevel = pref.getInt("bonus_per_level", 2);
            for (int lev = 1; lev <= levelsNumber; lev++) {

                List<Integer> numbers = new ArrayList<>();
                // Draws bonusPerLevel distinct question numbers from 1 to 12: nextInt(13) yields 0
                // to 12 and the loop retries on 0 or a repeat, so a bonus_per_level above 12 would
                // never finish.
                for (int b = 0; b < bonusPerLevel; b++) {
                    int generatedNumber;
                    do {
                        generatedNumber = new Random().nextInt(13);
                    } while (numbers.contains(generatedNumber) || generatedNumber == 0);
                    numbers.add(generatedNumber);
                }
                // Level lev owns the pair 2*lev-1 and 2*lev, and prefixes Q1 to Q6 give it 12
                // identifiers; level 3, for example, gets Q15, Q16, Q25 and so on up to Q66.
                int num1 = lev * 2, num2 = (lev * 2) - 1;
                ArrayList<String> listQIdentifier = new ArrayList<>();
                listQIdentifier.add("Q1" + num2);
                listQIdentifier.add("Q1" + num1);
                listQIdentifier.add("Q2" + num2);
                listQIdentifier.add("Q2" + num1);
                listQIdentifier.add("Q3" + num2);
                listQIdentifier.add("Q3" + num1);
                listQIdentifier.add("Q4" + num2);
                listQIdentifier.add("Q4" + num1);
                listQIdentifier.add("Q5" + num2);
                listQIdentifier.add("Q5" + num1);
                listQIdentifier.add("Q6" + num2);
                listQIdentifier.add("Q6" + num1);


                int questionsPerLevel = pref.getInt("questions_per_level", 12);
                for (int q = 1; q <= questionsPerLevel; q++) {
                    // Picks and removes a random identifier, so the level's slots receive its
                    // identifiers in shuffled order without repeats; more than 12 questions per
                    // level would empty the list and make nextInt(0) throw.
                    int generatedNumber = new Random().nextInt(listQIdentifier.size());
                    String QIdentifier = listQIdentifier.get(generatedNumber);
                    listQIdentifier.remove(generatedNumber);

                    Question qs;
                    // q covers the same 1 to 12 range as the bonus draw, so with the defaults
                    // exactly 2 of a level's 12 questions get the bonus; every question starts at
                    // score 2 and not well answered.
                    if (numbers.contains(q)) {
                        qs = new Question(lev, q, QIdentifier, 2, Question.NOT_WELL_ANSWERED, Question.WITH_BONUS);
                    } else {
                        qs = new Question(lev, q, QIdentifier, 2, Question.NOT_WELL_ANSWERED, Question.WITHOUT_BONUS);
                    }
                    addQuestion(qs);
                }
            }
        }

        public void addQuestion(Question question) {
            // The identifier is wrapped in quotes as a text literal; every other value goes in as
            // a bare number.
            String query = "INSERT INTO " + TABLE_QUESTIONS + " (" +
                    TABLE_QUESTIONS_ROW_Number + ", " +
                    TABLE_QUESTIONS_ROW_Score + ", " +
                    TABLE_QUESTIONS_ROW_LevelNumber + ", " +
                    TABLE_QUESTIONS_ROW_IDENTIFIER + ", " +
                    TABLE_QUESTIONS_ROW_IS_WITH_BONUS + ", " +
                    TABLE_QUESTIONS_ROW_IS_WELL_ANSWERED +
                    ") VALUES (" +
                    question.getQuestionNumber() + ", " +
                    question.getScore() + ", " +
                    question.getLevelNumber() + ", '" +
                    question.getQIdentifier() + "', " +
                    question.getWithBonus() + ", " +
                    question.isWellAnswered() +
                    ");";
            Log.i("addQuestion()", query);
            db.execSQL(query);
        }


        /**
         * With DB_VERSION at 1 this never runs; raising the version would run this empty body and
         * keep the existing tables and rows unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }

}
