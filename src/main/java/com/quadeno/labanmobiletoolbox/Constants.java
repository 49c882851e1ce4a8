/*
 * Final class that declares no members.
 */
package com.quadeno.labanmobiletoolbox;

public final class Constants {
}
