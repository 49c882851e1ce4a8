/*
 * Shows the intro pager with a circle indicator and a skip button, and tells callers whether the
 * intro still has to be shown.
 */
package com.quadeno.labanmobiletoolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroActivity extends ThemedActivity {

    public static boolean isIntroNeeded(Activity activity) {
        // The preference defaults to false, so the intro counts as needed until INTRO_SHOWN is
        // stored as true.
        return !PrefsUtils.getBoolean(activity, "INTRO_SHOWN", false);
    }

    public static void startIntro(Activity activity) {
        activity.startActivity(new Intent(activity, IntroActivity.class).setAction("ACTION_INTRODUCTION"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        ViewPager pager = (ViewPager) findViewById(R.id.pager_intro);
        Button btSkip = (Button) findViewById(R.id.btSkip);
        btSkip.setOnClickListener(new IntroNextClickListener(this));

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator takes over the pager's page-change callbacks, so page changes are listened
        // for on the indicator, and that listener also gets the skip button.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new IntroPageListener(this, indicator, btSkip));
    }
}
