/*
 * Shows the about page, filling its version line with the version name of this app's own package.
 */
package com.quadeno.labanmobiletoolbox;

import android.os.Bundle;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.utils.PackageUtils;

/**
 * About page opened from the settings. It shows the app name and the installed version.
 */
public class AboutActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_about);
        // The layout must be inflated before findViewById, or the text view would not be found.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.text_version)).setText(
                getString(R.string.version_, PackageUtils.getVersionName(this, getPackageName())));
    }
}
