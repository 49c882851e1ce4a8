/*
 * Rebuilds a DateRange from a parcel by reading the type name, then the start millis, then the end
 * millis, so the writer must use the same order.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.os.Parcel;
import android.os.Parcelable;

final class DateRangeCreator implements Parcelable.Creator {

    @Override
    public final DateRange[] newArray(int size) {
        return new DateRange[size];
    }

    @Override
    public final DateRange createFromParcel(Parcel source) {
        DateRange range = new DateRange(DateRangeType.valueOf(source.readString()));
        range.startMillis = source.readLong();
        range.endMillis = source.readLong();
        return range;
    }
}
