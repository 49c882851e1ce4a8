package com.quadeno.callsmsblocker;

import android.content.Context;

import com.quadeno.callsmsblocker.model.RegexFilter;
import com.quadeno.callsmsblocker.util.BlockUtils;

/**
 * A facade for blocking decisions.
 *
 */
public final class BlockDecider {

    private static BlockDecider instance = new BlockDecider();

    public static boolean shouldBlock(Context context, String num, String text) {
        // The order sets precedence: contacts first, then the whitelist, and only then the regex
        // filters on the text.
        if (BlockUtils.isContact(context, num)) {
            // if the number is in contact -> do not block
            return false;
        }
        if (WhitelistCache.isWhitelisted(num)) {
            // if the number is in the whitelist -> do not block
            return false;
        }
        // Only the regex filters decide here; keyword rules are not consulted.
        return RegexFilter.matches(text);
    }

    public static BlockDecider getInstance() {
        return instance;
    }

}
