/*
 * Keeps the blocker home screen in step with the blocker library: as blacklist, block-record and
 * thread listener, it applies each rule, record and whitelist-thread event to the matching adapter
 * of the BlockerHomeActivity it was built with. Added and removed items go to the existing
 * adapter, while a reload builds a new adapter from a copy of the given list and sets it on the
 * view. Every callback invalidates the options menu, so menu items are prepared again from the new
 * contents. The listener reads and replaces the activity's adapter fields directly, so those
 * fields must be set before events arrive.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.widget.ExpandableListView;

import com.quadeno.callsmsblocker.BlacklistListener;
import com.quadeno.callsmsblocker.BlockRecordListener;
import com.quadeno.callsmsblocker.BlockedNumber;
import com.quadeno.callsmsblocker.ThreadListener;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.model.MessageRecord;

import java.util.ArrayList;
import java.util.List;

final class BlockerHomeListener implements BlacklistListener, BlockRecordListener, ThreadListener {
    final BlockerHomeActivity homeActivity;

    @Override
    public final void onThreadAdded(BlockedNumber threadRecord) {
        homeActivity.whiteListAdapter.addItem(threadRecord);
        homeActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onThreadRemoved(BlockedNumber threadRecord) {
        homeActivity.whiteListAdapter.remove(threadRecord);
        homeActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onThreadsReloaded(List threads) {
        // A reload replaces the adapter rather than updating it, built from a copy of the list,
        // and the view is pointed at the new one.
        homeActivity.whiteListAdapter = new WhiteListAdapter(homeActivity, homeActivity.whiteListView, new ArrayList<>(threads));
        homeActivity.whiteListView.setAdapter(homeActivity.whiteListAdapter);
        homeActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onRuleAdded(BlockRule newRule) {
        homeActivity.blackListAdapter.addRule(newRule);
        // Every group is expanded again after the add, so a group the new rule lands in is not
        // left collapsed.
        for (int i = 0; i < homeActivity.blackListAdapter.getGroupCount(); i++)
            homeActivity.blackListView.expandGroup(i);
        homeActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onRuleRemoved(BlockRule removedRule) {
        homeActivity.blackListAdapter.removeRule(removedRule);
        homeActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onRulesReloaded(List rules) {
        // listView is the same view as blackListView and is used below to rewire the click
        // listeners.
        ExpandableListView listView = homeActivity.blackListView;
        ArrayList<BlockRule> data = new ArrayList<>(rules);
        homeActivity.blackListAdapter = new BlockerListAdapter(homeActivity, data);
        homeActivity.blackListView.setAdapter(homeActivity.blackListAdapter);
        // The click listeners are moved to the new adapter too, so taps edit the reloaded rules.
        listView.setOnGroupClickListener(homeActivity.blackListAdapter);
        listView.setOnChildClickListener(homeActivity.blackListAdapter);
        for (int i = 0; i < homeActivity.blackListAdapter.getGroupCount(); i++)
            homeActivity.blackListView.expandGroup(i);
        homeActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onRecordAdded(MessageRecord messageRecord) {
        homeActivity.blockedAdapter.prependItem(messageRecord);
        homeActivity.supportInvalidateOptionsMenu();
        // Selection markers on the record list are shown only while the pager is on its first
        // page, index 0.
        if (homeActivity.mainPager.getCurrentItem() == 0) {
            homeActivity.blockedAdapter.setSelectionShown(true);
        } else {
            homeActivity.blockedAdapter.setSelectionShown(false);
        }
    }

    @Override
    public final void onRecordDeleted(MessageRecord messageRecord) {
        homeActivity.blockedAdapter.remove(messageRecord);
        homeActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onRecordsChanged() {
        // A bulk change empties the record list instead of reloading it.
        homeActivity.blockedAdapter.clear();
        homeActivity.supportInvalidateOptionsMenu();
    }

    BlockerHomeListener(BlockerHomeActivity activity) {
        homeActivity = activity;
    }
}
