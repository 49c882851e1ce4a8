/*
 * Base holder for CommandListAdapter rows: it looks up the name, description and overflow views
 * once, and subclasses fill them in bindCommand. Clicking the overflow view builds an Open / Add
 * to favourite popup for the command stored in that view's tag.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.view.View;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;
import com.quadeno.labanmobiletoolbox.utils.ui.PopupMenuHelper;

import java.util.ArrayList;
import java.util.List;

abstract class CommandViewHolder implements View.OnClickListener {
    TextView nameView;
    TextView descriptionView;
    View overflowView;
    final CommandListAdapter adapter;

    CommandViewHolder(CommandListAdapter adapter, View itemView) {
        this.adapter = adapter;
        nameView = (TextView) itemView.findViewById(R.id.tvName);
        descriptionView = (TextView) itemView.findViewById(R.id.tvDescription);
        overflowView = itemView.findViewById(R.id.img_overflow);
        overflowView.setOnClickListener(this);
    }

    abstract void bindCommand(Command command);

    @Override
    public void onClick(View v) {
        // CommandListAdapter.getView sets this tag on every bind, so it is the command the row
        // shows now.
        final Command command = (Command) v.getTag();
        List<MenuEntry> menu = new ArrayList<>();
        menu.add(new MenuEntry(R.id.action_open, adapter.getContext().getString(R.string.open)));
        menu.add(new MenuEntry(R.id.action_add_to_favourite, adapter.getContext().getString(R.string.add_2_fav)));

        // The listener keeps this command, so the choice applies to it even if the row is rebound
        // before an entry is picked.
        OnEntrySelectedListener onEntrySelectedListener = new CommandMenuListener(this, command);

        PopupMenuHelper.show(adapter.getContext(), menu, onEntrySelectedListener, v);
    }
}
