/*
 * Single-method callback that hands back an untyped result, which the receiver has to cast.
 */
package com.quadeno.labanmobiletoolbox.utils;

public interface Callback {
	void onResult(Object result);
}
