/*
 * Wraps a BaseRowColumn's children onto several lines when isSingleLine() is false, and otherwise
 * hands each call to the BaseLayoutHelper implementation. A measure call walks the visible
 * children and starts a new line whenever the running main-axis size plus padding passes the
 * spec's size. It records each line in lineRanges and the summed cross sizes in contentSize,
 * measures the column, and, if any child has weight, re-measures those children with a share of
 * the leftover space. The matching layout call reads lineRanges and contentSize, shifts the block
 * of lines by the cross-axis alignment, places each line through layoutLineHorizontal or
 * layoutLineVertical, and then clears lineRanges, so a measure must come before every layout. In
 * horizontal mode the lines are columns filled top to bottom and placed left to right; in vertical
 * mode they are rows filled left to right and stacked downward.
 */
package com.talvetra.mls.weight.flow;

import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.mls.fun.weight.MaxSizeLimited;
import com.talvetra.mls.fun.weight.newui.BaseRowColumn;
import com.talvetra.mls.fun.weight.newui.Spacer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 内部约定对象
 * <br/>
 * int key = packRange(int startIndex, int lineSize)
 * 第24位起为一根线（行/列）的开始索引, 低20位为该线在主轴上的尺寸
 * <br/>
 * int value = packRange(int endIndex, int crossAxisSize)
 * 第24位起为该线的结束索引, 低20位为该线在交叉轴上的尺寸
 * <br/>
 * @see #lineRanges
 */
public class FlowLayoutHelper extends BaseLayoutHelper
{
    /**
     * Static, so every instance shares it; each method first passes its arguments and this field
     * to PatchProxy.proxy and returns at once, skipping its own body, when the result reports
     * isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /*SparseIntArray(startIndex|lineSize, endIndex|crossAxisSize)*/
    protected SparseIntArray lineRanges;
    /**
     * Sum of the line cross-axis sizes plus padding, floored by the suggested minimum size; the
     * measure methods write it and the layout methods read it to align the block of lines.
     */
    private int contentSize;

    public FlowLayoutHelper(BaseRowColumn column)
    {
        super(column);
    }

    @Override
    public void measureHorizontal(int widthSpec, int heightSpec)
    {
	    if (PatchProxy.proxy(new Object[]{new Integer(widthSpec), new Integer(heightSpec)}, this, changeQuickRedirect, false, 7341, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
		    return;
	    }

        if (isSingleLine())
        {
            super.measureHorizontal(widthSpec, heightSpec);
            return;
        }

        int weightSum = 0;
        int count = column.getChildCount();

        // Cleared because measure can run more than once before a layout, and stale lines under
        // other start keys would otherwise be laid out as well.
        if (lineRanges == null)
            lineRanges = new SparseIntArray();
        else
            lineRanges.clear();

        int paddingTop = column.getPaddingTop();
        int paddingBottom = column.getPaddingBottom();
        int paddingLeft = column.getPaddingLeft();
        int paddingRight = column.getPaddingRight();

        int lineStartIndex = 0;
        int size = 0;
        int maxCrossAxisSize = 0;
        int maxLineCrossAxisSize = 0;

        int verticalPadding = paddingTop + paddingBottom;
        contentSize = 0;

        // The main-axis limit comes from heightSpec because lines grow downward; an UNSPECIFIED
        // spec gives a limit of 0, so any child with a nonzero height or padding overflows and
        // ends up alone on its line.
        int targetWidth = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED ? 0 : View.MeasureSpec.getSize(heightSpec);
        // The loop compares against this index to close the final line, because nothing after the
        // loop records it.
        int lastIndex = lastVisibleIndex(count);


        int childState = 0;
        int childWeightHeight = 0;

        for (int i = 0; i < count; i++)
        {
            View child = column.getVirtualChildAt(i);
            if (child == null || child.getVisibility() == View.GONE)
            {
                continue;
            }

            BaseRowColumn.LayoutParams lp = (BaseRowColumn.LayoutParams) child.getLayoutParams();

            column.measureChildBeforeLayout(child, i, widthSpec, 0, heightSpec, 0);

            int w = 0, childHeight = child.getMeasuredHeight();
            // A Spacer that fills the height counts with zero height, so only its margins add to
            // the line.
            if (child instanceof Spacer && ((Spacer) child).fillsHeight())
            {
                childHeight = 0;
            }

            w += lp.leftMargin + lp.rightMargin;
            int h = childHeight + lp.topMargin + lp.bottomMargin;

            w += child.getMeasuredWidth();
            childState = View.combineMeasuredStates(childState, child.getMeasuredState());

            // childWeightHeight totals margins and unweighted heights across all children, not per
            // line; the weight pass subtracts it from the column height.
            childWeightHeight += lp.topMargin + lp.bottomMargin;
            if (lp.weight > 0 && lp.height < 0)
            {
                // 有 weight 属性且未指定固定高度
                weightSum += lp.weight;
            } else
            {
                childWeightHeight += childHeight;
            }

            // Adds h unless h is negative through negative margins, in which case size stays as it
            // was.
            size = Math.max(size, size + h);
            maxLineCrossAxisSize = Math.max(maxLineCrossAxisSize, h);
            if (size + verticalPadding > targetWidth)
            {
                // end is i - 1 when the line already holds earlier children; otherwise the line is
                // only this child.
                int end = (lineStartIndex < i) ? (i - 1) : lineStartIndex;
                // The child opens the line and overflows by itself, so it becomes a one-child line
                // with its own width as cross size, and the next line begins after it.
                if (lineStartIndex == i)
                {
                    contentSize += w;
                    lineRanges.put(packRange(lineStartIndex, size), packRange(end, w));
                    lineStartIndex = i + 1;

                    // Both reset so the next visible child starts an empty line.
                    size = maxCrossAxisSize = 0;
                }
                else
                {
                    // Closes the previous line without this child, using size minus h as its main
                    // size; the overflowing child then opens a new line with its own h and w.
                    contentSize += maxCrossAxisSize;
                    lineRanges.put(packRange(lineStartIndex, size - h), packRange(end, maxCrossAxisSize));
                    lineStartIndex = i;

                    size = h;
                    maxCrossAxisSize = w;

                    // Without this the new line would never be recorded, since the fit branch that
                    // closes the last line is not reached for this child.
                    if (i == lastIndex)
                    {
                        contentSize += w;
                        lineRanges.put(packRange(i, size), packRange(i, w));
                    }
                }
            }
            else
            {
                // Last child fits: close the final line. maxCrossAxisSize takes this child's
                // width before contentSize is added.
                if (i == lastIndex)
                {
                    maxCrossAxisSize = Math.max(maxCrossAxisSize, w);
                    contentSize += maxCrossAxisSize;
                    lineRanges.put(packRange(lineStartIndex, size), packRange(i, maxCrossAxisSize));
                }
                else
                {
                    maxCrossAxisSize = Math.max(maxCrossAxisSize, w);
                }
            }
        }
        // The height request is the tallest single child's h with margins, not the total of any
        // line.
        maxCrossAxisSize = Math.max(maxLineCrossAxisSize, column.getSuggestedMinimumWidth());
        // childWidth keeps the line widths without padding, so the weight pass can widen it and
        // add the padding once.
        int childWidth = contentSize;
        int horizontalPadding = paddingLeft + paddingRight;
        contentSize += horizontalPadding;
        contentSize = Math.max(contentSize, column.getSuggestedMinimumWidth());
        int wantWidth = contentSize;

        // Resolved once and reused by both setMeasuredSize calls; only the width is redone after
        // the weight pass.
        int heightSizeAndState = View.resolveSizeAndState(maxCrossAxisSize, heightSpec, 0);
        column.setMeasuredSize(View.resolveSizeAndState(wantWidth, widthSpec, childState), heightSizeAndState);

        if (weightSum <= 0)
        {
            return;
        }

        // Taken from the resolved height, so it depends on heightSpec: a height of 200,
        // childWeightHeight 80 and padding 20 leave 100, and weights 1 and 3 then get 25 and 75.
        int freeSpace = (column.getMeasuredHeight() - childWeightHeight - paddingTop - paddingBottom);   // 剩余空间
        if (freeSpace <= 0)
        {
            return;
        }

        float unit = (float) freeSpace / weightSum;

        for (int i = 0; i < count; i++)
        {
            View child = column.getVirtualChildAt(i);
            if (child == null || child.getVisibility() == View.GONE)
            {
                continue;
            }

            BaseRowColumn.LayoutParams lp = (BaseRowColumn.LayoutParams) child.getLayoutParams();
            if (lp.weight <= 0 || lp.height >= 0)
            {
                continue;
            }

            // widthSize holds the height given to the child: its truncated share, raised to the
            // child's minimum height and capped by getMaxHeight for a MaxSizeLimited child, then
            // applied with EXACTLY.
            int widthSize = (int) (unit * lp.weight);
            widthSize = Math.max(widthSize, child.getMinimumHeight());
            if (child instanceof MaxSizeLimited)
            {
                widthSize = Math.min(widthSize, ((MaxSizeLimited) child).getMaxHeight());
            }

            // These re-measured sizes do not update lineRanges or contentSize, which keep the
            // sizes from the first pass.
            child.measure(
                    ViewGroup.getChildMeasureSpec(widthSpec, horizontalPadding + lp.leftMargin + lp.rightMargin, lp.width),
                    View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY));

            // Only widens: the column width becomes the larger of the line total and the widest
            // weighted child with margins.
            childWidth = Math.max(childWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }

        // Replaces the first measured size; the height stays as resolved before the weight pass.
        column.setMeasuredSize(View.resolveSizeAndState(childWidth + horizontalPadding, widthSpec, 0),
                heightSizeAndState);
    }

    @Override
    public void measureVertical(int widthSpec, int heightSpec)
    {
	    if (PatchProxy.proxy(new Object[]{new Integer(widthSpec), new Integer(heightSpec)}, this, changeQuickRedirect, false, 7342, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
		    return;
	    }

        if (isSingleLine())
        {
            super.measureVertical(widthSpec, heightSpec);
            return;
        }

        int weightSum = 0;
        int count = column.getChildCount();

        if (lineRanges == null)
            lineRanges = new SparseIntArray();
        else
            lineRanges.clear();

        int paddingTop = column.getPaddingTop();
        int paddingBottom = column.getPaddingBottom();
        int paddingLeft = column.getPaddingLeft();
        int paddingRight = column.getPaddingRight();

        int lineStartIndex = 0;
        int size = 0;
        int maxCrossAxisSize = 0;
        int maxLineCrossAxisSize = 0;


        int horizontalPadding = paddingLeft + paddingRight;
        contentSize = 0;

        // Rows fill left to right, so here the limit comes from widthSpec; UNSPECIFIED again gives
        // 0.
        int targetWidth = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED ? 0 : View.MeasureSpec.getSize(widthSpec);
        int lastIndex = lastVisibleIndex(count);

        int childState = 0;
        int childWeightWidth = 0;

        for (int i = 0; i < count; i++)
        {
            View child = column.getVirtualChildAt(i);
            if (child == null || child.getVisibility() == View.GONE)
            {
                continue;
            }
            BaseRowColumn.LayoutParams lp = (BaseRowColumn.LayoutParams) child.getLayoutParams();

            column.measureChildBeforeLayout(child, i, widthSpec, 0, heightSpec, 0);

            int childWidth = child.getMeasuredWidth(), h = 0;
            // A Spacer that fills the width adds only its margins to the row.
            if (child instanceof Spacer && ((Spacer) child).fillsWidth())
            {
                childWidth = 0;
            }

            int w = childWidth + lp.leftMargin + lp.rightMargin;
            h += lp.topMargin + lp.bottomMargin;

            h += child.getMeasuredHeight();
            childState = View.combineMeasuredStates(childState, View.combineMeasuredStates(childState, child.getMeasuredState()));

            // childWeightWidth sums margins and unweighted widths across all children, not per
            // row.
            childWeightWidth += lp.leftMargin + lp.rightMargin;
            if (lp.weight > 0 && lp.width < 0)
            {
                // 有 weight 属性且未指定固定宽度
                weightSum += lp.weight;
            } else
            {
                childWeightWidth += childWidth;
            }

            // Same line breaking as measureHorizontal, with w on the main axis and h across it:
            // with limit 100 and widths 60 and 60, row 0..0 closes with size 60, and child 1 opens
            // and, being last, closes its own row.
            size = Math.max(size, size + w);
            maxLineCrossAxisSize = Math.max(maxLineCrossAxisSize, w);
            if (size + horizontalPadding > targetWidth)
            {
                int end = (lineStartIndex < i) ? (i - 1) : lineStartIndex;
                if (lineStartIndex == i)
                {
                    contentSize += h;
                    lineRanges.put(packRange(lineStartIndex, size), packRange(end, h));
                    lineStartIndex = i + 1;

                    size = maxCrossAxisSize = 0;
                } else
                {
                    contentSize += maxCrossAxisSize;
                    lineRanges.put(packRange(lineStartIndex, size - w), packRange(end, maxCrossAxisSize));
                    lineStartIndex = i;

                    size = w;
                    maxCrossAxisSize = h;

                    if (i == lastIndex)
                    {
                        contentSize += h;
                        lineRanges.put(packRange(i, size), packRange(i, h));
                    }
                }
            }
            else
            {
                if (i == lastIndex)
                {
                    maxCrossAxisSize = Math.max(maxCrossAxisSize, h);
                    contentSize += maxCrossAxisSize;
                    lineRanges.put(packRange(lineStartIndex, size), packRange(i, maxCrossAxisSize));
                }
                else
                {
                    maxCrossAxisSize = Math.max(maxCrossAxisSize, h);
                }
            }
        }

        // The width request is the widest single child's w with margins, and at least the
        // suggested minimum width.
        maxCrossAxisSize = Math.max(maxLineCrossAxisSize, column.getSuggestedMinimumWidth());
        // childHeight keeps the summed row heights without padding, for the weight pass to grow.
        int childHeight = contentSize;
        int verticalPadding = paddingTop + paddingBottom;
        contentSize += verticalPadding;
        contentSize = Math.max(contentSize, column.getSuggestedMinimumHeight());
        int wantHeight = contentSize;

        int widthSizeAndState = View.resolveSizeAndState(maxCrossAxisSize, widthSpec, 0);
        column.setMeasuredSize(widthSizeAndState,
                View.resolveSizeAndState(wantHeight, heightSpec, childState));

        if (weightSum <= 0)
        {
            return;
        }

        // Leftover width is the measured width minus all unweighted widths, all horizontal margins
        // and the padding.
        int freeSpace = (column.getMeasuredWidth() - childWeightWidth - paddingLeft - paddingRight);   // 剩余空间
        if (freeSpace <= 0)
        {
            return;
        }

        float unit = (float) freeSpace / weightSum;

        for (int i = 0; i < count; i++)
        {
            View child = column.getVirtualChildAt(i);
            if (child == null || child.getVisibility() == View.GONE)
            {
                continue;
            }
            BaseRowColumn.LayoutParams lp = (BaseRowColumn.LayoutParams) child.getLayoutParams();
            if (lp.weight <= 0 || lp.width >= 0)
            {
                continue;
            }

            // heightSize holds the width given to the child: its truncated share, at least
            // getMinimumWidth() and at most getMaxWidth() for a MaxSizeLimited child.
            int heightSize = (int) (unit * lp.weight);
            heightSize = Math.max(heightSize, child.getMinimumWidth());
            if (child instanceof MaxSizeLimited)
            {
                heightSize = Math.min(heightSize, ((MaxSizeLimited) child).getMaxWidth());
            }

            child.measure(
                    View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY),
                    ViewGroup.getChildMeasureSpec(heightSpec, verticalPadding + lp.topMargin + lp.bottomMargin, lp.height));

            // Only grows childHeight to fit the tallest weighted child with margins; lineRanges
            // keeps its first-pass sizes.
            childHeight = Math.max(childHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }

        column.setMeasuredSize(widthSizeAndState,
                View.resolveSizeAndState(childHeight + verticalPadding, heightSpec, 0));
    }

    @Override
    public void layoutHorizontal(int l, int t, int r, int b)
    {
	    if (PatchProxy.proxy(new Object[]{new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 7343, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
		    return;
	    }

        if (isSingleLine())
        {
            super.layoutHorizontal(l, t, r, b);
            return;
        }

        int paddingLeft = column.getPaddingLeft();
        int paddingRight = column.getPaddingRight();
        // A float, so the half pixel from centring is kept until each child's left edge is
        // rounded.
        float childLeft = paddingLeft;

        int maxWidth = r - l - paddingLeft - paddingRight;
        int maxRight = r - l - paddingRight;
        // lineTotal is the summed column widths from the last measure, or more if the suggested
        // minimum raised contentSize.
        int lineTotal = contentSize - paddingLeft - paddingRight;

        // Cross-axis value 2 maps to centre and 3 to end; every other value leaves the block at
        // the left padding.
        int alignment = column.getCrossAxisAlignment();
        if (alignment == 2)
            alignment = Gravity.CENTER_HORIZONTAL;
        else if (alignment == 3)
            alignment = Gravity.END;
        else
            alignment = Gravity.START;

        // Alignment moves the block only when the columns are narrower than the inner width;
        // otherwise the block starts at the left padding.
        if (lineTotal < maxWidth)
        {
            // With layout direction 0 (left to right) END resolves to RIGHT and START matches no
            // case; for example, an inner width of 300 and a lineTotal of 200 centre the block at
            // the left padding plus 50.
            switch (Gravity.getAbsoluteGravity(alignment, 0) & Gravity.HORIZONTAL_GRAVITY_MASK)
            {
                case Gravity.CENTER_HORIZONTAL:
                    childLeft += (maxWidth - lineTotal) / 2f;
                    break;
                case Gravity.RIGHT:
                    childLeft = maxRight - lineTotal;
                    break;
            }
        }

        // Each key carries a column's first index and height, and each value its last index and
        // width.
        for (int i = 0, size = lineRanges.size(); i < size; i++)
        {
            int start = lineRanges.keyAt(i), end = lineRanges.valueAt(i);
            layoutLineHorizontal(t, childLeft, b, start, end);
            childLeft += extractEndIndex(end);  // 加上该列在交叉轴上的尺寸
        }

        // Emptied after use, so a later layout without a fresh measure places no lines.
        lineRanges.clear();
    }

    @Override
    public void layoutVertical(int l, int t, int r, int b)
    {
	    if (PatchProxy.proxy(new Object[]{new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 7344, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
		    return;
	    }

        if (isSingleLine())
        {
            super.layoutVertical(l, t, r, b);
            return;
        }

        int paddingBottom = column.getPaddingBottom();
        int paddingTop = column.getPaddingTop();
        float childTop = paddingTop;

        int maxHeight = b - t - paddingTop - paddingBottom;
        int maxBottom = b - t - paddingBottom;
        int lineTotal = contentSize - paddingTop - paddingBottom;

        // Same mapping as layoutHorizontal, to centre, bottom or top; vertical gravity needs no
        // direction resolving.
        int alignment = column.getCrossAxisAlignment();
        if (alignment == 2)
            alignment = Gravity.CENTER_VERTICAL;
        else if (alignment == 3)
            alignment = Gravity.BOTTOM;
        else
            alignment = Gravity.TOP;

        // For example, an inner height of 400 and rows totalling 300 with centring start the first
        // row at paddingTop plus 50.
        if (lineTotal < maxHeight)
        {
            switch (alignment & Gravity.VERTICAL_GRAVITY_MASK)
            {
                case Gravity.CENTER_VERTICAL:
                    childTop += (maxHeight - lineTotal) / 2f;
                    break;
                case Gravity.BOTTOM:
                    childTop = maxBottom - lineTotal;
                    break;
            }
        }

        for (int i = 0, size = lineRanges.size(); i < size; i++)
        {
            int start = lineRanges.keyAt(i), end = lineRanges.valueAt(i);
            layoutLineVertical(l, childTop, r, start, end);
            childTop += extractEndIndex(end);  // 加上该行在交叉轴上的尺寸
        }

        lineRanges.clear();
    }

    /**
     * 布局一列控件，从上向下排列
     *
     * @param firstViewLeft 该列的左侧起始位置
     */
    private void layoutLineHorizontal(int t, float firstViewLeft, int b, int start, int end)
    {
	    if (PatchProxy.proxy(new Object[]{new Integer(t), new Float(firstViewLeft), new Integer(b), new Integer(start), new Integer(end)}, this, changeQuickRedirect, false, 7345, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
		    return;
	    }

        // Key and value share one bit layout, so extractStartIndex on the value gives the last
        // index and extractEndIndex on the key gives the column's main-axis size.
        int startIndex = extractStartIndex(start), endIndex = extractStartIndex(end);
        int lineSize = extractEndIndex(start), lineCrossAxisSize = extractEndIndex(end);

        int paddingTop = column.getPaddingTop();
        int paddingBottom = column.getPaddingBottom();
        boolean justify = false;
        float childTop;
        // Main-axis alignment sets where the first child starts; for example, a height of 500,
        // paddings of 10 and 10 and a lineSize of 300 centre it at (500 - 20 - 300) / 2 + 10 =
        // 100.
        switch (column.getMainAxisAlignment())
        {
            case 2: // 居中
                childTop = (b - t - paddingTop - paddingBottom - lineSize) / 2f + paddingTop;
                break;

            case 3: // 靠末端
                childTop = b - t - paddingBottom - lineSize;
                break;

            case 4:
            case 5:
            case 6: // 剩余空间在布局后统一分配
                childTop = paddingTop;
                justify = true;
                break;

            default:
                childTop = paddingTop;
                break;
        }

        int count = column.getChildCount();
        // weightWidth starts at paddingTop and adds each placed child's height with margins, for
        // the free-space check after the loop.
        int weightWidth = paddingTop, weightCount = 0;

        // When endIndex is not below the current child count, no child of the line is placed.
        for (int i = startIndex; i <= endIndex && endIndex < count; i++)
        {
            View child = column.getChildAt(i);
            if (child instanceof Spacer && ((Spacer) child).fillsHeight() && isSingleLine())
            {
                weightCount++;
                continue;
            }

            if (child == null || child.getVisibility() == View.GONE)
            {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // cw is the column's spare width for this child; the column width is the widest w from
            // measure, margins included. For example, a column of 60 and a child of 30 with
            // margins 5 and 5, centred, gives 15 + 5 - 5 = 15 from the column's left edge.
            int cw = lineCrossAxisSize - childWidth;
            BaseRowColumn.LayoutParams lp = (BaseRowColumn.LayoutParams) child.getLayoutParams();
            int gravity = lp.gravity;
            // A negative gravity falls back to top-left.
            if (gravity < 0)
            {
                gravity = Gravity.TOP | Gravity.LEFT;
            }

            float childLeft;
            // Resolved with layout direction 0, so START and END become LEFT and RIGHT.
            switch (Gravity.getAbsoluteGravity(gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK)
            {
                case Gravity.CENTER_HORIZONTAL:
                    childLeft = cw / 2f + lp.leftMargin - lp.rightMargin;
                    break;

                case Gravity.RIGHT:
                    childLeft = cw - lp.rightMargin;
                    break;

                default:
                    childLeft = lp.leftMargin;
                    break;
            }
            childLeft += firstViewLeft;

            childTop += lp.topMargin;
            // Left is rounded and top ceiled; childTop stays a float so fractional centring
            // offsets carry down the column.
            setChildFrame(child, Math.round(childLeft), (int) Math.ceil(childTop), childWidth, childHeight);

            childTop += (childHeight + lp.bottomMargin);
            weightWidth += lp.topMargin + childHeight + lp.bottomMargin;
        }

        // && binds tighter than ||, so the method stops here unless justify or spacers apply, and
        // it always stops for a line whose last index is 0.
        if (!justify && weightCount == 0 || endIndex <= 0)
            return;

        // Free space is the measured height minus the top padding and the stacked children with
        // their margins.
        int freeSpace = column.getMeasuredHeight() - weightWidth;
        if (freeSpace <= 0)
            return;

        // Spacers take priority over justification; both receive the line's first index and one
        // past its last.
        if (weightCount > 0)
        {
            layoutSpacersVertically(paddingTop, freeSpace, weightCount, startIndex, endIndex + 1);
        } else
        {
            justifyVertically(paddingTop, freeSpace, startIndex, endIndex + 1);
        }
    }

    /**
     * 布局一行控件，从左向右排列
     *
     * @param firstViewLeft 该行的顶部起始位置
     */
    private void layoutLineVertical(int l, float firstViewLeft, int r, int start, int end)
    {
	    if (PatchProxy.proxy(new Object[]{new Integer(l), new Float(firstViewLeft), new Integer(r), new Integer(start), new Integer(end)}, this, changeQuickRedirect, false, 7346, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
		    return;
	    }

        // Same unpacking as layoutLineHorizontal: the key gives the first index and the row width,
        // the value gives the last index and the row height.
        int startIndex = extractStartIndex(start), endIndex = extractStartIndex(end);
        int lineSize = extractEndIndex(start), lineCrossAxisSize = extractEndIndex(end);

        int paddingLeft = column.getPaddingLeft();
        int paddingRight = column.getPaddingRight();

        boolean justify = false;
        float childLeft;
        // Same main-axis cases as layoutLineHorizontal, measured across r - l; for example, case 3
        // puts the row's right edge at the right padding.
        switch (column.getMainAxisAlignment())
        {
            case 2: // 居中
                childLeft = (r - l - paddingLeft - paddingRight - lineSize) / 2f + paddingLeft;
                break;

            case 3: // 靠末端
                childLeft = r - l - paddingRight - lineSize;
                break;

            case 4:
            case 5:
            case 6: // 剩余空间在布局后统一分配
                childLeft = paddingLeft;
                justify = true;
                break;

            default:
                childLeft = paddingLeft;
                break;
        }

        int count = column.getChildCount();
        int weightHeight = paddingLeft, weightCount = 0;

        for (int i = startIndex; i <= endIndex && endIndex < count; i++)
        {
            View child = column.getChildAt(i);
            if (child instanceof Spacer && ((Spacer) child).fillsWidth() && isSingleLine())
            {
                weightCount++;
                continue;
            }
            if (child == null || child.getVisibility() == View.GONE)
            {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // ch is the row's spare height for this child, measured against the tallest h of the
            // row, margins included.
            int ch = lineCrossAxisSize - childHeight;
            BaseRowColumn.LayoutParams lp = (BaseRowColumn.LayoutParams) child.getLayoutParams();
            int gravity = lp.gravity;
            if (gravity < 0)
            {
                gravity = Gravity.TOP | Gravity.LEFT;
            }
            float childTop;
            // Unlike the column case, a gravity with no vertical bits matches no case and gets a
            // top of 0 that ignores topMargin; an unset gravity resolves to TOP.
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK)
            {
                case Gravity.CENTER_VERTICAL:
                    childTop = ch / 2f + lp.topMargin - lp.bottomMargin;
                    break;

                case Gravity.BOTTOM:
                    childTop = ch - lp.bottomMargin;
                    break;

                case Gravity.TOP:
                    childTop = lp.topMargin;
                    break;

                default:
                    childTop = 0;
                    break;
            }
            childTop += firstViewLeft;

            childLeft += lp.leftMargin;

            // Here left is ceiled and top rounded, the reverse of layoutLineHorizontal.
            setChildFrame(child, (int) Math.ceil(childLeft), Math.round(childTop), childWidth, childHeight);

            childLeft += (childWidth + lp.rightMargin);

            weightHeight += lp.leftMargin + childWidth + lp.rightMargin;
        }

        // Same early return as the column case: only justified or spacer rows whose last index is
        // above 0 continue.
        if (!justify && weightCount == 0 || endIndex <= 0)
            return;

        // Free width is the measured width minus the left padding and the placed children with
        // their margins.
        int freeSpace = column.getMeasuredWidth() - weightHeight;
        if (freeSpace <= 0)
            return;

        if (weightCount > 0)
            layoutSpacersHorizontally(paddingLeft, freeSpace, weightCount, startIndex, endIndex + 1);
        else
            justifyHorizontally(paddingLeft, freeSpace, startIndex, endIndex + 1);
    }

    /* 索引部分占12位 */
    private static final int MAX_COUNT = 4096;

    /**
     * Returns the low 20 bits, which hold the main-axis size in a key and the cross-axis size in a
     * value.
     */
    private int extractEndIndex(int value)
    {
        return value & 0xFFFFF;
    }

    /**
     * Shifts right by 24 and masks with MAX_COUNT - 1, giving the first index from a key and the
     * last index from a value.
     */
    private int extractStartIndex(int value)
    {
        return (value >> 24) & (MAX_COUNT - 1);
    }

    /**
     * length is not masked, so it must fit in 20 bits for extractEndIndex to return it unchanged.
     */
    private int packRange(int start, int length)
    {
        return (start << 24) | length;
    }

    /**
     * Scans back from the end for the last non-null, non-GONE virtual child and returns -1 when
     * there is none; in that case the measure loops record no line.
     */
    private int lastVisibleIndex(int count)
    {
        for (int i = count - 1; i >= 0; i--)
        {
            View child = column.getVirtualChildAt(i);
            if (child != null && child.getVisibility() != View.GONE)
                return i;
        }
        return -1;
    }
}
