/*
 * Shows a tree of promotion items, categories and commands, in one list with two row types.
 * sourceItems keeps every item given at construction, allItems is the current level, and
 * visibleItems is what getCount, getItem and getView read. filterByParentId passes the id to
 * ParentIdFilter, getFilter returns TextFilter, and filterByText is a static search over
 * sourceItems. Command rows show the name and the description, with an optional validity prefix,
 * and the overflow button appears only when an action listener exists.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.Item;
import com.quadeno.labanmobiletoolbox.utils.DiacriticsRemover;

import java.util.ArrayList;
import java.util.List;

public final class PromoListAdapter extends BaseAdapter implements Filterable {

    private Filter textFilter;
    /**
     * Fields are package-visible; ParentIdFilter, TextFilter and ItemComparator each receive this
     * adapter in the constructor.
     */
    ItemComparator comparator;
    CommandActionListener actionListener;
    ArrayList sourceItems;
    ArrayList allItems;
    ArrayList visibleItems;
    Context context;
    private Filter parentIdFilter;


    public PromoListAdapter(Context context, List<Item> items, CommandActionListener actionListener) {

        // A null or empty list gives empty lists, so getCount returns 0 instead of failing on
        // null.
        if (items == null || items.isEmpty()) {
            allItems = new ArrayList();
            visibleItems = new ArrayList();
        } else {
            // Separate copies, so changing visibleItems leaves allItems and the caller's list as
            // they were.
            allItems = new ArrayList(items);
            visibleItems = new ArrayList(items);
        }
        // Every level of the tree, which the level and text filters read from.
        sourceItems = new ArrayList(allItems);

        this.context = context;
        this.actionListener = actionListener;

        parentIdFilter = new ParentIdFilter(this);
        textFilter = new TextFilter(this);
        comparator = new ItemComparator(this);
    }

    /**
     * Returns the text filter. Level filtering goes through filterByParentId instead.
     */
    @Override
    public final Filter getFilter() {
        return textFilter;
    }

    @Override
    public final int getCount() {
        return visibleItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public final Item getItemAt(int position) {
        return (Item)visibleItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // No per-item ids are exposed; hasStableIds keeps BaseAdapter's default of false.
        return 0;
    }

    public final void filterByParentId(int parentId) {
        // Filters by the id's decimal text. For example, 5 becomes "5".
        parentIdFilter.filter(String.valueOf(parentId));
    }

    /**
     * Two types, matching getItemViewType's 0 for categories and 1 for everything else; ListView
     * recycles views only within a type, which the tag cast in getView relies on.
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Anything that is not a category is later cast to Command, so non-category items must be
        // Commands.
        return getItemAt(position).isCategory() ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result;
        switch (getItemViewType(position)) {
            case 0: {
                if(convertView == null) {
                    // Category rows keep no holder; the text view is looked up on every bind.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_promo_syntax, parent, false);
                }
                Item item = getItemAt(position);

                ((TextView) convertView.findViewById(R.id.btSyntax)).setText(item.name);
                result=convertView;
                break;
            }

            default: {
                CommandItemHolder commandItemHolder;

                if(convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_promo_command, parent, false);
                    commandItemHolder = new CommandItemHolder(this, convertView);

                    convertView.setTag(commandItemHolder);
                } else {
                    commandItemHolder = (CommandItemHolder) convertView.getTag();
                }

                Command item = (Command) getItemAt(position);

                commandItemHolder.nameView.setText(item.name);

                SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
                // Either date at 1 or more adds the validity text and " - " in dark grey ahead of
                // the description; otherwise only the description shows.
                if (item.getToDate() >= 1 || item.getFromDate() >= 1) {
                    String timeSpan = item.getValidityText(context) + " - ";

                    SpannableString spannableString = new SpannableString(timeSpan);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF333333);
                    spannableString.setSpan(colorSpan, 0, timeSpan.length(), 0);
                    contentBuilder.append(spannableString);
                    contentBuilder.append(new SpannableString(item.getDescription()));
                } else {
                    contentBuilder.append(new SpannableString(item.getDescription()));
                }

                commandItemHolder.descriptionView.setText(contentBuilder);
                // The tag carries the command bound to this row and is reset each time, because
                // rows are recycled.
                commandItemHolder.overflowButton.setTag(item);
                // Without a listener there is nowhere to send a menu choice, so the button is
                // hidden.
                if (actionListener == null)
                    commandItemHolder.overflowButton.setVisibility(View.GONE);
                else
                    commandItemHolder.overflowButton.setVisibility(View.VISIBLE);

                result=convertView;
                break;
            }
        }

        return result;
    }

    // Commands matching the query by name or description, plus all commands of categories whose name matches.
    static ArrayList filterByText(PromoListAdapter adapter, String query) {
        ArrayList list;
        // A null or empty query returns a copy of the current level (allItems) without filtering.
        if (!TextUtils.isEmpty(query)) {
            // Query and texts are lowercased in Vietnamese, then stripped of diacritics, so matching
            // ignores case and accents. Every level of the tree is searched.
            String normalizedQuery = DiacriticsRemover.removeDiacritics(query.toLowerCase(DiacriticsRemover.VIETNAMESE));
            list = new ArrayList<>();
            // Example: the query "Data" becomes "data"; a command "Data 4G" matches by name, and a
            // category "Gói Data" with categoryId 3 adds every command whose parentId is 3.
            for (Item item : (ArrayList<Item>) adapter.sourceItems) {
                if (item instanceof Command) {
                    // A name match adds the command and skips the description test.
                    if (DiacriticsRemover.removeDiacritics(item.name.toLowerCase(DiacriticsRemover.VIETNAMESE))
                            .contains(normalizedQuery)) {
                        // The duplicate checks keep each item once, since a command may also
                        // arrive through a matching category.
                        if (!list.contains(item)) {
                            list.add(item);
                        }
                        continue;
                    }
                    if (DiacriticsRemover.removeDiacritics(((Command) item).getDescription()
                            .toLowerCase(DiacriticsRemover.VIETNAMESE)).contains(normalizedQuery) && !list.contains(item)) {
                        list.add(item);
                    }
                    continue;
                }
                // Items that are not Commands are treated as categories here.
                if (DiacriticsRemover.removeDiacritics(item.name.toLowerCase(DiacriticsRemover.VIETNAMESE))
                        .contains(normalizedQuery)) {
                    // A matching category adds its commands, linked by parentId, but not the
                    // category itself. Children join the result in sourceItems order at the point the
                    // category is reached.
                    for (Item child : (ArrayList<Item>) adapter.sourceItems) {
                        // The inner scan covers all of sourceItems, so each matching category
                        // costs a full pass over the list.
                        if (child instanceof Command && child.parentId == item.categoryId && !list.contains(child)) {
                            list.add(child);
                        }
                    }
                }
            }
            return list;
        }
        list = new ArrayList<>(adapter.allItems);
        return list;
    }
}
