package com.chen.library.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager for a RecyclerView inside a scrolling page: it measures every item, so the
 * list takes the full length of its content and the page does the scrolling.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    private final Rect insets = new Rect();

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Otherwise RecyclerView measures through its own layout pass and ignores onMeasure.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        int width = 0, height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, insets);
            int usedW = padW + lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int usedH = padH + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            child.measure(getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec), usedW, lp.width, !vertical),
                    getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec), View.MeasureSpec.getMode(heightSpec), usedH, lp.height, vertical));
            int w = child.getMeasuredWidth() + usedW - padW, h = child.getMeasuredHeight() + usedH - padH;
            // Lengths add up along the orientation; across it the widest item counts.
            if (vertical) {
                height += h;
                width = Math.max(width, w);
            } else {
                width += w;
                height = Math.max(height, h);
            }
            recycler.recycleView(child);
        }
        setMeasuredDimension(chooseSize(widthSpec, width + padW, getMinimumWidth()),
                chooseSize(heightSpec, height + padH, getMinimumHeight()));
    }
}
