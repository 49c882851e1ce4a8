/*
 * Base activity that applies the saved locale, sends screen views and analytics start and stop
 * events, and sets a white arrow as the action bar's up indicator. It remembers the language at
 * creation and restarts the screen in onResume if the saved language has changed since then. Every
 * finish, startActivity and startActivityForResult call adds a custom transition on Ice Cream
 * Sandwich and later.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuIcon;
import com.quadeno.labanmobiletoolbox.utils.AnalyticsHelper;
import com.quadeno.labanmobiletoolbox.utils.LocaleUtils;

public abstract class ThemedActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * The language captured in onCreate, which onResume compares with the current saved value.
     */
    private String savedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedLanguage = LocaleUtils.getSavedLanguage(this);
        LocaleUtils.applySavedLocale(this);

        AnalyticsHelper.sendScreenView(this);

        // Skipped when getSupportActionBar() returns null.
        if (getSupportActionBar() != null) {
            MaterialMenuIcon menuIcon = new MaterialMenuIcon(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
            menuIcon.setState(MaterialMenuDrawable.IconState.ARROW);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(menuIcon.getDrawable());
            getSupportActionBar().setElevation(0.0F);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String currentLanguage = LocaleUtils.getSavedLanguage(this);
        // For example, changing the language on another screen and then returning restarts this
        // screen with the new locale.
        if (!savedLanguage.equals(currentLanguage)) {
            // Refresh screen
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.startReporting(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.stopReporting(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean ret;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The up arrow only finishes this screen and returns to whatever is below it in
                // the stack.
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(menuItem);
                break;
        }
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the custom exit animation replaces the default one; older
        // versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            overridePendingTransition(R.anim.activity_pop_on, R.anim.activity_pop_out);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Set after super.startActivity so it applies to this launch; callers such as
        // DrawerActivity can override it again right afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            overridePendingTransition(R.anim.activity_go_on, R.anim.activity_go_out);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            overridePendingTransition(R.anim.activity_go_on, R.anim.activity_go_out);
        }
    }
}
