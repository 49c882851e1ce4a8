/*
 * Ranges reach the listener either directly from selectRange or later through CustomRangeCallback,
 * which writes the adapter's selectedRange for custom spans. Either way, the listener is called
 * before notifyDataSetChanged redraws the closed spinner.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Spinner adapter over DateRange.allRanges(). The closed spinner shows the committed range's
 * dates, and the dropdown shows each entry's label.
 */
public final class DateRangeAdapter extends ArrayAdapter implements AdapterView.OnItemSelectedListener {

    final DateRangeListener listener;
    DateRange selectedRange = null;
    private SimpleDateFormat dateFormat;
    /**
     * Counts onItemSelected calls so that the spinner's first callback can be ignored once a range
     * is already set.
     */
    private int selectionCount = 0;

    public DateRangeAdapter(Context context, DateRangeListener listener) {
        super(context, R.layout.spinner_item_1line, DateRange.allRanges());
        dateFormat = new SimpleDateFormat(
                context.getString(R.string.timerange_formatter_pattern),
                context.getResources().getConfiguration().locale);
        this.listener = listener;
    }

    /**
     * If a custom range is picked while another range is set, a dialog opens and nothing is
     * committed until CustomRangeCallback runs; a custom pick with no current range is committed
     * at once. Picking a non-custom range of the same type as the current one does nothing, so no
     * reload happens.
     */
    public final void selectRange(DateRange range) {
        if (range.rangeType == DateRangeType.CUSTOM) {
            if (this.selectedRange != null) {
                long[] rangeMillis = this.selectedRange.getRangeMillis(getContext());
                Calendar startCalendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(rangeMillis[0]);
                endCalendar.setTimeInMillis(rangeMillis[1]);
                // The dialog opens on the current selection's bounds; for example, if SEVEN_DAYS
                // was active, its start and end days are shown first.
                new DateRangeDialog(getContext())
                        .setRangeListener(new CustomRangeCallback(this, range))
                        .setRange(startCalendar, endCalendar);
                return;
            }
        } else if (this.selectedRange != null && this.selectedRange.rangeType == range.rangeType) {
            return;
        }
        this.selectedRange = range;
        this.listener.onDateRangeChanged(this.selectedRange);
        this.notifyDataSetChanged();
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The spinner reports a selection once on setup; that first call only
        // counts when no range has been selected yet
        if (this.selectionCount > 0 || this.selectedRange == null) {
            this.selectRange((DateRange) this.getItem(position));
        }
        this.selectionCount++;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The closed spinner shows the committed range as "start - end", whatever the position;
        // until a range is set, it keeps the item text from ArrayAdapter.
        if (this.selectedRange != null) {
            long[] rangeMillis = this.selectedRange.getRangeMillis(getContext());
            StringBuilder text = new StringBuilder(dateFormat.format(new Date(rangeMillis[0])));
            text.append(" - ").append(dateFormat.format(new Date(rangeMillis[1])));
            view.setText(text.toString());
        }
        return view;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(((DateRange)this.getItem(position)).getLabel(getContext()));
        return view;
    }
}
