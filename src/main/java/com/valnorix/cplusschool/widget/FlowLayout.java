/*
 * Places visible children in wrapped rows, using the same rule in both passes. A child joins the
 * current row unless the row already holds one and the child plus the horizontal gap would pass
 * the usable width. onMeasure adds up row heights and tracks the widest row to size the layout.
 * onLayout walks the children again in the same order from their measured sizes, so its wrap test
 * must stay equivalent to the one in onMeasure. GONE children are skipped in both passes.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child no longer fits
 * (tags, thumbnails, option buttons). Children keep their own size and margins; mHorizontalSpacing
 * and mVerticalSpacing (px) add gaps between neighbours and between rows.
 */
public class FlowLayout extends ViewGroup {
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestLayout makes the new gap take effect on the next measure and layout; the vertical
     * setter does the same.
     */
    public void setMHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setMVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width no row can overflow Integer.MAX_VALUE, so everything stays on
        // one row; otherwise the padding is taken off the available width.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int totalHeight = 0;
        // Because of rowEmpty the first child of a row takes no leading gap and cannot wrap, so a
        // child wider than the row gets a row of its own instead of leaving an empty row above it.
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against this layout's full specs with nothing marked as used,
            // so a single child may take the whole width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int needed = rowEmpty ? childWidth : rowWidth + mHorizontalSpacing + childWidth;
            // Example: maxRowWidth 200, spacing 10, children 120 and 90 wide; 120 + 10 + 90 = 220
            // > 200, so the 90 starts a new row and totalHeight gains the first row's height plus
            // 10.
            if (!rowEmpty && needed > maxRowWidth) {
                widest = Math.max(widest, rowWidth);
                totalHeight += rowHeight + mVerticalSpacing;
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth = needed;
                rowHeight = Math.max(rowHeight, childHeight);
            }
            rowEmpty = false;
        }
        // The last row is closed here with no trailing vertical gap; with no visible children only
        // the padding is left.
        if (!rowEmpty) {
            widest = Math.max(widest, rowWidth);
            totalHeight += rowHeight;
        }

        // EXACTLY takes the given width; otherwise the widest row plus padding is used, capped at
        // the given size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widest + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // resolveSize treats the height spec the same way: exact, capped or as needed.
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxRight is the usable right edge in this view's own coordinates; x starts at the left
        // padding, so x minus that padding equals rowWidth in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (!rowEmpty && x + mHorizontalSpacing + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
                rowEmpty = true;
            }
            if (!rowEmpty) {
                x += mHorizontalSpacing;
            }
            // childWidth already includes both margins, so the child's frame is only shifted by
            // its left and top margins.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
            rowEmpty = false;
        }
    }

    /**
     * These overrides keep children's params MarginLayoutParams, whether they come from XML, from
     * defaults or from another parent, so the casts in onMeasure and onLayout hold.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are copied when present; otherwise only width and height carry over and the
        // margins start at zero.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
