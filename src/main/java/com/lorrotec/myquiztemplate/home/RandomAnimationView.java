/*
 * Custom view that floats COUNT copies of one drawable across its area, each turning as it moves.
 * Each star gets a random entry edge, heading and scale from a per-view seeded Random when the
 * view is sized, and again whenever it drifts out of frame. A TimeAnimator created on attach moves
 * the stars on each frame and invalidates the view, and onDraw draws the drawable at each star's
 * position, size and rotation. pause and resume let the owning activity freeze the motion and
 * restart it without detaching the view.
 */
package com.lorrotec.myquiztemplate.home;

import android.animation.TimeAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.lorrotec.myquiztemplate.R;

import java.util.Random;

public class RandomAnimationView extends View {

    /**
     * Number of stars; mStars has this fixed length and is filled in onSizeChanged.
     */
    private static final int COUNT = 2;
    /**
     * Scale is SCALE_MIN_PART + random * SCALE_RANDOM_PART, so it lies between 0.45 and 1.0.
     */
    private static final float SCALE_RANDOM_PART = 0.55f;
    private static final float SCALE_MIN_PART = 0.45f;
    private static final float ALPHA_SCALE_PART = 0.5f;
    private static final float ALPHA_RANDOM_PART = 0.5f;
    /**
     * Added to a star's position once per animator frame, scaled by the star's scale.
     */
    private static final int BASE_SPEED_PX_PER_TICK = 5; // speed of the  animated view

    private final Star[] mStars = new Star[COUNT];
    private TimeAnimator mTimeAnimator;
    private Random mRnd;
    private Drawable mDrawable;
    /**
     * Star radius at scale 1: one fifth of the larger intrinsic side (integer division), halved; a
     * 200x100 drawable gives max(40, 20) / 2 = 20 px.
     */
    private float mBaseSize;
    private float mBaseSpeed;

    private int seed;

    /**
     * Play time saved by pause and put back by resume.
     */
    private long mCurrentPlayTime;

    public RandomAnimationView(Context context) {
        super(context);
        // Built in code there is no drawable attribute, so the stars draw a transparent one.
        init(new ColorDrawable(Color.TRANSPARENT));
    }


    public RandomAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RandomAnimationView, 0, 0);
        Drawable drawable;
        try {
            // Before Lollipop the drawable is loaded by resource id through AppCompatResources,
            // which can inflate vector resources on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = ta.getDrawable(R.styleable.RandomAnimationView_drawable);
            } else {
                drawable = AppCompatResources.getDrawable(getContext(), ta.getResourceId(R.styleable.RandomAnimationView_drawable, -1));
            }
        } finally {
            ta.recycle();
        }
        init(drawable);
    }

    public RandomAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RandomAnimationView, 0, 0);
        Drawable drawable;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = ta.getDrawable(R.styleable.RandomAnimationView_drawable);
            } else {
                drawable = AppCompatResources.getDrawable(getContext(), ta.getResourceId(R.styleable.RandomAnimationView_drawable, -1));
            }
        } finally {
            ta.recycle();
        }
        init(drawable);
    }

    private void init(Drawable drawable) {
        // The seed lies between 1 and 1000, so views built at the same moment usually follow
        // different random sequences, though two of them can share one.
        seed = (int) (Math.random() * 1000) + 1;
        mRnd = new Random(seed);
        mDrawable = drawable;
        mBaseSize = Math.max(mDrawable.getIntrinsicWidth() / 5, mDrawable.getIntrinsicHeight() / 5) / 2f;
        mBaseSpeed = BASE_SPEED_PX_PER_TICK;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The stars are rebuilt on every size change, so after a resize they enter again from the
        // edges.
        for (int i = 0; i < mStars.length; ++i) {
            Star s = new Star();
            initializeStar(s, w, h);
            mStars[i] = s;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final int height = getHeight();
        for (Star s : mStars) {
            final float size = s.scale * mBaseSize;
            // Stars wholly above or below the view are skipped; stars off to the left or right are
            // still drawn and clipped by the canvas.
            if (s.y + size < 0 || s.y - size > height) {
                continue;
            }

            final int save = canvas.save();
            canvas.translate(s.x, s.y);
            // Rotation follows the star's vertical position: at s.y + size equal to half the
            // height it is 180 degrees.
            canvas.rotate(360f * ((s.y + size) / height));
            final int radius = Math.round(size);
            mDrawable.setBounds(-radius, -radius, radius, radius);
            // Alpha is always 1 from initializeStar, so the drawable is drawn at 255.
            mDrawable.setAlpha(Math.round(s.alpha * 255));
            mDrawable.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mTimeAnimator = new TimeAnimator();
        mTimeAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // Before the first layout the stars have not been created, so frames are skipped
                // until the view is laid out.
                if (!isLaidOut()) {
                    return;
                }

                // deltaTime is passed on, but updateState moves each star by a fixed step per
                // call.
                updateState(deltaTime);
                invalidate();
            }
        });
        mTimeAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is cancelled and cleared on detach, and onAttachedToWindow creates a new
        // one.
        mTimeAnimator.cancel();
        mTimeAnimator.setTimeListener(null);
        mTimeAnimator.removeAllListeners();
        mTimeAnimator = null;
    }

    public void pause() {
        if (mTimeAnimator != null && mTimeAnimator.isRunning()) {
            mCurrentPlayTime = mTimeAnimator.getCurrentPlayTime();
            mTimeAnimator.pause();
        }

    }

    public void resume() {
        if (mTimeAnimator != null && mTimeAnimator.isPaused()) {
            mTimeAnimator.resume();
            // The play time saved in pause is set again after resuming.
            mTimeAnimator.setCurrentPlayTime(mCurrentPlayTime);
        }

    }


    private void updateState(float delta) {

        final int width = getWidth();
        final int height = getHeight();

        for (Star s : mStars) {
            // move along the star's direction
            s.x = s.x + (s.speed * (float) Math.sin(Math.toRadians(s.direction)));
            s.y = s.y + (s.speed * (float) Math.cos(Math.toRadians(s.direction)));

            float size = s.scale * mBaseSize;
            // Replace out of frame stars
            if (s.y + size < 0 || s.y + size > height / 4 + height || s.x + size < 0 || s.x + size > width / 4 + width) {
                initializeStar(s, width, height);
            }
        }
    }

    private void initializeStar(Star s, int width, int height) {
        s.scale = (SCALE_MIN_PART + (mRnd.nextFloat() * SCALE_RANDOM_PART));
        double side = mRnd.nextFloat();
        // Each of the four edges has a one-in-four chance. This branch starts below the bottom
        // edge, up to size plus a quarter of the height below it, with a heading of 100..249
        // degrees, where cos is negative, so the star rises.
        if (side > 0.75) {
            s.x = (width * mRnd.nextFloat());
            s.y = height;
            s.y = s.y + (s.scale * mBaseSize);
            s.y = s.y + (height * mRnd.nextFloat() / 4);
            s.direction = (mRnd.nextInt(150) + 100);

        } else if (side > 0.5) {
            s.x = (width * mRnd.nextFloat());
            s.y = 0;
            double r = mRnd.nextFloat();
            if (r > 0.5) {
                s.direction = (mRnd.nextInt(70) + 10);
            } else {
                s.direction = (mRnd.nextInt(60) + 290);
            }
        } else if (side > 0.25) {
            s.y = (height * mRnd.nextFloat());
            s.x = width;
            s.x = s.x + (s.scale * mBaseSize);
            s.x = s.x + (width * mRnd.nextFloat() / 4);
            s.direction = (mRnd.nextInt(160) + 190);
        } else {
            s.y = (height * mRnd.nextFloat());
            s.x = 0;
            s.direction = (mRnd.nextInt(160) + 10);

        }
        s.alpha = (1f);

        // With alpha 1 the speed is 5 * scale, between 2.25 and 5 pixels per frame.
        s.speed = (mBaseSpeed * s.alpha * s.scale);
    }



    /**
     * Per-star mutable state, reused in place each time a star is re-initialized.
     */
    private static class Star {
        private float x;
        private float y;
        private float scale;
        private float alpha;
        private float speed;
        private int direction;

    }


}
