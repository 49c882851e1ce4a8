/*
 * Builds the filled outline of one ring segment, the area between two concentric circles from a
 * start angle to an end angle, and passes it to the inherited setPath with the shape's width and
 * height. The constructor centres both circles in its box and builds the whole segment. setPhase
 * rebuilds it with a shorter sweep so the segment can be animated open, and pointOnArc supplies
 * the points where the arcs meet the radial edges.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

final class ArcShape extends PathShapePainter {

	/**
	 * Canvas degrees: 0 is three o'clock and angles grow clockwise. endAngle may be below
	 * startAngle, which gives a counter-clockwise sweep.
	 */
	private float startAngle;
	private float endAngle;
	private float outerRadius;
	private float innerRadius;
	private RectF outerBounds;
	private RectF innerBounds;

	public ArcShape(int left, int top, int width, int height, float outerRadius, float innerRadius,
					float startAngle, float endAngle) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		if(outerBounds != null && innerBounds != null) {
			setPath(buildPath(outerBounds, innerBounds, this.startAngle, this.endAngle), this.width, this.height);
		}

		this.outerRadius = outerRadius;
		this.innerRadius = innerRadius;
		// Centre of the box: left 10 and width 200 give cx 110. Both bounding squares are built
		// around it.
		float cx = this.left + this.width / 2f;
		float cy = this.top + this.height / 2f;
		outerBounds = new RectF(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius);
		innerBounds = new RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
		setPath(buildPath(outerBounds, innerBounds, this.startAngle, this.endAngle), this.width, this.height);
	}

	/**
	 * A sweep that is a whole, non-zero number of turns, such as 270 to -90, is built as two
	 * circles with even-odd fill so the inner disc stays empty. Any other sweep is traced as outer
	 * arc, line inward, inner arc back, then closed, so a zero sweep encloses nothing.
	 */
	private static Path buildPath(RectF outerBounds, RectF innerBounds, float startAngle,
								  float endAngle) {
		Path p = new Path();
		// Whole-turn test: 270 and -90 differ by 360, and 360 % 360 is 0. Equal angles are
		// excluded so that a zero sweep takes the other branch.
		if (startAngle != endAngle && Math.abs((startAngle - endAngle) % (360)) == 0) {
			p.addCircle((innerBounds.left + innerBounds.right) / 2,
					(innerBounds.top + innerBounds.bottom) / 2, innerBounds.width() / 2,
					Path.Direction.CCW);
			p.addCircle((outerBounds.left + outerBounds.right) / 2,
					(outerBounds.top + outerBounds.bottom) / 2, outerBounds.width() / 2,
					Path.Direction.CCW);
			p.setFillType(Path.FillType.EVEN_ODD);

		} else {
			PointF moveTo = pointOnArc(outerBounds, startAngle);
			PointF lineTo = pointOnArc(innerBounds, endAngle);
			p.moveTo(moveTo.x, moveTo.y);
			// The sweep is end minus start, so 270 to 0 gives -270, drawn counter-clockwise.
			p.arcTo(outerBounds, startAngle, (endAngle - startAngle), true);
			p.lineTo(lineTo.x, lineTo.y);
			// The reversed sweep runs the inner arc from the end angle back to the start angle,
			// closing the segment.
			p.arcTo(innerBounds, endAngle, (startAngle - endAngle));
			p.lineTo(moveTo.x, moveTo.y);
			p.close();
			p.setFillType(Path.FillType.WINDING);
		}
		return p;
	}

	/**
	 * Takes the radius from the width, so the box must be square. Every branch works out to cx +
	 * r·cos(angle), cy + r·sin(angle) with y growing downward. For example, 45 degrees with r 10
	 * gives about (cx + 7.07, cy + 7.07), below and right of the centre. Negative angles fall into
	 * the first branch and stay correct.
	 */
	private static PointF pointOnArc(RectF bounds, float angle) {
		PointF p;
		float r = bounds.width() / 2;
		float cx = bounds.left + r;
		float cy = bounds.top + r;
		if (angle == 270f) {
			p = new PointF(cx, bounds.top);
		} else if (angle == 180f) {
			p = new PointF(bounds.left, cy);
		} else if (angle == 90f) {
			p = new PointF(cx, bounds.bottom);
		} else if (angle == 0f) {
			p = new PointF(bounds.right, cy);
		}else if (angle < 90f) {
			double radian = (Math.PI * angle) / 180;
			double sin = Math.sin(radian);
			double cos = Math.cos(radian);
            p = new PointF((float) (cx + cos*r), (float) (cy + sin*r));
		} else if (angle < 180f) {
			double radian = (Math.PI * (angle - 90)) / 180;
			double sin = Math.sin(radian);
			double cos = Math.cos(radian);
			p = new PointF((float) (cx - r*sin), (float) (cy + r*cos));
		} else if (angle < 270f) {
			double radian = (Math.PI * (angle - 180f)) / 180;
			double sin = Math.sin(radian);
			double cos = Math.cos(radian);
			p = new PointF((float) (cx - r*cos), (float) (cy - r*sin));
		} else  {
			double radian = (Math.PI * (angle - 270f)) / 180;
			double sin = Math.sin(radian);
			double cos = Math.cos(radian);
			p = new PointF((float) (cx + r*sin), (float) (cy - r*cos));
		}
		return p;
	}

	@Override
	public final void setPhase(float phase) {
		super.setPhase(phase);
		// The segment sweeps out from its start angle as phase goes from 0 to 1.
		setPath(buildPath(outerBounds, innerBounds, startAngle, startAngle + (endAngle - startAngle) * phase),
				this.width, this.height);
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
	}

}
