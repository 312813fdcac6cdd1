/*
 * Builds the privacy policy screen under Robolectric and checks three things: the body text is not
 * empty, the link line carries a URLSpan to the policy address, and both text views use
 * LinkMovementMethod so their spans respond to taps.
 */
package com.pelmenia.zipperlock;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsPolicyTextAndTappableLink() {
        PrivacyPolicyActivity a = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        TextView body = a.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = a.findViewById(R.id.txtPrivacyPolicyLink);
        assertTrue(body.getText().length() > 0);
        // The cast requires the link text to be a Spanned, and spans[0] requires at least one
        // URLSpan over its full length.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertEquals("https://example.com/privacy", spans[0].getURL());
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
    }
}
