/*
 * Replaces lowercase Vietnamese vowels with tone or shape marks, and đ, with plain ASCII letters.
 * It extends Locales, so that class's static members can also be reached through this name.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.text.TextUtils;

import com.quadeno.callsmsblocker.util.Locales;

public final class DiacriticsRemover extends Locales {
	public static String removeDiacritics(String s) {
		if (!TextUtils.isEmpty(s)) {
			// Only lowercase characters are covered, so uppercase letters keep their marks. For
			// example, Đường becomes Đuong. Null and empty input is returned unchanged.
			s = s.replaceAll("[áàảãạăằẳẵắặâầẩẫấậ]", "a");
			s = s.replaceAll("[đ]", "d");
			s = s.replaceAll("[èẻẽéẹêềểễếệ]", "e");
			s = s.replaceAll("[ìỉĩíị]", "i");
			s = s.replaceAll("[òỏõóọôồổỗốộơờởỡớợ]", "o");
			s = s.replaceAll("[ỳỷỹýỵ]", "y");
			s = s.replaceAll("[ùủũúụưừửữứự]", "u");
		}
		return s;
	}
}
