package com.pelmenia.zipperlock.customComponents;

import android.content.Context;
import android.util.AttributeSet;

import com.pelmenia.zipperlock.locks.Type2;
import com.pelmenia.zipperlock.locks.ZipperLock;

/**
 * Shows the horizontal zipper (Type2). It works as the vertical view does, with the sideways lock.
 */
public class MyImageViewHorizontal extends MyImageViewVertical {

    public MyImageViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    ZipperLock newZipperLock(int width, int height, Context context) {
        return new Type2(width, height, context);
    }
}
