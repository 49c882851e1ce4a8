/*
 * Runnable that calls SettingsFragment.updateSummaries. onPreferenceChange posts it to a Handler
 * so the refresh runs after the change is stored.
 */
package com.quadeno.labanmobiletoolbox;

final class RefreshSummaryTask implements Runnable {

    final SettingsFragment fragment;

    RefreshSummaryTask(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public final void run() {
        fragment.updateSummaries();
    }
}
