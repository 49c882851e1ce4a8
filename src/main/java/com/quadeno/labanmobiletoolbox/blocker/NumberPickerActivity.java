/*
 * Lets the user pick phone numbers from three tabbed lists (call log, messages and contacts) for
 * an activity started through startPicker, which reads them back with getNumbersExtra. Tapping an
 * item toggles its selection in that list's adapter; a support action mode opens on the first
 * selection, is retitled with the count, and is finished when the count returns to zero.
 * LoadNumbersThread is started at the end of onCreate, and package helper classes reach the
 * package-visible fields and the static accessors. The filter box narrows the contact adapter as
 * text changes and shows a clear button while it has text.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.ThemedActivity;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

public class NumberPickerActivity extends ThemedActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
    ListView callLogList;

    ListView messageList;

    ListView contactList;

    PickerCallLogAdapter callLogAdapter;

    MessageLogAdapter messageAdapter;

    PickerContactAdapter contactAdapter;

    private EditText contactFilterEdit;

    private View clearFilterButton;

    /**
     * Current selection mode or null; one mode serves all tabs and keeps the tab index it was
     * started with.
     */
    android.support.v7.view.ActionMode actionMode;

    /**
     * Reads the picked numbers from a result intent; null when the extra is absent.
     */
    public static ArrayList<String> getNumbersExtra(Intent data) {
        return data.getStringArrayListExtra("numbers");
    }

    /**
     * The contact-tab flag is stored only when it is false. isContactTabShown reads it with a default of
     * true, so a missing extra means the tab is shown.
     */
    public static void startPicker(Activity activity, boolean showContactTab, int requestCode) {
        Intent startIntent = new Intent(activity, NumberPickerActivity.class);
        if (!showContactTab) {
            startIntent.putExtra("show_contact", false);
        }
        activity.startActivityForResult(startIntent, requestCode);
    }

    // Accessor for helper classes of this package: forgets the current action mode.
    static void clearActionMode(NumberPickerActivity activity) {
        activity.actionMode = null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pick_number);
        setContentView(R.layout.activity_blocker_number_picker);
        callLogList = (ListView)findViewById(R.id.list_calllog);
        messageList = (ListView)findViewById(R.id.list_msg);
        contactList = (ListView)findViewById(R.id.list_contact);
        callLogList.setOnItemClickListener(this);
        messageList.setOnItemClickListener(this);
        contactList.setOnItemClickListener(this);
        // Each list shows its own empty text while it has no items.
        callLogList.setEmptyView(findViewById(R.id.text_empty_calllog));
        messageList.setEmptyView(findViewById(R.id.text_empty_msg));
        contactList.setEmptyView(findViewById(R.id.text_empty_contact));
        ViewPager mainPager = (ViewPager)findViewById(R.id.pager_main);
        // A large off-screen limit keeps every page alive, so the lists and their selections
        // survive tab switches.
        mainPager.setOffscreenPageLimit(9001);
        mainPager.setAdapter(new SmsPagerAdapter(this));
        PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip)findViewById(R.id.pager_tab_strip);
        tabsStrip.setViewPager(mainPager);
        tabsStrip.setOnPageChangeListener(new PickerPageChangeListener(this));
        contactFilterEdit = (EditText)findViewById(R.id.edittext_contact_filter);
        clearFilterButton = findViewById(R.id.btn_clear_filter);
        contactFilterEdit.addTextChangedListener(this);
        clearFilterButton.setOnClickListener(this);
        (new LoadNumbersThread(this)).start();
    }

    // Accessor for helper classes of this package: whether the contact tab is shown.
    static boolean isContactTabShown(NumberPickerActivity activity) {
        return activity.getIntent().getBooleanExtra("show_contact", true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int selectCount;
        int tab;
        // The tapped list is told apart by identity; tab is 0, 1 or 2 for call log, messages and
        // contacts.
        if (parent == callLogList) {
            callLogAdapter.toggleItem(position);
            selectCount = callLogAdapter.selectedCount();
            tab = 0;
        } else if (parent == messageList) {
            messageAdapter.toggleItem(position);
            selectCount = messageAdapter.selectedCount();
            tab = 1;
        } else if (parent == contactList) {
            contactAdapter.toggleItem(position);
            selectCount = contactAdapter.selectedCount();
            tab = 2;
        } else {
            return;
        }
        // When the selection drops back to zero, the mode is finished and the field is
        // cleared, so the next pick creates a new mode.
        if (selectCount == 0 && actionMode != null) {
            actionMode.finish();
            actionMode = null;
        } else if (selectCount > 0) {
            // The mode is created once per selection run and later taps only retitle it, so a mode
            // started from one tab keeps that tab index; three selected items, for example, give
            // the plural title for 3.
            if (actionMode == null)
                actionMode = startSupportActionMode(new PickerActionModeCallback(this, tab));
            String title = getResources().getQuantityString(R.plurals.selected_items_, selectCount, Integer.valueOf(selectCount));
            actionMode.setTitle(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_filter:
                // Clearing the text triggers onTextChanged, which resets the filter and hides this
                // button.
                contactFilterEdit.setText("");
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter uses trimmed text, but the button follows the untrimmed text, so a space-only
        // entry still shows it.
        contactAdapter.getFilter().filter(s.toString().trim());
        clearFilterButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
    }
}
