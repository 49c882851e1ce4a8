/*
 * Exercises the blocker home screen as a user would. Each test seeds the rule, trusted-number and
 * log databases, then opens the activity on a pager tab: 0 is the log, 1 the rules and 2 the
 * trusted numbers. It clicks views, menus and dialogs, then checks both the adapters on screen and
 * what the data handlers read back. The helpers share one pattern: act, idle the main looper so
 * the dialog or adapter update has run, then reach the newest dialog through ShadowDialog.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.BlockedNumber;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.database.BlacklistColumns;
import com.quadeno.callsmsblocker.database.BlacklistDataHandler;
import com.quadeno.callsmsblocker.database.BlockedSmsColumns;
import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.database.WhitelistDataHandler;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.model.CallRecord;
import com.quadeno.callsmsblocker.model.MessageRecord;
import com.quadeno.callsmsblocker.model.SmsRecord;
import com.quadeno.labanmobiletoolbox.AppTestSupport;
import com.quadeno.labanmobiletoolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockerHomeTest {
    /**
     * A stored rule holding OLD_NUMBER is expected to read NEW_NUMBER after the prefix change.
     */
    private static final String OLD_NUMBER = "05111234567";
    private static final String NEW_NUMBER = "02361234567";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test opens the screen as if before the background init had run.
        app = AppTestSupport.freshProcess();
    }

    private BlockerHomeActivity open(int tab) {
        // setup takes the activity through create, start and resume before the tab is chosen.
        // Idling afterwards lets the work queued by the tab change run.
        BlockerHomeActivity activity = Robolectric.buildActivity(BlockerHomeActivity.class).setup().get();
        activity.mainPager.setCurrentItem(tab);
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickOk() {
        // Acts on the most recently shown dialog. If no dialog was shown, getLatestDialog returns
        // null and this line throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /** Opens the keypad dialog from the add menu. */
    private static Dialog openKeypad(BlockerHomeActivity activity) {
        // The first button opens the add menu and the second picks number entry from it, so the
        // order matters.
        activity.findViewById(R.id.fab_new_blocker).performClick();
        activity.findViewById(R.id.fab_new_number).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Types a number on the keypad, then presses its OK key. */
    private static void type(Dialog keypad, String number) {
        int[] keys = {R.id.text_0, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4,
                R.id.text_5, R.id.text_6, R.id.text_7, R.id.text_8, R.id.text_9};
        for (char c : number.toCharArray()) {
            // c - '0' turns a digit character into its key index, so '7' gives 7. A non-digit
            // character would index outside the array.
            keypad.findViewById(keys[c - '0']).performClick();
        }
        // An empty number presses only OK.
        keypad.findViewById(R.id.text_ok).performClick();
        idle();
    }

    /** Deletes the selected rows from the action mode. */
    private static void deleteSelected(BlockerHomeActivity activity) {
        // Needs an action mode, so a row must already be selected.
        activity.actionMode.getMenu().performIdentifierAction(R.id.item_delete, 0);
        clickOk();
    }

    private List<BlockRule> storedRules() {
        // Rows come back in _id order, which is insertion order.
        return new BlacklistDataHandler(app).queryRules(new QueryBuilder()
                .columns(BlacklistColumns.columns).table("BlacklistTable").orderBy("_id").query);
    }

    private List<MessageRecord> storedLog() {
        return BlockedSmsDataHandler.getInstance(app).queryMessages(new QueryBuilder()
                .columns(BlockedSmsColumns.columns).table("blocked_sms").orderBy("_id").query);
    }

    private void storeLog() {
        BlockedSmsDataHandler log = new BlockedSmsDataHandler(app);
        // The SMS is newer (2000 against 1000). That decides which record is row 0 in
        // selectedLogEntriesAreDeleted.
        log.insertMessage(new CallRecord(0, "0911111111", 1000L, 0, 2, ""));
        log.insertMessage(new SmsRecord(0, "0922222222", "win a prize", 2000L, 0, 1, ""));
    }

    @Test
    public void tabsShowLogRulesAndTrustedNumbers() {
        storeLog();
        new BlacklistDataHandler(app).insertRule(new BlockRule(-1L, "0933333333", "", 2, 2, 1));
        new BlacklistDataHandler(app).insertRule(new BlockRule(-1L, "prize", "", 1, 1, 1));
        new WhitelistDataHandler(app).insertEntry(new BlockedNumber("0944444444"));

        BlockerHomeActivity activity = open(0);

        assertEquals(2, activity.blockedAdapter.getCount());
        // Freshly inserted records start out unread in the adapter.
        assertFalse(((MessageRecord) activity.blockedAdapter.getItem(0)).isRead());
        // group 0 is the spam toggle, then keywords, then numbers
        assertEquals(3, activity.blackListAdapter.getGroupCount());
        // Only non-empty rule groups appear, so here keywords are group 1 and numbers are group 2.
        assertEquals("prize", activity.blackListAdapter.getRule(1, 0).rule);
        assertEquals("0933333333", activity.blackListAdapter.getRule(2, 0).rule);
        assertEquals("0944444444", ((BlockedNumber) activity.whiteListAdapter.getItem(0)).address);

        // Opening the log marks it read in the database, leaving the tab marks the rows read.
        assertFalse(BlockedSmsDataHandler.getInstance(app).markAllRead());
        activity.mainPager.setCurrentItem(1);
        idle();
        // Leaving the log tab for tab 1 turns the adapter's rows to read.
        assertTrue(((MessageRecord) activity.blockedAdapter.getItem(0)).isRead());
    }

    @Test
    public void numberRuleIsAddedFromTheKeypadAndEmptyInputRefused() {
        BlockerHomeActivity activity = open(1);

        Dialog keypad = openKeypad(activity);
        type(keypad, "");
        // An empty number keeps the keypad open and shows the error instead of storing a rule.
        assertTrue(keypad.isShowing());
        assertEquals(View.VISIBLE, keypad.findViewById(R.id.text_error).getVisibility());

        // The same dialog is used again, and the earlier error does not stop the second entry.
        type(keypad, "0912345678");
        assertFalse(keypad.isShowing());
        List<BlockRule> rules = storedRules();
        assertEquals(1, rules.size());
        // A number rule added from the keypad is stored with type 2 and options 2.
        assertEquals(2, rules.get(0).type);
        assertEquals(2, rules.get(0).options);
        // With no keyword rules stored, the number group is group 1.
        assertEquals(1, activity.blackListAdapter.getChildrenCount(1));
    }

    @Test
    public void keywordRulesAreAddedFromTheTextDialogAndEmptyInputRefused() {
        BlockerHomeActivity activity = open(1);
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_text_input, null);
        EditText input = (EditText) layout.findViewById(R.id.edit_input);
        // Builds the validator around a freshly inflated layout instead of showing the dialog, so
        // the return value of onConfirm can be checked directly.
        TextInputValidator validator = new TextInputValidator(input, layout, new KeywordInputCallback(activity));

        assertFalse(validator.onConfirm());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.text_error).getVisibility());

        // The input is split on commas and the blank middle piece is dropped. This gives two
        // keyword rules, in input order.
        input.setText("win, ,prize");
        assertTrue(validator.onConfirm());
        List<BlockRule> rules = storedRules();
        assertEquals(2, rules.size());
        assertEquals(1, rules.get(0).type);
        assertEquals("win", rules.get(0).rule);
        assertEquals("prize", rules.get(1).rule);
    }

    @Test
    public void editingARuleStoresItsBlockingOption() {
        new BlacklistDataHandler(app).insertRule(new BlockRule(-1L, "0912345678", "", 3, 2, 1));
        BlockerHomeActivity activity = open(1);

        // Position 2 opens the edit dialog for the one stored rule, which sits below the
        // spam-toggle group and the number group header.
        activity.blackListView.performItemClick(null, 2, 0);
        Spinner options = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_black_options);
        // Spinner position 2 is expected to store options 1.
        options.setSelection(2);
        clickOk();

        assertEquals(1, storedRules().get(0).options);
        assertEquals(1, activity.blackListAdapter.getRule(1, 0).options);
    }

    @Test
    public void ruleIsDeletedFromItsMenu() {
        new BlacklistDataHandler(app).insertRule(new BlockRule(-1L, "0912345678", "", 3, 2, 1));
        BlockerHomeActivity activity = open(1);

        // Builds the rule's row view directly and clicks its overflow button, which shows a popup
        // menu.
        activity.blackListAdapter.getChildView(1, 0, true, null, activity.blackListView)
                .findViewById(R.id.img_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item id 1 is the delete entry. The rule leaves the database, and its group leaves
        // the list.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));

        assertTrue(storedRules().isEmpty());
        // Only the spam-toggle group remains once the number group is empty.
        assertEquals(1, activity.blackListAdapter.getGroupCount());
    }

    @Test
    public void prefixChangeConvertsRulesAndALaterEditKeepsTheNewNumber() {
        new BlacklistDataHandler(app).insertRule(new BlockRule(-1L, OLD_NUMBER, "", 3, 2, 1));
        BlockerHomeActivity activity = open(1);

        // Runs the prefix change from the options menu. clickOk confirms it.
        shadowOf(activity).clickMenuItem(R.id.item_change_rule_prefix);
        clickOk();
        assertEquals(NEW_NUMBER, storedRules().get(0).rule);

        // Opening the edit dialog and confirming it unchanged must write back the converted
        // number, not OLD_NUMBER.
        activity.blackListView.performItemClick(null, 2, 0);
        clickOk();
        assertEquals(NEW_NUMBER, storedRules().get(0).rule);
    }

    @Test
    public void trustedNumbersAreAddedAndRemoved() {
        BlockerHomeActivity activity = open(2);

        // On the trusted tab, the same add button and keypad add a whitelist entry instead of a
        // rule.
        type(openKeypad(activity), "0912345678");
        assertTrue(ThreadManager.isWhitelisted("0912345678"));
        assertEquals(1, activity.whiteListAdapter.getCount());

        // A tap selects the row and starts the action mode that deleteSelected uses.
        activity.whiteListView.performItemClick(null, 0, 0);
        deleteSelected(activity);
        assertFalse(ThreadManager.isWhitelisted("0912345678"));
        assertEquals(0, activity.whiteListAdapter.getCount());
        // The entry is gone from the in-memory check, the adapter and the database alike.
        assertTrue(new WhitelistDataHandler(app).queryAllEntries().isEmpty());
    }

    @Test
    public void tappingARowBelowAHeaderTogglesThatRow() {
        ListView list = new ListView(app);
        // The header takes position 0, so list positions run one ahead of adapter indexes.
        list.addHeaderView(new View(app));
        WhiteListAdapter adapter = new WhiteListAdapter(app, list,
                new ArrayList<>(List.of(new BlockedNumber("0911111111"), new BlockedNumber("0922222222"))));
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);

        // Position 2 minus one header gives adapter index 1, the second number.
        list.performItemClick(null, 2, 0);
        assertEquals(List.of(adapter.getItem(1)), adapter.getSelected());
    }

    @Test
    public void selectedLogEntriesAreDeleted() {
        storeLog();
        BlockerHomeActivity activity = open(0);

        // A long click on row 0 starts selection. The newer SMS is row 0, so the call record is
        // the one that remains.
        activity.onItemLongClick((ListView) activity.findViewById(R.id.list_blocked), null, 0, 0);
        deleteSelected(activity);

        assertEquals(1, activity.blockedAdapter.getCount());
        List<MessageRecord> log = storedLog();
        assertEquals(1, log.size());
        assertEquals("0911111111", log.get(0).getAddress());
    }

    @Test
    public void clearAllEmptiesTheLog() {
        storeLog();
        BlockerHomeActivity activity = open(0);

        // With nothing selected, the menu's delete clears the whole log once confirmed.
        shadowOf(activity).clickMenuItem(R.id.item_delete);
        clickOk();

        assertTrue(activity.blockedAdapter.isEmpty());
        assertTrue(storedLog().isEmpty());
    }

    @Test
    public void newRecordsReachAScreenOpenedBeforeTheBackgroundInit() {
        BlockerHomeActivity activity = open(0);

        // No idle follows: the adapter must show the record at once, even though the screen opened
        // before the background init.
        BlockRecordManager.insertRecord(new CallRecord(0, "0911111111", 1000L, 0, 2, ""));

        assertEquals(1, activity.blockedAdapter.getCount());
    }
}
