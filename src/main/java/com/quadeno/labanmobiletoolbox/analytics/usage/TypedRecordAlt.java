package com.quadeno.labanmobiletoolbox.analytics.usage;

import com.quadeno.callsmsblocker.model.MobileOperator;

/**
 * Pairs an int value with a MobileOperator; no logic.
 */
public final class TypedRecordAlt {
    public int value;
    public MobileOperator operator;
}
