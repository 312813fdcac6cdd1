/*
 * Draws and drives the sideways zipper. Init reads the chosen zipper, pendant and background
 * indices and decodes the matching drawables. It scales the zipper so that the part right of the
 * split covers the screen width, then cuts it into a front piece and a back half. It renders the
 * closed back layer into bmpBg. CheckMotionEvent arms a drag only inside the pendant zone, and
 * each move calls ChangeImages. ChangeImages redraws the back through the shifted mask and the
 * front piece with its pendant. A release unlocks, hides the zipper for the pin pattern, or snaps
 * back to the closed picture.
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

/**
 * Horizontal zipper lock. It is Type1 turned sideways: the pendant is grabbed near the left edge
 * at the vertical centre and dragged right, and all layers shift right by the drag distance.
 */
public class Type2 extends ZipperLock {
    /**
     * bmpBg first holds the decoded background and later the rendered closed back layer.
     * bmpRezBack and bmpRezFront are the frame buffers behind canvasBack and canvasFront.
     */
    private Bitmap bmpMask, bmpRezBack, bmpRezFront, bmpZipper, bmpPendant, bmpBg, bmpZipperHalf;

    private ImageView imgFront;
    private Paint paint;
    private Canvas canvasBack, canvasFront;
    /**
     * Rows cut off the top so the zipper sits centred vertically; every zipper, mask and pendant
     * draw shifts up by it.
     */
    private int offset = 0;

    public Type2(int width, int height, Context context) {
        super(width, height, context);
    }

    @Override
    public void Init(ImageView imgZipper, ImageView imgFront, ZipperUnlockListener mZipperUnlockListener) {
        this.imgZipper = imgZipper;
        this.imgFront = imgFront;
        this.mZipperUnlockListener = mZipperUnlockListener;

        bmpRezBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmpRezFront = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Unset preferences default to index 0, for example "zipper_horizontal_0".
        int zipperIndex = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(context.getString(R.string.ZIPPER_SELECTED_PREF_KEY), 0);
        int pendantIndex = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(context.getString(R.string.PENDANT_SELECTED_PREF_KEY), 0);
        int bgIndex = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(context.getString(R.string.BG_SELECTED_PREF_KEY), 0);
        bmpZipper = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("zipper_horizontal_" + zipperIndex, "drawable", context.getPackageName()));
        bmpMask = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("mask_horizontal", "drawable", context.getPackageName()));
        bmpPendant = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("pendant_h_" + pendantIndex, "drawable", context.getPackageName()));

        // The split line sits 35.35% across the zipper image. The part left of it is drawn in
        // front, and the part right of it fills the screen behind.
        step = (int) (0.3535 * bmpZipper.getWidth());

        // Same scaling as Type1 with width and height swapped.
        if (bmpZipper.getWidth() < step + width) {
            // difference is the front-piece width for which the back half, scaled by the same
            // factor, is exactly width wide. Example: a 1000x1200 zipper has step 353. On a
            // 1080x1920 screen, difference = (int)(1080 / 647 * 353) = 589, scale = 1.669 and
            // resimgheight = 2002.
            int difference = (int) ((float) width / (bmpZipper.getWidth() - step) * step);
            float scale = (float) (difference + width) / (float) bmpZipper.getWidth();
            int resimgheight = (int) (scale * bmpZipper.getHeight());

            // Tall enough: in the example the zipper becomes 1669x2002, and offset = (2002 - 1920)
            // / 2 = 41.
            if (height <= resimgheight) {
                bmpZipper = Bitmap.createScaledBitmap(bmpZipper, (difference + width), resimgheight, true);
                offset = (bmpZipper.getHeight() - height) / 2;
            } else {
                // Too short: the zipper is stretched further until its height equals the screen's,
                // and offset stays 0.
                float scale2 = (float) height / (float) resimgheight;
                bmpZipper = Bitmap.createScaledBitmap(bmpZipper, (int) (scale2 * (difference + width)), height, true);
            }

            // Recomputed on the scaled width: in the example (int)(0.3535 * 1669) = 589, which
            // leaves a 1080-wide back half.
            step = (int) (0.3535 * bmpZipper.getWidth());
            // Mask and pendant get the zipper's size, so the same -step and -offset place all
            // three in line.
            bmpMask = Bitmap.createScaledBitmap(bmpMask, bmpZipper.getWidth(), bmpZipper.getHeight(), true);
            bmpPendant = Bitmap.createScaledBitmap(bmpPendant, bmpZipper.getWidth(), bmpZipper.getHeight(), true);

        } else {
            // Already wide enough, so there is no scaling. Only a taller image is centred; a
            // shorter one keeps offset 0.
            if ((bmpZipper.getHeight() - height) > 0) offset = (bmpZipper.getHeight() - height) / 2;
        }
        // Back half: the columns from step to the right edge.
        bmpZipperHalf = Bitmap.createBitmap(bmpZipper, step, 0, bmpZipper.getWidth() - step, bmpZipper.getHeight());
        // Squeezed or stretched sideways to exactly the screen width, with its height unchanged.
        bmpZipperHalf = Bitmap.createScaledBitmap(bmpZipperHalf, width, bmpZipperHalf.getHeight(), true);
        // bmpZipper is cut down to the front piece, columns 0 to step.
        bmpZipper = Bitmap.createBitmap(bmpZipper, 0, 0, step, bmpZipper.getHeight());

        bmpBg = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("bg_zipper_" + bgIndex, "drawable", context.getPackageName()));
        // Scaled to cover the screen and drawn at 0,0, so any excess runs off the right or the
        // bottom.
        float scaleBg = CheckDimensions(bmpBg.getWidth(), bmpBg.getHeight(), width, height);
        bmpBg = Bitmap.createScaledBitmap(bmpBg, (int) (scaleBg * bmpBg.getWidth()), (int) (scaleBg * bmpBg.getHeight()), true);

        // Touch zone for the pendant: ±8% of mask height around the screen's vertical centre and
        // the left 11.62% of mask width.
        pendantWidth = (int) (0.16 * bmpMask.getHeight()) / 2;
        pendantLength = (int) (0.1162 * bmpMask.getWidth());

        // Release counts as an unlock once the pendant passes 80% of the screen width.
        limit = width * 0.8;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Used only for the masked draw in SetBack.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setAntiAlias(true);
        paint.setDither(true);

        canvasBack = new Canvas(bmpRezBack);
        canvasBack.drawBitmap(bmpBg, 0, 0, null);
        // Closed back layer: the background, then the back half shifted up by offset.
        canvasBack.drawBitmap(bmpZipperHalf, 0, -offset, null);
        // Snapshot of the closed state, restored by ResetImage and a failed drag.
        bmpBg = Bitmap.createBitmap(bmpRezBack, 0, 0, bmpRezBack.getWidth(), bmpRezBack.getHeight());
        this.imgZipper.setImageBitmap(bmpBg);

        // A new empty buffer for the drag frames, while bmpBg keeps the closed picture.
        bmpRezBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        canvasBack = new Canvas(bmpRezBack);
        canvasFront = new Canvas(bmpRezFront);
        // The front starts closed, with the piece and pendant at rest.
        SetFront(0f);
    }

    @Override
    public void ChangeImages(float position) {
        // Judged at the pendant's centre: position plus half the grab x. Example: width 1080 gives
        // limit 864, and with delta 40 a drag of 844 or more unlocks. unlock is set even when the
        // redraw below is skipped.
        this.unlock = (position + (this.delta / 2)) >= limit;
        // Redraws stop once position reaches width minus half of pendantLength, so the picture
        // freezes near the right edge.
        if (position < width - (this.pendantLength / 2)) {
            SetBack(position);
            SetFront(position);
        }
    }

    @Override
    public void CheckMotionEvent(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                unlock = false;
                // A touch outside the zone leaves shouldDrag false from the last release, so the
                // moves that follow do nothing.
                if (event.getY() > (height / 2 - pendantWidth) && event.getY() < (height / 2 + pendantWidth) && event.getX() < pendantLength) {
                    shouldDrag = true;
                    // Moves are measured from the grab x, not from the left edge.
                    delta = event.getX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement left of the grab point is ignored.
                if (shouldDrag && (event.getX() - delta) >= 0) {
                    ChangeImages((event.getX() - delta));
                }
                break;
            case MotionEvent.ACTION_UP:
                shouldDrag = false;
                // unlock holds the result of the last ChangeImages in this drag.
                if (unlock) {
                    // Reads the pinLock flag from the MY_PREF preferences, not the package-named
                    // ones. When it is set, the zipper views go and hideZipper hands over to the
                    // pattern; otherwise the screen unlocks at once.
                    if (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("pinLock", false)) {
                        imgZipper.setVisibility(View.GONE);
                        imgFront.setVisibility(View.GONE);
                        mZipperUnlockListener.hideZipper();
                    } else {
                        mZipperUnlockListener.unlockScreenZipper();
                    }
                } else {
                    // Failed drag: the closed snapshot and the front at rest come back at once,
                    // with no animation.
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
        // Shows both views again and redraws them closed, without telling the listener.
        imgZipper.setVisibility(View.VISIBLE);
        imgFront.setVisibility(View.VISIBLE);
        imgZipper.setImageBitmap(bmpBg);
        SetFront(0f);
    }

    @Override
    public void DestroyBitmaps() {
        // Each non-null bitmap is recycled once. The fields are then nulled, so the null checks in
        // SetBack and SetFront skip all drawing afterwards.
        Bitmap[] bitmaps = {bmpMask, bmpRezBack, bmpRezFront, bmpZipper, bmpPendant, bmpBg, bmpZipperHalf};
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) bitmap.recycle();
        }
        bmpMask = bmpRezBack = bmpRezFront = bmpZipper = bmpPendant = bmpBg = bmpZipperHalf = null;
    }

    private void SetBack(float delta) {
        if (bmpMask != null && bmpBg != null && bmpRezBack != null) {
            // SRC_IN keeps the closed snapshot only where the moved mask is opaque.
            canvasBack.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The mask moves by delta from its closed place and is drawn with a plain Paint.
            canvasBack.drawBitmap(bmpMask, -step + delta, -offset, new Paint());
            canvasBack.drawBitmap(bmpBg, 0, 0, paint);
            imgZipper.setImageBitmap(bmpRezBack);
        }
    }

    private void SetFront(float delta) {
        if (bmpZipper != null && bmpPendant != null && bmpRezFront != null) {
            canvasFront.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The front piece and pendant share one position, so the pendant moves with the piece.
            canvasFront.drawBitmap(bmpZipper, -step + delta, -offset, null);
            canvasFront.drawBitmap(bmpPendant, -step + delta, -offset, null);
            imgFront.setImageBitmap(bmpRezFront);
        }
    }

    @Override
    public void ReopenZipper() {
        imgZipper.setVisibility(View.VISIBLE);
        imgFront.setVisibility(View.VISIBLE);
        // Unlike ResetImage, this also calls showZipper on the listener.
        mZipperUnlockListener.showZipper();
        imgZipper.setImageBitmap(bmpBg);
        SetFront(0f);
    }
}
