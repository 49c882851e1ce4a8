/*
 * Caches the label TextView of one provider row, so rebinding the row needs no view lookup.
 */
package com.quadeno.labanmobiletoolbox;

import android.view.View;
import android.widget.TextView;

/**
 * View holder for provider list item
 */
final class ProviderViewHolder {
    final NetworkProviderAdapter adapter;
    public TextView label;

    public ProviderViewHolder(NetworkProviderAdapter adapter, View v) {
        this.adapter = adapter;
        // Looked up once when the row is first inflated.
        label = (TextView) v.findViewById(R.id.tvLabel);
    }
}
