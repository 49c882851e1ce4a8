/*
 * Empty final class with no members or behaviour.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

public final class DialogPlaceholder {}
