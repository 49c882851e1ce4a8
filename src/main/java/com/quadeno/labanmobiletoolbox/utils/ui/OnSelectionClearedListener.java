/*
 * Callback fired when a selectable list leaves selection mode.
 */
package com.quadeno.labanmobiletoolbox.utils.ui;

public interface OnSelectionClearedListener {

    public void onCleared();

}
