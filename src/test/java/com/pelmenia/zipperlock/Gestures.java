package com.pelmenia.zipperlock;

import android.view.MotionEvent;
import android.view.View;

/** The touches that the tests send: single events, and a pattern drawn through dot centres. */
public final class Gestures {
    private static final int[] DOTS = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5,
            R.id.img6, R.id.img7, R.id.img8, R.id.img9};

    public static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws dots 1..9 (rows of 3) in order on a laid-out MyPatternLayout, then lifts the finger. */
    public static void drawPattern(View patternLayout, int... dots) {
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            View dot = patternLayout.findViewById(DOTS[dots[i] - 1]);
            x = dot.getX() + dot.getWidth() / 2f;
            y = dot.getY() + dot.getHeight() / 2f;
            touch(patternLayout, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(patternLayout, MotionEvent.ACTION_UP, x, y);
    }
}
