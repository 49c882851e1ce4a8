/*
 * Long-running service that watches SMS content and starts traffic monitoring. onCreate registers
 * a PhoneKitObserver so that SMS changes trigger an analytics import. It also enables the
 * TrafficMonitor and queues a poll task fifteen minutes out.
 */
package com.quadeno.labanmobiletoolbox.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.quadeno.labanmobiletoolbox.analytics.traffic.TrafficMonitor;
import com.quadeno.labanmobiletoolbox.analytics.traffic.TrafficPollTask;
import com.quadeno.labanmobiletoolbox.photo.SmsHelper;

public class PhoneKitService extends Service {
	
	private ContentObserver smsObserver;
	
	TrafficMonitor trafficMonitor;
	
	public PhoneKitService() {
		// The Handler binds to the thread that constructs the service, so observer callbacks run
		// on that thread.
		smsObserver = new PhoneKitObserver(this, new Handler());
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
		cr.registerContentObserver(uri, notifyForDescendents, smsObserver);
		
		trafficMonitor = TrafficMonitor.getInstance(this);
		// Start the monitor once and poll it again after 15 minutes
		if (!trafficMonitor.enabled) {
			trafficMonitor.enabled = true;
			trafficMonitor.refreshSnapshot(-1);
			trafficMonitor.receiver.register();
			trafficMonitor.handler.postDelayed(new TrafficPollTask(trafficMonitor), 15 * DateUtils.MINUTE_IN_MILLIS);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to re-create the service after it is killed.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}


}
