/*
 * Shows a list of date formats for the lock screen. onCreate renders each pattern in
 * R.array.date_formats with Android's DateFormat to build the row labels. It binds them through an
 * ArrayAdapter that restyles each row. Row position equals the array index, so the click handler
 * can save it directly.
 */
package com.pelmenia.zipperlock.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenia.zipperlock.R;

import java.util.Date;

/**
 * Lists R.array.date_formats, each shown as today's date in that format. A tap stores the
 * entry's index under DATE_FORMAT_PREF_KEY in the package-named preferences and dismisses.
 */
public class DateFormatDialog extends Dialog {

    /**
     * Used for resources, the adapter and the preference write.
     */
    private Context mContext;
    private Typeface mTypeface;

    public DateFormatDialog(@NonNull Context context, Typeface typeface) {
        super(context);
        this.mContext = context;
        this.mTypeface = typeface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; a window feature requested after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_format);
        // A transparent window background, so only the layout's own drawing shows instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtDateFormatTitle = (TextView) findViewById(R.id.txtDateFormatTitle);
        txtDateFormatTitle.setTypeface(mTypeface);

        String[] formats = mContext.getResources().getStringArray(R.array.date_formats);
        String[] samples = new String[formats.length];
        // One Date serves all rows, so every sample shows the same instant, and the labels stay
        // fixed while the dialog is open.
        Date today = new Date();
        for (int i = 0; i < formats.length; i++)
            samples[i] = DateFormat.format(formats[i], today).toString();

        ListView lvDateFormats = (ListView) findViewById(R.id.lvDateFormats);
        lvDateFormats.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, samples) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 makes each row a single TextView, so the superclass's view
                // can be cast. Recycled rows are styled again on every call.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTypeface(mTypeface);
                row.setTextColor(Color.WHITE);
                return row;
            }
        });
        lvDateFormats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is the index into date_formats that LockScreenUtils and
                // PreviewActivity read back.
                mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putInt(mContext.getString(R.string.DATE_FORMAT_PREF_KEY), position).commit();
                // commit above writes synchronously, so the new index is stored before the dialog
                // closes.
                dismiss();
            }
        });
    }
}
