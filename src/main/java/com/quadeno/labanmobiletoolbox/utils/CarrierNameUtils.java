/*
 * Maps a MobileOperator value to a display name from string resources.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.content.Context;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.R;

public final class CarrierNameUtils {
	public static String getCarrierName(Context context, MobileOperator operator) {
		String s;
		// Each listed operator has its own localized string.
		switch (operator) {
			case VINAPHONE:
				s = context.getString(R.string.vinaphone);
				break;
			case MOBIFONE:
				s = context.getString(R.string.mobifone);
				break;
			case VIETTEL:
				s = context.getString(R.string.viettel);
				break;
			case VIETNAMMOBILE:
				s = context.getString(R.string.vietnamobile);
				break;
			case INTERNATIONAL:
				s = context.getString(R.string.international);
				break;
			case OTHER:
				s = context.getString(R.string.other);
				break;
			default:
				// Any other constant falls back to its enum name, so a new operator still shows
				// text rather than failing.
				s = operator.name();
				break;
		}
		return s;
	}
}
