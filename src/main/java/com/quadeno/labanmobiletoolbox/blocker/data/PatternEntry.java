package com.quadeno.labanmobiletoolbox.blocker.data;

import android.telephony.PhoneNumberUtils;

public class PatternEntry extends BlockEntry {
    public String pattern;

    @Override
    public boolean equals(Object o) {
        if (o instanceof PatternEntry) {
            PatternEntry entry = (PatternEntry) o;
            // Between two PatternEntry objects the patterns must also match by phone-number
            // comparison; against a plain BlockEntry only the id counts.
            return this.id == entry.id && PhoneNumberUtils.compare(this.pattern, entry.pattern);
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
        // Shows the number, not the pattern.
        return this.number;
    }
}
