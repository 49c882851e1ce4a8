/*
 * Sends one spam SMS report on a background thread. run wraps the number, the message and the
 * current time in a single-entry SmsRecord list and passes it to SpamSmsReportService. An
 * exception from the report is only printed and does not reach the caller.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;

import com.quadeno.callsmsblocker.backend.ws.SpamSmsReportService;
import com.quadeno.callsmsblocker.model.SmsRecord;

import java.util.ArrayList;

/**
 * Thread to report a spam SMS to the server
 *
 */
final class SpamSmsReportThread extends Thread {
	private final String number;
	private final String message;
	private final Context context;

	/**
	 * Constructor
	 *
	 * @param context					the context
	 */
	SpamSmsReportThread(String number, String message, Context context) {
		this.number = number;
        this.message = message;
		this.context = context;
	}
	
	@Override
	public final void run() {
		try {
			SmsRecord spamSmsRecord = new SmsRecord(number, message, System.currentTimeMillis(), "");
			ArrayList<SmsRecord> smsRecordList = new ArrayList<SmsRecord>();
            smsRecordList.add(spamSmsRecord);
			SpamSmsReportService spamSmsReportService = new SpamSmsReportService(context, smsRecordList);
			spamSmsReportService.report();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
