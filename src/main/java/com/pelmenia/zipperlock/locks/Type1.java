/*
 * Draws a vertical zipper lock screen on two stacked ImageViews and unlocks once the pull is
 * dragged far enough down. Init loads the zipper, mask, pendant and background bitmaps picked by
 * shared-preference indices and scales them to the screen. It then bakes the background and the
 * lower zipper strip into one closed image and prepares the canvases that SetBack and SetFront
 * redraw. CheckMotionEvent turns touches into pull distances for ChangeImages; on release the
 * listener unlocks or hides the zipper, or the closed image is restored. Init must run first,
 * because it sets the views, the listener and the canvases that the other methods use.
 */
package com.pelmenia.zipperlock.locks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelmenia.zipperlock.R;

public class Type1 extends ZipperLock {
    private Bitmap bmpMask, bmpRezBack, bmpRezFront, bmpZipper, bmpPendant, bmpBg, bmpZipperHalf;

    private ImageView imgFront;
    private Paint paint;
    private Canvas canvasBack, canvasFront;
    /**
     * Pixels cropped from each side to center a zipper wider than the screen; it stays 0 when the
     * zipper is no wider than the screen.
     */
    private int offset = 0;

    public Type1(int width, int height, Context context) {
        super(width, height, context);
    }

    @Override
    public void Init(ImageView imgZipper, ImageView imgFront, ZipperUnlockListener mZipperUnlockListener) {
        this.imgZipper = imgZipper;
        this.imgFront = imgFront;
        this.mZipperUnlockListener = mZipperUnlockListener;

        bmpRezBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmpRezFront = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Unset preferences default to index 0, which selects resources such as
        // "zipper_vertical_0", "pendant_v_0" and "bg_zipper_0".
        int zipperIndex = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(context.getString(R.string.ZIPPER_SELECTED_PREF_KEY), 0);
        int pendantIndex = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(context.getString(R.string.PENDANT_SELECTED_PREF_KEY), 0);
        int bgIndex = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(context.getString(R.string.BG_SELECTED_PREF_KEY), 0);
        bmpZipper = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("zipper_vertical_" + zipperIndex, "drawable", context.getPackageName()));
        bmpMask = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("mask_vertical", "drawable", context.getPackageName()));
        bmpPendant = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("pendant_v_" + pendantIndex, "drawable", context.getPackageName()));

        // The zipper image is split at 35.35% of its height: the rows above step form the sliding
        // top piece, and the rows below form the closed strip.
        step = (int) (0.3535 * bmpZipper.getHeight());

        // Scale the zipper up when the part below the step can't cover the whole height
        if (bmpZipper.getHeight() < step + height) {
            // Worked example: a zipper 1000 px tall on a 1920 px screen gives step 353 and
            // difference (int)(1920f/647*353) = 1047. The image becomes 2967 px tall, its new step
            // is 1048, and the 1919 px below it roughly fill the screen.
            int difference = (int) ((float) height / (bmpZipper.getHeight() - step) * step);
            float scale = (float) (difference + height) / (float) bmpZipper.getHeight();
            int resimgwidth = (int) (scale * bmpZipper.getWidth());

            // If the scaled width still covers the screen, the aspect ratio is kept and the image
            // is centered with offset; otherwise it is widened to the screen width, its height
            // grows by the same ratio, and offset stays 0.
            if (width <= resimgwidth) {
                bmpZipper = Bitmap.createScaledBitmap(bmpZipper, resimgwidth, (difference + height), true);
                offset = (bmpZipper.getWidth() - width) / 2;
            } else {
                float scale2 = (float) width / (float) resimgwidth;
                bmpZipper = Bitmap.createScaledBitmap(bmpZipper, width, (int) (scale2 * (difference + height)), true);
            }

            // Step is recomputed for the new height, and the mask and pendant are stretched to the
            // zipper's size so that the shared -offset, -step + delta position lines all three up.
            step = (int) (0.3535 * bmpZipper.getHeight());
            bmpMask = Bitmap.createScaledBitmap(bmpMask, bmpZipper.getWidth(), bmpZipper.getHeight(), true);
            bmpPendant = Bitmap.createScaledBitmap(bmpPendant, bmpZipper.getWidth(), bmpZipper.getHeight(), true);

        } else {
            if ((bmpZipper.getWidth() - width) > 0) offset = (bmpZipper.getWidth() - width) / 2;
        }
        // The lower strip is cut out and stretched to exactly the screen height before bmpZipper
        // is cropped to its top step rows; the reverse order would lose the strip's source pixels.
        bmpZipperHalf = Bitmap.createBitmap(bmpZipper, 0, step, bmpZipper.getWidth(), bmpZipper.getHeight() - step);
        bmpZipperHalf = Bitmap.createScaledBitmap(bmpZipperHalf, bmpZipperHalf.getWidth(), height, true);
        bmpZipper = Bitmap.createBitmap(bmpZipper, 0, 0, bmpZipper.getWidth(), step);

        bmpBg = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("bg_zipper_" + bgIndex, "drawable", context.getPackageName()));
        float scaleBg = CheckDimensions(bmpBg.getWidth(), bmpBg.getHeight(), width, height);
        bmpBg = Bitmap.createScaledBitmap(bmpBg, (int) (scaleBg * bmpBg.getWidth()), (int) (scaleBg * bmpBg.getHeight()), true);

        // Grab area: a half-width of 8% of the mask width around the screen center, and 11.62% of
        // the mask height down from the top.
        pendantWidth = (int) (0.16 * bmpMask.getWidth()) / 2;
        pendantLength = (int) (0.1162 * bmpMask.getHeight());

        // Pulling far enough to reach 80% of the screen height arms the unlock.
        limit = height * 0.8;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setAntiAlias(true);
        paint.setDither(true);

        canvasBack = new Canvas(bmpRezBack);
        canvasBack.drawBitmap(bmpBg, 0, 0, null);
        canvasBack.drawBitmap(bmpZipperHalf, -offset, 0, null);
        // Keeps a copy of the closed image as bmpBg, then gives canvasBack a fresh bitmap so that
        // later SetBack drawing can't overwrite that copy.
        bmpBg = Bitmap.createBitmap(bmpRezBack, 0, 0, bmpRezBack.getWidth(), bmpRezBack.getHeight());
        this.imgZipper.setImageBitmap(bmpBg);

        bmpRezBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        canvasBack = new Canvas(bmpRezBack);
        canvasFront = new Canvas(bmpRezFront);
        SetFront(0f);
    }

    @Override
    public void ChangeImages(float position) {
        // Half of the grab y stored in delta is added to the pull distance. On a 1920 px screen
        // the limit is 1536, so a grab at y 100 arms the unlock once position reaches 1486.
        if((position + (this.delta/2)) >= limit){
            this.unlock = true;
        }else{
            this.unlock = false;
        }
        // Redrawing stops within half a pendant length of the bottom, but the unlock flag above is
        // still updated.
        if (position < height - (this.pendantLength / 2)) {
            SetBack(position);
            SetFront(position);
        }
    }

    @Override
    public void CheckMotionEvent(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                unlock = false;
                // A drag starts only when the touch lands in the central band and above
                // pendantLength; delta keeps that y so that moves yield the pull distance rather
                // than the raw finger y.
                if (event.getX() > (width / 2 - pendantWidth) && event.getX() < (width / 2 + pendantWidth) && event.getY() < pendantLength) {
                    shouldDrag = true;
                    delta = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves above the starting point give a negative distance and are ignored.
                if(shouldDrag && (event.getY() - delta) >= 0){
                    ChangeImages((event.getY() - delta));
                }
                break;
            case MotionEvent.ACTION_UP:
                shouldDrag = false;
                if (unlock) {
                    // When "pinLock" is set, both views are hidden and the listener's hideZipper
                    // is called; ReopenZipper reverses this.
                    if(context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("pinLock", false)){
                        imgZipper.setVisibility(View.GONE);
                        imgFront.setVisibility(View.GONE);
                        mZipperUnlockListener.hideZipper();
                    }else {
                        mZipperUnlockListener.unlockScreenZipper();
                    }
                } else {
                    imgZipper.setImageBitmap(bmpBg);
                    SetFront(0f);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void ResetImage() {
        imgZipper.setVisibility(View.VISIBLE);
        imgFront.setVisibility(View.VISIBLE);
        imgZipper.setImageBitmap(bmpBg);
        SetFront(0f);
    }

    @Override
    public void DestroyBitmaps() {
        // Each bitmap is recycled and set to null, so a second call does nothing, and SetBack and
        // SetFront skip drawing afterwards.
        if (bmpMask != null) {
            bmpMask.recycle();
            bmpMask = null;
        }
        if (bmpRezBack != null) {
            bmpRezBack.recycle();
            bmpRezBack = null;
        }
        if (bmpRezFront != null) {
            bmpRezFront.recycle();
            bmpRezFront = null;
        }
        if (bmpZipper != null) {
            bmpZipper.recycle();
            bmpZipper = null;
        }
        if (bmpPendant != null) {
            bmpPendant.recycle();
            bmpPendant = null;
        }
        if (bmpBg != null) {
            bmpBg.recycle();
            bmpBg = null;
        }
        if (bmpZipperHalf != null) {
            bmpZipperHalf.recycle();
            bmpZipperHalf = null;
        }
    }

    private void SetBack(float delta) {
        if (bmpMask != null && bmpBg != null && bmpRezBack != null) {
            // Clears the canvas, draws the mask with its step row at y = delta, then draws the
            // closed image with SRC_IN so that it shows only where the mask has pixels.
            canvasBack.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvasBack.drawBitmap(bmpMask, -offset, -step + delta, new Paint());
            canvasBack.drawBitmap(bmpBg, 0, 0, paint);
            imgZipper.setImageBitmap(bmpRezBack);
        }

    }

    private void SetFront(float delta) {
        if (bmpZipper != null && bmpPendant != null && bmpRezFront != null) {
            canvasFront.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The zipper top and the pendant use the mask's position, so the front layer moves in
            // step with the opening in the back layer.
            canvasFront.drawBitmap(bmpZipper, -offset, -step + delta, null);
            canvasFront.drawBitmap(bmpPendant, -offset, -step + delta, null);
            imgFront.setImageBitmap(bmpRezFront);
        }
    }

    @Override
    public void ReopenZipper() {
        imgZipper.setVisibility(View.VISIBLE);
        imgFront.setVisibility(View.VISIBLE);
        mZipperUnlockListener.showZipper();
        imgZipper.setImageBitmap(bmpBg);
        SetFront(0f);
    }
}
