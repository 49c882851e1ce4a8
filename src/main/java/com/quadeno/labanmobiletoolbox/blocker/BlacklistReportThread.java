package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;

import com.quadeno.callsmsblocker.backend.ws.BlacklistReportService;
import com.quadeno.callsmsblocker.model.MessageRecord;

import java.util.ArrayList;

/**
 * Thread to send the information of a just added black list record to the server
 *
 */
final class BlacklistReportThread extends Thread {
	private final String number;
	private final Context context;

	/**
	 * Constructor
	 * 
	 * @param number					the number that was just added to black list
	 * @param context					the context
	 */
	BlacklistReportThread(String number, Context context) {
		this.number = number;
		this.context = context;
	}
	
	@Override
	public final void run() {
		// All exceptions are caught and printed so a failed report never ends the process through
		// an uncaught exception.
		try {
			MessageRecord record = new MessageRecord(number, System.currentTimeMillis(), "");
			ArrayList<MessageRecord> messageList = new ArrayList<MessageRecord>();
			messageList.add(record);

			BlacklistReportService blacklistReportService = new BlacklistReportService(context, messageList);
			blacklistReportService.report();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
