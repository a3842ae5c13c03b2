/*
 * Declares the measure and layout entry points for horizontal and vertical modes, taking
 * MeasureSpec pairs or l/t/r/b bounds.
 */
package com.talvetra.mls.weight.flow;

public interface FlowLayoutCallback
{
    void measureHorizontal(int widthSpec, int heightSpec);

    void layoutHorizontal(int l, int t, int r, int b);

    void measureVertical(int widthSpec, int heightSpec);

    void layoutVertical(int l, int t, int r, int b);
}
