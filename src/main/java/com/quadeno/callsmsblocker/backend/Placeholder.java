/*
 * Declares an empty final class with no members or behavior.
 */
package com.quadeno.callsmsblocker.backend;

public final class Placeholder {
}
