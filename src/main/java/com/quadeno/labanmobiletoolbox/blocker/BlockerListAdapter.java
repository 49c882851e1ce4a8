/*
 * Drives the blocking rules screen as an expandable list. Group 0 is always the spam message
 * toggle, backed by AppSettings and checkedStates. After it come a keywords group and a numbers
 * group, each present only when its list has rules, so group positions shift with what is stored.
 * Clicking a rule row opens BlockingOptionsDialog, whose result comes back through
 * RuleSaveCallback. A rule row's overflow button opens an edit and delete menu handled by
 * BlockerMenuListener.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.SmsAppDialog;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.PopupMenuHelper;

import java.util.ArrayList;
import java.util.List;

public final class BlockerListAdapter extends BaseExpandableListAdapter implements
        View.OnClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Package-visible so RuleSaveCallback can open the database with the same Context.
     */
    Context context;

    /**
     * Used only to give group 0 its label through BlockReasonUtils.getRecordLabel; it is never
     * shown as a child.
     */
    private BlockRule defaultRule;
    private List numberRules;
    private List keywordRules;
    /**
     * Only key 0 is used; it mirrors AppSettings.isBlockSpamMessage and is flipped in
     * onGroupClick.
     */
    private SparseBooleanArray checkedStates;

    public BlockerListAdapter(Context context, List records) {
        defaultRule = new BlockRule(0L, "", "", 1, 5, 1);
        numberRules = new ArrayList();
        keywordRules = new ArrayList();

        checkedStates = new SparseBooleanArray();
        this.context = context;

        checkedStates.put(0, AppSettings.isBlockSpamMessage(context));

        // Each rule is inserted at index 0, so every group shows its rules in reverse order of the
        // records list. Rules of any type other than 1 or 2 are skipped, and an empty list leaves
        // both groups empty.
        int n = records.size();
        int i = 0;
        do {
            if (i >= n) {
                return;
            }
            BlockRule rule = (BlockRule) records.get(i);
            // rule type 1 is a keyword rule, 2 a number rule
            switch (rule.type) {
                case 2:
                    numberRules.add(0, rule);
                    break;
                case 1:
                    keywordRules.add(0, rule);
                    break;
                default:
                    break;
            }
            i++;
        } while (true);
    }

    public final int getGroupCount() {
        // One group for the toggle plus one for each non-empty list. Example: no keyword rules and
        // three number rules give 2 groups, and group 1 is the numbers group with 3 children.
        int count = 1;
        if (!keywordRules.isEmpty()) {
            count = 2;
        }
        if (!numberRules.isEmpty()) {
            count = count + 1;
        }
        return count;
    }

    public final int getChildrenCount(int groupPosition) {
        // Group 1 is the keywords group only when keyword rules exist; otherwise the numbers group
        // moves up into it. Group 2 exists only when both lists have rules. getGroupTitle and
        // getRule apply the same mapping and must change together.
        switch (groupPosition) {
            case 1:
                if (!keywordRules.isEmpty()) {
                    return keywordRules.size();
                }
                return numberRules.size();
            case 2:
                return numberRules.size();
            default:
                return 0;
        }
    }

    public final Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    private String getGroupTitle(int groupPosition) {
        switch (groupPosition) {
            case 1:
                if (!keywordRules.isEmpty()) {
                    return context.getString(R.string.keywords);
                }
                return context.getString(R.string.numbers);
            case 2:
                return context.getString(R.string.numbers);
            default:
                return null;
        }
    }

    public final Object getChild(int groupPosition, int childPosition) {
        return getRule(groupPosition, childPosition);
    }

    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public final BlockRule getRule(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 1:
                if (!keywordRules.isEmpty()) {
                    return (BlockRule) keywordRules.get(childPosition);
                }
                return (BlockRule) numberRules.get(childPosition);
            case 2:
                return (BlockRule) numberRules.get(childPosition);
            default:
                return null;
        }
    }

    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public final boolean hasStableIds() {
        return true;
    }

    public final int getGroupTypeCount() {
        return 2;
    }

    /**
     * Group 0 has its own view type, so a recycled toggle row, whose tag holds a RuleViewHolder,
     * is never handed to a title row, or the other way round.
     */
    public final int getGroupType(int groupPosition) {
        return groupPosition == 0 ? 0 : 1;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RuleViewHolder holder;
        if (groupPosition == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_blocker_black_item, parent,
                        false);
                holder = new RuleViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.text_label);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_toggle);
                convertView.setTag(holder);
            } else {
                holder = (RuleViewHolder) convertView.getTag();
            }
            holder.label.setText(BlockReasonUtils.getRecordLabel(context, defaultRule));
            holder.checkBox.setChecked(checkedStates.get(0));
            // On KitKat or later the label shows as disabled, and onGroupClick opens SmsAppDialog
            // instead of toggling.
            if (SmsAppDialog.isKitKatOrLater()) {
                holder.label.setEnabled(false);
            }
        } else {
            // Title rows keep no holder, so their label is looked up on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_blocker_black_item_group, parent,
                        false);
            }
            ((TextView) convertView.findViewById(R.id.text_label)).setText(getGroupTitle(groupPosition));
        }
        return convertView;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RuleViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_blocker_black_item_manual,
                    parent, false);
            holder = new RuleViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.text_label);
            holder.typeView = (TextView) convertView.findViewById(R.id.text_type);
            holder.tagView = (TextView) convertView.findViewById(R.id.text_tag);
            holder.overflowView = convertView.findViewById(R.id.img_overflow);
            holder.overflowView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (RuleViewHolder) convertView.getTag();
        }
        BlockRule r = getRule(groupPosition, childPosition);
        holder.label.setText(BlockReasonUtils.getRecordLabel(context, r));
        // Keyword rules (type 1) have no per-channel option, so the type line is hidden.
        if (r.type == 1) {
            holder.typeView.setVisibility(View.GONE);
        } else {
            holder.typeView.setVisibility(View.VISIBLE);
            String optionLabel;
            // Options 1, 2 and 3 map to block SMS, block call and block both; any other value
            // leaves the visible type view with null text.
            switch (r.options) {
                case 1:
                    optionLabel = context.getString(R.string.block_sms);
                    break;
                case 2:
                    optionLabel = context.getString(R.string.block_call);
                    break;
                case 3:
                    optionLabel = context.getString(R.string.block_both);
                    break;
                default:
                    optionLabel = null;
                    break;
            }
            holder.typeView.setText(optionLabel);
        }
        // The label is fetched a second time to set the text when it is not empty.
        if (TextUtils.isEmpty(BlockReasonUtils.getBlockReasonLabel(context, r.tag))) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(BlockReasonUtils.getBlockReasonLabel(context, r.tag));
        }
        holder.overflowView.setTag(r);
        return convertView;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * New rules go to the end of their list, while the constructor put loaded rules at the front.
     * Any type other than 1 is treated as a number rule here.
     */
    public final void addRule(BlockRule rule) {
        if (rule.type == 1) {
            keywordRules.add(rule);
        } else {
            numberRules.add(rule);
        }
        notifyDataSetChanged();
    }

    public final void removeRule(BlockRule rule) {
        if (rule.type == 1) {
            keywordRules.remove(rule);
        } else {
            numberRules.remove(rule);
        }
        notifyDataSetChanged();
    }

    /**
     * Only group 0 reacts to clicks. Before KitKat the new state is saved to AppSettings and shown
     * at once on the clicked row's checkbox. Returning false lets the list run its usual group
     * handling too; group 0 has no children, so nothing expands.
     */
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (groupPosition == 0) {
            if (SmsAppDialog.isKitKatOrLater()) {
                SmsAppDialog.showSmsAppDialog(context);
            } else {
                boolean checked = checkedStates.get(groupPosition);
                checkedStates.put(groupPosition, !checked);
                AppSettings.setBlockSpamMessage(context, !checked);
                ((RuleViewHolder) v.getTag()).checkBox.setChecked(!checked);
            }
        }
        return false;
    }

    /**
     * Returning true marks the click as handled.
     */
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        showEditDialog(getRule(groupPosition, childPosition));
        return true;
    }

    /**
     * Menu ids 0 and 1 match the cases in BlockerMenuListener.
     */
    public final void onClick(View v) {
        BlockRule item = (BlockRule) v.getTag();
        List menuEntries = new ArrayList();
        menuEntries.add(new MenuEntry(0, context.getString(R.string.edit)));
        menuEntries.add(new MenuEntry(1, context.getString(R.string.delete)));
        PopupMenuHelper.show(context, menuEntries, new BlockerMenuListener(this, item), v);
    }

    /**
     * The callback and rule are set on the dialog before show, so both are in place when the user
     * saves. The spinner order is the reverse of the option numbers: option 3 selects position 0,
     * option 2 position 1, and option 1 position 2; any other value leaves the spinner at its
     * default. Keyword rules get a disabled spinner, matching getChildView, which hides their
     * option line.
     */
    final void showEditDialog(BlockRule rule) {
        BlockingOptionsDialog dialog = new BlockingOptionsDialog(context);
        dialog.ruleStore = new RuleSaveCallback(this);
        dialog.blockRule = rule;
        dialog.setTitle(BlockReasonUtils.getRecordLabel(dialog.context, rule));
        switch (rule.options) {
            case 1:
                dialog.actionSpinner.setSelection(2);
                break;
            case 2:
                dialog.actionSpinner.setSelection(1);
                break;
            case 3:
                dialog.actionSpinner.setSelection(0);
                break;
            default:
                break;
        }
        if (rule.type == 1) {
            dialog.actionSpinner.setEnabled(false);
        }
        dialog.show();
    }
}
