// Stand-in for FaizMalkani's com.faizmalkani.floatingactionbutton.FloatingActionButton (called
// members only): the library is not served by any registry here. A small round button view in the
// theme's accent colour with its icon in the middle; it slides out of its parent when hidden and
// can hide itself while a list scrolls down.
package com.faizmalkani.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class FloatingActionButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private boolean hidden;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fill comes from the theme's colorAccent, and attrs only reach View, while the
        // library reads its own color attribute from attrs.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        paint.setColor(a.getColor(0, Color.WHITE));
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    /** Slides the button below its parent's bottom edge, or back to its place. */
    public void hide(boolean hide) {
        if (hidden != hide) {
            hidden = hide;
            // Posted, so that a button hidden before its parent is laid out still leaves the screen.
            post(new Runnable() {
                @Override
                public void run() {
                    animate().translationY(hidden ? ((View) getParent()).getHeight() - getTop() : 0).setDuration(500);
                }
            });
        }
    }

    /** Hides the button while the list scrolls down and shows it while it scrolls up. */
    public void listenTo(AbsListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItem;
            private int lastTop;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View first = view.getChildAt(0);
                int top = first == null ? 0 : first.getTop();
                if (firstVisibleItem != lastItem || top != lastTop) {
                    hide(firstVisibleItem > lastItem || (firstVisibleItem == lastItem && top < lastTop));
                }
                lastItem = firstVisibleItem;
                lastTop = top;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Only a flat circle is drawn here, while the library's button also draws a shadow under
        // it.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), paint);
        if (drawable != null) {
            int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
            int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
            drawable.setBounds(left, top, left + w, top + h);
            drawable.draw(canvas);
        }
    }
}
