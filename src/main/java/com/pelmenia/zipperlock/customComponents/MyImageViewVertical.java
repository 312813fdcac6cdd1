package com.pelmenia.zipperlock.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmenia.zipperlock.locks.Type1;
import com.pelmenia.zipperlock.locks.ZipperLock;
import com.pelmenia.zipperlock.locks.ZipperUnlockListener;
import com.pelmenia.zipperlock.utils.LockScreenUtils;

/**
 * Shows the vertical zipper (Type1). It holds the back and front ImageViews that the lock draws
 * into and passes its touches to the lock.
 */
public class MyImageViewVertical extends RelativeLayout {

    private ImageView imgZipper, imgFront;
    private ZipperLock mZipperLock;
    private ZipperUnlockListener mZipperUnlockListener;

    // Handed to every lock built here, so a listener set after SetWidthAndHeight still reaches
    // the lock that is already built.
    private final ZipperUnlockListener forwardListener = new ZipperUnlockListener() {
        @Override
        public void unlockScreenZipper() {
            if (mZipperUnlockListener != null) mZipperUnlockListener.unlockScreenZipper();
        }

        @Override
        public void hideZipper() {
            if (mZipperUnlockListener != null) mZipperUnlockListener.hideZipper();
        }

        @Override
        public void showZipper() {
            if (mZipperUnlockListener != null) mZipperUnlockListener.showZipper();
        }
    };

    public MyImageViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        imgZipper = new ImageView(context);
        imgZipper.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imgZipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imgFront = new ImageView(context);
        imgFront.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imgFront, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the lock for this size. A rebuild after a new measured size frees the old bitmaps
     * first.
     */
    public void SetWidthAndHeight(Context context, int width, int height) {
        if (mZipperLock != null) {
            mZipperLock.DestroyBitmaps();
        }
        mZipperLock = newZipperLock(width, height, context);
        mZipperLock.Init(imgZipper, imgFront, forwardListener);
    }

    ZipperLock newZipperLock(int width, int height, Context context) {
        return new Type1(width, height, context);
    }

    public void SetZipperUnlockListener(ZipperUnlockListener zipperUnlockListener) {
        mZipperUnlockListener = zipperUnlockListener;
    }

    public void SetLockScreenUtils(LockScreenUtils lockScreenUtils) {
        // Nothing to keep: the lock reports to LockScreenUtils through the unlock listener.
    }

    /**
     * Closes the zipper again and tells the listener to hide the pattern.
     */
    public void ResetBitmaps() {
        if (mZipperLock != null) {
            mZipperLock.ReopenZipper();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the lock has hidden the zipper for the pattern, touches go to the views below.
        if (mZipperLock == null || imgZipper.getVisibility() != VISIBLE) {
            return false;
        }
        mZipperLock.CheckMotionEvent(event);
        return true;
    }
}
