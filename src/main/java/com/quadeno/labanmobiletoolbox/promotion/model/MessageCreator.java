/*
 * Rebuilds a Message from a Parcel through its Parcel constructor and allocates Message arrays for
 * the Creator contract.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) { return new Message(source); }
	public final Object[] newArray(int size) { return new Message[size]; }
}
