/*
 * Holds a shared Locale built from the language code vi, for Vietnamese.
 */
package com.quadeno.callsmsblocker.util;

import java.util.Locale;

public class Locales {
	public static final Locale VIETNAMESE = new Locale("vi");
}
