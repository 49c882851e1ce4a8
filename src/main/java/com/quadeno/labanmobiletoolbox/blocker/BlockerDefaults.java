/*
 * Declares an empty final class with no fields or methods.
 */
package com.quadeno.labanmobiletoolbox.blocker;

public final class BlockerDefaults {
}
