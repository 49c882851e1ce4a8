/*
 * Rebuilds a CommandFunction from a Parcel through its protected constructor and allocates
 * CommandFunction arrays for the Creator contract.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CommandFunctionCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new CommandFunction(source);
	}

	public final Object[] newArray(int size) {
		return new CommandFunction[size];
	}
}
