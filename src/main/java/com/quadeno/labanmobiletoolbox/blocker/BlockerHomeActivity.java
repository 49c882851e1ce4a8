/*
 * Runs the call and SMS blocker home screen as a three-page pager: blocked messages on page 0,
 * block rules in an expandable list on page 1, and trusted numbers on page 2. onCreate loads each
 * list from its data handler, newest _id first, and subscribes one BlockerHomeListener to
 * BlacklistManager, ThreadManager and BlockRecordManager; onDestroy removes it from all three. On
 * pages 1 and 2 the main floating button opens a menu of secondary buttons. Each secondary button
 * first closes that menu by clicking the main button, then starts its input flow. New entries pass
 * through addBlockRule or addWhiteListNumber, which check the managers for duplicates and
 * conflicts before adding.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.faizmalkani.floatingactionbutton.FloatingActionButton;
import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.BlockedNumber;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.database.BlacklistColumns;
import com.quadeno.callsmsblocker.database.BlacklistDataHandler;
import com.quadeno.callsmsblocker.database.BlockedSmsColumns;
import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.database.SelectQuery;
import com.quadeno.callsmsblocker.database.WhitelistDataHandler;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.util.BackupTasks;
import com.quadeno.labanmobiletoolbox.DrawerActivity;
import com.quadeno.labanmobiletoolbox.HelpActivity;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.numberprefix.PhoneProvinceLookup;
import com.quadeno.labanmobiletoolbox.utils.SmsAppDialog;
import com.quadeno.labanmobiletoolbox.utils.ViewUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class BlockerHomeActivity extends DrawerActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
  ViewPager mainPager;
  ExpandableListView blackListView;
  private ListView blockedList;
  ListView whiteListView;
  BlockedListAdapter blockedAdapter;
  BlockerListAdapter blackListAdapter;
  WhiteListAdapter whiteListAdapter;
  FloatingActionButton newBlockerFab;
  private FloatingActionButton newNumberFab;
  private FloatingActionButton newTextFab;
  private FloatingActionButton newPickerFab;
  View coverView;
  android.support.v7.view.ActionMode actionMode;
  private BlockerHomeListener dataObserver;
  /**
   * Request codes for the number picker; onActivityResult uses them to tell whether picked numbers
   * become block rules or trusted numbers.
   */
  private static final int REQ_PICK_BLACKLIST_NUMBERS = 0x2329;
  private static final int REQ_PICK_WHITELIST_NUMBERS = 0x232a;
  /**
   * True while the secondary buttons are shown. Only the main button's branch in onClick flips it,
   * and the back key reads it.
   */
  private boolean fabMenuOpen = false;

  @Override protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(R.string.call_blocker);
    setContentView(R.layout.activity_blocker_home);

    blackListView = (ExpandableListView) findViewById(R.id.list_black_list);
    blockedList = (ListView) findViewById(R.id.list_blocked);
    whiteListView = (ListView) findViewById(R.id.list_white_list);
    blockedList.setEmptyView(findViewById(R.id.text_empty_blocked));
    whiteListView.setEmptyView(findViewById(R.id.text_empty_white_list));

    mainPager = (ViewPager) findViewById(R.id.pager_main);
    // The limit is far above the page count, so the pager never destroys an off-screen page. The
    // list views found above stay attached while the user swipes.
    mainPager.setOffscreenPageLimit(9001);
    mainPager.setAdapter(new BlockerPagerAdapter(this));
    PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
    tabStrip.setViewPager(mainPager);
    // The listener goes on the strip because PagerSlidingTabStrip installs itself as the pager's
    // page-change listener and forwards events.
    tabStrip.setOnPageChangeListener(new HomePageChangeListener(this));

    newBlockerFab = (FloatingActionButton) findViewById(R.id.fab_new_blocker);
    newBlockerFab.setDrawable(getResources().getDrawable(R.drawable.ic_action_new));
    newBlockerFab.setOnClickListener(this);
    newNumberFab = (FloatingActionButton) findViewById(R.id.fab_new_number);
    newTextFab = (FloatingActionButton) findViewById(R.id.fab_new_text);
    newPickerFab = (FloatingActionButton) findViewById(R.id.fab_new_picker);
    newNumberFab.setDrawable(getResources().getDrawable(R.drawable.ic_new_number));
    newTextFab.setDrawable(getResources().getDrawable(R.drawable.ic_new_txt));
    newPickerFab.setDrawable(getResources().getDrawable(R.drawable.ic_new_picker));
    coverView = findViewById(R.id.view_cover);
    coverView.setOnClickListener(this);
    newNumberFab.setOnClickListener(this);
    newTextFab.setOnClickListener(this);
    newPickerFab.setOnClickListener(this);

    BlockedSmsDataHandler blockedDataHandler = BlockedSmsDataHandler.getInstance(this);
    SelectQuery selectBlocked = new QueryBuilder().columns(BlockedSmsColumns.columns)
      .table("blocked_sms")
      .orderBy("_id DESC").query;
    // The query orders by _id DESC, so the newest blocked entries come first.
    List listBlockedNumbers = blockedDataHandler.queryMessages(selectBlocked);
    blockedAdapter = new BlockedListAdapter(this, blockedList, listBlockedNumbers);
    blockedList.setAdapter(blockedAdapter);

    BlacklistDataHandler blackListDataHandler = new BlacklistDataHandler(this);
    SelectQuery blackListQuery = new QueryBuilder().columns(BlacklistColumns.columns)
      .table("BlacklistTable")
      .orderBy("_id DESC").query;
    List listBlockRules = blackListDataHandler.queryRules(blackListQuery);
    blackListView.setAdapter(blackListAdapter =
      new BlockerListAdapter(this, listBlockRules));
    blackListView.setOnGroupClickListener(blackListAdapter);
    blackListView.setOnChildClickListener(blackListAdapter);
    // Every group present at creation is expanded, so all rules show without tapping a header.
    for (int i = 0; i < blackListAdapter.getGroupCount(); i++)
    {
      blackListView.expandGroup(i);
    }

    WhitelistDataHandler whiteListDataHandler = new WhitelistDataHandler(this);
    SelectQuery whiteListQuery = new QueryBuilder().table("WhitelistTable")
      .orderBy("_id DESC").query;
    List trustedNumbers = whiteListDataHandler.queryEntries(whiteListQuery);
    whiteListAdapter = new WhiteListAdapter(this, whiteListView, trustedNumbers);
    whiteListView.setAdapter(whiteListAdapter);

    // The main button starts hidden. The pager opens on page 0, and onClick gives the main button
    // no action there.
    newBlockerFab.hide(true);

    // Long clicks are wired only for the trusted and blocked lists. The rule list's group and
    // child taps go to its adapter, set above.
    whiteListView.setOnItemLongClickListener(this);
    blockedList.setOnItemLongClickListener(this);
    blackListView.setOnItemClickListener(this);
    blockedList.setOnItemClickListener(this);
    whiteListView.setOnItemClickListener(this);

    // Observers are registered last, once all three adapters exist. Each one is removed again in
    // onDestroy. The screen may open before AppInitTask has set the managers up (e.g. from a
    // notification), so they are set up here when still missing.
    CallBlocker.loadLists(getApplicationContext());
    BlockRecordManager.refresh();
    dataObserver = new BlockerHomeListener(this);
    BlacklistManager.addListener(dataObserver);
    ThreadManager.addListener(dataObserver);
    BlockRecordManager.addListener(dataObserver);
  }

  @Override protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Reopening the activity with a new intent always returns to page 0, the blocked list.
    mainPager.setCurrentItem(0);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.menu_blocker_home, menu);
    return true;
  }

  @SuppressWarnings("deprecation") @Override public boolean onPrepareOptionsMenu(Menu menu)
  {
    // All three optional items are hidden first, then re-shown for the current page only. Items
    // therefore never leak from the page visible when the menu was last prepared.
    menu.findItem(R.id.item_delete).setVisible(false);
    menu.findItem(R.id.item_change_rule_prefix).setVisible(false);
    menu.findItem(R.id.item_reverse_rule_prefix).setVisible(false);
    switch (mainPager.getCurrentItem())
    {
      case 0:
        menu.findItem(R.id.item_delete).setVisible(!blockedAdapter.isEmpty());
        break;

      case 1:
        boolean showChange = false;
        boolean showReverse = false;
        // Only rules of type 2, whose rule text is a phone number, are scanned. A mobile match
        // shows the change-prefix item and a landline match shows the reverse item. Because of the
        // else-if, a mobile number is not checked as landline until change is already shown. For
        // example, rules for one mobile and one landline number show both items. The loop runs to
        // the end even after both flags are set.
        for (int i = blackListAdapter.getGroupCount() - 1; i >= 0; i--)
        {
          for (int j = blackListAdapter.getChildrenCount(i) - 1; j >= 0; j--)
          {
            BlockRule rule = blackListAdapter.getRule(i, j);
            if (rule.type == 2)
            {
              String address = rule.rule;
              if (!showChange && PhoneProvinceLookup.isMobileNumber(address))
              {
                showChange = true;
                menu.findItem(R.id.item_change_rule_prefix).setVisible(true);
              }
              else if (!showReverse && PhoneProvinceLookup.isLandlineNumber(address))
              {
                showReverse = true;
                menu.findItem(R.id.item_reverse_rule_prefix).setVisible(true);
              }
            }
          }
        }
        break;

      // Applies the same mobile and landline scan to each trusted number's address.
      case 2:
        showChange = false;
        showReverse = false;
        for (int i = whiteListAdapter.getCount() - 1; i >= 0; i--)
        {
          String address = ((BlockedNumber) whiteListAdapter.getItem(i)).address;
          if (!showChange && PhoneProvinceLookup.isMobileNumber(address))
          {
            showChange = true;
            menu.findItem(R.id.item_change_rule_prefix).setVisible(true);
          }
          else if (!showReverse && PhoneProvinceLookup.isLandlineNumber(address))
          {
            showReverse = true;
            menu.findItem(R.id.item_reverse_rule_prefix).setVisible(true);
          }
        }
        break;
    }
    return true;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Back while the menu is open closes it by replaying the main-button click, which runs the
      // closing animation and clears fabMenuOpen, and then consumes the key.
      if (fabMenuOpen)
      {
        newBlockerFab.performClick();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @SuppressWarnings("deprecation") @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.item_delete)
    {
      DialogBuilder dialogBuilder = new DialogBuilder(this);
      // Clearing happens only through ClearAllConfirmListener when the user taps yes. Tapping no
      // does nothing.
      dialogBuilder.setTitle(R.string.delete)
        .setMessage(R.string.clear_blocked_confirm)
        .setNegativeButton(R.string.no, null)
        .setPositiveButton(R.string.yes, new ClearAllConfirmListener(this))
        .show();
    }
    else if (item.getItemId() == R.id.item_help)
    {
      HelpActivity.startHelp(this, "BLOCKER");
    }
    else if (item.getItemId() == R.id.item_change_rule_prefix)
    {
      // These items are only ever visible on page 1 or 2. So any page other than 1 means the
      // trusted list, and the second argument is 0 for change and 1 for reverse.
      if (mainPager.getCurrentItem() == 1)
        PrefixDialogs.createPrefixDialog(this, 0);
      else PrefixDialogs.createTrustedPrefixDialog(this, 0);
    }
    else if (item.getItemId() == R.id.item_reverse_rule_prefix)
    {
      if (mainPager.getCurrentItem() == 1)
        PrefixDialogs.createPrefixDialog(this, 1);
      else PrefixDialogs.createTrustedPrefixDialog(this, 1);
    }
    else
    {
      return super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override protected void onPause()
  {
    // Leaving the screen refreshes the block records and schedules a backup covering the
    // blacklist, the whitelist and the blocked entries.
    BlockRecordManager.refresh();
    BackupTasks.scheduleBackupTask(this, BackupTasks.TASK_BLACKLIST_WHITELIST_BLOCKED);
    super.onPause();
  }

  @Override protected void onResume()
  {
    super.onResume();
    getSupportActionBar().setTitle(R.string.call_blocker);
    // Adapters are re-notified on every resume to redraw data that may have changed while the
    // screen was paused.
    blackListAdapter.notifyDataSetChanged();
    whiteListAdapter.notifyDataSetChanged();
    blockedAdapter.notifyDataSetChanged();
  }

  @Override protected void onDestroy()
  {
    // Removes the same listener instance that onCreate added to each of the three managers.
    BlacklistManager.removeListener(dataObserver);
    ThreadManager.removeListener(dataObserver);
    BlockRecordManager.removeListener(dataObserver);
    super.onDestroy();
  }

  @SuppressWarnings("deprecation") @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Cancelled picks and any other result code are ignored.
    if (resultCode == RESULT_OK)
    {
      switch (requestCode)
      {
        case REQ_PICK_BLACKLIST_NUMBERS:
          ArrayList<String> numbers = NumberPickerActivity.getNumbersExtra(data);
          for (String number : numbers)
          {
            // Each picked number becomes a new type 2 rule with id -1L. The fourth argument is 2
            // when SmsAppDialog.isKitKatOrLater() is true and 3 otherwise. Each rule goes through
            // addBlockRule on its own, so every duplicate shows its own message.
            BlockRule rule = new BlockRule(-1L, number, "",
              SmsAppDialog.isKitKatOrLater() ? 2 : 3,
              2, 1);
            addBlockRule(rule);
          }
          break;

        case REQ_PICK_WHITELIST_NUMBERS:
          numbers = NumberPickerActivity.getNumbersExtra(data);
          for (String number : numbers)
          {
            addWhiteListNumber(number);
          }
          break;
      }
    }
  }

  @SuppressWarnings("deprecation") @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    // A negative adjusted position is rejected before any adapter is touched.
    int adjustPosition = ViewUtils.getAdjustedPosition(parent, position);
    if (adjustPosition < 0)
      return false;
    // A long press starts selection only when that list is not already in selection mode. It
    // selects the pressed row and opens an action mode tagged 2 for trusted or 0 for blocked.
    // Returning true consumes the press.
    if (parent == whiteListView && !whiteListAdapter.isActive())
    {
      whiteListAdapter.selectItem(adjustPosition);
      actionMode = startSupportActionMode(new ActionModeCallback(this, 2));
      return true;
    }
    else if (parent == blockedList && !blockedAdapter.isActive())
    {
      blockedAdapter.selectItem(adjustPosition);
      actionMode = startSupportActionMode(new ActionModeCallback(this, 0));
      return true;
    }
    return false;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    int adjustPosition = ViewUtils.getAdjustedPosition(parent, position);
    if (adjustPosition < 0)
      return;
    // In the blocked list a plain tap does something only during selection mode. In the trusted
    // list a plain tap outside selection mode starts it, just as a long press does.
    if (parent == blockedList)
    {
      if (blockedAdapter.isActive())
      {
        blockedAdapter.toggleItem(adjustPosition);
      }
    }
    else if (parent == whiteListView)
    {
      if (whiteListAdapter.isActive())
      {
        whiteListAdapter.toggleItem(adjustPosition);
      }
      else
      {
        whiteListAdapter.selectItem(adjustPosition);
        actionMode = startSupportActionMode(new ActionModeCallback(this, 2));
      }
    }
  }

  @SuppressWarnings("ConstantConditions") @Override public void onClick(View v)
  {
    // Clicks count only from views that report VISIBLE.
    if (v.getVisibility() == View.VISIBLE)
    {
      // Read once from the current page, before the switch. The secondary-button cases below rely
      // on it after they close the menu.
      boolean isWhiteList = mainPager.getCurrentItem() == 2;
      switch (v.getId())
      {
        case R.id.fab_new_blocker:

          // On page 0 the main button has no case, so clicks there do nothing.
          switch (mainPager.getCurrentItem())
          {
            case 1:
            case 2:

              View[] options;
              // The trusted page offers only picker and typed number. The keyword-text button
              // appears only for block rules.
              if (isWhiteList)
                options = new View[]{
                  newPickerFab, newNumberFab,
                };
              else
                options = new View[]{
                  newPickerFab, newNumberFab, newTextFab
                };
              if (!fabMenuOpen)
              {
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(200);
                coverView.setVisibility(View.VISIBLE);
                coverView.startAnimation(animation);
                // Each button pops in with an overshoot, staggered by 50 ms. Three buttons start
                // at 0, 50 and 100 ms.
                for (int i = 0; i < options.length; i++)
                {
                  Animation fabAnim = AnimationUtils.loadAnimation(this, R.anim.pop_in);
                  fabAnim.setInterpolator(new OvershootInterpolator(3));
                  fabAnim.setStartOffset(i * 50);
                  View fab = options[i];
                  fab.setVisibility(View.VISIBLE);
                  fab.startAnimation(fabAnim);
                }
                // The main button rotates to -135 degrees while the menu is open and back to 0 on
                // close.
                com.nineoldandroids.animation.ObjectAnimator.ofFloat(v, "rotation", -135f).setDuration(300).start();
                fabMenuOpen = true;
              }
              else
              {
                AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                animation.setDuration(200);
                // The cover fades out over 200 ms and hands the end of the fade to
                // HideOnAnimationEnd.
                animation.setAnimationListener(new HideOnAnimationEnd(this));
                coverView.startAnimation(animation);
                for (int i = 0; i < options.length; i++)
                {
                  View fab = options[i];
                  Animation fabAnim = AnimationUtils.loadAnimation(this, R.anim.pop_out);
                  // The closing stagger runs in reverse, at 40 times (count minus index) ms. Three
                  // buttons leave at 120, 80 and 40 ms, so the last one goes first.
                  fabAnim.setStartOffset(40 * (options.length - i));
                  fabAnim.setAnimationListener(new HideViewOnAnimationEnd(this, fab));
                  fab.startAnimation(fabAnim);
                }
                com.nineoldandroids.animation.ObjectAnimator.ofFloat(v, "rotation", 0f).setDuration(300).start();
                fabMenuOpen = false;
              }
              break;
          }
          break;

        case R.id.fab_new_number:
          newBlockerFab.performClick();
          // NumberPickedCallback receives the page flag read before the menu closed, so the typed
          // number goes to the list of the current page.
          NumberInputDialog.show(this, new NumberPickedCallback(this, isWhiteList));
          break;

        case R.id.fab_new_text:
          newBlockerFab.performClick();
          // The keyword dialog is built only when SmsAppDialog.isKitKatOrLater() is false.
          // Otherwise SmsAppDialog's dialog is shown instead.
          if (!SmsAppDialog.isKitKatOrLater())
          {
            String title = getString(R.string.block_sms_contains_keyword);

            KeywordInputCallback onOkClick = new KeywordInputCallback(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.dialog_text_input, null);
            EditText input = (EditText) layout.findViewById(R.id.edit_input);
            // The light AppCompat theme is set before the dialog is built. ThemeApplier is
            // attached as the dismiss listener.
            setTheme(R.style.Theme_AppCompat_Light);
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle(title);
            builder.setContentView(layout);
            // TextInputValidator wraps the input field and layout and forwards to
            // KeywordInputCallback.
            builder.setPositiveButton(R.string.ok, new TextInputValidator(input, layout, onOkClick));
            builder.setNegativeButton(R.string.cancel, null);
            builder.adjustForKeyboard().show().setDismissListener(new ThemeApplier(this));
          }
          else SmsAppDialog.showSmsAppDialog(this);
          break;

        case R.id.fab_new_picker:
          newBlockerFab.performClick();
          if (isWhiteList)
            NumberPickerActivity.startPicker(this, false, REQ_PICK_WHITELIST_NUMBERS);
          else NumberPickerActivity.startPicker(this, true, REQ_PICK_BLACKLIST_NUMBERS);
          break;

        case R.id.view_cover:
          newBlockerFab.performClick();
          break;

        default:
          // Ids not handled here fall through to DrawerActivity's click handling.
          super.onClick(v);
          break;
      }
    }
  }

  // Adds a keyword rule for each comma-separated entry and reports the entries that already exist
  void addKeywordRules(String keywords)
  {
    // Entries are trimmed and blank ones skipped. For example, "spam, ,promo" yields the keywords
    // "spam" and "promo". Each new keyword becomes a type 1 rule.
    String[] parts = keywords.split(",");
    List<String> existing = new ArrayList<>();
    for (int i = 0; i < parts.length; i++)
    {
      String keyword = parts[i].trim();
      if (!TextUtils.isEmpty(keyword))
      {
        if (BlacklistManager.isTextBlocked(keyword))
          existing.add(keyword);
        else addBlockRule(new BlockRule(-1L, keyword, "", 1, 1, 1));
      }
    }
    // One existing keyword is named in the message. Two or more get a single generic message.
    if (existing.size() > 0)
    {
      if (existing.size() == 1)
      {
        CustomDialog.showMessage(this,
          getString(R.string.blacklistFragment_already_in_blacklist_list, existing.get(0)),
          getString(R.string.add_rules));
      }
      else
      {
        CustomDialog.showMessage(this, getString(R.string.keywords_existed),
          getString(R.string.add_rules));
      }
    }
  }

  void addBlockRule(BlockRule rule)
  {
    // A rule already in the blacklist is reported first. Only after that is a number rule (type 2)
    // checked against the trusted list, so a rule is added only when neither check matches.
    if (BlacklistManager.containsRule(rule))
    {
      CustomDialog.showMessage(this,
        getString(R.string.blacklistFragment_already_in_blacklist_list, BlockReasonUtils.getRecordLabel(this, rule)),
        getString(R.string.blacklistFragment_add_number_title));
    }
    else if (rule.type == 2 && ThreadManager.isWhitelisted(rule.rule))
    {
      CustomDialog.showMessage(this,
        getString(R.string.blacklistFragment_already_in_white_list, BlockReasonUtils.getRecordLabel(this, rule)),
        getString(R.string.blacklistFragment_add_number_title));
    }
    else BlacklistManager.addRule(rule);
  }

  void addWhiteListNumber(String number)
  {
    // Mirrors addBlockRule: a number already trusted is reported first, then a number already
    // blocked. Only when neither matches is the number added via ThreadManager.
    if (ThreadManager.isWhitelisted(number))
    {
      CustomDialog.showMessage(this,
        getString(R.string.blacklistFragment_already_in_white_list, number),
        getString(R.string.add_new_whitelist_number));
    }
    else if (BlacklistManager.isNumberBlocked(number))
    {
      CustomDialog
        .showMessage(this,
          getString(R.string.blacklistFragment_already_in_blacklist_list, number),
          getString(R.string.add_new_whitelist_number));
    }
    else ThreadManager.addThread(number);
  }
}
