/*
 * Runnable that scrolls a HorizontalScrollView to the far right of its content.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.widget.HorizontalScrollView;

final class ScrollToEndRunnable implements Runnable {
	private final HorizontalScrollView scrollView;

	ScrollToEndRunnable(final HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		// Uses the right edge of the first child, the single content view a HorizontalScrollView
		// holds. It needs at least one child, and gives the right position only after layout has
		// run.
		scrollView.scrollTo(scrollView.getChildAt(0).getRight(), 0);
	}
}
