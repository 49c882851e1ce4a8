/*
 * Callback receiving the zero-based index of the picked list item.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

public interface ItemSelectedListener {

    public boolean onItemSelected(int position);

}
