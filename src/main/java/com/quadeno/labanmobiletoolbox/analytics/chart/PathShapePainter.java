/*
 * Shape painter whose shape comes from an Android Path, scaled into a width-by-height box placed
 * at the origin.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.shapes.PathShape;

class PathShapePainter extends ShapePainter {
    private Path path;
    private float pathLength;
    private int scale = 1;
    private static final Region clipRegion = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    private static final Region pathRegion = new Region();

    public final void setPath(Path path, int width, int height) {
        this.path = path;
        this.pathLength = new PathMeasure(this.path, false).getLength();
        // pathRegion is static, so all instances share it and each call overwrites it; the
        // full-range clip leaves the path uncut.
        pathRegion.setPath(path, clipRegion);
        Rect rect = new Rect(0, 0, width, height);
        this.bounds = new Rect(rect);
        setShape(new PathShape(this.path, (float) width, (float) height));
    }
}
