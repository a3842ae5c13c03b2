/*
 * Mutable record describing one on-mic animation slot: the anchor view it relates to, its grid row
 * and column, a position and a title. It only stores values through plain getters and setters and
 * does no layout or validation.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim.widget;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class OnMicAnimItem {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until setAnchorView is called; the field holds the reference and does not own the view.
     */
    private View anchorView;
    private int columnIndex;
    /**
     * Starts at -1, unlike the other ints, so an item whose position was never set can be told
     * apart from position 0.
     */
    private int position = -1;
    private int rowIndex;
    private String title;

    public final View getAnchorView() {
        return this.anchorView;
    }

    public final int getColumnIndex() {
        return this.columnIndex;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setAnchorView(View view) {
        this.anchorView = view;
    }

    public final void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
