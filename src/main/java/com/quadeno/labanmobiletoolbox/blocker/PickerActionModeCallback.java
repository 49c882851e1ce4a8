/*
 * Handles the selection action mode of NumberPickerActivity. The menu offers a Done item. On Done,
 * the selected items of one tab's adapter are turned into a list of number strings. actionType
 * picks the tab: 0 call log, 1 SMS, 2 contacts. The list is returned to the caller as the
 * "numbers" extra with RESULT_OK, and the activity finishes. Ending the mode clears the selections
 * in all three adapters and resets the activity's action-mode state.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.quadeno.callsmsblocker.model.ScanRecord;
import com.quadeno.callsmsblocker.model.ScanResult;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.blocker.data.PatternEntry;

import java.util.ArrayList;
import java.util.List;

final class PickerActionModeCallback implements ActionMode.Callback {
    final NumberPickerActivity activity;
    /**
     * 0 reads call-log ScanRecords, 1 reads SMS ScanResults and 2 reads contact PatternEntry
     * patterns.
     */
    private int actionType;

    public PickerActionModeCallback(NumberPickerActivity activity, int actionType) {
        this.activity = activity;
        this.actionType = actionType;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {

        MenuInflater menuInflater = activity.getMenuInflater();
        menuInflater.inflate(R.menu.actionmode_blocker_picker, menu);

        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled;

        if (item.getItemId() == R.id.item_done) {
            // Any other actionType returns nothing and does not finish, but Done is still reported
            // as handled.
            switch (actionType) {
                case 0:
                    List selectedItems = activity.callLogAdapter.getSelected();
                    ArrayList returnList = new ArrayList();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        ScanRecord record = (ScanRecord) selectedItems.get(i);
                        returnList.add(record.text);
                    }
                    returnNumbers(returnList);
                    break;
                case 1:
                    collectSmsNumbers();
                    break;
                case 2:
                    collectContactNumbers();
                    break;
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    private void collectSmsNumbers() {
        List selectedItems = activity.messageAdapter.getSelected();
        ArrayList returnList = new ArrayList();
        for (int i = 0; i < selectedItems.size(); i++) {
            ScanResult record = (ScanResult) selectedItems.get(i);
            returnList.add(record.text);
        }
        returnNumbers(returnList);
    }

    private void collectContactNumbers() {
        List selectedItems = activity.contactAdapter.getSelected();
        ArrayList returnList = new ArrayList();

        for (int i = 0; i < selectedItems.size(); i++) {
            PatternEntry record = (PatternEntry) selectedItems.get(i);
            returnList.add(record.pattern);
        }
        returnNumbers(returnList);
    }

    /**
     * The list holds number strings in selection order. An empty selection still returns RESULT_OK
     * with an empty list.
     */
    private void returnNumbers(ArrayList returnList) {
        Intent result = new Intent();
        result.putExtra("numbers", returnList);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * All three adapters are cleared, not just the active one, because a page change can end the
     * mode as well as Done or back.
     */
    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        activity.callLogAdapter.clearSelected();
        activity.messageAdapter.clearSelected();
        activity.contactAdapter.clearSelected();
        NumberPickerActivity.clearActionMode(activity);
    }
}
