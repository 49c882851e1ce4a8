/*
 * Lists promotion messages for PromoHomeActivity with sender, body, relative time and carrier. The
 * activity is kept so that the row popup, handled by MessageViewHolder and MessageMenuListener,
 * can call the activity's open and delete actions. Whether the carrier label is shown and
 * colour-coded depends on SdkBridge.isAvailable() at construction, with the first SIM's operator
 * from AppSettings as the reference.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.promotion.activity.PromoHomeActivity;
import com.quadeno.labanmobiletoolbox.promotion.model.Message;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;

import java.util.List;

public final class MessageAdapter extends ArrayAdapter<Message> {

    private boolean dualSim;
    /**
     * Package access lets MessageMenuListener reach openMatchingCommands and confirmDelete through
     * the holder's adapter.
     */
    PromoHomeActivity activity;

    /**
     * Index 0 is the reference for the background choice in getView.
     */
    private MobileOperator[] simOperators = new MobileOperator[2];

    private MessageAdapter(PromoHomeActivity activity, List<Message> objects, boolean dualSim) {
        super(activity, 0, objects);
        this.activity = activity;
        this.dualSim = dualSim;
        simOperators[0] = AppSettings.getNetworkProvider(activity);
        simOperators[1] = AppSettings.get2ndNetworkProvider(activity);
    }

    public MessageAdapter(PromoHomeActivity activity, List<Message> objects) {
        this(activity, objects, SdkBridge.isAvailable());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        View result;
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_promo_message, parent, false);
            holder = new MessageViewHolder(this, convertView);

            // Visibility is set once per new row; every row shares the same dualSim value, so
            // recycled rows keep the right state.
            if (dualSim)
                holder.providerView.setVisibility(View.VISIBLE);
            else
                holder.providerView.setVisibility(View.GONE);

            result=convertView;

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
            result=convertView;
        }

        Message item = getItem(position);
        holder.descriptionView.setText(item.getBody());
        holder.nameView.setText(item.getSender());
        holder.timeView.setText(DateTimeUtils.formatRelativeTime(getContext(), item.getTimestamp()));
        // The carrier text is set even on single-SIM devices, where the view is hidden.
        holder.providerView.setText(CarrierNameUtils.getCarrierName(getContext(), item.getOperator()).toUpperCase(Locales.VIETNAMESE));
        // MessageViewHolder.onClick reads this tag to know which message its menu acts on.
        holder.overflowView.setTag(item);

        // An operator equal to the first SIM's operator gets the first background. Any other value
        // gets the second.
        if (dualSim) {
            if (item.getOperator() == simOperators[0])
                holder.providerView.setBackgroundResource(R.drawable.bg_promo_name);
            else
                holder.providerView.setBackgroundResource(R.drawable.bg_promo_name_2);
        }


        return result;
    }

}
