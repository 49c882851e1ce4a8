/*
 * Final class with no fields, constructors or methods declared.
 */
package com.quadeno.sms;

public final class SmsHolder {
}
