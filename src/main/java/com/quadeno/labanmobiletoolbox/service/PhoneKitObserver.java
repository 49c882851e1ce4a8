/*
 * Content observer that, on any change it is notified of, imports messages into the analytics
 * database through PhoneKitService. The selfChange flag is ignored.
 */
package com.quadeno.labanmobiletoolbox.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;

final class PhoneKitObserver extends ContentObserver {
	
	final PhoneKitService service;

	PhoneKitObserver(PhoneKitService service, Handler handler) {
		super(handler);
		this.service = service;
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		AnalyticsDatabase analyticsDatabase = AnalyticsDatabase.getInstance(service);
		analyticsDatabase.importMessages(service); 
	}
}
