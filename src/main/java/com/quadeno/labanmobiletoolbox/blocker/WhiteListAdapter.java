/*
 * Binds whitelisted numbers to selectable rows, each labelled with the contact name for its
 * address. Row views are cached in a WhiteListViewHolder tag. The checkbox appears only while
 * selection mode (active) is on, and selected items get a highlight. New numbers are inserted at
 * the front of the list through add or addItem, which also refreshes the view.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.BlockedNumber;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.utils.ui.SelectableListAdapter;

import java.util.List;

public final class WhiteListAdapter extends SelectableListAdapter {
    private List items;

    public WhiteListAdapter(Context context, ListView listView, List items) {
        super(context, listView, items);
        this.items = items;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        WhiteListViewHolder holder;

        // recycle or inflate view
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_blocker_white_item, viewGroup, false);
            holder = new WhiteListViewHolder();
            holder.labelView = (TextView) view.findViewById(R.id.text_label);
            holder.checkedView = (ImageView) view.findViewById(R.id.img_checked);
            view.setTag(holder);
        } else {
            //noinspection ConstantConditions
            holder = (WhiteListViewHolder) view.getTag();
        }

        // set content
        holder.labelView.setText(ContactNames.getInstance().getLabel(getContext(), ((BlockedNumber) getItem(position)).address));

        // show check state while selecting
        if(active) {
            holder.checkedView.setVisibility(View.VISIBLE);

            // contains uses the item object's equals, so BlockedNumber equality decides which rows
            // show as checked.
            if(selected.contains(getItem(position))) {
                holder.checkedView.setImageResource(R.drawable.checkbox_checked);
                view.setBackgroundColor(0xffe6e6e6);
            } else {
                holder.checkedView.setImageResource(R.drawable.checkbox_unchecked);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            // Outside selection mode the checkbox is hidden and the background is reset, so a
            // recycled row never keeps a selection highlight.
            holder.checkedView.setVisibility(View.GONE);
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;
    }

    @Override
    public final void add(Object blockedNumber) {
        // Routes the generic add to addItem; any object that is not a BlockedNumber fails the cast
        // with ClassCastException.
        addItem((BlockedNumber) blockedNumber);
    }

    public final void addItem(BlockedNumber blockedNumber) {
        // Index 0 puts the newest number at the top of the list.
        items.add(0, blockedNumber);
        notifyDataSetChanged();
    }
}
