/*
 * Shows the same kind of frameless yes/no dialog, but with a title passed in by the caller and a
 * "don't show again" checkbox. The buttons report their view id to the callback and then dismiss
 * the dialog. The checkbox works on its own, without regard to which button is pressed: each click
 * writes its checked state straight to the "MY_PREF" shared preferences under
 * "DONT_SHOW_AUTO_DIALOG".
 */
package com.pelmenia.zipperlock.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmenia.zipperlock.R;

public class UniversalDialog extends Dialog{

    /**
     * Assigned only in onCreate, and null until then; the checkbox listener reads it back to get
     * the state after each click.
     */
    CheckBox checkBox;

    private OnDialogClickInterface mOnDialogClickInterface;
    private Context mContext;
    private String title;


    public UniversalDialog(@NonNull Context context, OnDialogClickInterface onDialogClickInterface, String title) {
        super(context);
        this.mOnDialogClickInterface = onDialogClickInterface;
        this.title = title;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window refuses feature requests once its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_universal);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_name));

        TextView txtDialogUniversalTittle = (TextView)findViewById(R.id.txtDialogUniversalTittle);
        txtDialogUniversalTittle.setTypeface(tf);
        txtDialogUniversalTittle.setText(title);

        TextView txtDontShowAgain = (TextView)findViewById(R.id.txtDontShowAgain);
        txtDontShowAgain.setTypeface(tf);

        Button btnDialogUniversalYes = (Button) findViewById(R.id.btnDialogUniversalYes);
        btnDialogUniversalYes.setTypeface(tf);
        btnDialogUniversalYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The view id lets the caller tell Yes from No, and the callback runs before the
                // dialog is dismissed.
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalYes);
                dismiss();
            }
        });
        Button btnDialogUniversalNo = (Button) findViewById(R.id.btnDialogUniversalNo);
        btnDialogUniversalNo.setTypeface(tf);
        btnDialogUniversalNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalNo);
                dismiss();
            }
        });

        checkBox = (CheckBox) findViewById(R.id.cbxDontShowAgain);

        // The preference is rewritten on every click with the box's state after the toggle, so
        // unchecking it stores false again; apply() saves in the background without blocking the
        // UI thread.
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit();
                editor.putBoolean("DONT_SHOW_AUTO_DIALOG", checkBox.isChecked()).apply();
            }
        });

    }
}
