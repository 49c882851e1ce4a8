/*
 * Activity that shows SettingsFragment in its frame container, with the settings title and an up
 * button in the action bar. Each onCreate replaces the frame with a new fragment.
 */
package com.quadeno.labanmobiletoolbox;

import android.os.Bundle;

/**
 * The main settings page
 */

public class SettingsActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_settings);

        setContentView(R.layout.activity_settings);

        // Display the fragment as the main content.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, new SettingsFragment())
                .commit();
    }
}
