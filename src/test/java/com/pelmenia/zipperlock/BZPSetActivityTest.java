/*
 * For each of the three art types (background, zipper, pendant) the test opens BZPSetActivity with
 * that TYPE and checks its item list. Item 0 is marked by default, and item 1 shows the first
 * picture of the type. Clicking item 1 stores index 1 under the type's key, and a reopened screen
 * marks item 1 instead of item 0. PreviewActivity must then draw all three chosen pictures in its
 * vertical zipper. Loop index t runs 1 to 3 and indexes both arrays with t - 1.
 */
package com.pelmenia.zipperlock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BZPSetActivityTest {

    @Test
    public void chosenArtIsSavedMarkedAndLoadedByPreview() {
        // Each prefix plus the index 1 names the drawable that item 1 shows; for t = 2 this is
        // zipper_vertical_1.
        String[] art = {"bg_zipper_", "zipper_vertical_", "pendant_v_"};
        int[] keys = {R.string.BG_SELECTED_PREF_KEY, R.string.ZIPPER_SELECTED_PREF_KEY, R.string.PENDANT_SELECTED_PREF_KEY};
        for (int t = 1; t <= 3; t++) {
            ViewGroup items = open(t);
            assertEquals(2, items.getChildCount());
            assertEquals(R.drawable.btn_sel, bg(items, 0));
            ImageView second = (ImageView) items.getChildAt(1);
            assertEquals(items.getResources().getIdentifier(art[t - 1] + 1, "drawable", "com.pelmenia.zipperlock"),
                    shadowOf(second.getDrawable()).getCreatedFromResId());
            second.performClick();
            // The saved index is read with default 0, so the check fails unless the click wrote 1
            // under the type's key.
            assertEquals(1, items.getContext().getSharedPreferences("com.pelmenia.zipperlock", 0)
                    .getInt(items.getContext().getString(keys[t - 1]), 0));
            // A freshly built screen reads the saved choice, so its marks come from the
            // preferences and not from the clicked instance.
            items = open(t);
            assertEquals(R.drawable.btn_normal, bg(items, 0));
            assertEquals(R.drawable.btn_sel, bg(items, 1));
        }

        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ViewGroup zipper = p.findViewById(R.id.imgZipperVertical);
        String drawn = "";
        // Joins the descriptions of the bitmaps in every child of the zipper view, so each picture
        // can be found wherever it is drawn.
        for (int i = 0; i < zipper.getChildCount(); i++)
            drawn += shadowOf(((BitmapDrawable) ((ImageView) zipper.getChildAt(i)).getDrawable()).getBitmap()).getDescription();
        // The trailing space keeps a name such as bg_zipper_1 from matching a longer one such as
        // bg_zipper_12; the joined text is the failure message.
        for (String name : art) assertTrue(drawn, drawn.contains("drawable/" + name + "1 "));
    }

    /**
     * Builds a BZPSetActivity for one art type and returns the holder of its items.
     */
    static ViewGroup open(int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BZPSetActivity.class).putExtra("TYPE", type);
        return Robolectric.buildActivity(BZPSetActivity.class, i).setup().get().findViewById(R.id.bzp_items_holder);
    }

    /**
     * Returns the resource id that item i's background drawable was created from, e.g.
     * R.drawable.btn_sel for the marked item.
     */
    static int bg(ViewGroup items, int i) {
        return shadowOf(items.getChildAt(i).getBackground()).getCreatedFromResId();
    }
}
