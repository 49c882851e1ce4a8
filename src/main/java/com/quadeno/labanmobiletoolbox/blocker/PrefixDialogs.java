/*
 * Builds the dialogs for converting number prefixes in bulk. Each dialog lists only the numbers
 * that fit the requested direction, lets the user pick entries through the list's adapter, and
 * gives the adapter and prefixType to the action run by the OK button. createPrefixDialog works on
 * blacklist rules with PrefixConfirmListener, and createTrustedPrefixDialog on whitelist threads
 * with ConvertNumbersAction. Both return the dialog already shown.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.BlockedNumber;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.numberprefix.PhoneProvinceLookup;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;

import java.util.List;

public final class PrefixDialogs
{

    static CustomDialog createPrefixDialog(Context context, int prefixType)
    {
        ListView listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List list = BlacklistManager.getRules();
        // Walking backwards lets remove(i) drop items without shifting the ones still to be
        // visited.
        for (int i = list.size() - 1; i >= 0; i--)
        {
            BlockRule rule = (BlockRule)list.get(i);
            // Kept are type-2 rules whose number is mobile when prefixType is 0, or landline
            // otherwise; a type-2 mobile rule stays in a type-0 dialog and is dropped from any
            // other.
            if (rule.type != 2 || (prefixType == 0 ? !PhoneProvinceLookup.isMobileNumber(rule.rule) : !PhoneProvinceLookup.isLandlineNumber(rule.rule)))
            {
                list.remove(i);
            }
        }

        BlockedNumberAdapter adapter = new BlockedNumberAdapter(context, listView, list, prefixType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        DialogBuilder builder = new DialogBuilder(context);
        int titleId;
        // Any nonzero prefixType is titled as reversing the prefixes.
        if (prefixType != 0)
        {
            titleId = R.string.reverse_prefixes;
        } else
        {
            titleId = R.string.change_prefixes;
        }
        builder.setTitle(titleId);
        builder.setContentView(listView);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new PrefixConfirmListener(context, adapter, prefixType));
        return builder.show();
    }

    static CustomDialog createTrustedPrefixDialog(Context context, int prefixType)
    {
        ListView listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List list = ThreadManager.getThreads();
        for (int i = list.size() - 1; i >= 0; i--)
        {
            BlockedNumber blockedNumber = (BlockedNumber)list.get(i);
            // Threads are filtered only by number kind, with no type check as in the blacklist
            // dialog.
            if (prefixType == 0 ? !PhoneProvinceLookup.isMobileNumber(blockedNumber.address) : !PhoneProvinceLookup.isLandlineNumber(blockedNumber.address))
            {
                list.remove(i);
            }
        }

        TrustedNumberAdapter adapter = new TrustedNumberAdapter(context, listView, list, prefixType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        DialogBuilder builder = new DialogBuilder(context);
        // This dialog uses the change title whatever prefixType is.
        builder.setTitle(R.string.change_prefixes);
        builder.setContentView(listView);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new ConvertNumbersAction(context, adapter, prefixType));
        return builder.show();
    }
}
