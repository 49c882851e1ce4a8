/*
 * Shows blocked calls and blocked SMS as a selectable list, with the newest prepended on top.
 * getView picks one of two row layouts by record class and fills it from the record. It then shows
 * either the overflow button or a checkbox, depending on the inherited selection mode. Each
 * overflow button carries its record as its tag, so onClick can build a popup menu for that number
 * and hand the choice to BlockedMenuListener. formatTime shows only the time, the date, or the
 * date with the year, depending on how far the record lies from now.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.model.CallRecord;
import com.quadeno.callsmsblocker.model.MessageRecord;
import com.quadeno.callsmsblocker.model.SmsRecord;
import com.quadeno.callsmsblocker.util.BlockUtils;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.PopupMenuHelper;
import com.quadeno.labanmobiletoolbox.utils.ui.SelectableListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BlockedListAdapter extends SelectableListAdapter implements
        View.OnClickListener {

    /**
     * Shared by every row and built once in the static block, so binding a row only swaps a
     * reference. Unread rows show the number in boldTypeface, read rows in normalTypeface.
     */
    private static Typeface normalTypeface;
    private static Typeface boldTypeface;
    /**
     * Only stored and read back through isSelectionHidden and setSelectionShown; getView does not
     * read it.
     */
    private boolean selectionHidden;
    /**
     * The same list is passed to the superclass; prependItem and markAllRead change it in place
     * and then ask the list to redraw.
     */
    private List items;

    static {
        normalTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
    }

    public BlockedListAdapter(Context context, ListView listView, List items) {
        super(context, listView, items);
        selectionHidden = false;
        this.items = items;
    }

    /**
     * Every object passed here must be a MessageRecord, or the cast throws ClassCastException.
     */
    public final void add(Object o) {
        prependItem((MessageRecord) o);
    }

    public final void prependItem(MessageRecord msg) {
        // Inserting at index 0 puts the newest record on top, and every existing item moves down
        // one position.
        items.add(0, msg);
        notifyDataSetChanged();
    }

    public final boolean isSelectionHidden() {
        return selectionHidden;
    }

    public final void setSelectionShown(boolean shown) {
        selectionHidden = !shown;
    }

    /**
     * Treats read state 0 as unread. notifyDataSetChanged runs only when at least one record
     * changed, so a list that is already all read is not redrawn.
     */
    public final void markAllRead() {
        boolean changed = false;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            MessageRecord rec = (MessageRecord) iter.next();
            if (rec.getReadState() == 0) {
                rec.markRead();
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Two view types let the ListView recycle call rows and SMS rows separately, so a convertView
     * handed to getView always has the layout and holder of its own type.
     */
    public final int getViewTypeCount() {
        return 2;
    }

    public final int getItemViewType(int position) {
        // A CallRecord gives type 0; anything else gives type 1 and is cast to SmsRecord in
        // getView, so the list may hold only these two kinds.
        return !(getItem(position) instanceof CallRecord) ? 1 : 0;
    }

    /**
     * Both cases follow the same steps. On first use they inflate the row and cache its views in a
     * BlockedViewHolder; otherwise they reuse the holder from the tag. They then set the name,
     * time, block reason, read style and selection look. Every field is set on every call, since a
     * recycled row still shows its previous record.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        BlockedViewHolder holder;
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_blocker_blocked_call, parent,
                            false);
                    holder = new BlockedViewHolder();
                    holder.numberView = (TextView) convertView.findViewById(R.id.text_number);
                    holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
                    holder.tagView = (TextView) convertView.findViewById(R.id.text_tag);
                    holder.overflowView = convertView.findViewById(R.id.img_overflow);
                    // The adapter listens to every overflow button; the record set as the button's
                    // tag further down tells onClick which row was tapped.
                    holder.overflowView.setOnClickListener(this);
                    holder.checkedView = (ImageView) convertView.findViewById(R.id.img_checked);
                    convertView.setTag(holder);
                } else {
                    holder = (BlockedViewHolder) convertView.getTag();
                }
                CallRecord r = (CallRecord) getItem(position);
                holder.numberView.setText(ContactNames.getInstance().getLabel(getContext(), r.getAddress()));
                holder.timeView.setText(formatTime(getContext(), r.getDate()));
                String label = BlockReasonUtils.getBlockReasonLabel(getContext(), r.getTag());
                // Rows with no block reason label hide the tag view so it takes no space. The
                // visible branch sets visibility back because the row may be recycled from one
                // that was hidden.
                if (TextUtils.isEmpty(label)) {
                    holder.tagView.setVisibility(View.GONE);
                } else {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setText(label);
                }
                // Rebinding the tag on every call keeps a recycled button pointing at the current
                // record, not the one it showed before.
                holder.overflowView.setTag(r);
                if (r.isRead()) {
                    holder.numberView.setTypeface(normalTypeface);
                } else {
                    holder.numberView.setTypeface(boldTypeface);
                }
                // Selected rows get a checked box and the 0xffe6e6e6 background; the others a
                // transparent one.
                if (active) {
                    // In selection mode the checkbox replaces the overflow button, so the popup
                    // menu cannot open while rows are being selected; active and selected are
                    // inherited from SelectableListAdapter.
                    holder.checkedView.setVisibility(View.VISIBLE);
                    holder.overflowView.setVisibility(View.GONE);
                    if (selected.contains(getItem(position))) {
                        holder.checkedView.setImageResource(R.drawable.checkbox_checked);
                        convertView.setBackgroundColor(0xffe6e6e6);
                    } else {
                        holder.checkedView.setImageResource(R.drawable.checkbox_unchecked);
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    holder.checkedView.setVisibility(View.GONE);
                    holder.overflowView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
                return convertView;
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_blocker_blocked_sms, parent,
                            false);
                    holder = new BlockedViewHolder();
                    holder.numberView = (TextView) convertView.findViewById(R.id.text_number);
                    holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
                    // Only the SMS layout has a message body view; call rows leave messageView
                    // null.
                    holder.messageView = (TextView) convertView.findViewById(R.id.text_msg_content);
                    holder.tagView = (TextView) convertView.findViewById(R.id.text_tag);
                    holder.overflowView = convertView.findViewById(R.id.img_overflow);
                    holder.overflowView.setOnClickListener(this);
                    holder.checkedView = (ImageView) convertView.findViewById(R.id.img_checked);
                    convertView.setTag(holder);
                } else {
                    holder = (BlockedViewHolder) convertView.getTag();
                }
                SmsRecord s = (SmsRecord) getItem(position);
                holder.messageView.setText(s.getBody());
                holder.numberView.setText(ContactNames.getInstance().getLabel(getContext(), s.getAddress()));
                holder.timeView.setText(formatTime(getContext(), s.getDate()));

                // Reuses the label variable declared in the call case, since all switch cases
                // share one scope.
                label = BlockReasonUtils.getBlockReasonLabel(getContext(), s.getTag());
                if (TextUtils.isEmpty(label)) {
                    holder.tagView.setVisibility(View.GONE);
                } else {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setText(label);
                }
                holder.overflowView.setTag(s);
                if (s.isRead()) {
                    holder.numberView.setTypeface(normalTypeface);
                } else {
                    holder.numberView.setTypeface(boldTypeface);
                }
                if (active) {
                    holder.checkedView.setVisibility(View.VISIBLE);
                    holder.overflowView.setVisibility(View.GONE);
                    if (selected.contains(getItem(position))) {
                        holder.checkedView.setImageResource(R.drawable.checkbox_checked);
                        convertView.setBackgroundColor(0xffe6e6e6);
                    } else {
                        holder.checkedView.setImageResource(R.drawable.checkbox_unchecked);
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    holder.checkedView.setVisibility(View.GONE);
                    holder.overflowView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
                return convertView;
            default:
                return null;
        }
    }

    /**
     * Callback and send SMS are always offered. Remove-from-rule appears only for a contact that
     * BlacklistManager reports as blocked. Trusted number appears only for a non-contact not
     * already whitelisted by ThreadManager, add contact for any non-contact, and not spam only for
     * an SMS. The ids 0 to 5 are the cases BlockedMenuListener switches on, so both must stay in
     * step. Example: an SMS from an unknown, non-whitelisted number gets ids 0, 1, 3, 4 and 5.
     */
    public final void onClick(View v) {
        MessageRecord r = (MessageRecord) v.getTag();
        String number = r.getAddress();
        List menuEntries = new ArrayList();
        menuEntries.add(new MenuEntry(0, getContext().getString(R.string.callback)));
        menuEntries.add(new MenuEntry(1, getContext().getString(R.string.send_sms)));
        if (BlockUtils.isContact(getContext(), number) && BlacklistManager.isNumberBlocked(number)) {
            menuEntries.add(new MenuEntry(2, getContext().getString(R.string.remove_from_rule)));
        }
        if (!BlockUtils.isContact(getContext(), number) && !ThreadManager.isWhitelisted(number)) {
            menuEntries.add(new MenuEntry(3, getContext().getString(R.string.add_to_trusted_number)));
        }
        if (!BlockUtils.isContact(getContext(), number)) {
            menuEntries.add(new MenuEntry(4, getContext().getString(R.string.add_contact)));
        }
        if (r instanceof SmsRecord) {
            menuEntries.add(new MenuEntry(5, getContext().getString(R.string.not_spam)));
        }
        PopupMenuHelper.show(getContext(), menuEntries, new BlockedMenuListener(this, number, r), v);
    }

    /**
     * Compares the record's year and day of year with now. Example: a record from 09:30 today
     * shows only the time, one from another day this year shows the date without the time, and one
     * from last year shows the date with the year. All three keep abbreviated names and capital
     * AM/PM, and use no noon or midnight wording.
     */
    private static String formatTime(Context context, long timestamp) {
        Time t = new Time();
        t.set(timestamp);
        Time now = new Time();
        now.setToNow();
        int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_TIME;
        // The year is checked first because yearDay alone would match the same day in another
        // year.
        if (t.year != now.year) {
            flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        } else if (t.yearDay != now.yearDay) {
            flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_DATE;
        }
        return DateUtils.formatDateTime(context, timestamp, flags);
    }
}
