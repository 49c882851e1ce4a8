/*
 * Holds the spam provider's content URIs for listing threads, looking up a thread id and looking
 * up a thread address. THREAD_ADDRESS_WITH_ID ends in a literal # segment.
 */
package com.quadeno.callsmsblocker.spamdb;

import android.net.Uri;

public final class ThreadUris {
	public static final Uri THREADS = Uri.parse("content://com.quadeno.callsmsblocker.providers.spam/threads");
	
	public static final Uri THREAD_ID = Uri.parse("content://com.quadeno.callsmsblocker.providers.spam/thread-id");
	public static final Uri THREAD_ADDRESS_WITH_ID = Uri.parse("content://com.quadeno.callsmsblocker.providers.spam/thread-address/#");	
	public static final Uri THREAD_ADDRESS = Uri.parse("content://com.quadeno.callsmsblocker.providers.spam/thread-address");	
}
