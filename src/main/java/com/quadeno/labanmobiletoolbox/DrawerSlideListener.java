/*
 * Drawer listener that animates MainActivity's menu icon between burger and arrow as the drawer
 * slides; the other three callbacks do nothing.
 */
package com.quadeno.labanmobiletoolbox;

import android.view.View;

import com.balysv.materialmenu.MaterialMenuDrawable;

final class DrawerSlideListener implements android.support.v4.widget.DrawerLayout.DrawerListener {
    final MainActivity activity;

    DrawerSlideListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Do nothing
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // slideOffset runs from 0 when closed to 1 when open, so the icon tracks the drawer; 0.5
        // gives a half-morphed icon.
        activity.menuIcon.setTransformationOffset(
                MaterialMenuDrawable.AnimationState.BURGER_ARROW, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Do nothing
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Do nothing
    }
}
