/*
 * Pages a ViewPager over three views that already exist in the NumberPickerActivity layout (the
 * call log, message and contact sections) instead of creating page views. instantiateItem finds
 * and returns the view, and isViewFromObject compares by identity. destroyItem does nothing, so
 * this adapter never removes pages from the layout.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.labanmobiletoolbox.R;

final class SmsPagerAdapter extends PagerAdapter {
	SmsPagerAdapter(NumberPickerActivity activity) {
		this.activity = activity;
	}

    final NumberPickerActivity activity;

    @Override
	public final int getCount() {	
		// The contact page, index 2, only exists while the contact tab is shown.
		return NumberPickerActivity.isContactTabShown(activity) ? 3 : 2;
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		switch (position) {
		case 0: 
			return activity.findViewById(R.id.layout_calllog);
		case 1:
			return activity.findViewById(R.id.layout_msg);
		case 2:
			return activity.findViewById(R.id.layout_contact);
		default:
			return super.instantiateItem(container, position);
		}
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object obj) {
		
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// Titles follow the same index order as instantiateItem: 0 is call, 1 is message, 2 is
		// contact.
		switch (position) {
		case 0:
			return activity.getString(R.string.call);
		case 1:
			return activity.getString(R.string.message);
		case 2:
			return activity.getString(R.string.contact);
		default:
			return super.getPageTitle(position);
		}
	}
}
