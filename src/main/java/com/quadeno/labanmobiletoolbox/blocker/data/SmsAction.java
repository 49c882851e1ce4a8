/*
 * Plain holder of one message's text, sender number and timestamp; the fields stay public and
 * mutable.
 */
package com.quadeno.labanmobiletoolbox.blocker.data;

/**
 * One received SMS waiting in NumberRegistry for the SMS actions pop-up.
 */
public final class SmsAction {
    public String message;
    public String number;
    public long timestamp;

    public SmsAction(String message, String number, long timestamp) {
        this.message = message;
        this.number = number;
        this.timestamp = timestamp;
    }
}
