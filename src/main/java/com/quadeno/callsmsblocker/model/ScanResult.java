/*
 * Holds one scanned message's text, sender, timestamp, operator, match mode and score as public
 * fields.
 */
package com.quadeno.callsmsblocker.model;

public final class ScanResult {
	// message details
	public String text;
	public String sender;
	public long timestamp;
	public MobileOperator operator;
	public int matchMode;
	public int score;

	public static final int[] SCAN_ORDER = new int[] { 2, 1, -1 };
}
