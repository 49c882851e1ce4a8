/*
 * Restyles the intro pager's indicator and next button on each page change. Page 0 uses the
 * default indicator colors and white button text, and every later page uses gray. The button reads
 * done on page 5 and skip everywhere else.
 */
package com.quadeno.labanmobiletoolbox;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;

final class IntroPageListener implements ViewPager.OnPageChangeListener {
    final IntroActivity activity;
    private final CirclePageIndicator indicator;
    private final Button button;
    /**
     * Both labels are read once in the constructor and reused on every page change.
     */
    String doneLabel;
    String skipLabel;

    IntroPageListener(IntroActivity act, CirclePageIndicator circlePageIndicator, Button btnNextStep) {
        this.activity = act;
        this.indicator = circlePageIndicator;
        this.button = btnNextStep;
        doneLabel = activity.getString(R.string.done);
        skipLabel = activity.getString(R.string.skip);
    }

    @Override
    public void onPageSelected(int position) {
        // Trace: position 0 sets the defaults and falls through to skip; position 3 turns gray and
        // shows skip; position 5 turns gray and returns showing done.
        if (position == 0) {
            indicator.setStrokeColor(activity.getResources().getColor(R.color.default_circle_indicator_stroke_color));
            indicator.setFillColor(activity.getResources().getColor(R.color.default_circle_indicator_fill_color));
            button.setTextColor(Color.WHITE);
        } else {
            indicator.setStrokeColor(Color.LTGRAY);
            // The same opaque gray 0xFF777777 is used for the indicator fill and the button text.
            indicator.setFillColor(0xFF777777);
            button.setTextColor(0xFF777777);
            if (position == 5) {
                button.setText(doneLabel);
                // The return stops the shared setText below from replacing done with skip.
                return;
            }
        }
        button.setText(skipLabel);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }
}
