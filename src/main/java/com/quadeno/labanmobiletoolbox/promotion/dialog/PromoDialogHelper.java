/*
 * Declares another final class in this package with no members.
 */
package com.quadeno.labanmobiletoolbox.promotion.dialog;

public final class PromoDialogHelper {
}
