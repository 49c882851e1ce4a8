/*
 * Fills a single-SIM command row: the name, then the description, preceded by the validity text
 * and " - " in dark grey when either validity date is at least 1.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.promotion.model.Command;

final class SingleSimViewHolder extends CommandViewHolder {
    SingleSimViewHolder(CommandListAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    final void bindCommand(Command command) {
        nameView.setText(command.name);
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        Context context = adapter.getContext();
        // Both dates below 1 show only the description; a toDate of 1 or more, for example, adds
        // the prefix even when fromDate is 0.
        if (command.getToDate() >= 1 || command.getFromDate() >= 1) {
            String timeSpan = command.getValidityText(context) + " - ";

            SpannableString spannableString = new SpannableString(timeSpan);
            // The colour covers the prefix and separator; the description keeps the text view's
            // own colour.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF333333);
            spannableString.setSpan(colorSpan, 0, timeSpan.length(), 0);
            contentBuilder.append(spannableString);
            contentBuilder.append(new SpannableString(command.getDescription()));
        } else {
            contentBuilder.append(new SpannableString(command.getDescription()));
        }

        descriptionView.setText(contentBuilder);
    }

}
