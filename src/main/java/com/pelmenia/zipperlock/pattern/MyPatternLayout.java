/*
 * Draws a 3×3 pattern lock and turns finger gestures into a string of dot IDs, either recording a
 * new pattern (save mode) or comparing an attempt with the stored one (check mode). The
 * constructor inflates the nine dot views, and Init wraps them in MyCell objects when the window
 * gains focus, so touches select dots only after that. onTouch selects dots through
 * MyCell.CheckPositions, appends their IDs and adds any dot jumped over in a straight line. It
 * also records line segments, which onDraw paints together with a live line to the finger. Results
 * go out through UnlockScreenListener; Reset clears the selection and drawing but not the stored
 * pattern.
 */
package com.pelmenia.zipperlock.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmenia.zipperlock.R;

import java.util.ArrayList;

public class MyPatternLayout extends RelativeLayout implements View.OnTouchListener {

    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;
    private ImageView img7;
    private ImageView img8;
    private ImageView img9;

    private Context mContext;

    /**
     * Center of the last dot reached, which is the origin of the live line and of the next
     * segment; 0,0 means no live line is drawn.
     */
    private int startX;
    private int startY;
    /**
     * Current finger position during a move, or the dot center at touch down.
     */
    private int endX;
    private int endY;
    /**
     * Dot reached just before the current one, used to find a dot jumped over; null after Reset.
     */
    private MyCell lastCell;

    private int imgWidth;
    private int imgHeight;

    private ArrayList<MyCell> mMyCells;
    private ArrayList<MyPath> mMyPaths;

    private Paint myPaint;
    /**
     * True once a dot has been reached in this gesture, so the next dot gets a segment from
     * startX/startY rather than a zero-length one.
     */
    private boolean firstSelected = false;

    /**
     * Stored pattern in check mode, or the pattern being recorded in save mode, as concatenated
     * IDs; dots 1, 2, 3, 6 give 1236.
     */
    private String PASSWORD = "";
    /**
     * The attempt built during one check-mode gesture; every touch down clears it.
     */
    private String CHECK_PASSWORD = "";

    /**
     * True while recording and false while checking; each branch of onTouch depends on it.
     */
    private boolean MODE_SAVE_PASSWORD = false;

    private UnlockScreenListener mListener;

    private boolean draw = true;

    public MyPatternLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;

        this.setWillNotDraw(false);
        this.setOnTouchListener(this);

        LayoutInflater.from(context).inflate(R.layout.my_pattern_layout, this);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);

        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        img6 = (ImageView) findViewById(R.id.img6);

        img7 = (ImageView) findViewById(R.id.img7);
        img8 = (ImageView) findViewById(R.id.img8);
        img9 = (ImageView) findViewById(R.id.img9);

        mMyCells = new ArrayList<>();
        mMyPaths = new ArrayList<>();

        myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setDither(true);
        myPaint.setColor(ContextCompat.getColor(mContext, R.color.line_color));
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setStrokeCap(Paint.Cap.ROUND);
        // An 8 dp stroke, so at density 2 it is 16 px wide.
        myPaint.setStrokeWidth(8f * mContext.getResources().getDisplayMetrics().density);

        endY = 0;
        endX = 0;
        startY = 0;
        startX = 0;

        mPath.lineTo(0, 0);

        Log.e("OPACITY", String.valueOf(myPaint.getAlpha()));

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus){
            Init();
        }
    }

    /**
     * Must run after layout, since it reads view positions and sizes, and all nine dots use img1's
     * size. Each call rebuilds the cells, which shows every dot unselected again and reads the dot
     * style preference anew.
     */
    public void Init(){

            imgWidth = img1.getWidth();
            imgHeight = img1.getHeight();

            mMyCells = new ArrayList<>();
            // Each cell stores its view's center, its row then column (1 to 3), and an ID from 1
            // to 9 read left to right and top to bottom.
            mMyCells.add(new MyCell(1,img1,  img1.getX() + imgWidth/2, img1.getY() + imgHeight/2, 1, 1, mContext));
            mMyCells.add(new MyCell(2,img2,  img2.getX() + imgWidth/2, img2.getY() + imgHeight/2, 1, 2, mContext));
            mMyCells.add(new MyCell(3,img3,  img3.getX() + imgWidth/2, img3.getY() + imgHeight/2, 1, 3, mContext));
            mMyCells.add(new MyCell(4,img4,  img4.getX() + imgWidth/2, img4.getY() + imgHeight/2, 2, 1, mContext));
            mMyCells.add(new MyCell(5,img5,  img5.getX() + imgWidth/2, img5.getY() + imgHeight/2,  2, 2, mContext));
            mMyCells.add(new MyCell(6,img6,  img6.getX() + imgWidth/2, img6.getY() + imgHeight/2, 2, 3, mContext));
            mMyCells.add(new MyCell(7,img7,  img7.getX() + imgWidth/2, img7.getY() + imgHeight/2, 3, 1, mContext));
            mMyCells.add(new MyCell(8,img8,  img8.getX() + imgWidth/2, img8.getY() + imgHeight/2, 3, 2, mContext));
            mMyCells.add(new MyCell(9,img9,  img9.getX() + imgWidth/2, img9.getY() + imgHeight/2, 3, 3, mContext));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setBackgroundColor(Color.TRANSPARENT);
        // Completed segments between dots come first, then the live line from the last dot to the
        // finger.
        for(MyPath myPath : mMyPaths){
            canvas.drawLine(myPath.getStartX(),myPath.getStartY(),myPath.getEndX(), myPath.getEndY(), myPaint);
        }
        // Zero coordinates hide the live line; Reset and a successful save both rely on this.
        if(startX != 0 && startY != 0)
            canvas.drawLine(startX,startY,endX, endY, myPaint);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final float touchX = event.getX();
        final float touchY = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                CHECK_PASSWORD = "";
                // With no stored pattern there is nothing to check, so the layout switches itself
                // to save mode and this touch selects nothing.
                if(!MODE_SAVE_PASSWORD && PASSWORD.equals("")){
                    Toast.makeText(mContext, "PLEASE SET PASSWORD FIRST", Toast.LENGTH_SHORT).show();
                    Reset();
                    SET_MODE_SAVE_PASSWORD();
                }else {
                    Log.e("PATTERN", "ACTION DOWN");
                    // In save mode, each gesture starts a fresh pattern, even one that begins off
                    // the dots: the last saved pattern and its drawing are cleared.
                    if (MODE_SAVE_PASSWORD) {
                        Reset();
                        PASSWORD = "";
                    }
                    // The hit box is half the dot's size. A touch outside every dot selects none,
                    // and a later move can still start the pattern.
                    for (MyCell myCell : mMyCells) {
                        if (myCell.CheckPositions(touchX, touchY, imgWidth / 2, imgHeight / 2)) {
                            startX = (int) myCell.getX();
                            startY = (int) myCell.getY();
                            endX = (int) myCell.getX();
                            endY = (int) myCell.getY();

                            // In save mode, the first dot of a gesture starts the pattern.
                            if (!MODE_SAVE_PASSWORD)
                                CHECK_PASSWORD += myCell.getID();
                            else {
                                PASSWORD = "";
                                PASSWORD += myCell.getID();
                            }

                            lastCell = myCell;
                            firstSelected = true;

                        }
                    }
                }

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                // A move under 4 px from the last recorded point on both axes is ignored.
                float dx = Math.abs(touchX - endX);
                float dy = Math.abs(touchY - endY);
                if (dx >= 4 || dy >= 4)
                {

                    endX = (int) event.getX();
                    endY = (int) event.getY();



                    // CheckPositions matches only unselected dots, so sliding across a dot already
                    // taken adds nothing.
                    for(MyCell myCell : mMyCells){
                        if (myCell.CheckPositions(endX,endY,imgWidth/2, imgHeight/2)){

                            // Without an earlier dot in this gesture, the segment has zero length
                            // and only marks the start.
                            if(firstSelected)
                                mMyPaths.add(new MyPath(startX, startY, myCell.getX(), myCell.getY()));
                            else {
                                mMyPaths.add(new MyPath(myCell.getX(), myCell.getY(), myCell.getX(), myCell.getY()));
                                firstSelected = true;
                            }
                            // Compares with the previous dot to find one passed over: same row,
                            // same column, main diagonal, or the swapped pair such as (1,3) and
                            // (3,1). The helper appends the skipped dot before the current one, so
                            // dragging from 1 to 3 records 123.
                            if(lastCell != null){
                                if(myCell.getI() == lastCell.getI() && myCell.getJ() != lastCell.getJ()){
                                    checkRow(myCell.getI(), myCell.getJ(), lastCell.getI(), lastCell.getJ());
                                }else if(myCell.getI() != lastCell.getI() && myCell.getJ() == lastCell.getJ()){
                                    checkColumn(myCell.getI(), myCell.getJ(), lastCell.getI(), lastCell.getJ());
                                }else if(myCell.getI() == myCell.getJ() && lastCell.getI() == lastCell.getJ()){
                                    checkDiagonal(myCell.getI(), myCell.getJ(), lastCell.getI(), lastCell.getJ());
                                }else if(myCell.getI() == lastCell.getJ() && lastCell.getI() == myCell.getJ()){
                                    checkDiagonal(myCell.getI(), myCell.getJ(), lastCell.getI(), lastCell.getJ());
                                }
                            }
                            if(!MODE_SAVE_PASSWORD)
                                CHECK_PASSWORD += myCell.getID();
                            else
                                PASSWORD += myCell.getID();

                            // The current dot becomes the origin of the live line and of the next
                            // segment.
                            startX = (int) myCell.getX();
                            startY = (int) myCell.getY();
                            lastCell = myCell;

                        }
                    }

                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:

                Log.e("PATTERN", "ACTION UP");

                // In check mode the result is reported and the board is cleared, whether or not
                // the attempt matched.
                if(!MODE_SAVE_PASSWORD){
                    if(PASSWORD.equals(CHECK_PASSWORD)){
                        if(mListener != null)
                            mListener.screenUnlocked();
                    }
                    else {
                        if(mListener != null)
                            mListener.wrongPassword();
                    }
                    Reset();
                }else {
                    // Patterns of fewer than 4 dots are dropped and recording restarts. The
                    // message appears only when mMyPaths holds a segment, so a plain tap shows
                    // none.
                    if(PASSWORD.length() < 4){
                        PASSWORD = "";
                        SET_MODE_SAVE_PASSWORD();
                        if(mMyPaths.size() > 0)
                            Toast.makeText(mContext, "PLEASE CONNECT AL LEAST 4 DOTS", Toast.LENGTH_SHORT).show();
                        Reset();
                    }else {
                        // A long enough pattern goes to the listener and only the live line is
                        // hidden. The selected dots and segments stay visible until the next touch
                        // down in save mode clears them.
                        if(mListener != null)
                            mListener.passwordSaved(PASSWORD);
                        endY = 0;
                        endX = 0;
                        startY = 0;
                        startX = 0;
                    }
                }

                invalidate();
                break;
        }
        return true;
    }


    Path mPath = new Path();


    /**
     * Clears selection, segments and the live line but keeps PASSWORD, CHECK_PASSWORD and the
     * mode.
     */
    public void Reset(){
        endY = 0;
        endX = 0;
        startY = 0;
        startX = 0;
        for(MyCell myCell : mMyCells)
            myCell.setUnselected();

        lastCell = null;
        mMyPaths.clear();
        firstSelected = false;
    }

    /**
     * A dot lies between two diagonal dots only when both row and column change by 2, and then it
     * is the center (2,2). From (1,1) to (3,3), |dx| = |dy| = 2 selects dot 5; adjacent diagonal
     * pairs change nothing.
     */
    private void checkDiagonal(int i, int j, int lastI, int lastJ) {

        int dx = i - lastI;
        if(Math.abs(dx) > 1){
            int dy = j - lastJ;
            if(Math.abs(dy) > 1){

                for(MyCell myCell : mMyCells){
                    if(myCell.getI() == Math.abs(dx) && myCell.getJ() == Math.abs(dy)){
                        myCell.setSelected();
                        if(MODE_SAVE_PASSWORD)
                            PASSWORD += myCell.getID();
                        else
                            CHECK_PASSWORD += myCell.getID();
                    }
                }

            }

        }

    }

    /**
     * A two-row jump within one column selects the middle row: from (1,2) to (3,2), |dx| = 2 adds
     * dot (2,2), ID 5.
     */
    private void checkColumn(float i, float j, float lastI, float lastJ) {

        float dx = i - lastI;
        if(Math.abs(dx) > 1){
            for(MyCell myCell : mMyCells){
                if(myCell.getI() == Math.abs(dx)  && myCell.getJ() == j) {
                    myCell.setSelected();
                    if(MODE_SAVE_PASSWORD)
                        PASSWORD += myCell.getID();
                    else
                        CHECK_PASSWORD += myCell.getID();
                }
            }
        }

    }

    /**
     * A two-column jump within one row selects the middle column: from (3,1) to (3,3), |dy| = 2
     * adds dot (3,2), ID 8.
     */
    private void checkRow(float i, float j, float lastI, float lastJ) {

        float dy = j - lastJ;
        if(Math.abs(dy) > 1){
            for(MyCell myCell : mMyCells){
                if(myCell.getI() == i && myCell.getJ() == Math.abs(dy)) {
                    myCell.setSelected();
                    if(MODE_SAVE_PASSWORD)
                        PASSWORD += myCell.getID();
                    else
                        CHECK_PASSWORD += myCell.getID();
                }
            }
        }

    }

    /**
     * Starts recording and clears the old pattern at once.
     */
    public void SET_MODE_SAVE_PASSWORD(){

        PASSWORD = "";
        MODE_SAVE_PASSWORD = true;

    }

    /**
     * Returns to checking and keeps PASSWORD as the pattern to match.
     */
    public void SET_MODE_CHECK_PASSWORD(){

        CHECK_PASSWORD = "";
        MODE_SAVE_PASSWORD = false;

    }

    public void ResetPassword(){
        PASSWORD = "";
    }

    /**
     * Supplies the pattern that check mode compares against; an empty string makes the next touch
     * switch to save mode.
     */
    public void SetPassword(String password){

        PASSWORD = password;

    }


    public void setListener(UnlockScreenListener pListener){

        mListener = pListener;

    }


    /**
     * The lines are painted with the bitmap tiled in both directions instead of a flat color.
     */
    public void SetPaintPattern(Bitmap pBitmap){

        BitmapShader shader = new BitmapShader(pBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        myPaint.setShader(shader);

    }

    public void SetPaintColor(int pColor){

        myPaint.setColor(pColor);

    }

    /**
     * Alpha runs from 0 to 255 and takes effect on the next redraw.
     */
    public void SetPaintOpacity(int pAlpha){

        myPaint.setAlpha(pAlpha);

    }

}
