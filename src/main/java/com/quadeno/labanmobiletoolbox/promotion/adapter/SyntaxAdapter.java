/*
 * Turns a command's functions into list rows, one function per row. Each row keeps a
 * SyntaxViewHolder in its tag so recycled views skip the lookups. A row shows the formatted syntax
 * and first number, the fee when there is one, and a coloured ON, OFF or info label.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandFunction;

import java.util.List;

public final class SyntaxAdapter extends ArrayAdapter<CommandFunction> {
    public SyntaxAdapter(Context context, List<CommandFunction> objects) {
        // Resource id 0 is passed because getView always inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, objects);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SyntaxViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_promo_syntax_detailed, parent, false);
            holder = new SyntaxViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled row already holds its SyntaxViewHolder, set when it was first inflated.
            holder = (SyntaxViewHolder) view.getTag();
        }
        CommandFunction function = getItem(position);
        holder.syntaxText.setText(getContext().getString(R.string.syntax_des, function.getSyntax(), function.getFirstNumber()));
        // Visibility is set both ways because a recycled row may have been hidden for an earlier
        // item with no fee.
        if (TextUtils.isEmpty(function.getFee())) {
            holder.noteText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(function.getFee());
        }
        // The match is exact and case-sensitive, so a type such as "on" falls through to the blue
        // info label; getType must not be null, since equals is called on it.
        if (function.getType().equals("ON")) {
            holder.typeText.setText(R.string.on);
            holder.typeText.setTextColor(getContext().getResources().getColor(R.color.holo_green_dark));
        } else if (function.getType().equals("OFF")) {
            holder.typeText.setText(R.string.off);
            holder.typeText.setTextColor(getContext().getResources().getColor(R.color.holo_red_dark));
        } else {
            holder.typeText.setText(R.string.info);
            holder.typeText.setTextColor(getContext().getResources().getColor(R.color.holo_blue_dark));
        }
        return view;
    }
}
