package com.quadeno.labanmobiletoolbox.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.quadeno.labanmobiletoolbox.analytics.traffic.TrafficMonitor;
import com.quadeno.labanmobiletoolbox.analytics.traffic.TrafficPollTask;
import com.quadeno.labanmobiletoolbox.photo.SmsHelper;

public class PhoneKitService extends Service {
	
	private ContentObserver settingsObserver;
	
	TrafficMonitor analytics;
	
	public PhoneKitService() {
		settingsObserver = new PhoneKitObserver(this, new Handler());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		ContentResolver cr = getContentResolver();
		Uri uri = SmsHelper.smsUri;
		boolean notifyForDescendents = true;
		// Descendant notifications are on so that changes to single message rows under the URI
		// also reach the observer.
		cr.registerContentObserver(uri, notifyForDescendents, settingsObserver);
		
		analytics = TrafficMonitor.getInstance(this);
		TrafficMonitor monitor = analytics;
		// Start the monitor once and poll it again after 15 minutes
		if (!monitor.enabled) {
			monitor.enabled = true;
			monitor.refreshSnapshot(-1);
			monitor.receiver.register();
			// 900000 ms is 15 minutes.
			monitor.handler.postDelayed(new TrafficPollTask(monitor), 900000L);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky, so the system restarts the service, and with it the observer, after killing it.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(settingsObserver);
		super.onDestroy();
	}


}
