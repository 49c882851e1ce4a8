/*
 * Turns a ViewPager's own children from the layout into its pages. Once inflation ends, it
 * installs a PagesAdapter over itself and keeps every page loaded, while the swipable flag gates
 * both touch handlers. Other code can swap in another PagesAdapter afterwards, as
 * CommandListPagerAdapter does for pager_main.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager whose pages are the child views declared inside it in the layout. All pages stay
 * attached, so getChildCount() is the page count. Swiping can be turned off.
 */
public class AutoInflateViewPager extends ViewPager {
    /**
     * True by default, so swiping works until setSwipable(false) is called.
     */
    private boolean swipable = true;

    public AutoInflateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so getChildCount is the number of pages; the limit
        // stays at least 1 even with no children.
        setOffscreenPageLimit(Math.max(1, getChildCount()));
        setAdapter(new PagesAdapter(this));
    }

    /**
     * Hands out a pager's child views, declared in the layout, as its pages, each titled by its
     * content description. Pages are never removed.
     */
    public static class PagesAdapter extends PagerAdapter {
        private final ViewGroup pager;

        public PagesAdapter(ViewGroup pager) {
            this.pager = pager;
        }

        @Override
        public int getCount() {
            return pager.getChildCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the child views themselves, so a view matches only its own object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is the existing child, returned without being added to container, since it
            // is already attached to the pager.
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

    public void setSwipable(boolean swipable) {
        this.swipable = swipable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swipable is false, both methods return false, so the pager neither intercepts nor
        // consumes touches and child views still receive them.
        return swipable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipable && super.onTouchEvent(ev);
    }
}
