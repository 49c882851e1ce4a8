/*
 * Spinner adapter for blocking reasons that uses a one-line item layout and sets every row's text
 * to one fixed dark color.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;

import java.util.List;

final class ReasonAdapter extends ArrayAdapter<String> {
    final BlockingReasonView reasonView;

    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the item layout's root being a TextView, which ArrayAdapter requires
        // when given no text field id.
        TextView view = (TextView)super.getView(position, convertView, parent);
        view.setTextColor(0xff222222);
        return view;
    }

    ReasonAdapter(BlockingReasonView reasonView, Context context, List<String> reasons) {
        super(context, R.layout.spinner_item_1line, reasons);
        this.reasonView = reasonView;
    }
}
