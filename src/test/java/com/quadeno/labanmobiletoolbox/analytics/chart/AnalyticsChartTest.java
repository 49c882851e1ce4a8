package com.quadeno.labanmobiletoolbox.analytics.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsChartTest {

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends android.view.View> T show(T chart) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(chart, new FrameLayout.LayoutParams(600, 600));
        activity.setContentView(frame);
        idleFor(100);
        return chart;
    }

    static ArrayList<ChartPoint> points() {
        return new ArrayList<>(Arrays.asList(new ChartPoint("01/03", 30), new ChartPoint("02/03", 10)));
    }

    static float phase(Animator animator) {
        return ((ShapePainter) ((ObjectAnimator) animator).getTarget()).phase;
    }

    @Test
    public void barsGrowThroughThePhaseAnimation() {
        BarChart chart = show(new BarChart(Robolectric.buildActivity(Activity.class).get()));
        chart.setData(points());
        chart.startAnimation();
        idleFor(150);
        Animator first = ((AnimatorSet) chart.animator).getChildAnimations().get(0);
        assertTrue(chart.animating);
        assertTrue(phase(first) > 0f && phase(first) < 1f);
        idleFor(2000);
        assertFalse(chart.animating);
        assertEquals(1f, phase(first), 0f);
    }

    @Test
    public void pieSlicesSweepOneAfterAnother() {
        PieChart chart = show(new PieChart(Robolectric.buildActivity(Activity.class).get()));
        chart.setData(points());
        idleFor(200);
        // The first slice (1/4) sweeps over 375 ms; the second waits its turn.
        assertEquals(0, chart.lastSliceIndex);
        assertTrue(chart.touchDisabled);
        idleFor(3000);
        assertEquals(1, chart.lastSliceIndex);
        assertEquals(0, chart.selectedIndex);
        assertFalse(chart.touchDisabled);
        assertEquals(1f, ((CompositeShapePainter) chart.slices.get(1)).primary.phase, 0f);
    }
}
