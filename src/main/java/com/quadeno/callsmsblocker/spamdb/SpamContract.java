/*
 * Declares an empty final class in the spam database package, with no members.
 */
package com.quadeno.callsmsblocker.spamdb;

public final class SpamContract {
}
