/*
 * Adds multi-selection to a header-aware list adapter. The selected items are kept in a list that
 * the toggle, select and remove calls keep in step with the data, and each change triggers a
 * redraw. Selection mode ends by itself when the last item is deselected, unless activate() made
 * it persistent. Ending it clears the selection and notifies the listener.
 */
package com.quadeno.labanmobiletoolbox.utils.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadeno.labanmobiletoolbox.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableListAdapter<T> extends HeaderListAdapter<T> implements AdapterView.OnItemClickListener {

    protected OnSelectionClearedListener listener;

    /**
     * When true, an empty selection does not call deactivate(); in this class only activate() sets
     * it.
     */
    protected boolean persistent = false;

    protected boolean active = false;

    /**
     * Membership uses equals through contains and remove; selectItem adds without checking, so the
     * same item can appear twice.
     */
    protected List<T> selected = new ArrayList<T>();

    public SelectableListAdapter(Context context, ListView listView, List<T> values) {
        super(context, listView, values);
    }

    public final void setListener(OnSelectionClearedListener listener) {
        this.listener = listener;
    }

    @Override
    public void remove(T object) {
        // Drops the item from the selection first, so the selection never keeps an item the
        // adapter no longer holds.
        selected.remove(object);
        super.remove(object);
    }

    public final boolean isActive() {
        return active;
    }

    public final void activate() {
        persistent = true;
        active = true;
    }

    /**
     * getCount covers only data items, so header rows are never added.
     */
    public final void syncSelected() {
        selected.clear();

        for (int i = 0; i < getCount(); ++i) {
            selected.add(getItem(i));
        }
        notifyDataSetChanged();
    }

    protected final boolean isSelected(T entry) {
        return selected.contains(entry);
    }

    /**
     * Turns selection mode on and adds the item even if it is already selected.
     */
    public final boolean selectItem(int position) {
        active = true;
        selected.add(getItem(position));
        notifyDataSetChanged();
        return true;
    }

    public final boolean toggleItem(int position) {
        T item = getItem(position);
        if (selected.contains(item)) {
            selected.remove(item);
        } else {
            selected.add(item);
        }

        notifyDataSetChanged();

        // Example: with persistent false and one item selected, toggling it off empties the list,
        // and deactivate() ends selection mode.
        if (selected.isEmpty() && !persistent) {
            deactivate();
        }
        return true;
    }

    public final boolean toggleObject(T obj) {
        if (selected.contains(obj)) {
            selected.remove(obj);
        } else {
            selected.add(obj);
        }
        notifyDataSetChanged();

        if (selected.isEmpty() && !persistent) {
            deactivate();
        }
        return true;
    }

    /**
     * Clears everything and notifies the listener even if no mode was active.
     */
    public final void deactivate() {
        active = false;
        selected.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onCleared();
        }
    }

    /**
     * Unlike deactivate(), this keeps the mode and does not notify the listener.
     */
    public final void clearSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    public final int selectedCount() {
        return selected.size();
    }

    /**
     * Returns the internal list itself, so changes made through it skip the redraw.
     */
    public final List<T> getSelected() {
        return selected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles whether or not selection mode is active. Header rows come before the items and
        // are skipped.
        int adjustPosition = ViewUtils.getAdjustedPosition(parent, position);
        if (adjustPosition >= 0)
            toggleItem(adjustPosition);
    }
}
