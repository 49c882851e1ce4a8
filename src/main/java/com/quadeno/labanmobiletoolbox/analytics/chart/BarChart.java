/*
 * Draws an animated vertical bar chart inside a plot area laid out by the base chart. setData
 * copies the points and, once the view has a size, runs layout, then updateSlices, which builds
 * one rectangle painter per point, then updateLegend, which builds an animator set over those
 * painters and so needs the bars built first. drawSlices paints the frame, grid, y values, unit
 * captions and x labels, while drawLegend paints the bars themselves.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quadeno.labanmobiletoolbox.ChartStyleable;
import com.quadeno.labanmobiletoolbox.R;

import java.util.ArrayList;
import java.util.Iterator;

public class BarChart extends BaseChart
{
	/**
	 * One painter per point, in the same order as points; drawSlices and updateLegend read bars
	 * and points at the same index.
	 */
	private ArrayList bars = new ArrayList();
	private int barColor;
	/**
	 * Preferred bar width in pixels; updateSlices narrows it when the bars do not fit the plot
	 * width.
	 */
	private int barWidth;
	/**
	 * Preferred gap between bars in pixels; updateSlices reduces it when the leftover width is too
	 * small.
	 */
	private int barSpacing;
	private ValueAnimator.AnimatorUpdateListener animatorListener;

	public BarChart(Context context)
	{
		this(context, null);
	}

	public BarChart(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Reads colours, axis limits and sizes from the Chart styleable by index, falling back to
	 * density-scaled defaults; at density 2, bar width and spacing default to 40 px and text size
	 * to 24 px.
	 */
	public BarChart(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		animatorListener = new BarChartInvalidator(this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ChartStyleable.Chart, defStyle, 0);
		float density = getResources().getDisplayMetrics().density;
		if (typedArray != null)
		{
			barColor = typedArray.getColor(0, getResources().getColor(R.color.app_blue));
			gridColor = typedArray.getColor(1, Color.GRAY);
			maxYValue = typedArray.getInt(3, 100);
			maxXValue = typedArray.getInt(2, 30);
			barWidth = typedArray.getDimensionPixelSize(4, (int) (density * 20F));
			labelColor = typedArray.getColor(5, Color.GRAY);
			textSize = typedArray.getDimension(6, density * 12F);
			unitValue = typedArray.getInt(7, 4);
			barSpacing = typedArray.getDimensionPixelSize(4, (int) (density * 20F));
			// The array goes back to the pool here and must not be read afterwards.
			typedArray.recycle();
		}
		else
		{
			barColor = getResources().getColor(R.color.app_blue);
			gridColor = Color.GRAY;
			maxYValue = 100;
			maxXValue = 30;
			barWidth = (int) (density * 20F);
			labelColor = Color.GRAY;
			textSize = density * 12F;
			unitValue = 4;
			barSpacing = (int) (density * 20F);
		}
		// One paint serves both grid lines and text, so drawSlices resets its colour, size and
		// alignment before each use.
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setDither(true);
		textPaint.setStyle(Style.FILL);
	}

	/**
	 * Cancels a running animation before the point list it animates is replaced; null or empty
	 * input leaves points empty.
	 */
	@Override
	public void setData(ArrayList chartData)
	{
		if (animating && animator != null)
			animator.cancel();
		points.clear();
		if (chartData != null && !chartData.isEmpty())
			points = new ArrayList(chartData);
		computeYMax();
		// Layout needs the view's size, so before the first measure only the data is stored and a
		// redraw is requested.
		if (getWidth() > 0 && getHeight() > 0)
		{
			measureLabels();
			layout(getWidth(), getHeight());
			// Bars must exist before updateLegend, which creates one animator per bar.
			updateSlices();
			updateLegend();
		}
		invalidate();
	}

	@Override
	protected final void drawSlices(Canvas canvas)
	{
		float top = plotBounds.top;
		float bottom = plotBounds.bottom;
		float left = plotBounds.left;
		float right = plotBounds.right;
		textPaint.setColor(gridColor);
		canvas.drawLine(left, top, left, bottom, textPaint);
		canvas.drawLine(right, top, right, bottom, textPaint);
		// integer division: grid step is a whole number of pixels
		float step = plotBounds.height() / unitValue;
		// Integer division here too: maxYValue 100 with unitValue 4 gives labels 0, 25, 50, 75,
		// 100, but 30 with 4 gives 0, 7, 14, 21, 28.
		int stepValue = maxYValue / unitValue;
		int i = 0;
		// Y values are right-aligned 2 dp to the left of the plot edge.
		float leftPos = left - 2.0F * getResources().getDisplayMetrics().density;
		float lineY = bottom;
		// Stops after the line for i == unitValue, which is drawn exactly at top, or once lineY is
		// more than 2px above top, so a rounding error in step still yields the top line. A plot
		// shorter than unitValue pixels gives step 0 and so still stops.
		do
		{
			textPaint.setColor(gridColor);
			if (i < unitValue)
				canvas.drawLine(left, lineY, right, lineY, textPaint);
			else
				canvas.drawLine(left, top, right, top, textPaint);
			textPaint.setColor(labelColor);
			textPaint.setTextSize(textSize);
			textPaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
			canvas.drawText(formatLabel(i * stepValue), leftPos, lineY, textPaint);
			i++;
			lineY -= step;
		}
		while (i <= unitValue && lineY >= top - 2F);
		// The y unit sits 1.5 label heights above the plot and uses the label colour and right
		// alignment left over from the loop.
		if (!TextUtils.isEmpty(yUnit))
			canvas.drawText(yUnit, left - 2F * getResources().getDisplayMetrics().density, top - (labelHeight * 3) / 2, textPaint);
		if (!TextUtils.isEmpty(xUnit))
		{
			textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
			canvas.drawText(xUnit, right, bottom + (float)(labelHeight * 3), textPaint);
		}
		if (!bars.isEmpty())
		{
			textPaint.setColor(labelColor);
			textPaint.setTextSize(textSize);
			textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
			// Reuses top as the x-label baseline, 1.5 line heights below the plot.
			top = plotBounds.bottom + labelLineHeight * 1.5F;
			// With 8 or more bars packed closer than the widest label, only every inter-th bar
			// gets a label.
			if (bars.size() >= 8 && labelMaxWidth >= ((ShapePainter)bars.get(1)).left - ((ShapePainter)bars.get(0)).left)
			{
				// inter becomes the first index from 2 up whose offset from bar 0 exceeds 1.5
				// label widths, else stays 2; bars 13 px apart with 30 px labels give bar 4 at 52
				// px past 45 px, so bars 0, 4, 8 are labelled.
				int inter = 2;
				for (int pos = 2; pos < bars.size(); pos++)
					if ((float)
							(((ShapePainter)bars.get(pos)).left - ((ShapePainter)bars.get(0)).left) > 1.5F * (float)labelMaxWidth)
					{
						inter = pos;
						break;
					}

				int pos;
				for (pos = 0; pos < bars.size(); pos += inter)
				{
					ChartPoint point = (ChartPoint)points.get(pos);
					ShapePainter shapePainter = (ShapePainter)bars.get(pos);
					canvas.drawText(point.label, shapePainter.width / 2 + shapePainter.left, top, textPaint);
				}
			}
			else
			{
				// Each bar has room for its label, so every label is drawn, centred under its bar.
				for (int a = points.size() - 1; a >= 0; a--)
				{
					ChartPoint point = (ChartPoint)points.get(a);
					ShapePainter shapePainter = (ShapePainter)bars.get(a);
					canvas.drawText(point.label, shapePainter.width / 2 + shapePainter.left, top, textPaint);
				}
			}
		}
	}

	/**
	 * Paints every bar painter in list order.
	 */
	@Override
	protected final void drawLegend(Canvas canvas)
	{
		if (!bars.isEmpty())
		{
			for (int i = 0; i < bars.size(); i++)
			{
				ShapePainter bar = (ShapePainter)bars.get(i);
				bar.draw(canvas);
			}
		}
	}

	/**
	 * Builds, without starting it, a set of one-second decelerating phase animations from 0 to 1,
	 * one per bar, all played together.
	 */
	@Override
	protected final void updateLegend()
	{
		if (!points.isEmpty())
		{
			float maxValue = 0.0F;
			int maxIndex = 0;
			ArrayList barAnimators = new ArrayList();
			for (int i = 0; i < bars.size(); i++)
			{
				ObjectAnimator bar = ObjectAnimator.ofFloat(bars.get(i), "phase", new float[]{0.0F, 1.0F});
				bar.setDuration(1000L);
				bar.setInterpolator(new DecelerateInterpolator());
				barAnimators.add(bar);
				// The strict comparison keeps the first of equal maxima; if no value exceeds 0,
				// bar 0 carries the redraw listener.
				if (((ChartPoint)points.get(i)).value > maxValue)
				{
					maxValue = ((ChartPoint) points.get(i)).value;
					maxIndex = i;
				}
			}

			// the tallest bar's animation drives the redraws
			((ObjectAnimator)barAnimators.get(maxIndex)).addUpdateListener(animatorListener);
			animator = new AnimatorSet();
			((AnimatorSet)animator).playTogether(barAnimators);
			animator.addListener(new BarChartAnimationListener(this));
		} else
		{
			// No points leaves nothing to animate.
			animator = null;
		}
	}

	/**
	 * Fits one bar per point into the plot width, centres the row and scales each height against
	 * maxYValue.
	 */
	@Override
	protected final void updateSlices()
	{
		bars.clear();
		if (!points.isEmpty())
		{
			int barCount;
			int drawnBarWidth;
			int spacing;
			int width;
			barCount = points.size();
			drawnBarWidth = barWidth;
			spacing = barSpacing;
			width = plotBounds.width();
			// Example: 10 bars of 20 px in 300 px leave 100 px, less than 9 gaps of 20, so spacing
			// becomes 100 / 9 = 11 and the row is 299 px; a single bar never divides, since zero
			// gaps need no room.
			if (barCount * drawnBarWidth <= width)
			{
				int remaining = width - barCount * drawnBarWidth;
				if (remaining < (barCount - 1) * spacing)
				{
					spacing = remaining / (barCount - 1);
				}
			}
			else
			{
				// Shares the width evenly and keeps a 2 px gap; 40 bars in 300 px give 7, so 5 px
				// bars with 2 px gaps, 278 px in all.
				drawnBarWidth = width / barCount;
				if (drawnBarWidth > 2)
				{
					drawnBarWidth -= 2;
					spacing = 2;
				}
				else if (drawnBarWidth == 2)
				{
					drawnBarWidth = 1;
					spacing = 1;
				}
				else
				{
					// drawnBarWidth is 0 here when there are more bars than pixels.
					spacing = 0;
				}
			}
			int totalWidth = barCount * drawnBarWidth + (barCount - 1) * spacing;
			// Centres the row; the odd pixel from integer halving falls on the right.
			int x = (width - totalWidth) / 2 + plotBounds.left;
			int bottom = plotBounds.bottom;
			for (Iterator<ChartPoint> iter = points.iterator(); iter.hasNext(); )
			{
				ChartPoint point = iter.next();
				RectShapePainter bar = new RectShapePainter();
				// Rounds half up: value 50 of 100 on a 200 px plot gives 100 px.
				int barHeight = (int)((point.value / (float)maxYValue) * (float)plotBounds.height() + 0.5F);
				// Keeps tiny positive values visible: 0.1 of 100 on 200 px rounds to 0 and is
				// raised to 1 px.
				if (barHeight == 0 && point.value > 0.0F)
				{
					barHeight = 1;
				}
				RectShape shape = new RectShape();
				shape.resize(drawnBarWidth, barHeight);
				bar.left = x;
				bar.top = bottom - barHeight;
				bar.width = drawnBarWidth;
				bar.setRectShape(shape);
				bar.style = Style.FILL;
				bar.setFillColor(barColor);
				bars.add(bar);
				x = x + drawnBarWidth + spacing;
			}
		}
	}
}
