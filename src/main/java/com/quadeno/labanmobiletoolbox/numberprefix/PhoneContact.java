/*
 * A phone-number row; sortKey is filled lazily by ContactNameComparator.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import com.quadeno.labanmobiletoolbox.blocker.data.PatternEntry;

public final class PhoneContact extends PatternEntry {
    public long dataId;
    String sortKey;
}
