/*
 * Array adapter base that reports itself as non-empty while its ListView carries header views.
 */
package com.quadeno.labanmobiletoolbox.utils.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class HeaderListAdapter<T> extends ArrayAdapter<T> {

    final ListView listView;

    public HeaderListAdapter(Context context, ListView listView, List values) {
        super(context, 0, values);
        this.listView = listView;

    }

    @Override
    public boolean isEmpty() {
        // Empty only when both the backing items and the header count are zero, so an AdapterView
        // hides its empty view while headers are present.
        return super.isEmpty() && listView.getHeaderViewsCount() == 0;
    }
}
