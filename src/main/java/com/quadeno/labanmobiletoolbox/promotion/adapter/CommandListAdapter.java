/*
 * Lists Command objects, choosing once at construction between a dual-SIM and a single-SIM row
 * layout from SdkBridge.isAvailable(). Each new row gets a view holder of the matching kind,
 * stored as the row's tag, and a reused row takes its holder back from the tag. The holder then
 * binds the command, and the command is also set as the overflow view's tag so the holder's click
 * handler knows which command its popup acts on. The holders reach the action listener and the SIM
 * operators through package access.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import java.util.List;

public final class CommandListAdapter extends ArrayAdapter<Command> {

    /*package*/ CommandActionListener actionListener;
    private boolean dualSim;

    /**
     * Index 0 holds the first SIM's operator and index 1 the second; DualSimViewHolder compares a
     * command's telco with index 0 to pick a background.
     */
    MobileOperator[] simOperators = new MobileOperator[2];

    private CommandListAdapter(Context context, List<Command> objects, boolean dualSim, CommandActionListener actionListener) {
        super(context, 0, objects);
        this.actionListener = actionListener;
        this.dualSim = dualSim;
        // The operators are read only here, so a later change in settings is not seen by this
        // adapter.
        simOperators[0] = AppSettings.getNetworkProvider(context);
        simOperators[1] = AppSettings.get2ndNetworkProvider(context);
    }

    public CommandListAdapter(Context context, List<Command> objects, CommandActionListener actionListener) {
        this(context, objects, SdkBridge.isAvailable(), actionListener);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CommandViewHolder holder;
        View result;
        if(convertView == null) {
            if (dualSim) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_promo_command_dual_sim, parent, false);
                holder = new DualSimViewHolder(this, convertView);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_promo_command, parent, false);
                holder = new SingleSimViewHolder(this, convertView);
            }
            convertView.setTag(holder);
            result=convertView;
        } else {
            // dualSim is set only in the constructor, so every row this adapter made has the same
            // holder type and the cast matches.
            holder = (CommandViewHolder) convertView.getTag();
            result = convertView;
        }

        Command command = getItem(position);
        holder.bindCommand(command);
        // Reset on every bind, because a recycled row's overflow view still carries the command of
        // the position it showed before.
        holder.overflowView.setTag(command);

        return result;
    }
}
