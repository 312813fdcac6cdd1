/*
 * Shows a frameless yes/no dialog from the dialog_notification layout on a transparent window,
 * styling its title and both buttons with a font loaded from assets. Each button passes its own
 * view id to the supplied OnDialogClickInterface and then dismisses the dialog. The caller tells
 * the answers apart by comparing that id with R.id.btnDialogNotificationYes or
 * R.id.btnDialogNotificationNo.
 */
package com.pelmenia.zipperlock.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelmenia.zipperlock.R;

public class NotificationDialog extends Dialog{

    /**
     * Both button listeners call this with no null check, so the caller must pass a non-null
     * callback.
     */
    private OnDialogClickInterface mOnDialogClickInterface;
    private Context mContext;


    public NotificationDialog(@NonNull Context context, OnDialogClickInterface onDialogClickInterface) {
        super(context);
        this.mOnDialogClickInterface = onDialogClickInterface;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window refuses feature requests once its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification);
        // Replaces the default dialog background so that only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_name));

        TextView txtDialogUniversalTittle = (TextView)findViewById(R.id.txtDialogUniversalTittle);
        txtDialogUniversalTittle.setTypeface(tf);

        Button btnDialogNotificationYes = (Button) findViewById(R.id.btnDialogNotificationYes);
        btnDialogNotificationYes.setTypeface(tf);
        btnDialogNotificationYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The callback runs before dismiss() is called, so the dialog is still showing
                // while the caller handles the answer.
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogNotificationYes);
                dismiss();
            }
        });
        final Button btnDialogNotificationNo = (Button) findViewById(R.id.btnDialogNotificationNo);
        btnDialogNotificationNo.setTypeface(tf);
        btnDialogNotificationNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogNotificationNo);
                dismiss();
            }
        });

    }
}
