/*
 * Bridges a Callback result to BlockerHomeActivity: the received object is handed to
 * addKeywordRules on the activity fixed at construction.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import com.quadeno.labanmobiletoolbox.utils.Callback;

final class KeywordInputCallback implements Callback {
    final BlockerHomeActivity activity;

    KeywordInputCallback(BlockerHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        // The result must be a String; anything else throws ClassCastException.
        this.activity.addKeywordRules((String) obj);
    }
}
