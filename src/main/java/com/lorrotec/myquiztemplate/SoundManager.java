/*
 * Plays the quiz's short sound effects through one static SoundPool, keyed by the STARTUP,
 * BUTTON_CLICK, CORRECT_ANSWER and WRONG_ANSWER indexes or any index passed to addSound.
 * initSounds must run first to build the pool and maps; loadSounds or addSound then load audio,
 * and playSound records each stream id so stopSound can stop it. cleanup releases the pool, after
 * which initSounds is needed again. All state is static, so the object from getInstance carries
 * nothing of its own.
 */
package com.lorrotec.myquiztemplate;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class SoundManager {

    public static final int STARTUP = 1;
    public static final int BUTTON_CLICK = 2;
    public static final int CORRECT_ANSWER = 3;
    public static final int WRONG_ANSWER = 4;

    //SoundPool Variables
    private static AudioManager mAudioManager;
    private static SoundPool mSoundPool;
    private static HashMap<Integer, Integer> mSoundPoolMap;
    // The stream that each index played last in the current pool, which stopSound stops.
    private static HashMap<Integer, Integer> mStreamMap;

    //Context
    private static Context mContext;

    private static boolean muted = false;
    private static SoundManager _instance = null;

    private SoundManager() {
    }

    public static synchronized SoundManager getInstance() {
        if (_instance == null) {
            _instance = new SoundManager();
        }
        return _instance;
    }

    public static void initSounds(Context mContext_In, boolean isMuted) {
        mContext = mContext_In;

        // API 21 and later build the pool with media usage attributes, older versions use the
        // constructor on the music stream; both allow five sounds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        // New maps drop any ids loaded before a repeated initSounds call.
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mStreamMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        muted = isMuted;
    }

    public static void addSound(int Index, int SoundID) {
        // Loads a raw resource with priority 1, replacing any sound already stored under that
        // index.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }

    public static void loadSounds() {
        // SoundPool loads asynchronously, so a playSound right after this may stay silent until
        // decoding ends. An IOException on one file skips the files after it, while those already
        // loaded stay.
        try {

            AssetManager assetManager = mContext.getAssets();
            AssetFileDescriptor descriptor;

            descriptor = assetManager.openFd("bells11.wav");
            mSoundPoolMap.put(STARTUP, mSoundPool.load(descriptor, 1));
            descriptor.close();

            descriptor = assetManager.openFd("button_click.wav");
            mSoundPoolMap.put(BUTTON_CLICK, mSoundPool.load(descriptor, 1));
            descriptor.close();

            descriptor = assetManager.openFd("correct_answer.wav");
            mSoundPoolMap.put(CORRECT_ANSWER, mSoundPool.load(descriptor, 1));
            descriptor.close();

            descriptor = assetManager.openFd("incorrect_answer.mp3");
            mSoundPoolMap.put(WRONG_ANSWER, mSoundPool.load(descriptor, 1));
            descriptor.close();
        } catch (IOException e) {
            Log.e("error", "failed to load sound files");
        }
    }

    public static void playSound(int index, float speed) {
        if (!muted) {
            float streamVolume = 1.0f;
            // Full volume on both channels, priority 1, loop 0 plays once, and speed sets the
            // playback rate. An index never loaded makes get return null, and unboxing it throws a
            // NullPointerException. While muted nothing plays and the stored stream id stays.
            mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed));
        }
    }

    public static void stopSound(int index) {
        Integer streamID = mStreamMap.get(index);
        // No stream recorded means nothing was played for that index, so nothing is stopped.
        if (streamID != null) {
            mSoundPool.stop(streamID);
        }
    }

    public static void cleanup() {
        // Afterwards load, play and stop calls fail on the null pool until initSounds builds a new
        // one; clearing _instance makes getInstance create a fresh object.
        mSoundPool.release();
        mSoundPool = null;
        mSoundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
        _instance = null;
    }

    public static void setMuted(boolean mutedIN) {
        // Affects only later playSound calls; streams already playing continue.
        muted = mutedIN;
    }
}
