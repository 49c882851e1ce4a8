/*
 * Lists the device's phone numbers that fit the current mode, grouped by prefix group, and lets
 * the user select some and rewrite them. reloadContacts queries the contacts provider, filters and
 * sorts the rows, and builds a fresh PrefixAdapter with a CheckAllObserver; it runs at creation,
 * on each mode switch from the action bar spinner and after each change task. The adapter,
 * checkAllIcon and mode fields are read by the observer, the task and the spinner adapter.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.quadeno.labanmobiletoolbox.DrawerActivity;
import com.quadeno.labanmobiletoolbox.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrefixHomeActivity extends DrawerActivity {
    private ExpandableListView listView;
    PrefixAdapter adapter;
    ImageView checkAllIcon;

    /**
     * 0 changes prefixes, any other value reverses them
     */
    int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.change_prefixes);

        setContentView(R.layout.activity_prefix_home);
        listView = (ExpandableListView) findViewById(R.id.list_change_prefix);
        listView.setEmptyView(findViewById(R.id.text_empty_number));
        // The activity is the click handler for the button and the select-all icon; onClick
        // dispatches by view id and passes other views to the superclass.
        findViewById(R.id.btn_change_prefix).setOnClickListener(this);

        checkAllIcon = (ImageView) findViewById(R.id.img_check_all);
        checkAllIcon.setOnClickListener(this);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_LIST);
        PrefixSpinnerAdapter spinnerAdapter = new PrefixSpinnerAdapter(this, this);
        // The spinner adapter is also the navigation callback, so choosing an item sets mode and
        // reloads.
        actionBar.setListNavigationCallbacks(spinnerAdapter, spinnerAdapter);

        reloadContacts();
    }

    final void reloadContacts() {
        //read number data
        List<PhoneContact> contactList = new ArrayList<PhoneContact>();
        String[] projection = new String[]{
                CommonDataKinds.Phone._ID,
                CommonDataKinds.Phone.CONTACT_ID,
                CommonDataKinds.Phone.DISPLAY_NAME,
                CommonDataKinds.Phone.NUMBER,
                CommonDataKinds.Phone.TYPE
        };
        Cursor cursor = getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                PhoneContact phoneContact = new PhoneContact();
                // dataId is the data row _ID, which is the key for the later update. contactId ties
                // rows of one contact together for photo display.
                phoneContact.dataId = cursor.getLong(0);
                phoneContact.contactId = cursor.getLong(1);
                phoneContact.displayName = cursor.getString(2);
                phoneContact.pattern = cursor.getString(3);
                // Skips a row that equals one already listed, as judged by equals.
                if (!contactList.contains(phoneContact)) {
                    contactList.add(phoneContact);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        //keep only the numbers that fit the current mode
        for (int i = contactList.size() - 1; i >= 0; i--) {
            // Walks backwards so removing index i does not shift the rows still to be checked.
            boolean remove = mode == 0 ?
                    !PhoneProvinceLookup.isMobileNumber(contactList.get(i).pattern)
                    : !PhoneProvinceLookup.isLandlineNumber(contactList.get(i).pattern);
            if (remove) {
                contactList.remove(i);
            }
        }

        // Sorting by name keeps each group's children in name order, since the adapter adds them
        // in list order.
        Collections.sort(contactList, new ContactNameComparator());

        Button changePrefixButton = (Button) findViewById(R.id.btn_change_prefix);
        findViewById(R.id.layout_checkall_holder).setVisibility(contactList.isEmpty() ? View.GONE : View.VISIBLE);
        changePrefixButton.setVisibility(contactList.isEmpty() ? View.GONE : View.VISIBLE);
        changePrefixButton.setText(mode == 0 ? R.string.change_prefixes : R.string.reverse_prefixes);

        // A new adapter on each reload drops the previous selection; notifying before setAdapter
        // lets the observer set the button's enabled state and the icon for an empty selection.
        adapter = new PrefixAdapter(this, contactList, mode);
        adapter.registerDataSetObserver(new CheckAllObserver(this));
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_check_all) {
            // If every listed contact is selected the icon clears all, otherwise it selects all,
            // including from a partial selection.
            if (adapter.countSelected() == adapter.getContacts().size()) {
                adapter.uncheckAll();
            } else {
                adapter.checkAll();
            }
        } else if (view.getId() == R.id.btn_change_prefix) {
            PrefixChangeTask changeTask = new PrefixChangeTask(this);
            //noinspection unchecked
            changeTask.execute();
        } else {
            super.onClick(view);
        }
    }
}
