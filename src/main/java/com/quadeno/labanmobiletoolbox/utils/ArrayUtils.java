/*
 * Two array helpers: a linear search for an int value and a null-or-empty test.
 */
package com.quadeno.labanmobiletoolbox.utils;

public final class ArrayUtils {
	public static int indexOf(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		// -1 means not found; with duplicates, the lowest matching index is returned.
		return -1;
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
