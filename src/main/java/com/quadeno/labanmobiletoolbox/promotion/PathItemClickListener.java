/*
 * Returns the breadcrumb path to a clicked entry: it filters the adapter by that item's category
 * id, pops history entries above it and rebuilds the arrow and item views.
 */
package com.quadeno.labanmobiletoolbox.promotion;

import android.view.View;

import com.quadeno.labanmobiletoolbox.promotion.model.Item;

final class PathItemClickListener implements View.OnClickListener {

	private final Item		item;
	final PathView	pathView;

	PathItemClickListener(PathView pathView, Item item) {
		this.pathView = pathView;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (pathView.promoAdapter != null) {
			pathView.promoAdapter.filterByParentId(item.categoryId);
			// unwind the history down to the clicked item and rebuild the path views
			while (!pathView.history.isEmpty()) {
				Item i = pathView.history.pop();
				// If no entry has that id, history empties and the views stay as they were.
				if (i.categoryId == item.categoryId) {
					pathView.history.push(i);
					pathView.resetViews();
					for (int index = 0; index < pathView.history.size(); index++) {
						pathView.addItemView(pathView.history.get(index));
					}
					break;
				}
			}
		}
	}
}
