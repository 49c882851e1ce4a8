package com.quadeno.labanmobiletoolbox.analytics.usage;

/**
 * Plain label and value pair with no behaviour.
 */
public final class NamedEntry {
    public int value;
    public String label;
}
