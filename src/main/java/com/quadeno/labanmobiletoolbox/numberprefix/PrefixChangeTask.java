/*
 * Rewrites the number of every selected contact in the contacts provider on a background thread
 * while a non-cancelable progress dialog counts up. onPreExecute sizes the dialog from
 * countSelected, doInBackground updates one data row per contact and publishes progress once per
 * contact, and onPostExecute closes the dialog, reloads the activity's contacts and shows a toast
 * for the mode.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

final class PrefixChangeTask extends AsyncTask {
    final PrefixHomeActivity activity;

    ProgressBarDialog progressDialog;
    ContactNames contactNames = ContactNames.getInstance();

    PrefixChangeTask(PrefixHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        return applyChanges();
    }

    @Override
    protected final void onPostExecute(Object o) {
        // Reloading builds a new adapter from the provider for the current mode, so the finished
        // selection is cleared.
        progressDialog.dismiss();
        activity.reloadContacts();
        if (activity.mode == 0) {
            Toast.makeText(activity, R.string.changing_done, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.reversing_done, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        progressDialog.increment();
    }

    private Void applyChanges() {
        List<PhoneContact> contactList = new ArrayList<PhoneContact>();
        // Copies the selection into a new list before the loop, so the loop reads a fixed
        // snapshot.
        contactList.addAll(activity.adapter.getSelectedContacts());

        for (PhoneContact contact : contactList) {
            String oldNumber = contact.pattern;
            String newNumber;
            if (activity.mode == 0) {
                newNumber = PhoneProvinceLookup.toLandlineFormat(oldNumber);
            } else {
                newNumber = PhoneProvinceLookup.toMobileFormat(oldNumber);
            }
            //update to the provider
            ContentValues values = new ContentValues();
            // For a phone row, DATA1 is the number column. The row is chosen by the data _ID saved
            // in dataId.
            values.put(ContactsContract.Data.DATA1, newNumber);
            activity.getContentResolver().update(
                    ContactsContract.Data.CONTENT_URI,
                    values, ContactsContract.Data._ID + "=?",
                    new String[]{String.valueOf(contact.dataId)});

            //invalidate both the old and the new number
            contactNames.invalidate(oldNumber);
            // Both numbers are dropped from the ContactNames cache, so neither keeps a cached name
            // from before the change.
            contactNames.invalidate(newNumber);

            //update the progress bar
            publishProgress(contact);

            //Sleep some small moment
            try {
                // Pauses 20 ms per contact; an interruption is printed and the loop carries on
                // with the next contact.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressBarDialog(activity);
        progressDialog.setNotCancelable();
        progressDialog.setNotCanceledOnTouchOutside();
        // One increment per selected contact, matching one publishProgress call per contact in
        // applyChanges.
        progressDialog.setMax(activity.adapter.countSelected());
        if (activity.mode == 0) {
            progressDialog.setTitle(R.string.change_prefixes);
        } else {
            progressDialog.setTitle(R.string.reverse_prefixes);
        }
        progressDialog.show();
    }
}
