package com.pelmenia.zipperlock.locks;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Base of the zipper locks. It holds the screen size and the drag state, and a subclass draws the
 * zipper into the two ImageViews handed to Init.
 */
public abstract class ZipperLock {
    protected int width, height;
    protected Context context;
    protected ImageView imgZipper;
    protected ZipperUnlockListener mZipperUnlockListener;

    // Split of the zipper image between the front piece and the part drawn behind.
    protected int step;
    // Touch zone of the pendant: half its width across the zipper and its length along it.
    protected int pendantWidth, pendantLength;
    // Drag distance past which a release unlocks.
    protected double limit;
    // Where the pendant was grabbed.
    protected float delta;
    protected boolean unlock = false;
    protected boolean shouldDrag = false;

    public ZipperLock(int width, int height, Context context) {
        this.width = width;
        this.height = height;
        this.context = context;
    }

    /**
     * Returns the scale that makes the background cover the whole screen. Example: a 100x200
     * background on a 300x300 screen gives max(3, 1.5) = 3, so it becomes 300x600.
     */
    public float CheckDimensions(int bgWidth, int bgHeight, int screenWidth, int screenHeight) {
        return Math.max((float) screenWidth / (float) bgWidth, (float) screenHeight / (float) bgHeight);
    }

    public abstract void Init(ImageView imgZipper, ImageView imgFront, ZipperUnlockListener mZipperUnlockListener);

    public abstract void ChangeImages(float position);

    public abstract void CheckMotionEvent(MotionEvent event);

    public abstract void ResetImage();

    public abstract void DestroyBitmaps();

    public abstract void ReopenZipper();
}
