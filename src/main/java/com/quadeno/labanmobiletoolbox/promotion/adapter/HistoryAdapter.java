/*
 * Shows CommandRecord history rows: command name, relative time, an ON / OFF / info type label
 * and, on dual-SIM devices, the carrier of the record's command. Dual-SIM support is read from
 * SdkBridge.isAvailable() at construction. The first SIM's operator, read from AppSettings at the
 * same time, decides which of two backgrounds the carrier label gets. View lookups are cached in a
 * plain HistoryViewHolder stored as the row's tag.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;

import java.util.List;

public final class HistoryAdapter extends ArrayAdapter<CommandRecord> {

    private boolean dualSim;


    /**
     * Index 0 holds the first SIM's operator and index 1 the second; only index 0 is compared when
     * binding.
     */
    private MobileOperator[] simOperators = new MobileOperator[2];
    private HistoryAdapter(Context context, List<CommandRecord> objects, boolean dualSim) {
        super(context, 0, objects);
        this.dualSim = dualSim;
        simOperators[0] = AppSettings.getNetworkProvider(context);
        simOperators[1] = AppSettings.get2ndNetworkProvider(context);
    }

    public HistoryAdapter(Context context, List<CommandRecord> objects) {
        this(context, objects, SdkBridge.isAvailable());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        View result;
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_promo_history, parent, false);
            holder = new HistoryViewHolder();
            holder.messageLabelView = (TextView) convertView.findViewById(R.id.text_msg_label);
            holder.timeView = (TextView) convertView.findViewById(R.id.text_msg_time);
            holder.typeView = (TextView) convertView.findViewById(R.id.text_msg_type);
            holder.providerView = (TextView) convertView.findViewById(R.id.text_provider);

            // Hidden once when the row is created; dualSim does not change afterwards, so reused
            // rows stay hidden.
            if (!dualSim)
                holder.providerView.setVisibility(View.GONE);
            result=convertView;

            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
            result=convertView;
        }

        CommandRecord item = getItem(position);
        // A record may have no command; the label then shows "..." and the carrier text is
        // blanked.
        if (item.command != null) {
            holder.messageLabelView.setText(item.command.name);
        } else {
            holder.messageLabelView.setText("...");
        }

        holder.timeView.setText(DateTimeUtils.formatRelativeTime(getContext(), item.timestamp));
        // This raw type text is replaced below by one of three localized labels.
        holder.typeView.setText(item.function.getType());
        if (item.command != null) {
            holder.providerView.setText(CarrierNameUtils.getCarrierName(getContext(), item.command.getTelco()).toUpperCase(Locales.VIETNAMESE));

            // Without dual SIM the carrier view is hidden, so no background is chosen.
            if (dualSim) {
                // The same reference as the first SIM's operator gets the first background, and
                // anything else gets the second.
                if (item.command.getTelco() == simOperators[0])
                    holder.providerView.setBackgroundResource(R.drawable.bg_promo_name);
                else
                    holder.providerView.setBackgroundResource(R.drawable.bg_promo_name_2);
            }
        } else {
            holder.providerView.setText("");
        }

        // Exact, case-sensitive match: "ON" gives a green on label, "OFF" a red off label, and any
        // other type, for example "on", a blue info label.
        if (item.function.getType().equals("ON")) {
            holder.typeView.setTextColor(getContext().getResources().getColor(R.color.holo_green_dark));
            holder.typeView.setText(R.string.on);
        }

        else if (item.function.getType().equals("OFF")) {
            holder.typeView.setTextColor(getContext().getResources().getColor(R.color.holo_red_dark));
            holder.typeView.setText(R.string.off);
        }

        else {
            holder.typeView.setTextColor(getContext().getResources().getColor(R.color.holo_blue_dark));
            holder.typeView.setText(R.string.info);
        }


        return result;
    }

}
