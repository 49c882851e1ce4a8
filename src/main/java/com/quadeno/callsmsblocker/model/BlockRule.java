package com.quadeno.callsmsblocker.model;

import android.content.ContentValues;
import android.telephony.PhoneNumberUtils;

/**
 * This class represents a rule that is used to block a phone number or text.
 *
 */
public final class BlockRule {

    /** ID of this entry in the DB */
    public long id;

    /** The rule, for example, 19009080 */
    public String rule;

    /** A user customized tag */
    public String tag;

    /** Options of this rule */
    public int options;

    /**
     * Type of this rule; type 1 is compared as text, other types as a phone number
     */
    public int type;

    /** Report status */
    private int rptStatus;

    public BlockRule() {
        // do nothing here. All fields are public.
    }

    public BlockRule(long id, String rule, String tag, int options, int type, int rptStatus) {
        this.id = id;
        this.rule = rule;
        this.tag = tag;
        this.options = options;
        this.type = type;
        // rptStatus has no getter; it is only written out by toContentValues.
        this.rptStatus = rptStatus;
    }

    /**
     * Two blocking rules is considered the same if and only if: (1) their types
     * are the same, and, (2) their phone number (or text content) are the same.
     * NOTE: we do not check the ID field in this method.
     * @param obj the BlockRule object
     * @return true if equal; otherwise false
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // obj must be a BlockRule; any other type throws ClassCastException.
        BlockRule rule = (BlockRule)obj;
        if (rule.type == type) {
            switch (type) {
            // Type 1 rules are compared as text, ignoring case; every other type is compared as a
            // phone number.
            case 1:
                return rule.rule.equalsIgnoreCase(this.rule);
            default:
                // compare as phone numbers
                return PhoneNumberUtils.compare(this.rule, rule.rule);
            }
        }
        return false;
    }

    /**
     * Use the type as hash code, so rules that equals counts the same share it whatever their IDs.
     */
    @Override
    public final int hashCode() {
        return type;
    }

    /**
     * Convert this object into an instance of ContentValues
     * @return an instance of ContentValues
     */
    public final ContentValues toContentValues() {
        // The id is not written, so the database assigns it on insert.
        ContentValues values = new ContentValues();
        // put rule
        values.put("rule", rule);
        // put rule type
        values.put("type", type);
        // put tag
        values.put("tag", tag);
        // put options
        values.put("options", options);
        // put report status
        values.put("rpt_stt", rptStatus);
        // return a ContentValues object
        return values;
    }

}
