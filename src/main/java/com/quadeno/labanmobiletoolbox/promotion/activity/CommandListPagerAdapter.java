package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.labanmobiletoolbox.R;

/**
 * The screen's pages are already children of its pager (pager_main) in the layout, each titled by
 * its content description. Pages are handed out as they are and never removed.
 */
final class CommandListPagerAdapter extends PagerAdapter {
    private final ViewGroup pager;

    CommandListPagerAdapter(Activity activity) {
        pager = (ViewGroup) activity.findViewById(R.id.pager_main);
    }

    @Override
    public int getCount() {
        return pager.getChildCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return pager.getChildAt(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pager.getChildAt(position).getContentDescription();
    }
}
