package com.quadeno.labanmobiletoolbox.blocker.data;

import android.telephony.PhoneNumberUtils;

public class PatternEntry extends BlockEntry {
    public long contactId;
    public String displayName;
    public String pattern;

    @Override
    public boolean equals(Object o) {
        if (o instanceof PatternEntry) {
            PatternEntry entry = (PatternEntry) o;
            // Between two PatternEntry objects the contact and the numbers (by phone-number
            // comparison) must match; against a plain BlockEntry only the id counts.
            return this.contactId == entry.contactId && PhoneNumberUtils.compare(this.pattern, entry.pattern);
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return (int) this.id;
    }

    @Override
    public String toString() {
        return this.pattern;
    }
}
