/*
 * Event carrying a row and a column, both final ints set together in the constructor. The
 * constructor takes the row first, then the column, and neither value is range-checked.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class PositionEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int row;

    private final int column;

    public PositionEvent(int mRow, int mColumn) {
        row = mRow;
        column = mColumn;
    }

    public final int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }
}
