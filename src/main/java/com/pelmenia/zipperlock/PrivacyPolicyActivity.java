/*
 * Shows the privacy policy layout and lets links in its body and link text views open on tap.
 */
package com.pelmenia.zipperlock;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        TextView txtPrivacyPolicyBody = (TextView) findViewById(R.id.txtPrivacyPolicyBody);
        // LinkMovementMethod is what makes link spans in the text respond to taps.
        txtPrivacyPolicyBody.setMovementMethod(LinkMovementMethod.getInstance());

        TextView txtPrivacyPolicyLink = (TextView) findViewById(R.id.txtPrivacyPolicyLink);
        txtPrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
