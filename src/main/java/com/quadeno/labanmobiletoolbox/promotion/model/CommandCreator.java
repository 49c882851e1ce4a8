/*
 * Rebuilds a Command from a Parcel through its Parcel constructor and allocates Command arrays for
 * the Creator contract.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CommandCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) { return new Command(source); }
	public final Object[] newArray(int size) { return new Command[size]; }
}
