/*
 * List adapter that shows each mobile operator as a row with its carrier name. It reuses recycled
 * rows through a ProviderViewHolder kept in the view's tag.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;

import java.util.List;

/**
 * Adapter mapping network labels to view holder
 */
final class NetworkProviderAdapter extends ArrayAdapter<MobileOperator> {

    public NetworkProviderAdapter(Context context, List<MobileOperator> objects) {
        // Resource id 0 is passed because getView is overridden and inflates its own row layout.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProviderViewHolder vh;

        // New rows are inflated with attachToRoot false, because the list attaches them itself;
        // recycled rows take their holder back from the tag.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(getContext()).inflate(R.layout.item_promo_network_provider, parent, false);
            vh = new ProviderViewHolder(this, convertView);
            convertView.setTag(vh);
        } else {
            vh = (ProviderViewHolder) convertView.getTag();
        }

        // The text is set on every call, because a recycled row still shows the previous item's
        // name.
        vh.label.setText(CarrierNameUtils.getCarrierName(getContext(), getItem(position)));
        return convertView;
    }
}
