package com.quadeno.callsmsblocker;

import android.text.TextUtils;

import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.util.Locales;

import java.util.Iterator;

/**
 * This class checks incoming SMS text against the keyword rules.
 *
 */
public final class KeywordFilter extends ListChecker {

    private static KeywordFilter instance = new KeywordFilter();

    public static KeywordFilter getInstance() {
        return instance;
    }

    private KeywordFilter() {
        // singleton
    }

    /**
     * Check a message with a given number
     * @param number sender number
     * @param text message
     * @return a CheckResult instance
     */
    public static CheckResult match(String number, String text) {
        // check the number lists first
        CheckResult check = checkNumber(number, 1);
        // A block by the number lists wins; keywords are checked only when the number was not
        // blocked.
        if (check.isBlocked()) {
            return check;
        }

        // Starts fresh, dropping the non-blocking result from checkNumber.
        check = new CheckResult();

        if (!TextUtils.isEmpty(text)) {
            // The text and each rule are lowercased with the same locale, so the substring match
            // ignores case.
            text = text.toLowerCase(Locales.VIETNAMESE);
            for (Iterator it = BlacklistManager.getKeywordRules().iterator(); it.hasNext(); ) {
                BlockRule rule = (BlockRule) it.next();
                if (text.contains(rule.rule.toLowerCase(Locales.VIETNAMESE))) {
                    // Stops at the first matching rule; its tag, not the sender, goes into
                    // check.number.
                    check.code = 32;
                    check.number = rule.tag;
                    break;
                }
            }
        }

        return check;
    }
}
