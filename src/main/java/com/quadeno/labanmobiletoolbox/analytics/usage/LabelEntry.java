package com.quadeno.labanmobiletoolbox.analytics.usage;

/**
 * Plain id and label pair with no behaviour.
 */
public final class LabelEntry {
    public int id;
    public String label;
}
