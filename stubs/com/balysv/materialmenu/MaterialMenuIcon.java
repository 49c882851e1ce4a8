// Stand-in for material-menu's com.balysv.materialmenu.MaterialMenuIcon (called members only): the
// library is not served by any registry here. It owns a MaterialMenuDrawable and its state, and
// keeps that state across a saved instance; the callers put the drawable on the action bar.
package com.balysv.materialmenu;

import android.app.Activity;
import android.os.Bundle;

public class MaterialMenuIcon {
    private static final String STATE_KEY = "material_menu_icon_state";

    private final MaterialMenuDrawable drawable;

    public MaterialMenuIcon(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        drawable = new MaterialMenuDrawable(activity, color, stroke);
    }

    public MaterialMenuDrawable getDrawable() {
        return drawable;
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public void setTransformationOffset(MaterialMenuDrawable.AnimationState animationState, float value) {
        drawable.setTransformationOffset(animationState, value);
    }

    /** Restores the state written by onSaveInstanceState; a null bundle leaves the state as it is. */
    public void syncState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(STATE_KEY);
            setState(name == null ? MaterialMenuDrawable.IconState.BURGER : MaterialMenuDrawable.IconState.valueOf(name));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_KEY, drawable.getIconState().name());
    }
}
