/*
 * Mutable public pair; value starts at 0 and operator at null until assigned.
 */
package com.quadeno.labanmobiletoolbox.analytics.usage;

import com.quadeno.callsmsblocker.model.MobileOperator;

/**
 * A MobileOperator with its message count in value; no logic.
 */
public final class MessageProviderRecord {
    public int value;
    public MobileOperator operator;
}
