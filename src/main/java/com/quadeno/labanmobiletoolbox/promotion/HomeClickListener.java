/*
 * Sends the path back to its home entry on click: it unfilters the adapter to parent id -1, clears
 * history and rebuilds the views, and does nothing without an adapter.
 */
package com.quadeno.labanmobiletoolbox.promotion;

import android.view.View;

final class HomeClickListener implements View.OnClickListener {

	final PathView	pathView;

	HomeClickListener(PathView pathView) {
		this.pathView = pathView;
	}

	@Override
	public final void onClick(View v) {
		if (pathView.promoAdapter != null) {
			pathView.promoAdapter.filterByParentId(-1);
			pathView.history.clear();
			pathView.resetViews();
		}
	}
}
