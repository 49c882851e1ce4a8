/*
 * Callback that receives a chosen menu entry id and its Command.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import com.quadeno.labanmobiletoolbox.promotion.model.Command;

public interface CommandActionListener {
    boolean onCommandAction(int menuId, Command command);
}
