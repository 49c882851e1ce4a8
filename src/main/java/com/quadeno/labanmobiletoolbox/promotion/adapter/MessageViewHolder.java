/*
 * Caches the views of a message row and serves as the click listener of its overflow view. A click
 * builds an Open / Delete popup for the message stored in that view's tag, and a
 * MessageMenuListener gets the choice together with that message.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.view.View;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.model.Message;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;
import com.quadeno.labanmobiletoolbox.utils.ui.PopupMenuHelper;

import java.util.ArrayList;
import java.util.List;

final class MessageViewHolder implements View.OnClickListener {

    TextView nameView;
    TextView providerView;
    TextView timeView;
    TextView descriptionView;
    View overflowView;
    final MessageAdapter adapter;

    MessageViewHolder(MessageAdapter adapter, View itemView) {
        this.adapter = adapter;
        nameView = (TextView) itemView.findViewById(R.id.tvName);
        providerView = (TextView) itemView.findViewById(R.id.tvProvider);
        timeView = (TextView) itemView.findViewById(R.id.tvTime);
        descriptionView = (TextView) itemView.findViewById(R.id.tvDescription);
        overflowView = itemView.findViewById(R.id.img_overflow);
        overflowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // MessageAdapter.getView sets this tag each time the row is bound, so this is the message
        // now displayed.
        final Message message = (Message) v.getTag();

        List<MenuEntry> menu = new ArrayList<>();
        // The entry ids must be the ones MessageMenuListener tests, action_open and action_delete;
        // any other id does nothing.
        menu.add(new MenuEntry(R.id.action_open, adapter.getContext().getString(R.string.open)));
        menu.add(new MenuEntry(R.id.action_delete, adapter.getContext().getString(R.string.delete)));

        OnEntrySelectedListener onEntrySelectedListener = new MessageMenuListener(this, message);

        PopupMenuHelper.show(adapter.getContext(), menu, onEntrySelectedListener, v);
    }
}
