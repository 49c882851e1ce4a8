/*
 * Empty final class; it declares no constants or other members.
 */
package com.quadeno.labanmobiletoolbox;

public final class AppConstants {
}
