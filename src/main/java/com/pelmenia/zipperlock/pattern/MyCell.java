/*
 * One dot of the 3×3 pattern grid: it keeps the dot's center in layout coordinates, its row,
 * column and numeric ID, and switches its ImageView between two bitmaps to show selection.
 * CheckPositions is the hit test the layout calls on touch. A hit both selects the dot and returns
 * true, so a selected dot never reports a second hit until setUnselected clears it.
 */
package com.pelmenia.zipperlock.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.pelmenia.zipperlock.R;

class MyCell {

    /*
        row / col:
        _________
        | 1 2 3 |
        | 4 5 6 |
        | 7 8 9 |
        _________
     */

    private float x;
    private float y;

    private int i;
    private int j;

    private int ID;

    private ImageView myImage;
    private boolean selected;

    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;


    MyCell(int pID, ImageView pImage, float pX, float pY, int pI, int pJ, Context mContext) {

        ID = pID;
        myImage = pImage;

        x = pX;
        y = pY;

        i = pI;
        j = pJ;

        // The saved dot style number, 0 when none was saved, picks the drawable pair; style 2
        // loads dot_sel_2 and dot_2.
        final int pattern = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getInt(mContext.getString(R.string.PATTERN_SELECTED_PREF_KEY), 0);
        selectedBitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("dot_sel_" + pattern, "drawable", mContext.getPackageName()));
        unselectedBitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("dot_" + pattern, "drawable", mContext.getPackageName()));


        setUnselected();

    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }

    int getI() {
        return i;
    }

    int getJ() {
        return j;
    }

    int getID(){
        return ID;
    }

    void setSelected(){
        myImage.setImageBitmap(selectedBitmap);
        selected = true;
    }

    void setUnselected(){

        myImage.setImageBitmap(unselectedBitmap);
        selected = false;
    }


    /**
     * W and H are the full size of a box centered on the dot; with W = 50 a touch counts only if
     * its x is strictly within 25 px of the center.
     */
    boolean CheckPositions(float touchX, float touchY, float W, float H){
        if(!selected) {
            if (touchX > getX() - W / 2 && touchX < getX() + W / 2) {
                if (touchY > getY() - H / 2 && touchY < getY() + H / 2) {
                    setSelected();
                    return true;
                }
            }
        }
        return false;
    }

}
