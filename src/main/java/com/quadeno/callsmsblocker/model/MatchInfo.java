/*
 * Bundles a match type, its pattern and a label as public fields.
 */
package com.quadeno.callsmsblocker.model;

public final class MatchInfo {
    public int matchType;

    public String pattern;

    public String label;
}
