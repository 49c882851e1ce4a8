/*
 * Shows the promotion home as two pager tabs: the history of sent commands and the carriers'
 * messages in the inbox. onResume reloads both lists, the history through onComplete, which also
 * runs as the SendCompleteCallback after a send. Tapping a history row opens SyntaxDialog with a
 * PromoHomeClickListener, and executeFunction leads into SendConfirmDialog with this activity as
 * the callback. Message rows reach openMatchingCommands and confirmDelete, and the
 * MessageDeleteListener created there removes the row through the shared messageAdapter field.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.astuetz.PagerSlidingTabStrip;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.DrawerActivity;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.adapter.HistoryAdapter;
import com.quadeno.labanmobiletoolbox.promotion.adapter.MessageAdapter;
import com.quadeno.labanmobiletoolbox.promotion.adapter.SyntaxAdapter;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.db.SmsInbox;
import com.quadeno.labanmobiletoolbox.promotion.dialog.PromoHomeClickListener;
import com.quadeno.labanmobiletoolbox.promotion.dialog.SendCompleteCallback;
import com.quadeno.labanmobiletoolbox.promotion.dialog.SendConfirmDialog;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandFunction;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecordComparator;
import com.quadeno.labanmobiletoolbox.promotion.model.Message;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;

import java.util.Collections;
import java.util.List;

/**
 * Promotion home, with two tabs: the commands sent so far (tap one to send a syntax again) and the
 * carriers' messages in the inbox. The compose screen opens from the action bar.
 */
public class PromoHomeActivity extends DrawerActivity implements AdapterView.OnItemClickListener, SendCompleteCallback {
    private ListView historyListView;
    private ListView messageListView;
    /**
     * Package-private so MessageDeleteListener can remove rows from it; a new adapter replaces it
     * on every onResume.
     */
    MessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.promotion);
        // setContentView must come before the lookups below and before CommandListPagerAdapter,
        // which finds pager_main in this content view.
        setContentView(R.layout.activity_promo_home);

        historyListView = (ListView) findViewById(R.id.list_history);
        historyListView.setEmptyView(findViewById(R.id.tvHistoryEmpty));
        historyListView.setOnItemClickListener(this);
        messageListView = (ListView) findViewById(R.id.list_message);
        messageListView.setEmptyView(findViewById(R.id.tvMessageEmpty));

        ViewPager pager = (ViewPager) findViewById(R.id.pager_main);
        // The adapter hands out the pager's children from the layout as the two tabs, titled by
        // their content descriptions.
        pager.setAdapter(new CommandListPagerAdapter(this));
        ((PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip)).setViewPager(pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are read again, so sends and new carrier messages show on return.
        onComplete();
        // A new adapter is built on each resume from a fresh read of the inbox, rather than
        // updating the old one.
        messageAdapter = new MessageAdapter(this, SmsInbox.loadMessages(this));
        messageListView.setAdapter(messageAdapter);
    }

    /**
     * Reloads the history of both SIMs' providers, newest first. Also runs after each send.
     */
    @Override
    public void onComplete() {
        PromoDatabase db = PromoDatabase.getInstance(this);
        MobileOperator first = AppSettings.getNetworkProvider(this);
        MobileOperator second = AppSettings.get2ndNetworkProvider(this);
        List<CommandRecord> history = db.getHistory(first);
        // When both settings return the same operator, its history is read once, so its rows
        // aren't listed twice.
        if (second != first) {
            // The second SIM's records are appended to the list returned for the first, and the
            // combined list is then sorted as one.
            history.addAll(db.getHistory(second));
        }
        Collections.sort(history, new CommandRecordComparator());
        // A new HistoryAdapter replaces the old one on each call, so every reload shows the merged
        // list from scratch.
        historyListView.setAdapter(new HistoryAdapter(this, history));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id onOptionsItemSelected tests for; the two must stay equal.
        MenuItem composeItem = menu.add(0, 1, 0, R.string.compose).setIcon(R.drawable.ic_action_new);
        // Always shown as an icon in the action bar, never in the overflow.
        MenuItemCompat.setShowAsAction(composeItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, CommandListActivity.class));
            return true;
        }
        // Any other item id is passed on to DrawerActivity.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A history row shows the syntaxes of its command; picking one opens the send dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows hold CommandRecord items, so the command comes from the record at the tapped
        // position.
        Command command = ((CommandRecord) parent.getItemAtPosition(position)).command;
        CustomDialog dialog = SyntaxDialog.show(this, command);
        ListView syntaxListView = (ListView) dialog.findViewById(R.id.lvSyntax);
        // The cast to SyntaxAdapter holds because SyntaxDialog sets one on lvSyntax whenever the
        // command is not null.
        syntaxListView.setOnItemClickListener(new PromoHomeClickListener(this, command, (SyntaxAdapter) syntaxListView.getAdapter(), dialog));
    }

    public final void executeFunction(Command command, CommandFunction function) {
        // Passing this activity as the callback makes onComplete reload the history tab after the
        // send.
        SendConfirmDialog.show(this, command, function, this);
    }

    /**
     * Opens the command the carrier message belongs to, or the message alone when none matches.
     */
    public final void openMatchingCommands(Message message) {
        // Commands are matched by the message's MD5 hash together with its operator.
        List<Command> commands = PromoDatabase.getInstance(this).findCommandsByMd5(message.md5Hash(), message.getOperator());
        if (commands.isEmpty()) {
            // With no match, the detail screen opens with the message alone.
            CommandDetailActivity.launchForMessage(this, message);
        } else {
            // With several matches, only the first in the returned list is opened.
            CommandDetailActivity.launch(this, commands.get(0), true);
        }
    }

    public final void confirmDelete(Message message) {
        // The dialog's title is the delete string and its text is the message body; nothing is
        // deleted until the user confirms.
        CustomDialog.showConfirm(this, getString(R.string.delete), message.getBody(), new MessageDeleteListener(this, message));
    }
}
