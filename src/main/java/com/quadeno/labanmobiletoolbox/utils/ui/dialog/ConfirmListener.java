/*
 * Button callback; returning false keeps the dialog open.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

public interface ConfirmListener {

    public boolean onConfirm();
}
