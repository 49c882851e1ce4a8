package com.quadeno.labanmobiletoolbox.analytics.usage;

import com.quadeno.callsmsblocker.model.MobileOperator;

/**
 * Pairs an int type code with a MobileOperator; no logic.
 */
public final class TypedRecordAlt {
    public int type;
    public MobileOperator operator;
}
