/*
 * Fills a dual-SIM command row with the name, an upper-cased carrier label on one of two
 * backgrounds, the description and an optional validity time.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;

final class DualSimViewHolder extends CommandViewHolder {
    TextView timeView;
    TextView providerView;

    DualSimViewHolder(CommandListAdapter adapter, View itemView) {
        super(adapter, itemView);
        timeView = (TextView) itemView.findViewById(R.id.tvTime);
        providerView = (TextView) itemView.findViewById(R.id.tvProvider);
    }

    @Override
    final void bindCommand(Command command) {
        nameView.setText(command.name);
        // The carrier name is upper-cased with the Vietnamese locale from Locales.
        providerView.setText(CarrierNameUtils.getCarrierName(adapter.getContext(), command.getTelco()).toUpperCase(Locales.VIETNAMESE));
        // Reference comparison with the first SIM's operator; any other value, the second SIM's
        // operator included, gets the second background.
        if (command.getTelco() == adapter.simOperators[0])
            providerView.setBackgroundResource(R.drawable.bg_promo_name);
        else
            providerView.setBackgroundResource(R.drawable.bg_promo_name_2);
        descriptionView.setText(command.getDescription());
        // A null or empty description hides the view, so no blank line takes space.
        descriptionView.setVisibility(TextUtils.isEmpty(command.getDescription()) ? View.GONE : View.VISIBLE);

        // Either date at 1 or more shows the validity text; with both below 1 the view is hidden,
        // which also clears what a recycled row showed.
        if (command.getToDate() >= 1 || command.getFromDate() >= 1) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(command.getValidityText(adapter.getContext()));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }
}
