/*
 * Binds one promotion list row, keeping its name, description and overflow views, and acts as the
 * click handler for the overflow button. A click builds an "open" entry and an "add to favourite"
 * entry and shows them with PopupMenuHelper, anchored to the button. The chosen entry goes to an
 * OverflowMenuCallback that holds the row's command.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.view.View;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.PopupMenuHelper;

import java.util.ArrayList;
import java.util.List;

final class CommandItemHolder implements View.OnClickListener {
    final PromoListAdapter adapter;
    TextView nameView;
    TextView descriptionView;
    View overflowButton;

    public CommandItemHolder(PromoListAdapter adapter, View convertView) {
        this.adapter = adapter;
        nameView = (TextView) convertView.findViewById(R.id.tvName);
        descriptionView = (TextView) convertView.findViewById(R.id.tvDescription);
        overflowButton = convertView.findViewById(R.id.img_overflow);
        overflowButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Relies on the overflow view's tag holding the row's Command; nothing in this holder sets
        // that tag.
        Command command = (Command) v.getTag();
        List<MenuEntry> entries = new ArrayList();
        entries.add(new MenuEntry(R.id.action_open, adapter.context.getString(R.string.open)));
        entries.add(new MenuEntry(R.id.action_add_to_favourite, adapter.context.getString(R.string.add_2_fav)));
        PopupMenuHelper.show(adapter.context, entries, new OverflowMenuCallback(this, command), v);
    }
}
