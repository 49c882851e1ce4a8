/*
 * Turns a list of phone contacts into an expandable list with one group per prefix group from
 * PhoneProvinceLookup, and tracks which contacts are selected. The constructor fills the groups
 * list, a children map and an empty selection list per group; later lookups go from position to
 * group object to these maps. Child clicks toggle one contact, group checkbox clicks toggle a
 * whole group, and checkAll or uncheckAll act on every group. Each selection change calls
 * notifyDataSetChanged, which redraws rows and lets observers read countSelected.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.photo.ContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class PrefixAdapter extends BaseExpandableListAdapter
        implements
        View.OnClickListener,
        ExpandableListView.OnChildClickListener {
    private Context context;
    /**
     * The list passed in, kept so callers can compare its size against countSelected.
     */
    private List contacts;

    private List<PrefixGroup> groups = new ArrayList<PrefixGroup>();
    /**
     * Children per group in the order they appear in the input list; the activity passes contacts
     * sorted by name.
     */
    private HashMap<PrefixGroup, List<PhoneContact>> childrenByGroup = new HashMap<PrefixGroup, List<PhoneContact>>();
    /**
     * Selected contacts per group, always taken from that group's children; order follows the
     * clicks, or the children order after a select-all.
     */
    private HashMap<PrefixGroup, List<PhoneContact>> selectedByGroup = new HashMap<PrefixGroup, List<PhoneContact>>();
    /**
     * When false, notifyDataSetChanged does nothing, so observers and the list see no changes.
     */
    private boolean notifyEnabled = true;

    /**
     * 0 groups with findMobileProvince and shows toLandlineFormat targets; any other value uses
     * findLandlineProvince and toMobileFormat.
     */
    int mode;

    /*
        Public methods
       -------------------------------------------------------------------- */

    public PrefixAdapter(Context context, List contacts, int mode) {
        this.context = context;
        this.mode = mode;
        this.contacts = contacts;
        for (Object object : contacts) {
            PhoneContact contact = (PhoneContact) object;
            // PrefixGroup does not override equals or hashCode, so both contains and the maps
            // match groups by identity; contacts share a group only when the lookup returns the
            // same instance.
            PrefixGroup group = mode == 0 ? PhoneProvinceLookup.findMobileProvince(contact.pattern)
                    : PhoneProvinceLookup.findLandlineProvince(contact.pattern);
            List<PhoneContact> children;
            // A group is first seen here, so its children and selection lists are created
            // together; every group in groups has an entry in both maps.
            if (!this.groups.contains(group)) {
                this.groups.add(group);
                children = new ArrayList<PhoneContact>();
                childrenByGroup.put(group, children);
                this.selectedByGroup.put(group, new ArrayList<PhoneContact>());
            } else {
                children = childrenByGroup.get(group);
            }
            children.add(contact);
        }

        //sort
        Collections.sort(this.groups, PrefixGroup.SORT_COMPARATOR);

    }

    public List getContacts() {
        return contacts;
    }

    /*
        BaseExpandableListAdapter implementation
       -------------------------------------------------------------------- */

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<PhoneContact> children = childrenByGroup.get(groups.get(groupPosition));
        return children.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    private PrefixGroup getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    private PhoneContact getChildItem(int groupPosition, int childPosition) {
        List<PhoneContact> children = childrenByGroup.get(groups.get(groupPosition));
        return children.get(childPosition);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item_prefix_group, parent, false);

            holder = new GroupViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.text_label);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.img_checked);
            holder.checkBox.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        PrefixGroup group = getGroupItem(groupPosition);
        holder.label.setText(group.label);
        // Stores the current position on the checkbox so onClick can find the group; it is
        // rewritten on every bind, so a recycled row never keeps an old position.
        holder.checkBox.setTag(groupPosition);

        // Tri-state box: none selected is unchecked, all children is checked, otherwise partial;
        // e.g. 2 of 5 selected gives partial.
        int countSelected = selectedByGroup.get(group).size();
        int countAll = this.getChildrenCount(groupPosition);
        if (countSelected == 0) {
            holder.checkBox.setImageResource(R.drawable.checkbox_unchecked);
        } else if (countAll == countSelected) {
            holder.checkBox.setImageResource(R.drawable.checkbox_checked);
        } else {
            holder.checkBox.setImageResource(R.drawable.checkbox_partial);
        }
        if (isExpanded) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_expanded, 0, 0, 0);
        } else {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_collapsed, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContactPhotoHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item_prefix_changing_number, parent, false);

            holder = new ContactPhotoHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.img_contact_photo);
            holder.photoLetter = (TextView) convertView.findViewById(R.id.text_contact_photo);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            holder.number = (TextView) convertView.findViewById(R.id.text_number);
            holder.changedNumber = (TextView) convertView.findViewById(R.id.text_number_changed);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.img_checked);
            convertView.setTag(holder);
        } else {
            holder = (ContactPhotoHolder) convertView.getTag();
        }

        PrefixGroup group = getGroupItem(groupPosition);
        PhoneContact contact = getChildItem(groupPosition, childPosition);
        holder.name.setText(contact.displayName);
        String number = contact.pattern;
        String firstNumber, secondNumber;
        // Each number is formatted with the prefix of its own side: in mode 0 the stored number
        // uses prefix and its converted form reversePrefix, and the other mode swaps them.
        if (mode == 0) {
            String targetNumber = PhoneProvinceLookup.toLandlineFormat(number);
            firstNumber = group.formatNumber(number, true);
            secondNumber = group.formatNumber(targetNumber, false);
        } else {
            String targetNumber = PhoneProvinceLookup.toMobileFormat(number);
            firstNumber = group.formatNumber(number, false);
            secondNumber = group.formatNumber(targetNumber, true);
        }

        holder.number.setText(firstNumber + " (" + group.label + ")");
        holder.changedNumber.setText("→ " + secondNumber);

        // Selected rows get a checked box and a fixed highlight background; the else branch resets
        // both, since the view may be recycled from a selected row.
        if (selectedByGroup.get(group).contains(contact)) {
            holder.checkBox.setImageResource(R.drawable.checkbox_checked);
            convertView.setBackgroundColor(0xffe6e6e6);
        } else {
            holder.checkBox.setImageResource(R.drawable.checkbox_unchecked);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        //show photo
        if ((childPosition > 0) && (contact.contactId == this.getChildItem(groupPosition, childPosition - 1).contactId)) {
            holder.photo.setVisibility(View.GONE);
            holder.photoLetter.setVisibility(View.INVISIBLE);
        } else {
            // Shows the letter tile first, which reads the name set above, then starts the photo
            // load with the holder as its callback.
            holder.onNoPhoto();
            ContactUtils.loadPhotoById(context, contact.contactId, holder.photo, holder);
        }
        return convertView;
    }


    /*
       Implemented methods
       -------------------------------------------------------------------- */

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /*
       Handlers
       -------------------------------------------------------------------- */

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

        // Toggles the clicked contact in its group's selection and returns true to mark the click
        // handled.
        PrefixGroup group = groups.get(groupPosition);
        PhoneContact contact = childrenByGroup.get(group).get(childPosition);
        List<PhoneContact> selectedList = selectedByGroup.get(group);
        if (selectedList.contains(contact)) {
            selectedList.remove(contact);
        } else {
            selectedList.add(contact);
        }
        this.notifyDataSetChanged();
        return true;
    }

    @Override
    public final void onClick(View view) {
        //checkbox
        Integer groupPosition = (Integer) view.getTag();
        PrefixGroup group = groups.get(groupPosition);

        List<PhoneContact> children = this.childrenByGroup.get(group);
        List<PhoneContact> selectedList = this.selectedByGroup.get(group);

        // A partly or un-selected group becomes fully selected, e.g. 2 of 5 becomes 5 of 5; a
        // fully selected group is cleared. For an empty group 0 < 0 is false, so it is only
        // cleared.
        if (selectedList.size() < children.size()) {
            selectedList.clear();
            selectedList.addAll(children);
        } else {
            selectedList.clear();
        }
        this.notifyDataSetChanged();
    }


    /*
       Helper methods
       -------------------------------------------------------------------- */

    /**
     * Select all groups
     */
    public final void checkAll() {
        // Replaces each group's selection with all its children, then notifies once after the loop
        // rather than per group.
        for (PrefixGroup group : groups) {
            List<PhoneContact> children = this.childrenByGroup.get(group);
            List<PhoneContact> selectedList = this.selectedByGroup.get(group);
            selectedList.clear();
            selectedList.addAll(children);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Unselect all groups
     */
    public final void uncheckAll() {
        for (PrefixGroup group : groups) {
            this.selectedByGroup.get(group).clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetChanged() {
        // Only forwards to the base class while enabled; this notification is what reaches
        // CheckAllObserver.
        if (notifyEnabled) {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Sum of selection sizes over all groups; the activity compares it to the contact list size
     * and the change task uses it as the progress maximum.
     */
    public final int countSelected() {
        int sum = 0;
        for (PrefixGroup group : groups) {
            List<PhoneContact> selectedList = this.selectedByGroup.get(group);
            sum += selectedList.size();
        }
        return sum;
    }

    /**
     * Returns a new list, groups in sorted order and within each group in selection order.
     */
    public final List<PhoneContact> getSelectedContacts() {
        List<PhoneContact> selectedList = new ArrayList<PhoneContact>();
        for (PrefixGroup group : groups) {
            selectedList.addAll(this.selectedByGroup.get(group));
        }
        return selectedList;
    }
}
