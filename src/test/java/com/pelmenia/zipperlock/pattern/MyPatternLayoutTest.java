/*
 * Tests the 3x3 pattern view directly in a plain Activity at 300x300 pixels, with a listener that
 * counts unlocks and wrong entries and records each saved pattern. Init runs only after the looper
 * has laid the view out. The view has two modes: save, which records a drawn pattern, and check,
 * which compares a drawing against a password set with SetPassword.
 */
package com.pelmenia.zipperlock.pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelmenia.zipperlock.Gestures;
import com.pelmenia.zipperlock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPatternLayoutTest {
    private final List<String> saved = new ArrayList<>();
    private int unlocked, wrong;
    private MyPatternLayout p;

    @Before
    public void setUp() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        p = new MyPatternLayout(a, null);
        // Fixed 300x300 size; the idle below performs the layout so that Init sees the real dot
        // positions.
        a.setContentView(p, new ViewGroup.LayoutParams(300, 300));
        shadowOf(getMainLooper()).idle();
        p.Init();
        p.setListener(new UnlockScreenListener() {
            public void screenUnlocked() { unlocked++; }
            public void wrongPassword() { wrong++; }
            public void passwordSaved(String s) { saved.add(s); }
        });
    }

    private void draw(int... ids) {
        Gestures.drawPattern(p, ids);
    }

    @Test
    public void straightJumpTakesTheMiddleDot() {
        p.SET_MODE_SAVE_PASSWORD();
        // Each move skips over a dot, and the skipped dot is added. 1→3 passes 2, giving 1236. 2→8
        // passes 5, giving 2589. 1→9 passes 5, giving 1598. 3→7 passes 5, giving 3578.
        int[][] gestures = {{1, 3, 6}, {2, 8, 9}, {1, 9, 8}, {3, 7, 8}};
        for (int[] g : gestures) {
            // Each gesture is reset first so that it is saved on its own.
            p.Reset();
            draw(g);
        }
        assertEquals(List.of("1236", "2589", "1598", "3578"), saved);

        p.Reset();
        p.SET_MODE_CHECK_PASSWORD();
        String[] passwords = {"123", "258", "159", "357"};
        for (int i = 0; i < 4; i++) {
            p.SetPassword(passwords[i]);
            // Only the two end dots are drawn; for example, 1→3 fills in 2 to make 123, which
            // matches the password and counts as an unlock.
            draw(gestures[i][0], gestures[i][1]);
        }
        assertEquals(4, unlocked);
        assertEquals(0, wrong);
    }

    @Test
    public void saveNeedsFourDotsAndEmptyCheckSwitchesToSave() {
        p.SET_MODE_CHECK_PASSWORD();
        // With no password set, check mode reports neither unlocked nor wrong, and the view
        // switches to save mode.
        draw(1, 2, 3, 6);
        assertEquals(0, wrong + unlocked);
        // Three dots are too few to save, so saved stays empty.
        draw(1, 2, 3);
        assertTrue(saved.isEmpty());
        draw(1, 2, 3, 6);
        assertEquals(List.of("1236"), saved);

        // A new pattern drawn from off the dots replaces the saved one.
        Gestures.touch(p, MotionEvent.ACTION_DOWN, 1, 1);
        for (int id : new int[]{R.id.img7, R.id.img8, R.id.img9, R.id.img6}) {
            View dot = p.findViewById(id);
            // Dot centre in the layout's coordinates: its x and y position plus half its width and
            // height.
            Gestures.touch(p, MotionEvent.ACTION_MOVE, dot.getX() + dot.getWidth() / 2f, dot.getY() + dot.getHeight() / 2f);
        }
        Gestures.touch(p, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(List.of("1236", "7896"), saved);
    }
}
