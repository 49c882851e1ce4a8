/*
 * Holds the content URI for the messages collection served by the spam provider.
 */
package com.quadeno.callsmsblocker.spamdb;

import android.net.Uri;

public final class MessageUris {
	public static final Uri MESSAGES = Uri.parse("content://com.quadeno.callsmsblocker.providers.spam/messages");
}
