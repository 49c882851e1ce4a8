/*
 * Holds one scanned message's text, timestamp, operator, match mode, score and status as public
 * fields.
 */
package com.quadeno.callsmsblocker.model;

public final class ScanRecord {
	// message details
	public String text;
	public long timestamp;
	public MobileOperator operator;
	public int matchMode;
	public int score;
	public int status;

	public static final int[] SCAN_ORDER = new int[] { 2, 1, -1 };
}
